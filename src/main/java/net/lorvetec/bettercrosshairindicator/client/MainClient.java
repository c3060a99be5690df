/*
 * Client entry point that registers a keyboard mapping under its own category, with K as the
 * default key. It then checks that mapping at the end of every client tick and opens the crosshair
 * settings screen, passing whatever screen is currently shown as its parent. The mapping is kept
 * in a static field so the tick callback can poll it.
 */
package net.lorvetec.bettercrosshairindicator.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.lorvetec.bettercrosshairindicator.gui.CrosshairConfigScreen;

public class MainClient implements ClientModInitializer {
	private static KeyMapping configKey;

	@Override
	public void onInitializeClient() {
		KeyMapping.Category category = KeyMapping.Category.register(
				Identifier.fromNamespaceAndPath("bettercrosshairindicator", "keybinds"));

		configKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.bettercrosshairindicator.config",
				InputConstants.Type.KEYBOARD,
				InputConstants.KEY_K,
				category
		));

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// consumeClick returns true once for each queued press, so this loop drains the queue,
			// and every press counted in a tick triggers its own setScreen call.
			while (configKey.consumeClick()) {
				client.gui.setScreen(new CrosshairConfigScreen(client.gui.screen()));
			}
		});
	}
}
