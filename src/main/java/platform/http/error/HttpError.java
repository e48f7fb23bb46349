package platform.http.error;

/**
 * Why a request failed: the HTTP status (or -1 when no answer came) and the server's message.
 */
public class HttpError {
    public final int code;
    public final String message;

    public HttpError(final int code, final String message) {
        this.code = code;
        this.message = message;
    }
}
