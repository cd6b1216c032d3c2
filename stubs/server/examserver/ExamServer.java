/*
 * Stand-in for the exam server, which can't be had here. It takes the app's uploads on 127.0.0.1,
 * saves each answer sheet in a folder and answers as the app expects:
 * {"status":"success","fileURL":<the saved file's URL>,"message":...}, or status failure saying
 * what is missing. Run: java stubs/server/examserver/ExamServer.java PORT FOLDER
 */
package examserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExamServer {
    static final String[] FIELDS = {"compCode", "testStartTime", "keySno", "daltavoID", "testID",
            "questionSno", "uploadFor", "uploadService"};
    static final String FILE_PART = "myAnswerSheetFile";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Exam server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Serves on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, File folder) throws IOException {
        folder.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            String reply;
            if (path.endsWith("/uploadSubjectiveMultipartImage")) {
                reply = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body, folder);
            } else if (path.endsWith("/uploadBase64Image")) {
                reply = base64(new String(body, StandardCharsets.UTF_8), folder);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        });
        server.start();
        return server;
    }

    static String multipart(String contentType, byte[] body, File folder) throws IOException {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
        if (!boundary.find()) {
            return reply("failure", "", "The request is not multipart/form-data.");
        }
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] file = null;
        // ISO-8859-1 keeps each byte as one char, so the file's bytes come back unchanged.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headersEnd < 0 || !name.find() || name.start() > headersEnd) {
                continue;
            }
            byte[] content = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headersEnd));
            if (filename.find() && name.group(1).equals(FILE_PART)) {
                fileName = filename.group(1);
                file = content;
            } else {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        String missing = missing(fields);
        if (missing == null && file == null) {
            missing = "file " + FILE_PART;
        }
        return missing != null ? reply("failure", "", "Missing " + missing + ".") : save(folder, fileName, file);
    }

    static String base64(String json, File folder) throws IOException {
        Map<String, String> fields = new HashMap<>();
        Matcher field = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d+))").matcher(json);
        while (field.find()) {
            fields.put(field.group(1), field.group(2) != null ? unescape(field.group(2)) : field.group(3));
        }
        String missing = missing(fields);
        if (missing == null && fields.get("base64Content") == null) {
            missing = "field base64Content";
        }
        if (missing != null) {
            return reply("failure", "", "Missing " + missing + ".");
        }
        try {
            byte[] file = Base64.getMimeDecoder().decode(fields.get("base64Content"));
            return save(folder, "sheet-" + fields.get("daltavoID") + "-" + fields.get("questionSno") + ".jpg", file);
        } catch (IllegalArgumentException e) {
            return reply("failure", "", "base64Content is not Base64.");
        }
    }

    static String missing(Map<String, String> fields) {
        for (String name : FIELDS) {
            if (fields.get(name) == null) {
                return "field " + name;
            }
        }
        return null;
    }

    static String save(File folder, String name, byte[] content) throws IOException {
        File saved = new File(folder, System.currentTimeMillis() + "-" + new File(name).getName());
        Files.write(saved.toPath(), content);
        return reply("success", saved.toURI().toString(), "Sheet saved.");
    }

    static String reply(String status, String fileURL, String message) {
        return "{\"status\":\"" + status + "\",\"fileURL\":\"" + fileURL.replace("\\", "\\\\").replace("\"", "\\\"")
                + "\",\"message\":\"" + message + "\"}";
    }

    static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && text.charAt(++i) == 'u') {
                out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                i += 4;
            } else if (c == '\\') {
                char escaped = text.charAt(i);
                out.append(escaped == 'n' ? '\n' : escaped == 'r' ? '\r' : escaped == 't' ? '\t' : escaped);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
