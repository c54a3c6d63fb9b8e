/*
 * Redirects the static class_490.method_2486 call made inside method_2389 through a handler that
 * reads InvisibleInventoryConfig.isEnabled() on every invocation. A key toggle therefore takes
 * effect at the next call without the screen being reopened.
 */
package jaltavik.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_332;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import jaltavik.client.InvisibleInventoryConfig;

@Environment(EnvType.CLIENT)
@Mixin(class_490.class)
public class InventoryScreenMixin {
	// Replaces the player preview with a black box while the feature is enabled.
	@Redirect(
			method = "method_2389",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/class_490;method_2486(Lnet/minecraft/class_332;IIIIIFFFLnet/minecraft/class_1309;)V"
			)
	)
	private void invisibleinventory$drawBlackPreview(
			class_332 context,
			int x1,
			int y1,
			int x2,
			int y2,
			int size,
			float scale,
			float mouseX,
			float mouseY,
			class_1309 entity
	) {
		if (InvisibleInventoryConfig.isEnabled()) {
			// Fills the same four corner coordinates the preview call would have received;
			// 0xFF000000 has a full alpha byte, so the fill is opaque.
			context.method_25294(x1, y1, x2, y2, 0xFF000000);
		} else {
			// Forwards all ten original arguments unchanged, so with the flag off rendering
			// matches the unredirected call.
			class_490.method_2486(context, x1, y1, x2, y2, size, scale, mouseX, mouseY, entity);
		}
	}
}
