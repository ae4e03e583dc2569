package webhosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the web kit's hosts (resource manifest and zip, share scene config, share pages), on loopback.
 * It serves the files under files/ beside this class (stubs/webhosts/files):
 * GET /res/resfile.zip is files/res/ zipped at start; GET /update/get_scene_config?pkg=... is scene_config.json;
 * any other GET /a/b is files/a/b, or files/a/b.html. In a served text "{base}" becomes this server's address and
 * "{md5}" and "{lasttime}" the zip's MD5 and time. The kit's hosts are set to {@link #base()} through JsRemoteConfig.
 */
public class WebKitHosts {
    private final File dir = new File("stubs/webhosts/files");
    private final HttpServer server;
    private final byte[] zip;
    private final String md5;
    /** The zip's time (its build at start), served as the manifest's "lasttime". */
    public final long lastTime = System.currentTimeMillis();
    /** The paths asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public WebKitHosts() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            File res = new File(dir, "res");
            for (File f : Files.walk(res.toPath()).map(p -> p.toFile()).filter(File::isFile).sorted().toArray(File[]::new)) {
                out.putNextEntry(new ZipEntry(res.toPath().relativize(f.toPath()).toString()));
                out.write(Files.readAllBytes(f.toPath()));
                out.closeEntry();
            }
        }
        zip = bytes.toByteArray();
        md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        requests.add(path);
        byte[] body = null;
        String type = "text/html";
        if (path.equals("/res/resfile.zip")) {
            body = zip;
            type = "application/zip";
        } else if (path.equals("/update/get_scene_config")) {
            if (query != null && query.matches("(.*&)?pkg=[^&]+.*")) body = text(new File(dir, "scene_config.json"));
            type = "application/json";
        } else {
            File file = new File(dir, path);
            if (!file.isFile()) file = new File(dir, path + ".html");
            if (file.isFile()) body = text(file);
            if (path.endsWith(".json")) type = "application/json";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    private byte[] text(File file) throws IOException {
        String s = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return s.replace("{base}", base()).replace("{md5}", md5).replace("{lasttime}", String.valueOf(lastTime)).getBytes(StandardCharsets.UTF_8);
    }
}
