// Stand-in for the two servers the app talks to and that can't be had here: the IPTV provider
// (an Xtream-codes style player_api.php, get.php playlists and live/, movie/, series/ stream
// files) whose address the user types, and the app's own panel (api.php, one Base64 "data" field
// with a helper_name), plus YouTube's watch page for trailers and a speed-test download. It serves
// them on 127.0.0.1 from its data file stubserver/data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement IPTV provider and app panel over HTTP on 127.0.0.1. Parameters are read from the
 * query string and from urlencoded or multipart/form-data POST bodies alike.
 */
public final class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final JsonObject data;
    private final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    private final Map<String, String> agents = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                StubServer.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the address to type as the provider and to set as the panel's. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The reports posted through post_report, oldest first. */
    public List<JsonObject> reports() {
        return reports;
    }

    /** The User-Agent of the last request for each path. */
    public Map<String, String> agents() {
        return agents;
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server on " + stub.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            agents.put(path, String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent")));
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            Map<String, String> params = params(exchange);
            if (path.endsWith("/api.php")) {
                sendJson(exchange, base, panel(params));
            } else if (path.endsWith("/player_api.php")) {
                sendJson(exchange, base, playerApi(params, base));
            } else if (path.endsWith("/get.php")) {
                JsonObject user = activeUser(params.get("username"), params.get("password"));
                if (user == null) {
                    send(exchange, 401, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "audio/x-mpegurl", playlist(params, base).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/watch")) {
                // YouTube's watch page as the youtubeExtractor stand-in reads it: "itag url" lines.
                String video = exchange.getRequestURI().getQuery().replace("v=", "");
                // Unlike YouTube's watch page, which is HTML and refuses unknown videos, any v
                // value gets this same one-line answer, and every trailer it points at is the same
                // clip.
                send(exchange, 200, "text/plain", ("22 " + base + "/trailers/" + video + ".mkv\n").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/trailers/")) {
                send(exchange, 200, "video/x-matroska", StubMedia.matroska());
            } else if (path.equals("/speedtest")) {
                send(exchange, 200, "application/octet-stream", new byte[256 * 1024]);
            } else if (path.startsWith("/images/")) {
                // Any path under /images/ gets a picture, even one the data never names, so a
                // wrong image address never shows up as a failed download here.
                send(exchange, 200, "image/png", StubMedia.png(path));
            } else {
                media(exchange, path.substring(1).split("/"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- the app's panel (api.php) ----

    /** Answers {"LANTEVIK_APP":[...]} for the helper_name inside the Base64 JSON of "data". */
    private JsonObject panel(Map<String, String> params) {
        JsonArray entries = new JsonArray();
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(params.get("data")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            entries.add(status("0", "Invalid data"));
            return wrap(entries);
        }
        String helper = text(request, "helper_name");
        if ("app_details".equals(helper)) {
            JsonObject details = data.getAsJsonObject("panel").deepCopy();
            details.addProperty("success", "1");
            details.addProperty("MSG", "");
            entries.add(details);
        } else if ("get_device_user".equals(helper)) {
            for (JsonElement element : data.getAsJsonArray("device_users")) {
                if (text(element.getAsJsonObject(), "device_id").equals(text(request, "device_id"))) {
                    entries.add(element);
                }
            }
        } else if ("post_report".equals(helper)) {
            if (text(request, "report_msg").isEmpty()) {
                entries.add(status("0", "Report message is empty"));
            } else {
                JsonObject report = request.deepCopy();
                // Reports are kept only in this server's memory, so they are gone once it stops.
                report.addProperty("report_time", System.currentTimeMillis() / 1000);
                reports.add(report);
                entries.add(status("1", "Report sent successfully"));
            }
        } else {
            entries.add(status("0", "Unknown helper_name"));
        }
        return wrap(entries);
    }

    private static JsonObject status(String success, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("success", success);
        status.addProperty("MSG", message);
        return status;
    }

    private static JsonObject wrap(JsonArray entries) {
        JsonObject answer = new JsonObject();
        answer.add("LANTEVIK_APP", entries);
        return answer;
    }

    // ---- the IPTV provider (player_api.php, get.php, stream files) ----

    /** The user with this name and password, or null. */
    private JsonObject user(String username, String password) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (text(user, "username").equals(username) && text(user, "password").equals(password)) {
                return user;
            }
        }
        return null;
    }

    /** The user if the password matches and the account is Active; content is only for them. */
    private JsonObject activeUser(String username, String password) {
        JsonObject user = user(username, password);
        return user != null && "Active".equals(text(user, "status")) ? user : null;
    }

    /**
     * Without an action: the account (user_info, server_info); a wrong login gets auth 0. With an
     * action: categories, streams, infos and EPG, for active accounts only.
     */
    private JsonElement playerApi(Map<String, String> params, String base) {
        JsonObject user = user(params.get("username"), params.get("password"));
        String action = params.getOrDefault("action", "");
        if (user == null || (!action.isEmpty() && !"Active".equals(text(user, "status")))) {
            JsonObject denied = new JsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("auth", 0);
            denied.add("user_info", info);
            return denied;
        }
        switch (action) {
            case "":
                return login(user, base);
            case "get_live_categories":
                return data.get("live_categories");
            case "get_vod_categories":
                return data.get("vod_categories");
            case "get_series_categories":
                return data.get("series_categories");
            case "get_live_streams":
                return list("live_streams", params.get("category_id"), "epg");
            case "get_vod_streams":
                return list("vod_streams", params.get("category_id"), "info");
            case "get_series":
                return list("series", params.get("category_id"), "seasons");
            case "get_vod_info":
                return vodInfo(params.get("vod_id"));
            case "get_series_info":
                return seriesInfo(params.get("series_id"));
            case "get_short_epg":
            case "get_simple_data_table":
                return epg(params.get("stream_id"), params.get("limit"));
            default:
                return new JsonArray();
        }
    }

    private JsonObject login(JsonObject user, String base) {
        JsonObject userInfo = user.deepCopy();
        userInfo.addProperty("auth", 1);
        String hostPort = base.substring("http://".length());
        int colon = hostPort.lastIndexOf(':');
        JsonObject serverInfo = new JsonObject();
        serverInfo.addProperty("url", colon > 0 ? hostPort.substring(0, colon) : hostPort);
        serverInfo.addProperty("port", colon > 0 ? hostPort.substring(colon + 1) : "80");
        serverInfo.addProperty("https_port", "");
        serverInfo.addProperty("server_protocol", "http");
        serverInfo.addProperty("rtmp_port", "");
        serverInfo.addProperty("timezone", text(data, "timezone"));
        serverInfo.addProperty("timestamp_now", System.currentTimeMillis() / 1000);
        serverInfo.addProperty("time_now", format(System.currentTimeMillis() / 1000));
        JsonObject answer = new JsonObject();
        answer.add("user_info", userInfo);
        answer.add("server_info", serverInfo);
        return answer;
    }

    /** The entries of a list in one category (all if none given), without their detail key. */
    private JsonArray list(String key, String categoryId, String detailKey) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(key)) {
            JsonObject entry = element.getAsJsonObject();
            if (categoryId == null || categoryId.isEmpty() || text(entry, "category_id").equals(categoryId)) {
                JsonObject copy = entry.deepCopy();
                copy.remove(detailKey);
                result.add(copy);
            }
        }
        return result;
    }

    private JsonObject find(String key, String idKey, String id) {
        for (JsonElement element : data.getAsJsonArray(key)) {
            if (text(element.getAsJsonObject(), idKey).equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** {"info":{...},"movie_data":{...}}, or [] for an unknown id. */
    private JsonElement vodInfo(String vodId) {
        JsonObject movie = find("vod_streams", "stream_id", vodId);
        if (movie == null) {
            return new JsonArray();
        }
        JsonObject info = movie.getAsJsonObject("info").deepCopy();
        info.addProperty("name", text(movie, "name"));
        JsonObject movieData = movie.deepCopy();
        movieData.remove("info");
        JsonObject answer = new JsonObject();
        answer.add("info", info);
        answer.add("movie_data", movieData);
        return answer;
    }

    /** {"seasons":[...],"info":{...},"episodes":{"1":[...]}}, or [] for an unknown id. */
    private JsonElement seriesInfo(String seriesId) {
        JsonObject series = find("series", "series_id", seriesId);
        if (series == null) {
            return new JsonArray();
        }
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (JsonElement element : series.getAsJsonArray("seasons")) {
            JsonObject season = element.getAsJsonObject().deepCopy();
            JsonArray list = season.getAsJsonArray("episodes");
            season.remove("episodes");
            season.addProperty("episode_count", list.size());
            seasons.add(season);
            for (JsonElement episode : list) {
                episode.getAsJsonObject().add("season", season.get("season_number"));
            }
            episodes.add(text(season, "season_number"), list);
        }
        JsonObject info = series.deepCopy();
        info.remove("seasons");
        JsonObject answer = new JsonObject();
        answer.add("seasons", seasons);
        answer.add("info", info);
        answer.add("episodes", episodes);
        return answer;
    }

    /**
     * The channel's programmes laid end to end from one hour before the current hour. Title and
     * description are Base64 as in the Xtream protocol. The answer is the bare array of listings,
     * as the app parses it. A limit keeps that many programmes that have not ended yet.
     */
    private JsonArray epg(String streamId, String limit) {
        JsonArray result = new JsonArray();
        JsonObject stream = find("live_streams", "stream_id", streamId);
        if (stream == null) {
            return result;
        }
        long now = System.currentTimeMillis() / 1000;
        // Unlike a provider's guide with fixed times, the schedule is laid out anew on each call
        // from the programmes' lengths. At 10:25 UTC the first starts at 09:00, so programmes of
        // 60 and 90 minutes run 09:00 to 10:00 and 10:00 to 11:30. A limit of 1 keeps just the
        // second, the one now playing.
        long start = now - now % 3600 - 3600;
        int max = limit == null || limit.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(limit);
        int index = 0;
        for (JsonElement element : stream.getAsJsonArray("epg")) {
            JsonObject programme = element.getAsJsonObject();
            long stop = start + programme.get("minutes").getAsLong() * 60;
            index++;
            if ((limit == null || limit.isEmpty() || stop > now) && result.size() < max) {
                JsonObject listing = new JsonObject();
                listing.addProperty("id", streamId + index);
                listing.addProperty("epg_id", "1");
                listing.addProperty("title", base64(text(programme, "title")));
                listing.addProperty("lang", "en");
                listing.addProperty("start", format(start));
                listing.addProperty("end", format(stop));
                listing.addProperty("description", base64(text(programme, "description")));
                listing.addProperty("channel_id", text(stream, "epg_channel_id"));
                listing.addProperty("start_timestamp", String.valueOf(start));
                listing.addProperty("stop_timestamp", String.valueOf(stop));
                listing.addProperty("now_playing", start <= now && now < stop ? 1 : 0);
                listing.addProperty("has_archive", "1".equals(text(stream, "tv_archive")) && stop <= now ? 1 : 0);
                result.add(listing);
            }
            start = stop;
        }
        return result;
    }

    /** An M3U (type=m3u_plus with tvg- attributes, or plain m3u) of every live, movie and episode. */
    private String playlist(Map<String, String> params, String base) {
        boolean plus = !"m3u".equals(params.get("type"));
        String output = params.getOrDefault("output", "m3u8");
        String credentials = params.get("username") + "/" + params.get("password") + "/";
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        for (JsonElement element : data.getAsJsonArray("live_streams")) {
            JsonObject stream = element.getAsJsonObject();
            entry(m3u, plus, text(stream, "epg_channel_id"), text(stream, "name"), text(stream, "stream_icon"),
                    category("live_categories", text(stream, "category_id")),
                    base + "/live/" + credentials + text(stream, "stream_id") + "." + output);
        }
        for (JsonElement element : data.getAsJsonArray("vod_streams")) {
            JsonObject movie = element.getAsJsonObject();
            entry(m3u, plus, "", text(movie, "name"), text(movie, "stream_icon"),
                    category("vod_categories", text(movie, "category_id")), base + "/movie/" + credentials
                            + text(movie, "stream_id") + "." + text(movie, "container_extension"));
        }
        for (JsonElement element : data.getAsJsonArray("series")) {
            JsonObject series = element.getAsJsonObject();
            for (JsonElement season : series.getAsJsonArray("seasons")) {
                for (JsonElement item : season.getAsJsonObject().getAsJsonArray("episodes")) {
                    JsonObject episode = item.getAsJsonObject();
                    entry(m3u, plus, "", text(episode, "title"), text(series, "cover"),
                            category("series_categories", text(series, "category_id")), base + "/series/"
                                    + credentials + text(episode, "id") + "." + text(episode, "container_extension"));
                }
            }
        }
        return m3u.toString().replace("{base}", base);
    }

    private static void entry(StringBuilder m3u, boolean plus, String id, String name, String logo, String group,
                              String url) {
        m3u.append("#EXTINF:-1");
        if (plus) {
            m3u.append(" tvg-id=\"").append(id).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"")
                    .append(logo).append("\" group-title=\"").append(group).append('"');
        }
        m3u.append(',').append(name).append('\n').append(url).append('\n');
    }

    private String category(String key, String categoryId) {
        JsonObject category = find(key, "category_id", categoryId);
        return category == null ? "" : text(category, "category_name");
    }

    /**
     * Stream files: live/USER/PASS/ID.m3u8 (an HLS playlist of one segment) or .ts, the same
     * without "live/" (short live URLs), movie/USER/PASS/ID.EXT and series/USER/PASS/EPISODE.EXT,
     * where EXT must be the item's container_extension.
     */
    private void media(HttpExchange exchange, String[] parts) throws IOException {
        String kind = parts.length == 4 ? parts[0] : parts.length == 3 ? "live" : "";
        int offset = parts.length - 3;
        int dot = offset >= 0 ? parts[offset + 2].lastIndexOf('.') : -1;
        if (kind.isEmpty() || dot < 0) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        if (activeUser(parts[offset], parts[offset + 1]) == null) {
            send(exchange, 403, "text/plain", new byte[0]);
            return;
        }
        String id = parts[offset + 2].substring(0, dot);
        String extension = parts[offset + 2].substring(dot + 1);
        if (kind.equals("live") && find("live_streams", "stream_id", id) != null) {
            if (extension.equals("m3u8")) {
                // EXT-X-ENDLIST makes this a finished one-segment playlist, so a player plays the
                // 1.008-second clip once and stops, unlike a live channel's playlist, which has no
                // end tag and is reloaded for new segments.
                String hls = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                        + "#EXTINF:1.008,\n" + id + ".ts\n#EXT-X-ENDLIST\n";
                send(exchange, 200, "application/vnd.apple.mpegurl", hls.getBytes(StandardCharsets.UTF_8));
                return;
            } else if (extension.equals("ts")) {
                send(exchange, 200, "video/mp2t", StubMedia.TS);
                return;
            }
        }
        JsonObject item = null;
        if (kind.equals("movie")) {
            item = find("vod_streams", "stream_id", id);
        } else if (kind.equals("series")) {
            for (JsonElement series : data.getAsJsonArray("series")) {
                for (JsonElement season : series.getAsJsonObject().getAsJsonArray("seasons")) {
                    for (JsonElement episode : season.getAsJsonObject().getAsJsonArray("episodes")) {
                        if (text(episode.getAsJsonObject(), "id").equals(id)) {
                            item = episode.getAsJsonObject();
                        }
                    }
                }
            }
        }
        if (item != null && text(item, "container_extension").equals(extension)) {
            send(exchange, 200, "video/x-matroska", StubMedia.MKV);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    // ---- plumbing ----

    /** Query parameters, then the fields of an urlencoded or multipart/form-data body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return params;
        }
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            // ISO-8859-1 keeps one char per byte, so the parts can be turned back into UTF-8.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(boundary)) {
                int headerEnd = part.indexOf("\r\n\r\n");
                int nameStart = part.indexOf("name=\"");
                if (headerEnd < 0 || nameStart < 0 || nameStart > headerEnd) {
                    continue;
                }
                String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
                String value = part.substring(headerEnd + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decodeForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A member as text ("" when absent or null), whatever its JSON type. */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private String format(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone(text(data, "timezone")));
        return format.format(new Date(seconds * 1000));
    }

    /** Writes the JSON, with every "{base}" in the data turned into this server's address. */
    private static void sendJson(HttpExchange exchange, String base, JsonElement json) throws IOException {
        String text = GSON.toJson(json).replace("{base}", base);
        send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
