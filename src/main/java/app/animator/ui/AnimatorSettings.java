package app.animator.ui;

public final class AnimatorSettings {
    public int maxAngle;
    public int maxValue;
    public int offset;
    public int packedRange;
    public int size;

    public AnimatorSettings(int size, int offset, int high, int low) {
        this.size = size;
        this.offset = offset;
        // Packs two values into one int: high 2 and low 5 give 131077.
        this.packedRange = (high << 16) | low;
        this.maxAngle = 360;
        this.maxValue = 100;
    }

    public AnimatorSettings() {
    }
}
