// Stands in for the SDK's game server: the api (https://apimobile[-demo].<domain>), cdn (http://dpdcs.demo.<domain>/)
// and mobile hosts, answered by one HTTP(S) server on loopback that the JVM reaches as its http/https proxy.
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * start(domain) binds loopback, points http.proxyHost/https.proxyHost of this JVM at it, makes a
 * certificate for the domain and its sub-domains with the JDK's keytool and makes HTTPS trust
 * exactly the certificates made here. HTTPS arrives as CONNECT; the tunnel is answered and TLS is
 * ended here. Hosts outside the started domains are refused (403). Threads are daemons, so the
 * server stops with the JVM. Endpoints are handlers registered by path (trailing "/" ignored).
 */
public final class GameServer {

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private static final ServerState state = new ServerState();
    private static final Map<String, SSLContext> domains = new ConcurrentHashMap<>();
    private static final List<X509Certificate> certificates = new CopyOnWriteArrayList<>();
    private static volatile X509TrustManager trust;
    private static ServerSocket server;
    private static SSLContext client;

    private GameServer() {
    }

    public static ServerState state() {
        return state;
    }

    public static void handle(String path, Handler handler) {
        handlers.put(normalize(path), handler);
    }

    /** Idempotent; another domain is added to the served ones. Returns the port. */
    public static synchronized int start(String domain) {
        try {
            if (server == null) {
                // Port 0 takes a free ephemeral port on loopback only, so unlike the real api, cdn
                // and mobile hosts this server is reachable from this machine alone, and only
                // through the proxy properties set below.
                server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                client = SSLContext.getInstance("TLS");
                client.init(null, new TrustManager[]{new ServedTrust()}, null);
                LoginEndpoints.register();
                AccountEndpoints.register();
                EventLogEndpoints.register();
                PayConfigEndpoint.register();
                CancelEndpoints.register();
                PayEndpoints.register();
                ThirdPayEndpoints.register();
                WebEndpoints.register();
                HfEndpoints.register();
                MediaEndpoints.register();
                daemon(GameServer::acceptLoop, "stubserver-accept");
            }
            // The JVM-wide settings are (re)pointed at this server on every start: a test sandbox
            // of its own (another Robolectric config) has its own server and may have moved them.
            SSLContext.setDefault(client);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
            String host = InetAddress.getLoopbackAddress().getHostAddress();
            String port = String.valueOf(server.getLocalPort());
            for (String scheme : new String[]{"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", host);
                System.setProperty(scheme + ".proxyPort", port);
            }
            if (!domains.containsKey(domain.toLowerCase())) {
                addDomain(domain.toLowerCase());
            }
            return server.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addDomain(String domain) throws IOException, GeneralSecurityException, InterruptedException {
        Path file = Files.createTempFile("stubserver", ".p12");
        Files.delete(file);
        file.toFile().deleteOnExit();
        String password = state.newToken();
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        // The certificate is self-signed by keytool, valid for 30 days, and trusted only through
        // ServedTrust inside this JVM.
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-noprompt", "-alias", "server",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=" + domain,
                "-ext", "SAN=dns:" + domain + ",dns:*." + domain + ",dns:*.demo." + domain,
                "-storetype", "PKCS12", "-keystore", file.toString(), "-storepass", password, "-keypass", password)
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        certificates.add((X509Certificate) keys.getCertificate("server"));
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        for (int i = 0; i < certificates.size(); i++) {
            trusted.setCertificateEntry("served" + i, certificates.get(i));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        trust = (X509TrustManager) tmf.getTrustManagers()[0];
        domains.put(domain, context);
    }

    /** Client-side trust: PKIX over the certificates this server made, and nothing else. */
    private static final class ServedTrust implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("no client certificates");
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (trust == null) {
                throw new CertificateException("no served domain");
            }
            trust.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return certificates.toArray(new X509Certificate[0]);
        }
    }

    /** The TLS context of the served domain that host belongs to, else null. */
    private static SSLContext domainOf(String host) {
        if (host == null) {
            return null;
        }
        String h = host.toLowerCase();
        for (Map.Entry<String, SSLContext> e : domains.entrySet()) {
            if (h.equals(e.getKey()) || h.endsWith("." + e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    private static String normalize(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static void daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket socket = server.accept();
                daemon(() -> serve(socket), "stubserver-conn");
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket plain) {
        Socket socket = plain;
        String tunnel = null;
        try {
            socket.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null) {
                    return;
                }
                if (line.isEmpty()) {
                    continue;
                }
                String[] parts = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int colon = h.indexOf(':');
                    if (colon > 0) {
                        headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                    }
                }
                if ("CONNECT".equals(parts[0]) && tunnel == null) {
                    String host = parts[1].substring(0, parts[1].lastIndexOf(':'));
                    SSLContext context = domainOf(host);
                    if (context == null) {
                        Request refused = new Request("CONNECT", "https", host, "", null, headers, "");
                        refused.reply = Reply.status(403, "host not served: " + host);
                        state.requests.add(refused);
                        write(out, refused.reply);
                        return;
                    }
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    SSLSocket ssl = (SSLSocket) context.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
                    ssl.setUseClientMode(false);
                    socket = ssl;
                    tunnel = host;
                    in = new BufferedInputStream(ssl.getInputStream());
                    out = ssl.getOutputStream();
                    continue;
                }
                String body = new String(readBody(in, headers), StandardCharsets.UTF_8);
                String target = parts[1];
                String host = tunnel != null ? tunnel : hostOf(headers.get("host"));
                int scheme = target.indexOf("://");
                if (scheme > 0) {
                    int slash = target.indexOf('/', scheme + 3);
                    int question = target.indexOf('?', scheme + 3);
                    int end = slash < 0 ? (question < 0 ? target.length() : question) : (question < 0 ? slash : Math.min(slash, question));
                    host = hostOf(target.substring(scheme + 3, end));
                    target = end == slash ? target.substring(end) : "/" + target.substring(end);
                }
                int question = target.indexOf('?');
                Request request = new Request(parts[0], tunnel != null ? "https" : "http", host,
                        question < 0 ? target : target.substring(0, question),
                        question < 0 ? null : target.substring(question + 1), headers, body);
                write(out, dispatch(request));
                if ("close".equalsIgnoreCase(headers.get("connection"))) {
                    return;
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // the client went away or sent what HTTP/1.1 does not allow; the connection ends
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static Reply dispatch(Request request) {
        state.requests.add(request);
        Reply reply;
        // A host outside the started domains gets a 403 from this stub itself and is not
        // forwarded, so a request meant for any other host never leaves the JVM.
        if (domainOf(request.host) == null) {
            reply = Reply.status(403, "host not served: " + request.host);
        } else {
            // the mobile host's pages are told apart by their query: registered as "?ct=..&ac=..",
            // or "?ac=.." for those without ct (looked up first: the mobile root "/" is also the cdn root's path)
            String ct = request.param("ct"), ac = request.param("ac");
            Handler handler = ac == null ? null : handlers.get(ct == null ? "?ac=" + ac : "?ct=" + ct + "&ac=" + ac);
            if (handler == null) {
                handler = handlers.get(normalize(request.path));
            }
            try {
                reply = handler == null ? Reply.status(404, "no endpoint " + request.path) : handler.handle(request);
            } catch (Exception e) {
                reply = Reply.status(500, String.valueOf(e));
            }
        }
        request.reply = reply;
        return reply;
    }

    private static String hostOf(String hostHeader) {
        if (hostHeader == null) {
            return null;
        }
        int colon = hostHeader.lastIndexOf(':');
        return colon > 0 && !hostHeader.endsWith("]") ? hostHeader.substring(0, colon) : hostHeader;
    }

    private static void write(OutputStream out, Reply reply) throws IOException {
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        // Every status other than 200 goes out with the reason phrase "Error" and with only
        // Content-Type and Content-Length headers; HTTP/1.1 clients go by the numeric status, so
        // the phrase does not change how they read the reply.
        String head = "HTTP/1.1 " + reply.status + " " + (reply.status == 200 ? "OK" : "Error") + "\r\n"
                + "Content-Type: " + reply.type + "\r\nContent-Length: " + body.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString("ISO-8859-1");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static String requireLine(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null) {
            throw new IOException("body cut short");
        }
        return line;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size = Integer.parseInt(requireLine(in).split(";")[0].trim(), 16); size > 0;
                 size = Integer.parseInt(requireLine(in).split(";")[0].trim(), 16)) {
                body.write(readFully(in, size));
                requireLine(in);
            }
            while (!requireLine(in).isEmpty()) {
                // trailer lines
            }
        } else if (headers.containsKey("content-length")) {
            body.write(readFully(in, Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] bytes = in.readNBytes(size);
        if (bytes.length < size) {
            throw new IOException("body cut short");
        }
        return bytes;
    }
}
