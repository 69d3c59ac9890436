package data;

/** How a call is made: whether missing features resolve themselves, the features, and the delegate that does it. */
public final class RegistrationMethod {
    public final boolean autoResolve;
    public final Object features;
    public final Object delegate;

    public RegistrationMethod(boolean autoResolve, Object features, Object delegate) {
        this.autoResolve = autoResolve;
        this.features = features;
        this.delegate = delegate;
    }
}
