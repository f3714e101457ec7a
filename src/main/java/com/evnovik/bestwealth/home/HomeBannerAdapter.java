/*
 * Shows a list of promotion models as banner pictures in a recycling pager. The constructor sizes
 * the banner view from the display width, and setHomeBannerList swaps the data and refreshes.
 * getView inflates or reuses a page view that keeps its ViewHolder in its tag, and bindView then
 * loads the picture and wires the click. Clicks reach the caller through OnPictureClickListener
 * with the page position.
 */
package com.evnovik.bestwealth.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.constant.PictureSize;
import com.evnovik.bestwealth.model.ProductPromotionModel;
import com.evnovik.bestwealth.ui.widget.RecyclingPagerAdapter;
import com.evnovik.bestwealth.util.ImageLoader;
import com.evnovik.bestwealth.util.MetricsUtil;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;

import java.util.List;

/** 首页顶部动态广告Adapter */
public class HomeBannerAdapter extends RecyclingPagerAdapter {

    private LayoutInflater mInflater;

    private List<ProductPromotionModel> list; // 数据

    private ImageLoader loader; // 图片加载器

    private OnPictureClickListener mListener; // 图片点击响应监听器

    private View mBannerView; // 主要用来设置Banner图片的高度

    private Activity activity;

    public HomeBannerAdapter(Activity context, View bannerView,
                             OnPictureClickListener listener) {
        super();
        activity = context;
        mBannerView = bannerView;
        mListener = listener;
        mInflater = LayoutInflater.from(context);
        loader = new ImageLoader(context, R.drawable.ic_dafault_picture_big);
        // 设置Banner图片的高度
        setHomeBannerHeight();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager can be attached before setHomeBannerList
        // is called.
        return list == null ? 0 : list.size();
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setHomeBannerList(List<ProductPromotionModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setHomeBannerHeight() {
        // Without an activity the display width can't be read, so the view keeps its current
        // height.
        if (activity == null) {
            return;
        }

        int width = MetricsUtil.getDisplayWidth(activity);
        // Multiplies before dividing so integer division truncates once; a 720 px display gives
        // 720*325/750 = 312.
        int height = width * PictureSize.BIG_HEIGHT / PictureSize.BIG_WIDTH;
        mBannerView.getLayoutParams().height = height;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.adapter_home_banner, parent,
                    false);
            // The holder travels in the tag so bindView can find the child views on reused pages.
            view.setTag(new ViewHolder(view));
        } else {
            view = convertView;
        }
        bindView(position, view);
        return view;
    }

    public void bindView(final int position, View converview) {
        ViewHolder holder = (ViewHolder) converview.getTag();
        // position must lie within the list most recently set, which getCount bounds.
        final ProductPromotionModel model = list.get(position);

        // 相对路径的图片需拼接资源地址
        if (StringUtil.isUrl(model.getPicture())) {
            loader.loadImage(model.getPicture(), holder.imageView);
        } else {
            // Relative paths are joined to the stored resource base by plain concatenation, so the
            // base's trailing slash decides the separator.
            String resUrl = PreferencesUtils.getResUrl(activity);
            loader.loadImage(resUrl + model.getPicture(), holder.imageView);
        }

        holder.tagView.setTag(model);
        // The click sits on the tag view, not the image; each bind replaces the listener and
        // captures this bind's position.
        holder.tagView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener, clicks do nothing.
                if (mListener != null) {
                    mListener.onClickPic(position, v);
                }
            }
        });
    }

    public int getPosition(int position) {
        return position;
    }

    public static class ViewHolder {
        public ImageView imageView; // 图片

        public TextView tagView; // 标签

        public ViewHolder(View view) {
            imageView = (ImageView) view
                    .findViewById(R.id.picture_ImageView);
            tagView = (TextView) view.findViewById(R.id.tag_TextView);
        }
    }

    /** 图片点击监听器 */
    public interface OnPictureClickListener {
        /**
         * 点击图片项
         *
         * @param position 下标
         * @param view 被点击的视图
         */
        public void onClickPic(int position, View view);
    }
}
