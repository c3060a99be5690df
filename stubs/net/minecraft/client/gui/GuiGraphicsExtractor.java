/*
 * Pipeline and shadow arguments are ignored here, where Minecraft's renderer uses both to draw.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

// Stand-in for Minecraft's GUI renderer: renders nothing, keeps one line per thing it is asked to draw.
public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final List<String> drawn = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public List<String> drawn() {
        return drawn;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d %d %d %d #%08X", x1, y1, x2, y2, color));
    }

    public void blitSprite(String pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
        drawn.add(String.format("sprite %s %d %d %dx%d #%08X", sprite, x, y, width, height, color));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(String.format("text %d %d #%08X %s", x, y, color, text));
    }
}
