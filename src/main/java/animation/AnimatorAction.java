package animation;

/**
 * Runs one animator command on the thread it was posted to: 0 pauses, 1 resumes, 2 starts, and any
 * other value ends.
 */
public final class AnimatorAction
        implements Runnable {
    public final int action;
    public final SpriteAnimator animator;

    public AnimatorAction(SpriteAnimator animator, int action) {
        this.action = action;
        this.animator = animator;
    }

    public final void run() {
        switch (this.action) {
            case 0:
                this.animator.animator.pause();
                break;
            case 1:
                this.animator.animator.resume();
                break;
            case 2:
                this.animator.animator.start();
                System.currentTimeMillis();
                break;
            default:
                this.animator.animator.end();
        }

    }
}
