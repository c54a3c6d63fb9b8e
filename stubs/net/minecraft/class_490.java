// Stand-in for Minecraft's InventoryScreen (class_490).
package net.minecraft;

public class class_490 {
	// drawEntity: the stand-in draws the player preview as its box in one colour.
	public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float scale, float mouseX, float mouseY, class_1309 entity) {
		context.method_25294(x1, y1, x2, y2, 0xFF4A7BB5);
	}
}
