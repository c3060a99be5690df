package net.minecraft.resources;

// Stand-in for Minecraft's Identifier: a namespace and a path, shown as namespace:path.
public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // There is no character check here; Minecraft throws on an invalid namespace or path.
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
