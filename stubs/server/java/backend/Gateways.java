// Stand-in for the app's back end: the card charge, the EVO and WePay payment gateways and the Google directions service.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Map;

import static backend.BackendServer.data;
import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.settings;

final class Gateways {

    private Gateways() {
    }

    static void register(Map<String, BackendServer.Route> routes) {
        routes.put("/token", Gateways::evoToken);
        routes.put("evocc/cardtokeninfo", Gateways::evoCardToken);
        routes.put("/api/wepay/card/info/", r -> {
            JSONObject card = data().getJSONObject("wepay_cards").optJSONObject(r.path.substring(r.path.lastIndexOf('/') + 1));
            if (card == null) {
                throw fail("W001", "WePay does not know this card.");
            }
            return obj("card_info", obj("credit_card_name", card.getString("credit_card_name"), "last_four", card.getString("last_four")));
        });
        routes.put("/maps/api/directions/json", Gateways::directions);
    }

    /**
     * Charges a card for an amount: {ccNum, ccCvv, expMonth, expYear, postcode}, {wepay_credit_card_id} or {evo_card_token}.
     * Refuses a number failing the Luhn check, an expired date, a bad security code and the seed's decline number.
     */
    static JSONObject charge(JSONObject card, double amount, JSONObject user, String what) throws Exception {
        String last4;
        String method;
        if (card != null && card.has("ccNum")) {
            String number = card.getString("ccNum").replaceAll("[ -]", "");
            if (!number.matches("\\d{12,19}") || !luhn(number)) {
                throw fail("P001", "The card number is not valid.");
            }
            int month = card.optInt("expMonth", 0);
            int year = card.optInt("expYear", 0);
            year = year < 100 ? 2000 + year : year;
            Calendar now = Calendar.getInstance();
            if (month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
                throw fail("P001", "The card has expired.");
            }
            if (!card.optString("ccCvv").matches("\\d{3,4}")) {
                throw fail("P001", "The card's security code is not valid.");
            }
            if (number.equals(settings().getString("decline_card_number"))) {
                throw fail("P001", "The card was declined by its bank.");
            }
            last4 = number.substring(number.length() - 4);
            method = "card";
        } else if (card != null && card.has("wepay_credit_card_id")) {
            JSONObject wepay = data().getJSONObject("wepay_cards").optJSONObject(card.getString("wepay_credit_card_id"));
            if (wepay == null) {
                throw fail("P001", "WePay does not know this card.");
            }
            last4 = wepay.getString("last_four");
            method = "wepay";
        } else if (card != null && card.has("evo_card_token")) {
            JSONObject evo = null;
            JSONObject tokens = data().getJSONObject("evo_card_tokens");
            for (java.util.Iterator<String> it = tokens.keys(); it.hasNext(); ) {
                JSONObject t = tokens.getJSONObject(it.next());
                evo = t.getString("credit_card_token").equals(card.getString("evo_card_token")) ? t : evo;
            }
            if (evo == null) {
                throw fail("P001", "EVO does not know this card token.");
            }
            last4 = evo.getString("last4digits");
            method = "evo";
        } else {
            throw fail("P001", "No card details were sent.");
        }
        JSONObject receipt = obj("transactionId", "T" + BackendServer.digits(10), "authCode", BackendServer.newId("", 6).toUpperCase());
        data().getJSONArray("charges").put(new JSONObject(receipt.toString()).put("amount", amount).put("last4", last4)
                .put("method", method).put("user_id", user.getString("_id")).put("for", what));
        return receipt;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    /** EVO's session token (raw body, no envelope); the card token its cashier page would make is kept for cardtokeninfo. */
    private static Object evoToken(BackendServer.Req r) throws Exception {
        JSONObject merchant = BackendServer.find(data().getJSONArray("evo_merchants"), "evo_mid", r.body.optString("merchantId"));
        if (merchant == null || !merchant.getString("evo_password").equals(r.body.optString("password"))) {
            return BackendServer.Reply.raw(obj("result", "failure", "errors", new JSONArray().put("Unknown merchant or wrong password")));
        }
        String token = BackendServer.newId("", 32);
        String key = r.body.optString("customerId") + "|" + r.body.optString("timestamp");
        data().getJSONObject("evo_card_tokens").put(key, obj("credit_card_token", BackendServer.newId("evo", 24),
                "last4digits", settings().getString("evo_test_card_last4"), "merchantId", merchant.getString("evo_mid"), "session", token));
        return BackendServer.Reply.raw(obj("result", "success", "merchantId", merchant.getString("evo_mid"), "token", token));
    }

    private static Object evoCardToken(BackendServer.Req r) throws Exception {
        if (!r.param("company_id").equals(data().getJSONObject("company").getJSONObject("app_setting").getString("company_id"))) {
            throw fail("E002", "Unknown company.");
        }
        JSONObject t = data().getJSONObject("evo_card_tokens").optJSONObject(r.param("customer_doc_id") + "|" + r.param("timestamp"));
        if (t == null) {
            throw fail("E001", "No card was saved for this payment session.");
        }
        return obj("credit_card_token", t.getString("credit_card_token"), "last4digits", t.getString("last4digits"));
    }

    /** Straight-line (haversine) distance in metres between origin=lat,lng and destination=lat,lng. */
    private static Object directions(BackendServer.Req r) throws JSONException {
        try {
            String[] a = r.query.get("origin").split(",");
            String[] b = r.query.get("destination").split(",");
            double lat1 = Math.toRadians(Double.parseDouble(a[0].trim()));
            double lat2 = Math.toRadians(Double.parseDouble(b[0].trim()));
            double dLat = lat2 - lat1;
            double dLng = Math.toRadians(Double.parseDouble(b[1].trim()) - Double.parseDouble(a[1].trim()));
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            // Google's Directions service measures the route along roads, needs an API key and
            // returns duration, addresses and steps with each leg. This stub reads only origin and
            // destination and returns just a great-circle distance on a sphere of 6,371 km. For
            // example, points one degree of latitude apart on the same meridian give 111195
            // metres, shown as "111.2 km".
            long metres = Math.round(2 * 6_371_000 * Math.asin(Math.sqrt(h)));
            JSONObject leg = obj("distance", obj("value", metres, "text", String.format(java.util.Locale.US, "%.1f km", metres / 1000.0)));
            return BackendServer.Reply.raw(obj("status", "OK", "routes", new JSONArray().put(obj("legs", new JSONArray().put(leg)))));
        } catch (RuntimeException e) {
            return BackendServer.Reply.raw(obj("status", "INVALID_REQUEST", "routes", new JSONArray()));
        }
    }
}
