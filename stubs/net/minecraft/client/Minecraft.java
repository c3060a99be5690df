package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.world.phys.HitResult;

// Stand-in for Minecraft's game object: the GUI with its open screen, the font and what the player looks at.
public class Minecraft {
    // A 1920 by 1080 window at GUI scale 2.
    public static final int GUI_WIDTH = 960;
    public static final int GUI_HEIGHT = 540;

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public HitResult hitResult;
}
