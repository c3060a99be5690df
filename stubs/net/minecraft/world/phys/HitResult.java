package net.minecraft.world.phys;

// Stand-in for Minecraft's HitResult: what the player is looking at.
public class HitResult {
    private final Type type;

    public HitResult(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public enum Type { MISS, BLOCK, ENTITY }
}
