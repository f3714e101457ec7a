// Stand-in for the app's backend: "Mine" counters, certification, uploads, risk result, advisers, holdings, reports mail, feedback.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MineApi extends Api {

    static void register(Map<String, Handler> routes) {
        routes.put("/my_statis_data", MineApi::statisData);
        routes.put("/get_auth_info", MineApi::authInfo);
        routes.put("/upload_card_image", MineApi::uploadCardImage);
        routes.put("/save_auth_info", MineApi::saveAuthInfo);
        routes.put("/getCertAuthInfo", MineApi::certAuthInfo);
        routes.put("/selectMemberByCondition", MineApi::riskResult);
        routes.put("/saveIsQualified", r -> {
            Store.Member m = r.member("id");
            if (m == null) {
                return fail(0, "用户不存在");
            }
            m.isQualified = 1;
            return ok(null);
        });
        routes.put("/question/saveQuestion", MineApi::saveQuestion);
        routes.put("/finans", MineApi::finans);
        routes.put("/clients", MineApi::clients);
        routes.put("/getNewClientIntentionCount", MineApi::newIntentionCount);
        routes.put("/getVirtualDetail", MineApi::virtualDetail);
        routes.put("/order/mySuccProduct", MineApi::holdings);
        routes.put("/sendHoldingReportMail", MineApi::sendReportMail);
    }

    /** Succeeded orders still held ("2" and not cleared or redeemed). */
    static List<Store.Order> held(Store s, String memberID) {
        List<Store.Order> out = new ArrayList<>();
        for (Store.Order o : s.ordersOf(memberID)) {
            if ("2".equals(o.orderStatus) && o.endStatus.isEmpty()) {
                out.add(o);
            }
        }
        return out;
    }

    static int count(Store s, String memberID, String orderStatus) {
        int n = 0;
        for (Store.Order o : s.ordersOf(memberID)) {
            if (o.orderStatus.equals(orderStatus)) {
                n++;
            }
        }
        return n;
    }

    // counts computed from orders, intentions, favourites, shares and advisers.
    static Object statisData(Req r) {
        Store s = r.store;
        Store.Member m = r.member("memberID");
        if (m == null) {
            return fail(0, "用户不存在");
        }
        int shares = 0;
        for (JsonObject sh : s.shares) {
            if (str(sh, "memberID").equals(m.id)) {
                shares++;
            }
        }
        List<Long> products = new ArrayList<>();
        for (Store.Order o : held(s, m.id)) {
            if (!products.contains(o.productID)) {
                products.add(o.productID);
            }
        }
        JsonObject o = obj("orderSucNum", String.valueOf(held(s, m.id).size()), "orderProNum", String.valueOf(count(s, m.id, "1")),
                "intentNum", String.valueOf(ProductApi.intentsOf(s, m.id).size()), "finanProNum", String.valueOf(products.size()),
                "finanPlaNum", String.valueOf(s.adviserIds(m).size()), "shareNum", String.valueOf(shares),
                "favorNum", String.valueOf(s.favoritesOf(m.id, 0).size()),
                "riskName", m.riskID > 0 ? m.riskName : "", "riskID", m.riskID > 0 ? String.valueOf(m.riskID) : null,
                "riskMessage", m.riskMessage);
        return ok(o);
    }

    static Object authInfo(Req r) {
        Store.Member m = r.member("memberID");
        if (m == null) {
            return fail(0, "用户不存在");
        }
        return ok(obj("id", parseLong(m.id), "memberID", m.id, "account", m.account, "idName", m.name, "name", m.name,
                "idCard", m.iDCard, "idCardFace", m.idCardFace, "idCardBack", m.idCardBack,
                "verifyNum", "1".equals(m.realNameStatus) ? 1 : 0, "createTime", m.authTime, "page", 0, "rows", 0));
    }

    /** Keeps an uploaded file and answers the path it is served at. */
    static String keep(Store s, Store.Upload u, String dir, String name) {
        String ext = u.fileName.contains(".") ? u.fileName.substring(u.fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        String path = "/upload/" + dir + "/" + name + "_" + s.nextId() + ext;
        if (u.contentType == null || u.contentType.startsWith("application/octet")) {
            u.contentType = Pages.guessType(path);
        }
        s.files.put(path, u);
        return path;
    }

    // type 1/2 ID-card photos (cardFile), type 3/4 business card / certificate (authFile, pending review).
    static Object uploadCardImage(Req r) {
        Store.Member m = r.member("memberID");
        String type = r.p("type");
        Store.Upload u = r.files.get("3".equals(type) || "4".equals(type) ? "authFile" : "cardFile");
        JsonObject answer;
        if (m == null || u == null || u.bytes.length == 0) {
            answer = env(0, m == null ? "用户不存在" : "请选择图片", null, "msg", "上传失败");
            answer.addProperty("status", "FAIL");
            return answer;
        }
        String path = keep(r.store, u, "idcard", m.id + "_" + type);
        if ("3".equals(type)) {
            m.cardStatus = "0";
            m.cardPath = path;
        } else if ("4".equals(type)) {
            m.certStatus = "0";
            m.certPath = path;
        }
        answer = env(1, "上传成功", null, "imgPath", path, "msg", "上传成功");
        answer.addProperty("status", "SUCCESS");
        return answer;
    }

    // the real name comes Base64-encoded.
    static Object saveAuthInfo(Req r) {
        Store.Member m = r.member("memberID");
        String name = AccountApi.base64(r.p("idName")).trim();
        String card = r.p("idCard").trim();
        if (m == null || name.isEmpty() || card.length() != 18) {
            return fail(0, m == null ? "用户不存在" : "请填写正确的姓名和身份证号");
        }
        m.name = name;
        m.iDCard = card;
        m.realNameStatus = "1";
        if (!r.p("IdCardFace").isEmpty()) {
            m.idCardFace = r.p("IdCardFace");
        }
        if (!r.p("IdCardBack").isEmpty()) {
            m.idCardBack = r.p("IdCardBack");
        }
        m.authTime = System.currentTimeMillis();
        return env(1, "认证成功", null);
    }

    // /getCertAuthInfo
    static Object certAuthInfo(Req r) {
        Store.Member m = r.member("memberId");
        if (m == null) {
            return statusEnvelope(false, "用户不存在", null);
        }
        return statusEnvelope(true, "", obj("cardIfAuth", canApply(m.cardStatus), "certIfAuth", canApply(m.certStatus),
                "cardStatus", m.cardStatus, "certStatus", m.certStatus, "cardPath", m.cardPath, "certPath", m.certPath));
    }

    static String canApply(String status) {
        return "-1".equals(status) || "2".equals(status) ? "0" : "1";
    }

    // the stored questionnaire result, or null before the questionnaire.
    static Object riskResult(Req r) {
        Store.Member m = r.member("id");
        if (m == null || m.riskID <= 0) {
            return ok(null);
        }
        return ok(obj("riskID", m.riskID, "riskName", m.riskName, "riskMessage", m.riskMessage, "isQualified", m.isQualified));
    }

    static Object saveQuestion(Req r) {
        String q = r.p("question").trim();
        if (q.length() < 10 || q.length() > 500) {
            return fail(0, "请输入10-500字");
        }
        Map<String, String> f = new LinkedHashMap<>(r.params);
        f.put("time", Store.now());
        r.store.feedback.add(f);
        return ok(null);
    }

    // the member's own advisers (memberId spelled with a small d).
    static Object finans(Req r) {
        Store.Member m = r.member("memberID");
        List<JsonObject> rows = new ArrayList<>();
        if (m != null) {
            for (String id : r.store.adviserIds(m)) {
                JsonObject a = r.store.find("advisers", "memberID", id);
                JsonObject o = pick(a, "memberName", "mobilePhone", "portrait", "memberDesc");
                o.addProperty("memberId", id);
                rows.add(o);
            }
        }
        return ok(arr(rows));
    }

    // the clients whose orders name this member as adviser.
    static Object clients(Req r) {
        Store s = r.store;
        Map<String, JsonObject> byClient = new LinkedHashMap<>();
        for (Store.Order o : s.orders) {
            if (!o.finanMemberID.equals(r.p("memberID"))) {
                continue;
            }
            Store.Member c = s.memberById(o.memberID);
            JsonObject row = byClient.get(o.memberID);
            if (row == null) {
                row = obj("clientID", parseLong(o.memberID), "clientName", c == null ? "" : c.name,
                        "clientPhone", c == null ? 0 : Math.max(0, parseLong(c.mobilePhone)), "type", 1,
                        "totalPayAmount", 0, "createTime", o.orderTime, "lastTime", o.orderTime, "isTitle", false);
                byClient.put(o.memberID, row);
            }
            row.addProperty("totalPayAmount", row.get("totalPayAmount").getAsFloat() + Float.parseFloat(o.intentAmount));
            row.addProperty("lastTime", o.orderTime);
        }
        List<JsonObject> all = new ArrayList<>(byClient.values());
        int perPage = Math.max(1, r.i("rows", 20));
        return ok(obj("rt", 0, "totalPages", (all.size() + perPage - 1) / perPage, "totalRows", all.size(),
                "dataList", arr(page(all, r))), "checkTime", Store.now());
    }

    static Object newIntentionCount(Req r) {
        int n = 0;
        for (JsonObject i : ProductApi.intentsOf(r.store, r.p("memberID"))) {
            if ("1".equals(str(i, "intentStatus"))) {
                n++;
            }
        }
        return ok(String.valueOf(n));
    }

    // the member's account records, by recordType when given.
    static Object virtualDetail(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : r.store.transactions) {
            if (str(t, "memberID").equals(r.p("memberID")) && (r.p("recordType").isEmpty() || str(t, "recordType").equals(r.p("recordType")))) {
                list.add(t);
            }
        }
        return ok(arr(page(list, r)));
    }

    /** The reports of a product (HoldReport keys), with the PDF and page paths. */
    static List<JsonObject> reports(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        if (p != null && p.has("reports")) {
            for (JsonElement e : p.getAsJsonArray("reports")) {
                JsonObject rep = pick(e.getAsJsonObject(), "id", "title", "fileName", "useType", "uploadTime", "size");
                rep.addProperty("productID", str(p, "id"));
                rep.addProperty("fileUrl", "/reports/" + str(rep, "id") + ".pdf");
                rep.addProperty("htmlUrl", "/reports/" + str(rep, "id") + ".html");
                out.add(rep);
            }
        }
        return out;
    }

    // held products, by class when given, with their reports.
    static Object holdings(Req r) {
        Store s = r.store;
        Store.Member m = r.member("memberID");
        List<JsonObject> rows = new ArrayList<>();
        if (m != null) {
            for (Store.Order o : held(s, m.id)) {
                JsonObject p = s.product(String.valueOf(o.productID));
                if (!r.p("productClassIfyID").isEmpty() && !str(p, "productClassIfyID").equals(r.p("productClassIfyID"))) {
                    continue;
                }
                JsonObject row = ProductApi.row(s, p, m);
                List<JsonObject> reps = reports(p);
                row.addProperty("orderID", o.id);
                row.addProperty("orderTime", o.orderTime);
                row.addProperty("playAmount", o.intentAmount);
                row.addProperty("deadline", o.deadline > 0 ? String.valueOf(o.deadline) : str(p, "maxDeadline"));
                row.addProperty("reportNum", String.valueOf(reps.size()));
                row.add("holdReportList", arr(reps));
                rows.add(row);
            }
        }
        return ok(arr(page(rows, r)));
    }

    // mails the chosen reports of held products.
    static Object sendReportMail(Req r) {
        Store s = r.store;
        Store.Member m = r.member("memberID");
        String email = r.p("email").trim();
        if (m == null || !email.contains("@")) {
            return fail(0, "请输入正确的邮箱");
        }
        List<String> known = new ArrayList<>();
        for (Store.Order o : held(s, m.id)) {
            for (JsonObject rep : reports(s.product(String.valueOf(o.productID)))) {
                known.add(str(rep, "id"));
            }
        }
        for (String id : r.p("reportIDs").split(",")) {
            if (!known.contains(id.trim())) {
                return fail(0, "报告不存在");
            }
        }
        Map<String, String> mail = new HashMap<>(r.params);
        mail.put("kind", "holdingReports");
        s.mails.add(mail);
        return env(1, "已发送", null);
    }
}
