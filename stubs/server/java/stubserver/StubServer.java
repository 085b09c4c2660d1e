// Part of the stand-in for the GT tracking server, which can't be had (see stubs/server/README.md).
// A loopback HTTP server (JDK com.sun.net.httpserver only) that answers the app's three base
// URLs http://localhost:8089/gt/ [B], /api/ [G] and /tm/ [T] from a JSON data file.
//
// Run:   java -cp <classes> [-Dstub.port=8089] [-Dstub.quiet=true] stubserver.StubServer [data.json]
// Tests: StubServer s = StubServer.start(0, path); s.port(); s.data(); s.stop();
//        Change s.data() inside synchronized (s.data()) { ... }: requests are served under that lock.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One line per area; each area keeps its routes and handlers in its own class. */
    static void registerAreas(Router r) {
        Users.register(r);
        Vehicles.register(r);
        History.register(r);
        Reports.register(r);
        Alerts.register(r);
        Tags.register(r);
        Documents.register(r);
        AddConsignment.register(r);
        Notes.register(r);
        Worksheets.register(r);
        Consignments.register(r);
    }

    private final Map<String, Object> data;
    private final Router router = new Router();
    private final boolean quiet = Boolean.getBoolean("stub.quiet");
    private final ExecutorService pool = Executors.newCachedThreadPool(rn -> {
        Thread t = new Thread(rn, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;
    private ServerSocket door;

    private StubServer(Map<String, Object> data) {
        this.data = data;
        registerAreas(router);
    }

    public static void main(String[] args) throws IOException {
        Path file = Path.of(args.length > 0 ? args[0] : "stubs/server/data.json");
        StubServer s = start(Integer.getInteger("stub.port", 8089), file);
        System.err.println("stub server on http://127.0.0.1:" + s.port() + "/ (gt/ api/ tm/), data " + file);
    }

    /** Loads dataFile and serves it on 127.0.0.1:port (0 = any free port, see port()). */
    public static StubServer start(int port, Path dataFile) throws IOException {
        Object d = Json.parse(Files.readString(dataFile, StandardCharsets.UTF_8));
        StubServer s = new StubServer(Json.obj(d));
        s.open(port);
        return s;
    }

    public int port() { return door.getLocalPort(); }

    /** The live in-memory data: top-level "users", and per-area keys the areas add. */
    public Map<String, Object> data() { return data; }

    public void stop() {
        try { door.close(); } catch (IOException ignored) { }
        http.stop(0);
        pool.shutdownNow();
    }

    // The app sends some query text unescaped (GetRouteCloudTask.kt: "points=lat,lng|lat,lng";
    // search text typed by the user), and HttpServer answers 400 itself for a request line that
    // java.net.URI rejects, before any handler runs. So the public port is a small front door that
    // percent-encodes such characters in the request line, asks for one request per connection
    // (Connection: close), and relays the bytes to the HttpServer on an internal loopback port.
    private void open(int port) throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        door = new ServerSocket(port, 50, lo);
        pool.execute(() -> {
            while (!door.isClosed()) {
                try {
                    Socket c = door.accept();
                    pool.execute(() -> relay(c, lo));
                } catch (IOException e) {
                    if (!door.isClosed()) e.printStackTrace();
                }
            }
        });
    }

    private void relay(Socket client, InetAddress lo) {
        try (client; Socket inner = new Socket(lo, http.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1 && b != '\n') line.write(b);
            if (line.size() == 0) return;
            OutputStream to = inner.getOutputStream();
            to.write(fixRequestLine(line.toByteArray()));
            to.write("\r\nConnection: close\r\n".getBytes(StandardCharsets.US_ASCII));
            to.flush();
            pool.execute(() -> {
                try { in.transferTo(to); } catch (IOException ignored) { }
            });
            inner.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
            // client went away
        }
    }

    /** Percent-encodes the bytes of the request target that java.net.URI would refuse. */
    static byte[] fixRequestLine(byte[] l) {
        String s = new String(l, StandardCharsets.ISO_8859_1).replaceAll("\r$", "");
        int a = s.indexOf(' '), z = s.lastIndexOf(' ');
        if (a < 0 || z <= a) return s.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder t = new StringBuilder(s.substring(0, a + 1));
        for (int k = a + 1; k < z; k++) {
            char c = s.charAt(k);
            boolean escape = c == '%' && k + 2 < z && isHex(s.charAt(k + 1)) && isHex(s.charAt(k + 2));
            if (escape || (c > ' ' && c < 0x7f && "\"<>\\^`{|}%".indexOf(c) < 0)) t.append(c);
            else t.append(String.format("%%%02X", (int) c));
        }
        return t.append(s.substring(z)).toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static boolean isHex(char c) { return Character.digit(c, 16) >= 0; }

    private void serve(HttpExchange ex) throws IOException {
        Router.Reply reply;
        String who = "-";
        try (ex) {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            synchronized (data) {
                Map<String, Object> user = authenticate(headers.get("authorization"));
                if (user == null) {
                    reply = unauthorized();
                } else {
                    who = (String) user.get("username");
                    Router.Req req = new Router.Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                            ex.getRequestURI().getRawQuery(), headers, body, data, user);
                    reply = handle(req);
                }
            }
            byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.getResponseHeaders().set("Connection", "close");
            if (reply.status == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"gt\"");
            ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) ex.getResponseBody().write(out);
            if (!quiet) System.err.println("stub: " + ex.getRequestMethod() + " " + ex.getRequestURI()
                    + " [" + who + "] -> " + reply.status);
        }
    }

    private Router.Reply handle(Router.Req req) {
        try {
            return router.dispatch(req);
        } catch (Router.Fail f) {
            return f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            return Router.Reply.error(500, 0, "Stub server error: " + e);
        }
    }

    /** The data.users entry whose username and password match the Basic header, or null. */
    private Map<String, Object> authenticate(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        String pair;
        try {
            // MIME decoder: tolerates line breaks some Base64 encoders append.
            pair = new String(Base64.getMimeDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        if (colon < 0) return null;
        String name = pair.substring(0, colon), pass = pair.substring(colon + 1);
        for (Object o : Json.arr(data.get("users"))) {
            Map<String, Object> u = Json.obj(o);
            if (name.equals(u.get("username")) && pass.equals(u.get("password"))) return u;
        }
        return null;
    }

    // Bad or missing credentials: 401 with a short NON-JSON text body, on every endpoint.
    // Why, from the app's code:
    //  - GTCloudTask.handleErrorData (service/GTCloudTask.java:235-240): a JSON body becomes a
    //    GTException wrapped in BaseException; only a non-JSON 401 becomes UnauthorizedException.
    //  - LoginTask (client/tasks/LoginTask.java:111-121) unwraps only UnauthorizedException, and
    //    GTClientImpl.login (client/GTClientImpl.java:685-686) turns exactly that into the login
    //    screen's R.string.error_invalid_credentials. A JSON 401 would reach the login screen as a
    //    bare BaseException; getUserLatestData (:737-744) maps UnauthorizedException to code 4401,
    //    which SplashActivity (:146) handles as "log out and offer login".
    //  - UnauthorizedCallback (client/UnauthorizedCallback.java:45-56) treats both forms alike for
    //    every other endpoint, so this one form serves all of them.
    //  - The body must not be empty: for an empty error body getErrorStream() is null, the
    //    fallback getInputStream() throws (GTCloudTask.java:216-223), and run() reports a plain
    //    BaseException instead (:153-157).
    // "status": false in a 200 checkValidUser reply (LoginTask.java:83-93 -> code 4401) is kept
    // for a valid user whose login the server refuses (data key "loginRejected"), see Users.java.
    private static Router.Reply unauthorized() {
        return Router.Reply.text(401, "Unauthorized: bad or missing credentials");
    }
}
