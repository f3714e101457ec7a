// Stand-in for the app's backend: shared helpers for envelopes, paging and JSON building.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class Api {

    /** An endpoint: answers a JSON object (an envelope) or a {@link Pages.Raw} body. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /**
     * The superset envelope: status 1, and flag, message and jsonData both at the root and inside
     * dataBody, so that "wrapped" and "flat" models both read it. Extra key/value pairs go to both
     * levels as well.
     */
    static JsonObject env(int flag, String message, Object jsonData, Object... extra) {
        JsonObject body = new JsonObject();
        body.addProperty("flag", flag);
        body.addProperty("message", message);
        body.add("jsonData", json(jsonData));
        for (int i = 0; i + 1 < extra.length; i += 2) {
            body.add((String) extra[i], json(extra[i + 1]));
        }
        JsonObject root = body.deepCopy();
        root.addProperty("status", 1);
        root.add("dataBody", body);
        return root;
    }

    static JsonObject ok(Object jsonData, Object... extra) {
        return env(1, "", jsonData, extra);
    }

    static JsonObject fail(int flag, String message) {
        return env(flag, message, null);
    }

    /** {"status":"SUCCESS"|"FAIL","msg":...,"data":...}. */
    static JsonObject statusEnvelope(boolean success, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", success ? "SUCCESS" : "FAIL");
        o.addProperty("msg", msg);
        o.add("data", json(data));
        return o;
    }

    static JsonElement json(Object o) {
        if (o == null) {
            return JsonNull.INSTANCE;
        }
        if (o instanceof JsonElement) {
            return (JsonElement) o;
        }
        return Store.GSON.toJsonTree(o);
    }

    /** One page of a list: `page` from 1, `rows` per page (20 by default); past the end, an empty list. */
    static <T> List<T> page(List<T> all, Req r) {
        int page = Math.max(1, r.i("page", 1));
        int rows = Math.max(1, r.i("rows", 20));
        int from = (page - 1) * rows;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    static JsonArray arr(List<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) {
            a.add(json(o));
        }
        return a;
    }

    /** A new object with those keys of src that are present (null values skipped). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement e = src.get(k);
            if (e != null && !e.isJsonNull()) {
                o.add(k, e.deepCopy());
            }
        }
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Registers the same handler under several paths. */
    static void put(Map<String, Handler> routes, Handler h, String... paths) {
        for (String p : paths) {
            routes.put(p, h);
        }
    }
}
