/*
 * Two callbacks: progress updates through onProgress, then completion through onFinished.
 */
package app.session;

public interface ProgressListener {
    void onProgress(int progress);
    void onFinished();
}
