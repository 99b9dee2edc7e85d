/*
 * A stand-in for the app's own backend, which can't be had here. It is written from the app's
 * callers (LogInEmail, LogInEmail_Change, BackupAndRestoreOnline and AccountActivity's promotion),
 * not from the real server. The app's URLs stay as they are: start() points the JVM's proxy
 * settings at this server: https for accounts-server.example, backup-server.example and
 * backend.example (all under "/Interest Book/") and for apps.example, through a small CONNECT
 * tunnel, with a certificate for these hosts that keytool makes at run time and a trust store
 * holding it.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {
    private static final String FOLDER = "/Interest Book/";
    private static final String[] PROPS = {"https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore",
            "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
    private static final String PASS = "changeit";
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private static File tlsDir; // server.p12 (key + certificate) and trust.p12, made once per JVM

    private final File dataDir;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> savedProps = new HashMap<>();
    private final Random random = new Random();
    private SSLSocketFactory savedFactory;
    private HttpsServer https;
    private ServerSocket tunnel;

    private StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts the server on loopback ports and points the JVM's https proxy settings at it. */
    public static StubServer start(File dataDir) throws Exception {
        StubServer s = new StubServer(dataDir);
        new File(dataDir, "User_Database").mkdirs();
        File tls = tlsDir();
        char[] pass = PASS.toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(tls, "server.p12"))) { keys.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext serverTls = SSLContext.getInstance("TLS"); // default providers (Conscrypt first under Robolectric)
        serverTls.init(kmf.getKeyManagers(), null, null);
        s.https = HttpsServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        s.https.setHttpsConfigurator(new HttpsConfigurator(serverTls));
        s.https.createContext("/", s::handleHttps);
        s.https.start();
        s.tunnel = new ServerSocket(0, 50, LOOPBACK);
        daemon(s::acceptTunnels);

        for (String p : PROPS) s.savedProps.put(p, System.getProperty(p));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(s.tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", new File(tls, "trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The trust store properties count only if nothing made the default SSLContext before; in case
        // something did, HttpsURLConnection also gets a factory trusting the same store.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(tls, "trust.p12"))) { trust.load(in, pass); }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext clientTls = SSLContext.getInstance("TLS");
        clientTls.init(null, tmf.getTrustManagers(), null);
        s.savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
        return s;
    }

    /** Stops the server and puts the proxy and trust settings back as they were before start(). */
    public void stop() throws IOException {
        https.stop(0);
        tunnel.close();
        for (String p : PROPS) {
            if (savedProps.get(p) == null) System.clearProperty(p);
            else System.setProperty(p, savedProps.get(p));
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
    }

    /** The file the server "mails" OTPs to: one line "to: <address> code: <code>" per mail. */
    public File outbox() {
        return new File(dataDir, "outbox.txt");
    }

    /** The last OTP code sent to this address, or null. */
    public String lastCode(String email) {
        return codes.get(email.trim().toLowerCase(Locale.ROOT));
    }

    // ---- accounts-server.example, backup-server.example, backend.example ----

    private void handleApi(HttpExchange ex) throws IOException {
        // The proxied request line is in absolute form; getPath() is the decoded path either way.
        String path = ex.getRequestURI().getPath();
        String name = path != null && path.startsWith(FOLDER) ? path.substring(FOLDER.length()) : "";
        boolean post = ex.getRequestMethod().equals("POST");
        if (post && name.equals("OTPsender.php")) {
            String email = field(multipart(ex), "email_id");
            if (email.isEmpty()) { json(ex, 0, "No email address."); return; }
            int code = 1000 + random.nextInt(9000);
            synchronized (this) {
                Files.write(outbox().toPath(), ("to: " + email + " code: " + code + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            codes.put(email.toLowerCase(Locale.ROOT), String.valueOf(code));
            json(ex, code, "OTP sent to " + email + ".");
        } else if (post && name.equals("UploadToServer.php")) {
            Part file = multipart(ex).get("uploaded_file");
            String base = file == null || file.filename == null ? "" : new File(file.filename.replace('\\', '/')).getName();
            if (base.isEmpty()) { json(ex, 0, "No file received."); return; }
            Files.write(backup(base).toPath(), file.data);
            json(ex, 1, "Backup uploaded successfully.");
        } else if (post && name.equals("RenameFiles.php")) {
            Map<String, Part> form = multipart(ex);
            String from = field(form, "old_email_id"), to = field(form, "new_email_id");
            if (from.isEmpty() || to.isEmpty()) { json(ex, 0, "Email address missing."); return; }
            if (backup(from + ".book").isFile()) {
                Files.move(backup(from + ".book").toPath(), backup(to + ".book").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            json(ex, 1, "Email address updated.");
        } else if (!post && name.startsWith("User_Database/") && backup(name.substring(14)).isFile()) {
            send(ex, 200, "application/octet-stream", Files.readAllBytes(backup(name.substring(14)).toPath()));
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private File backup(String name) {
        return new File(new File(dataDir, "User_Database"), new File(name).getName());
    }

    private static final class Part {
        String filename;
        byte[] data;
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)", Pattern.CASE_INSENSITIVE);

    /** Reads a multipart body leniently: ISO-8859-1 keeps the bytes, each part's data drops one trailing CRLF. */
    private static Map<String, Part> multipart(HttpExchange ex) throws IOException {
        Map<String, Part> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = BOUNDARY.matcher(type == null ? "" : type);
        String boundary = "--" + (b.find() ? b.group(1).trim() : "*****");
        String body;
        try (InputStream in = ex.getRequestBody()) { body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1); }
        for (String chunk : body.split(Pattern.quote(boundary))) {
            int end = chunk.indexOf("\r\n\r\n");
            Matcher n = NAME.matcher(end < 0 ? "" : chunk.substring(0, end));
            if (!n.find()) continue;
            Part part = new Part();
            Matcher f = FILENAME.matcher(chunk.substring(0, end));
            part.filename = f.find() ? f.group(1) : null;
            String data = chunk.substring(end + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            part.data = data.getBytes(StandardCharsets.ISO_8859_1);
            parts.put(n.group(1), part);
        }
        return parts;
    }

    private static String field(Map<String, Part> form, String name) {
        Part p = form.get(name);
        return p == null ? "" : new String(p.data, StandardCharsets.UTF_8).trim();
    }

    private static void json(HttpExchange ex, int code, String message) throws IOException {
        String body = "{\"response_code\": " + code + ", \"response_message\": \""
                + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    // ---- apps.example, and the rest to handleApi ----

    private void handleHttps(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith(FOLDER)) { handleApi(ex); return; }
        String resource = "/promotion/promotionJSON.php".equals(path) ? "promotion.json"
                : "/promotion/icon.png".equals(path) ? "icon.png" : null;
        if (resource == null) { send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8)); return; }
        try (InputStream in = StubServer.class.getResourceAsStream(resource)) {
            send(ex, 200, resource.endsWith(".png") ? "image/png" : "application/json", in.readAllBytes());
        }
    }

    /** The https proxy: answers CONNECT and pipes the bytes to the HttpsServer, whatever host was asked for. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> tunnelOne(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void tunnelOne(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            int c;
            while (!head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1) head.append((char) c);
            // Unlike a general forward proxy, which also relays plain http requests, this one
            // refuses anything but CONNECT with a 405 and closes the socket, so only tunnelled
            // https traffic reaches the stub.
            if (!head.toString().startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.close();
                return;
            }
            // Unlike a real https proxy, which connects to the host and port named in the CONNECT
            // line, every tunnel goes to this local HttpsServer, so a host missing from the
            // certificate made in tlsDir fails the TLS hostname check.
            Socket server = new Socket(LOOPBACK, https.getAddress().getPort());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            daemon(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // either side closed
        }
        close(from);
        close(to);
    }

    private static void close(Socket s) {
        try { s.close(); } catch (IOException ignored) { }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server-tunnel");
        t.setDaemon(true);
        t.start();
    }

    /** Makes a self-signed certificate for the app's hosts with keytool, and a trust store holding it. */
    private static synchronized File tlsDir() throws Exception {
        if (tlsDir != null) return tlsDir;
        File dir = Files.createTempDirectory("stub-server-tls").toFile();
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "apps", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=apps.example", "-ext",
                "SAN=dns:apps.example,dns:accounts-server.example,dns:backup-server.example,dns:backend.example", "-storetype", "PKCS12",
                "-keystore", new File(dir, "server.p12").getPath(), "-storepass", PASS).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) { keys.load(in, PASS.toCharArray()); }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("apps", keys.getCertificate("apps"));
        try (OutputStream o = new FileOutputStream(new File(dir, "trust.p12"))) { trust.store(o, PASS.toCharArray()); }
        tlsDir = dir;
        return dir;
    }
}
