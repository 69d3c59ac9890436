package auth.signin;

/** A request for a service from the service broker. */
public final class ServiceRequest {
    public final int version;
    public final int serviceId;
    public final String callingPackage;

    public ServiceRequest(int version, int serviceId, String callingPackage) {
        this.version = version;
        this.serviceId = serviceId;
        this.callingPackage = callingPackage;
    }
}
