/*
 * BaseRequest passes itself as request and false as fromCache, and calls at most one of the two
 * methods for each execute.
 */
package network;

/**
 * The answer of a request, on the main thread: the parsed response (null when the body does not
 * parse) and the request, or the failure.
 */
public interface ResponseCallback {
    void onSuccess(Object response, Object request, boolean fromCache);

    void onFailure(Exception e, Object request);
}
