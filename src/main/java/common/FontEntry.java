package common;

/** A feature an API offers; the calls only pass arrays of them on. */
public final class FontEntry {
}
