/*
 * Stand-in for the app's own back-end server: files. The socket file server takes uploads the way
 * socket.SocketClient.sendFile sends them and stores them under the uploads folder at the
 * request's <path>; sendMsgMedialist registers uploaded paths to a report; over HTTP,
 * /files/upload/<path> serves the uploads and /files/<path> the static files of stubs/server/files.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Uploads {
    /** A file registered to a report: type "1" picture, "2" voice, "3" video. */
    public static class Media {
        public String path;
        public String type;

        public String url() {
            return "http://127.0.0.1:" + StandInServer.HTTP_PORT + "/files/upload/" + path;
        }
    }

    private static Path folder;
    /** Paths uploaded since the server started. */
    private static final Set<String> UPLOADED = new HashSet<>();
    /** Registered media by report id (msgId), in the order registered. */
    private static final Map<String, List<Media>> MEDIA = new HashMap<>();

    static void start(Path uploads, int port) throws IOException {
        folder = uploads;
        Files.createDirectories(folder);
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> upload(s)).start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "socket-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * One upload: the request XML up to </request> (it spans lines), then the ready byte, then
     * exactly <size> raw bytes, then a writeUTF reply ending in </response>.
     */
    static void upload(Socket s) {
        try (s) {
            InputStream in = s.getInputStream();
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            String request = readRequest(in);
            skipLineEnds(s, in);
            String type = tag(request, "type");
            String path = tag(request, "path");
            long size = -1;
            try {
                size = Long.parseLong(tag(request, "size").trim());
            } catch (RuntimeException e) {
                // no usable size: failure below
            }
            out.write(1);
            out.flush();
            if (!"upload".equals(type) || size < 0) {
                respond(out, "0001", "请求无效");
                return;
            }
            byte[] data = new byte[(int) size];
            new DataInputStream(in).readFully(data);
            Path target = uploadFile(path);
            if (target == null) {
                respond(out, "0002", "路径无效");
                return;
            }
            Files.createDirectories(target.getParent());
            Files.write(target, data);
            synchronized (UPLOADED) {
                UPLOADED.add(path);
            }
            System.out.println("upload " + path + " (" + size + " bytes)");
            respond(out, "0000", "上传成功");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads to </request>, then the line ends after it: JDOM's output ends with one and println
     * adds another. The client sends nothing else before the ready byte, so a short wait ends the
     * read should a sender write fewer.
     */
    static String readRequest(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        String text = "";
        while (!text.endsWith("</request>")) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("request ended early");
            }
            buf.write(b);
            if (b == '>') {
                text = buf.toString(StandardCharsets.UTF_8);
            }
        }
        return text;
    }

    static void skipLineEnds(Socket s, InputStream in) throws IOException {
        int timeout = s.getSoTimeout();
        s.setSoTimeout(2000);
        try {
            for (int ends = 0; ends < 2; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                if (b == '\n') {
                    ends++;
                }
            }
        } catch (SocketTimeoutException e) {
            // fewer line ends than the app's client sends
        } finally {
            s.setSoTimeout(timeout);
        }
    }

    static void respond(DataOutputStream out, String code, String message) throws IOException {
        out.writeUTF("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resultCode>" + code
                + "</resultCode><resultMessage>" + message + "</resultMessage></response>");
        out.flush();
    }

    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? unescape(m.group(1)) : "";
    }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    /** The file for an upload path inside the uploads folder, or null for a path outside it. */
    static Path uploadFile(String path) {
        return inside(folder, path);
    }

    static Path inside(Path root, String path) {
        if (path == null || path.isEmpty() || path.startsWith("/") || path.contains("\\")) {
            return null;
        }
        Path p = root.resolve(path).normalize();
        return p.startsWith(root) && !p.equals(root) ? p : null;
    }

    /**
     * Registers uploaded files to a report: msgId, mediaType "1;2;", path "y/m/d/msgId/name;...".
     * Result code 1, or 0 when a path was never uploaded.
     */
    public static String sendMsgMedialist(Map<String, String> p) {
        String msgId = p.getOrDefault("msgId", "");
        String[] types = p.getOrDefault("mediaType", "").split(";");
        List<Media> add = new ArrayList<>();
        for (String path : p.getOrDefault("path", "").split(";")) {
            if (path.isEmpty()) {
                continue;
            }
            synchronized (UPLOADED) {
                if (!UPLOADED.contains(path)) {
                    return result("0", "文件未上传：" + path, msgId);
                }
            }
            Media m = new Media();
            m.path = path;
            m.type = add.size() < types.length ? types[add.size()] : "";
            add.add(m);
        }
        if (msgId.isEmpty() || add.isEmpty()) {
            return result("0", "缺少上报编号或文件", msgId);
        }
        synchronized (MEDIA) {
            List<Media> list = MEDIA.computeIfAbsent(msgId, k -> new ArrayList<>());
            for (Media m : add) {
                list.removeIf(old -> old.path.equals(m.path));
                list.add(m);
            }
        }
        return result("1", "登记成功", msgId);
    }

    /** The media registered to a report, of one type ("1" pictures) or all (null). */
    public static List<Media> media(String msgId, String type) {
        List<Media> found = new ArrayList<>();
        synchronized (MEDIA) {
            for (Media m : MEDIA.getOrDefault(msgId, List.of())) {
                if (type == null || type.equals(m.type)) {
                    found.add(m);
                }
            }
        }
        return found;
    }

    static String result(String code, String message, String msgId) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result><resultCode>" + code
                + "</resultCode><resultMessage>" + escape(message) + "</resultMessage><msgId>" + escape(msgId)
                + "</msgId></result></root>";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** GET /files/upload/<path> (uploads of this run) and /files/<path> (stubs/server/files). */
    static void serve(HttpExchange ex, String path) throws IOException {
        Path file;
        if (path.startsWith("upload/")) {
            String p = path.substring("upload/".length());
            synchronized (UPLOADED) {
                file = UPLOADED.contains(p) ? uploadFile(p) : null;
            }
        } else {
            file = inside(StandInServer.home.resolve("files"), path);
        }
        if (file == null || !Files.isRegularFile(file)) {
            StandInServer.reply(ex, 404, "not found: " + path);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
        ex.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "html": case "htm": return "text/html; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "mp3": return "audio/mpeg";
            case "amr": return "audio/amr";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "pdf": return "application/pdf";
            case "doc": return "application/msword";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }
}
