// Stand-in for Minecraft's DrawContext (class_332): draws into an array of ARGB pixels.
package net.minecraft;

import java.util.Arrays;

public class class_332 {
	public final int width;
	public final int[] pixels;

	public class_332(int width, int height) {
		this.width = width;
		this.pixels = new int[width * height];
	}

	// fill
	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		// No swap of reversed corners, which Minecraft's fill does.
		for (int y = y1; y < y2; y++) {
			Arrays.fill(pixels, y * width + x1, y * width + x2, color);
		}
	}
}
