package callbacks;

/** Holds the callback that navigation events are posted to. */
public final class CallbackHolder {
    public final EventCallback callback;

    public CallbackHolder(EventCallback callback) {
        this.callback = callback;
    }
}
