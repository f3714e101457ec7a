// Stand-in for the app's backend: navigation, product lists, search, detail, favourites, reminders, promotions, overseas.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ProductApi extends Api {

    static void register(Map<String, Handler> routes) {
        routes.put("/product/getProductNavigation", ProductApi::navigation);
        routes.put("/product/getProductClassIfys", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : r.store.list("categories")) {
                list.add(pick(c, "id", "name"));
            }
            return ok(arr(list));
        });
        routes.put("/product/productList", ProductApi::productList);
        routes.put("/product/productDetail", ProductApi::productDetail);
        routes.put("/product/partProductList", ProductApi::partProductList);
        routes.put("/information/getInfoContainRoadShow", ProductApi::infoContainRoadShow);
        routes.put("/product/collectProduct", ProductApi::collectProduct);
        routes.put("/position/positionList", ProductApi::positionList);
        routes.put("/saveOverseasOrder", ProductApi::saveOverseasOrder);
        routes.put("/product/attchementList", r -> {
            JsonObject p = r.store.product(r.p("productID"));
            return ok(p == null || !p.has("attachments") ? new JsonArray() : p.get("attachments"));
        });
        routes.put("/product/sendAttachments", ProductApi::sendAttachments);
        routes.put("/addFavorites", ProductApi::addFavorite);
        routes.put("/delFavorites", ProductApi::delFavorite);
        routes.put("/isExistFavorites", r -> {
            Store.Member m = r.member("memberID");
            return m != null && r.store.favorite(m.id, r.i("type", 0), parseLong(r.p("id"))) != null ? ok(null) : fail(0, "未收藏");
        });
        routes.put("/favorites", ProductApi::favorites);
        routes.put("/my_product_list", ProductApi::myProductList);
        routes.put("/intent/update_status", ProductApi::updateIntentStatus);
    }

    static final String[] LIST_KEYS = {"name", "shortName", "ifNetValue", "profitRatio", "profitRatioInf", "isDisplayCommission",
            "beginningShare", "minTotalShare", "maxTotalShare", "minDeadline", "maxDeadline", "productClassIfyID", "unitNetValue",
            "unitNetDate", "id", "providerID", "surplus", "exceptedRevenue", "preSurplus", "profitType", "sellStatus", "sellStatusSort",
            "remainDays", "proDeadline", "isSelf", "deadlineType", "deadlineDataType", "closePeriod", "personalCommission"};

    static final String[] DETAIL_KEYS = {"id", "name", "shortName", "isSelf", "sellStatusSort", "unitNetValue", "profitRatioInf",
            "decisionTeam", "investmentIdeas", "openDate", "minDeadline", "maxDeadline", "deadlineType", "deadlineDataType",
            "riskMeasures", "raiseBankType", "raiseBankName", "raiseBankAccount", "raiseBankAccountName", "ifNetValue", "ifOrder",
            "noOrderMsg", "incrementalShare", "withInterest", "beginningShare", "productImage", "foundDate", "edges", "packCost",
            "title", "shareImage", "isShare", "raiseStartTime", "raiseEndTime", "preSurplus", "surplus", "maxTotalShare", "progress",
            "sellStatus", "remainDays", "raiseBankRemarks", "isFavorites", "riskName", "investCategoryName"};

    static JsonObject category(Store s, JsonObject product) {
        return s.find("categories", "id", str(product, "productClassIfyID"));
    }

    static String netValueUrl(JsonObject p) {
        return num(p, "ifNetValue") == 1 ? "/netvalue/" + str(p, "id") + ".html" : "";
    }

    /** A product as a list row (ProductListModel keys); the list adapters read its quota and remainders in 万. */
    static JsonObject row(Store s, JsonObject p, Store.Member m) {
        JsonObject o = pick(p, LIST_KEYS);
        for (String k : new String[]{"maxTotalShare", "surplus", "preSurplus"}) {
            if (!str(o, k).isEmpty()) {
                o.addProperty(k, new BigDecimal(str(o, k)).divide(new BigDecimal(10000)).stripTrailingZeros().toPlainString());
            }
        }
        JsonObject c = category(s, p);
        o.addProperty("templateNameAPP", str(c, "templateNameAPP"));
        o.addProperty("categoryName", str(c, "name"));
        o.addProperty("netValueUrl", netValueUrl(p));
        o.addProperty("foundTime", str(p, "foundDate"));
        o.addProperty("isMemberFavorite", m != null && s.favorite(m.id, 1, num(p, "id")) != null ? 1 : 0);
        return o;
    }

    static Object navigation(Req r) throws Exception {
        JsonElement tabs = r.store.data.get("categories");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(tabs.toString().getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : md5) {
            sb.append(String.format("%02x", b));
        }
        return ok(tabs, "classIfysMD5", sb.toString());
    }

    /** Numbers compare as numbers, anything else as text; missing values go last. */
    static int compareField(JsonObject a, JsonObject b, String field) {
        String x = str(a, field), y = str(b, field);
        if (x.isEmpty() || y.isEmpty()) {
            return x.isEmpty() ? (y.isEmpty() ? 0 : 1) : -1;
        }
        try {
            return new BigDecimal(x).compareTo(new BigDecimal(y));
        } catch (NumberFormatException e) {
            return x.compareTo(y);
        }
    }

    // the products of a tab, sorted by propertyForOrder/ascOrDesc, paged.
    static Object productList(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : r.store.list("products")) {
            if (r.p("productClassIfy.id").isEmpty() || str(p, "productClassIfyID").equals(r.p("productClassIfy.id"))) {
                list.add(p);
            }
        }
        final String field = r.p("propertyForOrder");
        if (!field.isEmpty()) {
            Comparator<JsonObject> cmp = (a, b) -> compareField(a, b, field);
            if ("desc".equalsIgnoreCase(r.p("ascOrDesc"))) {
                cmp = (a, b) -> {
                    boolean ea = str(a, field).isEmpty(), eb = str(b, field).isEmpty();
                    return ea || eb ? compareField(a, b, field) : -compareField(a, b, field);
                };
            }
            Collections.sort(list, cmp);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : page(list, r)) {
            rows.add(row(r.store, p, r.tokenMember));
        }
        return ok(arr(rows));
    }

    /** The advisers to book with: the member's own, or all advisers when the member has none yet. */
    static List<JsonObject> finans(Store s, Store.Member m) {
        List<JsonObject> out = new ArrayList<>();
        if (m != null) {
            for (String id : s.adviserIds(m)) {
                out.add(s.find("advisers", "memberID", id));
            }
        }
        return out.isEmpty() ? s.list("advisers") : out;
    }

    // the detail, with provider, manager, sub-products, attributes, related articles/roadshows and advisers.
    static Object productDetail(Req r) {
        Store s = r.store;
        JsonObject p = s.product(r.p("id"));
        if (p == null) {
            return fail(0, "产品不存在");
        }
        Store.Member m = r.member("memberID");
        JsonObject o = pick(p, DETAIL_KEYS);
        JsonObject c = category(s, p);
        o.addProperty("netValueUrl", netValueUrl(p));
        o.add("investCategory", obj("name", str(p, "investCategoryName")));
        JsonObject provider = s.find("providers", "id", str(p, "providerID"));
        o.add("provider", provider == null ? null : pick(provider, "name", "shortName", "discription", "logo"));
        JsonObject fm = s.find("fundManagers", "id", str(p, "fundManagerID"));
        o.add("productFundManager", fm == null ? null : pick(fm, "avatars", "name", "resume"));
        JsonArray subs = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("subProducts")) {
            JsonObject sub = e.getAsJsonObject().deepCopy();
            sub.addProperty("productID", num(p, "id"));
            subs.add(sub);
        }
        o.add("subProductList", subs);
        o.add("productAttributeValueMap", p.has("attributes") ? p.get("attributes") : new JsonArray());
        o.add("productClassIfy", obj("name", str(c, "name"), "templateNameAPP", str(c, "templateNameAPP")));
        List<JsonObject> infos = new ArrayList<>();
        for (JsonObject a : StrategyApi.related(s, "articles", num(p, "id"))) {
            infos.add(pick(a, "id", "title", "type", "summary", "createTime", "appTitleImage"));
        }
        o.add("infoList", arr(infos));
        List<JsonObject> shows = new ArrayList<>();
        for (JsonObject rs : StrategyApi.related(s, "roadshows", num(p, "id"))) {
            shows.add(pick(rs, "id", "name", "mobileRoadshowImage", "createTime"));
        }
        o.add("roadShowList", arr(shows));
        List<JsonObject> advisers = new ArrayList<>();
        for (JsonObject a : finans(s, m)) {
            advisers.add(pick(a, "memberID", "memberName", "mobilePhone", "portrait", "memberDesc"));
        }
        o.add("finans", arr(advisers));
        long level = num(p, "riskLevel");
        String match = "";
        if (m != null && level > 0 && m.riskID < level) {
            match = "该产品风险等级为R" + level + "，高于您的风险承受能力（" + (m.riskID > 0 ? m.riskName : "未测评")
                    + "），请谨慎投资。";
        }
        o.addProperty("riskMatchMessage", match);
        return ok(o);
    }

    // the search index of products (the client filters it again by shortName).
    static Object partProductList(Req r) {
        String key = r.p("name").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : r.store.list("products")) {
            if (key.isEmpty() || str(p, "shortName").contains(key) || str(p, "name").contains(key)) {
                list.add(pick(p, "id", "shortName", "name", "productClassIfyID", "providerID"));
            }
        }
        return ok(arr(list));
    }

    // articles (type 22/23) and roadshows (type -1) by title.
    static Object infoContainRoadShow(Req r) {
        String key = r.p("title").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : r.store.list("articles")) {
            if (key.isEmpty() || str(a, "title").contains(key)) {
                list.add(obj("id", num(a, "id"), "title", str(a, "title"), "type", str(a, "type")));
            }
        }
        for (JsonObject rs : r.store.list("roadshows")) {
            if (key.isEmpty() || str(rs, "name").contains(key)) {
                list.add(obj("id", num(rs, "id"), "title", str(rs, "name"), "type", "-1"));
            }
        }
        return ok(arr(list));
    }

    // "remind me" on a pre-sale product: 1 the first time, 3 when already set.
    static Object collectProduct(Req r) {
        if (r.store.product(r.p("productID")) == null) {
            return fail(0, "产品不存在");
        }
        for (Map<String, String> x : r.store.reminders) {
            if (x.get("memberID").equals(r.p("memberID")) && x.get("productID").equals(r.p("productID"))) {
                return env(3, "已预约提醒", null);
            }
        }
        Map<String, String> x = new HashMap<>();
        x.put("memberID", r.p("memberID"));
        x.put("productID", r.p("productID"));
        r.store.reminders.add(x);
        return env(1, "预约提醒成功", null);
    }

    static Object positionList(Req r) {
        JsonObject positions = r.store.data.getAsJsonObject("positions");
        List<JsonObject> list = new ArrayList<>();
        if (positions.has(r.p("code"))) {
            for (JsonElement e : positions.getAsJsonArray(r.p("code"))) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("url", r.abs(str(o, "url")));
                list.add(o);
            }
        }
        return ok(arr(list));
    }

    static Object saveOverseasOrder(Req r) {
        if (r.member("memberID") == null || r.store.find("overseasProducts", "id", r.p("overseasProductID")) == null) {
            return fail(0, "预约失败");
        }
        r.store.overseasOrders.add(new HashMap<>(r.params));
        return env(1, "预约成功", null);
    }

    static Object sendAttachments(Req r) {
        if (r.store.product(r.p("id")) == null || r.p("email").trim().isEmpty()) {
            return fail(0, "发送失败");
        }
        Map<String, String> mail = new HashMap<>(r.params);
        mail.put("kind", "attachments");
        r.store.mails.add(mail);
        return env(1, "已发送", null);
    }

    static boolean targetExists(Store s, int type, String id) {
        return type == 1 ? s.product(id) != null : type == 2 ? s.article(id) != null : type == 3 && s.roadshow(id) != null;
    }

    // /addFavorites
    static Object addFavorite(Req r) {
        Store.Member m = r.member("memberID");
        int type = r.i("type", 0);
        if (m == null || !targetExists(r.store, type, r.p("id"))) {
            return fail(0, "收藏失败");
        }
        long id = parseLong(r.p("id"));
        if (r.store.favorite(m.id, type, id) == null) {
            Store.Favorite f = new Store.Favorite();
            f.memberID = m.id;
            f.type = type;
            f.id = id;
            f.time = Store.now();
            r.store.favorites.add(f);
        }
        return env(1, "收藏成功", null);
    }

    // /delFavorites
    static Object delFavorite(Req r) {
        Store.Member m = r.member("memberID");
        Store.Favorite f = m == null ? null : r.store.favorite(m.id, r.i("type", 0), parseLong(r.p("id")));
        if (f == null) {
            return fail(0, "未收藏");
        }
        r.store.favorites.remove(f);
        return env(1, "已取消收藏", null);
    }

    /** A favourite as a CollectionModel.DataList row. */
    static JsonObject favoriteRow(Store s, Store.Favorite f) {
        JsonObject o = obj("id", f.id, "memberID", parseLong(f.memberID), "favoritesTime", f.time, "isTitle", false);
        if (f.type == 1) {
            JsonObject p = s.product(String.valueOf(f.id));
            JsonObject c = category(s, p);
            o.addProperty("type", 1);
            o.addProperty("productID", f.id);
            o.addProperty("classIfyID", num(p, "productClassIfyID"));
            o.addProperty("providerID", num(p, "providerID"));
            o.addProperty("title", str(p, "shortName"));
            o.addProperty("productImage", str(p, "productImage"));
            o.addProperty("sellStatus", num(p, "sellStatus"));
            o.addProperty("classIfyName", str(c, "name"));
        } else if (f.type == 2) {
            JsonObject a = s.article(String.valueOf(f.id));
            o.addProperty("type", num(a, "type"));
            o.addProperty("informationID", f.id);
            o.addProperty("title", str(a, "title"));
            o.addProperty("checkNum", StrategyApi.checkNum(s, "info", a));
            o.addProperty("appListImage", str(a, "appTitleImage"));
        } else {
            JsonObject rs = s.roadshow(String.valueOf(f.id));
            o.addProperty("type", 3);
            o.addProperty("productRoadshowID", f.id);
            o.addProperty("title", str(rs, "name"));
            o.addProperty("mobileRoadshowImage", str(rs, "mobileRoadshowImage"));
            o.addProperty("checkNum", StrategyApi.checkNum(s, "roadshow", rs));
        }
        return o;
    }

    static List<Store.Favorite> newestFirst(List<Store.Favorite> list) {
        List<Store.Favorite> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    // favourites of a type, newest first, paged, with totals.
    static Object favorites(Req r) {
        Store.Member m = r.member("memberID");
        if (m == null) {
            return fail(0, "用户不存在");
        }
        List<Store.Favorite> all = newestFirst(r.store.favoritesOf(m.id, r.i("type", 0)));
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Favorite f : page(all, r)) {
            rows.add(favoriteRow(r.store, f));
        }
        int perPage = Math.max(1, r.i("rows", 20));
        return ok(obj("totalPages", (all.size() + perPage - 1) / perPage, "totalRows", all.size(), "rt", 0, "dataList", arr(rows)));
    }

    static List<JsonObject> intentsOf(Store s, String memberID) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : s.intents) {
            if (str(i, "memberID").equals(memberID)) {
                out.add(i);
            }
        }
        return out;
    }

    // type 1 intentions, 3 shared products, 4 favourite products.
    static Object myProductList(Req r) {
        Store s = r.store;
        Store.Member m = r.member("memberID");
        if (m == null) {
            return fail(0, "用户不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        String type = r.p("type");
        if ("1".equals(type)) {
            for (JsonObject i : intentsOf(s, m.id)) {
                JsonObject o = row(s, s.product(str(i, "productID")), m);
                for (String k : new String[]{"intentID", "intentAmount", "intentData", "intentDateData", "intentStatus"}) {
                    o.addProperty(k, str(i, k));
                }
                rows.add(o);
            }
        } else if ("3".equals(type)) {
            for (JsonObject sh : s.shares) {
                if (str(sh, "memberID").equals(m.id)) {
                    rows.add(row(s, s.product(str(sh, "productID")), m));
                }
            }
        } else if ("4".equals(type)) {
            for (Store.Favorite f : newestFirst(s.favoritesOf(m.id, 1))) {
                JsonObject o = row(s, s.product(String.valueOf(f.id)), m);
                o.addProperty("favorID", String.valueOf(f.id));
                rows.add(o);
            }
        }
        return ok(arr(page(rows, r)));
    }

    // type 2 removes a shared product; type 1 marks an intention viewed.
    static Object updateIntentStatus(Req r) {
        Store s = r.store;
        if ("2".equals(r.p("type"))) {
            for (JsonObject sh : s.shares) {
                if (str(sh, "memberID").equals(r.p("memberID")) && str(sh, "productID").equals(r.p("id"))) {
                    s.shares.remove(sh);
                    return env(1, "已删除", null);
                }
            }
        } else {
            for (JsonObject i : s.intents) {
                if (str(i, "intentID").equals(r.p("id"))) {
                    i.addProperty("intentStatus", "2");
                    return env(1, "", null);
                }
            }
        }
        return fail(0, "操作失败");
    }
}
