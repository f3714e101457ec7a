// Stand-in for the app's backend: articles (22 strategy, 23 viewpoint), roadshows, likes and comments.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class StrategyApi extends Api {

    static void register(Map<String, Handler> routes) {
        routes.put("/information/getInfoList", StrategyApi::infoList);
        routes.put("/information/informationDetail", StrategyApi::infoDetail);
        routes.put("/information/getProductListByInfo", r -> ok(arr(products(r.store, r.store.article(r.p("id"))))));
        routes.put("/roadShow/getRoadShowList", StrategyApi::roadshowList);
        routes.put("/roadShow/roadShowDetail", StrategyApi::roadshowDetail);
        routes.put("/roadShow/getProductListByRoadshow", r -> ok(arr(products(r.store, r.store.roadshow(r.p("id"))))));
        routes.put("/bbs/recommend", StrategyApi::recommend);
        routes.put("/bbs/isRecommend", r -> r.store.liked("info", parseLong(r.p("informationID")), who(r)) ? ok(null) : fail(0, ""));
        routes.put("/bbs/getRecommendCount", r -> ok(obj("recommendCount",
                String.valueOf(r.store.likeCount("info", parseLong(r.p("informationID")))))));
        routes.put("/bbs/replyList", StrategyApi::replyList);
        routes.put("/bbs/saveReply", StrategyApi::saveReply);
    }

    /** Articles or roadshows whose productIDs list holds the product. */
    static List<JsonObject> related(Store s, String key, long productId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.list(key)) {
            if (o.has("productIDs")) {
                for (JsonElement e : o.getAsJsonArray("productIDs")) {
                    if (e.getAsLong() == productId) {
                        out.add(o);
                    }
                }
            }
        }
        return out;
    }

    /** The products an article or roadshow names (ProductListByInfoModel keys). */
    static List<JsonObject> products(Store s, JsonObject item) {
        List<JsonObject> out = new ArrayList<>();
        if (item != null && item.has("productIDs")) {
            for (JsonElement e : item.getAsJsonArray("productIDs")) {
                JsonObject p = s.product(e.getAsString());
                if (p != null) {
                    out.add(obj("id", str(p, "id"), "productID", num(p, "id"), "productShortName", str(p, "shortName"),
                            "productName", str(p, "name"), "productClassIfyID", num(p, "productClassIfyID"),
                            "providerID", num(p, "providerID")));
                }
            }
        }
        return out;
    }

    static long checkNum(Store s, String kind, JsonObject item) {
        Integer v = s.views.get(kind + "/" + str(item, "id"));
        return num(item, "checkNum") + (v == null ? 0 : v);
    }

    /** Who likes: the member, else the device. */
    static String who(Req r) {
        Store.Member m = r.member("memberID");
        if (m != null) {
            return m.id;
        }
        return r.p("deviceCode").isEmpty() ? "" : "device:" + r.p("deviceCode");
    }

    // articles of a type, newest first; isRead for the member the token names.
    static Object infoList(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : r.store.list("articles")) {
            if (str(a, "type").equals(r.p("type"))) {
                list.add(a);
            }
        }
        list.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : page(list, r)) {
            JsonObject o = pick(a, "id", "title", "summary", "createTime", "appTitleImage", "type");
            o.addProperty("checkNum", String.valueOf(checkNum(r.store, "info", a)));
            o.addProperty("isRead", r.tokenMember != null && r.tokenMember.readArticles.contains(num(a, "id")) ? 1 : 0);
            rows.add(o);
        }
        return ok(arr(rows));
    }

    // counts the view, marks it read, tells liked/favourite.
    static Object infoDetail(Req r) {
        Store s = r.store;
        JsonObject a = s.article(r.p("id"));
        if (a == null) {
            return fail(0, "文章不存在");
        }
        long id = num(a, "id");
        s.views.merge("info/" + id, 1, Integer::sum);
        Store.Member m = r.member("memberID");
        if (m != null) {
            m.readArticles.add(id);
        }
        String who = who(r);
        JsonObject o = pick(a, "title", "createTime", "appTitleImage", "content", "shareImage", "summary");
        o.addProperty("id", String.valueOf(id));
        o.addProperty("detailUrl", str(a, "detailUrl").isEmpty() ? str(a, "content") : str(a, "detailUrl"));
        return ok(o, "isClick", !who.isEmpty() && s.liked("info", id, who) ? "1" : "0",
                "isExistFavorites", m != null && s.favorite(m.id, 2, id) != null ? "1" : "0");
    }

    static Object roadshowList(Req r) {
        List<JsonObject> list = r.store.list("roadshows");
        list.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rs : page(list, r)) {
            JsonObject o = pick(rs, "id", "name", "description", "createTime", "roadshowImage", "mobileRoadshowImage", "points");
            o.addProperty("checkNum", String.valueOf(checkNum(r.store, "roadshow", rs)));
            o.addProperty("recommendCount", String.valueOf(r.store.likeCount("roadshow", num(rs, "id"))));
            rows.add(o);
        }
        return ok(arr(rows));
    }

    // useType 1 = escaped HTML in htmlUrl; 2 = a URL-encoded page URL in httpUrl.
    static Object roadshowDetail(Req r) {
        Store s = r.store;
        JsonObject rs = s.roadshow(r.p("id"));
        if (rs == null) {
            return fail(0, "路演不存在");
        }
        long id = num(rs, "id");
        s.views.merge("roadshow/" + id, 1, Integer::sum);
        Store.Member m = r.member("memberID");
        JsonObject o = pick(rs, "name", "description", "videoPassword", "createTime", "mobileRoadshowImage", "useType");
        o.addProperty("id", String.valueOf(id));
        o.addProperty("recommendCount", String.valueOf(s.likeCount("roadshow", id)));
        o.addProperty("htmlUrl", Pages.esc(str(rs, "html")));
        o.addProperty("httpUrl", Pages.enc(r.abs("/roadshow/" + id + ".html")));
        String who = who(r);
        return ok(o, "isClick", !who.isEmpty() && s.liked("roadshow", id, who) ? "1" : "0",
                "isExistFavorites", m != null && s.favorite(m.id, 3, id) != null ? "1" : "0");
    }

    /** The video page of a useType-2 roadshow: one with a videoPassword asks for it first (form field "password"). */
    static Object roadshowPage(Req r, JsonObject rs) {
        String password = str(rs, "videoPassword");
        if (!password.isEmpty() && !password.equals(r.p("password"))) {
            return Pages.html(str(rs, "name"), (r.p("password").isEmpty() ? "" : "<p>密码错误</p>")
                    + "<form method=\"get\"><p>请输入观看密码</p><input name=\"password\" type=\"password\">"
                    + "<button type=\"submit\">观看</button></form>");
        }
        return Pages.html(str(rs, "name"), "<p>视频播放页</p><p>" + Pages.esc(str(rs, "description")) + "</p>");
    }

    // like an article or a roadshow once per member or device: 1 new, 3 already.
    static Object recommend(Req r) {
        Store s = r.store;
        boolean show = !r.p("roadShowID").isEmpty();
        String kind = show ? "roadshow" : "info";
        String id = show ? r.p("roadShowID") : r.p("informationID");
        String who = who(r);
        if (who.isEmpty() || (show ? s.roadshow(id) : s.article(id)) == null) {
            return fail(0, "点赞失败");
        }
        if (s.liked(kind, parseLong(id), who)) {
            return env(3, "已点赞", null);
        }
        Store.Like l = new Store.Like();
        l.kind = kind;
        l.targetId = parseLong(id);
        l.who = who;
        s.likes.add(l);
        return env(1, "点赞成功", null);
    }

    static String maskPhone(String p) {
        return p != null && p.length() == 11 ? p.substring(0, 3) + "****" + p.substring(7) : p == null ? "" : p;
    }

    // comments of a roadshow, newest first.
    static Object replyList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        long id = parseLong(r.p("roadShowID"));
        for (Store.Comment c : r.store.comments) {
            if (c.roadShowID == id) {
                Store.Member m = r.store.memberById(c.memberID);
                JsonObject member = obj("nickName", m == null ? "" : m.nickName,
                        "mobilePhone", maskPhone(m == null ? "" : m.mobilePhone.isEmpty() ? m.account : m.mobilePhone),
                        "portrait", m == null ? "" : m.portrait);
                rows.add(0, obj("createTime", c.createTime, "content", c.content, "member", member));
            }
        }
        return ok(arr(rows));
    }

    static Object saveReply(Req r) {
        Store.Member m = r.member("MemberID");
        String content = r.p("content").trim();
        if (m == null || r.store.roadshow(r.p("roadShowID")) == null || content.isEmpty() || content.length() > 200) {
            return fail(2, "评论失败");
        }
        Store.Comment c = new Store.Comment();
        c.roadShowID = parseLong(r.p("roadShowID"));
        c.memberID = m.id;
        c.content = content;
        c.createTime = Store.now();
        r.store.comments.add(c);
        return env(1, "评论成功", obj("createTime", c.createTime, "content", c.content));
    }
}
