// Replacement server for the app's cloud service (the real one cannot be had): HTTPS on 127.0.0.1
// with a self-signed certificate made at start, HTTP Basic auth as app.ui2.ApiClient sends it, and
// the endpoints of CloudService under /AppV2/. Tests start it in-process; main() runs it by hand.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * The running server. start(port) binds 127.0.0.1 only; url() is the base address the app's
 * SyncManager takes from the system property "shoppinglist.server.url", certFile() the PEM
 * certificate ApiClient takes from "shoppinglist.server.cert".
 */
public class StubServer {

    public static final String PATH_PREFIX = "/AppV2/";
    public static final String URL_PROPERTY = "shoppinglist.server.url";
    public static final String CERT_PROPERTY = "shoppinglist.server.cert";

    private static final String HOST = "127.0.0.1";
    private static final char[] STORE_PASSWORD = "stubserver".toCharArray();

    private final ObjectMapper mapper = new ObjectMapper();
    private final CloudState state;
    private final CloudService service;
    private final File stateFile;
    private final File workDir;
    private final File certFile;
    private HttpsServer server;
    private ExecutorService executor;
    private ImageSearch imageSearch;

    private StubServer(CloudState state, File stateFile, File workDir, File certFile) {
        this.state = state;
        this.service = new CloudService(state);
        this.stateFile = stateFile;
        this.workDir = workDir;
        this.certFile = certFile;
    }

    /** Starts a server with empty in-memory state; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        return start(port, null);
    }

    /**
     * Starts a server whose state is loaded from (if it exists) and saved to stateFile after every
     * change; null keeps the state in memory only.
     */
    public static StubServer start(int port, File stateFile) throws IOException {
        CloudState state = CloudState.load(stateFile);
        File workDir = Files.createTempDirectory("stubserver").toFile();
        File keyStoreFile = new File(workDir, "server.p12");
        File certFile = new File(workDir, "server-cert.pem");
        SSLContext sslContext;
        try {
            KeyStore keyStore = makeKeyStore(keyStoreFile);
            Certificate certificate = keyStore.getCertificate("server");
            String pem = "-----BEGIN CERTIFICATE-----\n"
                    + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(certificate.getEncoded())
                    + "\n-----END CERTIFICATE-----\n";
            Files.write(certFile.toPath(), pem.getBytes(StandardCharsets.US_ASCII));
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, STORE_PASSWORD);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers.getKeyManagers(), null, null);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot set up TLS: " + e, e);
        }

        StubServer stub = new StubServer(state, stateFile, workDir, certFile);
        stub.server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        stub.server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        stub.server.createContext(PATH_PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.serve(exchange);
            }
        });
        stub.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "stubserver");
                thread.setDaemon(true);
                return thread;
            }
        });
        stub.server.setExecutor(stub.executor);
        stub.server.start();
        stub.imageSearch = ImageSearch.start();
        return stub;
    }

    /**
     * A key pair and a self-signed certificate for 127.0.0.1 (SAN IP:127.0.0.1), made by the JDK's
     * keytool in a temporary directory (the JDK has no public API to sign a certificate).
     */
    private static KeyStore makeKeyStore(File keyStoreFile) throws Exception {
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        if (!new File(keytool).exists() && !new File(keytool + ".exe").exists()) {
            keytool = "keytool";
        }
        Process process = new ProcessBuilder(keytool, "-genkeypair",
                "-alias", "server",
                "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650",
                "-dname", "CN=" + HOST,
                "-ext", "san=ip:" + HOST,
                "-storetype", "PKCS12",
                "-keystore", keyStoreFile.getAbsolutePath(),
                "-storepass", new String(STORE_PASSWORD),
                "-keypass", new String(STORE_PASSWORD))
                .redirectErrorStream(true)
                .start();
        byte[] output = readAll(process.getInputStream());
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, STORE_PASSWORD);
        }
        return keyStore;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Base address, e.g. https://127.0.0.1:45678/AppV2/ (value for "shoppinglist.server.url"). */
    public String url() {
        return "https://" + HOST + ":" + port() + PATH_PREFIX;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** PEM file of the server certificate (value for "shoppinglist.server.cert"). */
    public File certFile() {
        return certFile;
    }

    /** Points the app in this JVM at this server (sets the two system properties). */
    public void applySystemProperties() {
        System.setProperty(URL_PROPERTY, url());
        System.setProperty(CERT_PROPERTY, certFile.getAbsolutePath());
        System.setProperty(ImageSearch.URL_PROPERTY, imageSearch.url());
    }

    /** The image search stand-in (plain HTTP on 127.0.0.1) and the pictures it stores. */
    public ImageSearch imageSearch() {
        return imageSearch;
    }

    /** The stored data; read it (or change it) only while holding its lock. */
    public CloudState state() {
        return state;
    }

    /** Temporary password of the last reset mail "sent" to this address, or null. */
    public String lastTemporaryPassword(String email) {
        synchronized (state) {
            List<CloudState.MailRec> outbox = state.outbox;
            for (int i = outbox.size() - 1; i >= 0; i--) {
                if (outbox.get(i).to != null && outbox.get(i).to.equalsIgnoreCase(email)) {
                    return outbox.get(i).temporaryPassword;
                }
            }
            return null;
        }
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        imageSearch.stop();
        try (Stream<java.nio.file.Path> files = Files.walk(workDir.toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            // a temporary directory left behind does no harm
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange exchange) throws IOException {
        int status;
        byte[] reply;
        try {
            String path = exchange.getRequestURI().getPath();
            path = path.length() > PATH_PREFIX.length() ? path.substring(PATH_PREFIX.length()) : "";
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String[] credentials = basicCredentials(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] raw = readAll(exchange.getRequestBody());
            JsonNode body = null;
            if (raw.length > 0) {
                try {
                    body = mapper.readTree(new String(raw, StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new CloudService.HttpError(400, "malformed JSON: " + e.getMessage());
                }
            }
            JsonNode result;
            synchronized (state) {
                result = service.handle(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                        credentials[0], credentials[1], body);
                if (stateFile != null && CloudService.changesState(path)) {
                    state.save(stateFile);
                }
            }
            status = 200;
            reply = mapper.writeValueAsString(result).getBytes(StandardCharsets.UTF_8);
        } catch (CloudService.HttpError e) {
            status = e.status;
            reply = "{}".getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = "{}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /**
     * user and password of an "Authorization: Basic ..." header; ApiClient encodes it URL-safe
     * (android.util.Base64 flags URL_SAFE|NO_WRAP), other clients plain Base64. {null, null} when absent.
     */
    static String[] basicCredentials(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return new String[]{null, null};
        }
        String encoded = header.substring(6).trim();
        byte[] decoded;
        try {
            decoded = Base64.getDecoder().decode(encoded);
        } catch (IllegalArgumentException e) {
            try {
                decoded = Base64.getUrlDecoder().decode(encoded);
            } catch (IllegalArgumentException e2) {
                return new String[]{null, null};
            }
        }
        String pair = new String(decoded, StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        if (colon < 0) {
            return new String[]{pair, null};
        }
        return new String[]{pair.substring(0, colon), pair.substring(colon + 1)};
    }

    /**
     * java -cp ... stubserver.StubServer [port [state.json [pictures-dir]]]: runs until killed and
     * prints the address, the certificate file and the -D settings that point the app at it; the
     * image search finds the pictures of pictures-dir by file name.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File stateFile = args.length > 1 ? new File(args[1]) : null;
        final StubServer stub = start(port, stateFile);
        if (args.length > 2) stub.imageSearch.addAll(new File(args[2]));
        System.out.println("Replacement cloud server listening at " + stub.url());
        System.out.println("Certificate (PEM): " + stub.certFile().getAbsolutePath());
        if (stateFile != null) {
            System.out.println("State file: " + stateFile.getAbsolutePath());
        }
        System.out.println("Point the app at it with:");
        System.out.println("  -D" + URL_PROPERTY + "=" + stub.url() + " -D" + CERT_PROPERTY + "=" + stub.certFile().getAbsolutePath()
                + " -D" + ImageSearch.URL_PROPERTY + "=" + stub.imageSearch.url());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                stub.stop();
            }
        }));
        Thread.currentThread().join();
    }
}
