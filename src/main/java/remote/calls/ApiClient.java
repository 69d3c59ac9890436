package remote.calls;

import java.util.HashMap;
import java.util.Map;

import app.session.SelectionHost;

/** A connected API client: the host the calls run on and the listeners registered with it. */
public final class ApiClient {
    public final SelectionHost selectionHost;
    public final Map registrations = new HashMap();

    public ApiClient(SelectionHost selectionHost) {
        this.selectionHost = selectionHost;
    }
}
