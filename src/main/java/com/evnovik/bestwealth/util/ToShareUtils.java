/*
 * Wraps the Umeng ShareAction in a process-wide singleton built from the first Activity given to
 * getInstance; the Activity arguments of later getInstance calls are ignored. Each share method
 * rebuilds the shared action field from a ShareModel. The link is model.shareUrl, or a
 * preference-stored base for model.shareWay plus ids when that is null. The text falls back to
 * shortname. The image is imgUrl, prefixed with the stored resource URL unless it starts with
 * http, or otherwise the default logo. Panel variants open a board whose click listener shares the
 * current action; the other variants share straight to model.platform.
 */
package com.evnovik.bestwealth.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.evnovik.bestwealth.model.ShareModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 社会化组件的分享功能的工具类，进行分享图标筛选，分享内容设置
 */
public class ToShareUtils {
	public static final String PRODUCT_SHARE = "productShareUrl";
	public static final String INFO_SHARE = "infoShareUrl";
	/**
	 * 分享面板显示的平台
	 */
	private final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

	private final SHARE_MEDIA[] weixinDisplayaList = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE};

	/** 分享工具 */
	private ShareAction action;
	private static ToShareUtils mShare;
	private WeakReference<Activity> context;

	/**
	 * Read once from preferences when the singleton is built, so later changes to that preference
	 * are not picked up.
	 */
	private String DEFAUL_LOGO ;// 默认分享图标

	private ToShareUtils(Activity mContext) {
		context = new WeakReference<Activity>(mContext);
		DEFAUL_LOGO = PreferencesUtils.getShareLogoUrl(context.get());
		ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
	}

	/**
	 * The synchronized second check means concurrent first calls create only one instance;
	 * getInstance skips the lock once the instance exists.
	 */
	private synchronized static void syncInit(Activity context) {
		if (mShare == null) {
			mShare = new ToShareUtils(context);
		}
	}

	public static ToShareUtils getInstance(Activity context) {
		if (mShare == null) {
			syncInit(context);
		}
		return mShare;
	}

	/**
	 * 分享图标点击监听器
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			// Shares whatever action the latest share call built, so a board click always follows
			// the most recent ShareToPlatform or three-argument shareToWeixin.
			if (action != null) {// 执行分享
				action.setPlatform(share_media);
				action.share();
			}
		}
	};

	public void ShareToPlatform(Activity mContext, ShareModel model,
			UMShareListener listener) {
		if (model == null)
			return;
		LogUtils.LOGE("ShareToPlatform ShareModel ", model.toString());
		// 获取分享的内容
		if (mContext == null)
			return;
		String url;
		if (model.shareUrl == null) {
			url = getUrl(mContext, model);
		} else
			url = model.shareUrl;

		// The same listener fills all four list slots, and setCallback below registers it again
		// when it is non-null.
		action = new ShareAction(mContext)
				.setShareboardclickCallback(shareBoardlistener)
				.setListenerList(listener, listener, listener, listener)
				.setDisplayList(displaylist)
				.withTitle(model.shortname);
		// An empty link adds no target URL, so the share carries only the title, text and image.
		if (!"".equals(url)) {
			action.withTargetUrl(url);
		}
		action.withText((StringUtil.isEmpty(model.description)?model.shortname:model.description));

		UMImage umImage;
		if (model.imgUrl == null || "".equals(model.imgUrl)) {
			umImage = new UMImage(mContext, DEFAUL_LOGO);// 网络图片
		}else{
			// Relative paths are joined to PreferencesUtils.getResUrl directly rather than
			// StringUtil.getResUrl, so no trailing slash is trimmed first.
			String imgUrl  = model.imgUrl.startsWith("http") ? model.imgUrl :PreferencesUtils.getResUrl(mContext)+model.imgUrl;
			umImage = new UMImage(mContext,imgUrl);// 网络图片
		}

		if (listener != null) {
			action.setCallback(listener);
		}
		action.withMedia(umImage).open();
	}

	/**
	 * 分享到具体的某一个平台
	 */
	public void ShareToWx(Activity mContext, ShareModel model,
							   UMShareListener listener) {
		if (model == null)
			return;
		LogUtils.LOGE("ShareToPlatform ShareToWx ", model.toString());
		// 获取分享的内容
		if (mContext == null)
			return;
		String url;
		if (model.shareUrl == null) {
			url = getUrl(mContext, model);
		} else
			url = model.shareUrl;

		// share() below sends straight to model.platform; no board click is involved, so
		// shareBoardlistener is not set.
		action = new ShareAction(mContext)
				.setPlatform(model.platform).withText(model.description)
				.setDisplayList(displaylist)
				.withTitle(model.shortname);
		if (!"".equals(url)) {
			action.withTargetUrl(url);
		}
		action.withText(((model.description == null || "".equals(model.description))?model.shortname:model.description));

		UMImage umImage;
		if (model.imgUrl == null || "".equals(model.imgUrl)) {
			umImage = new UMImage(mContext, DEFAUL_LOGO);// 网络图片
		}else{
			String imgUrl  = model.imgUrl.startsWith("http") ? model.imgUrl :PreferencesUtils.getResUrl(mContext)+model.imgUrl;
			umImage = new UMImage(mContext,imgUrl);// 网络图片
		}

		if (listener != null) {
			action.setCallback(listener);
		}
		action.withMedia(umImage).share();
	}

	/**
	 * 分享到微信
	 */
	public void shareToWeixin(Activity mContext, ShareModel model,
			UMShareListener listener) {
		if (model == null)
			return;
		// 获取分享内容
		if (mContext == null)
			return;
		String url;
		if (model.shareUrl == null) {
			url = getUrl(mContext, model);
		} else
			url = model.shareUrl;

		// Follows the same flow as ShareToPlatform, but the board shows only the two WeChat
		// targets.
		action = new ShareAction(mContext)
				.setShareboardclickCallback(shareBoardlistener)
				.setListenerList(listener, listener, listener, listener)
				.setDisplayList(weixinDisplayaList)
				.withTitle(model.shortname);
		if (!"".equals(url)) {
			action.withTargetUrl(url);
		}
		action.withText(((model.description == null || "".equals(model.description))?model.shortname:model.description));

		UMImage umImage;
		if (model.imgUrl == null || "".equals(model.imgUrl)) {
			umImage = new UMImage(mContext, DEFAUL_LOGO);// 网络图片
		}else{
            String imageUrl = model.imgUrl.startsWith("http") ? model.imgUrl : PreferencesUtils.getResUrl(mContext) + model.imgUrl;
            umImage = new UMImage(mContext, imageUrl);// 网络图片
        }
		if (listener != null) {
			action.setCallback(listener);
		}
		action.withMedia(umImage).open();
	}

	/**
	 * 直接分享到model指定的平台
	 */
	public void shareToWeixin(Activity mContext, ShareModel model) {
		if (model == null)
			return;
		LogUtils.LOGE("ShareToPlatform ShareModel ", model.toString());
		String url;
		if (model.shareUrl == null) {
			url = getUrl(mContext, model);
		} else
			url = model.shareUrl;

		// No listener is attached, so the outcome of this direct share is not reported back.
		action = new ShareAction(mContext)
				.setPlatform(model.platform).withTitle(model.shortname);
		if (!"".equals(url)) {
			action.withTargetUrl(url);
		}
		action.withText((model.description == null || "".equals(model.description))?model.shortname:model.description);

		UMImage umImage;
		if (model.imgUrl == null || "".equals(model.imgUrl)) {
			umImage = new UMImage(mContext, DEFAUL_LOGO);// 网络图片
		} else {
			String imgUrl = model.imgUrl.startsWith("http") ? model.imgUrl
					: PreferencesUtils.getResUrl(mContext) + model.imgUrl;
			umImage = new UMImage(mContext, imgUrl);// 网络图片
		}
		action.withMedia(umImage).share();
	}

	/**
	 * 获取分享的地址
	 */
	private String getUrl(Activity context, ShareModel model) {
		// The preference key is the share way itself. For PRODUCT_SHARE, base b with provider 7,
		// product 42 and member 9 becomes b/7/42/9, and b42/9 without a provider. Any other way
		// simply appends infoId.
		String url = PreferencesUtils.getString(context, model.shareWay);
		if (PRODUCT_SHARE.equals(model.shareWay)) {
			String productId = model.productId;
			String providerId = model.providerId;
			if (providerId != null && !"".equals(providerId)) {
				url += "/" + providerId + "/";
			}
			if (productId != null && !"".equals(productId)) {
				url += productId + "/" + model.memberId;
			}
		} else {
			url += model.infoId;
		}
		return url;
	}
}
