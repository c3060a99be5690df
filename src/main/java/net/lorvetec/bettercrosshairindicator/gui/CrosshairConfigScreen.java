/*
 * Builds a settings screen that edits the shared CrosshairConfig singleton directly: each slider,
 * toggle and stepper writes its change through a config setter as soon as the user acts. init lays
 * out RGBA and size sliders, two toggle buttons, a 2x2 grid of per-corner offset steppers, and
 * Reset and Done buttons, and registers the offset widgets in offsetWidgets.
 * updateOffsetControlsState reads both toggles from the config and enables or disables the offset
 * widgets, so it needs the toggle buttons that init creates. The offset labels also hold each
 * stepper's current value, which the steppers parse back out of the label text.
 */
package net.lorvetec.bettercrosshairindicator.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.lorvetec.bettercrosshairindicator.config.CrosshairConfig;

public class CrosshairConfigScreen extends Screen {

    /**
     * Screen shown again by onClose.
     */
    private final Screen parent;
    private ColorSlider redSlider, greenSlider, blueSlider, alphaSlider;
    private SizeSlider sizeSlider;
    private Button tintModeButton;
    private Button offsetsEnabledButton;
    /**
     * Filled through the Consumer callbacks passed to addCornerControls, so updateAllOffsetLabels
     * can rewrite the label text after a reset.
     */
    private Button topLeftXLabel, topLeftYLabel, topRightXLabel, topRightYLabel;
    private Button bottomLeftXLabel, bottomLeftYLabel, bottomRightXLabel, bottomRightYLabel;
    /**
     * init can run more than once for the same screen, so it clears this list before adding the
     * widgets of the new layout.
     */
    private final List<Button> offsetWidgets = new ArrayList<>();

    public CrosshairConfigScreen(Screen parent) {
        super(Component.literal("Crosshair Config"));
        this.parent = parent;
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // No background is drawn behind this screen.
    }

    @Override
    protected void init() {
        // Every widget callback below captures this instance and writes to it directly.
        CrosshairConfig config = CrosshairConfig.getInstance();
        offsetWidgets.clear();

        // Layout with 20px margins and 22px spacing between rows
        int sliderWidth = 180;
        int leftMargin = 20;
        // Slider rows sit at y 40, 62, 84, 106 and 128, each 18 tall; the two toggles follow at
        // 152 and 176, and the offset grid starts at 208.
        int startY = 40;
        int rowSpacing = 22;

        // RGBA Sliders
        redSlider = new ColorSlider(
            leftMargin,
            startY,
            sliderWidth,
            18,
            Component.literal("Red: "),
            config.getRed() / 255.0,
            v -> config.setRed((int)(v * 255))
        );
        // Colour channels map 0..255 onto the slider's 0..1 range by dividing by 255, and the
        // setter truncates v * 255, so a slider at 0.5 stores 127.
        addRenderableWidget(redSlider);

        greenSlider = new ColorSlider(
            leftMargin,
            startY + rowSpacing,
            sliderWidth,
            18,
            Component.literal("Green: "),
            config.getGreen() / 255.0,
            v -> config.setGreen((int)(v * 255))
        );
        addRenderableWidget(greenSlider);

        blueSlider = new ColorSlider(
            leftMargin,
            startY + rowSpacing * 2,
            sliderWidth,
            18,
            Component.literal("Blue: "),
            config.getBlue() / 255.0,
            v -> config.setBlue((int)(v * 255))
        );
        addRenderableWidget(blueSlider);

        alphaSlider = new ColorSlider(
            leftMargin,
            startY + rowSpacing * 3,
            sliderWidth,
            18,
            Component.literal("Alpha: "),
            config.getAlpha() / 255.0,
            v -> config.setAlpha((int)(v * 255))
        );
        addRenderableWidget(alphaSlider);

        // Size 1..50 is normalised as (size - 1) / 49; the setter reverses it with v * 49 + 1, so
        // v = 0 stores 1 and v = 1 stores 50, the same range SizeSlider is given for its label.
        sizeSlider = new SizeSlider(
            leftMargin,
            startY + rowSpacing * 4,
            sliderWidth,
            18,
            Component.literal("Size: "),
            50,
            1,
            (config.getSize() - 1) / 49.0,
            v -> config.setSize((int)(v * 49 + 1))
        );
        addRenderableWidget(sizeSlider);

        // After flipping the flag the button refreshes its own text and recomputes widget states,
        // because tint mode disables the offset controls.
        tintModeButton = Button.builder(getTintModeText(config), button -> {
            config.setTintTexturePackCrosshair(!config.isTintTexturePackCrosshair());
            button.setMessage(getTintModeText(config));
            updateOffsetControlsState();
        }).bounds(leftMargin, startY + 112, sliderWidth, 20).build();
        addRenderableWidget(tintModeButton);

        // Flips whether per-corner offsets apply, then recomputes which offset widgets are active.
        offsetsEnabledButton = Button.builder(getOffsetsEnabledText(config), button -> {
            config.setOffsetsEnabled(!config.isOffsetsEnabled());
            button.setMessage(getOffsetsEnabledText(config));
            updateOffsetControlsState();
        }).bounds(leftMargin, startY + 136, sliderWidth, 20).build();
        addRenderableWidget(offsetsEnabledButton);

        // Offset buttons in grid layout (2x2)
        int offsetStartY = startY + 168;
        // 88 matches the corner title width in addCornerControls, so the right column starts at x
        // 116; the grid rows are 60 apart and each corner block is 49 tall.
        int offsetWidth = 88;
        int colSpacing = 8;

        // Top Left
        addCornerControls(leftMargin, offsetStartY, "Top Left", 
            config.getTopLeftOffsetX(), config.getTopLeftOffsetY(),
            config::setTopLeftOffsetX, config::setTopLeftOffsetY, 
            lbl -> topLeftXLabel = lbl, lbl -> topLeftYLabel = lbl);

        // Top Right
        addCornerControls(leftMargin + offsetWidth + colSpacing, offsetStartY, "Top Right",
            config.getTopRightOffsetX(), config.getTopRightOffsetY(),
            config::setTopRightOffsetX, config::setTopRightOffsetY,
            lbl -> topRightXLabel = lbl, lbl -> topRightYLabel = lbl);

        // Bottom Left
        addCornerControls(leftMargin, offsetStartY + 60, "Bottom Left",
            config.getBottomLeftOffsetX(), config.getBottomLeftOffsetY(),
            config::setBottomLeftOffsetX, config::setBottomLeftOffsetY,
            lbl -> bottomLeftXLabel = lbl, lbl -> bottomLeftYLabel = lbl);

        // Bottom Right
        addCornerControls(leftMargin + offsetWidth + colSpacing, offsetStartY + 60, "Bottom Right",
            config.getBottomRightOffsetX(), config.getBottomRightOffsetY(),
            config::setBottomRightOffsetX, config::setBottomRightOffsetY,
            lbl -> bottomRightXLabel = lbl, lbl -> bottomRightYLabel = lbl);

        // Reset button and Done button
        int buttonY = offsetStartY + 60 * 2 + 10;
        // Labels are reset along with the config because the steppers read their current value
        // from the label text, not from the config.
        Button resetOffsetsButton = Button.builder(Component.literal("Reset Offsets"), button -> {
            config.resetOffsets();
            updateAllOffsetLabels();
        })
            .bounds(leftMargin, buttonY, sliderWidth, 18)
            .build();
        addRenderableWidget(resetOffsetsButton);
        // Added to offsetWidgets so it is disabled together with the corner controls; the Done
        // button is not, so it stays active.
        offsetWidgets.add(resetOffsetsButton);

        addRenderableWidget(
            Button.builder(Component.literal("Done"), button -> {
                this.onClose();
            })
            .bounds(leftMargin, buttonY + rowSpacing, sliderWidth, 18)
            .build()
        );

        // Sets the initial active states; it has to run after every offset widget has been added
        // to offsetWidgets.
        updateOffsetControlsState();
    }

    /**
     * Adds one corner block: a title, then an X row and a Y row, each a value label with minus and
     * plus buttons. The labels are buttons with no-op actions, used only to show text. Each value
     * label is handed back through xLabelRef or yLabelRef so the caller can keep it in a field.
     */
    private void addCornerControls(int x, int y, String corner, int initX, int initY,
                                   Consumer<Integer> setX,
                                   Consumer<Integer> setY,
                                   Consumer<Button> xLabelRef,
                                   Consumer<Button> yLabelRef) {
        int labelW = 45;
        int btnW = 18;

        // Corner label (non-interactive)
        Button cornerLabel = Button.builder(Component.literal(corner), b -> {}).bounds(x, y, 88, 13).build();
        addRenderableWidget(cornerLabel);
        offsetWidgets.add(cornerLabel);

        // X Label and controls
        Button xLabel = Button.builder(Component.literal("X: " + initX), b -> {}).bounds(x, y + 15, labelW, 16).build();
        addRenderableWidget(xLabel);
        offsetWidgets.add(xLabel);
        xLabelRef.accept(xLabel);

        Button xMinus = Button.builder(Component.literal("-"), button -> {
            // Each click moves the value by one and clamps it to -10..10: from "X: -10" a minus
            // click gives max(-10, -11) = -10.
            int current = parseOffsetValue(xLabel.getMessage().getString());
            int next = Math.max(-10, current - 1);
            // The config is written first, then the label, which is what the next click parses.
            setX.accept(next);
            xLabel.setMessage(Component.literal("X: " + next));
        }).bounds(x + labelW + 2, y + 15, btnW, 16).build();
        addRenderableWidget(xMinus);
        offsetWidgets.add(xMinus);

        Button xPlus = Button.builder(Component.literal("+"), button -> {
            int current = parseOffsetValue(xLabel.getMessage().getString());
            int next = Math.min(10, current + 1);
            setX.accept(next);
            xLabel.setMessage(Component.literal("X: " + next));
        }).bounds(x + labelW + btnW + 4, y + 15, btnW, 16).build();
        addRenderableWidget(xPlus);
        offsetWidgets.add(xPlus);

        // Y Label and controls
        Button yLabel = Button.builder(Component.literal("Y: " + initY), b -> {}).bounds(x, y + 33, labelW, 16).build();
        addRenderableWidget(yLabel);
        offsetWidgets.add(yLabel);
        yLabelRef.accept(yLabel);

        Button yMinus = Button.builder(Component.literal("-"), button -> {
            int current = parseOffsetValue(yLabel.getMessage().getString());
            int next = Math.max(-10, current - 1);
            setY.accept(next);
            yLabel.setMessage(Component.literal("Y: " + next));
        }).bounds(x + labelW + 2, y + 33, btnW, 16).build();
        addRenderableWidget(yMinus);
        offsetWidgets.add(yMinus);

        Button yPlus = Button.builder(Component.literal("+"), button -> {
            int current = parseOffsetValue(yLabel.getMessage().getString());
            int next = Math.min(10, current + 1);
            setY.accept(next);
            yLabel.setMessage(Component.literal("Y: " + next));
        }).bounds(x + labelW + btnW + 4, y + 33, btnW, 16).build();
        addRenderableWidget(yPlus);
        offsetWidgets.add(yPlus);
    }

    /**
     * Also refreshes both toggle labels from the config. With tint mode on, the offsets toggle and
     * every offset widget are disabled; with tint off and offsets off, only the offset widgets are
     * disabled; with tint off and offsets on, everything is active.
     */
    private void updateOffsetControlsState() {
        CrosshairConfig config = CrosshairConfig.getInstance();
        boolean tintMode = config.isTintTexturePackCrosshair();
        boolean offsetsEnabled = config.isOffsetsEnabled();

        tintModeButton.setMessage(getTintModeText(config));
        offsetsEnabledButton.setMessage(getOffsetsEnabledText(config));
        offsetsEnabledButton.active = !tintMode;

        boolean cornerControlsActive = !tintMode && offsetsEnabled;
        for (Button widget : offsetWidgets) {
            widget.active = cornerControlsActive;
        }
    }

    private Component getTintModeText(CrosshairConfig config) {
        return Component.literal("Texturepack crosshair: "
            + (config.isTintTexturePackCrosshair() ? "ON" : "OFF"));
    }

    private Component getOffsetsEnabledText(CrosshairConfig config) {
        return Component.literal("Enable offsets: "
            + (config.isOffsetsEnabled() ? "ON" : "OFF"));
    }

    /**
     * Splits on ": ", so "Y: -3" gives ["Y", "-3"] and returns -3; any other shape or a
     * non-numeric value returns 0.
     */
    private int parseOffsetValue(String text) {
        try {
            String[] parts = text.split(": ");
            if (parts.length != 2) {
                return 0;
            }
            return Integer.parseInt(parts[1]);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The null checks cover a call before init has assigned the label fields.
     */
    private void updateAllOffsetLabels() {
        if (topLeftXLabel != null) topLeftXLabel.setMessage(Component.literal("X: 0"));
        if (topLeftYLabel != null) topLeftYLabel.setMessage(Component.literal("Y: 0"));
        if (topRightXLabel != null) topRightXLabel.setMessage(Component.literal("X: 0"));
        if (topRightYLabel != null) topRightYLabel.setMessage(Component.literal("Y: 0"));
        if (bottomLeftXLabel != null) bottomLeftXLabel.setMessage(Component.literal("X: 0"));
        if (bottomLeftYLabel != null) bottomLeftYLabel.setMessage(Component.literal("Y: 0"));
        if (bottomRightXLabel != null) bottomRightXLabel.setMessage(Component.literal("X: 0"));
        if (bottomRightYLabel != null) bottomRightYLabel.setMessage(Component.literal("Y: 0"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // The base call extracts the widgets first; the title and help text are then drawn over
        // them.
        super.extractRenderState(context, mouseX, mouseY, delta);

        // -1 is opaque white as a packed ARGB int; the last argument adds a shadow.
        context.text(font, title, 20, 20, -1, true);

        // Draw help text at top
        String helpText = "BCI config";
        // Centres the text by subtracting half its pixel width from the screen's midpoint;
        // 0xFFFFFF00 below is opaque yellow.
        int helpX = width / 2 - font.width(helpText) / 2;
        context.text(font, helpText, helpX, 10, 0xFFFFFF00, true);
    }

    @Override
    public void onClose() {
        // A null parent leaves no screen open and returns straight to the game.
        if (minecraft != null) {
            minecraft.gui.setScreen(parent);
        }
    }

    // Custom slider widgets
    private static class ColorSlider extends AbstractSliderButton {
        /**
         * Holds a normalised 0..1 value; its label shows that value times 255, truncated.
         */
        private final Component prefix;
        private final SliderCallback callback;

        public ColorSlider(int x, int y, int width, int height, Component prefix, double value, SliderCallback callback) {
            // The message starts empty and is set by updateMessage only after prefix is assigned,
            // since the superclass constructor runs before the fields exist.
            super(x, y, width, height, Component.empty(), value);
            this.prefix = prefix;
            this.callback = callback;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            // For example a value of 0.5 shows "Red: 127".
            this.setMessage(Component.literal(prefix.getString() + (int)(this.getCurrentValue() * 255)));
        }

        @Override
        protected void applyValue() {
            // The base slider calls this when its value changes; the normalised value goes to the
            // callback, which does its own scaling.
            callback.onValueChanged(this.getCurrentValue());
        }

        public double getCurrentValue() {
            return this.value;
        }

        @FunctionalInterface
        interface SliderCallback {
            void onValueChanged(double value);
        }
    }

    /**
     * Same pattern as ColorSlider, but the label maps the 0..1 value onto minValue..maxValue.
     */
    private static class SizeSlider extends AbstractSliderButton {
        private final Component prefix;
        private final int maxValue;
        private final int minValue;
        private final SizeCallback callback;

        public SizeSlider(int x, int y, int width, int height, Component prefix, int maxValue, int minValue, double value, SizeCallback callback) {
            super(x, y, width, height, Component.empty(), value);
            this.prefix = prefix;
            this.maxValue = maxValue;
            this.minValue = minValue;
            this.callback = callback;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            // With min 1 and max 50, a value of 0.5 gives 0.5 * 49 + 1 = 25.5, shown as 25.
            int displayValue = (int)(this.getCurrentValue() * (maxValue - minValue) + minValue);
            this.setMessage(Component.literal(prefix.getString() + displayValue));
        }

        @Override
        protected void applyValue() {
            callback.onValueChanged(this.getCurrentValue());
        }

        public double getCurrentValue() {
            return this.value;
        }

        @FunctionalInterface
        interface SizeCallback {
            void onValueChanged(double value);
        }
    }
}
