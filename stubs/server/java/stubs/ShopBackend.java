// Stand-in for the shop's REST backend: every endpoint of the app's DiamondService, MainService,
// RingService and SpreadService, with in-memory accounts and their review
// status (login_flag), login tokens, addresses, marks, cart items, orders, feedback and uploaded
// images. Catalogue, promotions, settings and one approved trader come from gtjewel-seed.json.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * handle strips a trailing slash, finds the caller by the userId param and dispatches on the path.
 * It answers with a JSON object whose result is a two-character code, "00" for success, plus a
 * subject or a paged subjects list with total for reads. State lives in in-memory lists and the
 * token map, and new ids come from one counter starting at 100. Login gives a token only when
 * login_flag is "0", so a new registration (flag "2") needs setLoginFlag first. A cart item copies
 * ring and diamond fields at save time, with prices cut by the trader's rate (1000 at rate 10
 * gives 900.00). An order removes the carts it uses.
 */
public class ShopBackend {

    private static final String USER_FIELDS = "brand_avatar brand_name company_address company_cert company_city company_contacts"
            + " company_dist company_email company_mobile company_name company_phone company_prov rate_diamond rate_exchange rate_ring"
            + " user_code user_mobile wechat_app_id";
    private static final String SAVE_PARAMS = "brandName companyName companyProv companyCity companyDist companyAddress companyPhone"
            + " companyEmail companyContacts companyMobile companyCert loginFlag rateDiamond rateRing rateExchange";
    private static final String ADDR_FIELDS = "addr_id addr_user addr_mobile addr_brand addr_name addr_phone addr_prov addr_city"
            + " addr_dist addr_detail addr_flag";
    private static final String SPEC_FIELDS = "spec_id price rabbet hand_inch material weight stone_num stone_carat bar_code";
    private static final String RING_PART = "ring_id:id ring_spec_id:spec_id ring_name:name ring_no:no ring_price:price ring_img:img1"
            + " ring_material:material ring_rabbet:rabbet ring_weight:weight ring_handinch:hand_inch ring_stone_num:stone_num"
            + " ring_stone_carat:stone_carat ring_barcode:bar_code";
    private static final String DIAMOND_PART = "diamond_id:id diamond_certno:cert_no diamond_cert:cert_type diamond_carat:carat"
            + " diamond_measu:measu diamond_cut:cut_type diamond_polish:polish_type diamond_symme:symme_type diamond_shape:shape_type"
            + " diamond_clarity:clarity_type diamond_color:color_type diamond_fluor:fluor_type diamond_price:disc_price";
    private static final String DIAMOND_TYPES = "shapeType certType colorType symmeType clarityType cutType fluorType polishType";

    /** Images served under /files/ by name: the server's placeholders and uploads. */
    final Map<String, byte[]> files = new HashMap<>();

    private final JsonObject settings;
    private final List<JsonObject> users, addresses, rings, diamonds, spreads;
    private final List<JsonObject> marks = new ArrayList<>(), carts = new ArrayList<>(), orders = new ArrayList<>(),
            feedback = new ArrayList<>();
    private final Map<String, String[]> tokens = new HashMap<>(); // user_token -> {userId, deviceId}
    private int seq = 100;

    ShopBackend(JsonObject seed) {
        settings = seed.getAsJsonObject("settings");
        users = objects(seed.getAsJsonArray("users"));
        addresses = objects(seed.getAsJsonArray("addresses"));
        rings = objects(seed.getAsJsonArray("rings"));
        diamonds = objects(seed.getAsJsonArray("diamonds"));
        spreads = objects(seed.getAsJsonArray("spreads"));
        for (JsonObject r : rings) { // a ring shows its first spec; each spec names its ring
            JsonObject first = specs(r).get(0);
            for (String f : SPEC_FIELDS.split(" ")) if (!r.has(f)) r.add(f, first.get(f));
            r.addProperty("ring_id", text(r, "id"));
            for (JsonObject s : specs(r)) {
                s.addProperty("ring_id", text(r, "id"));
                s.addProperty("no", text(r, "no"));
            }
        }
    }

    /** The back office's review of a trader's documents (tests only): "0" approved, "2", "3", "4". */
    public synchronized void setLoginFlag(String loginNameOrMobile, String flag) {
        byLogin(loginNameOrMobile).addProperty("login_flag", flag);
    }

    /** Drops a ring from the catalogue (tests only), e.g. for cart code "08". */
    public synchronized void removeRing(String id) {
        rings.remove(find(rings, "id", id));
    }

    /** Drops a diamond from the catalogue (tests only), e.g. for cart code "08". */
    public synchronized void removeDiamond(String id) {
        diamonds.remove(find(diamonds, "id", id));
    }

    /** The feedback received, each with the form fields it came with (tests only). */
    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Answers one call; path is the part after "/r/". Null for an unknown path. */
    synchronized JsonObject handle(String path, Map<String, String> p) {
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        String uid = param(p, "userId");
        JsonObject user = find(users, "id", uid), a;
        switch (path) {
            case "v1/user/checkmobile":
                return res(find(users, "user_mobile", param(p, "userMobile")) == null ? "00" : "09");
            case "v1/user/register": {
                String name = param(p, "loginName"), mobile = param(p, "userMobile");
                if (name.isEmpty() || mobile.isEmpty()) return res("01");
                if (byLogin(name) != null || byLogin(mobile) != null) return res("02");
                JsonObject u = new JsonObject();
                for (String f : USER_FIELDS.split(" ")) u.addProperty(f, f.startsWith("rate_") ? "0" : "");
                u.addProperty("id", next());
                u.addProperty("login_name", name);
                u.addProperty("login_password", param(p, "loginPassword"));
                u.addProperty("login_flag", "2");
                u.addProperty("user_mobile", mobile);
                u.addProperty("user_code", "GT" + text(u, "id"));
                users.add(u);
                a = res("00");
                a.addProperty("user_id", text(u, "id"));
                return a;
            }
            case "v1/user/login": {
                JsonObject u = byLogin(param(p, "loginName"));
                if (u == null) return res("09");
                if (!text(u, "login_password").equals(param(p, "loginPassword"))) return res("05");
                a = res("0" + text(u, "login_flag"));
                a.addProperty("user_id", text(u, "id"));
                if (text(u, "login_flag").equals("0")) {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(token, new String[]{text(u, "id"), param(p, "deviceId")});
                    a.addProperty("user_token", token);
                }
                return a;
            }
            case "v1/user/token": {
                String[] t = tokens.get(param(p, "userToken"));
                if (t == null || !t[0].equals(uid)) return res("09");
                t[1] = param(p, "deviceId");
                return res("00");
            }
            case "v1/user/logout":
                tokens.values().removeIf(t -> t[1].equals(param(p, "deviceId")));
                return res("00");
            case "v1/user/get": {
                if (user == null) {
                    a = res("00");
                    a.addProperty("count", 0);
                    return a;
                }
                JsonObject u = user.deepCopy();
                u.remove("login_password");
                u.remove("login_flag");
                u.add("cartList", ids(mine(carts, "user_id", uid), "id"));
                u.add("markList", ids(mine(marks, "user_id", uid), "id"));
                return subject(u);
            }
            case "v1/user/save":
                if (user == null) return res("09");
                for (String k : SAVE_PARAMS.split(" ")) if (p.containsKey(k)) user.addProperty(snake(k), p.get(k));
                return res("00");
            case "v1/user/pwd/update":
                if (user == null) return res("09");
                if (!text(user, "login_password").equals(param(p, "oldPwd"))) return res("05");
                return password(user, param(p, "newPwd"));
            case "v1/user/pwd/reset": {
                JsonObject u = find(users, "user_mobile", param(p, "userMobile"));
                return u == null ? res("09") : password(u, param(p, "newPwd"));
            }
            case "v1/user/cert/upload":
            case "v1/user/avatar/upload": {
                if (user == null) return res("09");
                byte[] img;
                try {
                    img = Base64.getMimeDecoder().decode(param(p, "imgStr"));
                } catch (IllegalArgumentException e) {
                    return res("01");
                }
                boolean png = img.length > 8 && img[0] == (byte) 0x89 && img[1] == 'P';
                boolean jpg = img.length > 8 && img[0] == (byte) 0xFF && img[1] == (byte) 0xD8;
                if (!png && !jpg) return res("01");
                String kind = path.contains("cert") ? "cert" : "avatar", url = "/files/" + kind + "_" + next() + (png ? ".png" : ".jpg");
                files.put(url.substring(7), img);
                if (kind.equals("avatar")) user.addProperty("brand_avatar", url);
                a = res("00");
                a.addProperty("url", url);
                return a;
            }
            case "v1/user/mark/add": {
                if (user == null) return res("09");
                if (find(rings, "id", param(p, "ringId")) == null) return res("08");
                JsonObject m = markOf(uid, param(p, "ringId"));
                if (m == null) {
                    m = new JsonObject();
                    m.addProperty("id", next());
                    m.addProperty("user_id", uid);
                    m.addProperty("device_id", param(p, "deviceId"));
                    m.addProperty("ring_id", param(p, "ringId"));
                    marks.add(m);
                }
                return subject(m);
            }
            case "v1/user/mark/delete": {
                JsonObject m = find(mine(marks, "user_id", uid), "id", param(p, "id"));
                if (m == null) m = markOf(uid, param(p, "ringId"));
                if (m == null) return res("09");
                marks.remove(m);
                return subject(m);
            }
            case "v1/user/cart/save": {
                if (user == null) return res("01");
                String did = param(p, "diamondId"), rid = param(p, "ringId"), sid = param(p, "ringSpecId");
                JsonObject d = find(diamonds, "id", did), r = find(rings, "id", rid), spec = null;
                if (r != null) spec = sid.isEmpty() ? specs(r).get(0) : find(specs(r), "spec_id", sid);
                if (did.isEmpty() && rid.isEmpty() || !did.isEmpty() && d == null || !rid.isEmpty() && spec == null) return res("08");
                sid = spec == null ? "" : text(spec, "spec_id");
                for (JsonObject c : mine(carts, "user_id", uid))
                    if (text(c, "diamond_id").equals(did) && text(c, "ring_id").equals(rid) && text(c, "ring_spec_id").equals(sid)) return res("09");
                JsonObject c = new JsonObject();
                c.addProperty("id", next());
                c.addProperty("cart_type", d == null ? "2" : r == null ? "1" : "3");
                c.addProperty("device_id", param(p, "deviceId"));
                c.addProperty("diamond_id", did);
                c.addProperty("ring_id", rid);
                c.addProperty("ring_letter", param(p, "ringLetter"));
                c.addProperty("ring_remark", param(p, "ringRemark"));
                c.addProperty("ring_spec_id", sid);
                c.addProperty("user_id", uid);
                JsonObject ring = r == null ? null : r.deepCopy();
                if (ring != null) for (Map.Entry<String, JsonElement> e : spec.entrySet()) ring.add(e.getKey(), e.getValue());
                JsonObject rp = part(ring, RING_PART), dp = part(d, DIAMOND_PART); // prices with the trader's rates, as the screens show them
                if (ring != null) rp.addProperty("ring_price", rated(text(ring, "price"), text(user, "rate_ring")));
                if (d != null) dp.addProperty("diamond_price", rated(text(d, "disc_price"), text(user, "rate_diamond")));
                rp.addProperty("ring_letter", param(p, "ringLetter"));
                rp.addProperty("ring_remark", param(p, "ringRemark"));
                JsonObject answer = c.deepCopy();
                c.add("ring", rp);
                c.add("diamond", dp);
                carts.add(c);
                return subject(answer);
            }
            case "v1/user/cart/list": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : mine(carts, "user_id", uid)) out.add(cartOut(c));
                return all(out);
            }
            case "v1/user/cart/orderlist": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : cartsOf(uid, param(p, "cartIds"))) out.add(cartOut(c));
                a = all(out);
                JsonObject addr = find(mine(addresses, "addr_user", uid), "addr_flag", "1");
                JsonObject none = new JsonObject();
                for (String f : ADDR_FIELDS.split(" ")) none.addProperty(f, "");
                a.add("address", addr != null ? addrOut(addr) : none);
                return a;
            }
            case "v1/user/cart/delete":
                carts.removeAll(cartsOf(uid, param(p, "cartIds")));
                return res("00");
            case "v1/user/order/add": {
                JsonObject addr = find(mine(addresses, "addr_user", uid), "addr_id", param(p, "orderAddrId"));
                List<JsonObject> items = cartsOf(uid, param(p, "cartIds"));
                if (user == null || addr == null) return res("09");
                if (items.isEmpty()) return res("08");
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), id = next();
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("user_id", uid);
                o.addProperty("order_no", "GT" + now.replaceAll("\\D", "") + id);
                o.addProperty("order_create_time", now + ".0");
                o.addProperty("order_update_time", now + ".0");
                o.addProperty("order_status", "0");
                o.addProperty("order_mobile", param(p, "orderMobile"));
                o.addProperty("order_brand", param(p, "orderBrand"));
                o.addProperty("order_remark", param(p, "orderRemark"));
                for (String f : "name phone prov city dist detail".split(" ")) o.addProperty("order_addr_" + f, text(addr, "addr_" + f));
                o.addProperty("order_post", "");
                o.addProperty("order_post_no", "");
                int count = 0;
                BigDecimal sum = BigDecimal.ZERO;
                JsonArray list = new JsonArray();
                for (JsonObject c : items) {
                    JsonObject v = cartOut(c), flat = new JsonObject();
                    flat.addProperty("id", text(c, "id"));
                    flat.addProperty("cart_type", text(c, "cart_type"));
                    for (String part : new String[]{"ring", "diamond"}) {
                        JsonObject po = v.getAsJsonObject(part);
                        for (Map.Entry<String, JsonElement> e : po.entrySet()) flat.add(e.getKey(), e.getValue());
                        if (!text(po, part + "_id").isEmpty()) sum = sum.add(new BigDecimal(text(po, part + "_price")));
                    }
                    count += text(c, "cart_type").equals("3") ? 2 : 1;
                    list.add(flat);
                }
                o.addProperty("order_count", String.valueOf(count));
                o.addProperty("order_price", sum.setScale(2, RoundingMode.HALF_UP).toPlainString());
                o.add("orderItemList", list);
                orders.add(o);
                carts.removeAll(items);
                return res("00");
            }
            case "v1/user/order/list": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject o : mine(orders, "user_id", uid)) if (eq(p, "orderStatus", o, "order_status")) out.add(0, o);
                return page(out, p);
            }
            case "v1/user/addr/list": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject ad : mine(addresses, "addr_user", uid)) out.add(addrOut(ad));
                return all(out);
            }
            case "v1/user/addr/get": {
                JsonObject ad = find(mine(addresses, "addr_user", uid), "addr_id", param(p, "addrId"));
                return ad == null ? res("09") : subject(addrOut(ad));
            }
            case "v1/user/addr/add": {
                if (user == null) return res("09");
                JsonObject ad = find(mine(addresses, "addr_user", uid), "addr_id", param(p, "addrId"));
                if (param(p, "addrId").isEmpty()) {
                    ad = new JsonObject();
                    ad.addProperty("addr_id", next());
                    ad.addProperty("addr_user", uid);
                    addresses.add(ad);
                } else if (ad == null) return res("09");
                for (String k : "addrName addrPhone addrProv addrCity addrDist addrDetail addrFlag".split(" "))
                    if (p.containsKey(k) || !ad.has(snake(k))) ad.addProperty(snake(k), param(p, k));
                if (text(ad, "addr_flag").equals("1"))
                    for (JsonObject other : mine(addresses, "addr_user", uid)) if (other != ad) other.addProperty("addr_flag", "0");
                return res("00");
            }
            case "v1/user/addr/delete": {
                JsonObject ad = find(mine(addresses, "addr_user", uid), "addr_id", param(p, "addrId"));
                return res(addresses.remove(ad) ? "00" : "09");
            }
            case "v1/set/feedback/save": {
                JsonObject f = new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) f.addProperty(e.getKey(), e.getValue());
                feedback.add(f);
                return res("00");
            }
            case "v1/set/get":
                return subject(settings);
            case "v1/diamond/list": {
                double lo = dbl(param(p, "carat1"), -1), hi = dbl(param(p, "carat2"), Double.MAX_VALUE);
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject d : diamonds) {
                    boolean ok = has(p, "certNo", d, "cert_no") && dbl(text(d, "carat"), 0) >= lo && dbl(text(d, "carat"), 0) <= hi;
                    for (String t : DIAMOND_TYPES.split(" ")) ok &= eq(p, t, d, snake(t));
                    if (ok) out.add(d);
                }
                sort(out, p, "caratOrderBy", "carat", "colorOrderBy", "color_type", "clarityOrderBy", "clarity_type",
                        "fluorOrderBy", "fluor_type", "priceOrderBy", "disc_price");
                return page(out, p);
            }
            case "v1/diamond/get": {
                JsonObject d = find(diamonds, "id", param(p, "id"));
                return d == null ? res("09") : subject(d);
            }
            case "v1/ring/list": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject r : rings)
                    if (eq(p, "sexType", r, "sex_type") && eq(p, "craftType", r, "craft_type") && eq(p, "rabbetType", r, "rabbet_type")
                            && has(p, "name", r, "name") && has(p, "no", r, "no")) out.add(ringOut(r, uid));
                sort(out, p, "styleOrderBy", "no", "soldOrderBy", "sold", "priceOrderBy", "price", "markOrderBy", "mark");
                return page(out, p);
            }
            case "v1/ring/marklist": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject m : mine(marks, "user_id", uid)) {
                    JsonObject r = find(rings, "id", text(m, "ring_id"));
                    if (r != null) out.add(0, ringOut(r, uid));
                }
                return page(out, p);
            }
            case "v1/ring/get": {
                JsonObject r = find(rings, "id", param(p, "id"));
                return r == null ? res("09") : subject(ringOut(r, uid));
            }
            case "v1/ring/spec": {
                JsonObject r = find(rings, "id", param(p, "ringId"));
                return r == null ? res("09") : all(specs(r));
            }
            case "v1/spread/list": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject sp : spreads) if (eq(p, "type", sp, "type")) out.add(sp);
                return page(out, p);
            }
            default:
                return null;
        }
    }

    private JsonObject password(JsonObject user, String pwd) {
        user.addProperty("login_password", pwd);
        tokens.values().removeIf(t -> t[0].equals(text(user, "id")));
        return res("00");
    }

    private JsonObject byLogin(String name) {
        for (JsonObject u : users)
            if (!name.isEmpty() && (text(u, "login_name").equals(name) || text(u, "user_mobile").equals(name))) return u;
        return null;
    }

    private JsonObject markOf(String uid, String ringId) {
        return find(mine(marks, "user_id", uid), "ring_id", ringId);
    }

    private JsonObject ringOut(JsonObject r, String uid) {
        JsonObject o = r.deepCopy(), m = markOf(uid, text(r, "id"));
        o.remove("specs");
        o.addProperty("mark", String.valueOf(mine(marks, "ring_id", text(r, "id")).size()));
        o.addProperty("user_mark", m == null ? "FALSE" : "TRUE");
        o.addProperty("user_mark_id", m == null ? "" : text(m, "id"));
        o.addProperty("ring_letter", "");
        o.addProperty("ring_remark", "");
        return o;
    }

    private JsonObject cartOut(JsonObject c) {
        JsonObject o = new JsonObject(), ring = c.getAsJsonObject("ring").deepCopy(), diamond = c.getAsJsonObject("diamond").deepCopy();
        o.addProperty("id", text(c, "id"));
        o.addProperty("cart_type", text(c, "cart_type"));
        ring.addProperty("ring_invalid", text(c, "ring_id").isEmpty() ? "" : find(rings, "id", text(c, "ring_id")) == null ? "1" : "0");
        diamond.addProperty("diamond_invalid", text(c, "diamond_id").isEmpty() ? "" : find(diamonds, "id", text(c, "diamond_id")) == null ? "1" : "0");
        o.add("ring", ring);
        o.add("diamond", diamond);
        return o;
    }

    private List<JsonObject> cartsOf(String uid, String ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids.split("[|,]")) {
            JsonObject c = find(mine(carts, "user_id", uid), "id", id);
            if (c != null && !out.contains(c)) out.add(c);
        }
        return out;
    }

    private JsonObject addrOut(JsonObject ad) {
        JsonObject o = ad.deepCopy(), u = find(users, "id", text(ad, "addr_user"));
        o.addProperty("addr_mobile", u == null ? "" : text(u, "user_mobile"));
        o.addProperty("addr_brand", u == null ? "" : text(u, "brand_name"));
        return o;
    }

    private String next() {
        return String.valueOf(seq++);
    }

    private static List<JsonObject> specs(JsonObject ring) {
        return objects(ring.getAsJsonArray("specs"));
    }

    /** Copies "out:in" fields of src (all "" for a null src). */
    private static JsonObject part(JsonObject src, String map) {
        JsonObject o = new JsonObject();
        for (String pair : map.split(" ")) {
            String[] kv = pair.split(":", -1);
            o.addProperty(kv[0], src == null ? "" : text(src, kv[1]));
        }
        return o;
    }

    private static String rated(String price, String rate) {
        return String.format(Locale.ROOT, "%.2f", dbl(price, 0) * (1 - dbl(rate, 0) / 100));
    }

    private static void sort(List<JsonObject> list, Map<String, String> p, String... keys) {
        Comparator<JsonObject> c = null;
        for (int i = 0; i < keys.length; i += 2) {
            String dir = param(p, keys[i]).toUpperCase(Locale.ROOT), f = keys[i + 1];
            if (!dir.equals("ASC") && !dir.equals("DESC")) continue;
            Comparator<JsonObject> k = (x, y) -> {
                double dx = dbl(text(x, f), Double.NaN), dy = dbl(text(y, f), Double.NaN);
                return Double.isNaN(dx) || Double.isNaN(dy) ? text(x, f).compareTo(text(y, f)) : Double.compare(dx, dy);
            };
            if (dir.equals("DESC")) k = k.reversed();
            c = c == null ? k : c.thenComparing(k);
        }
        if (c != null) list.sort(c);
    }

    private static JsonObject page(List<JsonObject> list, Map<String, String> p) {
        int no = Math.max(1, (int) dbl(param(p, "pageNo"), 1)), size = Math.max(1, (int) dbl(param(p, "pageSize"), 10));
        JsonObject a = all(list.subList(Math.min(list.size(), (no - 1) * size), Math.min(list.size(), no * size)));
        a.addProperty("total", list.size());
        return a;
    }

    private static JsonObject all(List<JsonObject> list) {
        JsonObject a = res("00");
        JsonArray subjects = new JsonArray();
        for (JsonObject o : list) subjects.add(o);
        a.addProperty("total", list.size());
        a.add("subjects", subjects);
        return a;
    }

    private static JsonObject subject(JsonObject o) {
        JsonObject a = res("00");
        a.addProperty("count", 1);
        a.add("subject", o);
        return a;
    }

    private static JsonObject res(String code) {
        JsonObject a = new JsonObject();
        a.addProperty("result", code);
        return a;
    }

    private static JsonArray ids(List<JsonObject> list, String field) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(text(o, field));
        return a;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    private static List<JsonObject> mine(List<JsonObject> list, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (text(o, field).equals(value)) out.add(o);
        return out;
    }

    private static JsonObject find(List<JsonObject> list, String field, String value) {
        List<JsonObject> found = mine(list, field, value == null ? "" : value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A filter param: "" matches everything, else the field must equal it. */
    private static boolean eq(Map<String, String> p, String key, JsonObject o, String field) {
        return param(p, key).isEmpty() || param(p, key).equals(text(o, field));
    }

    /** A search param: "" matches everything, else the field must contain it. */
    private static boolean has(Map<String, String> p, String key, JsonObject o, String field) {
        return text(o, field).toLowerCase(Locale.ROOT).contains(param(p, key).trim().toLowerCase(Locale.ROOT));
    }

    private static String snake(String camel) {
        return camel.replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ROOT);
    }

    private static double dbl(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
