// Stand-in for Minecraft's KeyBinding (class_304), in the shape of 1.21.9 and later.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_304 {
	public final String translationKey;
	public final int code;
	public final Category category;
	private int timesPressed;

	/**
	 * Ignores type, which Minecraft's KeyBinding uses for the bound key.
	 */
	public class_304(String translationKey, class_3675.class_307 type, int code, Category category) {
		this.translationKey = translationKey;
		this.code = code;
		this.category = category;
	}

	// The game records a press of the bound key.
	public void press() {
		timesPressed++;
	}

	// wasPressed
	public boolean method_1436() {
		if (timesPressed == 0) {
			return false;
		}
		timesPressed--;
		return true;
	}

	public record Category(class_2960 id) {
		private static final Set<class_2960> IDS = new HashSet<>();
		public static final Category MISC = create(new class_2960("minecraft", "misc"));

		public static Category create(class_2960 id) {
			if (!IDS.add(id)) {
				throw new IllegalArgumentException("Duplicate key binding category: " + id);
			}
			return new Category(id);
		}
	}
}
