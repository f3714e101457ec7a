/*
 * Builds request descriptions for an HTTP backend and owns the shared Volley queue that sends
 * requests. A single instance, made from the application context, reads the main host and the
 * analytics host from string resources once. Most builder methods put their arguments into a fresh
 * HashMap, turn nulls into empty strings with replaceNull, and return either a GetEntity whose url
 * carries the form-encoded pairs after '?', or a PostEntity that keeps the url and the map apart.
 * Building an entity sends nothing; sending goes through addToRequestQueue, whose tag is what
 * cancelPendingRequests later matches.
 */
package com.evnovik.bestwealth.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created process-wide singleton; the constructor is private, so getInstance is the only
 * way to obtain it.
 */
public class MyProjectApi {

    /**
     * Default tag given to any request added without a non-empty tag, so
     * cancelPendingRequests(TAG) cancels all of those at once.
     */
    public static final String TAG = "VolleyPatterns";

    /**
     * Evaluates to "VolleyPatterns$1"; unlike TAG it is an instance field, so it is read through
     * an object returned by getInstance.
     */
    public final String TAG_REQUEST_CANCEL_1 = TAG + "$1";

    /**
     * volatile so that the first, unsynchronized null check in getInstance sees a fully
     * constructed object published by another thread.
     */
    private static volatile MyProjectApi instance;

    /**
     * Created on first use by getRequestQueue and then reused; it stays null until then, which
     * cancelPendingRequests checks.
     */
    private RequestQueue mRequestQueue;

    /**
     * Always the application context, because getInstance passes context.getApplicationContext();
     * it builds the queue and lets many builders reread the host string resource.
     */
    private Context context;

    /**
     * Base URL read once from R.string.website_host_name; builders append a path such as
     * "/roadShow/getRoadShowList" to it.
     */
    private String mHostUrl;
    /**
     * Analytics endpoint read once from R.string.analytics_host_name; getAppAnalytics uses it as
     * the whole URL with no path appended.
     */
    private String mAnalyticsHostUrl;

    private MyProjectApi(Context context) {
        this.context = context;

        // Both resources are read once here, so builders that use these fields see the same values
        // for the life of the singleton.
        mHostUrl = context.getString(R.string.website_host_name);
        mAnalyticsHostUrl = context.getString(R.string.analytics_host_name);
    }

    /**
     * Returns the one shared instance, creating it on the first call; the context passed on any
     * later call is ignored.
     */
    public static MyProjectApi getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check inside the lock stops two threads that both saw null from each building an
        // instance.
        if (instance == null) {
            synchronized (MyProjectApi.class) {
                if (instance == null) {
                    // The application context is stored rather than the caller's, so the
                    // long-lived singleton does not keep an Activity or Service alive.
                    instance = new MyProjectApi(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Creates the Volley queue on the first call and returns the same queue afterwards;
     * Volley.newRequestQueue also starts it.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }

    /**
     * Cancels every request in the queue whose tag matches; if no queue was ever made there is
     * nothing to cancel, and the null check avoids creating one just for this.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, e.g. addToRequestQueue(req, "") tags req with
        // "VolleyPatterns"; the request then goes to the lazily created queue.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Same as the two-argument form given an empty tag: the request is always tagged with TAG.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded string.
     */
    public String encodeParameters(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();

        try {
            // Each pair becomes key=value& with both sides run through URLEncoder, which turns a
            // space into '+' and reserved characters into %XX; e.g. {rows=10} gives "rows=10&".
            // Pair order follows the map's iteration, which for a HashMap is not insertion order.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                // A trailing '&' stays after the last pair and an empty map yields "", so GET
                // builders produce URLs ending in "&", or in "?" when there are no pairs.
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 is always available on the Java platform, so this checked exception is
            // rewrapped as unchecked instead of being declared.
            throw new RuntimeException("Encoding not supported: UTF-8", uee);
        }
    }

    /**
     * Prepares a map for encodeParameters, whose URLEncoder.encode call needs non-null values:
     * null becomes a new empty map, and each null value in a given map is replaced by "" in that
     * map itself.
     */
    public Map<String, String> replaceNull(Map<String, String> param) {
        if (param == null) {
            param = new HashMap<String, String>();
        } else {
            // put on a key that already exists only replaces its value, which is not a structural
            // change, so updating the map while iterating its entrySet does not throw
            // ConcurrentModificationException.
            for (Map.Entry<String, String> entry : param.entrySet()) {
                if (entry.getValue() == null) {
                    param.put(entry.getKey(), "");
                }
            }
        }

        // Returns the caller's own map when it was non-null, so callers keeping their reference
        // see the replaced values too; e.g. {id="5", memberID=null} becomes {id="5", memberID=""}.
        return param;
    }

    /**
     * 获取策略列表。
     *
     * @param currPage 当前页数
     * @param pageSize 一页显示的条目
     * @param type     策略类型。
     * @return
     */
    public GetEntity getStrategyList(int currPage, int pageSize, long type) {

        // type, page and rows are sent as decimal strings; e.g. currPage 2, pageSize 20, type 3
        // give type=3, page=2 and rows=20 in HashMap order.
        Map<String, String> param = new HashMap<>();
        param.put("type", String.valueOf(type));
        param.put("page", String.valueOf(currPage));
        param.put("rows", String.valueOf(pageSize));

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        // GET endpoints carry all parameters in the URL: host + path + "?" + the encoded pairs.
        entity.url = mHostUrl + "/information/getInfoList";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 获取路演列表。
     *
     * @param currPage 当前页数
     * @param pageSize 每页显示条目数量
     * @return
     */
    public GetEntity getRoadshowList(int currPage, int pageSize) {
        // Only page and rows are sent; unlike getStrategyList there is no type key.
        Map<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(currPage));
        param.put("rows", String.valueOf(pageSize));

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = mHostUrl + "/roadShow/getRoadShowList";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 获取策略详情。
     *
     * @param id         主键ID
     * @param memberId   客户id
     * @param deviceCode 设备号
     * @return
     */
    public GetEntity getStrategyDetail(long id, String memberId, String deviceCode) {
        Map<String, String> param = new HashMap<>();
        param.put("id", String.valueOf(id));

        // A non-empty memberId is sent as memberID and deviceCode is then ignored; otherwise
        // deviceCode is sent if non-null. E.g. memberId "" with deviceCode "abc" gives id and
        // deviceCode=abc; both null give only id.
        if (memberId == null || "".equals(memberId)) {
            if (deviceCode != null) {
                param.put("deviceCode", deviceCode);
            }
        } else {
            param.put("memberID", "" + memberId);
        }

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = mHostUrl + "/information/informationDetail";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 获取该策略相关操作产品信息
     *
     * @param id 策略id
     * @return
     */
    public GetEntity getProductListByInfo(long id) {
        // Only the id is sent; String.valueOf(long) is never null, so replaceNull has nothing to
        // change here.
        Map<String, String> param = new HashMap<>();
        param.put("id", String.valueOf(id));
        String encodeParams = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = mHostUrl + "/information/getProductListByInfo";
        entity.url += "?" + encodeParams;

        return entity;
    }

    /**
     * 获取路演详情。
     *
     * @param id       主键ID
     * @param memberId 客户id
     * @return
     */
    public GetEntity getRoadshowDetail(long id, String memberId) {
        Map<String, String> param = new HashMap<>();
        param.put("id", String.valueOf(id));
        // memberId is put even when null; replaceNull then turns it into "", so the URL carries
        // "memberID=" instead of leaving the key out as getStrategyDetail does.
        param.put("memberID", memberId);

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = mHostUrl + "/roadShow/roadShowDetail";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 获取该路演相关操作产品信息
     *
     * @param id 路演ID
     * @return
     */
    public GetEntity getProductListByRoadshow(long id) {
        // Same shape as getProductListByInfo, sent to the roadshow path.
        Map<String, String> param = new HashMap<>();
        param.put("id", String.valueOf(id));
        String encodeParams = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = mHostUrl + "/roadShow/getProductListByRoadshow";
        entity.url += "?" + encodeParams;

        return entity;
    }

    /**
     * 提交“好”（安卓版）
     *
     * @param deviceCode
     * @param id         变量id
     * @return
     */
    public PostEntity postRecommendInfoWithAndroidCode(String deviceCode, long id) {
        // Device-based variant for a strategy: deviceCode plus informationID, posted through
        // postRecommend.
        Map<String, String> param = new HashMap<>();
        param.put("deviceCode", deviceCode);
        param.put("informationID", String.valueOf(id));

        return postRecommend(param);
    }

    public PostEntity postRecommendInfoWithAndroid(String deviceCode, long id) {
        Map<String, String> param = new HashMap<>();
        // Device-based variant for a roadshow: the id goes under roadShowID instead of
        // informationID, to the same /bbs/recommend endpoint.
        param.put("deviceCode", deviceCode);
        param.put("roadShowID", String.valueOf(id));

        return postRecommend(param);
    }

    /**
     * 提交“好”（客户id）
     *
     * @param memberId 客户id
     * @param id       变量id
     * @return
     */
    public PostEntity postRecommendInfoWithUserId(String memberId, long id) {

        // Member-based variant for a strategy; a null memberId reaches the body as an empty
        // memberID after postRecommend's replaceNull.
        Map<String, String> param = new HashMap<>();
        param.put("memberID", memberId);
        param.put("informationID", String.valueOf(id));

        return postRecommend(param);
    }

    public PostEntity postRecommendRoadshowWithUserId(String memberId, long id) {

        // Member-based variant for a roadshow, pairing memberID with roadShowID.
        Map<String, String> param = new HashMap<>();
        param.put("memberID", memberId);
        param.put("roadShowID", String.valueOf(id));

        return postRecommend(param);
    }

    /**
     * Called by the four wrappers above and public for other maps; it replaces nulls (a null map
     * becomes empty) and the entity keeps that same map as the POST body rather than encoding it
     * into the URL.
     */
    public PostEntity postRecommend(Map<String, String> param) {
        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = mHostUrl + "/bbs/recommend";
        entity.param = param;

        return entity;
    }

    /**
     * 获取是否已收藏
     *
     * @param memberId 客户id
     * @param type     收藏类型
     * @param id       信息id
     * @return
     */
    public GetEntity getHasBeenCollected(String memberId, String type, long id) {
        // memberID, type and id are the same three keys that postCollect and postDelCollect post,
        // here sent in the query string.
        Map<String, String> param = new HashMap<>();
        param.put("memberID", memberId);
        param.put("type", type);
        param.put("id", String.valueOf(id));

        String encodeParams = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = mHostUrl + "/isExistFavorites";
        entity.url += "?" + encodeParams;

        return entity;
    }

    /**
     * 获取被“好”总次数
     *
     * @param id 策略id
     * @return
     */
    public GetEntity getLikedCountWithInfoId(long id) {
        // Counts likes by informationID; getLikedCount encodes whatever map it is given, so other
        // keys can be passed to it directly.
        Map<String, String> param = new HashMap<>();
        param.put("informationID", String.valueOf(id));

        return getLikedCount(param);
    }

    public GetEntity getLikedCount(Map<String, String> param) {
        // A null map becomes an empty one, giving a URL that ends in "?".
        String encodeParams = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = mHostUrl + "/bbs/getRecommendCount";
        entity.url += "?" + encodeParams;

        return entity;
    }

    /**
     * 获取是否已被“好”
     *
     * @param memberOrDevice 客户ID 或者 设备号
     * @param id             信息id
     * @param ifMemberId     如果是用户id为true，设备号false
     * @return
     */
    public GetEntity getHasBeenLikedByInfoId(String memberOrDevice, long id, boolean ifMemberId) {
        Map<String, String> param = new HashMap<>();
        // The flag picks the key: true sends memberOrDevice as memberID, false as deviceCode; e.g.
        // ("abc", 9, false) gives deviceCode=abc and informationID=9.
        if (ifMemberId) {
            param.put("memberID", memberOrDevice);
        } else {
            param.put("deviceCode", memberOrDevice);
        }

        param.put("informationID", String.valueOf(id));

        return getHasBeenLiked(param);
    }

    public GetEntity getHasBeenLiked(Map<String, String> param) {
        // Like getLikedCount, it encodes the given map with only null handling applied, here for
        // /bbs/isRecommend.
        String encodeParams = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = mHostUrl + "/bbs/isRecommend";
        entity.url += "?" + encodeParams;

        return entity;
    }

    /**
     * 收藏策略
     *
     * @param memberId 客户id
     * @param type     收藏类型
     * @param id       信息id
     * @return
     */
    public PostEntity postCollect(String memberId, String type, long id) {
        // Adding and removing a favorite post identical memberID/type/id bodies and differ only in
        // path, /addFavorites versus /delFavorites.
        Map<String, String> param = new HashMap<>();
        param.put("memberID", memberId);
        param.put("type", type);
        param.put("id", String.valueOf(id));

        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = mHostUrl + "/addFavorites";
        entity.param = param;

        return entity;
    }


    /**
     * 取消收藏
     *
     * @param memberId 客户id
     * @param type     收藏类型
     * @param id       信息id
     * @return
     */
    public PostEntity postDelCollect(String memberId, String type, long id) {
        // Body built exactly as in postCollect.
        Map<String, String> param = new HashMap<>();
        param.put("memberID", memberId);
        param.put("type", type);
        param.put("id", String.valueOf(id));

        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = mHostUrl + "/delFavorites";
        entity.param = param;

        return entity;
    }

    /**
     * 登录
     */
    public PostEntity getLogin(String account, String pwd, String deviceToken) {

        // Method is set explicitly to Request.Method.POST; account, password and deviceToken go in
        // the body map, and a null deviceToken is sent as an empty value.
        Map<String, String> param = new HashMap<>();
        param.put("account", account);
        param.put("password", pwd);

        param.put("deviceToken", deviceToken);

        PostEntity entity = new PostEntity();
        entity.url = mHostUrl + "/cfba_login";
        entity.Requestmethod = Request.Method.POST;
        entity.param = replaceNull(param);

        return entity;
    }

    /**
     * 构建通用请求，isGetRequest 为 true 时参数拼接到 url 上，否则作为 POST 参数
     */
    public PostEntity getPostEntity(String strUrl, @Nullable String[] key, @Nullable String[] value, boolean isGetRequest) {
        // Pairs are built only when key is non-empty and value is non-null with the same length;
        // otherwise param stays null. E.g. key {"a","b"} with value {"1"} sends no parameters at
        // all.
        PostEntity postEntity = new PostEntity();
        Map<String, String> param = null;
        if ((key != null && key.length > 0) && (value != null && key.length == value.length)) {
            param = new HashMap<>();
            for (int i = 0; i < key.length; i++) {
                String k = key[i];
                String v = value[i];
                param.put(k, v);
            }
        }
        postEntity.url = mHostUrl + strUrl;
        // replaceNull fills nulls in param in place, or yields a new empty map when param is null;
        // in the GET branch that gives a URL of host + strUrl + "?".
        String encodeParams = encodeParameters(replaceNull(param));
        // Example: key {"a"}, value {"x y"}, isGetRequest true gives url host + strUrl + "?a=x+y&"
        // with method GET.
        if (isGetRequest) {
            postEntity.Requestmethod = Request.Method.GET;
            postEntity.url += "?" + encodeParams;
        } else {
            postEntity.Requestmethod = Request.Method.POST;
            // Stores param itself, already cleaned by the call above, or null when no pairs were
            // built, in which case PostEntity.toString prints only the url.
            postEntity.param = param;
        }
        return postEntity;
    }


    /**
     * 账号异常检查
     *
     * @param account 账号
     * @return
     */
    public GetEntity getIsAccountNotExist(String account) {
        // Single account parameter; reserved characters are encoded, e.g. "+86 1" is sent as
        // "%2B86+1".
        Map<String, String> param = new HashMap<>();
        param.put("account", account);

        String encodeParams = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = mHostUrl + "/isAccountNotExist";
        entity.url += "?" + encodeParams;

        return entity;
    }

    /**
     * 创建验证码
     *
     * @param flag    对应接口验证码标记
     * @param account 账号
     * @return
     */
    public GetEntity getCreatCode(String flag, String account) {
        // Unlike builders using mHostUrl, this rereads R.string.website_host_name through context
        // on each call; both yield the same resource string.
        Map<String, String> param = new HashMap<>();
        param.put("flag", flag);
        param.put("account", account);

        String encodeParams = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = context.getString(R.string.website_host_name) + "/creatCode";
        entity.url += "?" + encodeParams;

        return entity;
    }

    /**
     * 校验验证码
     *
     * @param account 账号（手机）
     * @param flag    验证码标记
     * @param code    验证码
     * @return
     */
    public GetEntity getValidCode(String account, String flag, String code) {
        // checkAccount is always sent as "1" alongside the caller's account, code and flag.
        Map<String, String> param = new HashMap<>();
        param.put("account", account);
        param.put("code", code);
        param.put("flag", flag);
        param.put("checkAccount", "1");

        String encodeParams = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = context.getString(R.string.website_host_name) + "/validCode";
        entity.url += "?" + encodeParams;

        return entity;
    }

    /**
     * 获取行业属性
     *
     * @param parentID 父行业id，为null时不传
     * @return
     */
    public GetEntity getIndustry(String parentID) {
        Map<String, String> param = new HashMap<>();

        // A null parentID leaves the key out rather than sending it empty, so the URL is host +
        // "/industry?".
        if (parentID != null) {
            param.put("parentID", parentID);
        }

        String encodeParams = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = context.getString(R.string.website_host_name) + "/industry";
        entity.url += "?" + encodeParams;

        return entity;
    }

    /**
     * 注册
     *
     * @param account       手机号
     * @param pwd           密码
     * @param mobileCode    验证码
     * @param industryId    行业ID
     * @param referrerPhone 邀请人电话
     * @return
     */
    public PostEntity postRegister(String account
            , String pwd
            , String mobileCode
            , String industryId
            , String referrerPhone
            , String deviceToken) {
        // agreementType "1" and regSource "14" are fixed on every registration; the other fields
        // come from the arguments, with nulls sent empty.
        Map<String, String> param = new HashMap<>();
        param.put("account", account);
        param.put("password", pwd);
        param.put("code", mobileCode);
        param.put("agreementType", "1");
        param.put("industry", industryId);
        param.put("deviceToken", deviceToken);
        param.put("regSource", "14");

        // referrerPhone is the only optional key: null omits it, whereas a null industryId or
        // deviceToken is still sent, as an empty value.
        if (referrerPhone != null) {
            param.put("referrerPhone", referrerPhone);
        }

        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = context.getString(R.string.website_host_name) + "/register";
        entity.param = param;

        return entity;
    }

    /**
     * 忘记密码
     *
     * @param account
     * @param mobileCode
     * @param pwd
     * @return
     */
    public PostEntity postForgetPassword(String account
            , String mobileCode
            , String pwd
            , String repwd) {
        // Both password and repassword are posted; the verification code goes under
        // mobileCheckCode here, not under code as in postRegister.
        Map<String, String> param = new HashMap<>();
        param.put("account", account);
        param.put("mobileCheckCode", mobileCode);
        param.put("password", pwd);
        param.put("repassword", repwd);

        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = context.getString(R.string.website_host_name) + "/forgetPassword";
        entity.param = param;

        return entity;
    }

    /**
     * 获取注册协议
     *
     * @param type 相应标记
     * @return
     */
    public GetEntity getAgreement(String type) {
        // type is passed through unchanged; a null type becomes "type=".
        Map<String, String> param = new HashMap<>();
        param.put("type", type);

        String encodeParam = encodeParameters(replaceNull(param));

        MyProjectApi.GetEntity entity = new GetEntity();
        entity.url = context.getString(R.string.website_host_name) + "/rgAgreement";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 获取产品列表
     *
     * @param id              产品分类id
     * @param propertyForOrder 排序类型
     * @param ascOrDesc       升序/降序
     * @param currPage        分页当前页
     * @param pageSize        分页每页展示条目
     * @return
     */
    public GetEntity getProductList(String id
            , String propertyForOrder
            , String ascOrDesc
            , int currPage
            , int pageSize) {
        // The category id goes under the dotted key "productClassIfy.id"; URLEncoder leaves '.'
        // unencoded, so the key arrives literally. flag is fixed at "2", as in getHomeNavigation
        // and getProductClassIfys.
        Map<String, String> param = new HashMap<>();

        param.put("productClassIfy.id", id);
        param.put("propertyForOrder", propertyForOrder);
        param.put("ascOrDesc", ascOrDesc);

        param.put("page", String.valueOf(currPage));
        param.put("rows", String.valueOf(pageSize));
        param.put("flag", "2");

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = mHostUrl + "/product/productList";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 获取产品详情
     *
     * @param id         父产品id
     * @param providerID 提供方ID
     * @return
     */
    public GetEntity getProductDetail(long id, long providerID) {
        // Both ids are longs, so no value in this map can be null.
        Map<String, String> param = new HashMap<>();

        param.put("id", String.valueOf(id));
        param.put("providerID", String.valueOf(providerID));

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = context.getString(R.string.website_host_name) + "/product/productDetail";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 获取持仓列表
     *
     * @param memberId 客户id
     * @return
     */
    public GetEntity getPositionList(String memberId) {
        // The member id is sent under the key code, not memberID.
        Map<String, String> param = new HashMap<>();

        param.put("code", memberId);

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = context.getString(R.string.website_host_name) + "/position/positionList";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 生成订单
     *
     * @param productId      父产品id
     * @param subProductId   子产品id
     * @param identity       身份
     * @param memberId       memberId
     * @param term           期限
     * @param intentionMoney 约定投资金额
     * @param agreementID    协议Id
     * @return
     */
    public PostEntity pstSaveOrder(long productId
            , long subProductId
            , String identity
            , String memberId
            , int term
            , String intentionMoney
            , String agreementID) {
        // Argument names and wire keys differ: identity goes as clientMemberID, memberId as
        // finanMemberID, term as deadline, intentionMoney as intentAmount and agreementID as
        // ukFlag; intentionMoney stays a string and is sent exactly as formatted by the caller.
        Map<String, String> param = new HashMap<>();

        param.put("productID", String.valueOf(productId));
        param.put("subProductID", String.valueOf(subProductId));
        param.put("clientMemberID", identity);
        param.put("finanMemberID", memberId);
        param.put("deadline", String.valueOf(term));
        param.put("intentAmount", intentionMoney);
        param.put("ukFlag", agreementID);

        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = context.getString(R.string.website_host_name) + "/order/save";
        entity.param = param;

        return entity;
    }

    /**
     * 获取附件信息
     *
     * @param memberId  客户ID
     * @param productId 产品ID
     * @return
     */
    public GetEntity getAttachmentList(String memberId, long productId) {
        // Sends memberID with productID; a null memberId is sent as an empty value.
        Map<String, String> param = new HashMap<>();

        param.put("memberID", memberId);
        param.put("productID", String.valueOf(productId));

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = context.getString(R.string.website_host_name) + "/product/attchementList";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 发送附件
     *
     * @param id         产品id
     * @param providerID 提供方ID
     * @param email      邮件地址
     * @param memberId   客户ID
     * @return
     */
    public PostEntity pstSendData(long id, long providerID, String email, String memberId) {
        // Posts id, providerID, email and memberID as the body; email is passed through unchanged,
        // and a null one is sent empty.
        Map<String, String> param = new HashMap<>();

        param.put("id", String.valueOf(id));
        param.put("providerID", String.valueOf(providerID));
        param.put("email", email);
        param.put("memberID", memberId);

        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = context.getString(R.string.website_host_name) + "/product/sendAttachments";
        entity.param = param;

        return entity;
    }

    /**
     * 生成境外订单
     *
     * @param clientID        客户ID
     * @param foreignProdctId 境外产品id
     * @return
     */
    public PostEntity postSaveOverseasOrder(String clientID, String foreignProdctId) {
        // clientID is sent under memberID and foreignProdctId under overseasProductID, both passed
        // through as strings.
        Map<String, String> param = new HashMap<>();

        param.put("memberID", clientID);
        param.put("overseasProductID", foreignProdctId);

        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = context.getString(R.string.website_host_name) + "/saveOverseasOrder";
        entity.param = param;

        return entity;
    }

    /**
     * 收藏产品
     *
     * @param clientID 客户ID
     * @param prodctId 产品ID
     * @return
     */
    public PostEntity pstCollectProduct(String clientID, long prodctId) {
        // Posts to its own /product/collectProduct path, separate from the /addFavorites body used
        // by postCollect.
        Map<String, String> param = new HashMap<>();

        param.put("memberID", clientID);
        param.put("productID", String.valueOf(prodctId));

        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = context.getString(R.string.website_host_name) + "/product/collectProduct";
        entity.param = param;

        return entity;
    }

    /**
     * 获取订单列表
     *
     * @param clientID    客户id
     * @param strStauts   订单状态
     * @param currentPage 当前页数
     * @param pageasize   显示数量
     * @return
     */
    public GetEntity getOrderList(String clientID, String strStauts, int currentPage, int pageasize) {
        // Paging uses the same page and rows keys as the other list builders; strStauts is sent as
        // orderStatus, empty when null.
        Map<String, String> param = new HashMap<>();
        param.put("memberID", clientID);
        param.put("orderStatus", strStauts);
        param.put("page", String.valueOf(currentPage));
        param.put("rows", String.valueOf(pageasize));

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = context.getString(R.string.website_host_name) + "/order/orderList";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 获取合同地址信息
     *
     * @param memberId 客户ID
     * @return
     */
    public GetEntity getContractAddressList(String memberId) {
        // The only parameter is memberID.
        Map<String, String> param = new HashMap<>();
        param.put("memberID", memberId);

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = context.getString(R.string.website_host_name) + "/contactInformation/getList";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 删除地址
     *
     * @param id       地址id
     * @param memberID 客户id
     * @return
     */
    public PostEntity postDeleteContractAddress(String id, String memberID) {
        // Both the address id and the owner's memberID are posted.
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("memberID", memberID);

        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = context.getString(R.string.website_host_name) + "/contactInformation/delete";
        entity.param = param;

        return entity;
    }

    /**
     * 设置默认地址
     *
     * @param id        地址id
     * @param memberID  客户id
     * @param isDefault 是否是默认地址
     * @return
     */
    public PostEntity postSetDefault(String id, String memberID, int isDefault) {

        // Uses the same /contactInformation/edit path as postEditAddress but with only id,
        // memberID and isDefault; isDefault is sent as its decimal string, e.g. 1 becomes "1".
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("memberID", memberID);
        param.put("isDefault", String.valueOf(isDefault));

        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = context.getString(R.string.website_host_name) + "/contactInformation/edit";
        entity.param = param;

        return entity;
    }

    /**
     * 地区信息查询
     *
     * @param parentID 父id
     * @return
     */
    public GetEntity getAreaList(String parentID) {
        Map<String, String> param = new HashMap<>();

        // The key is spelled parentId here, while getIndustry uses parentID; unlike getIndustry, a
        // null parentID is still sent, as an empty value.
        param.put("parentId", parentID);

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = context.getString(R.string.website_host_name) + "/area/getAreaByParentID";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 添加地址
     *
     * @param clientId     客户id
     * @param name         联系人姓名
     * @param phone        联系电话
     * @param isDefaultAdd 是否为默认地址
     * @param provinceCode 省份编号
     * @param province     省份名称
     * @param cityCode     城市编号
     * @param city         城市名称
     * @param countyCode   县级编号
     * @param county       县级名称
     * @param addressDetail 详细地址
     * @return
     */
    public PostEntity postAddAddress(String clientId
            , String name
            , String phone
            , int isDefaultAdd
            , String provinceCode
            , String province
            , String cityCode
            , String city
            , String countyCode
            , String county
            , String addressDetail) {

        // County arguments are sent under district keys: countyCode as districtCode and county as
        // district; addressDetail goes as address.
        Map<String, String> param = new HashMap<>();

        param.put("memberID", clientId);
        param.put("name", name);
        param.put("phone", phone);
        param.put("isDefault", String.valueOf(isDefaultAdd));
        param.put("provinceCode", provinceCode);
        param.put("province", province);
        param.put("cityCode", cityCode);
        param.put("city", city);
        param.put("districtCode", countyCode);
        param.put("district", county);
        param.put("address", addressDetail);

        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = context.getString(R.string.website_host_name) + "/contactInformation/save";
        entity.param = param;

        return entity;
    }

    /**
     * 编辑联系地址
     *
     * @param clientId     客户id
     * @param id           地址id
     * @param name         联系人姓名
     * @param phone        联系电话
     * @param isDefaultAdd 是否为默认地址
     * @param provinceCode 省份编号
     * @param province     省份名称
     * @param cityCode     城市编号
     * @param city         城市名称
     * @param countyCode   县级编号
     * @param county       县级名称
     * @param addressDetail 详细地址
     * @return
     */
    public PostEntity postEditAddress(String clientId
            , String id
            , String name
            , String phone
            , int isDefaultAdd
            , String provinceCode
            , String province
            , String cityCode
            , String city
            , String countyCode
            , String county
            , String addressDetail) {

        // Same body as postAddAddress plus the address id, posted to /contactInformation/edit.
        Map<String, String> param = new HashMap<>();

        param.put("memberID", clientId);
        param.put("id", id);
        param.put("name", name);
        param.put("phone", phone);
        param.put("isDefault", String.valueOf(isDefaultAdd));
        param.put("provinceCode", provinceCode);
        param.put("province", province);
        param.put("cityCode", cityCode);
        param.put("city", city);
        param.put("districtCode", countyCode);
        param.put("district", county);
        param.put("address", addressDetail);

        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = context.getString(R.string.website_host_name) + "/contactInformation/edit";
        entity.param = param;

        return entity;
    }

    /**
     * 订单详情
     *
     * @param clientId 客户id
     * @param orderId  订单id
     * @return
     */
    public GetEntity getOrderDetail(String clientId, String orderId) {
        // Fetches one order through GET, keyed by id and memberID.
        Map<String, String> param = new HashMap<>();

        param.put("memberID", clientId);
        param.put("id", orderId);

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = context.getString(R.string.website_host_name) + "/order/orderDetail";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 取消订单
     *
     * @param orderId  订单ID
     * @param clientId 客户ID
     * @return
     */
    public GetEntity getCancelOrder(String orderId, String clientId) {
        // Cancellation is built as a GET, with order id and member id in the query string.
        Map<String, String> param = new HashMap<>();

        param.put("id", orderId);
        param.put("memberID", clientId);

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = context.getString(R.string.website_host_name) + "/order/cancelOrder";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 删除缴款凭证
     *
     * @param id 凭证id
     * @return
     */
    public PostEntity postDeleteCertificate(String id) {
        // The map goes into the entity without a replaceNull pass, so a null id stays null in the
        // body map.
        Map<String, String> param = new HashMap<>();

        param.put("id", id);

        PostEntity entity = new PostEntity();
        entity.url = context.getString(R.string.website_host_name) + "/order/deleteProofs";
        entity.param = param;

        return entity;
    }

    /**
     * 绑定合同地址
     *
     * @param ids      凭证ids
     * @param address  订单id
     * @param clientid 客户id
     * @return
     */
    public PostEntity postBindContract(String ids, String address, String clientid) {
        // Wire keys differ from argument names: ids goes as id, address as orderID and clientid as
        // memberID.
        Map<String, String> param = new HashMap<>();

        param.put("id", ids);
        param.put("orderID", address);
        param.put("memberID", clientid);

        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = context.getString(R.string.website_host_name) + "/order/bindContractInfo";
        entity.param = param;

        return entity;
    }

    /**
     * Targets mAnalyticsHostUrl with no path; the caller's map is cleaned in place by replaceNull
     * before encoding, and a null map gives a URL ending in "?".
     */
    public GetEntity getAppAnalytics(Map<String, String> param) {
        param = replaceNull(param);

        String encodeParam = encodeParameters(param);

        GetEntity entity = new GetEntity();
        entity.url = mAnalyticsHostUrl;
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 获取用户抵用券、摇一摇活动状态
     *
     * @param type 活动类型
     * @return
     */
    public GetEntity getUserPromotion(String type) {
        // Single activityType parameter sent to /activityStatus.
        Map<String, String> param = new HashMap<>();
        param.put("activityType", type);

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = context.getString(R.string.website_host_name) + "/activityStatus";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 领取用户抵用券、摇一摇红包
     *
     * @param clientId   用户id
     * @param phone      电话号码
     * @param activityId 活动ID
     * @return
     */
    public PostEntity postUserPromotion(String clientId, String phone, String activityId) {
        // clientId, phoneNumber and activityId are posted to /recharge; null arguments are sent
        // empty.
        Map<String, String> param = new HashMap<>();

        param.put("clientId", clientId);
        param.put("phoneNumber", phone);
        param.put("activityId", activityId);

        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = context.getString(R.string.website_host_name) + "/recharge";
        entity.param = param;

        return entity;
    }

    /**
     * type is fixed to "Android"; clientVersion is passed through as given.
     */
    public GetEntity getCheckUpdate(String clientVersion) {
        Map<String, String> param = new HashMap<>();
        param.put("clientVersion", clientVersion);
        param.put("type", "Android");

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = mHostUrl + "/cfba_versionInfo";
        entity.url += "?" + encodeParam;

        return entity;
    }

 /**
     * 软风控 风险测试结果查询
     */
    public PostEntity getSelfRiskResult(String id) {
        // Returns a PostEntity with the id in the body; Requestmethod is not assigned here, so it
        // keeps its int default.
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        param = replaceNull(param);
        PostEntity entity = new PostEntity();
        entity.url = mHostUrl + "/selectMemberByCondition";
        entity.param = param;
        return entity;
    }

    /**
     * 软风控 修改是否测评信息
     */
    public PostEntity postSaveIsQualified(String id) {
        // Same single-id body as getSelfRiskResult, posted to /saveIsQualified.
        Map<String, String> param = new HashMap<>();
        param.put("id", id);

        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = mHostUrl + "/saveIsQualified";
        entity.param = param;

        return entity;
    }
    /**
     * 首页 功能导航模块
     * @return
     */
    public GetEntity getHomeNavigation( ){
        // Takes no arguments and always sends the fixed flag=2, so the URL is always host +
        // "/product/getProductNavigation?flag=2&".
        Map<String, String> param = new HashMap<>();

        param.put("flag", "2");

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = mHostUrl + "/product/getProductNavigation";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 产品页控制
     */
    public GetEntity getProductClassIfys( ){
        // Same fixed flag=2 query as getHomeNavigation, for the category path.
        Map<String, String> param = new HashMap<>();

        param.put("flag", "2");

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = mHostUrl + "/product/getProductClassIfys";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 我的买单接口
     * @return
     */
    public GetEntity getOtherOrderList(String memberId,String type,int currPage,int pageSize){
        // Sends memberID and type with page/rows paging to /order/prod_order_list.
        Map<String, String> param = new HashMap<>();

        param.put("memberID", memberId);
        param.put("type", type);
        param.put("page", String.valueOf(currPage));
        param.put("rows", String.valueOf(pageSize));

        String encodeParam = encodeParameters(replaceNull(param));

        GetEntity entity = new GetEntity();
        entity.url = mHostUrl + "/order/prod_order_list";
        entity.url += "?" + encodeParam;

        return entity;
    }

    /**
     * 发送持仓报告邮件
     * @return
     */
    public PostEntity postSendHoldingReportMail(String memberId,String email,String reportId){
        // source is fixed at "2"; reportId is sent under the plural key reportIDs as one string
        // value.
        Map<String, String> param = new HashMap<>();

        param.put("memberID", memberId);
        param.put("email", email);
        param.put("reportIDs", reportId);
        param.put("source", "2");
        param = replaceNull(param);

        PostEntity entity = new PostEntity();
        entity.url = mHostUrl + "/sendHoldingReportMail";
        entity.param = param;

        return entity;
    }

    /**
     * Holds only the finished URL with its parameters; url is private but the enclosing class
     * writes it directly, and with no setter only MyProjectApi fills it.
     */
    public static class GetEntity {
        private String url;

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "GetEntity{" +
                    "url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Holds the URL, a Volley method constant and the body map separately; the enclosing class
     * writes its private fields directly.
     */
    public static class PostEntity {
        private String url;
        /**
         * Only getLogin and getPostEntity assign this; entities from every other builder keep the
         * int default 0.
         */
        private int Requestmethod;
        /**
         * Usually the very map replaceNull cleaned; postDeleteCertificate's may hold nulls, and
         * getPostEntity can leave it null.
         */
        private Map<String, String> param;

        public String getUrl() {
            return url;
        }

        /**
         * The only setter, so the url can be changed after building while method and param cannot.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        public int getRequestmethod() {
            return Requestmethod;
        }

        public Map<String, String> getParam() {
            return param;
        }

        @Override
        public String toString() {
            // Prints the url, two spaces, then the map, e.g. "HOST/bbs/recommend  {memberID=7,
            // roadShowID=3}"; with no map only the url is printed.
            if (param != null) {
                return url + "  " + param.toString();
            } else {
                return url;
            }
        }
    }
}
