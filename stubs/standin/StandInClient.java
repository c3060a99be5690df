/*
 * Time moves only with input here: each key line runs one end-of-tick event, where the game ticks
 * twenty times a second, and a frame is drawn only when a frame line asks.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stand-in for the game and its Fabric loader: starts the entrypoints that fabric.mod.json names,
 * applies the client mixins of its mixin configs the way this mod uses Mixin, then plays a
 * player's actions read from standard input, one a line.
 */
public final class StandInClient {
    private static final int ESCAPE = 256;
    private static final String USAGE =
        "usage: key <code> | click <x> <y> | look player|entity|block|nothing | frame";

    private final Minecraft minecraft = new Minecraft();
    private final Hud hud = new Hud(minecraft);
    private final Map<Class<?>, List<Class<?>>> mixinsByTarget = new HashMap<>();

    public static void main(String[] args) throws Exception {
        StandInClient client = new StandInClient();
        client.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            client.act(line.trim().split("\\s+"));
        }
    }

    private void load() throws Exception {
        JsonObject mod = readJson("fabric.mod.json");
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            JsonObject mixins = readJson(config.getAsString());
            // Only each config's client list is read; Fabric would also apply its mixins list.
            for (JsonElement name : mixins.getAsJsonArray("client")) {
                Class<?> mixin = Class.forName(mixins.get("package").getAsString() + "." + name.getAsString());
                mixinsByTarget.computeIfAbsent(mixinTarget(mixin), target -> new ArrayList<>()).add(mixin);
            }
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement main : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(main.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        for (JsonElement client : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(client.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
        for (KeyMapping key : KeyMappingHelper.mappings()) {
            System.out.println("key mapping " + key.getName() + " on key " + key.getKeyCode());
        }
    }

    private static JsonObject readJson(String resource) throws Exception {
        try (InputStream in = StandInClient.class.getClassLoader().getResourceAsStream(resource)) {
            return JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
        }
    }

    // @Mixin is kept in the class file only, so it is read from there.
    private static Class<?> mixinTarget(Class<?> mixin) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = mixin.getResourceAsStream(mixin.getSimpleName() + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            if (annotation.desc.equals(Type.getDescriptor(Mixin.class))) {
                List<?> targets = (List<?>) annotation.values.get(annotation.values.indexOf("value") + 1);
                // Only the first target class is used, though @Mixin may name several.
                return Class.forName(((Type) targets.get(0)).getClassName());
            }
        }
        throw new IllegalStateException(mixin + " has no @Mixin target");
    }

    private void act(String[] words) throws Exception {
        try {
            switch (words[0] + "/" + (words.length - 1)) {
                case "key/1" -> pressKey(Integer.parseInt(words[1]));
                case "click/2" -> click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                case "look/1" -> look(words[1]);
                case "frame/0" -> frame();
                default -> System.out.println(USAGE);
            }
        } catch (NumberFormatException e) {
            System.out.println(USAGE);
        }
    }

    private void pressKey(int keyCode) {
        Screen screen = minecraft.gui.screen();
        // While a screen is open only Escape acts here; the game would pass other keys to the
        // screen.
        if (screen != null) {
            if (keyCode == ESCAPE) {
                screen.onClose();
            }
        } else if (keyCode == ESCAPE) {
            minecraft.gui.setScreen(new Screen(Component.literal("Game Menu")) {});
        } else {
            KeyMappingHelper.mappings().stream().filter(key -> key.getKeyCode() == keyCode).forEach(KeyMapping::click);
        }
        ClientTickEvents.END_CLIENT_TICK.invoke(minecraft);
        System.out.println("key " + keyCode + "; screen: " + screenName());
    }

    private void click(int x, int y) {
        Screen screen = minecraft.gui.screen();
        AbstractWidget widget = screen == null ? null : screen.mouseClicked(x, y);
        System.out.println(widget == null ? "click " + x + " " + y + ": nothing there"
            : "click " + x + " " + y + ": " + widget.getMessage().getString() + "; screen: " + screenName());
    }

    private void look(String at) {
        HitResult hit = switch (at) {
            case "player" -> new EntityHitResult(new Player());
            case "entity" -> new EntityHitResult(new Entity());
            case "block" -> new HitResult(HitResult.Type.BLOCK);
            case "nothing" -> new HitResult(HitResult.Type.MISS);
            default -> null;
        };
        if (hit == null) {
            System.out.println(USAGE);
            return;
        }
        minecraft.hitResult = hit;
        System.out.println("looking at " + at);
    }

    private void frame() throws Exception {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        callWithMixins(hud, "extractCrosshair", graphics, new DeltaTracker());
        if (minecraft.gui.screen() != null) {
            minecraft.gui.screen().extractRenderState(graphics, 0, 0, 0f);
        }
        System.out.println("frame; screen: " + screenName());
        graphics.drawn().forEach(System.out::println);
    }

    private String screenName() {
        return minecraft.gui.screen() == null ? "none" : minecraft.gui.screen().getTitle().getString();
    }

    // Runs the target's method with its mixins' HEAD and TAIL injections; a cancel at HEAD skips the rest.
    private void callWithMixins(Object target, String method, Object... args) throws Exception {
        CallbackInfo head = new CallbackInfo(method, true);
        inject(target, method, "HEAD", head, args);
        if (head.isCancelled()) {
            return;
        }
        for (Method body : target.getClass().getMethods()) {
            if (body.getName().equals(method)) {
                body.invoke(target, args);
            }
        }
        inject(target, method, "TAIL", new CallbackInfo(method, false), args);
    }

    private void inject(Object target, String method, String at, CallbackInfo ci, Object[] args) throws Exception {
        for (Class<?> mixinClass : mixinsByTarget.getOrDefault(target.getClass(), List.of())) {
            // A new mixin object is made for each call, with @Shadow fields copied into it, so a
            // handler's writes to them stay on that copy; Mixin merges the handler into the target
            // class instead.
            Object mixin = mixinClass.getConstructor().newInstance();
            for (Field shadow : mixinClass.getDeclaredFields()) {
                if (shadow.isAnnotationPresent(Shadow.class)) {
                    Field source = target.getClass().getDeclaredField(shadow.getName());
                    source.setAccessible(true);
                    shadow.setAccessible(true);
                    shadow.set(mixin, source.get(target));
                }
            }
            for (Method handler : mixinClass.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                // Only the first @At is read and only HEAD and TAIL run, of the many points Mixin
                // offers.
                if (inject != null && List.of(inject.method()).contains(method) && inject.at()[0].value().equals(at)) {
                    Object[] handlerArgs = Arrays.copyOf(args, args.length + 1);
                    handlerArgs[args.length] = ci;
                    handler.setAccessible(true);
                    handler.invoke(mixin, handlerArgs);
                    if (ci.isCancelled()) {
                        return;
                    }
                }
            }
        }
    }
}
