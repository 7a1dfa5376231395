package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend: plain HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (ports
 * overridable by backend.http.port / backend.https.port), serving every host of stubs/hosts. The
 * Host header picks the path space: api.* (/api/v1/…, and /events/{id} in the legacy shape),
 * events.* (the events root), www.* (/android/*.php, /uploads/…).
 *
 * It speaks a minimal HTTP/1.1 itself (one request per connection, Content-Length bodies):
 * com.sun.net.httpserver takes a request target such as //12 (which the app sends for an
 * event) for an authority and rejects it before any handler runs.
 *
 * System properties: backend.keystore (PKCS12, password "changeit"; without it no HTTPS),
 * backend.seed (default stubs/backend/seed.txt), backend.log (default target/backend.log).
 * Every log line goes to stdout and to the log file, including "OTP for <login_id>: <code>",
 * which stands in for the SMS or mail.
 *
 * Robolectric may load this class once per sandbox. The listening sockets (JDK classes, shared by
 * every loader) are kept in System.getProperties(); a start() from another loader closes them and
 * listens again for its own store.
 */
public final class BackendServer {
    private static final String KEY = "backend.stand-in.servers";
    private static Store store;
    private static Router router;
    private static ExecutorService executor;

    private BackendServer() {
    }

    public static synchronized void start() {
        ClassLoader me = BackendServer.class.getClassLoader();
        Object[] held = (Object[]) System.getProperties().get(KEY);
        if (held != null && held[2] == me) return;
        try {
            if (held != null) {
                if (held[0] != null) ((ServerSocket) held[0]).close();
                if (held[1] != null) ((ServerSocket) held[1]).close();
                System.getProperties().remove(KEY);
            }
            if (store == null) {
                store = new Store(System.getProperty("backend.seed", "stubs/backend/seed.txt"));
                router = new Router();
                AuthRoutes.register(router, store);
                UserRoutes.register(router, store);
                ComplaintRoutes.register(router, store);
                NotificationRoutes.register(router, store);
                EventRoutes.register(router, store);
                WwwRoutes.register(router, store);
                executor = Executors.newCachedThreadPool(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "backend-stand-in");
                        t.setDaemon(true);
                        return t;
                    }
                });
            }
            ServerSocket http = listen(new ServerSocket(), Integer.getInteger("backend.http.port", 80));
            ServerSocket https = null;
            String keystore = System.getProperty("backend.keystore");
            if (keystore != null) {
                char[] password = "changeit".toCharArray();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                InputStream in = new FileInputStream(keystore);
                try {
                    ks.load(in, password);
                } finally {
                    in.close();
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                https = listen(ssl.getServerSocketFactory().createServerSocket(), Integer.getInteger("backend.https.port", 443));
            }
            System.getProperties().put(KEY, new Object[]{http, https, me});
            log("backend stand-in listening: http " + http.getLocalSocketAddress() + (https == null ? ", no https (backend.keystore unset)" : ", https " + https.getLocalSocketAddress()));
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    /**
     * Binds to the address the hosts file gives the app's host names (127.0.0.1) and accepts on a daemon thread until the socket is closed. A socket
     * just closed by another loader frees its port only when its accept thread wakes, so binding
     * is retried for a few seconds.
     */
    private static ServerSocket listen(final ServerSocket server, int port) throws IOException, InterruptedException {
        server.setReuseAddress(true);
        for (int tries = 0; !server.isBound(); tries++) {
            try {
                server.bind(new InetSocketAddress(InetAddress.getByName("api.civicapp.example"), port), 50);
            } catch (IOException e) {
                if (tries == 100) throw e;
                Thread.sleep(50);
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                    } catch (IOException ignored) {
                    }
                }
            }
        });
        return server;
    }

    /** The log file: server lines, one per request, and the OTP lines. */
    public static File logFile() {
        return new File(System.getProperty("backend.log", "target/backend.log"));
    }

    static synchronized void log(String line) {
        System.out.println("[backend] " + line);
        try {
            File f = logFile();
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            FileWriter w = new FileWriter(f, true);
            try {
                w.write(line + "\n");
            } finally {
                w.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** One request on the connection: request line, headers, a Content-Length body; then close. */
    private static void serve(Socket socket) {
        try {
            socket.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream os = socket.getOutputStream();
            String line = readLine(in);
            Map<String, String> headers = new HashMap<String, String>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                os.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                os.flush();
            }
            byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
            for (int n = 0, r; n < body.length; n += r) {
                r = in.read(body, n, body.length - n);
                if (r < 0) throw new IOException("body cut short");
            }
            // the target may hold raw spaces (the app appends typed text unencoded)
            String method = line.substring(0, line.indexOf(' '));
            String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
            Object out;
            try {
                Req r = new Req(method, target, headers, body);
                synchronized (store) {
                    r.user = store.tokens.get(r.token);
                    out = router.dispatch(r);
                }
            } catch (Res.Fail f) {
                out = f.body;
            } catch (Exception e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                log(trace.toString());
                out = Res.ok(500, "Server error: " + e);
            }
            byte[] data;
            int status;
            String type;
            if (out instanceof Store.Upload) {
                Store.Upload file = (Store.Upload) out;
                data = file.data;
                status = 200;
                type = file.type;
            } else {
                @SuppressWarnings("unchecked")
                Map<String, Object> json = (Map<String, Object>) out;
                status = (Integer) json.get("httpCode");
                data = Json.write(json).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            log(method + " " + headers.get("host") + target + " -> " + status);
            String head = "HTTP/1.1 " + status + " " + (status < 300 ? "OK" : "Error") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + data.length + "\r\nCache-Control: no-store\r\nConnection: close\r\n\r\n";
            os.write(head.getBytes(StandardCharsets.ISO_8859_1));
            os.write(data);
            os.flush();
        } catch (Exception e) {
            log("connection failed: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("connection closed");
            if (c != '\r') line.write(c);
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
