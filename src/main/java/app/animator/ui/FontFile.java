package app.animator.ui;

import java.io.File;

/**
 * Pairs a font file on disk with the name shown in its list row.
 */
public final class FontFile {
    public File file;
    public String name;
}
