package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

// Stand-in for Minecraft's EntityHitResult: the player is looking at this entity.
public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity) {
        super(Type.ENTITY);
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
