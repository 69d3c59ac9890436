package common;

/** A named, versioned feature an API offers. */
public final class FontEntry {
    public final String name;
    public final long version;

    public FontEntry(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
