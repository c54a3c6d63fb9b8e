/*
 * Checks the inventory screen mixin's redirect of the player preview by calling it through
 * reflection and comparing its pixels with expected drawings. While the setting is off, they must
 * match the stub's drawEntity output; once it is on, a solid black fill of the same box.
 */
package jaltavik.mixin.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import jaltavik.client.InvisibleInventoryConfig;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1309;
import net.minecraft.class_332;
import net.minecraft.class_490;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.Redirect;

class InventoryScreenMixinTest {
	@Test
	void previewIsBlackOnlyWhileEnabled() throws Exception {
		Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("invisibleinventory.properties"));
		// Loading with the file gone resets the static flag to off, whatever earlier tests left.
		InvisibleInventoryConfig.load();
		assertFalse(InvisibleInventoryConfig.isEnabled());
		class_332 player = new class_332(176, 166);
		class_490.method_2486(player, 26, 8, 75, 78, 30, 0.0625F, 0F, 0F, new class_1309());
		assertArrayEquals(player.pixels, drawThroughRedirect().pixels);

		// toggle also writes the file, so the setting stays on in the config directory afterwards.
		InvisibleInventoryConfig.toggle();
		assertTrue(InvisibleInventoryConfig.isEnabled());
		class_332 black = new class_332(176, 166);
		black.method_25294(26, 8, 75, 78, 0xFF000000);
		assertArrayEquals(black.pixels, drawThroughRedirect().pixels);
	}

	// Called as Mixin calls it: in place of drawBackground's call to drawEntity, with its arguments.
	private static class_332 drawThroughRedirect() throws Exception {
		// Takes the first @Redirect method; getDeclaredMethods has no fixed order, so this expects
		// just one.
		Method handler = Arrays.stream(InventoryScreenMixin.class.getDeclaredMethods())
				.filter(method -> method.isAnnotationPresent(Redirect.class))
				.findFirst()
				.orElseThrow();
		handler.setAccessible(true);
		class_332 context = new class_332(176, 166);
		handler.invoke(new InventoryScreenMixin(), context, 26, 8, 75, 78, 30, 0.0625F, 0F, 0F, new class_1309());
		return context;
	}
}
