// Stand-in for the Minecraft client under Fabric Loader and Mixin: does the host's part for this mod and no more.
package net.minecraft.client.main;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1309;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_490;
import org.spongepowered.asm.mixin.injection.Redirect;

public class Main {
	public static void main(String[] args) throws Exception {
		JsonObject mod = readJson("fabric.mod.json");
		JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
		// Fabric Loader also accepts entrypoints written as objects; here each must be a plain
		// class-name string.
		for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
			((ModInitializer) create(entrypoint.getAsString())).onInitialize();
		}
		for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
			((ClientModInitializer) create(entrypoint.getAsString())).onInitializeClient();
		}
		for (class_304 keyBinding : KeyBindingHelper.KEY_BINDINGS) {
			System.out.println("key binding " + keyBinding.translationKey + " on key " + keyBinding.code + " in " + keyBinding.category.id());
		}

		List<Method> previewRedirects = findPreviewRedirects(mod);
		class_310 client = new class_310();
		for (String arg : args) {
			if (arg.equals("inventory")) {
				System.out.printf("player preview: %08X%n", drawPlayerPreview(previewRedirects));
				continue;
			}
			// A key's letter is its GLFW key code.
			int code = Character.toUpperCase(arg.charAt(0));
			for (class_304 keyBinding : KeyBindingHelper.KEY_BINDINGS) {
				if (keyBinding.code == code) {
					keyBinding.press();
				}
			}
			for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
				listener.onEndTick(client);
			}
		}
	}

	// Mixin's part: the client mixins' redirects of drawBackground's call to drawEntity.
	private static List<Method> findPreviewRedirects(JsonObject mod) throws Exception {
		List<Method> redirects = new ArrayList<>();
		for (JsonElement configName : mod.getAsJsonArray("mixins")) {
			JsonObject config = readJson(configName.getAsString());
			for (JsonElement mixin : config.getAsJsonArray("client")) {
				// Unlike Mixin, which merges each mixin into its target class, this loads the
				// mixin class itself and reads only the config's client list.
				for (Method method : Class.forName(config.get("package").getAsString() + "." + mixin.getAsString()).getDeclaredMethods()) {
					Redirect redirect = method.getAnnotation(Redirect.class);
					if (redirect != null
							&& Arrays.asList(redirect.method()).contains("method_2389")
							&& redirect.at().target().startsWith("Lnet/minecraft/class_490;method_2486(")) {
						method.setAccessible(true);
						redirects.add(method);
					}
				}
			}
		}
		return redirects;
	}

	// drawBackground's call to drawEntity in a 176x166 inventory screen; returns the colour at the box's centre.
	private static int drawPlayerPreview(List<Method> redirects) throws Exception {
		class_332 context = new class_332(176, 166);
		class_1309 player = new class_1309();
		if (redirects.isEmpty()) {
			class_490.method_2486(context, 26, 8, 75, 78, 30, 0.0625F, 0F, 0F, player);
		}
		for (Method redirect : redirects) {
			// Each redirect runs on a fresh mixin instance rather than on the screen, as it would
			// under Mixin.
			redirect.invoke(redirect.getDeclaringClass().getDeclaredConstructor().newInstance(), context, 26, 8, 75, 78, 30, 0.0625F, 0F, 0F, player);
		}
		return context.pixels[43 * context.width + 50];
	}

	private static JsonObject readJson(String resource) throws Exception {
		try (Reader reader = new InputStreamReader(Main.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	private static Object create(String className) throws Exception {
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}
}
