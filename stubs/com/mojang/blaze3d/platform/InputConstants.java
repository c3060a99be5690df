package com.mojang.blaze3d.platform;

// Stand-in for Minecraft's InputConstants: only the key type and the key code the mod names.
public final class InputConstants {
    public static final int KEY_K = 75;

    public enum Type { KEYBOARD }
}
