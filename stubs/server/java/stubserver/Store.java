// Stand-in for the app's backend: all server state, in memory for one run, seeded from data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final SecureRandom RANDOM = new SecureRandom();

    /** The catalogue as read from data.json (settings, categories, products, articles, ...), live. */
    public final JsonObject data;

    /** Versions behind /cfba_versionInfo: below minVersion is a forced update, below latestVersion an optional one. */
    public volatile String latestVersion;
    public volatile String minVersion;

    public final List<Member> members = new CopyOnWriteArrayList<>();
    /** token -> member id */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The `token` header of the last API request and the member it named (null when none or unknown). */
    public volatile String lastToken;
    public volatile String lastTokenMember;
    /** The client headers of the last API request (accountType, transID, User-Agent, appVersion, authen, token). */
    public volatile Map<String, String> lastHeaders;
    /** Sessions the server has ended: token -> the status (125, 126 or 127) that its requests get instead of an answer. */
    public final Map<String, Integer> endedSessions = new ConcurrentHashMap<>();
    /** While true the API is down (HTTP 503 for every API call), as during maintenance. */
    public volatile boolean unavailable;

    public final List<Favorite> favorites = new CopyOnWriteArrayList<>();
    public final List<Like> likes = new CopyOnWriteArrayList<>();
    public final List<Comment> comments = new CopyOnWriteArrayList<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    public final List<Address> addresses = new CopyOnWriteArrayList<>();
    public final List<JsonObject> intents = new CopyOnWriteArrayList<>();
    public final List<JsonObject> shares = new CopyOnWriteArrayList<>();
    public final List<JsonObject> transactions = new CopyOnWriteArrayList<>();

    /** Logs of what the app sent: feedback, analytics hits, report mails, survey answers, reminders, claims, overseas bookings. */
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> analyticsHits = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> mails = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> surveys = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> reminders = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> claims = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> overseasOrders = new CopyOnWriteArrayList<>();

    /** Uploaded files by the path they are served at (e.g. "/upload/idcard/10001_1_1.jpg"). */
    public final Map<String, Upload> files = new ConcurrentHashMap<>();
    /** Every SMS "sent", in order; codes by phone + "/" + purpose flag. */
    public final List<Sms> smsLog = new CopyOnWriteArrayList<>();
    public final Map<String, Sms> codes = new ConcurrentHashMap<>();

    /** Detail views by "info/<id>" or "roadshow/<id>", added to the seeded checkNum. */
    public final Map<String, Integer> views = new ConcurrentHashMap<>();

    private final AtomicLong ids = new AtomicLong(50000);

    public Store(Path dataFile) throws IOException {
        data = GSON.fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject v = data.getAsJsonObject("version");
        latestVersion = v.get("latest").getAsString();
        minVersion = v.get("minimum").getAsString();
        members.addAll(GSON.fromJson(data.get("accounts"), new TypeToken<List<Member>>() { }.getType()));
        for (Member m : members) {
            if (m.token != null && !m.token.isEmpty()) {
                tokens.put(m.token, m.id);
            }
        }
        orders.addAll(GSON.fromJson(data.get("orders"), new TypeToken<List<Order>>() { }.getType()));
        addresses.addAll(GSON.fromJson(data.get("addresses"), new TypeToken<List<Address>>() { }.getType()));
        favorites.addAll(GSON.fromJson(data.get("favorites"), new TypeToken<List<Favorite>>() { }.getType()));
        comments.addAll(GSON.fromJson(data.get("comments"), new TypeToken<List<Comment>>() { }.getType()));
        for (String k : new String[]{"intents", "shares", "transactions"}) {
            List<JsonObject> target = k.equals("intents") ? intents : k.equals("shares") ? shares : transactions;
            for (JsonElement e : data.getAsJsonArray(k)) {
                target.add(e.getAsJsonObject());
            }
        }
    }

    // ---- ids, codes, tokens

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public String issueToken(Member m) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        tokens.put(sb.toString(), m.id);
        return sb.toString();
    }

    public Member memberByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : memberById(id);
    }

    /** A new random 6-digit code for (phone, purpose), logged as the SMS gateway would send it. */
    public Sms sendCode(String phone, String flag) {
        Sms s = new Sms();
        s.phone = phone;
        s.flag = flag;
        s.code = String.format("%06d", RANDOM.nextInt(1000000));
        s.time = System.currentTimeMillis();
        smsLog.add(s);
        codes.put(phone + "/" + flag, s);
        System.out.println("[sms] phone=" + phone + " flag=" + flag + " code=" + s.code);
        return s;
    }

    /** The last code sent to a phone for a purpose, or null. */
    public String lastCode(String phone, String flag) {
        Sms s = codes.get(phone + "/" + flag);
        return s == null ? null : s.code;
    }

    // ---- look-ups

    public Member memberById(String id) {
        for (Member m : members) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** By account name or mobile phone. */
    public Member memberByAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (Member m : members) {
            if (account.equals(m.account) || account.equals(m.mobilePhone)) {
                return m;
            }
        }
        return null;
    }

    public Order order(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    public Address address(String id) {
        for (Address a : addresses) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    public List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The catalogue item of a list (products, articles, roadshows, advisers...) whose `field` equals value. */
    public JsonObject find(String key, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull() && f.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject product(String id) {
        return find("products", "id", id);
    }

    public JsonObject article(String id) {
        return find("articles", "id", id);
    }

    public JsonObject roadshow(String id) {
        return find("roadshows", "id", id);
    }

    public List<Favorite> favoritesOf(String memberID, int type) {
        List<Favorite> out = new ArrayList<>();
        for (Favorite f : favorites) {
            if (f.memberID.equals(memberID) && (type == 0 || f.type == type)) {
                out.add(f);
            }
        }
        return out;
    }

    public Favorite favorite(String memberID, int type, long id) {
        for (Favorite f : favorites) {
            if (f.memberID.equals(memberID) && f.type == type && f.id == id) {
                return f;
            }
        }
        return null;
    }

    public boolean liked(String kind, long targetId, String who) {
        for (Like l : likes) {
            if (l.kind.equals(kind) && l.targetId == targetId && l.who.equals(who)) {
                return true;
            }
        }
        return false;
    }

    public int likeCount(String kind, long targetId) {
        int n = 0;
        for (Like l : likes) {
            if (l.kind.equals(kind) && l.targetId == targetId) {
                n++;
            }
        }
        return n;
    }

    public List<Order> ordersOf(String memberID) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders) {
            if (o.memberID.equals(memberID)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The member's advisers: the linked ones plus those of the member's orders. */
    public List<String> adviserIds(Member m) {
        List<String> out = new ArrayList<>(m.advisers);
        for (Order o : ordersOf(m.id)) {
            if (o.finanMemberID != null && !o.finanMemberID.isEmpty() && !out.contains(o.finanMemberID)
                    && find("advisers", "memberID", o.finanMemberID) != null) {
                out.add(o.finanMemberID);
            }
        }
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // ---- state classes (public fields, so tests can read them)

    public static class Member {
        public String id;
        public String account;
        public String password;
        public String mobilePhone = "";
        public String nickName = "";
        public String name = "";
        public String iDCard = "";
        public String realNameStatus = "0";
        public int riskID;
        public String riskName = "";
        public String riskMessage = "";
        public int isQualified;
        public String questionnaireStatus = "0";
        public String status = "1";
        public String teamID = "";
        public String portrait = "";
        public String email = "";
        public String time = "";
        public String individualitySignature = "";
        /** "1" = account cancelled */
        public String delStatus = "0";
        /** the invite code others may register with */
        public String inviteCode = "";
        public String referralCode = "";
        public String industry = "";
        public String deviceToken = "";
        /** a token seeded in data.json (optional) */
        public String token = "";
        public String idCardFace = "";
        public String idCardBack = "";
        public long authTime;
        /** job certification: "-1" none, "0" pending, "1" passed, "2" rejected */
        public String cardStatus = "-1";
        public String certStatus = "-1";
        public String cardPath = "";
        public String certPath = "";
        public List<String> advisers = new ArrayList<>();
        public Set<Long> readArticles = new HashSet<>();
    }

    public static class Order {
        public String id;
        public String orderNumber;
        public String memberID;
        public long productID;
        public long subProductID;
        public String finanMemberID = "";
        public int deadline;
        /** in 万 */
        public String intentAmount;
        public String ukFlag = "";
        /** "1" pending, "2" succeeded, "3" failed or cancelled */
        public String orderStatus = "1";
        /** for succeeded orders: "" held, "3" cleared, "4" redeemed */
        public String endStatus = "";
        public String orderTime;
        public String payTime = "";
        public String failTime = "";
        public String endTime = "";
        /** 2 = contract not applied, 1 = address bound (editable) */
        public int documentFlag = 2;
        public String contactInformationID = "";
        public String contactInformationName = "";
        public String contactInformationAddress = "";
        public String checContactInformationPhonekNum = "";
        public Address contractInformation;
        public List<Proof> proofs = new ArrayList<>();
    }

    public static class Proof {
        public String id;
        public String orderNumber;
        public String proofAmount;
        public String proofTime;
        public String proofFileUrl = "";
        /** "1" confirmed, "0" rejected, "" pending */
        public String comfirm = "";
    }

    public static class Address {
        public String id;
        public String memberID;
        public String name = "";
        public String phone = "";
        public String telphone = "";
        public int isDefault;
        public String address = "";
        public String province = "";
        public String provinceCode = "";
        public String city = "";
        public String cityCode = "";
        public String district = "";
        public String districtCode = "";
        public String street = "";
        public String streetCode = "";
    }

    /** type 1 product, 2 article, 3 roadshow */
    public static class Favorite {
        public String memberID;
        public int type;
        public long id;
        public String time;
    }

    /** kind "info" or "roadshow"; who = member id or "device:" + deviceCode */
    public static class Like {
        public String kind;
        public long targetId;
        public String who;
    }

    public static class Comment {
        public long roadShowID;
        public String memberID;
        public String content;
        public String createTime;
    }

    public static class Sms {
        public String phone;
        public String flag;
        public String code;
        public long time;
    }

    public static class Upload {
        public String field;
        public String fileName;
        public String contentType;
        public byte[] bytes;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }
}
