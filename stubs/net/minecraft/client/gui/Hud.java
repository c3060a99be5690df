package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

// Stand-in for Minecraft's HUD: draws only the vanilla crosshair, centred and untinted.
public class Hud {
    private static final Identifier CROSSHAIR_SPRITE = Identifier.withDefaultNamespace("hud/crosshair");
    private final Minecraft minecraft;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Draws on every call; Minecraft hides it in states such as third-person view.
     */
    public void extractCrosshair(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, CROSSHAIR_SPRITE,
            (graphics.guiWidth() - 15) / 2, (graphics.guiHeight() - 15) / 2, 15, 15, 0xFFFFFFFF);
    }
}
