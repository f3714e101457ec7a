/*
 * List adapter for related roadshow entries. Each row shows a title and an image whose height is
 * scaled from the screen width. Image values that are not full URLs are prefixed with a resource
 * host read from preferences. notifyDataSet only swaps the list and does not call
 * notifyDataSetChanged itself.
 */
package com.evnovik.bestwealth.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.RoadshowModel;
import com.evnovik.bestwealth.util.DensityUtil;
import com.evnovik.bestwealth.util.ImageLoader;
import com.evnovik.bestwealth.util.MetricsUtil;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;

import java.util.List;

/**
 * 产品详情 -> 相关路演
 * <br/>
 * <ul>
 * <li>基于BaseAdapter的Adapter实现</li>
 * </ul>
 */
public class ProductDetailRelatedAdapter extends BaseAdapter {

    private Context mContext;
    private List<RoadshowModel> mList;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private int mPictureWidth;
    private String mHost;

    public ProductDetailRelatedAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The picture width is the display width minus 24dp; on a 1080px screen at density 3 that
        // is about 1080 - 72 = 1008.
        mPictureWidth = MetricsUtil.getDisplayWidth(mContext) - DensityUtil.dip2px(mContext,24);
        mImageLoader = new ImageLoader(mContext, R.drawable.ic_dafault_picture_big);
        mHost = PreferencesUtils.getResUrl(context);
    }

    public void notifyDataSet(List<RoadshowModel> list) {
        // The list is kept by reference; a null list makes getCount return 0.
        mList = list;
    }

    @Override
    public int getCount() {
        if (null == mList) {
            return 0;
        } else {
            return mList.size();
        }
    }

    @Override
    public RoadshowModel getItem(int position) {
        // Expects a position below getCount, so a null or short list is never indexed.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse the ViewHolder stored in their tag; new rows are inflated and tagged
        // once.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.product_detail_related_roadshow_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        bindTopView(position,convertView);
        return convertView;
    }

    public void bindTopView(int position,View convertView) {
        ProductDetailRelatedAdapter.ViewHolder holder;
        RoadshowModel unit = mList.get(position);
        holder = (ProductDetailRelatedAdapter.ViewHolder) convertView.getTag();
        holder.title.setText(unit.getName());
        // Keeps a 660:405 width-to-height ratio; with a width of 1008, the integer math gives
        // 1008*405/660 = 618.
        holder.picture.getLayoutParams().height = mPictureWidth * 405 / 660;
        // Full URLs load as they are; any other value is treated as a path under mHost.
        if(StringUtil.isUrl(unit.getMobileRoadshowImage())){
            mImageLoader.loadImage(unit.getMobileRoadshowImage(), holder.picture);
        }else{
            mImageLoader.loadImage(mHost + unit.getMobileRoadshowImage(), holder.picture);
        }
    }

    public final class ViewHolder {
        public ImageView picture;
        public TextView title;

        public ViewHolder(View convertView) {
            picture = (ImageView) convertView.findViewById(R.id.picture_ImageView);
            title = (TextView) convertView.findViewById(R.id.title_TextView);
        }
    }
}
