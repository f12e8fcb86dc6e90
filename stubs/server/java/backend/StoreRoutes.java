// Stand-in for the app's back end: stores, hours, holidays, closures, menus, modifiers, action scripts, images and campaigns.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import static backend.BackendServer.data;
import static backend.BackendServer.fail;
import static backend.BackendServer.find;
import static backend.BackendServer.list;
import static backend.BackendServer.obj;

final class StoreRoutes {

    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    private StoreRoutes() {
    }

    static void register(Map<String, BackendServer.Route> routes) {
        routes.put("store/list", r -> obj("stores", stores(false)));
        routes.put("store/menu_available_list", r -> obj("stores", stores(true)));
        routes.put("store/menu_available_list_number", r -> obj("num_of_menu_available_stores", stores(true).length()));
        routes.put("store/businessinfo", StoreRoutes::businessInfo);
        routes.put("store/holidays/info", r -> {
            JSONObject store = store(r.param("store_id"));
            return obj("store_id", store.getString("store_id"), "holidays", holidays(store));
        });
        routes.put("store/temporarily_closed_status", r -> closure(store(r.param("store_id"))));
        routes.put("menu/menuheaders", r -> obj("menuheaders", store(r.param("store_id")).optBoolean("has_menu")
                ? data().getJSONObject("menu").getJSONArray("headers") : new JSONArray()));
        routes.put("menu/menuitems", r -> {
            store(r.param("store_id"));
            return obj("menubuttons", buttons(menu(r.param("menu_id")), true));
        });
        routes.put("menu/modifieritems", r -> {
            JSONObject group = group(r.param("doc_id"));
            return obj("hintbox_message", group.getString("hintbox_message"), "modifier_heading_description",
                    group.getString("heading"), "menubuttons", buttons(group.getJSONArray("items"), false));
        });
        routes.put("menu/actionscript", StoreRoutes::actionScript);
        routes.put("menu/buttonimage/", r -> BackendServer.Reply.png(r.path));
        routes.put("campaign/list", StoreRoutes::campaigns);
        routes.put("campaign/getimage", r -> BackendServer.Reply.png(campaign(r.param("docid")).getString("doc_id")));
    }

    static JSONObject store(String id) throws Exception {
        JSONObject store = find(data().getJSONArray("stores"), "store_id", id.trim());
        if (store == null) {
            throw fail("S001", "No store has the id " + id + ".");
        }
        return store;
    }

    private static JSONArray stores(boolean withMenu) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject s : list(data().getJSONArray("stores"))) {
            if (!withMenu || s.optBoolean("has_menu")) {
                out.put(obj("store_id", s.getString("store_id"), "store_name", s.getString("store_name"), "store_address",
                        s.getString("store_address"), "phone", s.getString("phone"), "website", s.getString("website"),
                        "location", s.getJSONObject("location"), "enabled_table_service", s.optBoolean("enabled_table_service")));
            }
        }
        return out;
    }

    /** store_ids arrives as a JSON array text such as ["5a1"]; a bare id is taken too. */
    private static Object businessInfo(BackendServer.Req r) throws Exception {
        String ids = r.param("store_ids").trim();
        JSONArray list = ids.startsWith("[") ? new JSONArray(ids) : new JSONArray().put(ids);
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = store(list.getString(i));
            JSONArray hours = new JSONArray();
            for (int d = 0; d < 7; d++) {
                JSONArray span = s.getJSONArray("hours").getJSONArray(d);
                hours.put(obj("index", d, "day", DAYS[d], "time", obj("start", span.getString(0), "end", span.getString(1))));
            }
            JSONObject info = obj("store_id", s.getString("store_id"), "store_name", s.getString("store_name"),
                    "store_address", s.getString("store_address"), "prep_time", s.getInt("prep_time"),
                    "delivery_time_window", s.getInt("delivery_time_window"),
                    "pickup_delivery_option", s.getString("pickup_delivery_option"), "open_hours", hours);
            for (String optional : new String[]{"confirm_order_disclaimer", "wepay_client_id", "evo_merchant_info", "location", "delivery_fee",
                    "minimum_amount_delivery", "minimum_amount_free_delivery", "delivery_radius", "delivery_radius_unit", "enabled_postmates"}) {
                if (s.has(optional)) {
                    info.put(optional, s.get(optional));
                }
            }
            out.put(info);
        }
        return obj("stores", out);
    }

    private static JSONArray holidays(JSONObject store) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject h : list(store.optJSONArray("holidays") == null ? new JSONArray() : store.getJSONArray("holidays"))) {
            out.put(obj("date", h.getString("date"), "description", h.getString("description"), "repeat", h.getBoolean("repeat"), "name", h.optString("name")));
        }
        return out;
    }

    /** CLOSED until closed_end_time, REGULAR afterwards. */
    static JSONObject closure(JSONObject store) throws JSONException {
        JSONObject c = store.optJSONObject("closure");
        String end = c == null ? "" : c.optString("closed_end_time");
        boolean closed = c != null && "CLOSED".equals(c.optString("status"))
                && (end.isEmpty() || end.compareTo(BackendServer.time("yyyy/MM/dd HH:mm:ss", System.currentTimeMillis())) > 0);
        JSONObject out = obj("store_id", store.getString("store_id"), "status", closed ? "CLOSED" : "REGULAR");
        return closed ? out.put("closed_end_time", end) : out;
    }

    static JSONArray menu(String menuId) throws Exception {
        JSONArray items = data().getJSONObject("menu").getJSONObject("menus").optJSONArray(menuId.replaceAll("\\.0$", ""));
        if (items == null) {
            throw fail("M001", "No menu has the id " + menuId + ".");
        }
        return items;
    }

    static JSONObject group(String docId) throws Exception {
        JSONObject group = data().getJSONObject("menu").getJSONObject("modifier_groups").optJSONObject(docId);
        if (group == null) {
            throw fail("M001", "No modifier group has the id " + docId + ".");
        }
        return group;
    }

    /** The item at a screen and position of a menu or modifier group's item list. */
    static JSONObject item(JSONArray items, int screen, int position) throws Exception {
        for (JSONObject item : list(items)) {
            if (item.optInt("screen", 1) == screen && item.getInt("position") == position) {
                return item;
            }
        }
        throw fail("M001", "Nothing is on the menu at screen " + screen + ", position " + position + ".");
    }

    static String description(JSONObject item) throws JSONException {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < item.getJSONArray("name").length(); i++) {
            String part = item.getJSONArray("name").getString(i);
            if (!part.isEmpty()) {
                s.append(s.length() == 0 ? "" : " ").append(part);
            }
        }
        return s.toString();
    }

    /** The compact seed entries in the display/foodItem form the menu screens read. */
    private static JSONArray buttons(JSONArray items, boolean menuItems) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject item : list(items)) {
            JSONArray name = new JSONArray();
            for (int i = 0; i < 3; i++) {
                name.put(item.getJSONArray("name").optString(i, ""));
            }
            String id = item.getString("id");
            JSONObject food = obj("price", item.optDouble("price", 0), "not_publish", false, "duplicate", false,
                    "has_modifier", item.has("modifier_id"), "menu_item_id", id, "modifier_id", item.optString("modifier_id"),
                    "button_img_doc_id", "img-" + id);
            JSONObject button = obj("display", obj("description", name, "is_enabled", true, "screen", item.optInt("screen", 1),
                    "position", item.getInt("position")), "foodItem", food);
            if (menuItems) {
                food.put("button_large_img_doc_id", "img-" + id + "-large");
                if (item.has("sub_menu")) {
                    food.put("for_subcategory", true).put("menu_id", item.getString("sub_menu"));
                }
                if (item.has("info")) {
                    food.put("item_detail_info", item.getString("info"));
                }
                if (item.has("action_script")) {
                    button.put("action_script", item.getJSONArray("action_script"));
                }
            }
            out.put(button);
        }
        return out;
    }

    private static Object actionScript(BackendServer.Req r) throws Exception {
        JSONObject script = data().getJSONObject("menu").getJSONObject("action_scripts").optJSONObject(r.param("doc_id"));
        if (script == null) {
            throw fail("M001", "No action script has the id " + r.param("doc_id") + ".");
        }
        JSONObject group = group(script.getString("modifier_id"));
        return obj("actionscript", obj("question_name", script.getString("question_name"), "question", script.getString("question"),
                "min_selection", String.valueOf(group.getInt("min_selection")), "max_selection", String.valueOf(group.getInt("max_selection")),
                "modifier_id", script.getString("modifier_id"), "auto_continue", script.getBoolean("auto_continue"),
                "pass_through", script.getBoolean("pass_through")));
    }

    static JSONObject campaign(String docOrPromoId) throws Exception {
        JSONArray all = data().getJSONArray("campaigns");
        JSONObject c = find(all, "doc_id", docOrPromoId.trim());
        c = c != null ? c : find(all, "promo_id", docOrPromoId.trim());
        if (c == null) {
            throw fail("CT02", "The promotion " + docOrPromoId + " is not valid.");
        }
        return c;
    }

    private static Object campaigns(BackendServer.Req r) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject c : list(data().getJSONArray("campaigns"))) {
            out.put(obj("doc_id", c.getString("doc_id"), "promo_description", c.getString("promo_description"), "promo_id", c.getString("promo_id")));
        }
        return obj("campaigns", out);
    }
}
