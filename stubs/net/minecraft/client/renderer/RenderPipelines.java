package net.minecraft.client.renderer;

// Stand-in for Minecraft's render pipelines: only the name of the one the mod passes.
public final class RenderPipelines {
    /**
     * This is a string here; Minecraft's is a RenderPipeline.
     */
    public static final String GUI_TEXTURED = "gui_textured";
}
