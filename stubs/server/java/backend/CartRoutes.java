// Stand-in for the app's back end: carts and their totals, discounts, gift payments, checkout and reward points.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import static backend.BackendServer.amount;
import static backend.BackendServer.data;
import static backend.BackendServer.fail;
import static backend.BackendServer.find;
import static backend.BackendServer.list;
import static backend.BackendServer.obj;
import static backend.BackendServer.round2;
import static backend.BackendServer.settings;
import static backend.BackendServer.time;

final class CartRoutes {

    private static final int DELIVERY = 3;

    private CartRoutes() {
    }

    static void register(Map<String, BackendServer.Route> routes) {
        routes.put("cart/createcart", CartRoutes::create);
        routes.put("cart/addorders", r -> {
            JSONObject cart = cart(r, "MS040");
            return added(cart, addOrders(cart, r.body.optJSONArray("orders")));
        });
        routes.put("cart/cartsummary", r -> summary(cart(r, "M013.1")));
        routes.put("cart/deleteorders", CartRoutes::deleteOrders);
        routes.put("cart/check_cart_payable", r -> {
            JSONObject cart = cart(r, "MS040");
            JSONObject due = due(cart);
            return obj("isValid", cart.getJSONArray("lines").length() > 0, "cart_total", due.getDouble("total"),
                    "gift_balance", Math.max(0, UserRoutes.gift(r.user)));
        });
        routes.put("cart/delivery_quote", CartRoutes::deliveryQuote);
        // The app applies a promotion to a new, empty cart and at checkout: its minimum counts once the cart reaches it (see due).
        routes.put("cart/apply_promo", r -> {
            JSONObject cart = cart(r, "MS040");
            cart.put("promo", StoreRoutes.campaign(r.param("promo_doc_id")));
            return added(cart, 0);
        });
        routes.put("cart/apply_reward_point_offer", CartRoutes::applyOffer);
        routes.put("cart/apply_reward_discount", CartRoutes::applyRewardDiscount);
        routes.put("cart/delete_reward_discount", r -> {
            JSONObject cart = cart(r, "MS040");
            double removed = cart.optDouble("reward_amount", 0);
            cart.put("reward_amount", 0.0);
            return obj("reward_applied", false, "redeemed_amount", removed, "cart_summary", obj("amount_due", due(cart)));
        });
        routes.put("cart/apply_gift_payment", CartRoutes::applyGift);
        routes.put("cart/delete_gift_payment", r -> {
            JSONObject cart = cart(r, "MS040");
            String card = r.param("gift_card_number");
            JSONArray gifts = cart.getJSONArray("gift_payments");
            for (int i = gifts.length() - 1; i >= 0; i--) {
                if (gifts.getJSONObject(i).getString("gift_card_number").equals(card)) {
                    gifts.remove(i);
                }
            }
            return obj("amount_due", due(cart));
        });
        routes.put("cart/checkout", CartRoutes::checkout);
        routes.put("reward_point/point_balance_and_offers", CartRoutes::pointsAndOffers);
    }

    // ---- carts ----

    /** The caller's live cart; unknown, someone else's or past its lifetime -> the given expiry code. */
    private static JSONObject cart(BackendServer.Req r, String expiredCode) throws Exception {
        String id = r.query.containsKey("cart_id") ? r.query.get("cart_id") : r.body.optString("cart_id");
        JSONObject carts = data().getJSONObject("carts");
        JSONObject cart = carts.optJSONObject(id);
        if (cart != null && System.currentTimeMillis() - cart.getLong("created_ms") > settings().getLong("cart_lifetime_ms")) {
            carts.remove(id);
            cart = null;
        }
        if (cart == null || !cart.getString("user_id").equals(r.user.getString("_id"))) {
            throw fail(expiredCode, "Your cart has expired. Please start a new order.");
        }
        return cart;
    }

    private static JSONObject newCart(JSONObject user, JSONObject store, int dispatch) throws JSONException {
        return obj("cart_id", BackendServer.newId("c", 16), "user_id", user.getString("_id"), "store_id", store.getString("store_id"),
                "created_ms", System.currentTimeMillis(), "product_dispatch_opt", dispatch, "lines", new JSONArray(), "next_index", 1,
                "gift_payments", new JSONArray(), "offers", new JSONArray(), "reward_amount", 0.0, "tip", 0.0,
                "delivery_fee", dispatch == DELIVERY ? store.getDouble("delivery_fee") : 0.0);
    }

    private static Object create(BackendServer.Req r) throws Exception {
        JSONObject store = StoreRoutes.store(r.param("store_id"));
        if (!store.optBoolean("has_menu")) {
            throw fail("S003", store.getString("store_name") + " does not take online orders.");
        }
        if ("CLOSED".equals(StoreRoutes.closure(store).getString("status"))) {
            throw fail("S002", store.getString("store_name") + " is temporarily closed.");
        }
        JSONObject cart = newCart(r.user, store, r.body.optInt("product_dispatch_opt", 1));
        cart.put("table_id", r.body.optString("table_id"));
        JSONObject delivery = r.body.optJSONObject("delivery_info");
        JSONObject quote = delivery == null ? null : data().getJSONObject("delivery_quotes").optJSONObject(delivery.optString("delivery_quote_id"));
        if (quote != null) {
            cart.put("delivery_fee", quote.getDouble("fee")).put("delivery_info", quote.getJSONObject("delivery_info"));
        }
        int added = 0;
        String reorder = r.body.optString("online_order_doc_id");
        if (!reorder.isEmpty()) {
            JSONObject past = find(data().getJSONArray("transactions"), "_id", reorder);
            if (past == null || !past.getString("user_id").equals(r.user.getString("_id"))) {
                throw fail("CT06", "That order could not be found.");
            }
            JSONArray lines = new JSONArray();
            for (JSONObject line : list(past.getJSONArray("order"))) {
                if (!line.optString("menu_id").isEmpty()) {
                    lines.put(line);
                }
            }
            added += addOrders(cart, lines);
        }
        added += addOrders(cart, r.body.optJSONArray("orders"));
        data().getJSONObject("carts").put(cart.getString("cart_id"), cart);
        return added(cart, added);
    }

    private static JSONObject added(JSONObject cart, int count) throws JSONException {
        return obj("cart_id", cart.getString("cart_id"), "orders_added", count, "amount_due", due(cart));
    }

    /** Prices each order from the menu: {menu_id, screen, position, quantity, modifiers[{modifier_doc_id, position, quantity}], instruction}. */
    private static int addOrders(JSONObject cart, JSONArray orders) throws Exception {
        int count = 0;
        for (JSONObject order : list(orders == null ? new JSONArray() : orders)) {
            String menuId = order.getString("menu_id");
            JSONObject item = StoreRoutes.item(StoreRoutes.menu(menuId), order.optInt("screen", 1), order.getInt("position"));
            if (item.has("sub_menu")) {
                throw fail("M001", StoreRoutes.description(item) + " is a menu section, not an item.");
            }
            int quantity = Math.max(1, order.optInt("quantity", 1));
            JSONArray mods = new JSONArray();
            JSONArray sent = order.optJSONArray("modifiers");
            for (JSONObject m : list(sent == null ? new JSONArray() : sent)) {
                String docId = m.optString("modifier_doc_id", m.optString("group"));
                JSONObject group = StoreRoutes.group(docId);
                JSONObject choice = StoreRoutes.item(group.getJSONArray("items"), 1, m.getInt("position"));
                int each = Math.max(1, m.optInt("per_item_quantity", m.optInt("quantity", 1)));
                mods.put(obj("modifier_doc_id", docId, "position", m.getInt("position"), "quantity", each,
                        "description", StoreRoutes.description(choice), "price", choice.optDouble("price", 0)));
            }
            checkMax(mods);
            JSONObject line = obj("item_index_id", String.valueOf(cart.getInt("next_index")), "menu_id", menuId,
                    "screen", item.optInt("screen", 1), "position", item.getInt("position"), "quantity", quantity,
                    "instruction", order.optString("instruction"), "description", StoreRoutes.description(item),
                    "price", item.optDouble("price", 0), "button_img_doc_id", "img-" + item.getString("id"), "modifiers", mods);
            cart.put("next_index", cart.getInt("next_index") + 1);
            cart.getJSONArray("lines").put(line);
            count += quantity;
        }
        return count;
    }

    private static void checkMax(JSONArray mods) throws Exception {
        JSONObject counts = new JSONObject();
        for (JSONObject m : list(mods)) {
            String g = m.getString("modifier_doc_id");
            counts.put(g, counts.optInt(g) + m.getInt("quantity"));
            if (counts.getInt(g) > StoreRoutes.group(g).getInt("max_selection")) {
                throw fail("M002", "Choose at most " + StoreRoutes.group(g).getInt("max_selection") + " of "
                        + StoreRoutes.group(g).getString("heading") + ".");
            }
        }
    }

    private static double lineTotal(JSONObject line) throws JSONException {
        double each = line.getDouble("price");
        for (JSONObject m : list(line.getJSONArray("modifiers"))) {
            each += m.getDouble("price") * m.getInt("quantity");
        }
        return round2(each * line.getInt("quantity"));
    }

    /** A line as the cart and history screens read it: modifier quantities count every unit of the line. */
    private static JSONObject shown(JSONObject line) throws JSONException {
        JSONObject out = new JSONObject(line.toString());
        for (JSONObject m : list(out.getJSONArray("modifiers"))) {
            m.put("per_item_quantity", m.getInt("quantity")).put("quantity", m.getInt("quantity") * line.getInt("quantity"));
        }
        return out.put("orderSubTotal", lineTotal(line));
    }

    /** subTotal - discount + tax + tip + delivery fee = total; balance_due = total - gift payments. */
    static JSONObject due(JSONObject cart) throws JSONException {
        double sub = 0;
        for (JSONObject line : list(cart.getJSONArray("lines"))) {
            sub += lineTotal(line);
        }
        sub = round2(sub);
        double regular = 0;
        JSONObject promo = cart.optJSONObject("promo");
        if (promo != null && sub >= promo.optDouble("min_subtotal", 0)) {
            regular = promo.has("discount_percent") ? sub * promo.getDouble("discount_percent") / 100 : promo.optDouble("discount_amount", 0);
        }
        regular = round2(Math.min(sub, regular));
        double reward = cart.optDouble("reward_amount", 0);
        for (JSONObject offer : list(cart.getJSONArray("offers"))) {
            reward += offer.optDouble("discount", 0);
        }
        reward = round2(Math.min(sub - regular, reward));
        double rate = find(data().getJSONArray("stores"), "store_id", cart.getString("store_id")).getDouble("tax_rate");
        double tax = round2((sub - regular - reward) * rate);
        double tip = cart.optDouble("tip", 0);
        double fee = cart.optDouble("delivery_fee", 0);
        double total = round2(sub - regular - reward + tax + tip + fee);
        double gifts = 0;
        for (JSONObject g : list(cart.getJSONArray("gift_payments"))) {
            gifts += g.getDouble("amount");
        }
        return obj("subTotal", sub, "discount", round2(regular + reward), "regular_discount", regular, "reward_discount", reward,
                "tax1and2", tax, "tip_total", tip, "paid_tip", 0.0, "delivery_fee", fee, "total", total,
                "total_before_payment", total, "gift_payments", round2(gifts), "balance_due", round2(total - gifts));
    }

    private static JSONObject summary(JSONObject cart) throws JSONException {
        JSONArray lines = new JSONArray();
        for (JSONObject line : list(cart.getJSONArray("lines"))) {
            lines.put(shown(line));
        }
        return obj("cart_id", cart.getString("cart_id"), "store_id", cart.getString("store_id"), "orders_summary", lines, "amount_due", due(cart));
    }

    private static Object deleteOrders(BackendServer.Req r) throws Exception {
        JSONObject cart = cart(r, "MS040");
        JSONArray lines = cart.getJSONArray("lines");
        int removed = 0;
        for (JSONObject order : list(r.body.optJSONArray("orders") == null ? new JSONArray() : r.body.getJSONArray("orders"))) {
            for (int i = lines.length() - 1; i >= 0; i--) {
                JSONObject line = lines.getJSONObject(i);
                if (line.getString("item_index_id").equals(order.optString("item_index_id"))) {
                    removed += line.getInt("quantity");
                    lines.remove(i);
                    unuse(cart, r.user, line.optString("offer"));
                }
            }
        }
        return obj("orders_removed", removed, "amount_due", due(cart));
    }

    private static Object deliveryQuote(BackendServer.Req r) throws Exception {
        JSONObject store = StoreRoutes.store(r.param("store_id"));
        JSONObject address = r.body.optJSONObject("delivery_info");
        if (address == null || address.optString("address1").trim().isEmpty()) {
            throw fail("D001", "A delivery address is required.");
        }
        JSONObject quote = obj("id", BackendServer.newId("dq", 12), "fee", store.getDouble("delivery_fee"), "confirmed", true);
        data().getJSONObject("delivery_quotes").put(quote.getString("id"), new JSONObject(quote.toString()).put("delivery_info", address));
        return quote;
    }

    private static Object applyRewardDiscount(BackendServer.Req r) throws Exception {
        JSONObject cart = cart(r, "MS040");
        double amount = amount(r.body.opt("amount"));
        if (amount > r.user.optDouble("reward_balance", 0)) {
            throw fail("CT04", "Your reward balance is not enough for this discount.");
        }
        cart.put("reward_amount", 0.0);
        JSONObject before = due(cart);
        double applied = round2(Math.min(amount, before.getDouble("subTotal") - before.getDouble("discount")));
        cart.put("reward_amount", applied);
        return obj("reward_applied", applied > 0, "redeemed_amount", applied, "cart_summary", obj("amount_due", due(cart)));
    }

    private static Object applyGift(BackendServer.Req r) throws Exception {
        JSONObject cart = cart(r, "MS040");
        String card = r.param("gift_card_number");
        if (!card.equals(r.user.optString("customer_card_number"))) {
            throw fail("G003", "This gift card does not belong to your account.");
        }
        double amount = amount(r.body.opt("amount"));
        JSONObject due = due(cart);
        if (amount > UserRoutes.gift(r.user) - due.getDouble("gift_payments")) {
            throw fail("G001", "Your gift balance is not enough for this payment.");
        }
        if (amount > due.getDouble("balance_due")) {
            throw fail("G004", "The payment is more than the balance due.");
        }
        cart.getJSONArray("gift_payments").put(obj("gift_card_number", card, "amount", amount));
        return obj("amount_due", due(cart));
    }

    // ---- reward points and offers ----

    /** A reward line taken out of the cart gives its offer back. */
    private static void unuse(JSONObject cart, JSONObject user, String offerId) throws JSONException {
        for (JSONArray a : new JSONArray[]{cart.getJSONArray("offers"), user.getJSONArray("used_offers")}) {
            for (int i = a.length() - 1; i >= 0 && !offerId.isEmpty(); i--) {
                Object o = a.get(i);
                if (offerId.equals(o instanceof JSONObject ? ((JSONObject) o).getString("_id") : o)) {
                    a.remove(i);
                }
            }
        }
    }

    private static int points(JSONObject user) {
        return user.optInt("reward_points", 0);
    }

    private static boolean used(JSONObject user, String offerId) throws JSONException {
        JSONArray used = user.getJSONArray("used_offers");
        for (int i = 0; i < used.length(); i++) {
            if (used.getString(i).equals(offerId)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject offerView(JSONObject offer, JSONObject user) throws JSONException {
        boolean expired = offer.getString("expired_at").compareTo(time("yyyy-MM-dd'T'HH:mm:ss", System.currentTimeMillis())) < 0;
        return obj("_id", offer.getString("_id"), "company_id", data().getJSONObject("company").getJSONObject("app_setting").getString("company_id"),
                "store_id", offer.getString("store_id"), "offer_id", offer.getString("offer_id"), "offer_detail", offer.getString("offer_detail"),
                "required_reward_point", offer.getInt("required_reward_point"), "time", offer.getString("time"),
                "expired_at", offer.getString("expired_at"), "offer_items", offer.getJSONArray("offer_items"),
                "activated_reward_offer_doc_id", "act-" + offer.getString("_id") + "-" + user.getString("_id"),
                "isAvailable", !expired && !used(user, offer.getString("_id")) && points(user) >= offer.getInt("required_reward_point"));
    }

    private static Object pointsAndOffers(BackendServer.Req r) throws Exception {
        JSONArray all = new JSONArray();
        JSONArray available = new JSONArray();
        for (JSONObject offer : list(data().getJSONArray("reward_offers"))) {
            JSONObject view = offerView(offer, r.user);
            all.put(view);
            if (view.getBoolean("isAvailable")) {
                available.put(view);
            }
        }
        return obj("point_info", obj("reward_point_balance", String.valueOf(points(r.user)),
                "max_reward_point", String.valueOf(settings().getInt("max_reward_point"))),
                "reward_offers", all, "available_reward_offers", available);
    }

    /** Adds the offer's item at no charge (or its discount) and marks it used; its points go at checkout. */
    private static Object applyOffer(BackendServer.Req r) throws Exception {
        JSONObject cart = cart(r, "MS040");
        JSONObject offer = find(data().getJSONArray("reward_offers"), "offer_id", r.param("reward_point_offer_id"));
        int committed = 0;
        for (JSONObject o : list(cart.getJSONArray("offers"))) {
            committed += o.getInt("points");
        }
        if (offer == null || !offerView(offer, r.user).getBoolean("isAvailable")
                || points(r.user) - committed < offer.getInt("required_reward_point")) {
            throw fail("CT03", "This reward is not available.");
        }
        int added = 0;
        String upc = r.body.optString("upccode");
        if (offer.has("discount_amount")) {
            cart.getJSONArray("offers").put(obj("_id", offer.getString("_id"), "points", offer.getInt("required_reward_point"),
                    "discount", offer.getDouble("discount_amount")));
        } else {
            JSONObject offerItem = find(offer.getJSONArray("offer_items"), "upccode", upc.isEmpty()
                    ? offer.getJSONArray("offer_items").getJSONObject(0).getString("upccode") : upc);
            if (offerItem == null) {
                throw fail("CT03", "This item is not part of the reward.");
            }
            JSONObject line = obj("item_index_id", String.valueOf(cart.getInt("next_index")), "menu_id", "", "screen", JSONObject.NULL,
                    "position", JSONObject.NULL, "quantity", 1, "instruction", "", "description", offerItem.getString("description") + " (reward)",
                    "price", 0.0, "button_img_doc_id", "img-" + offerItem.getString("upccode"), "modifiers", new JSONArray(),
                    "offer", offer.getString("_id"));
            cart.put("next_index", cart.getInt("next_index") + 1);
            cart.getJSONArray("lines").put(line);
            cart.getJSONArray("offers").put(obj("_id", offer.getString("_id"), "points", offer.getInt("required_reward_point")));
            added = 1;
        }
        r.user.getJSONArray("used_offers").put(offer.getString("_id"));
        return added(cart, added);
    }

    // ---- checkout and history ----

    private static Object checkout(BackendServer.Req r) throws Exception {
        JSONObject cart = cart(r, "MS040");
        if (cart.getJSONArray("lines").length() == 0) {
            throw fail("CT01", "Your cart is empty.");
        }
        if (r.body.has("tip")) {
            double tip = r.body.optDouble("tip", -1);
            if (tip < 0) {
                throw fail("P002", "The tip is not valid.");
            }
            cart.put("tip", round2(tip));
        }
        if (cart.getInt("product_dispatch_opt") == DELIVERY && r.body.optJSONObject("delivery_info") != null) {
            cart.put("delivery_info", r.body.getJSONObject("delivery_info"));
        }
        JSONObject due = due(cart);
        JSONObject user = r.user;
        if (due.getDouble("gift_payments") > UserRoutes.gift(user)) {
            throw fail("G001", "Your gift balance is not enough for this payment.");
        }
        if (cart.optDouble("reward_amount", 0) > user.optDouble("reward_balance", 0)) {
            throw fail("CT04", "Your reward balance is not enough for this discount.");
        }
        JSONObject payment = r.body.optJSONObject("payment");
        String type = payment == null ? "cash" : payment.optString("type", "cash");
        double balance = due.getDouble("balance_due");
        double credit = 0;
        if (balance > 0 && type.equals("card")) {
            Gateways.charge(payment.optJSONObject("card_info"), balance, user, "order");
            credit = balance;
        }
        JSONArray payments = new JSONArray();
        if (due.getDouble("gift_payments") > 0) {
            payments.put(obj("amount", due.getDouble("gift_payments"), "type", "gift"));
        }
        if (balance > 0) {
            payments.put(obj("amount", balance, "type", credit > 0 ? "credit" : "cash"));
        }
        user.put("gift_balance", round2(UserRoutes.gift(user) - due.getDouble("gift_payments")));
        user.put("reward_balance", round2(user.optDouble("reward_balance", 0) - cart.optDouble("reward_amount", 0)));
        long now = System.currentTimeMillis();
        int prep = StoreRoutes.store(cart.getString("store_id")).getInt("prep_time");
        String when = r.body.optString("delivery_time", r.body.optString("pickup_time"));
        if (when.isEmpty() || r.body.optInt("delivery_asap", 0) == 1 || r.body.optBoolean("delivery_asap")) {
            when = time("yyyy/MM/dd HH:mm:ss", now + prep * 60_000L);
        }
        JSONObject txn = record(cart, user, due, when, payments, now);
        String number = txn.getString("online_transaction_number");
        JSONObject out = obj("online_transaction_number", number, "pickup_time", when, "total", due.getDouble("total"),
                "accumulate_reward_amount", txn.getDouble("accumulate_reward_amount"), "rewards_redeemed", due.getDouble("reward_discount"),
                "cash_amount", due.getDouble("gift_payments"), "credit_amount", balance,
                "regular_discount", due.getDouble("regular_discount"));
        if (cart.getInt("product_dispatch_opt") == DELIVERY) {
            out.put("tracking_url", "https://devorder.rewards.example/track/" + number);
        }
        for (String key : new String[]{"lines", "gift_payments", "offers"}) {
            cart.put(key, new JSONArray());
        }
        cart.put("reward_amount", 0.0).put("tip", 0.0).remove("promo");
        return out;
    }

    /**
     * Records a transaction (its tip only when one was given) and moves the user's points: + floor(subTotal) earned - points of
     * the offers used. The reward money earned (settings' reward_rate of the subTotal) goes to the reward balance.
     */
    private static JSONObject record(JSONObject cart, JSONObject user, JSONObject due, String when, JSONArray payments, long takenMs) throws Exception {
        int earned = (int) Math.floor(due.getDouble("subTotal"));
        int redeemed = 0;
        for (JSONObject o : list(cart.getJSONArray("offers"))) {
            redeemed += o.getInt("points");
        }
        user.put("reward_points", Math.max(0, points(user) + earned - redeemed));
        double reward = round2(due.getDouble("subTotal") * settings().getDouble("reward_rate"));
        user.put("reward_balance", round2(user.optDouble("reward_balance", 0) + reward));
        JSONObject store = StoreRoutes.store(cart.getString("store_id"));
        JSONArray order = new JSONArray();
        for (JSONObject line : list(cart.getJSONArray("lines"))) {
            order.put(shown(line));
        }
        int number = settings().getInt("next_transaction_number");
        settings().put("next_transaction_number", number + 1);
        JSONObject txn = obj("_id", BackendServer.newId("t", 16), "user_id", user.getString("_id"), "store_id", store.getString("store_id"),
                "store_name", store.getString("store_name"), "store_address", store.getString("store_address"),
                "online_transaction_number", String.valueOf(number), "order_taken_time", time("yyyy-MM-dd HH:mm:ss", takenMs),
                "product_dispatch_opt", cart.getInt("product_dispatch_opt"), "order", order,
                "subTotal", round2(due.getDouble("subTotal") - due.getDouble("discount")), "subTotal_before_discount", due.getDouble("subTotal"),
                "tax", due.getDouble("tax1and2"), "delivery_fee", due.getDouble("delivery_fee"),
                "discount", due.getDouble("discount"), "reward_discount", due.getDouble("reward_discount"),
                "regular_discount", due.getDouble("regular_discount"), "total", due.getDouble("total"),
                "gift_balance", Math.max(0, UserRoutes.gift(user)), "reward_balance", user.optDouble("reward_balance", 0),
                "accumulate_reward_amount", reward, "reward_points_redeemed", redeemed, "payments", payments, "created_ms", takenMs);
        if (due.getDouble("tip_total") > 0) {
            txn.put("tip", due.getDouble("tip_total"));
        }
        if (cart.getInt("product_dispatch_opt") == DELIVERY) {
            JSONObject info = cart.optJSONObject("delivery_info");
            txn.put("delivery_info", (info == null ? new JSONObject() : new JSONObject(info.toString())).put("delivery_time", when));
        } else {
            txn.put("pickup_time", when);
        }
        data().getJSONArray("transactions").put(txn);
        return txn;
    }

    /** seed.json's "history": past orders priced like a checkout, oldest first, dated days_ago (balances are left as seeded). */
    static void seedHistory() throws Exception {
        List<JSONObject> past = list(data().getJSONArray("history"));
        past.sort((a, b) -> b.optInt("days_ago") - a.optInt("days_ago"));
        for (JSONObject p : past) {
            JSONObject user = UserRoutes.byKey("_id", p.getString("user_id"));
            JSONObject cart = newCart(user, StoreRoutes.store(p.getString("store_id")), p.optInt("product_dispatch_opt", 1));
            addOrders(cart, p.getJSONArray("orders"));
            cart.put("tip", p.optDouble("tip", 0));
            JSONObject due = due(cart);
            long taken = System.currentTimeMillis() - p.getInt("days_ago") * 86_400_000L;
            int points = user.optInt("reward_points");
            double balance = user.optDouble("reward_balance", 0);
            record(cart, user, due, time("yyyy/MM/dd HH:mm:ss", taken + 15 * 60_000L),
                    new JSONArray().put(obj("amount", due.getDouble("total"), "type", p.optString("payment", "credit"))), taken);
            user.put("reward_points", points).put("reward_balance", balance);
        }
    }
}
