/*
 * Holds the crosshair settings as a lazily loaded singleton backed by a pretty-printed JSON file
 * in the loader's config directory. getInstance reads the file on its first call. After that,
 * every setter clamps its input and immediately rewrites the whole file, so each change is saved
 * at once. Gson maps fields to JSON keys by name, so renaming a field changes the file format. The
 * colour channels are stored separately and packed into one ARGB int for the HUD renderer.
 */
package net.lorvetec.bettercrosshairindicator.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.fabricmc.loader.api.FabricLoader;

public class CrosshairConfig {
    /**
     * Stays null until the first getInstance call and is then reused for the rest of the session;
     * there is no locking around the lazy creation.
     */
    private static CrosshairConfig INSTANCE;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class is loaded, from the loader's config directory.
     */
    private static final File CONFIG_FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "bettercrosshairindicator.json");

    /**
     * These initializers set the defaults of opaque white and size 4. Gson can build the object
     * through the private no-arg constructor, so the same values apply to keys that are missing
     * from the file.
     */
    private int red = 255;
    private int green = 255;
    private int blue = 255;
    private int alpha = 255;
    /**
     * Used by the HUD as the distance in pixels from the centre to each corner point; setSize
     * keeps it between 1 and 50.
     */
    private int size = 4;
    private boolean tintTexturePackCrosshair = false;

    private boolean offsetsEnabled = true;
    private int topLeftOffsetX = 0;
    private int topLeftOffsetY = 0;
    private int topRightOffsetX = 0;
    private int topRightOffsetY = 0;
    private int bottomLeftOffsetX = 0;
    private int bottomLeftOffsetY = 0;
    private int bottomRightOffsetX = 0;
    private int bottomRightOffsetY = 0;

    private CrosshairConfig() {
    }

    public static CrosshairConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = load();
        }
        return INSTANCE;
    }

    public boolean isTintTexturePackCrosshair() {
        return tintTexturePackCrosshair;
    }

    public void setTintTexturePackCrosshair(boolean tintTexturePackCrosshair) {
        this.tintTexturePackCrosshair = tintTexturePackCrosshair;
        // Turning tinting on also forces offsets off, but turning it off does not turn them back
        // on.
        if (tintTexturePackCrosshair) {
            this.offsetsEnabled = false;
        }
        save();
    }

    public boolean isOffsetsEnabled() {
        return offsetsEnabled;
    }

    public void setOffsetsEnabled(boolean offsetsEnabled) {
        this.offsetsEnabled = offsetsEnabled;
        save();
    }

    public int getTopLeftOffsetX() {
        return topLeftOffsetX;
    }

    public void setTopLeftOffsetX(int offset) {
        // Clamps the value to the range −10 to 10; for example, 15 is stored as 10 and −12 is
        // stored as −10. The other seven offset setters apply the same rule.
        this.topLeftOffsetX = Math.max(-10, Math.min(10, offset));
        save();
    }

    public int getTopLeftOffsetY() {
        return topLeftOffsetY;
    }

    public void setTopLeftOffsetY(int offset) {
        this.topLeftOffsetY = Math.max(-10, Math.min(10, offset));
        save();
    }

    public int getTopRightOffsetX() {
        return topRightOffsetX;
    }

    public void setTopRightOffsetX(int offset) {
        this.topRightOffsetX = Math.max(-10, Math.min(10, offset));
        save();
    }

    public int getTopRightOffsetY() {
        return topRightOffsetY;
    }

    public void setTopRightOffsetY(int offset) {
        this.topRightOffsetY = Math.max(-10, Math.min(10, offset));
        save();
    }

    public int getBottomLeftOffsetX() {
        return bottomLeftOffsetX;
    }

    public void setBottomLeftOffsetX(int offset) {
        this.bottomLeftOffsetX = Math.max(-10, Math.min(10, offset));
        save();
    }

    public int getBottomLeftOffsetY() {
        return bottomLeftOffsetY;
    }

    public void setBottomLeftOffsetY(int offset) {
        this.bottomLeftOffsetY = Math.max(-10, Math.min(10, offset));
        save();
    }

    public int getBottomRightOffsetX() {
        return bottomRightOffsetX;
    }

    public void setBottomRightOffsetX(int offset) {
        this.bottomRightOffsetX = Math.max(-10, Math.min(10, offset));
        save();
    }

    public int getBottomRightOffsetY() {
        return bottomRightOffsetY;
    }

    public void setBottomRightOffsetY(int offset) {
        this.bottomRightOffsetY = Math.max(-10, Math.min(10, offset));
        save();
    }

    /**
     * Zeroes all eight offsets and writes the file once, leaving offsetsEnabled as it was.
     */
    public void resetOffsets() {
        this.topLeftOffsetX = 0;
        this.topLeftOffsetY = 0;
        this.topRightOffsetX = 0;
        this.topRightOffsetY = 0;
        this.bottomLeftOffsetX = 0;
        this.bottomLeftOffsetY = 0;
        this.bottomRightOffsetX = 0;
        this.bottomRightOffsetY = 0;
        save();
    }

    private static CrosshairConfig load() {
        // A missing file, a read error, broken JSON or empty JSON (fromJson returns null) all give
        // defaults.
        // Values read from the file skip setter clamping.
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                CrosshairConfig config = GSON.fromJson(reader, CrosshairConfig.class);
                if (config != null) {
                    return config;
                }
            } catch (IOException | JsonParseException e) {
                System.err.println("[BetterCrosshairIndicator] failed to load cfg: " + e.getMessage());
            }
        }
        return new CrosshairConfig();
    }

    public void save() {
        // FileWriter truncates the file before Gson writes to it. If writing fails, the error is
        // only printed and the in-memory values are kept.
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            System.err.println("[BetterCrosshairIndicator] failed to save cfg: " + e.getMessage());
        }
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        // For example, 0 becomes 1 and 80 becomes 50.
        this.size = Math.max(1, Math.min(50, size));
        save();
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setRed(int red) {
        this.red = Math.max(0, Math.min(255, red));
        save();
    }

    public void setGreen(int green) {
        this.green = Math.max(0, Math.min(255, green));
        save();
    }

    public void setBlue(int blue) {
        this.blue = Math.max(0, Math.min(255, blue));
        save();
    }

    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        save();
    }

    /**
     * Clamps each channel to 0–255 and saves once, rather than once per channel as the
     * single-channel setters would.
     */
    public void setColor(int red, int green, int blue, int alpha) {
        this.red = Math.max(0, Math.min(255, red));
        this.green = Math.max(0, Math.min(255, green));
        this.blue = Math.max(0, Math.min(255, blue));
        this.alpha = Math.max(0, Math.min(255, alpha));
        save();
    }


    /**
     * Same as the four-argument version with alpha fixed at 255, fully opaque.
     */
    public void setColor(int red, int green, int blue) {
        setColor(red, green, blue, 255);
    }


    public int getColorARGB() {
        // Packs the channels as alpha, red, green, blue from the high byte down. For example, 255,
        // 255, 0, 0 gives 0xFFFF0000, which is negative as a signed int but holds the correct bit
        // pattern.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
}
