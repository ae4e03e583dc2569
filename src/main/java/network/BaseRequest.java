/*
 * Each request object sends once. execute builds the URL from server and the params' base and
 * path, form-encodes the params, passes them through encodeParams and posts them with OkHttp on a
 * shared pool of daemon threads. parseResponse stores the answer's status in requestStatus while
 * Gson maps the body, and deliver posts the result or the error to the main thread. Subclasses
 * change the body through encodeParams and the parsing through parseResponse.
 */
package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import util.Logger;

/**
 * A POST of the params (form-encoded, sorted, then encodeParams) to server + base + path. The
 * answer is parsed off the main thread and handed to the callback on the main thread.
 * The base URLs and paths below are relative: {@link #server} is the one setting that says where
 * the SDK's server is.
 */
public class BaseRequest {
    public static final Logger.LogTag LOG = new Logger.LogTag("BaseRequest");

    /** The SDK server's address (scheme, host, port); the stand-in server sets it to itself. */
    public static volatile String server = "http://localhost:8080";

    public static final String RELEASE_BASE_URL = "/api";
    public static final String DEBUG_BASE_URL = "/sandbox/api";
    public static final String RELEASE_LIST_BASE_URL = "/list";
    public static final String DEBUG_LIST_BASE_URL = "/sandbox/list";
    public static final String RELEASE_LOG_BASE_URL = "/log";
    public static final String DEBUG_LOG_BASE_URL = "/sandbox/log";
    /**
     * The names from here on are aliases of the paths above: RELEASE_URL, ODR_URL and HOST all
     * equal "/api", and ODR_MODE equals ODR_PATH.
     */
    public static final String RELEASE_URL = RELEASE_BASE_URL;
    public static final String DEBUG_URL = DEBUG_BASE_URL;
    public static final String ODR_URL = RELEASE_BASE_URL;
    public static final String DEBUG_ODR_URL = DEBUG_BASE_URL;
    public static final String HOST = RELEASE_BASE_URL;
    public static final String ODR_PATH = "/order";
    public static final String DEBUG_ODR_PATH = "/sandbox/order";
    public static final String ODR_MODE = ODR_PATH;
    public static final String CONFIG_PATH = "/config";
    public static final String PAY_LIST_PATH = "/pay_list";
    public static final String CARD_LIST_PATH = "/card/list";
    public static final String DELETE_CARD_PATH = "/card/delete";
    public static final String SEND_TRAN_PARAM_PATH = "/tran_param";
    public static final String LOG_REPORT_PATH = "/report";

    /**
     * One client for every request; its dispatcher runs calls on a cached pool of daemon threads
     * named pay-request, so idle threads end and pending calls do not keep the process alive.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .dispatcher(new Dispatcher(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "pay-request");
                thread.setDaemon(true);
                return thread;
            }))).build();
    /**
     * Carries callbacks from OkHttp's threads to the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;
    protected final RequestParams requestParams;
    protected final String method;
    protected int requestStatus;
    protected Gson gson = new Gson();

    public BaseRequest(Context context, RequestParams requestParams, String method) {
        this.context = context;
        this.requestParams = requestParams;
        this.method = method;
    }

    /** Parses the body into the response class and keeps the answer's status. */
    public Object parseResponse(String response, Class clazz) {
        try {
            // The status is read with org.json apart from Gson, so requestStatus is set even when
            // the class has no status field; a body that is not a JSON object sets 0.
            requestStatus = new JSONObject(response).optInt("status");
        } catch (Exception e) {
            requestStatus = 0;
        }
        // Gson exceptions leave this method, and execute turns them into a null response.
        return gson.fromJson(response, clazz);
    }

    /** The body sent for the form-encoded params; requests that encrypt override it. */
    public String encodeParams(String params) {
        return params;
    }

    public void execute() {
        final ResponseCallback callback = requestParams.callback;
        String url = server + requestParams.base() + requestParams.path();
        String body;
        try {
            // Encoding runs on the caller's thread; if it throws, the error still goes through
            // deliver to the main thread and no call is made.
            body = encodeParams(formOf(requestParams.params));
        } catch (Exception e) {
            deliver(callback, null, e);
            return;
        }
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body == null ? "" : body));
        // The user id travels in a uid header, not in the form, and only when it is set.
        if (requestParams.uid != null) {
            builder.header("uid", requestParams.uid);
        }
        Logger.debug(LOG, method + " -> " + url);
        // enqueue returns at once, and both methods below run on a pay-request thread.
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx code becomes a failure with the code in its message, and the body
                    // is not read.
                    if (!response.isSuccessful()) {
                        deliver(callback, null, new IOException("http " + response.code()));
                        return;
                    }
                    // A body that does not parse still counts as success with a null response, so
                    // callbacks must check for null; only an error while reading the body counts
                    // as failure.
                    String text = response.body().string();
                    Object parsed;
                    try {
                        parsed = parseResponse(text, requestParams.responseClass);
                    } catch (Exception e) {
                        parsed = null;
                    }
                    deliver(callback, parsed, null);
                } catch (Exception e) {
                    deliver(callback, null, e);
                } finally {
                    // The response is closed on every path, including after a failure was
                    // delivered.
                    response.close();
                }
            }
        });
    }

    private void deliver(final ResponseCallback callback, final Object parsed, final Exception error) {
        // With no callback the result is dropped and nothing is posted.
        if (callback == null) {
            return;
        }
        MAIN.post(() -> {
            if (error != null) {
                callback.onFailure(error, BaseRequest.this);
            } else {
                // deliver always passes false for fromCache and gives the request object itself as
                // the second argument, so a callback can tell which request answered.
                callback.onSuccess(parsed, BaseRequest.this, false);
            }
        });
    }

    /**
     * Joins the entries in the map's iteration order, so a TreeMap gives sorted keys. Null values
     * are skipped and keys and values are URL-encoded as UTF-8, so {a=1, b=x y, c=null} gives
     * a=1&b=x+y.
     */
    static String formOf(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                // The separator goes before every written entry but the first, so a skipped null
                // at the start leaves no leading ampersand.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
