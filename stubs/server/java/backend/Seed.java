// Stand-in for the app's back end: loads seed.json and dates its relative entries from today.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

final class Seed {

    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;

    private Seed() {
    }

    static JSONObject load() {
        try (InputStream in = Seed.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            JSONObject data = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            date(data, System.currentTimeMillis());
            return data;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("seed.json could not be read", e);
        }
    }

    /** in_days (holidays), closed_hours (closures), expires_in_days (offers); CartRoutes dates the history. */
    private static void date(JSONObject data, long now) throws JSONException {
        for (JSONObject store : BackendServer.list(data.getJSONArray("stores"))) {
            for (JSONObject holiday : BackendServer.list(store.optJSONArray("holidays") == null ? new JSONArray() : store.getJSONArray("holidays"))) {
                if (holiday.has("in_days")) {
                    holiday.put("date", BackendServer.time("yyyy/MM/dd", now + holiday.getInt("in_days") * DAY));
                }
            }
            JSONObject closure = store.optJSONObject("closure");
            if (closure != null && closure.has("closed_hours")) {
                closure.put("closed_end_time", BackendServer.time("yyyy/MM/dd HH:mm:ss", now + closure.getInt("closed_hours") * HOUR));
            }
        }
        for (JSONObject offer : BackendServer.list(data.getJSONArray("reward_offers"))) {
            offer.put("time", BackendServer.time("yyyy-MM-dd'T'HH:mm:ss", now - 7 * DAY));
            offer.put("expired_at", BackendServer.time("yyyy-MM-dd'T'HH:mm:ss", now + offer.getInt("expires_in_days") * DAY));
        }
    }
}
