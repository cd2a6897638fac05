// Stand-in for the Cerberus server (the profiling server the org.dalmeren client uploads to, which
// can't be had). Standalone, JDK only: java stubs/CerberusServer.java [port]   (port 3000 by default)
// Listens on 127.0.0.1. POST /upload takes one upload of CerberusAPI: a JSON object with the arrays
// "motions", "methods", "drawtimes" and "crashes"; it is kept, a line with the count of each kind is
// printed, and 200 is answered (400 for anything else). GET /upload returns every upload kept, as
// {"uploads":[...]}.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CerberusServer {
    static final String[] KINDS = { "motions", "methods", "drawtimes", "crashes" };
    static final List<String> uploads = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/upload", CerberusServer::handle);
        server.start();
        System.out.println("Cerberus stand-in server on http://127.0.0.1:" + port
                + " (POST /upload takes uploads, GET /upload returns them)");
        System.out.flush();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            if (!"/upload".equals(ex.getRequestURI().getPath())) {
                answer(ex, 404, "{\"error\":\"not found\"}");
            } else if ("GET".equals(ex.getRequestMethod())) {
                synchronized (uploads) {
                    answer(ex, 200, "{\"uploads\":[" + String.join(",", uploads) + "]}");
                }
            } else if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Object parsed;
                try {
                    parsed = new Json(body).parseDocument();
                } catch (RuntimeException e) {
                    answer(ex, 400, "{\"error\":\"not JSON\"}");
                    return;
                }
                if (!(parsed instanceof Map)) {
                    answer(ex, 400, "{\"error\":\"not a JSON object\"}");
                    return;
                }
                Map<?, ?> upload = (Map<?, ?>) parsed;
                StringBuilder line = new StringBuilder();
                for (String kind : KINDS) {
                    if (!(upload.get(kind) instanceof List)) {
                        answer(ex, 400, "{\"error\":\"missing array " + kind + "\"}");
                        return;
                    }
                    line.append(line.length() == 0 ? "" : ", ")
                            .append(((List<?>) upload.get(kind)).size()).append(' ').append(kind);
                }
                int n;
                synchronized (uploads) {
                    uploads.add(body);
                    n = uploads.size();
                }
                System.out.println("upload " + n + " from " + upload.get("package") + " (id "
                        + upload.get("id") + "): " + line);
                System.out.flush();
                answer(ex, 200, "{\"ok\":true}");
            } else {
                answer(ex, 405, "{\"error\":\"method not allowed\"}");
            }
        } finally {
            ex.close();
        }
    }

    static void answer(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A small JSON reader: objects become Maps, arrays Lists, the rest String/Double/Boolean/null. */
    static class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        Object parseDocument() {
            Object v = value();
            space();
            if (i != s.length()) throw new IllegalArgumentException("trailing text at " + i);
            return v;
        }

        void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        char peek() {
            space();
            if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
            return s.charAt(i);
        }

        void expect(char c) {
            if (peek() != c) throw new IllegalArgumentException("expected " + c + " at " + i);
            i++;
        }

        Object value() {
            char c = peek();
            if (c == '{') {
                i++;
                Map<String, Object> map = new LinkedHashMap<>();
                if (peek() == '}') { i++; return map; }
                do {
                    String key = string();
                    expect(':');
                    map.put(key, value());
                } while (comma());
                expect('}');
                return map;
            }
            if (c == '[') {
                i++;
                List<Object> list = new ArrayList<>();
                if (peek() == ']') { i++; return list; }
                do { list.add(value()); } while (comma());
                expect(']');
                return list;
            }
            if (c == '"') return string();
            for (String word : new String[] { "true", "false", "null" }) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalArgumentException("unexpected " + c + " at " + i);
            return Double.valueOf(s.substring(start, i));
        }

        boolean comma() {
            if (peek() == ',') { i++; return true; }
            return false;
        }

        String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw new IllegalArgumentException("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }
    }
}
