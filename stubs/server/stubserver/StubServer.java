/*
 * Stand-in for the app's two servers, which are not here: the account server
 * (https://api.service.example/T1Account/...) and the sync server (https://api.sync.example/AppSync/Upload).
 * One HTTPS server (JDK only) on 127.0.0.1:443 serves both host names with one certificate; the app
 * reaches it through the JVM settings jdk.net.hosts.file and javax.net.ssl.trustStore, its URLs unchanged.
 * It answers form-encoded POSTs with JSON {"Code":n,...} computed from what it holds:
 *   T1Account/Login (email, password)                 unknown email 3003, wrong password 3001, else 0 and a new UserToken
 *   T1Account/SentValidCode (email, locale)            unknown email 3003, else 0; "mails" a 6-digit code to its log
 *   T1Account/UpdatePwd (email, validCode, password)   wrong code 3016, expired code 3015, else 0 and the password changes
 *   T1Account/ChangePwd (email, oldPassword, password) wrong old password 3001, else 0 and the password changes
 *   AppSync/Upload (accessTokenKey, data)              unknown token 4001, else 0 and it keeps the Series for that account
 * Tests start it in their own JVM. By itself:
 *   java stubs/server/stubserver/StubServer.java KEYSTORE.p12 STOREPASS [email:password ...]
 */
package stubserver;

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
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    private static final Pattern SERIES = Pattern.compile("\"Series\"\\s*:\\s*\"([^\"]*)\"");

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> emailByToken = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Long> codeExpiry = new ConcurrentHashMap<>();
    private final Map<String, List<String>> series = new ConcurrentHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final SecureRandom random = new SecureRandom();
    private final long codeValidMillis;
    private HttpsServer server;

    public StubServer(Map<String, String> accounts, long codeValidMillis) {
        passwords.putAll(accounts);
        this.codeValidMillis = codeValidMillis;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> accounts = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            accounts.put(args[i].substring(0, args[i].indexOf(':')), args[i].substring(args[i].indexOf(':') + 1));
        }
        new StubServer(accounts, 10 * 60 * 1000).start(args[0], args[1].toCharArray());
        System.out.println("listening on https://127.0.0.1:443");
    }

    public void start(String keystore, char[] storePassword) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, storePassword);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, storePassword);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** What the server logged, the "mailed" codes among it. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The uploaded series of an account, each "yyyyMMdd:series". */
    public List<String> series(String email) {
        return series.getOrDefault(email, Collections.emptyList());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String answer = answer(path, form);
        log.add(exchange.getRequestHeaders().getFirst("Host") + path + " " + form.get("email") + " -> " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> form) {
        String email = form.get("email");
        switch (path) {
            case "/T1Account/Login":
                if (!passwords.containsKey(email)) {
                    return code(3003);
                }
                if (!passwords.get(email).equals(form.get("password"))) {
                    return code(3001);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                emailByToken.put(token, email);
                return "{\"Code\":0,\"UserToken\":\"" + token + "\"}";
            case "/T1Account/SentValidCode":
                if (!passwords.containsKey(email)) {
                    return code(3003);
                }
                String validCode = String.format("%06d", random.nextInt(1000000));
                codes.put(email, validCode);
                codeExpiry.put(email, System.currentTimeMillis() + codeValidMillis);
                log.add("mail to " + email + ": code " + validCode);
                return code(0);
            case "/T1Account/UpdatePwd":
                if (!form.get("validCode").equals(codes.get(email))) {
                    return code(3016);
                }
                if (System.currentTimeMillis() > codeExpiry.get(email)) {
                    return code(3015);
                }
                codes.remove(email);
                passwords.put(email, form.get("password"));
                return code(0);
            case "/T1Account/ChangePwd":
                if (!passwords.containsKey(email) || !passwords.get(email).equals(form.get("oldPassword"))) {
                    return code(3001);
                }
                passwords.put(email, form.get("password"));
                return code(0);
            case "/AppSync/Upload":
                String owner = emailByToken.get(String.valueOf(form.get("accessTokenKey")));
                Matcher m = SERIES.matcher(String.valueOf(form.get("data")));
                if (owner == null || !m.find()) {
                    return code(4001);
                }
                List<String> kept = series.computeIfAbsent(owner, k -> Collections.synchronizedList(new ArrayList<>()));
                Collections.addAll(kept, m.group(1).split("\\|"));
                return code(0);
            default:
                return code(404);
        }
    }

    private static String code(int code) {
        return "{\"Code\":" + code + "}";
    }
}
