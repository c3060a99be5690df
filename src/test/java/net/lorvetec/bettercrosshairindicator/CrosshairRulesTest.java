/*
 * Calls CrosshairConfig's setters and colour packing directly, and checks small-size corner
 * geometry and the config screen's background through runs of the client in a temporary folder.
 */
package net.lorvetec.bettercrosshairindicator;

import static net.lorvetec.bettercrosshairindicator.CrosshairJobsTest.NO_OFFSETS;
import static net.lorvetec.bettercrosshairindicator.CrosshairJobsTest.WHITE;
import static net.lorvetec.bettercrosshairindicator.CrosshairJobsTest.corners;
import static net.lorvetec.bettercrosshairindicator.CrosshairJobsTest.count;
import static net.lorvetec.bettercrosshairindicator.CrosshairJobsTest.filledPixels;
import static net.lorvetec.bettercrosshairindicator.CrosshairJobsTest.frames;
import static net.lorvetec.bettercrosshairindicator.CrosshairJobsTest.play;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.lorvetec.bettercrosshairindicator.config.CrosshairConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the jobs rest on. The config ones run in this JVM, whose working directory (and so
 * config folder) is target/.
 */
class CrosshairRulesTest {
    @TempDir
    Path dir;

    @Test
    void settersClampColourSizeAndOffsets() {
        CrosshairConfig config = CrosshairConfig.getInstance();
        // Each value is past a bound, so both ends of the 0 to 255 channels are checked.
        config.setRed(256);
        config.setGreen(-1);
        config.setBlue(300);
        config.setAlpha(-50);
        assertEquals(List.of(255, 0, 255, 0), List.of(config.getRed(), config.getGreen(), config.getBlue(), config.getAlpha()));
        // The four-channel setColor clamps alike, each channel pushed to the other bound.
        config.setColor(-1, 256, -1, 256);
        assertEquals(List.of(0, 255, 0, 255), List.of(config.getRed(), config.getGreen(), config.getBlue(), config.getAlpha()));

        config.setSize(0);
        assertEquals(1, config.getSize());
        config.setSize(51);
        assertEquals(50, config.getSize());

        // Same order in both lists, so index i pairs a setter with its getter; offsets keep to -10
        // through 10.
        List<IntConsumer> setters = List.of(config::setTopLeftOffsetX, config::setTopLeftOffsetY,
            config::setTopRightOffsetX, config::setTopRightOffsetY, config::setBottomLeftOffsetX,
            config::setBottomLeftOffsetY, config::setBottomRightOffsetX, config::setBottomRightOffsetY);
        List<IntSupplier> getters = List.of(config::getTopLeftOffsetX, config::getTopLeftOffsetY,
            config::getTopRightOffsetX, config::getTopRightOffsetY, config::getBottomLeftOffsetX,
            config::getBottomLeftOffsetY, config::getBottomRightOffsetX, config::getBottomRightOffsetY);
        for (int i = 0; i < setters.size(); i++) {
            setters.get(i).accept(11);
            assertEquals(10, getters.get(i).getAsInt(), "offset " + i);
            setters.get(i).accept(-11);
            assertEquals(-10, getters.get(i).getAsInt(), "offset " + i);
        }
    }

    @Test
    void colorIsPackedAsArgbAndThreeChannelsAreOpaque() {
        CrosshairConfig config = CrosshairConfig.getInstance();
        config.setColor(0x12, 0x34, 0x56, 0x78);
        // Red, green, blue, alpha in, 0xAARRGGBB out: alpha 0x78 moves to the top byte.
        assertEquals(0x78123456, config.getColorARGB());
        config.setColor(1, 2, 3);
        // The three-channel form sets alpha to 0xFF rather than keeping 0x78.
        assertEquals(0xFF010203, config.getColorARGB());
    }

    @Test
    void smallSizesShortenTheCornerArms() throws Exception {
        // Size slider at its left end gives size 1, eight pixels in gives size 3.
        List<List<String>> frames = frames(play(dir, "key 75", "click 20 133", "frame", "click 28 133", "frame"));

        // Size 1 gives gap 1 and one-pixel arms, so each corner is a single pixel, top left at
        // (478, 268).
        assertEquals(corners(WHITE, 1, 1, NO_OFFSETS), filledPixels(frames.get(0)));
        assertEquals(1, count(frames.get(1), " Size: 3"));
        // Size 3 gives gap 3 and two-pixel arms.
        assertEquals(corners(WHITE, 3, 2, NO_OFFSETS), filledPixels(frames.get(1)));
    }

    @Test
    void theConfigScreenDrawsNoBackground() throws Exception {
        List<String> frame = frames(play(dir, "key 75", "frame")).get(0);

        // The Screen stub's default background is exactly this fill, as the game menu frame in
        // CrosshairJobsTest shows, so its absence means the config screen replaces that
        // background.
        assertEquals(0, count(frame, "fill 0 0 960 540"));
    }
}
