/*
 * Runs one control call on a sprite's ValueAnimator on whatever thread handles the posted
 * Runnable. Action 0 pauses, 1 resumes, 2 starts, and any other value ends.
 */
package animation;

public final class AnimatorAction
        implements Runnable {
    public final int action;
    public final SpriteAnimator sprite;

    public AnimatorAction(SpriteAnimator sprite, int action) {
        this.action = action;
        this.sprite = sprite;
    }

    public final void run() {
        switch (this.action) {
            case 0:
                this.sprite.animator.pause();
                break;
            case 1:
                this.sprite.animator.resume();
                break;
            case 2:
                this.sprite.animator.start();
                break;
            default:
                this.sprite.animator.end();
        }

    }
}
