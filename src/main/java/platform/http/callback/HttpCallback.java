package platform.http.callback;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import platform.http.error.HttpError;

/**
 * Receives one request's result on the main thread. The body is parsed into the subclass's own
 * type argument, so new HttpCallback&lt;EssenceResponse&gt;() {...} gets an EssenceResponse.
 * onFinish runs after onSuccess or onFailure.
 */
public abstract class HttpCallback<T> {

    public abstract void onSuccess(T data);

    protected void onFailure(HttpError error) {
    }

    public void onFinish() {
    }

    /**
     * A null error means the body is the answer; a body that does not parse is a failure too.
     */
    @SuppressWarnings("unchecked")
    public final void onResponse(final String body, final HttpError error) {
        try {
            if (error != null) {
                onFailure(error);
                return;
            }
            T data;
            try {
                Type type = getClass().getGenericSuperclass();
                data = type instanceof ParameterizedType
                        ? (T) JSON.parseObject(body, ((ParameterizedType) type).getActualTypeArguments()[0])
                        : null;
            } catch (RuntimeException e) {
                onFailure(new HttpError(-1, e.toString()));
                return;
            }
            onSuccess(data);
        } finally {
            onFinish();
        }
    }
}
