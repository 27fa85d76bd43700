/*
 * Stand-in for the board's web back end, which can't be reached here (see README.md). It is not
 * part of the app: the tests and the start command run it. It serves HTTPS on 127.0.0.1:443 with
 * the keystore that the build makes (the system properties standin.keystore and standin.password);
 * the test JVM's hosts file points the board's hostnames here.
 *
 *   /profile/onetouch/, onetouch11/ ... onetouch14/?code=  a recruit post: taken (200) unless the
 *                                                          same code posted within the last minute (429)
 *   /profile/thanks/?code=                                 takes a good-job for the code
 *   /post_new/reward_msg/?code=                            a prompt naming the code's points so far
 *   /post_new/reward_gj/?code=                             grants 1 to 100 points to the code
 */
package board;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BoardServer {
    private static final long RECRUIT_INTERVAL_MILLIS = 60_000;

    private final Map<String, Long> lastRecruit = new HashMap<>();
    private final Map<String, Integer> goodJobs = new HashMap<>();
    private final Map<String, Integer> points = new HashMap<>();
    private final Random random = new Random();
    private HttpsServer server;

    public void start() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("standin.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String code = parameter(exchange.getRequestURI().getRawQuery(), "code");
        int status = 200;
        String body;
        if (code == null || code.isEmpty()) {
            status = 400;
            body = "code がありません";
        } else if (path.matches("/profile/onetouch(1[1-4])?/")) {
            long now = System.currentTimeMillis();
            Long last = lastRecruit.get(code);
            if (last != null && now - last < RECRUIT_INTERVAL_MILLIS) {
                status = 429;
                body = "連続募集は出来ません";
            } else {
                lastRecruit.put(code, now);
                body = "募集しました";
            }
        } else if (path.equals("/profile/thanks/")) {
            body = "グッジョブ " + goodJobs.merge(code, 1, Integer::sum) + " 回目";
        } else if (path.equals("/post_new/reward_msg/")) {
            body = "グッジョブptゲットのチャンス！\n現在 " + points.getOrDefault(code, 0)
                    + "pt\n動画広告を最後まで観ると抽選で最大100ptゲット！";
        } else if (path.equals("/post_new/reward_gj/")) {
            int granted = 1 + random.nextInt(100);
            body = granted + "ptゲット！ 合計 " + points.merge(code, granted, Integer::sum) + "pt";
        } else {
            status = 404;
            body = "not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String parameter(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
