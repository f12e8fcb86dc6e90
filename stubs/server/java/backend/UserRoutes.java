// Stand-in for the app's back end: accounts, sessions, rewards cards, balances, reloads and gifts.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import static backend.BackendServer.amount;
import static backend.BackendServer.data;
import static backend.BackendServer.fail;
import static backend.BackendServer.find;
import static backend.BackendServer.list;
import static backend.BackendServer.money;
import static backend.BackendServer.obj;
import static backend.BackendServer.round2;
import static backend.BackendServer.settings;

final class UserRoutes {

    private static final String[] PROFILE = {"firstname", "lastname", "email", "address1", "address2", "customer_card_number",
            "city", "state", "zip", "phone", "date_of_birth"};

    private UserRoutes() {
    }

    static void register(Map<String, BackendServer.Route> routes) {
        routes.put("company/settings", r -> obj("app_setting", data().getJSONObject("company").getJSONObject("app_setting")));
        routes.put("user/login", UserRoutes::login);
        routes.put("user/signup", UserRoutes::signup);
        routes.put("user/getuser", r -> profile(r.user));
        routes.put("user/updateuser", UserRoutes::update);
        routes.put("user/changepassword", UserRoutes::changePassword);
        routes.put("user/resetpassword", UserRoutes::resetPassword);
        routes.put("user/checkaccountcard", UserRoutes::checkCard);
        routes.put("user/addcard", r -> {
            attachCard(r.user, r.param("customer_card_number"));
            return "Card added";
        });
        routes.put("user/getbalance", UserRoutes::balance);
        routes.put("user/getreloadparameters", UserRoutes::reloadParameters);
        routes.put("user/reload", UserRoutes::reload);
        routes.put("user/sendgiftwithbalance", UserRoutes::giftWithBalance);
        routes.put("user/sendgiftwithcredit", UserRoutes::giftWithCredit);
        routes.put("user/getlast10transactions", r -> obj("last_10_transactions", history(r.user, 10)));
        routes.put("user/getlasttransaction", r -> {
            JSONArray last = history(r.user, 1);
            return obj("last_transaction", last.length() == 0 ? new JSONObject() : last.getJSONObject(0));
        });
    }

    static JSONObject byKey(String key, String value) throws JSONException {
        return value == null || value.isEmpty() ? null : find(data().getJSONArray("users"), key, value);
    }

    static double gift(JSONObject user) {
        return user.optDouble("gift_balance", -1);
    }

    /** Adds to a gift balance; -1 (no gift account) counts as 0. */
    static void addGift(JSONObject user, double amount) throws JSONException {
        user.put("gift_balance", round2(Math.max(0, gift(user)) + amount));
    }

    private static JSONObject profile(JSONObject u) throws JSONException {
        JSONObject p = new JSONObject();
        for (String key : PROFILE) {
            p.put(key, u.optString(key));
        }
        p.put("_id", u.getString("_id"));
        p.put("name", (u.optString("firstname") + " " + u.optString("lastname")).trim());
        p.put("reward_balance", money(u.optDouble("reward_balance", 0)));
        p.put("gift_balance", gift(u) < 0 ? "-1" : money(gift(u)));
        return obj("user", p);
    }

    private static Object signIn(BackendServer.Req r, JSONObject user) throws JSONException {
        r.newToken = BackendServer.newId("tk", 32);
        data().getJSONObject("sessions").put(r.newToken, user.getString("_id"));
        return profile(user);
    }

    private static Object login(BackendServer.Req r) throws Exception {
        JSONObject user = byKey("email", r.param("email").trim());
        if (user == null || !user.getString("password").equals(r.param("password"))) {
            throw fail("U001", "The e-mail or password is not correct.");
        }
        return signIn(r, user);
    }

    private static Object signup(BackendServer.Req r) throws Exception {
        JSONObject in = r.body.optJSONObject("user");
        if (in == null || in.optString("email").trim().isEmpty() || in.optString("password").isEmpty() || in.optString("firstname").trim().isEmpty()) {
            throw fail("U004", "First name, e-mail and password are required.");
        }
        String email = in.getString("email").trim();
        if (byKey("email", email) != null) {
            throw fail("U002", "An account with this e-mail already exists.");
        }
        JSONObject user = obj("_id", BackendServer.newId("u", 12), "password", in.getString("password"),
                "reward_balance", 0.0, "gift_balance", -1, "reward_points", 0, "used_offers", new JSONArray());
        for (String key : PROFILE) {
            user.put(key, in.optString(key).trim());
        }
        user.put("customer_card_number", "");
        String card = in.optString("customer_card_number").trim();
        if (!card.isEmpty()) {
            attachCard(user, card);
        }
        data().getJSONArray("users").put(user);
        claimGifts(user);
        return signIn(r, user);
    }

    private static Object update(BackendServer.Req r) throws Exception {
        JSONObject in = r.body.optJSONObject("user");
        if (in == null) {
            throw fail("U004", "Nothing to update.");
        }
        String email = in.optString("email", r.user.getString("email")).trim();
        JSONObject holder = byKey("email", email);
        if (holder != null && holder != r.user) {
            throw fail("U002", "An account with this e-mail already exists.");
        }
        String card = in.optString("customer_card_number", r.user.optString("customer_card_number"));
        if (!card.equals(r.user.optString("customer_card_number"))) {
            attachCard(r.user, card);
        }
        for (String key : PROFILE) {
            if (in.has(key) && !key.equals("customer_card_number")) {
                r.user.put(key, in.optString(key).trim());
            }
        }
        return "Updated";
    }

    private static Object changePassword(BackendServer.Req r) throws Exception {
        if (!r.user.getString("password").equals(r.param("oldPw"))) {
            throw fail("U001", "The current password is not correct.");
        }
        r.user.put("password", r.param("newPw"));
        return "Password changed successfully";
    }

    private static Object resetPassword(BackendServer.Req r) throws Exception {
        JSONObject user = byKey("email", r.param("email").trim());
        if (user == null) {
            throw fail("U003", "No account uses this e-mail.");
        }
        data().getJSONArray("mail").put(obj("to", user.getString("email"), "subject", "Reset your password"));
        return "A link to reset your password has been sent to " + user.getString("email") + ".";
    }

    private static boolean issued(String card) throws JSONException {
        JSONArray cards = data().getJSONArray("issued_cards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getString(i).equals(card)) {
                return true;
            }
        }
        return false;
    }

    /** isFoundCustomer/isHasAccount: an account holds the card (the app adds a card only when both are false). */
    private static Object checkCard(BackendServer.Req r) throws Exception {
        JSONObject holder = byKey("customer_card_number", r.param("customer_card_number").trim());
        JSONObject out = obj("isFoundCustomer", holder != null, "isHasAccount", holder != null);
        if (holder != null) {
            out.put("foundCustomer", obj("email", holder.getString("email")));
        }
        return out;
    }

    static void attachCard(JSONObject user, String card) throws Exception {
        card = card.trim();
        if (!issued(card)) {
            throw fail("C001", "This card number was not issued by us.");
        }
        JSONObject holder = byKey("customer_card_number", card);
        if (holder != null && holder != user) {
            throw fail("C002", "This card is already registered to another account.");
        }
        if (!user.optString("customer_card_number").isEmpty() && holder != user) {
            throw fail("C003", "This account already has a card.");
        }
        user.put("customer_card_number", card);
        addGift(user, 0);
    }

    private static Object balance(BackendServer.Req r) throws Exception {
        String card = r.param("cardnum").trim();
        JSONObject holder = byKey("customer_card_number", card);
        if (holder == null) {
            if (!issued(card)) {
                throw fail("C001", "This card number was not issued by us.");
            }
            return obj("reward_balance", money(0), "gift_balance", money(0));
        }
        return obj("reward_balance", money(holder.optDouble("reward_balance", 0)), "gift_balance", gift(holder) < 0 ? "-1" : money(gift(holder)));
    }

    private static Object reloadParameters(BackendServer.Req r) throws Exception {
        JSONObject company = data().getJSONObject("company");
        JSONObject out = obj("max_amount_for_sendgift", settings().getString("max_amount_for_sendgift"),
                "min_balance_for_reload", settings().getString("min_balance_for_reload"));
        if (company.has("wepay_client_id")) {
            out.put("wepay_client_id", company.getString("wepay_client_id"));
        }
        if (company.has("evo_merchant_info")) {
            out.put("evo_merchant_info", company.getJSONObject("evo_merchant_info"));
        }
        return out;
    }

    private static Object reload(BackendServer.Req r) throws Exception {
        double amount = amount(r.body.opt("amount"));
        double min = Double.parseDouble(settings().getString("min_balance_for_reload"));
        if (Math.max(0, gift(r.user)) + amount < min) {
            throw fail("P003", "The balance after a reload must be at least $" + money(min) + ".");
        }
        JSONObject charge = Gateways.charge(r.body.optJSONObject("card_info"), amount, r.user, "reload");
        addGift(r.user, amount);
        return charge.put("gift_balance", money(gift(r.user)));
    }

    private static double giftAmount(BackendServer.Req r) throws Exception {
        JSONObject card = r.body.optJSONObject("card_info");
        double amount = amount(r.body.has("amount") || card == null ? r.body.opt("amount") : card.opt("amount"));
        if (amount > Double.parseDouble(settings().getString("max_amount_for_sendgift"))) {
            throw fail("G002", "A gift can be at most $" + settings().getString("max_amount_for_sendgift") + ".");
        }
        JSONObject to = r.body.optJSONObject("to");
        if (to == null || to.optString("email").trim().isEmpty()) {
            throw fail("U004", "The recipient's e-mail is required.");
        }
        return amount;
    }

    private static Object giftWithBalance(BackendServer.Req r) throws Exception {
        double amount = giftAmount(r);
        if (gift(r.user) < amount) {
            throw fail("G001", "Your gift balance is not enough for this gift.");
        }
        r.user.put("gift_balance", round2(gift(r.user) - amount));
        JSONObject receipt = obj("transactionId", "T" + BackendServer.digits(10), "authCode", BackendServer.newId("", 6).toUpperCase());
        return deliver(r, amount, receipt.put("gift_balance", money(gift(r.user))));
    }

    private static Object giftWithCredit(BackendServer.Req r) throws Exception {
        double amount = giftAmount(r);
        JSONObject charge = Gateways.charge(r.body.optJSONObject("card_info"), amount, r.user, "gift");
        return deliver(r, amount, charge);
    }

    /**
     * Credits a known recipient (an account without a card: error I038, the gift approved); for an unknown
     * e-mail the gift waits for the sign-up: approved, answered with statusCode 1, I037 and the receipt.
     */
    private static Object deliver(BackendServer.Req r, double amount, JSONObject receipt) throws Exception {
        JSONObject to = r.body.getJSONObject("to");
        String email = to.getString("email").trim();
        JSONObject recipient = byKey("email", email);
        if (recipient != null) {
            addGift(recipient, amount);
            if (recipient.optString("customer_card_number").isEmpty()) {
                throw fail("I038", "Gift sent. The recipient has no card yet.");
            }
            return receipt;
        }
        data().getJSONArray("pending_gifts").put(obj("email", email, "amount", amount, "from", r.user.getString("_id"),
                "message", r.body.optJSONObject("from") == null ? "" : r.body.getJSONObject("from").optString("custom_message")));
        String body = obj("statusCode", 1, "errorCode", "I037", "errorMessage", "Gift sent. To claim it, the recipient must sign up with "
                + email + ".", "data", receipt).toString();
        return new BackendServer.Reply(200, r.token, "application/json", body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static void claimGifts(JSONObject user) throws JSONException {
        JSONArray pending = data().getJSONArray("pending_gifts");
        for (int i = pending.length() - 1; i >= 0; i--) {
            if (pending.getJSONObject(i).getString("email").equalsIgnoreCase(user.getString("email"))) {
                addGift(user, pending.getJSONObject(i).getDouble("amount"));
                pending.remove(i);
            }
        }
    }

    /** The user's transactions, newest first. */
    private static JSONArray history(JSONObject user, int max) throws JSONException {
        JSONArray out = new JSONArray();
        java.util.List<JSONObject> all = list(data().getJSONArray("transactions"));
        for (int i = all.size() - 1; i >= 0 && out.length() < max; i--) {
            if (all.get(i).getString("user_id").equals(user.getString("_id"))) {
                out.put(all.get(i));
            }
        }
        return out;
    }
}
