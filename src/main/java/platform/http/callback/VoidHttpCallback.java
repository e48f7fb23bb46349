package platform.http.callback;

/**
 * For requests whose answer carries nothing the caller reads.
 */
public abstract class VoidHttpCallback extends HttpCallback<Void> {

    public abstract void onSuccess();

    @Override
    public final void onSuccess(Void data) {
        onSuccess();
    }
}
