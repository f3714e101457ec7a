// Stand-in for the app's backend: app settings, version, login, registration, SMS codes and passwords.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class AccountApi extends Api {

    static void register(Map<String, Handler> routes) {
        routes.put("/cfba_versionInfo", AccountApi::versionInfo);
        routes.put("/getAPPSetting", AccountApi::appSetting);
        routes.put("/rgAgreement", r -> ok(obj("content", str(r.store.data.getAsJsonObject("agreements"), r.p("type")))));
        routes.put("/industry", AccountApi::industry);
        routes.put("/activityStatus", AccountApi::activityStatus);
        routes.put("/recharge", AccountApi::recharge);
        routes.put("/cfba_login", AccountApi::login);
        routes.put("/register", AccountApi::registerOld);
        routes.put("/regist_account", AccountApi::registAccount);
        routes.put("/verify_account", AccountApi::verifyAccount);
        routes.put("/isAccountNotExist", r -> r.store.memberByAccount(r.p("account")) == null ? ok(null) : fail(2, "账号已存在"));
        routes.put("/verify_invite_code", r -> inviter(r.store, r.p("inviteCode")) != null ? ok(null) : fail(0, "此邀请码不存在"));
        routes.put("/get_finans", AccountApi::getFinans);
        routes.put("/verify_ID_info", AccountApi::verifyIdInfo);
        routes.put("/forgetPassword", AccountApi::forgetPassword);
        routes.put("/isTurePassword", AccountApi::isTruePassword);
        routes.put("/updatePassWord", AccountApi::updatePassword);
        routes.put("/updateMemberNick", AccountApi::updateNick);
        routes.put("/logout", AccountApi::logout);
        routes.put("/creatCode", AccountApi::creatCode);
        routes.put("/validCode", AccountApi::validCode);
    }

    /** The user object of login and registration (UserModel keys). */
    static JsonObject user(Store.Member m) {
        return obj("id", m.id, "teamID", m.teamID, "account", m.account, "name", m.name, "nickName", m.nickName,
                "portrait", m.portrait, "mobilePhone", m.mobilePhone, "time", m.time, "email", m.email, "status", m.status,
                "realNameStatus", m.realNameStatus, "iDCard", m.iDCard, "certificateFlag", m.realNameStatus,
                "questionnaireStatus", m.questionnaireStatus, "riskID", m.riskID, "isQualified", m.isQualified,
                "individualitySignature", m.individualitySignature);
    }

    static String base64(String s) {
        try {
            return new String(Base64.getMimeDecoder().decode(s.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** -1, 0 or 1 comparing dotted versions by their numbers ("1.10" > "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Math.max(0, parseLong(x[i].replaceAll("\\D", ""))) : 0;
            long q = i < y.length ? Math.max(0, parseLong(y[i].replaceAll("\\D", ""))) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    // update "2" below the minimum version, "1" below the latest, else "0" (an unknown version gets "0").
    static Object versionInfo(Req r) {
        Store s = r.store;
        String client = r.p("clientVersion");
        String update = "0";
        if (!client.trim().isEmpty()) {
            update = compareVersions(client, s.minVersion) < 0 ? "2" : compareVersions(client, s.latestVersion) < 0 ? "1" : "0";
        }
        JsonObject v = s.data.getAsJsonObject("version");
        JsonObject candver = obj("update", update, "version", s.latestVersion, "mark", str(v, "mark"),
                "url", r.abs(str(v, "url")), "updvers", s.latestVersion, "fupdvers", s.minVersion);
        return ok(obj("candver", candver));
    }

    // the settings, with relative URLs made absolute and resourceUrl = this server.
    static Object appSetting(Req r) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.store.data.getAsJsonObject("settings").entrySet()) {
            out.addProperty(e.getKey(), r.abs(e.getValue().getAsString()));
        }
        out.addProperty("resourceUrl", r.base);
        return ok(out);
    }

    static Object industry(Req r) {
        if (r.p("parentID").isEmpty()) {
            return ok(r.store.data.get("industries"));
        }
        for (JsonElement e : r.store.data.getAsJsonArray("industries")) {
            if (str(e.getAsJsonObject(), "id").equals(r.p("parentID"))) {
                return ok(e.getAsJsonObject().get("subIndustry"));
            }
        }
        return ok(arr(new java.util.ArrayList<>()));
    }

    // the running activity of that type, or null.
    static Object activityStatus(Req r) {
        for (JsonObject a : r.store.list("activities")) {
            if (str(a, "activityType").equals(r.p("activityType")) && num(a, "status") == 1) {
                return ok(pick(a, "id", "describe", "config1", "config2", "config3", "config4", "status"));
            }
        }
        return ok(null);
    }

    // claim the sign-up promotion once per member and activity.
    static Object recharge(Req r) {
        JsonObject a = r.store.find("activities", "id", r.p("activityId"));
        if (a == null || num(a, "status") != 1) {
            return fail(0, "活动已结束");
        }
        for (Map<String, String> c : r.store.claims) {
            if (c.get("clientId").equals(r.p("clientId")) && c.get("activityId").equals(r.p("activityId"))) {
                return fail(2, "您已领取过该奖励");
            }
        }
        Map<String, String> c = new HashMap<>();
        c.put("clientId", r.p("clientId"));
        c.put("phoneNumber", r.p("phoneNumber"));
        c.put("activityId", r.p("activityId"));
        r.store.claims.add(c);
        return env(1, "领取成功，奖励将发放至" + r.p("phoneNumber"), null);
    }

    // account/phone + plain password, or appToken to resume.
    static Object login(Req r) {
        Store s = r.store;
        if (!r.p("appToken").isEmpty()) {
            Store.Member m = s.memberByToken(r.p("appToken"));
            if (m == null || "1".equals(m.delStatus)) {
                return fail(2, "登录超时，请重新登录");
            }
            m.deviceToken = r.p("deviceToken");
            return env(1, "", user(m), "token", r.p("appToken"));
        }
        Store.Member m = s.memberByAccount(r.p("account").trim());
        if (m == null) {
            return fail(10, "此用户未注册");
        }
        if ("1".equals(m.delStatus)) {
            return fail(7, "账号已注销");
        }
        if (!r.p("password").equals(m.password)) {
            return fail(6, "账号或密码错误");
        }
        m.deviceToken = r.p("deviceToken");
        return env(1, "登录成功", user(m), "token", s.issueToken(m));
    }

    static Store.Member newMember(Store s, String account, String phone, String password) {
        Store.Member m = new Store.Member();
        m.id = s.nextId();
        m.account = account;
        m.mobilePhone = phone;
        m.password = password;
        m.time = Store.now();
        s.members.add(m);
        return m;
    }

    static boolean isPhone(String p) {
        return p.matches("1\\d{10}");
    }

    /** 0 = the code matches the last one sent for (phone, purpose), 9 = it doesn't, 7 = it is older than 10 minutes. */
    static int checkCode(Store s, String phone, String flag, String code) {
        Store.Sms sms = s.codes.get(phone + "/" + flag);
        if (sms == null || !sms.code.equals(code.trim())) {
            return 9;
        }
        return System.currentTimeMillis() - sms.time > 10 * 60 * 1000 ? 7 : 0;
    }

    static Store.Member inviter(Store s, String code) {
        if (code.trim().isEmpty()) {
            return null;
        }
        for (Store.Member m : s.members) {
            if (code.trim().equalsIgnoreCase(m.inviteCode)) {
                return m;
            }
        }
        return null;
    }

    // phone + code (purpose 3) + industry, plain password.
    static Object registerOld(Req r) {
        Store s = r.store;
        String phone = r.p("account").trim();
        if (!isPhone(phone)) {
            return fail(10, "手机号码格式不正确");
        }
        Store.Member old = s.memberByAccount(phone);
        if (old != null) {
            return "1".equals(old.delStatus) ? fail(11, "账号已注销") : fail(8, "该手机号已注册");
        }
        if (checkCode(s, phone, "3", r.p("code")) != 0) {
            return fail(9, "验证码错误");
        }
        Store.Member m = newMember(s, phone, phone, r.p("password"));
        m.industry = r.p("industry");
        m.referralCode = r.p("referrerPhone");
        return env(1, "注册成功", user(m), "token", s.issueToken(m));
    }

    // type 2 = phone + code (purpose 8), type 1 = user name + invite code; the password comes Base64-encoded.
    static Object registAccount(Req r) {
        Store s = r.store;
        String account = r.p("account").trim();
        String password = base64(r.p("password"));
        Store.Member old = s.memberByAccount(account);
        Store.Member m;
        if ("1".equals(r.p("type"))) {
            if (!account.matches("\\w{6,24}")) {
                return fail(0, "用户名格式不正确");
            }
            if (old != null) {
                return fail(0, "该用户名已存在");
            }
            Store.Member by = inviter(s, r.p("referralCode"));
            if (by == null) {
                return fail(0, "此邀请码不存在");
            }
            m = newMember(s, account, "", password);
            m.referralCode = r.p("referralCode").trim();
            m.advisers.addAll(by.advisers);
        } else {
            if (!isPhone(account)) {
                return fail(0, "手机号码格式不正确");
            }
            if (old != null) {
                return "1".equals(old.delStatus) ? fail(7, "账号已注销") : fail(8, "该手机号已注册");
            }
            int code = checkCode(s, account, "8", r.p("code"));
            if (code != 0) {
                return fail(9, code == 7 ? "验证码已过期" : "验证码错误");
            }
            m = newMember(s, account, account, password);
        }
        return env(1, "注册成功", user(m), "token", s.issueToken(m));
    }

    // root flag 1 = the account is free, 2 = it exists (with its phone).
    static Object verifyAccount(Req r) {
        Store.Member m = r.store.memberByAccount(r.p("account").trim());
        if (m == null) {
            return env(1, "2".equals(r.p("verType")) ? "该账号不存在" : "", null, "mobilePhone", "", "code", "");
        }
        return env(2, "1".equals(r.p("verType")) ? "该账号已注册" : "", null, "mobilePhone", m.mobilePhone, "code", "");
    }

    /** The member whose real name (Base64) and ID card match, for identity-based recovery. */
    static Store.Member byIdentity(Req r, String nameKey, String cardKey) {
        Store.Member m = r.store.memberByAccount(r.p("account").trim());
        if (m == null || m.name.isEmpty() || !m.name.equals(base64(r.p(nameKey)).trim())
                || !m.iDCard.equalsIgnoreCase(r.p(cardKey).trim())) {
            return null;
        }
        return m;
    }

    // the advisers of the member whose identity matches.
    static Object getFinans(Req r) {
        Store.Member m = byIdentity(r, "IdName", "IdCard");
        if (m == null) {
            return fail(0, "身份信息不匹配");
        }
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (String id : r.store.adviserIds(m)) {
            JsonObject a = r.store.find("advisers", "memberID", id);
            list.add(obj("memberID", Integer.parseInt(id), "name", str(a, "memberName")));
        }
        return ok(arr(list));
    }

    // identity + chosen adviser; answers a one-time code for /forgetPassword.
    static Object verifyIdInfo(Req r) {
        Store.Member m = byIdentity(r, "idName", "idCard");
        if (m == null || !r.store.adviserIds(m).contains(r.p("memberID"))) {
            return env(0, "身份信息或理财师不匹配", null, "code", "", "mobilePhone", "");
        }
        Store.Sms sms = r.store.sendCode(m.mobilePhone.isEmpty() ? m.account : m.mobilePhone, "1");
        return env(1, "", null, "code", sms.code, "mobilePhone", m.mobilePhone);
    }

    // the code (purpose 1) sent to the account or its phone, then the new password.
    static Object forgetPassword(Req r) {
        Store s = r.store;
        Store.Member m = s.memberByAccount(r.p("account").trim());
        if (m == null) {
            return fail(6, "该手机号未注册");
        }
        String code = r.p("mobileCheckCode");
        boolean good = checkCode(s, m.account, "1", code) == 0 || checkCode(s, m.mobilePhone, "1", code) == 0
                || checkCode(s, r.p("account").trim(), "1", code) == 0;
        if (!good || r.p("password").isEmpty() || !r.p("password").equals(r.p("repassword"))) {
            return fail(0, good ? "两次密码不一致" : "验证码错误");
        }
        m.password = r.p("password");
        return env(1, "修改成功", null);
    }

    static Object isTruePassword(Req r) {
        Store.Member m = r.store.memberByAccount(r.p("account"));
        return m != null && m.password.equals(r.p("password")) ? ok(null) : fail(0, "当前密码不正确");
    }

    static Object updatePassword(Req r) {
        Store.Member m = r.member("Id");
        if (m == null || !m.password.equals(r.p("password"))) {
            return fail(0, "当前密码不正确");
        }
        if (r.p("newPassword").isEmpty()) {
            return fail(0, "新密码不能为空");
        }
        m.password = r.p("newPassword");
        return env(1, "修改成功", null);
    }

    static Object updateNick(Req r) {
        Store.Member m = r.member("id");
        String nick = r.p("nickName").trim();
        if (m == null || nick.isEmpty()) {
            return fail(0, "修改失败");
        }
        for (Store.Member o : r.store.members) {
            if (o != m && nick.equals(o.nickName)) {
                return fail(2, "昵称已存在");
            }
        }
        m.nickName = nick;
        return env(1, "修改成功", null);
    }

    // forget the member's tokens.
    static Object logout(Req r) {
        Store.Member m = r.member("id");
        if (m == null) {
            return fail(0, "用户不存在");
        }
        r.store.tokens.values().removeIf(id -> id.equals(m.id));
        return ok(null);
    }

    // a random code per (phone, purpose), printed as the SMS gateway's stand-in.
    static Object creatCode(Req r) {
        String phone = r.p("account").trim();
        if (!isPhone(phone)) {
            return fail(0, "手机号码格式不正确");
        }
        r.store.sendCode(phone, r.p("flag"));
        return env(1, "验证码已发送", null);
    }

    // 1 = right code, account not registered; 10 = right code, registered; 9 wrong; 7 expired; 11 cancelled.
    static Object validCode(Req r) {
        Store s = r.store;
        String account = r.p("account").trim();
        int c = checkCode(s, account, r.p("flag"), r.p("code"));
        if (c != 0) {
            return fail(c == 7 ? 7 : 8, c == 7 ? "验证码已过期" : "验证码错误");
        }
        Store.Member m = s.memberByAccount(account);
        if (m != null && "1".equals(m.delStatus)) {
            return fail(11, "账号已注销");
        }
        return m == null ? ok(null) : env(10, "该号码已注册", null);
    }
}
