/*
 * Plain holder; both fields start null and are set from outside.
 */
package app.animator.ui;

import java.io.File;

/**
 * Pairs an animation file on disk with the name shown in its list row.
 */
public final class AnimatorFile {
    public File file;
    public String name;
}
