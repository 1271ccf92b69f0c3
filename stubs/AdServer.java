/*
 * A stand-in for the ad server, for trying the library and its tests on this machine: it is not
 * the real service. JDK only. Start it from the project's root:
 *     java stubs/AdServer.java [port] [data file]
 * It listens on 127.0.0.1 (port 8080 by default, 0 for any free one), prints its base address,
 * and answers the six requests from stubs/videos.txt, keeping the counted plays in memory.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers each request from one synchronized handler, so the shared lists and maps change one
 * request at a time. The path picks the reply, and a number that fails to parse or a missing path
 * part gives a code 10001 JSON reply with status 200. load must run first: lines whose first word
 * is not video become settings keyed by that word, which init and excess read by position, and
 * video lines become Video entries. Each posted record with "callback":1 adds to a count keyed by
 * today's date and the video's type. Once that count reaches the limit setting, excess turns true
 * and available reports 0 for that type.
 */
public class AdServer {

    static class Video {
        int id, type, duration, playingTime;
        boolean pop, expired;
        String name;
    }

    private static final Pattern RECORD = Pattern.compile("\"(\\d+)\":\\{([^{}]*)\\}");
    private static final Pattern VIDEO_ID = Pattern.compile("\"w_video_id\":(\\d+)");

    private final Map<String, String[]> settings = new HashMap<>();
    private final List<Video> videos = new ArrayList<>();
    private final List<String> records = new ArrayList<>();
    private final Map<String, Integer> fullPlays = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private String base;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        AdServer server = new AdServer();
        server.load(args.length > 1 ? args[1] : "stubs/videos.txt");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", server::handle);
        http.start();
        server.base = "http://127.0.0.1:" + http.getAddress().getPort();
        System.out.println(server.base);
    }

    void load(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] f = line.trim().split("\\s+", 8);
            if (line.trim().isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            if (!f[0].equals("video")) {
                settings.put(f[0], f);
                continue;
            }
            Video v = new Video();
            v.id = Integer.parseInt(f[1]);
            v.type = Integer.parseInt(f[2]);
            v.pop = f[3].equals("1");
            v.expired = f[4].equals("1");
            v.duration = Integer.parseInt(f[5]);
            v.playingTime = Integer.parseInt(f[6]);
            v.name = f[7];
            videos.add(v);
        }
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        Map<String, String> query = form(uri.getRawQuery());
        String[] parts = path.split("/");
        String id = parts.length > 3 ? parts[3] : "";
        try {
            switch (path.startsWith("/video/") ? path : "/" + parts[1]) {
                case "/video/init": send(ex, 200, "application/json", ok(init())); break;
                case "/video/available": send(ex, 200, "application/json", ok(available(type(query)))); break;
                case "/video/list": send(ex, 200, "application/json", ok("{\"list\":" + list(type(query), false, true) + "}")); break;
                case "/video/pop": send(ex, 200, "application/json", ok(list(0, true, false))); break;
                case "/video/count": send(ex, 200, "application/json", count(ex)); break;
                case "/video/excess": send(ex, 200, "application/json", ok("{\"excess\":" + (excess(type(query)) ? 1 : 0) + "}")); break;
                case "/media": send(ex, 200, "video/mp4", ("placeholder video " + path + "\n").repeat(200)); break;
                case "/page": send(ex, 200, "text/html", "<html><body><h1>Video " + parts[2]
                        + "</h1><a href=\"" + base + "/app/" + parts[2] + ".apk\">Download the app</a></body></html>"); break;
                case "/app": send(ex, 200, "application/vnd.android.package-archive", "placeholder app " + path); break;
                case "/stats":
                    int n = hits.merge(parts[2] + " " + id, 1, Integer::sum);
                    System.out.println("hit " + path + " -> " + n);
                    send(ex, 200, "text/plain", "hits " + n);
                    break;
                default: send(ex, 404, "text/plain", "not found");
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            send(ex, 200, "application/json", "{\"code\":10001,\"msg\":\"bad request\"}");
        }
    }

    String init() {
        String[] net = settings.get("networks");
        String[] flags = settings.get("flags");
        StringBuilder expired = new StringBuilder();
        for (Video v : videos) {
            if (v.expired) {
                expired.append(expired.length() == 0 ? "" : ",").append("\"").append(v.id).append("\":\"").append(videoUrl(v)).append("\"");
            }
        }
        return "{\"wall_video_allow_play_network\":{\"1\":" + net[1] + ",\"2\":" + net[2] + ",\"3\":" + net[3]
                + ",\"4\":" + net[4] + "},\"wall_video_log_syn_num\":" + settings.get("logsyn")[1]
                + ",\"time\":" + System.currentTimeMillis() / 1000 + ",\"close_button_show\":" + flags[1]
                + ",\"click_video_landing_page\":" + flags[2] + ",\"more_details_landing_page\":" + flags[3]
                + ",\"wall_video_expire_list\":{" + expired + "}}";
    }

    String available(int type) {
        StringBuilder preload = new StringBuilder();
        for (Video v : live(type, false)) {
            preload.append(preload.length() == 0 ? "" : ",").append("{\"w_video_url\":\"").append(videoUrl(v)).append("\"}");
        }
        boolean available = preload.length() > 0 && !excess(type);
        return "{\"available\":" + (available ? 1 : 0) + ",\"pre_load_ad_list\":[" + preload + "]}";
    }

    String list(int type, boolean pop, boolean full) {
        StringBuilder out = new StringBuilder("[");
        for (Video v : live(type, pop)) {
            out.append(out.length() == 1 ? "" : ",").append("{\"w_video_id\":").append(v.id)
                    .append(",\"w_video_url\":\"").append(videoUrl(v)).append("\",\"w_video_duration\":").append(v.duration)
                    .append(",\"w_video_link\":\"").append(base).append("/page/").append(v.id)
                    .append("\",\"w_video_play_statistics_url\":\"").append(base).append("/stats/play/").append(v.id)
                    .append("\",\"w_video_playing_statistics_url\":\"").append(base).append("/stats/playing/").append(v.id)
                    .append("\",\"w_video_playing_statistics_url_time\":").append(v.playingTime);
            if (full) {
                out.append(",\"w_video_name\":\"").append(v.name).append("\",\"w_video_screenshot\":\"").append(base)
                        .append("/media/").append(v.id).append(".jpg\",\"w_video_description\":\"").append(v.name).append("\"");
            }
            out.append("}");
        }
        return out.append("]").toString();
    }

    // Stores each posted record and acknowledges it by its key; a full play counts towards excess.
    String count(HttpExchange ex) throws IOException {
        String infos = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("infos");
        if (infos == null) {
            return "{\"code\":10001,\"msg\":\"no infos\"}";
        }
        StringBuilder acks = new StringBuilder();
        Matcher m = RECORD.matcher(infos);
        while (m.find()) {
            records.add(m.group(2));
            System.out.println("record " + m.group(1) + ": " + m.group(2));
            Matcher video = VIDEO_ID.matcher(m.group(2));
            if (m.group(2).contains("\"callback\":1") && video.find()) {
                for (Video v : videos) {
                    if (v.id == Integer.parseInt(video.group(1))) {
                        fullPlays.merge(LocalDate.now() + " " + v.type, 1, Integer::sum);
                    }
                }
            }
            acks.append(acks.length() == 0 ? "" : ",").append("\"").append(m.group(1)).append("\":1");
        }
        return ok("{" + acks + "}");
    }

    boolean excess(int type) {
        return fullPlays.getOrDefault(LocalDate.now() + " " + type, 0) >= Integer.parseInt(settings.get("limit")[1]);
    }

    List<Video> live(int type, boolean pop) {
        List<Video> out = new ArrayList<>();
        for (Video v : videos) {
            if (!v.expired && (pop ? v.pop : v.type == type)) {
                out.add(v);
            }
        }
        return out;
    }

    String videoUrl(Video v) {
        return base + "/media/" + v.id + ".mp4";
    }

    static int type(Map<String, String> query) {
        return Integer.parseInt(query.getOrDefault("type", "1"));
    }

    static String ok(String data) {
        return "{\"code\":-1,\"data\":" + data + "}";
    }

    static Map<String, String> form(String text) {
        Map<String, String> out = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return out;
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
