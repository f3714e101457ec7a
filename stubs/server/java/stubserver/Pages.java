// Stand-in for the app's backend: what resourceUrl points to (images, report PDFs, H5 pages), in its plainest form.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Pages extends Api {

    /** A non-JSON answer. */
    static final class Raw {
        final int code;
        final String type;
        final byte[] bytes;

        Raw(int code, String type, byte[] bytes) {
            this.code = code;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
        return new Raw(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static Raw notFound(String path) {
        return new Raw(404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void register(Map<String, Handler> routes) {
        routes.put("/m_style/static/memberRiskQuestionnaireAPP.html", Pages::riskPage);
        routes.put("/riskQuestionnaire/submit", Pages::riskSubmit);
        routes.put("/style/static/surveyapp.html", Pages::surveyPage);
        routes.put("/survey/submit", Pages::surveySubmit);
        routes.put("/activity/promotion.html", Pages::promotionPage);
        routes.put("/overseas/list.html", Pages::overseasList);
        put(routes, Pages::overseasDetail, "/overseas/detail.html", "/overseas/hwProduct/detail.html");
    }

    /** Static content by path prefix: uploads, images, reports, net values, roadshow pages, seeded pages. */
    static Object serveStatic(Req r) throws IOException {
        String path = r.path;
        Store.Upload up = r.store.files.get(path);
        if (up != null) {
            return new Raw(200, up.contentType == null ? guessType(path) : up.contentType, up.bytes);
        }
        if (path.startsWith("/upload/")) {
            return notFound(path);
        }
        JsonObject pages = r.store.data.getAsJsonObject("pages");
        if (pages.has(path)) {
            JsonObject p = pages.getAsJsonObject(path);
            return html(str(p, "title"), str(p, "body"));
        }
        if (path.startsWith("/reports/")) {
            return report(r, path.substring("/reports/".length()));
        }
        if (path.startsWith("/netvalue/") && path.endsWith(".html")) {
            return netValue(r, path.substring("/netvalue/".length(), path.length() - 5));
        }
        if (path.startsWith("/roadshow/") && path.endsWith(".html")) {
            JsonObject rs = r.store.roadshow(path.substring("/roadshow/".length(), path.length() - 5));
            return rs == null ? notFound(path) : StrategyApi.roadshowPage(r, rs);
        }
        String lower = path.toLowerCase();
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
            return new Raw(200, "image/png", png(path));
        }
        return null;
    }

    static String guessType(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".pdf") ? "application/pdf"
                : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    // ---- images and PDFs

    private static final Map<String, byte[]> PNGS = new HashMap<>();

    /** A 32x32 solid PNG whose colour follows the path, so different pictures look different (written by hand, no AWT). */
    static synchronized byte[] png(String seed) throws IOException {
        byte[] b = PNGS.get(seed);
        if (b == null) {
            int h = seed.hashCode();
            byte[] rgb = {(byte) (80 + (h & 0x7f)), (byte) (80 + ((h >> 8) & 0x7f)), (byte) (80 + ((h >> 16) & 0x7f))};
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 32; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < 32; x++) {
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            b = out.toByteArray();
            PNGS.put(seed, b);
        }
        return b;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A minimal valid one-page PDF showing one line of (ASCII) text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 72 720 Td (" + text.replace("\\", "").replace("(", "").replace(")", "") + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format("%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** /reports/<id>.pdf (the report file) and /reports/<id>.html (its page), for the reports listed on products. */
    static Raw report(Req r, String name) {
        String id = name.replaceAll("\\.(pdf|html)$", "");
        for (JsonObject p : r.store.list("products")) {
            if (!p.has("reports")) {
                continue;
            }
            for (JsonElement e : p.getAsJsonArray("reports")) {
                JsonObject rep = e.getAsJsonObject();
                if (str(rep, "id").equals(id)) {
                    if (name.endsWith(".pdf")) {
                        return new Raw(200, "application/pdf", pdf("Report " + id + " - product " + str(p, "id")));
                    }
                    return html(str(rep, "title"), "<p>" + esc(str(p, "shortName")) + "</p><p>" + esc(str(rep, "uploadTime")) + "</p>");
                }
            }
        }
        return notFound(r.path);
    }

    /** The net-value history page of a product. */
    static Raw netValue(Req r, String productId) {
        JsonObject p = r.store.product(productId);
        if (p == null) {
            return notFound(r.path);
        }
        StringBuilder sb = new StringBuilder("<table border=\"1\"><tr><th>日期</th><th>单位净值</th></tr>");
        if (p.has("netValues")) {
            for (JsonElement e : p.getAsJsonArray("netValues")) {
                JsonObject nv = e.getAsJsonObject();
                sb.append("<tr><td>").append(esc(str(nv, "date"))).append("</td><td>").append(esc(str(nv, "value"))).append("</td></tr>");
            }
        }
        return html(str(p, "shortName") + " 历史净值", sb.append("</table>").toString());
    }

    // ---- H5 pages with the app's JavaScript bridge (H5OperateClient: getVipId, closeActivity)

    static final String[][] RISK_QUESTIONS = {
            {"您的投资经验", "无经验", "1年以内", "1-3年", "3-5年", "5年以上"},
            {"您能承受的最大亏损", "不能亏损", "5%以内", "10%以内", "20%以内", "20%以上"},
            {"您的投资期限", "半年以内", "1年以内", "1-3年", "3-5年", "5年以上"},
            {"您的投资目标", "保本", "稳定收益", "收益与风险平衡", "较高收益", "高收益"}};

    static final String[] RISK_NAMES = {"保守型", "稳健型", "平衡型", "成长型", "进取型"};

    static Raw riskPage(Req r) {
        StringBuilder sb = new StringBuilder("<form id=\"f\">");
        for (int q = 0; q < RISK_QUESTIONS.length; q++) {
            sb.append("<p>").append(q + 1).append(". ").append(RISK_QUESTIONS[q][0]).append("</p>");
            for (int a = 1; a < RISK_QUESTIONS[q].length; a++) {
                sb.append("<label><input type=\"radio\" name=\"q").append(q + 1).append("\" value=\"").append(a).append("\"")
                        .append(a == 1 ? " checked" : "").append(">").append(RISK_QUESTIONS[q][a]).append("</label><br>");
            }
        }
        sb.append("<button type=\"button\" id=\"submit\" onclick=\"send()\">提交</button></form><p id=\"result\"></p>")
                .append("<script>")
                .append("function vipId(){if(window.H5OperateClient){return H5OperateClient.getVipId();}")
                .append("var m=/[?&]memberID=([^&]*)/.exec(location.search);return m?decodeURIComponent(m[1]):'';}")
                .append("function send(){var f=document.getElementById('f');var body='memberID='+encodeURIComponent(vipId());")
                .append("for(var i=1;i<=").append(RISK_QUESTIONS.length).append(";i++){var c=f.querySelector('input[name=q'+i+']:checked');")
                .append("body+='&q'+i+'='+(c?c.value:'1');}")
                .append("var x=new XMLHttpRequest();x.open('POST','/riskQuestionnaire/submit',true);")
                .append("x.setRequestHeader('Content-Type','application/x-www-form-urlencoded; charset=UTF-8');")
                .append("x.onload=function(){if(window.H5OperateClient){H5OperateClient.closeActivity();}")
                .append("else{document.getElementById('result').innerText=x.responseText;}};x.send(body);}")
                .append("</script>");
        return html("风险承受能力测评", sb.toString());
    }

    /** Stores the questionnaire result: the risk level is the rounded-up mean of the answers (1..5). */
    static Object riskSubmit(Req r) {
        Store.Member m = r.member("memberID", "id");
        if (m == null) {
            return fail(0, "用户不存在");
        }
        int sum = 0;
        for (int q = 1; q <= RISK_QUESTIONS.length; q++) {
            sum += Math.max(1, Math.min(5, r.i("q" + q, 1)));
        }
        int level = (sum + RISK_QUESTIONS.length - 1) / RISK_QUESTIONS.length;
        m.riskID = level;
        m.riskName = RISK_NAMES[level - 1];
        m.riskMessage = "您的风险承受能力为" + m.riskName + "，适合投资风险等级不高于R" + level + "的产品。";
        m.questionnaireStatus = "1";
        return ok(obj("riskID", m.riskID, "riskName", m.riskName, "riskMessage", m.riskMessage, "isQualified", m.isQualified));
    }

    static Raw surveyPage(Req r) {
        String body = "<form id=\"f\"><p>1. 您对我们的服务满意吗？</p>"
                + "<label><input type=\"radio\" name=\"q1\" value=\"1\" checked>满意</label><br>"
                + "<label><input type=\"radio\" name=\"q1\" value=\"2\">一般</label><br>"
                + "<label><input type=\"radio\" name=\"q1\" value=\"3\">不满意</label><br>"
                + "<p>2. 您的建议</p><textarea name=\"q2\"></textarea><br>"
                + "<button type=\"button\" id=\"submit\" onclick=\"send()\">提交</button></form>"
                + "<script>function send(){var f=document.getElementById('f');"
                + "var id=window.H5OperateClient?H5OperateClient.getVipId():'';"
                + "var c=f.querySelector('input[name=q1]:checked');"
                + "var body='memberID='+encodeURIComponent(id)+'&q1='+(c?c.value:'')+'&q2='+encodeURIComponent(f.q2.value);"
                + "var x=new XMLHttpRequest();x.open('POST','/survey/submit',true);"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded; charset=UTF-8');"
                + "x.onload=function(){if(window.H5OperateClient){H5OperateClient.closeActivity();}};x.send(body);}</script>";
        return html("调查问卷", body);
    }

    static Object surveySubmit(Req r) {
        r.store.surveys.add(new HashMap<>(r.params));
        Store.Member m = r.member("memberID");
        if (m != null) {
            m.questionnaireStatus = "1";
        }
        return ok(null);
    }

    /** The sign-up promotion page: asks the app (BaseWebActivity's bridge) who is reading, shares itself and closes. */
    static Raw promotionPage(Req r) {
        JsonObject a = null;
        for (JsonObject o : r.store.list("activities")) {
            if (str(o, "activityType").equals("1") && num(o, "status") == 1) {
                a = o;
            }
        }
        String body = "<p>" + esc(a == null ? "活动已结束" : str(a, "describe")) + "</p><p id=\"who\"></p>"
                + "<button type=\"button\" id=\"share\" onclick=\"H5OperateClient.appShare(encodeURIComponent(location.href))\">分享给好友</button>"
                + "<button type=\"button\" id=\"close\" onclick=\"H5OperateClient.closeActivity()\">关闭</button>"
                + "<script>if(window.H5OperateClient){document.getElementById('who').innerText='会员 '+H5OperateClient.getMemberID()"
                + "+' 手机 '+H5OperateClient.getMobilePhone()+' 版本 '+H5OperateClient.getVerNum()+' 来源 '+H5OperateClient.getFlag();}</script>";
        return html(a == null ? "活动" : str(a, "config2"), body);
    }

    /** The overseas product list; each link goes through "/hwProduct", which the app strips before opening it. */
    static Raw overseasList(Req r) {
        StringBuilder sb = new StringBuilder("<ul>");
        for (JsonObject o : r.store.list("overseasProducts")) {
            String q = "id=" + str(o, "id") + "&name=" + enc(str(o, "name")) + "&content=" + enc(str(o, "content"))
                    + "&shareImg=" + enc(r.abs(str(o, "shareImg"))) + "&shareurl=" + enc(r.base + "/overseas/detail.html?id=" + str(o, "id"));
            sb.append("<li><a href=\"").append(r.base).append("/overseas/hwProduct/detail.html?").append(esc(q)).append("\">")
                    .append(esc(str(o, "name"))).append("</a> ").append(esc(str(o, "profit"))).append("</li>");
        }
        return html("海外产品", sb.append("</ul>").toString());
    }

    static Raw overseasDetail(Req r) {
        JsonObject o = r.store.find("overseasProducts", "id", r.p("id"));
        if (o == null) {
            return notFound(r.path);
        }
        return html(str(o, "name"), "<p>" + esc(str(o, "content")) + "</p><p>" + esc(str(o, "profit")) + "</p>");
    }

    static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
