/*
 * Stand-in for the app's own back-end server, which can't be had: a small working replacement
 * that runs as its own process on this machine (127.0.0.1). It answers the web methods the app
 * calls through cn.com.solvitro.webservices.webservice (an HTTP POST of form values to
 * <server path><method>), serves files over HTTP and takes uploads on the socket port.
 * Its state is loaded from stubs/server/data at start, plus what the app sends.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {
    public static final int HTTP_PORT = 18080;
    public static final int SOCKET_PORT = 18090;

    /** Classes whose public static String m(Map<String,String>) methods are the web methods. */
    static final Class<?>[] AREAS = { Accounts.class, WorkDays.class, Uploads.class, Points.class, Laws.class, Topics.class,
            Reports.class, Partments.class, Personal.class, News.class };

    /** stubs/server: data/ and files/ are read from here. */
    static Path home;

    public static void main(String[] args) throws IOException {
        home = Paths.get(args.length > 0 ? args[0] : "stubs/server").toAbsolutePath().normalize();
        // Uploads go to the second argument, else -Dstandin.uploads, else <project>/target/stand-in-uploads.
        Uploads.start(Paths.get(args.length > 1 ? args[1] : System.getProperty("standin.uploads",
                home.resolve("../../target/stand-in-uploads").toString())).toAbsolutePath().normalize(), SOCKET_PORT);
        // Load every area's data now (class initialisation), so a bad data file shows at start.
        for (Class<?> area : AREAS) {
            load(area);
        }
        load(Lbs.class);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
        http.createContext("/", StandInServer::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.out.println("stand-in server: http://127.0.0.1:" + HTTP_PORT + "/, files on socket port " + SOCKET_PORT);
    }

    static void load(Class<?> c) {
        try {
            Class.forName(c.getName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                Uploads.serve(ex, path.substring("/files/".length()));
                return;
            }
            if (path.startsWith("/lbs/")) {
                reply(ex, 200, Lbs.get(path.substring("/lbs/".length()), form(ex.getRequestURI().getRawQuery())));
                return;
            }
            String name = path.substring(1);
            Method m = webMethod(name);
            if (m == null) {
                reply(ex, 404, "no such method: " + name);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply(ex, 200, (String) m.invoke(null, form(body)));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "error");
        }
    }

    static Method webMethod(String name) {
        for (Class<?> area : AREAS) {
            try {
                return area.getMethod(name, Map.class);
            } catch (NoSuchMethodException e) {
                // not in this area
            }
        }
        return null;
    }

    /** Form-encoded UTF-8 values by name. */
    static Map<String, String> form(String body) {
        Map<String, String> values = new HashMap<>();
        if (body == null) {
            return values;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
