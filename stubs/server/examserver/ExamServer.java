/*
 * Stand-in for the exam server: takes the app's uploads on 127.0.0.1, saves each sheet in a folder
 * and answers with status, fileURL and message. Run: java stubs/server/examserver/ExamServer.java PORT FOLDER
 */
package examserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Takes answer-sheet uploads over HTTP on the loopback address, either as JSON with a Base64 image
 * (paths ending in /uploadBase64Image) or as multipart form data with a myAnswerSheetFile part. It
 * saves the sheet in the given folder under a millisecond-timestamp prefix and replies with JSON
 * status, fileURL and message. A request that lacks one of FIELDS, or the sheet, gets a failure
 * reply naming the first missing item.
 */
public class ExamServer {
    static final String[] FIELDS = {"compCode", "testStartTime", "keySno", "daltavoID", "testID", "questionSno", "uploadFor", "uploadService"};

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    /** Port 0 takes a free one. */
    public static HttpServer start(int port, File folder) throws IOException {
        folder.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> fields = new HashMap<>();
            byte[] file = null;
            String name = null;
            if (exchange.getRequestURI().getPath().endsWith("/uploadBase64Image")) {
                Matcher field = Pattern.compile("\"(\\w+)\":(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d+))").matcher(new String(body, UTF_8));
                while (field.find()) {
                    fields.put(field.group(1), field.group(2) != null ? unescape(field.group(2)) : field.group(3));
                }
                if (fields.containsKey("base64Content")) {
                    file = Base64.getMimeDecoder().decode(fields.get("base64Content"));
                    name = "sheet.jpg";
                }
            } else {
                String boundary = exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
                // ISO-8859-1 keeps the file's bytes as they are.
                for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                    int headersEnd = part.indexOf("\r\n\r\n");
                    Matcher names = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                    if (headersEnd < 0 || !names.find()) {
                        continue;
                    }
                    byte[] content = part.substring(headersEnd + 4, part.length() - 2).getBytes(ISO_8859_1);
                    if (names.group(3) != null && names.group(1).equals("myAnswerSheetFile")) {
                        name = names.group(3);
                        file = content;
                    } else {
                        fields.put(names.group(1), new String(content, UTF_8));
                    }
                }
            }
            String missing = Arrays.stream(FIELDS).filter(field -> !fields.containsKey(field)).findFirst()
                    .orElse(file == null ? "the answer sheet" : null);
            String reply = "{\"status\":\"failure\",\"fileURL\":\"\",\"message\":\"Missing " + missing + ".\"}";
            if (missing == null) {
                File saved = new File(folder, System.currentTimeMillis() + "-" + new File(name).getName());
                Files.write(saved.toPath(), file);
                reply = "{\"status\":\"success\",\"fileURL\":\"" + saved.toURI() + "\",\"message\":\"Sheet saved.\"}";
            }
            byte[] out = reply.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        });
        server.start();
        return server;
    }

    /** A JSON string's text: Gson writes '=' as \u003d. */
    static String unescape(String text) {
        Matcher escape = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(text);
        StringBuilder out = new StringBuilder();
        while (escape.find()) {
            String code = escape.group(1);
            char c = code.length() == 5 ? (char) Integer.parseInt(code.substring(1), 16) : code.equals("n") ? '\n' : code.charAt(0);
            escape.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(c)));
        }
        return escape.appendTail(out).toString();
    }
}
