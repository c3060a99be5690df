package net.minecraft.client;

// Stand-in for Minecraft's DeltaTracker: the mod only passes it along.
public class DeltaTracker {
}
