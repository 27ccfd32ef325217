/*
 * BackendStandIn: a stand-in, on localhost, for the two servers the app calls: the content server
 * (WordPress + games API) and the forecast server (OAuth client credentials, users, bets, forecasts).
 * For tests and demos only. Every answer is built from stubs/backend/data.json and the state held here.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendStandIn {
    public static final int PORT = 8765;
    private static final String BASE = "http://localhost:" + PORT + "/";
    private static final Path SEED = Path.of("stubs/backend/data.json");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final List<String> MOODS = Arrays.asList("confident", "uncertain", "risky", "miffed", "tease");
    private static final String[] STAT_TYPES = {"global", "receiving", "visiting", "current_dynamic"};
    private static final String[] AVERAGES = {"points_average", "points_against_average", "try_average",
            "try_against_average", "score_differential_average"};
    private static BackendStandIn instance;

    private final HttpServer server;
    private JSONObject seed;
    private final Map<String, JSONObject> teams = new HashMap<>();
    private final Map<String, JSONObject> games = new LinkedHashMap<>();       // id -> seed game
    private final Map<String, LocalDateTime> kickoffs = new HashMap<>();
    private final Map<Integer, JSONObject> articles = new LinkedHashMap<>();
    private final Map<Integer, String> tagNames = new HashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();       // id -> stored user (+ "friend")
    private final Map<String, JSONObject> bets = new LinkedHashMap<>();        // id -> stored bet
    private final Map<String, String> tokenByClient = new HashMap<>();
    private final Map<String, String> userByToken = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private LocalDateTime loadedAt;
    private int nextUserId, nextBetId;
    private boolean failing;

    /** An answer to send; an HttpError carries one that ends the handling early. */
    private record Resp(int status, String type, byte[] body) {}

    private static final class HttpError extends RuntimeException {
        final int status;
        HttpError(int status, String message) { super(message); this.status = status; }
    }

    private BackendStandIn() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Starts the server once per JVM on localhost:PORT from stubs/backend/data.json; later calls return the running instance. */
    public static synchronized BackendStandIn start() {
        if (instance != null) return instance;
        System.setProperty("java.awt.headless", "true");
        try {
            BackendStandIn s = new BackendStandIn();
            // Started from a daemon thread so that the server's dispatcher thread is a daemon too:
            // a test JVM can exit without stopping the server.
            Thread starter = new Thread(s.server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            instance = s;
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Reloads the seed file and forgets every token, user, bet and upload made since; clears the failing switch and the request log. */
    public synchronized void reset() {
        try {
            load(new JSONObject(Files.readString(SEED, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + SEED.toAbsolutePath(), e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed " + SEED.toAbsolutePath(), e);
        }
    }

    private void load(JSONObject seed) throws JSONException {
        this.seed = seed;
        teams.clear(); games.clear(); kickoffs.clear(); articles.clear(); tagNames.clear();
        users.clear(); bets.clear(); tokenByClient.clear(); userByToken.clear(); log.clear();
        failing = false;
        // Kick-off times and article dates are computed from this load time through
        // kickoff_in_days and hours_ago, so each reset moves them forward with the clock, whereas
        // WordPress posts keep their stored dates.
        loadedAt = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        for (JSONObject t : objects(seed.getJSONArray("teams"))) {
            JSONObject st = t.getJSONObject("stats");
            for (String k : new String[] {"last_results", "last_ranks", "last_days_played"})
                if (st.getJSONArray(k).length() != 5) throw new IllegalStateException("team " + t.get("id") + ": " + k + " needs 5 entries");
            teams.put(t.getString("id"), t);
        }
        for (JSONObject ch : objects(seed.getJSONArray("championships")))
            for (JSONObject day : objects(ch.getJSONArray("days")))
                for (JSONObject g : objects(day.getJSONArray("games"))) {
                    games.put(g.getString("id"), g);
                    kickoffs.put(g.getString("id"), loadedAt.toLocalDate().plusDays(g.getInt("kickoff_in_days"))
                            .atTime(LocalTime.parse(g.getString("kickoff_time"))));
                }
        for (JSONObject a : objects(seed.getJSONArray("articles"))) articles.put(a.getInt("id"), a);
        for (JSONObject t : objects(seed.getJSONArray("tags"))) tagNames.put(t.getInt("id"), t.getString("name"));
        nextUserId = 1;
        for (JSONObject u : objects(seed.getJSONArray("users"))) {
            JSONObject stored = newUser(u.getString("id"), u.getString("first_name"), u.getString("last_name"));
            stored.put("favorite_team_id", u.optString("favorite_team_id", "")).put("friend", u.optBoolean("friend"));
            users.put(stored.getString("id"), stored);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.getString("id")) + 1);
        }
        nextBetId = 1;
        for (JSONObject b : objects(seed.getJSONArray("bets"))) {
            bets.put(b.getString("id"), b);
            nextBetId = Math.max(nextBetId, Integer.parseInt(b.getString("id")) + 1);
        }
    }

    /** Until the next reset, only this client secret gets a token (so the app's own is refused). */
    public synchronized void setClientSecret(String secret) {
        try {
            seed.getJSONObject("client").put("secret", secret);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** While true every route answers 500 with a small JSON error body. */
    public synchronized void setFailing(boolean failing) { this.failing = failing; }

    /** Log of handled requests, each "METHOD /path?query", oldest first. */
    public synchronized List<String> requests() { return new ArrayList<>(log); }

    /** The stored user with this id as it would be sent, or null. */
    public synchronized JSONObject user(String id) {
        JSONObject u = users.get(id);
        try {
            return u == null ? null : userJson(u, null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the server in the foreground (prints the port) until killed. */
    public static void main(String[] args) {
        start();
        System.out.println("BackendStandIn listening on " + BASE + " (port " + PORT + ")");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String rawPath = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                log.add(method + " " + rawPath + (rawQuery == null ? "" : "?" + rawQuery));
                if (failing) {
                    resp = error(500, "server failing (test switch)");
                } else {
                    try {
                        resp = route(method, rawPath, query(rawQuery), ex.getRequestHeaders().getFirst("Authorization"), body);
                    } catch (HttpError e) {
                        resp = error(e.status, e.getMessage());
                    }
                }
            }
        } catch (RuntimeException | JSONException e) {
            resp = error(500, "internal error: " + e);
        }
        if (resp.type != null) ex.getResponseHeaders().set("Content-Type", resp.type);
        if (resp.status == 204) {
            ex.sendResponseHeaders(204, -1);
        } else {
            ex.sendResponseHeaders(resp.status, resp.body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(resp.body); }
        }
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        return q;
    }

    private static Resp json(int status, Object body) {
        return new Resp(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Resp error(int status, String message) {
        // Errors here carry a status and an error field; WordPress REST errors instead carry code,
        // message and a data object holding the status.
        return json(status, "{\"status\":" + status + ",\"error\":" + JSONObject.quote(message) + "}");
    }

    /** Matches "a/b/{x}/c" against the path segments; returns the values of the {..} parts, or null. */
    private static List<String> match(String[] seg, String pattern) {
        String[] p = pattern.split("/");
        if (p.length != seg.length) return null;
        List<String> vars = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].startsWith("{")) vars.add(seg[i]);
            else if (!p[i].equals(seg[i])) return null;
        }
        return vars;
    }

    private static void allow(String method, String allowed) {
        if (!method.equals(allowed)) throw new HttpError(405, "method " + method + " not allowed here");
    }

    private static JSONObject parseBody(byte[] body) {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new HttpError(400, "body is not a JSON object");
        }
    }

    // ---------------------------------------------------------------- routes

    private Resp route(String method, String rawPath, Map<String, String> q, String auth, byte[] body) throws JSONException {
        String path = URLDecoder.decode(rawPath, StandardCharsets.UTF_8).replaceAll("^/+|/+$", "");
        String[] seg = path.isEmpty() ? new String[0] : path.split("/+");
        List<String> v;
        // content server
        if ((v = match(seg, "api/v1/games")) != null) { allow(method, "GET"); return json(200, gamesJson()); }
        if ((v = match(seg, "api/v1/teams/{id}/stats")) != null) { allow(method, "GET"); return json(200, statsJson(v.get(0))); }
        if ((v = match(seg, "api/v1/games/{id}/weather")) != null) { allow(method, "GET"); return json(200, weatherJson(v.get(0))); }
        if ((v = match(seg, "api/v1/games/{id}/analysis")) != null) {
            allow(method, "GET");
            game(v.get(0));
            JSONArray out = new JSONArray();
            for (JSONObject a : articles.values()) if (a.getString("game_id").equals(v.get(0))) out.put(postJson(a));
            return json(200, out);
        }
        if ((v = match(seg, "wp-json/wp/v2/posts/{id}")) != null) {
            allow(method, "GET");
            JSONObject a = articles.get(intOrNull(v.get(0)));
            if (a == null) throw new HttpError(404, "no post " + v.get(0));
            return json(200, postJson(a));
        }
        if ((v = match(seg, "wp-json/wp/v2/tags")) != null) {
            allow(method, "GET");
            JSONArray out = new JSONArray();
            // A missing, non-numeric or unknown post parameter gives an empty list here, whereas
            // WordPress lists the site's tags page by page when no post filter is given. Each tag
            // here also has only id and name, out of the fields WordPress returns.
            JSONObject a = articles.get(intOrNull(q.get("post")));
            if (a != null)
                for (int i = 0; i < a.getJSONArray("tags").length(); i++) {
                    int id = a.getJSONArray("tags").getInt(i);
                    out.put(new JSONObject().put("id", id).put("name", tagNames.getOrDefault(id, "")));
                }
            return json(200, out);
        }
        // Any name ending in .png gets a generated image, so an unknown picture never gives 404 as
        // a static file host would.
        if ((v = match(seg, "images/{name}")) != null && v.get(0).endsWith(".png")) { allow(method, "GET"); return png(v.get(0)); }
        // forecast server
        if ((v = match(seg, "pronostic/bets/{id}/image.png")) != null) {
            allow(method, "GET");
            bet(v.get(0));
            return png("bet-" + v.get(0));
        }
        if ((v = match(seg, "pronostic/oauth/token")) != null) { allow(method, "POST"); return json(200, token(parseBody(body))); }
        if ((v = match(seg, "pronostic/api/v1/current_user")) != null) {
            allow(method, "GET");
            String me = currentUser(auth);
            return json(200, userJson(users.get(me), me));
        }
        if ((v = match(seg, "pronostic/api/v1/users/{id}")) != null) { allow(method, "PUT"); return json(200, updateUser(auth, v.get(0), parseBody(body))); }
        if ((v = match(seg, "pronostic/api/v1/bets")) != null) {
            if (method.equals("POST")) {
                String me = currentUser(auth);
                return json(201, betJson(placeBet(me, parseBody(body)), me));
            }
            allow(method, "GET");
            String me = currentUser(auth);
            String gameId = q.get("game_id");
            if (gameId != null) game(gameId);
            JSONArray out = new JSONArray();
            for (JSONObject b : bets.values())
                if (gameId == null || b.getString("game_id").equals(gameId)) out.put(betJson(b, me));
            return json(200, new JSONObject().put("bets", out));
        }
        if ((v = match(seg, "pronostic/api/v1/bets/{id}")) != null) {
            allow(method, "GET");
            String me = currentUser(auth);
            return json(200, betJson(bet(v.get(0)), me));
        }
        if ((v = match(seg, "pronostic/api/v1/forecasts/{gameId}")) != null) {
            allow(method, "GET");
            currentUser(auth);
            JSONObject f = forecast(v.get(0));
            return f == null ? new Resp(204, null, new byte[0]) : json(200, f);
        }
        throw new HttpError(404, "no route for " + rawPath);
    }

    // ---------------------------------------------------------------- content server

    private JSONObject game(String id) {
        JSONObject g = games.get(id);
        if (g == null) throw new HttpError(404, "no game " + id);
        return g;
    }

    private JSONObject gamesJson() throws JSONException {
        JSONArray days = new JSONArray();
        for (JSONObject ch : objects(seed.getJSONArray("championships")))
            for (JSONObject day : objects(ch.getJSONArray("days"))) {
                JSONArray gs = new JSONArray();
                for (JSONObject g : objects(day.getJSONArray("games"))) {
                    String id = g.getString("id");
                    gs.put(new JSONObject().put("id", id)
                            .put("created_at", g.getString("created_at")).put("updated_at", g.getString("updated_at"))
                            .put("datetime", DATE.format(kickoffs.get(id)))
                            .put("stadium_name", g.getString("stadium_name")).put("city_name", g.getString("city_name"))
                            .put("team_receiving", teamJson(g.getString("team_receiving")))
                            .put("team_visiting", teamJson(g.getString("team_visiting"))));
                }
                days.put(new JSONObject().put("day", String.valueOf(day.getInt("day"))).put("name", ch.getString("name")).put("games", gs));
            }
        return new JSONObject().put("championship", days);
    }

    private JSONObject teamJson(String id) throws JSONException {
        JSONObject t = teams.get(id);
        if (t == null) throw new IllegalStateException("seed game refers to unknown team " + id);
        JSONObject out = new JSONObject().put("id", id).put("name", t.getString("name"))
                .put("image_URL", BASE + "images/" + t.getString("image") + ".png");
        if (t.has("color")) out.put("color", t.getString("color"));
        return out.put("created_at", t.getString("created_at")).put("updated_at", t.getString("updated_at"));
    }

    private JSONObject statsJson(String teamId) throws JSONException {
        JSONObject t = teams.get(teamId);
        if (t == null) throw new HttpError(404, "no team " + teamId);
        JSONObject s = t.getJSONObject("stats");
        JSONObject out = new JSONObject().put("rank", s.getString("rank")).put("points_total", s.getInt("points_total"));
        for (String type : STAT_TYPES) {
            JSONObject in = s.getJSONObject(type), stat = new JSONObject();
            for (Iterator<String> it = in.keys(); it.hasNext(); ) {
                String k = it.next();
                if (Arrays.asList(AVERAGES).contains(k)) stat.put(k, String.format(Locale.ROOT, "%.1f", in.getDouble(k)));
                else stat.put(k, in.getInt(k));
            }
            out.put(type, stat);
        }
        for (String k : new String[] {"last_results", "last_ranks", "last_days_played"}) out.put(k, s.getJSONArray(k));
        return new JSONObject().put("stats", out);
    }

    private JSONObject weatherJson(String gameId) throws JSONException {
        JSONObject w = game(gameId).getJSONObject("weather"), out = new JSONObject();
        for (String k : new String[] {"temperature", "wind", "WeatherCode", "precipitation"}) out.put(k, String.valueOf(w.getInt(k)));
        return new JSONObject().put("weather", out);
    }

    private JSONObject postJson(JSONObject a) throws JSONException {
        int id = a.getInt("id");
        LocalDateTime date = loadedAt.minusHours(a.getInt("hours_ago"));
        Object picture = JSONObject.NULL;
        if (a.optBoolean("picture")) {
            JSONObject thumb = new JSONObject().put("source_url", BASE + "images/article-" + id + "-thumb.png");
            picture = new JSONObject().put("source_url", BASE + "images/article-" + id + ".png")
                    .put("media_details", new JSONObject().put("sizes", new JSONObject().put("thumbnail", thumb)));
        }
        // Only some of the WordPress post fields are sent, and modified is always the date plus 45
        // minutes rather than a real edit time.
        return new JSONObject().put("id", id).put("date", DATE.format(date)).put("modified", DATE.format(date.plusMinutes(45)))
                .put("link", "https://feed.example/" + a.getString("slug") + "/").put("author", a.getInt("author"))
                .put("title", new JSONObject().put("rendered", a.getString("title")))
                .put("content", new JSONObject().put("rendered", a.getString("content")))
                .put("better_featured_image", picture);
    }

    /** A 64x64 solid-colour PNG whose colour comes from the name's hash. */
    private static Resp png(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int h = name.hashCode();
        int rgb = Color.HSBtoRGB((h & 0xffff) / 65536f, 0.45f + ((h >>> 16) & 0xff) / 600f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Resp(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- forecast server

    private JSONObject token(JSONObject req) throws JSONException {
        if (!"client_credentials".equals(req.optString("grant_type"))) throw new HttpError(400, "unsupported_grant_type");
        JSONObject client = seed.getJSONObject("client");
        String id = req.optString("client_id");
        if (!client.getString("id").equals(id) || !client.getString("secret").equals(req.optString("client_secret")))
            throw new HttpError(401, "invalid_client");
        // The same token is handed out again for the same client and stays valid until reset;
        // although expires_in says 7200 seconds, no expiry is enforced here.
        String token = tokenByClient.computeIfAbsent(id, k -> UUID.randomUUID().toString());
        return new JSONObject().put("access_token", token).put("token_type", "bearer").put("expires_in", 7200);
    }

    /** The id of the token's user, created on first use; 401 without a valid bearer token. */
    private String currentUser(String auth) throws JSONException {
        String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
        if (token == null || !tokenByClient.containsValue(token)) throw new HttpError(401, "invalid_token");
        if (!userByToken.containsKey(token)) {
            JSONObject tpl = seed.getJSONObject("new_user");
            JSONObject u = newUser(String.valueOf(nextUserId++), tpl.getString("first_name"), tpl.getString("last_name"));
            users.put(u.getString("id"), u);
            userByToken.put(token, u.getString("id"));
        }
        return userByToken.get(token);
    }

    private static JSONObject newUser(String id, String first, String last) throws JSONException {
        return new JSONObject().put("id", id).put("facebook_user_id", "").put("first_name", first).put("last_name", last)
                .put("avatar_uri", "").put("favorite_team_id", "").put("friend", false).put("notification_enabled", false)
                .put("push_id", "").put("platform", "android");
    }

    /** The user as sent: is_friend only for seed friends, never for the viewer. */
    private static JSONObject userJson(JSONObject u, String viewerId) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : new String[] {"id", "facebook_user_id", "first_name", "last_name", "avatar_uri", "favorite_team_id"})
            out.put(k, u.getString(k));
        out.put("is_friend", u.getBoolean("friend") && !u.getString("id").equals(viewerId));
        return out.put("notification_enabled", u.getBoolean("notification_enabled"))
                .put("push_id", u.getString("push_id")).put("platform", u.getString("platform"));
    }

    private JSONObject updateUser(String auth, String id, JSONObject req) throws JSONException {
        String me = currentUser(auth);
        JSONObject u = users.get(id);
        if (u == null) throw new HttpError(404, "no user " + id);
        if (!id.equals(me)) throw new HttpError(403, "a user may only update itself");
        JSONObject in = req.optJSONObject("user");
        if (in == null) throw new HttpError(422, "body needs a \"user\" object");
        for (String k : new String[] {"favorite_team_id", "platform", "push_id"})
            u.put(k, in.isNull(k) ? "" : String.valueOf(in.get(k)));
        u.put("notification_enabled", in.optBoolean("notification_enabled", false));
        return userJson(u, me);
    }

    private JSONObject bet(String id) {
        JSONObject b = bets.get(id);
        if (b == null) throw new HttpError(404, "no bet " + id);
        return b;
    }

    private JSONObject betJson(JSONObject b, String viewerId) throws JSONException {
        String id = b.getString("id");
        return new JSONObject().put("id", id).put("user", userJson(users.get(b.getString("user")), viewerId))
                .put("receiving_score", b.getInt("receiving_score")).put("visiting_score", b.getInt("visiting_score"))
                .put("mood", b.getString("mood")).put("image_url", BASE + "pronostic/bets/" + id + "/image.png")
                .put("created_at", b.getString("created_at")).put("updated_at", b.getString("updated_at"));
    }

    private JSONObject placeBet(String me, JSONObject req) throws JSONException {
        JSONObject in = req.optJSONObject("bet");
        if (in == null) throw new HttpError(422, "body needs a \"bet\" object");
        if (in.isNull("game_id")) throw new HttpError(422, "game_id is missing");
        String gameId = String.valueOf(in.get("game_id"));
        game(gameId);
        if (!kickoffs.get(gameId).isAfter(LocalDateTime.now())) throw new HttpError(403, "game " + gameId + " has kicked off");
        int receiving = score(in, "receiving_score"), visiting = score(in, "visiting_score");
        String mood = in.optString("mood");
        if (!MOODS.contains(mood)) throw new HttpError(422, "mood must be one of " + MOODS);
        String now = DATE.format(LocalDateTime.now());
        JSONObject b = null;
        for (JSONObject existing : bets.values())
            if (existing.getString("user").equals(me) && existing.getString("game_id").equals(gameId)) b = existing;
        if (b == null) {
            b = new JSONObject().put("id", String.valueOf(nextBetId++)).put("user", me).put("game_id", gameId).put("created_at", now);
            bets.put(b.getString("id"), b);
        }
        return b.put("receiving_score", receiving).put("visiting_score", visiting).put("mood", mood).put("updated_at", now);
    }

    private static int score(JSONObject in, String key) throws JSONException {
        Object o = in.opt(key);
        Integer n = o instanceof Number num && num.doubleValue() == Math.rint(num.doubleValue()) ? Integer.valueOf(num.intValue())
                : o instanceof String s ? intOrNull(s) : null;
        if (n == null || n < 0) throw new HttpError(422, key + " must be a whole number, 0 or more");
        return n;
    }

    private JSONObject forecast(String gameId) throws JSONException {
        game(gameId);
        int n = 0;
        double receiving = 0, visiting = 0;
        Map<String, Integer> moods = new HashMap<>();
        for (JSONObject b : bets.values()) {
            if (!b.getString("game_id").equals(gameId)) continue;
            n++;
            receiving += b.getInt("receiving_score");
            visiting += b.getInt("visiting_score");
            moods.merge(b.getString("mood"), 1, Integer::sum);
        }
        if (n == 0) return null;
        JSONObject out = new JSONObject().put("average_receiving_score", Math.round(receiving / n * 10) / 10.0)
                .put("average_visiting_score", Math.round(visiting / n * 10) / 10.0);
        for (String m : MOODS) out.put(m + "_mood_count", moods.getOrDefault(m, 0));
        return out;
    }

    // ---------------------------------------------------------------- small helpers

    private static List<JSONObject> objects(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static Integer intOrNull(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
