/*
 * Keeps one client on/off setting in a static flag, backed by a properties file in the config
 * directory. load fills the flag from the file, toggle flips it and rewrites the file, and
 * isEnabled reads it. Until load or toggle runs, the flag is false.
 */
package jaltavik.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class InvisibleInventoryConfig {
	private static final String FILE_NAME = "invisibleinventory.properties";
	private static final String ENABLED_KEY = "enabled";
	private static boolean enabled;

	// Reads the setting; it stays off while the file is missing.
	public static void load() {
		Path file = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
		Properties properties = new Properties();
		if (Files.exists(file)) {
			try (InputStream input = Files.newInputStream(file)) {
				properties.load(input);
			} catch (IOException exception) {
				throw new RuntimeException("Failed to read " + file, exception);
			}
		}
		// getProperty gives null for a missing file or key, and parseBoolean turns null, or
		// anything but a case-insensitive "true", into false.
		enabled = Boolean.parseBoolean(properties.getProperty(ENABLED_KEY));
	}

	// Flips the setting and saves it, so that it lasts across game starts.
	public static void toggle() {
		enabled = !enabled;
		Path file = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
		Properties properties = new Properties();
		properties.setProperty(ENABLED_KEY, Boolean.toString(enabled));
		try {
			// Saving needs the config directory, which may not exist yet.
			Files.createDirectories(file.getParent());
			try (OutputStream output = Files.newOutputStream(file)) {
				properties.store(output, null);
			}
		} catch (IOException exception) {
			throw new RuntimeException("Failed to save " + file, exception);
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
