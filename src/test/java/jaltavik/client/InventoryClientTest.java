/*
 * Starts inventoryClient against the stubs and checks its key binding. It then fakes presses of
 * that key to see the setting flip on, survive a reload from disk and flip back off. A second
 * start shows which category the binding gets once its own category id is taken.
 */
package jaltavik.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class InventoryClientTest {
	@Test
	void toggleKeyFlipsAndSavesTheSetting() throws Exception {
		Path configDir = FabricLoader.getInstance().getConfigDir();
		Files.deleteIfExists(configDir.resolve("invisibleinventory.properties"));
		// Removing the file and then the empty directory makes the toggle recreate both.
		Files.deleteIfExists(configDir);

		new inventoryClient().onInitializeClient();
		class_304 keyBinding = lastKeyBinding();
		assertEquals("key.invisibleinventory.toggle", keyBinding.translationKey);
		assertEquals(GLFW.GLFW_KEY_P, keyBinding.code);
		assertEquals("invisibleinventory:inventory_ghost", keyBinding.category.id().toString());
		assertFalse(InvisibleInventoryConfig.isEnabled());

		pressAndTick(keyBinding);
		assertTrue(InvisibleInventoryConfig.isEnabled());
		// Reloading proves the true value reached the file, not only the static flag.
		InvisibleInventoryConfig.load();
		assertTrue(InvisibleInventoryConfig.isEnabled());

		pressAndTick(keyBinding);
		assertFalse(InvisibleInventoryConfig.isEnabled());

		// The category now exists, so a second start puts its binding in an existing one.
		new inventoryClient().onInitializeClient();
		assertEquals(class_304.Category.MISC, lastKeyBinding().category);
	}

	private static class_304 lastKeyBinding() {
		// The stub's list is static and only grows, so the newest binding is last.
		List<class_304> keyBindings = KeyBindingHelper.KEY_BINDINGS;
		return keyBindings.get(keyBindings.size() - 1);
	}

	private static void pressAndTick(class_304 keyBinding) {
		// A press is only recorded; the setting changes when the end-of-tick listeners run.
		keyBinding.press();
		for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
			listener.onEndTick(new class_310());
		}
	}
}
