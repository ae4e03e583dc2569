/*
 * A plain mutable holder that BaseRequest reads in execute; base and path pick the first non-null
 * of their alias fields.
 */
package network;

import java.util.Map;

/**
 * What a request sends: the base (baseUrl, url and host are names of the same thing), the path
 * (or mode), the user, the form params, the response class and the callback.
 */
public class RequestParams<T> {
    public String baseUrl;
    public String url;
    public String host;
    public String path;
    public String mode;
    public String uid;
    public ResponseCallback callback;
    public Map<String, String> params;
    public Class<?> responseClass;

    String base() {
        // baseUrl wins over url and url over host; with only url set to /sandbox/api the result is
        // /sandbox/api, and with all three null it is null.
        return baseUrl != null ? baseUrl : url != null ? url : host;
    }

    String path() {
        // path wins over mode.
        return path != null ? path : mode;
    }
}
