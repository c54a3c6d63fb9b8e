/*
 * Common-side mod entry point whose initializer performs no setup.
 */
package jaltavik;

import net.fabricmc.api.ModInitializer;

public class inventory implements ModInitializer {
	@Override
	public void onInitialize() {
	}
}
