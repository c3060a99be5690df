package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

// Stand-in for Minecraft's widget base: a box with a message that takes clicks while active.
public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private Component message;
    public boolean active = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    // The message at the widget's place: white while active, grey while not.
    public void extractRenderState(GuiGraphicsExtractor graphics, Font font) {
        graphics.text(font, message, x, y, active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    public boolean mouseClicked(double mouseX, double mouseY) {
        // There is no visible or mouse-button check here, unlike Minecraft's widgets.
        if (!active || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) {
            return false;
        }
        onClick(mouseX);
        return true;
    }

    protected abstract void onClick(double mouseX);
}
