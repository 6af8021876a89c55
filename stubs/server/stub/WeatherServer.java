// A stand-in, started by the tests and the start command, for two web services that no longer
// answer: the place lookup service (/v1/public/yql) and the weather service
// (/news/_td/api/resource/WeatherService;woeids=[..]). It answers from weather-data.json.
// It also serves the image service's path /un/api/res/1.2/<key>/<params>/<source url>: a plain
// image of the w and h that its base64 params ask for, as image/jpeg.
package stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.imageio.ImageIO;

public class WeatherServer {
    private static final Pattern TEXT = Pattern.compile("text\\s*=\\s*(['\"])(.*?)\\1");
    private static final Pattern LANG = Pattern.compile("lang\\s*=\\s*(['\"])(.*?)\\1");
    private static final Pattern POINT =
            Pattern.compile("\\(\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*\\)");
    private static final Pattern WOEIDS = Pattern.compile(";woeids=\\[([^\\]]*)\\]$");
    private static final Pattern IMAGE = Pattern.compile("/un/api/res/1\\.2/[^/]+/([^/]+)/.+");
    private static final Pattern PHOTO = Pattern.compile("/photo/(\\d+)/(\\d{1,6})x(\\d{1,6})\\.(png|jpg)");
    /** Observation field names in the answer, each followed by its key in the data file. */
    private static final String[] OBSERVATION = {"conditionCode", "code", "conditionDescription", "desc",
            "humidity", "humidity", "windDirectionCode", "wind", "windSpeed", "speed", "uvDescription", "uv",
            "visibility", "visibility", "precipitationProbability", "precip"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<JsonObject> cities = new ArrayList<JsonObject>();
    private final List<String> requests = new ArrayList<String>();

    private WeatherServer() throws IOException {
        InputStream in = WeatherServer.class.getResourceAsStream("/stub/weather-data.json");
        if (in == null) throw new IOException("/stub/weather-data.json not on the class path");
        try {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("cities")) cities.add(e.getAsJsonObject());
        } finally {
            in.close();
        }
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "weather-stub");
                t.setDaemon(true);
                return t;
            }
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    answer(ex);
                } finally {
                    ex.close();
                }
            }
        });
    }

    public static WeatherServer start() throws IOException {
        WeatherServer s = new WeatherServer();
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        synchronized (requests) {
            requests.add(query == null ? path : path + "?" + query);
        }
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String part : query.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) params.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        Matcher m;
        JsonObject city;
        int[] size;
        if (path.equals("/v1/public/yql")) {
            sendJson(ex, 200, lookup(params.get("q")));
        } else if (path.startsWith("/news/_td/api/resource/WeatherService;") && (m = WOEIDS.matcher(path)).find()) {
            JsonObject body = weather(m.group(1), "zh-CN".equalsIgnoreCase(params.get("lang")) ? "zh-CN" : "en");
            if (body == null) sendJson(ex, 404, obj("error", "no such woeid"));
            else sendJson(ex, 200, body);
        } else if ((m = PHOTO.matcher(path)).matches() && (city = city(m.group(1))) != null) {
            int w = Math.min(Integer.parseInt(m.group(2)), 2000), h = Math.min(Integer.parseInt(m.group(3)), 2000);
            if (w < 1 || h < 1) {
                sendText(ex, 404, "not found");
                return;
            }
            // The photo is one solid colour picked from the city's condition code, whatever
            // resolution is asked for. The real weather service's photo URLs lead to photographs.
            int rgb = colour(city.getAsJsonObject("weather").get("code").getAsInt());
            sendImage(ex, w, h, rgb, m.group(4).equals("png"));
        } else if ((m = IMAGE.matcher(path)).matches() && (size = size(m.group(1))) != null) {
            // The key and the source URL in the path are never checked or fetched, so every answer
            // is one plain grey-blue picture of the asked size. The real image service scales the
            // image found at the source URL.
            sendImage(ex, size[0], size[1], 0x56708C, false);
        } else {
            sendText(ex, 404, "not found");
        }
    }

    private JsonObject lookup(String q) {
        // Only the quoted text='…' and lang='…' values in q are read. The rest of the query is
        // ignored, such as which table or fields it selects. The real lookup service runs the
        // whole query.
        String text = "", lang = "en";
        if (q != null) {
            Matcher t = TEXT.matcher(q);
            if (t.find()) text = t.group(2).trim();
            Matcher l = LANG.matcher(q);
            if (l.find() && l.group(2).equalsIgnoreCase("zh-CN")) lang = "zh-CN";
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        Matcher p = POINT.matcher(text);
        if (p.matches()) {
            final double lat = Double.parseDouble(p.group(1)), lon = Double.parseDouble(p.group(2));
            found.addAll(cities);
            Collections.sort(found, new Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(distance(a, lat, lon), distance(b, lat, lon));
                }
            });
        } else if (text.length() > 0) {
            String key = text.toLowerCase(Locale.ROOT);
            for (JsonObject c : cities) {
                if (name(c, "en").toLowerCase(Locale.ROOT).contains(key)
                        || name(c, "zh-CN").toLowerCase(Locale.ROOT).contains(key)) found.add(c);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : found) list.add(place(c, lang));
        JsonElement results = found.isEmpty() ? JsonNull.INSTANCE
                : obj("place", found.size() == 1 ? list.get(0) : list);
        return obj("query", obj("count", found.size(), "results", results));
    }

    private JsonObject place(JsonObject c, String lang) {
        JsonObject names = c.getAsJsonObject(lang);
        JsonObject p = obj("name", names.get("name"), "woeid", c.get("woeid"));
        for (String key : new String[] {"country", "admin1", "admin2"}) {
            if (names.has(key)) p.add(key, obj("content", names.get(key)));
        }
        return p;
    }

    private JsonObject weather(String woeids, String lang) {
        JsonArray weathers = new JsonArray();
        Calendar now = Calendar.getInstance();
        for (String id : woeids.split(",")) {
            JsonObject c = city(id.trim());
            if (c == null) continue;
            JsonObject w = c.getAsJsonObject("weather");
            JsonObject names = c.getAsJsonObject(lang);
            JsonObject obs = obj("temperature", obj("now", w.get("now"), "high", w.get("high"), "low", w.get("low")));
            for (int i = 0; i < OBSERVATION.length; i += 2) obs.add(OBSERVATION[i], w.get(OBSERVATION[i + 1]));
            JsonArray hourly = new JsonArray();
            JsonArray src = w.getAsJsonArray("hourly");
            for (int i = 0; i < src.size(); i++) {
                Calendar at = (Calendar) now.clone();
                at.add(Calendar.HOUR_OF_DAY, i);
                JsonArray item = src.get(i).getAsJsonArray();
                hourly.add(forecast((now.get(Calendar.HOUR_OF_DAY) + i) % 24, at.get(Calendar.DAY_OF_WEEK) - 1,
                        item.get(1), obj("now", item.get(0))));
            }
            JsonArray daily = new JsonArray();
            src = w.getAsJsonArray("daily");
            for (int i = 0; i < src.size(); i++) {
                JsonArray item = src.get(i).getAsJsonArray();
                daily.add(forecast(0, (now.get(Calendar.DAY_OF_WEEK) - 1 + i) % 7,
                        item.get(2), obj("high", item.get(0), "low", item.get(1))));
            }
            JsonArray resolutions = new JsonArray();
            for (String size : new String[] {"240x400.png", "360x640.png", "480x800.jpg"}) {
                resolutions.add(obj("width", Integer.parseInt(size.substring(0, 3)),
                        "height", Integer.parseInt(size.substring(4, 7)),
                        "url", url() + "/photo/" + id.trim() + "/" + size));
            }
            JsonArray photos = new JsonArray();
            photos.add(obj("resolutions", resolutions));
            weathers.add(obj("woeid", Long.parseLong(id.trim()),
                    "location", obj("displayName", names.get("name"), "countryName", names.get("country")),
                    "observation", obs,
                    "forecasts", obj("hourly", hourly, "daily", daily),
                    "photos", photos));
        }
        return weathers.size() == 0 ? null : obj("data", obj("weathers", weathers));
    }

    private static JsonObject forecast(int hour, int weekday, JsonElement code, JsonObject temperature) {
        return obj("observationTime", obj("hour", hour, "weekday", weekday), "conditionCode", code,
                "temperature", temperature);
    }

    /** A JSON object from key, value pairs; each value is a JSON element, a number or a string. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) o.add((String) pairs[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) pairs[i], (Number) v);
            else o.addProperty((String) pairs[i], (String) v);
        }
        return o;
    }

    private JsonObject city(String woeid) {
        for (JsonObject c : cities) if (c.get("woeid").getAsString().equals(woeid)) return c;
        return null;
    }

    private static String name(JsonObject c, String lang) {
        return c.getAsJsonObject(lang).get("name").getAsString();
    }

    /** Great-circle distance in kilometres. */
    private static double distance(JsonObject c, double lat, double lon) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(c.get("lat").getAsDouble());
        double dla = la2 - la1, dlo = Math.toRadians(c.get("lon").getAsDouble() - lon);
        double a = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** A solid colour for the condition, dark or mid enough for white text on top. */
    private static int colour(int code) {
        if (code <= 4 || (code >= 37 && code <= 39) || code == 45 || code == 47) return 0x5A3C82; // storms: purple
        if (code == 9 || code == 11 || code == 12 || code == 35 || code == 40) return 0x1E3C78;   // rain: dark blue
        if ((code >= 5 && code <= 18) || (code >= 41 && code <= 43) || code == 46) return 0x7D8796; // snow: light grey
        if ((code >= 31 && code <= 34) || code == 36) return 0xC06A1E;                           // sunny: warm orange
        if (code >= 19 && code <= 22) return 0x6E737A;                                           // fog, haze: grey
        return 0x56708C;                                                                         // cloudy: grey-blue
    }

    /** The w and h, each 1 to 2000, that base64 params such as "w=480;h=800;fr=0" ask for, or null. */
    private static int[] size(String params) {
        Map<String, String> values = new HashMap<String, String>();
        try {
            String text = new String(Base64.getDecoder().decode(params.replaceAll("[-=]+$", "")), StandardCharsets.UTF_8);
            for (String part : text.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) values.put(part.substring(0, eq), part.substring(eq + 1));
            }
            int w = Integer.parseInt(values.get("w")), h = Integer.parseInt(values.get("h"));
            return w < 1 || h < 1 || w > 2000 || h > 2000 ? null : new int[] {w, h};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void sendImage(HttpExchange ex, int w, int h, int rgb, boolean png) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, png ? "png" : "jpg", out);
        send(ex, 200, png ? "image/png" : "image/jpeg", out.toByteArray());
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
