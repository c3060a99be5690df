/*
 * Runs each scenario as a separate java process of StandInClient, feeding it input lines and
 * reading back all it prints. Helpers cut that output into frames, read the config JSON in the
 * test's temporary folder, and build the expected one-pixel fills of the four corner marks.
 * Successive play calls in one test share that folder, so a later run starts from the values an
 * earlier one saved.
 */
package net.lorvetec.bettercrosshairindicator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job, played through the stand-in client in a JVM of its own, with the temp folder
 * as its working directory and so its config folder.
 */
class CrosshairJobsTest {
    /**
     * Colours as the drawing log prints them, #AARRGGBB: white is active widget text and the
     * untinted crosshair, grey is inactive widget text.
     */
    static final String WHITE = "#FFFFFFFF";
    static final String GREY = "#FFA0A0A0";
    /**
     * GUI points of the config screen's tint toggle, offsets toggle, reset and Done buttons, as
     * the tests below show by their effects.
     */
    static final String TINT = "click 30 155";
    static final String OFFSETS = "click 30 180";
    static final String RESET = "click 30 343";
    static final String DONE = "click 30 365";
    /**
     * The Hud stub centres the 15 by 15 sprite: (960 - 15) / 2 = 472 and (540 - 15) / 2 = 262 with
     * integer division.
     */
    static final String VANILLA_CROSSHAIR = "sprite minecraft:hud/crosshair 472 262 15x15 " + WHITE;
    static final int[] NO_OFFSETS = new int[8];

    @TempDir
    Path dir;

    /**
     * Uses the same java and surefire's test class path, so the child sees the mod, the stubs and
     * Gson; standard error joins the output.
     */
    static List<String> play(Path dir, String... input) throws Exception {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("surefire.test.class.path"), "standin.StandInClient")
            .directory(dir.toFile()).redirectErrorStream(true).start();
        process.getOutputStream().write((String.join("\n", input) + "\n").getBytes());
        // Closing standard input ends the child's read loop; without it the child would wait for
        // more and readAllBytes would never return.
        process.getOutputStream().close();
        List<String> output = new String(process.getInputStream().readAllBytes()).lines().toList();
        assertEquals(0, process.waitFor(), String.join("\n", output));
        return output;
    }

    /** Each frame: its header line, then one line for each thing drawn. */
    static List<List<String>> frames(List<String> output) {
        // Lines before the first header and log lines such as click results are dropped; frame
        // prints its header before its drawn lines.
        List<List<String>> frames = new ArrayList<>();
        for (String line : output) {
            if (line.startsWith("frame;")) {
                frames.add(new ArrayList<>(List.of(line)));
            } else if (!frames.isEmpty() && line.matches("(fill|sprite|text) .*")) {
                frames.get(frames.size() - 1).add(line);
            }
        }
        return frames;
    }

    static JsonObject savedConfig(Path dir) throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/bettercrosshairindicator.json"))).getAsJsonObject();
    }

    /** The pixels of an L-shaped corner mark, each as "x,y #colour". */
    static Set<String> corner(int x, int y, int dirX, int dirY, int len, String color) {
        Set<String> pixels = new HashSet<>();
        // Arms run from (x, y) along dirX and along dirY; the shared corner pixel is added twice
        // but kept once, so len 3 gives 5 pixels.
        for (int i = 0; i < len; i++) {
            pixels.add((x + dirX * i) + "," + y + " " + color);
            pixels.add(x + "," + (y + dirY * i) + " " + color);
        }
        return pixels;
    }

    static Set<String> corners(String color, int gap, int len, int... offsets) {
        Set<String> pixels = new HashSet<>();
        int[][] signs = {{-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
        for (int i = 0; i < 4; i++) {
            // Each corner sits gap pixels diagonally out from (479, 269), the sprite's centre
            // pixel, shifted by its offsets, arms pointing inward: gap 4, len 3 puts top left at
            // (475, 265) reaching (477, 265) and (475, 267).
            pixels.addAll(corner(479 + signs[i][0] * gap + offsets[2 * i], 269 + signs[i][1] * gap + offsets[2 * i + 1],
                -signs[i][0], -signs[i][1], len, color));
        }
        return pixels;
    }

    /** The one-pixel fills of a frame as "x,y #colour". */
    static Set<String> filledPixels(List<String> frame) {
        Set<String> pixels = new HashSet<>();
        for (String line : frame) {
            String[] f = line.split(" ");
            if (f[0].equals("fill")) {
                // Each fill must span one pixel, so a frame holding a larger fill such as the game
                // menu's full-window background fails here.
                assertEquals(List.of(Integer.parseInt(f[1]) + 1, Integer.parseInt(f[2]) + 1),
                    List.of(Integer.parseInt(f[3]), Integer.parseInt(f[4])), line);
                pixels.add(f[1] + "," + f[2] + " " + f[5]);
            }
        }
        return pixels;
    }

    /** Opens the config screen, clicks the same place the given times, then draws a frame. */
    static String[] openClickAndFrame(int times, String click) {
        List<String> input = new ArrayList<>(List.of("key 75"));
        input.addAll(Collections.nCopies(times, click));
        input.add("frame");
        return input.toArray(String[]::new);
    }

    static long count(List<String> frame, String part) {
        // Matches anywhere in the line, so a part such as ' X: 1' would also count a ' X: 10'
        // line.
        return frame.stream().filter(line -> line.contains(part)).count();
    }

    @Test
    void startLoadsTheModAndTheKeyOpensTheConfigScreenWhichDoneAndEscapeClose() throws Exception {
        List<String> output = play(dir, "key 75", DONE, "key 75", "key 256");

        assertTrue(output.stream().anyMatch(line -> line.endsWith("BetterCrosshairIndicator Initialized :v")), String.join("\n", output));
        assertTrue(output.contains("key mapping key.bettercrosshairindicator.config on key 75"));
        assertEquals(List.of("key 75; screen: Crosshair Config", "click 30 365: Done; screen: none",
            "key 75; screen: Crosshair Config", "key 256; screen: none"), output.subList(output.size() - 4, output.size()));
    }

    @Test
    void slidersStoreTheValueTheyShow() throws Exception {
        // No Done or Escape is sent, so the values reach the file while the screen is still open.
        List<String> frame = frames(play(dir, "key 75", "click 110 45", "click 65 67", "click 155 89", "click 60 111",
            "click 110 133", "frame")).get(0);

        JsonObject saved = savedConfig(dir);
        String[][] shown = {{"Red", "red", "128"}, {"Green", "green", "64"}, {"Blue", "blue", "192"},
            {"Alpha", "alpha", "56"}, {"Size", "size", "25"}};
        for (String[] slider : shown) {
            assertEquals(1, count(frame, " " + slider[0] + ": " + slider[2]), slider[0]);
            assertEquals(Integer.parseInt(slider[2]), saved.get(slider[1]).getAsInt(), slider[1]);
        }
    }

    @Test
    void tintModeTurnsOffsetsOffAndTheOffsetsToggleGatesTheCornerControls() throws Exception {
        // Frame 0: tint on turns offsets off and greys their toggle. Frame 1: the grey toggle
        // ignores the click, then tint off whitens it, still OFF. Frame 2: offsets on whitens
        // every corner control. Frame 3: offsets off greys them again.
        List<List<String>> frames = frames(play(dir, "key 75", TINT, "frame", OFFSETS, TINT, "frame",
            OFFSETS, "frame", OFFSETS, "frame"));

        assertEquals(1, count(frames.get(0), WHITE + " Texturepack crosshair: ON"));
        assertEquals(1, count(frames.get(0), GREY + " Enable offsets: OFF"));
        // 29 corner controls: four corners of label, X and Y labels and their - and +, and the reset.
        assertEquals(30, count(frames.get(0), GREY));
        assertEquals(1, count(frames.get(1), WHITE + " Enable offsets: OFF"));
        assertEquals(29, count(frames.get(1), GREY));
        assertEquals(1, count(frames.get(2), WHITE + " Enable offsets: ON"));
        assertEquals(0, count(frames.get(2), GREY));
        assertEquals(29, count(frames.get(3), GREY));
        JsonObject saved = savedConfig(dir);
        assertEquals(List.of(false, false), List.of(saved.get("tintTexturePackCrosshair").getAsBoolean(),
            saved.get("offsetsEnabled").getAsBoolean()));
    }

    @Test
    void plusAndMinusStepACornerBetweenMinusTenAndTenAndResetZeroesAll() throws Exception {
        assertEquals(1, count(frames(play(dir, openClickAndFrame(11, "click 90 228"))).get(0), "text 20 223 " + WHITE + " X: 10"));
        assertEquals(10, savedConfig(dir).get("topLeftOffsetX").getAsInt());

        // This run loads the saved 10, so twenty minus clicks reach -10 and the twenty-first stays
        // there.
        assertEquals(1, count(frames(play(dir, openClickAndFrame(21, "click 70 228"))).get(0), "text 20 223 " + WHITE + " X: -10"));
        assertEquals(-10, savedConfig(dir).get("topLeftOffsetX").getAsInt());

        List<String> reset = new ArrayList<>(List.of("key 75"));
        // Corner panel origins; +70 across with +20 or +38 down hits that panel's X or Y plus, as
        // 90, 228 did.
        for (int[] place : new int[][] {{20, 208}, {116, 208}, {20, 268}, {116, 268}}) {
            reset.add("click " + (place[0] + 70) + " " + (place[1] + 20));
            reset.add("click " + (place[0] + 70) + " " + (place[1] + 38));
        }
        reset.addAll(List.of("frame", RESET, "frame"));
        List<List<String>> frames = frames(play(dir, reset.toArray(String[]::new)));
        // Top left X steps from -10 to -9, the other seven from 0 to 1.
        assertEquals(7, count(frames.get(0), " X: 1") + count(frames.get(0), " Y: 1"));
        assertEquals(8, count(frames.get(1), " X: 0") + count(frames.get(1), " Y: 0"));
        savedConfig(dir).entrySet().stream().filter(e -> e.getKey().endsWith("OffsetX") || e.getKey().endsWith("OffsetY"))
            .forEach(e -> assertEquals(0, e.getValue().getAsInt(), e.getKey()));
    }

    @Test
    void cornerMarksShowOnAPlayerAndOnTheConfigScreenOnly() throws Exception {
        // Red to 0; then top left X +1, top right Y +1, bottom left X -1, bottom right Y -1.
        List<List<String>> frames = frames(play(dir, "look player", "frame",
            "key 75", "click 20 45", "click 90 228", "click 186 244", "click 70 288", "click 166 306", DONE, "frame",
            "key 75", OFFSETS, DONE, "frame",
            "look block", "frame", "look entity", "frame", "look nothing", "frame",
            "key 75", "frame", DONE, "look player", "key 256", "frame"));

        String cyan = "#FF00FFFF";
        // Frame 0 uses the defaults, gap 4 and arms of 3; frame 1 moves each corner by the one
        // offset set above; frame 2, with offsets off, draws them unmoved.
        assertEquals(corners(WHITE, 4, 3, NO_OFFSETS), filledPixels(frames.get(0)));
        assertEquals(corners(cyan, 4, 3, 1, 0, 0, 1, -1, 0, 0, -1), filledPixels(frames.get(1)));
        assertEquals(corners(cyan, 4, 3, NO_OFFSETS), filledPixels(frames.get(2)));
        // A block, a non-player entity or nothing gives no corners, while the config screen in
        // frame 6 shows them with nothing looked at.
        for (List<String> frame : frames.subList(3, 6)) {
            assertEquals(Set.of(), filledPixels(frame), frame.get(0));
        }
        assertEquals(corners(cyan, 4, 3, NO_OFFSETS), filledPixels(frames.get(6)));
        // Escape with no screen opens the game menu; with it open only its background is filled,
        // though a player is looked at.
        assertEquals("frame; screen: Game Menu", frames.get(7).get(0));
        assertEquals(List.of("fill 0 0 960 540 #80000000"), frames.get(7).stream().filter(l -> l.startsWith("fill")).toList());
        // The HUD draws before any screen, so the crosshair sprite is each frame's first drawn
        // line, untinted while tint mode is off.
        for (List<String> frame : frames) {
            assertEquals(VANILLA_CROSSHAIR, frame.get(1));
        }
    }

    @Test
    void tintModeTintsTheCrosshairOnAPlayerOrTheConfigScreenInsteadOfCorners() throws Exception {
        List<List<String>> frames = frames(play(dir, "key 75", TINT, "click 20 45", "frame", DONE,
            "look player", "frame", "look block", "frame"));

        String tinted = VANILLA_CROSSHAIR.replace(WHITE, "#FF00FFFF");
        List<String> sprites = new ArrayList<>();
        for (List<String> frame : frames) {
            assertEquals(0, count(frame, "fill "), frame.get(0));
            sprites.addAll(frame.stream().filter(line -> line.startsWith("sprite")).toList());
        }
        // One sprite a frame: cyan on the config screen and on a player, white on a block.
        assertEquals(List.of(tinted, tinted, VANILLA_CROSSHAIR), sprites);
    }

    @Test
    void savedValuesAreThereInTheNextRunAndAMissingEmptyOrBrokenFileGivesDefaults() throws Exception {
        // This run ends at end of input without Done, so red 0, size 1 and tint on are saved as
        // they change.
        play(dir, "key 75", "click 20 45", "click 20 133", TINT);
        List<String> next = frames(play(dir, "key 75", "frame")).get(0);
        assertEquals(3, count(next, " Red: 0") + count(next, " Size: 1") + count(next, " Texturepack crosshair: ON"));

        Path empty = Files.createDirectories(dir.resolve("empty/config"));
        Files.writeString(empty.resolve("bettercrosshairindicator.json"), "");
        Path broken = Files.createDirectories(dir.resolve("broken/config"));
        Files.writeString(broken.resolve("bettercrosshairindicator.json"), "{\"red\": 10,");
        for (Path run : List.of(Files.createDirectory(dir.resolve("missing")), empty.getParent(), broken.getParent())) {
            List<String> frame = frames(play(run, "key 75", "frame")).get(0);
            assertEquals(4, count(frame, " Red: 255") + count(frame, " Size: 4")
                + count(frame, " Texturepack crosshair: OFF") + count(frame, " Enable offsets: ON"), run.toString());
        }
    }
}
