// Stand-in for Minecraft's Identifier, written for this mod: a namespaced id such as minecraft:dirt.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    /** "ns:path", or "path" in the minecraft namespace; throws on a malformed id. */
    public static Identifier parse(String text) {
        Identifier id = tryParse(text);
        if (id == null) throw new IllegalArgumentException("Not a valid namespace:path id: " + text);
        return id;
    }

    /** As parse, but null for a malformed id. */
    public static Identifier tryParse(String text) {
        int colon = text.indexOf(':');
        Identifier id = colon < 0 ? withDefaultNamespace(text) : new Identifier(text.substring(0, colon), text.substring(colon + 1));
        // Empty parts fail here; Minecraft reads ":x" as minecraft:x.
        return id.namespace.matches("[a-z0-9_.-]+") && id.path.matches("[a-z0-9_./-]+") ? id : null;
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }
}
