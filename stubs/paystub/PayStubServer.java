package paystub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import network.BaseRequest;

/**
 * Stands in for the payment SDK's own server (not to be had here): a small HTTP server on
 * 127.0.0.1 (port 0) that does the server's work with the data in paystub.json beside it.
 *
 * Use: {@code PayStubServer server = PayStubServer.start();} (it points BaseRequest.server, the
 * SDK's one server setting, at itself); {@code server.stop();} at the end.
 * Requests are POSTs of form params (the log upload's body is Base64 of the form); routes go by the
 * path's end, so the release and sandbox bases both reach them:
 * - .../config: the pay config, {@link #config()} (change it to test other configs).
 * - .../pay_list (group): {"status":1,"data":Base64 of {"lazy_load":{group:list}}} from "lists".
 * - .../card/list (phone_number): {"status":1,"data":Base64 of the card array} from "cards".
 * - .../card/delete (phone_number, card_id): removes the card; status 0 when there is none.
 * - .../order (m_order_id, uid, mid, pay_amount, pay_type, need_upi_link): places an order, see
 *   {@link Order}; status 2 (an order error) for a bad amount, 0 when a field is missing. The answer
 *   carries the web/IPU keys and the MTP keys, with jump_url = {@link #payPage(String)}.
 * - .../tran_param (order_id): {"status":1,"tran_status":1 pending|2 paid|3 failed,"res_msg":...}.
 * - .../report (log_data, log_id, request_time): keeps the upload, see {@link #events()}.
 * - GET /pay/ID shows the pay page; /pay/ID/paid and /pay/ID/failed mark the order, as
 *   {@link #pay(String, boolean)} does.
 * {@link #failing} holds route names ("config", "pay_list", "order", ...) answered with HTTP 500;
 * {@link #dropping} holds route names whose answer breaks off after its headers (a dropped connection).
 */
public class PayStubServer {
    public static final int PENDING = 1, PAID = 2, FAILED = 3;

    /** A placed order: its id, the params it was placed with and its status. */
    public static class Order {
        public final String orderId;
        public final Map<String, String> params;
        public volatile int status = PENDING;

        Order(String orderId, Map<String, String> params) {
            this.orderId = orderId;
            this.params = params;
        }
    }

    public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<>());
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    public final Set<String> dropping = ConcurrentHashMap.newKeySet();
    private final JsonObject data;
    private final HttpServer http;
    private final AtomicInteger ids = new AtomicInteger(1000);

    private PayStubServer(JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static PayStubServer start() throws IOException {
        File file = new File("stubs/paystub/paystub.json");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        PayStubServer server = new PayStubServer(JsonParser.parseString(text).getAsJsonObject());
        BaseRequest.server = server.url();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The pay config it serves. */
    public JsonObject config() {
        return data.getAsJsonObject("config");
    }

    public String payPage(String orderId) {
        return url() + "/pay/" + orderId;
    }

    public Order lastOrder() {
        synchronized (orders) {
            Order last = null;
            for (Order o : orders.values()) {
                last = o;
            }
            return last;
        }
    }

    /** Marks an order paid or failed, as its pay page does. */
    public void pay(String orderId, boolean paid) {
        Order order = orders.get(orderId);
        if (order != null) {
            order.status = paid ? PAID : FAILED;
        }
    }

    /** The uploaded log events, each as the JSON it was sent as. */
    public List<JsonObject> events() {
        List<JsonObject> list = new ArrayList<>();
        synchronized (uploads) {
            for (Map<String, String> upload : uploads) {
                list.add(JsonParser.parseString(upload.get("log_data")).getAsJsonObject());
            }
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/pay/")) {
                String[] parts = path.split("/");
                if (parts.length > 3) {
                    pay(parts[2], "paid".equals(parts[3]));
                    send(ex, 200, "text/html", "<html><body>" + parts[3] + "</body></html>");
                } else {
                    send(ex, 200, "text/html", "<html><body><a href=\"" + path + "/paid\">Pay</a> <a href=\""
                            + path + "/failed\">Fail</a></body></html>");
                }
                return;
            }
            String route = path.substring(path.lastIndexOf('/') + 1);
            if (path.endsWith("/card/list") || path.endsWith("/card/delete")) {
                route = "card_" + route;
            }
            if (failing.contains(route)) {
                send(ex, 500, "text/plain", "failing");
                return;
            }
            if (dropping.contains(route)) {
                ex.sendResponseHeaders(200, 0);
                throw new IOException("dropped");
            }
            Map<String, String> p = params(read(ex.getRequestBody()));
            JsonObject answer;
            switch (route) {
                case "config":
                    answer = config();
                    break;
                case "pay_list":
                    answer = payList(p.get("group"));
                    break;
                case "card_list":
                    answer = cards(p.get("phone_number"));
                    break;
                case "card_delete":
                    answer = deleteCard(p.get("phone_number"), p.get("card_id"));
                    break;
                case "order":
                    answer = order(p);
                    break;
                case "tran_param":
                    answer = status(p.get("order_id"));
                    break;
                case "report":
                    uploads.add(p);
                    answer = new JsonObject();
                    answer.addProperty("status", p.containsKey("log_data") ? 1 : 0);
                    break;
                default:
                    send(ex, 404, "text/plain", "no route " + path);
                    return;
            }
            send(ex, 200, "application/json", answer.toString());
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private JsonObject payList(String group) {
        JsonElement list = data.getAsJsonObject("lists").get(group);
        if (list == null) {
            return answer(0, "no list " + group);
        }
        JsonObject lazy = new JsonObject();
        lazy.add(group, list);
        JsonObject inner = new JsonObject();
        inner.add("lazy_load", lazy);
        JsonObject answer = answer(1, null);
        answer.addProperty("data", encode(inner.toString()));
        return answer;
    }

    private JsonObject cards(String phone) {
        JsonElement cards = data.getAsJsonObject("cards").get(phone);
        JsonObject answer = answer(1, null);
        answer.addProperty("data", encode(cards == null ? "[]" : cards.toString()));
        return answer;
    }

    private JsonObject deleteCard(String phone, String cardId) {
        JsonElement cards = data.getAsJsonObject("cards").get(phone);
        if (cards != null) {
            JsonArray array = cards.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).getAsJsonObject().get("card_id").getAsString().equals(cardId)) {
                    array.remove(i);
                    return answer(1, null);
                }
            }
        }
        return answer(0, "no card " + cardId);
    }

    private JsonObject order(Map<String, String> p) {
        for (String key : new String[]{"m_order_id", "uid", "mid", "pay_amount"}) {
            if (p.get(key) == null || p.get(key).isEmpty()) {
                return answer(0, key + " is missing");
            }
        }
        try {
            if (Double.parseDouble(p.get("pay_amount")) <= 0) {
                return answer(2, "the amount must be above 0");
            }
        } catch (NumberFormatException e) {
            return answer(2, "the amount is not a number");
        }
        String id = "P" + ids.incrementAndGet();
        orders.put(id, new Order(id, p));
        JsonObject a = answer(1, "ok");
        a.addProperty("order_id", id);
        a.addProperty("p_order_id", "PG" + id);
        a.addProperty("m_order_id", p.get("m_order_id"));
        a.addProperty("mid", p.get("mid"));
        a.addProperty("uid", p.get("uid"));
        a.addProperty("pay_amount", p.get("pay_amount"));
        a.addProperty("jump_url", payPage(id));
        a.addProperty("sdk_type", p.get("pay_type"));
        a.addProperty("deepLink", "upi://pay?pa=stub@upi&pn=Stub&tr=" + id + "&am=" + p.get("pay_amount") + "&cu=INR");
        a.addProperty("ORDER_ID", id);
        a.addProperty("CUST_ID", p.get("uid"));
        a.addProperty("MID", p.get("mid"));
        a.addProperty("TXN_AMOUNT", p.get("pay_amount"));
        a.addProperty("CALLBACK_URL", p.get("callback_url"));
        a.addProperty("CHECKSUMHASH", p.get("checksum"));
        a.addProperty("MOBILE_NO", p.get("phone_number"));
        a.addProperty("CHANNEL_ID", "WAP");
        a.addProperty("INDUSTRY_TYPE_ID", "Retail");
        a.addProperty("WEBSITE", "WEBSTAGING");
        a.addProperty("TOKEN", "T" + id);
        if (!"1".equals(p.get("need_upi_link")) && "mtp".equals(p.get("pay_type"))) {
            a.remove("deepLink");
        }
        return a;
    }

    private JsonObject status(String orderId) {
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null) {
            return answer(0, "no order " + orderId);
        }
        JsonObject a = answer(1, null);
        a.addProperty("tran_status", order.status);
        a.addProperty("res_msg", order.status == PAID ? "paid" : order.status == FAILED ? "payment failed" : "pending");
        return a;
    }

    private static JsonObject answer(int status, String msg) {
        JsonObject a = new JsonObject();
        a.addProperty("status", status);
        if (msg != null) {
            a.addProperty("msg", msg);
        }
        return a;
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Form params, or Base64 of form params (the log upload). */
    static Map<String, String> params(String body) throws UnsupportedEncodingException {
        if (body.trim().matches("[A-Za-z0-9+/]+={0,2}")) {
            body = new String(Base64.getDecoder().decode(body.trim()), StandardCharsets.UTF_8);
        }
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
