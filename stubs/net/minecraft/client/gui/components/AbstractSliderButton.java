package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

// Stand-in for Minecraft's slider: a click sets value from where it falls, left end 0, right end 1.
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    @Override
    protected void onClick(double mouseX) {
        // Minecraft insets 4 pixels each side; this stub uses none.
        value = Math.min(1.0, (mouseX - x) / (width - 1));
        applyValue();
        updateMessage();
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();
}
