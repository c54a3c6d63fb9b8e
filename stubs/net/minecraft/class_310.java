// Stand-in for Minecraft's MinecraftClient (class_310).
package net.minecraft;

public class class_310 {
}
