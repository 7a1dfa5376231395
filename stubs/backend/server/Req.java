package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request: host space, method, path, and the query string, form and multipart fields merged
 * into one map (body fields win). PHP-style keys such as categories[0] stay literal; list() reads
 * them back in index order.
 */
final class Req {
    /** One file part of a multipart body. */
    static final class Part {
        String name;
        String filename;
        String type;
        byte[] data;
    }

    final String method;
    final String host;
    final String space;
    final String path;
    final Map<String, String> headers = new HashMap<String, String>();
    final Map<String, String> params = new LinkedHashMap<String, String>();
    final List<Part> files = new ArrayList<Part>();
    final Map<String, String> vars = new HashMap<String, String>();
    String token = "";
    Store.User user;

    Req(String requestMethod, String target, Map<String, String> requestHeaders, byte[] body) {
        headers.putAll(requestHeaders);
        String h = headers.containsKey("host") ? headers.get("host").toLowerCase() : "";
        host = h.contains(":") ? h.substring(0, h.indexOf(':')) : h;
        int q = target.indexOf('?');
        // duplicate slashes collapse (events.*//12 is /12); a trailing slash is dropped
        String p = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        path = decode(p);
        if (host.startsWith("events.")) {
            space = "events";
        } else if (host.startsWith("www.")) {
            space = "www";
        } else if (host.startsWith("api.") || path.startsWith("/api/")) {
            space = "api";
        } else {
            space = path.startsWith("/android") || path.startsWith("/uploads") ? "www" : "events";
        }
        parseForm(q < 0 ? null : target.substring(q + 1));
        String type = headers.containsKey("content-type") ? headers.get("content-type") : "";
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim());
        } else if (body.length > 0 && !type.toLowerCase().contains("json")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
        String override = headers.containsKey("x-http-method-override") ? headers.get("x-http-method-override") : params.get("_method");
        method = (override != null ? override : requestMethod).toUpperCase();
        token = findToken();
    }

    /** A trimmed field, "" when absent. */
    String p(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    /** The values of key[0], key[1], … (or key[]) in index order. */
    List<String> list(String key) {
        TreeMap<Integer, String> indexed = new TreeMap<Integer, String>();
        List<String> out = new ArrayList<String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String k = e.getKey();
            if (k.startsWith(key + "[") && k.endsWith("]")) {
                String index = k.substring(key.length() + 1, k.length() - 1);
                if (index.isEmpty()) {
                    out.add(e.getValue());
                } else {
                    try {
                        indexed.put(Integer.parseInt(index), e.getValue());
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        out.addAll(0, indexed.values());
        return out;
    }

    /** The signed-in user; a missing or unknown token is a 401. */
    Store.User me() {
        if (user == null) throw Res.fail(401, "Unauthenticated: please sign in again.");
        return user;
    }

    private String findToken() {
        String[] names = {"authorization", "api_token", "token", "apitoken"};
        for (String n : names) {
            String v = headers.get(n);
            if (v == null) v = params.get(n);
            if (v == null && n.equals("apitoken")) v = params.get("apiToken");
            if (v == null && n.equals("authorization")) v = params.get("Authorization");
            if (v != null && !v.trim().isEmpty()) {
                v = v.trim();
                return v.regionMatches(true, 0, "Bearer ", 0, 7) ? v.substring(7).trim() : v;
            }
        }
        return "";
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            params.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            if (filename == null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                Part part = new Part();
                part.name = name;
                part.filename = filename;
                part.data = content;
                part.type = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) part.type = line.substring(13).trim();
                }
                files.add(part);
            }
            pos = next;
        }
    }

    private static String attribute(String head, String name) {
        int i = head.indexOf("; " + name + "=\"");
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int start = head.indexOf('"', i) + 1;
        return head.substring(start, head.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
