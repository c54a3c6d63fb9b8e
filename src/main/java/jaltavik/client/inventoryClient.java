/*
 * Registers one client key binding at startup, defaulting to the GLFW P key, and flips a shared
 * InvisibleInventoryConfig flag from an end-of-tick callback whenever that binding reports
 * activation. The config is loaded before the binding is built, and the binding is stored in a
 * static field that the tick callback reads. Because the class_304 constructor takes different
 * parameter shapes, createToggleKeyBinding tries three reflective builders in a fixed order and
 * keeps the first non-null result. These are an object-typed category built from an identifier,
 * then a String category key, then a misc or any-static-constant fallback. The identifier and
 * category helpers only scan public members, skip candidates that fail, and return null when
 * nothing fits.
 */
package jaltavik.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class inventoryClient implements ClientModInitializer {
	private static final String MOD_ID = "invisibleinventory";
	private static final String CATEGORY_PATH = "inventory_ghost";
	private static final String KEYBIND_TOGGLE = "key.invisibleinventory.toggle";
	/**
	 * Evaluates to "key.category.invisibleinventory.inventory_ghost" and is passed only to the
	 * four-argument constructor whose category is a String.
	 */
	private static final String KEYBIND_CATEGORY_TRANSLATION_KEY = "key.category." + MOD_ID + "." + CATEGORY_PATH;
	/**
	 * Assigned once in onInitializeClient and read on every end-of-tick callback, so it is null
	 * until initialization runs.
	 */
	private static class_304 toggleKeyBinding;

	@Override
	public void onInitializeClient() {
		// Loads the config before the tick handler is registered, so toggle never runs on an
		// unloaded config.
		InvisibleInventoryConfig.load();
		toggleKeyBinding = KeyBindingHelper.registerKeyBinding(createToggleKeyBinding());

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Calls toggle once for each true result in a single tick, so an even number of true
			// results, such as 2, leaves the flag where it started.
			while (toggleKeyBinding.method_1436()) {
				InvisibleInventoryConfig.toggle();
			}
		});
	}

	// The key binding constructor differs between game versions, so each known shape is tried in turn.
	private static class_304 createToggleKeyBinding() {
		class_304 keyBinding = tryCreateCustomCategoryKeybind();
		if (keyBinding != null) {
			return keyBinding;
		}

		keyBinding = tryCreateLegacyStringCategoryKeybind();
		if (keyBinding != null) {
			return keyBinding;
		}

		keyBinding = tryCreateFallbackMiscKeybind();
		if (keyBinding != null) {
			return keyBinding;
		}

		// Reached only when no public constructor of shape (String, class_3675.class_307, int, X)
		// could be filled with a category.
		throw new IllegalStateException("Unable to construct toggle keybind for this Minecraft version");
	}

	// Constructor whose category parameter is an object type rather than a translation key string.
	private static class_304 tryCreateCustomCategoryKeybind() {
		for (Constructor<?> constructor : class_304.class.getConstructors()) {
			Class<?>[] parameterTypes = constructor.getParameterTypes();
			if (parameterTypes.length != 4
					|| parameterTypes[0] != String.class
					|| parameterTypes[1] != class_3675.class_307.class
					|| parameterTypes[2] != int.class) {
				continue;
			}

			Class<?> categoryType = parameterTypes[3];
			// A String category is left to the legacy builder, so this builder only handles object
			// categories.
			if (categoryType == String.class) {
				continue;
			}

			// When no factory yields a category, any non-null public static constant of that exact
			// type is used instead; if that is also null, the loop moves to the next constructor.
			Object category = tryCreateCustomCategory(categoryType);
			if (category == null) {
				category = findAnyStaticCategory(categoryType);
			}
			if (category != null) {
				try {
					return (class_304) constructor.newInstance(
							KEYBIND_TOGGLE,
							class_3675.class_307.field_1668,
							GLFW.GLFW_KEY_P,
							category
					);
				} catch (InvocationTargetException | InstantiationException | IllegalAccessException exception) {
					// A matching constructor that throws is fatal here and does not fall through
					// to the later builders.
					throw new RuntimeException("Failed to create keybind using new category API", exception);
				}
			}
		}

		return null;
	}

	// Looks for a static factory taking an identifier; if the category is already registered, reuses it.
	private static Object tryCreateCustomCategory(Class<?> categoryType) {
		for (Method method : categoryType.getMethods()) {
			// Only public static methods whose return type is categoryType or a subtype count as
			// factories.
			if (!Modifier.isStatic(method.getModifiers())
					|| !categoryType.isAssignableFrom(method.getReturnType())) {
				continue;
			}

			Class<?>[] parameterTypes = method.getParameterTypes();
			if (parameterTypes.length != 1) {
				continue;
			}

			// The factory's single parameter must be a type that tryCreateIdentifier can build,
			// otherwise the method is skipped.
			Object identifier = tryCreateIdentifier(parameterTypes[0]);
			if (identifier == null) {
				continue;
			}

			try {
				return method.invoke(null, identifier);
			} catch (IllegalAccessException exception) {
				throw new RuntimeException("Failed to access category factory method", exception);
			} catch (InvocationTargetException exception) {
				if (exception.getCause() instanceof IllegalArgumentException) {
					// This lookup may return null, and the caller then falls back to
					// findAnyStaticCategory.
					return findStaticCategoryByIdentifier(categoryType, identifier);
				}
				throw new RuntimeException("Failed to create custom keybind category", exception);
			}
		}

		return null;
	}

	// Builds an identifier via a static factory or a constructor, as either (namespace, path) or "namespace:path".
	private static Object tryCreateIdentifier(Class<?> identifierType) {
		// Static factories are tried before constructors, and within one method the two-String
		// form is checked before the single-String form.
		for (Method method : identifierType.getMethods()) {
			if (!Modifier.isStatic(method.getModifiers())
					|| !identifierType.isAssignableFrom(method.getReturnType())) {
				continue;
			}

			Class<?>[] parameterTypes = method.getParameterTypes();
			try {
				if (parameterTypes.length == 2
						&& parameterTypes[0] == String.class
						&& parameterTypes[1] == String.class) {
					return method.invoke(null, MOD_ID, CATEGORY_PATH);
				}
				if (parameterTypes.length == 1 && parameterTypes[0] == String.class) {
					// Passes the combined form "invisibleinventory:inventory_ghost".
					return method.invoke(null, MOD_ID + ":" + CATEGORY_PATH);
				}
			} catch (IllegalAccessException | InvocationTargetException ignored) {
			}
		}

		// Constructors are consulted only when no static factory succeeded, using the same
		// two-String then single-String check.
		for (Constructor<?> constructor : identifierType.getConstructors()) {
			Class<?>[] parameterTypes = constructor.getParameterTypes();
			try {
				if (parameterTypes.length == 2
						&& parameterTypes[0] == String.class
						&& parameterTypes[1] == String.class) {
					return constructor.newInstance(MOD_ID, CATEGORY_PATH);
				}
				if (parameterTypes.length == 1 && parameterTypes[0] == String.class) {
					return constructor.newInstance(MOD_ID + ":" + CATEGORY_PATH);
				}
			} catch (InstantiationException | IllegalAccessException | InvocationTargetException ignored) {
			}
		}

		return null;
	}

	/**
	 * Returns the first public static category field, including fields typed as a subtype, whose
	 * extracted identifier equals the given one, and null when none matches.
	 */
	private static Object findStaticCategoryByIdentifier(Class<?> categoryType, Object identifier) {
		// Matching uses the identifier's runtime class, so a getter declared to return only a
		// supertype is not considered.
		Class<?> identifierType = identifier.getClass();
		for (Field field : categoryType.getFields()) {
			if (!Modifier.isStatic(field.getModifiers()) || !categoryType.isAssignableFrom(field.getType())) {
				continue;
			}

			try {
				Object category = field.get(null);
				if (category == null) {
					continue;
				}

				Object categoryIdentifier = extractIdentifier(category, identifierType);
				// A null extracted identifier never matches, because equals(null) is false.
				if (identifier.equals(categoryIdentifier)) {
					return category;
				}
			} catch (IllegalAccessException ignored) {
			}
		}

		return null;
	}

	// Returns the result of the first no-argument instance method that yields an identifier.
	private static Object extractIdentifier(Object category, Class<?> identifierType) {
		// getMethods has no guaranteed order, so with several qualifying getters the one chosen is
		// not fixed; a getter that throws is skipped.
		for (Method method : category.getClass().getMethods()) {
			if (Modifier.isStatic(method.getModifiers())
					|| method.getParameterCount() != 0
					|| !identifierType.isAssignableFrom(method.getReturnType())) {
				continue;
			}

			try {
				return method.invoke(category);
			} catch (IllegalAccessException | InvocationTargetException ignored) {
			}
		}

		return null;
	}

	/**
	 * Accepts only the exact shape (String, class_3675.class_307, int, String) and passes the
	 * mod's own category translation key.
	 */
	private static class_304 tryCreateLegacyStringCategoryKeybind() {
		for (Constructor<?> constructor : class_304.class.getConstructors()) {
			Class<?>[] parameterTypes = constructor.getParameterTypes();
			if (parameterTypes.length != 4
					|| parameterTypes[0] != String.class
					|| parameterTypes[1] != class_3675.class_307.class
					|| parameterTypes[2] != int.class
					|| parameterTypes[3] != String.class) {
				continue;
			}

			try {
				return (class_304) constructor.newInstance(
						KEYBIND_TOGGLE,
						class_3675.class_307.field_1668,
						GLFW.GLFW_KEY_P,
						KEYBIND_CATEGORY_TRANSLATION_KEY
				);
			} catch (InvocationTargetException | InstantiationException | IllegalAccessException exception) {
				throw new RuntimeException("Failed to create keybind using legacy category API", exception);
			}
		}

		return null;
	}

	// Last resort: put the binding into the misc category or any existing static category.
	private static class_304 tryCreateFallbackMiscKeybind() {
		for (Constructor<?> constructor : class_304.class.getConstructors()) {
			Class<?>[] parameterTypes = constructor.getParameterTypes();
			if (parameterTypes.length != 4
					|| parameterTypes[0] != String.class
					|| parameterTypes[1] != class_3675.class_307.class
					|| parameterTypes[2] != int.class) {
				continue;
			}

			try {
				// String-category constructors get "key.categories.misc" rather than the mod's own
				// category key.
				if (parameterTypes[3] == String.class) {
					return (class_304) constructor.newInstance(
							KEYBIND_TOGGLE,
							class_3675.class_307.field_1668,
							GLFW.GLFW_KEY_P,
							"key.categories.misc"
					);
				}

				// Object-category constructors get whatever non-null static constant exists;
				// without one, the next constructor is tried.
				Object category = findAnyStaticCategory(parameterTypes[3]);
				if (category != null) {
					return (class_304) constructor.newInstance(
							KEYBIND_TOGGLE,
							class_3675.class_307.field_1668,
							GLFW.GLFW_KEY_P,
							category
					);
				}
			} catch (InvocationTargetException | InstantiationException | IllegalAccessException exception) {
				throw new RuntimeException("Failed to create fallback keybind category", exception);
			}
		}

		return null;
	}

	/**
	 * Unlike findStaticCategoryByIdentifier, this requires the field type to equal categoryType
	 * exactly, so subtype-typed fields are skipped; the first non-null value in getFields order
	 * wins.
	 */
	private static Object findAnyStaticCategory(Class<?> categoryType) {
		for (Field field : categoryType.getFields()) {
			if (!Modifier.isStatic(field.getModifiers()) || field.getType() != categoryType) {
				continue;
			}
			try {
				Object value = field.get(null);
				if (value != null) {
					return value;
				}
			} catch (IllegalAccessException ignored) {
			}
		}
		return null;
	}
}
