// Stand-in for the app's server, which cannot be had: one small HTTPS server (the JDK's
// com.sun.net.httpserver) on 127.0.0.1, port -Dstub.port (default 443), with a plain HTTP twin on
// -Dstub.plainport (default 80) for the images and pages its data links to. The host names the app
// uses lead here through stubs/hosts (-Djdk.net.hosts.file); the certificate for them is the
// stand-in's own (stub.p12 beside seed.json, password "stubserver"), which every JVM that runs the
// app trusts through -Djavax.net.ssl.trustStore. The API, uploads and the update package are
// answered over TLS only, as a server that takes no cleartext; a plain request for them gets 403.
//   api.appservice.example   POST /AboutXxx.app/<call> with a JSON body -> Api (state in Store)
//   res.appsite.example      /img/*.png (made on the fly), /h5_page/*.html, /article/<id>.html, /res/<id>.<ext>
//   res.cdn-host.example     PUT/POST and GET of uploaded avatars under /FaceImg/...
//   downloads.example        /package/app-release.apk (the update package)
// Files are chosen by path, so any of the names reaches any of them.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubserver.Store.Article;
import stubserver.Store.Resource;

public class ServerStub {
    private static ServerStub running;

    /** All server state: seeded content, users, devices, comments, points, orders... */
    public final Store store = new Store();
    /** Uploaded files by path, e.g. "/FaceImg/Android/userhead_1000.jpg". */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    public final int port;
    /** The path of every API call answered, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private final Api api = new Api(store);
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final HttpsServer https;
    private final HttpServer http;
    private final ExecutorService pool;

    /** Starts the server once per JVM (seeded from seed.json); later calls return the running one. */
    public static synchronized ServerStub start() {
        if (running == null) {
            try {
                running = new ServerStub(Integer.getInteger("stub.port", 443));
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("ServerStub could not start", e);
            }
        }
        return running;
    }

    /** The running server, or null. */
    public static synchronized ServerStub get() {
        return running;
    }

    private ServerStub(int port) throws IOException, GeneralSecurityException {
        System.setProperty("java.awt.headless", "true");
        store.load();
        InetAddress host = InetAddress.getByName(System.getProperty("stub.host", "127.0.0.1"));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Store.seedPath().resolveSibling("stub.p12"))) {
            keys.load(in, "stubserver".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "stubserver".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(host, port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        http = HttpServer.create(new InetSocketAddress(host, Integer.getInteger("stub.plainport", 80)), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ServerStub");
            t.setDaemon(true);
            return t;
        });
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.setExecutor(pool);
            server.createContext("/", this::serve);
            server.start();
        }
        this.port = https.getAddress().getPort();
        System.out.println("[ServerStub] listening on " + host.getHostAddress() + ":" + this.port + " (TLS) and :" + http.getAddress().getPort());
    }

    public void stop() {
        synchronized (ServerStub.class) {
            https.stop(0);
            http.stop(0);
            pool.shutdownNow();
            if (running == this) running = null;
        }
    }

    /** Drops everything the app has done and reads seed.json again. */
    public void reset() {
        store.load();
        uploads.clear();
        calls.clear();
    }

    public static void main(String[] args) {
        start();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            if (!(ex instanceof HttpsExchange) && path.matches("/About[A-Za-z]+\\.app/.*|/FaceImg/.*|/package/.*")) {
                send(ex, 403, null, new byte[0]);
                return;
            }
            if (path.matches("/About[A-Za-z]+\\.app/[A-Za-z]+")) {
                if (!method.equals("POST")) {
                    send(ex, 405, null, new byte[0]);
                    return;
                }
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                JsonObject reply;
                try {
                    reply = api.handle(path, text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = Api.st("PARAM_ERROR");
                }
                if (reply == null) {
                    send(ex, 404, null, new byte[0]);
                    return;
                }
                calls.add(path);
                System.out.println("[ServerStub] " + path + " -> " + reply.get("Status").getAsString());
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                file(ex, method, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, null, new byte[0]);
        }
    }

    private void file(HttpExchange ex, String method, String path) throws IOException {
        Matcher m;
        if (path.startsWith("/FaceImg/")) {
            if (method.equals("PUT") || method.equals("POST")) {
                uploads.put(path, readAll(ex.getRequestBody()));
                send(ex, 200, null, new byte[0]);
            } else {
                byte[] b = uploads.get(path);
                send(ex, b == null ? 404 : 200, b == null ? null : "image/jpeg", b == null ? new byte[0] : b);
            }
        } else if ((m = Pattern.compile("/img/([\\w-]+)\\.(png|jpg)").matcher(path)).matches()) {
            send(ex, 200, "image/png", images.computeIfAbsent(m.group(1), ServerStub::png));
        } else if ((m = Pattern.compile("/h5_page/(\\w+)\\.html").matcher(path)).matches() && store.pages.containsKey(m.group(1))) {
            String[] p = store.pages.get(m.group(1));
            send(ex, 200, "text/html; charset=utf-8", html(p[0], "<p>" + p[1] + "</p>"));
        } else if ((m = Pattern.compile("/article/(\\d+)\\.html").matcher(path)).matches() && article(Long.parseLong(m.group(1))) != null) {
            Article a = article(Long.parseLong(m.group(1)));
            send(ex, 200, "text/html; charset=utf-8", html(a.title, "<p>" + a.biz + " · " + Store.fmt(a.time).substring(0, 10) + "</p>"
                    + "<img src=\"" + Api.img("article_" + a.id) + "\" width=\"100%\">" + ("<p>" + a.rec + "。本文由" + a.biz + "整理。</p>").repeat(3)));
        } else if ((m = Pattern.compile("/res/(\\d+)\\.(\\w+)").matcher(path)).matches() && resource(Long.parseLong(m.group(1)), m.group(2)) != null) {
            Resource r = resource(Long.parseLong(m.group(1)), m.group(2));
            String head = r.ext.equals("pdf") ? "%PDF-1.4\n" : "";
            send(ex, 200, "application/octet-stream", (head + ("资源文件：" + r.name + "\n").repeat(100)).getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("/package/[\\w-]+\\.apk")) {
            byte[] apk = new byte[64 * 1024];
            Arrays.fill(apk, (byte) 7);
            apk[0] = 'P';
            apk[1] = 'K';
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else {
            send(ex, 404, null, new byte[0]);
        }
    }

    private Article article(long id) {
        synchronized (store) {
            return store.articles.get(id);
        }
    }

    private Resource resource(long id, String ext) {
        synchronized (store) {
            Resource r = store.resources.get(id);
            return r != null && r.link == null && r.ext.equals(ext) ? r : null;
        }
    }

    static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A small solid-colour PNG, its colour taken from the name; banners and topic images are wide. */
    static byte[] png(String name) {
        boolean wide = name.startsWith("banner") || name.startsWith("topic");
        BufferedImage img = new BufferedImage(wide ? 320 : 96, wide ? 160 : 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean none = body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, none ? -1 : body.length);
        if (!none) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body);
            }
        }
        ex.close();
    }
}
