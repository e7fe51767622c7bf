/*
 * Every request goes through the synchronized handle, so the JSON loaded once in the constructor
 * is read and changed by one request at a time, and what a post stores shows up in later fetches:
 * a stored accessory in tabletAccessoriesDS.php, and a survey or loaded weight in the holes from
 * tabletPatternsSurvey3DS.php. handle tries register first, then checks registration using the
 * uuid from the query, or else from the body. It then sends scripts ending in AddDS.php or
 * AddDS2.php to store and all others to fetch. A JSONException or runtime error, such as an
 * unknown script or a post naming no matching hole, becomes a 400 carrying the message, and each
 * script is added to requests whatever its status.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the company backend that the app's PhpLib calls (the tablet*DS.php scripts): an
 * HTTP server on 127.0.0.1 (ephemeral port) holding one company, its registered tablets and its
 * reference data (seed.json), and storing what the tablets post. Register answers 201 with the
 * company when name and password match, else 401; every other script answers 401 to a tablet
 * that is not registered. The three posts answer 201 and are stored: a survey goes into its hole's
 * surveys and sets that phase's state (options 1..4: post drill, pre load, post load, pre stem) and
 * the hole's survey state to 1, an accessory into the accessories list, a manual load's weight
 * into the hole's loaded weight. Every reply is JSON on one line (PhpLib reads only the first).
 */
public final class Backend {
    private static final String[] PHASES = {"postDrillState", "preLoadState", "postLoadState", "preStemState"};

    private final HttpServer server;
    private final JSONObject data;
    private int surveyIds = 100;

    /** The scripts called so far, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The last status each tablet posted. */
    public final Map<String, JSONObject> statuses = Collections.synchronizedMap(new HashMap<>());
    /** When set, the three posts answer 500 and store nothing. */
    public volatile boolean failPosts;

    public Backend() throws IOException, JSONException {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address prefix the app's "server" setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String script = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        Object reply;
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject post = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            String uuid = query.containsKey("uuid") ? query.get("uuid") : post.optString("uuid");
            JSONObject company = data.getJSONObject("company");
            JSONObject tablets = data.getJSONObject("tablets");
            if (script.equals("tabletRegisterDS.php")) {
                if (company.getString("companyName").equals(post.optString("companyName")) && company.getString("password").equals(post.optString("password"))) {
                    tablets.put(uuid, post.optString("description"));
                    status = 201;
                    reply = company(company, tablets.getString(uuid));
                } else {
                    status = 401;
                    reply = error("invalid login");
                }
            } else if (!tablets.has(uuid)) {
                status = 401;
                reply = error("tablet not registered");
            } else if (script.endsWith("AddDS.php") || script.endsWith("AddDS2.php")) {
                if (failPosts) {
                    status = 500;
                    reply = error("store failed");
                } else {
                    status = 201;
                    reply = new JSONObject().put("stored", store(script, post));
                }
            } else {
                reply = fetch(script, query, post, company, tablets.getString(uuid));
                if (script.equals("tabletStatusDS.php")) statuses.put(uuid, post);
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            reply = error(String.valueOf(e.getMessage()));
        }
        requests.add(script);
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object fetch(String script, Map<String, String> query, JSONObject post, JSONObject company, String description) throws JSONException {
        switch (script) {
            case "tabletStatusDS.php":
                return company(company, description);
            case "tabletSettingsDS.php":
                return data.getJSONObject("logo");
            case "tabletPeopleDS.php":
                return data.getJSONArray("people");
            case "tabletProductTypesDS.php":
                return data.getJSONArray("productTypes");
            case "tabletAccessorySetupDS.php":
                return data.getJSONArray("accessorySetup");
            case "tabletSitesDS.php":
                JSONArray points = new JSONArray();
                JSONArray sites = data.getJSONArray("sites");
                for (int i = 0; i < sites.length(); i++) {
                    JSONObject site = sites.getJSONObject(i);
                    JSONArray polygon = site.getJSONArray("polygon");
                    for (int j = 0; j < polygon.length(); j++) {
                        points.put(new JSONObject().put("siteId", site.getInt("siteId")).put("siteName", site.getString("siteName"))
                                .put("latitude", polygon.getJSONArray(j).getDouble(0)).put("longitude", polygon.getJSONArray(j).getDouble(1)));
                    }
                }
                return points;
            case "tabletPatternsSurvey3DS.php":
                return filter(data.getJSONArray("holes"), query);
            case "tabletAccessoriesDS.php":
                JSONArray accessories = filter(data.getJSONArray("accessories"), query);
                for (int i = 0; i < accessories.length(); i++) {
                    JSONObject accessory = accessories.getJSONObject(i);
                    JSONObject setup = find(data.getJSONArray("accessorySetup"), "id", accessory.getInt("accessoryId"));
                    JSONObject blaster = find(data.getJSONArray("people"), "id", accessory.getInt("blasterId"));
                    accessories.put(i, new JSONObject(accessory.toString()).put("description", setup.getString("description"))
                            .put("type", setup.getString("type")).put("blasterName", blaster == null ? "" : blaster.getString("name")));
                }
                return accessories;
            default:
                throw new IllegalArgumentException("no script " + script);
        }
    }

    /** Stores a post and returns how many records it held. */
    private int store(String script, JSONObject post) throws JSONException {
        int count = 0;
        if (script.equals("tabletAccessoriesAddDS.php")) {
            JSONArray holes = post.optJSONArray("holes");
            for (int i = 0; holes != null && i < holes.length(); i++) {
                JSONObject hole = holes.getJSONObject(i);
                JSONArray accessories = hole.getJSONArray("accessories");
                for (int j = 0; j < accessories.length(); j++, count++) {
                    data.getJSONArray("accessories").put(new JSONObject(accessories.getJSONObject(j).toString())
                            .put("siteId", hole.getInt("siteId")).put("patternNo", hole.getString("patternNo")).put("holeNo", hole.getString("holeNo")));
                }
            }
        } else if (script.equals("tabletSurveysAddDS2.php")) {
            JSONArray surveys = post.getJSONArray("surveys");
            for (; count < surveys.length(); count++) {
                JSONObject survey = surveys.getJSONObject(count);
                JSONObject hole = hole(survey);
                int options = survey.getInt("options");
                hole.getJSONArray("surveys").put(new JSONObject().put("id", ++surveyIds).put("deckNo", survey.getString("deckNo"))
                        .put("depth", survey.getString("depth")).put("stemming", survey.getString("stemming")).put("notes", survey.getString("notes"))
                        .put("holeState", survey.getInt("holeState")).put("dateTime", survey.getString("dateTime")).put("options", options));
                if (options >= 1 && options <= 4) hole.put(PHASES[options - 1], 1);
                hole.put("surveyState", 1).put("holeState", survey.getInt("holeState"));
            }
        } else if (script.equals("tabletManualLoadsAddDS.php")) {
            JSONArray loads = post.getJSONArray("manualLoads");
            for (; count < loads.length(); count++) {
                JSONObject hole = hole(loads.getJSONObject(count));
                hole.put("loadedWeight", hole.getInt("loadedWeight") + (int) Math.round(loads.getJSONObject(count).getDouble("weight")));
            }
        } else {
            throw new IllegalArgumentException("no script " + script);
        }
        return count;
    }

    /** The rows of the site and pattern the query names, or all rows when it names no pattern. */
    private static JSONArray filter(JSONArray rows, Map<String, String> query) throws JSONException {
        JSONArray found = new JSONArray();
        String patternNo = query.get("patternNo");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (patternNo == null || (row.getString("patternNo").equals(patternNo) && String.valueOf(row.getInt("siteId")).equals(query.get("siteId")))) {
                found.put(row);
            }
        }
        return found;
    }

    private JSONObject hole(JSONObject record) throws JSONException {
        JSONArray holes = data.getJSONArray("holes");
        for (int i = 0; i < holes.length(); i++) {
            JSONObject hole = holes.getJSONObject(i);
            if (hole.getInt("siteId") == record.getInt("siteId") && hole.getString("patternNo").equals(record.getString("patternNo"))
                    && hole.getString("holeNo").equals(record.getString("holeNo"))) {
                return hole;
            }
        }
        throw new IllegalArgumentException("no hole " + record.optString("patternNo") + "/" + record.optString("holeNo"));
    }

    private static JSONObject find(JSONArray rows, String key, int value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt(key) == value) return rows.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject company(JSONObject company, String description) throws JSONException {
        return new JSONObject().put("companyId", company.getString("companyId")).put("companyName", company.getString("companyName"))
                .put("description", description);
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }
}
