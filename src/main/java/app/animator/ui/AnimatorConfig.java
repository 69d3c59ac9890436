/*
 * Keeps one animation's settings and keyframes and loads and saves them as text files. It also
 * converts each keyframe between the editor's packed ints and the comma line that
 * SpriteAnimator.init reads. load and save both go through directory(). save writes the header
 * from the fields and the keyframes through createPath and toLine, and parseKeyframe with
 * axisValue undoes toLine.
 */
package app.animator.ui;

import android.content.Context;

import com.talbevo.x_myname_free.App;

import app.util.BitmapUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * One file of the private "animator" folder. Lines 0 to 5: name, duration in 0.5 s steps (1..60),
 * interpolator 0..7, copies (1..30), mode (1 = a single copy) and two-way (true/false). Each later
 * line is a keyframe as SpriteAnimator.init reads it: "t,x,y,scale,rotX,rotY,rotZ".
 */
public final class AnimatorConfig {
    public String name = "";
    /**
     * 6 steps of 0.5 s make 3 s.
     */
    public int duration = 6;
    public int easing;
    public int copies = 1;
    public int mode;
    public boolean twoWay;
    // The editor's keyframes; a new animation stands still in the middle.
    public ArrayList<KeyframeSettings> keyframes = new ArrayList<>();

    public AnimatorConfig() {
        keyframes.add(parseKeyframe("0,0.5,0.5,1,0,0,0"));
        keyframes.add(parseKeyframe("1,0.5,0.5,1,0,0,0"));
    }

    /**
     * getDir creates the folder when it is missing.
     */
    public static File directory() {
        return App.instance.getApplicationContext().getDir("animator", Context.MODE_PRIVATE);
    }

    public void load(String fileName) {
        // A file with fewer than six lines throws ArrayIndexOutOfBoundsException, and a header
        // that is not a number throws NumberFormatException.
        String[] lines = BitmapUtils.readFileText(new File(directory(), fileName)).split("\\n");
        name = lines[0];
        duration = Integer.parseInt(lines[1]);
        easing = Integer.parseInt(lines[2]);
        copies = Integer.parseInt(lines[3]);
        mode = Integer.parseInt(lines[4]);
        twoWay = Boolean.parseBoolean(lines[5]);
        keyframes = new ArrayList<>();
        // The loaded keyframes replace the list; blank lines are skipped.
        for (int i = 6; i < lines.length; i++) {
            if (!lines[i].isEmpty()) keyframes.add(parseKeyframe(lines[i]));
        }
    }

    /** Writes a new user file "usr" + time and returns its name. */
    public String save(String newName) {
        name = newName;
        StringBuilder text = new StringBuilder(name + "\n" + duration + "\n" + easing + "\n" + copies + "\n" + mode + "\n" + twoWay);
        for (String line : createPath()) text.append("\n").append(line);
        // The name comes from the clock in milliseconds, so each save normally gets a new file
        // rather than replacing the one that was loaded.
        String fileName = "usr" + System.currentTimeMillis();
        BitmapUtils.writeTextFile(new File(directory(), fileName), text.toString());
        return fileName;
    }

    /** The keyframe lines for SpriteAnimator.init. */
    public String[] createPath() {
        String[] lines = new String[keyframes.size()];
        for (int i = 0; i < lines.length; i++) lines[i] = toLine(keyframes.get(i));
        return lines;
    }

    /**
     * x and y: type 0 absolute value/100, type 1 relative (value-50)/100 with its sign, type 2 "*"
     * random. Rotation value-360 degrees about x for type 2 (fade: tips away), y for type 0 (back and
     * forth) or z for type 1 (full turn). Time and scale are value/100.
     */
    public static String toLine(KeyframeSettings k) {
        int degrees = (k.rotation & 0xFFFF) - 360;
        int type = k.rotation >> 16;
        // Example: time 50, x 50 type 0, y 70 type 1, scale 100 and rotation 450 type 1 give
        // "0.5,0.5,+0.2,1.0,0,0,90".
        return k.time / 100f + "," + axis(k.x) + "," + axis(k.y) + "," + k.scale / 100f + ","
                + (type == 2 ? degrees : 0) + "," + (type == 0 ? degrees : 0) + "," + (type == 1 ? degrees : 0);
    }

    static String axis(int packed) {
        int value = packed & 0xFFFF;
        switch (packed >> 16) {
            case 1:
                // Below 50 the number already carries its minus sign. At 50 it writes "+0.0", so
                // it still reads back as relative.
                return (value < 50 ? "" : "+") + (value - 50) / 100f;
            case 2:
                return "*";
            default:
                return String.valueOf(value / 100f);
        }
    }

    /** Reverse of toLine; a rotation of 0 reads back as type 0, a random x or y as value 50. */
    public static KeyframeSettings parseKeyframe(String line) {
        String[] f = line.split(",");
        KeyframeSettings k = new KeyframeSettings();
        k.time = Math.round(Float.parseFloat(f[0]) * 100);
        k.x = axisValue(f[1]);
        k.y = axisValue(f[2]);
        k.scale = Math.round(Float.parseFloat(f[3]) * 100);
        float rx = Float.parseFloat(f[4]), rz = Float.parseFloat(f[6]);
        // In lines that toLine writes only one of the three angles is non-zero, so their sum is
        // that angle. x wins over z, and otherwise y is assumed.
        int type = rx != 0 ? 2 : rz != 0 ? 1 : 0;
        k.rotation = (type << 16) | (Math.round(rx + Float.parseFloat(f[5]) + rz) + 360);
        return k;
    }

    static int axisValue(String text) {
        if ("*".equals(text)) return (2 << 16) | 50;
        int value = Math.round(Float.parseFloat(text) * 100);
        // A leading sign marks a relative value: "+0.2" gives value 70 of type 1, and "-0.2" gives
        // value 30.
        return text.startsWith("+") || text.startsWith("-") ? (1 << 16) | (value + 50) : value;
    }
}
