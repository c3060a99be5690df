/*
 * Hooks the HUD's crosshair drawing to recolour or outline the crosshair while it is over another
 * player. It also does this whenever the settings screen is open, as a live preview. When any
 * other screen is shown, both hooks leave vanilla untouched. With texture tinting on, the HEAD
 * hook cancels the vanilla crosshair and redraws the crosshair sprite with a tint, or with white
 * when no player is targeted. With tinting off, vanilla draws as usual and the TAIL hook adds four
 * L-shaped pixel corners around the centre. Both hooks read the shared config singleton on every
 * frame, so setting changes show at once.
 */
package net.lorvetec.bettercrosshairindicator.client.mixin;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.lorvetec.bettercrosshairindicator.config.CrosshairConfig;
import net.lorvetec.bettercrosshairindicator.gui.CrosshairConfigScreen;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public class MixinInGameHud {
	@Shadow @Final private Minecraft minecraft;

	private static final Identifier CROSSHAIR_TEXTURE = Identifier.withDefaultNamespace("hud/crosshair");
	private static final int WHITE = 0xFFFFFFFF;

	@Inject(method = "extractCrosshair", at = @At("HEAD"), cancellable = true)
	private void bettercrosshairindicator$renderTintedCrosshair(GuiGraphicsExtractor context, DeltaTracker tickCounter, CallbackInfo ci) {
		CrosshairConfig config = CrosshairConfig.getInstance();
		boolean isConfigOpen = minecraft.gui.screen() instanceof CrosshairConfigScreen;

		if (!shouldHandleCrosshair(isConfigOpen)) {
			return;
		}

		if (!config.isTintTexturePackCrosshair()) {
			return;
		}

		// Cancelling at HEAD returns from extractCrosshair before vanilla draws anything, so the
		// tinted sprite replaces the normal crosshair instead of being layered over it.
		ci.cancel();

		// A white tint leaves the sprite's own colours as they are, so the crosshair only looks
		// recoloured while aiming at a player or while previewing.
		drawTintedTexturePackCrosshair(context, (isConfigOpen || isTargetingPlayer()) ? config.getColorARGB() : WHITE);
	}

	@Inject(method = "extractCrosshair", at = @At("TAIL"))
	private void bettercrosshairindicator$renderCornerOverlay(GuiGraphicsExtractor context, DeltaTracker tickCounter, CallbackInfo ci) {
		boolean isConfigOpen = minecraft.gui.screen() instanceof CrosshairConfigScreen;

		if (!shouldHandleCrosshair(isConfigOpen)) {
			return;
		}

		CrosshairConfig config = CrosshairConfig.getInstance();

		// The corners are only drawn when tinting is off, so the two hooks never both draw in the
		// same frame.
		if (config.isTintTexturePackCrosshair()) {
			return;
		}

		if (!isConfigOpen && !isTargetingPlayer()) {
			return;
		}

		int size = config.getSize();
		int color = config.getColorARGB();

		int w = context.guiWidth();
		int h = context.guiHeight();

		// This rounds down to the pixel left of or above the true centre; for example, a width of
		// 427 gives 213.
		int centerX = (w - 1) / 2;
		int centerY = (h - 1) / 2;

		int gap = size;
		int minGap = 2;
		int maxLen = 3;
		// The arm length grows with the gap but is capped at 3 and never drops below 1. For
		// example, size 4 gives min(3, 3) = 3, size 2 gives 1, and size 1 gives 0, which is raised
		// to 1.
		int len = Math.min(maxLen, (gap - minGap + 1));
		len = Math.max(len, 1);

		// Each corner point sits gap pixels diagonally from the centre. Its direction signs point
		// both arms back toward the centre axes; for the top-left corner, (1, 1) sends the arms
		// right and down. When offsets are disabled, every per-corner nudge becomes 0.
		drawCorner(context, centerX, centerY, -gap, -gap, len, 1, 1, color,
			config.isOffsetsEnabled() ? config.getTopLeftOffsetX() : 0,
			config.isOffsetsEnabled() ? config.getTopLeftOffsetY() : 0);
		drawCorner(context, centerX, centerY,  gap, -gap, len, -1, 1, color,
			config.isOffsetsEnabled() ? config.getTopRightOffsetX() : 0,
			config.isOffsetsEnabled() ? config.getTopRightOffsetY() : 0);
		drawCorner(context, centerX, centerY, -gap,  gap, len, 1, -1, color,
			config.isOffsetsEnabled() ? config.getBottomLeftOffsetX() : 0,
			config.isOffsetsEnabled() ? config.getBottomLeftOffsetY() : 0);
		drawCorner(context, centerX, centerY,  gap,  gap, len, -1, -1, color,
			config.isOffsetsEnabled() ? config.getBottomRightOffsetX() : 0,
			config.isOffsetsEnabled() ? config.getBottomRightOffsetY() : 0);
	}

    private boolean shouldHandleCrosshair(boolean isConfigOpen) {
        // Drawing is handled only with no screen open or with the settings screen open as a
        // preview.
        return isConfigOpen || minecraft.gui.screen() == null;
    }

	private boolean isTargetingPlayer() {
		HitResult hitResult = minecraft.hitResult;
		if (hitResult != null && hitResult.getType() == HitResult.Type.ENTITY) {
			// The cast holds because the type check above ensures that only ENTITY results reach
			// it.
			EntityHitResult entityHit = (EntityHitResult) hitResult;
			Entity targetEntity = entityHit.getEntity();
			return targetEntity instanceof Player;
		}
		return false;
	}

	private void drawTintedTexturePackCrosshair(GuiGraphicsExtractor context, int color) {
		// The crosshair sprite is drawn at 15×15 and centred; for example, a width of 427 puts its
		// left edge at (427 − 15) / 2 = 206.
		int size = 15;
		int x = (context.guiWidth() - size) / 2;
		int y = (context.guiHeight() - size) / 2;
		context.blitSprite(RenderPipelines.GUI_TEXTURED, CROSSHAIR_TEXTURE, x, y, size, size, color);
	}

    // Draws an L-shaped corner: a horizontal and a vertical arm of len pixels from the corner point
    private void drawCorner(GuiGraphicsExtractor ctx, int cx, int cy, int offX, int offY,
                            int len, int dirX, int dirY, int color, int cornerOffsetX, int cornerOffsetY) {
        int cornerX = cx + offX + cornerOffsetX;
        int cornerY = cy + offY + cornerOffsetY;

        // Each arm is a run of 1×1 fills starting at the corner pixel. With len 3 and dirX −1, the
        // pixels are at cornerX, cornerX − 1 and cornerX − 2. The corner pixel itself is filled by
        // both loops.
        for (int i = 0; i < len; i++) {
            int px = cornerX + dirX * i;
            ctx.fill(px, cornerY, px + 1, cornerY + 1, color);
        }

        for (int i = 0; i < len; i++) {
            int py = cornerY + dirY * i;
            ctx.fill(cornerX, py, cornerX + 1, py + 1, color);
        }
    }
}
