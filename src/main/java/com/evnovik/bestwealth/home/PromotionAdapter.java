/*
 * Adapter for PromotionActivity's list that shows each promotion as a full-width picture. The data
 * list is set or extended by the activity through notifyDataSet and addDataSet, and the activity
 * must call the matching notify method afterwards. getView reuses rows through a ViewHolder and
 * bindView sizes and loads the picture. Relative picture paths are resolved against the resource
 * host read once from preferences in the constructor.
 */
package com.evnovik.bestwealth.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.ProductPromotionModel;
import com.evnovik.bestwealth.util.DensityUtil;
import com.evnovik.bestwealth.util.ImageLoader;
import com.evnovik.bestwealth.util.MetricsUtil;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;

import java.util.List;

public class PromotionAdapter extends BaseAdapter {

	private List<ProductPromotionModel> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private int mPictureWidth;
	private String mHost;
	private ImageLoader mImageLoader;

	public PromotionAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		// Display width minus 24dp, which is the width the picture height is computed from.
		this.mPictureWidth = MetricsUtil.getDisplayWidth(mContext)
				- DensityUtil.dip2px(mContext, 24);
		mImageLoader = new ImageLoader(mContext,R.drawable.ic_dafault_picture_big);
		mHost = PreferencesUtils.getResUrl(mContext);
	}
	
	/**
	 * Keeps the caller's list by reference and does not notify; a null list makes getCount return
	 * 0.
	 */
	public void notifyDataSet(List<ProductPromotionModel> mList){
		this.mList = mList;
	}
	
	/**
	 * Appends into the list held since the last notifyDataSet, so that caller's list is changed
	 * too; a null argument is ignored.
	 */
	public void addDataSet(List<ProductPromotionModel> mList){
		if (mList == null) {
			return;
		}
		if (this.mList == null) {
			this.mList = mList;
		} else {
			this.mList.addAll(mList);
		}
	}

	@Override
	public int getCount() {
		if (this.mList == null)
			return 0;
		return this.mList.size();
	}

	@Override
	public ProductPromotionModel getItem(int position) {
		// Throws if called while no list has been set; getCount then returns 0, so the ListView
		// does not ask.
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.promotion_adapter, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}
		this.bindView(position, convertView);
		return convertView;
	}

	public void bindView(int position, View view) {
		ProductPromotionModel item = this.mList.get(position);
		ViewHolder holder = (ViewHolder) view.getTag();
		// Multiplication comes before division so integer truncation happens once. For example,
		// 1056 px wide gives 1056*307/710 = 456 px tall.
		holder.picture.getLayoutParams().height = mPictureWidth * 307 /710;
		// Absolute URLs load as given; anything else is prefixed with mHost.
		if(StringUtil.isUrl(item.getPicture())){
			mImageLoader.loadImage(item.getPicture(), holder.picture);	
		}else{
			mImageLoader.loadImage(mHost + item.getPicture(), holder.picture);	
		}
		holder.picture.setBackgroundResource(R.drawable.shape_grey_rectangle);
	}

	public final class ViewHolder {
		public ImageView picture;

		public ViewHolder(View view) {
			this.picture = (ImageView) view.findViewById(R.id.picture_ImageView);
		}
	}
}
