package com.mojang.blaze3d.platform;

// Stand-in for Minecraft's InputConstants: only the key type the mod names.
public final class InputConstants {
    public enum Type { KEYBOARD }
}
