/*
 * Registers as the mod's common entry point; all it does at startup is log one message through a
 * shared logger named after the mod.
 */
package net.lorvetec.bettercrosshairindicator;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main implements ModInitializer {

	public static final Logger LOGGER = LoggerFactory.getLogger("bettercrosshairindicator");

	@Override
	public void onInitialize() {

		LOGGER.info("BetterCrosshairIndicator Initialized :v");
	}
}
