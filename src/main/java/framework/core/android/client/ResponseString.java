package framework.core.android.client;

/**
 * Raw response body as received from the server.
 */
public class ResponseString implements ResponseObject {

    private final String data;

    public ResponseString(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return data;
    }
}
