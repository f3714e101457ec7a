/*
 * Renders collection entries as list rows, using one of three row layouts chosen by the index
 * given at construction: 1 product, 2 article, 3 video. getView inflates a row only when no
 * recycled view is supplied and caches its views in a holder stored as the view tag. A bind method
 * then fills the row, showing null strings as empty and loading images from resHost plus the
 * item's relative path. Taps on the delete button and on the row content both go to
 * OnDeleteWhichOneListener with the position and the item, and the listener decides what happens
 * next.
 */
package com.evnovik.bestwealth.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.CollectionModel;
import com.evnovik.bestwealth.ui.widget.SlideContentLayout;
import com.evnovik.bestwealth.util.ImageLoader;
import com.evnovik.bestwealth.util.MetricsUtil;
import com.evnovik.bestwealth.util.PreferencesUtils;

import java.util.List;

public class MyCollectAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    /**
     * Stored as given rather than copied; a null list counts as empty in getCount.
     */
    private List<CollectionModel.DataList> dataList;
    private ImageLoader mImageLoader;
    /**
     * Display width in pixels, used to size video images at width by width / 2, for example 1080
     * by 540.
     */
    private int width;
    /**
     * Prefix joined directly to each relative image path, with no separator added.
     */
    private String resHost;
    private OnDeleteWhichOneListener mListener;
    /**
     * Chooses the row layout in getView; a value other than 1, 2 or 3 binds nothing.
     */
    private int index;

    public MyCollectAdapter(Context context, int index,
                            List<CollectionModel.DataList> dataList, OnDeleteWhichOneListener mListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mImageLoader = new ImageLoader(context, R.drawable.ic_dafault_picture_small);
        this.width = MetricsUtil.getDisplayWidth(context);
        this.resHost = PreferencesUtils.getResUrl(context);
        this.mListener = mListener;
        this.index = index;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // index never changes after construction, so a recycled convertView was always inflated by
        // this same branch and the holder cast matches.
        if (index == 2) {
            ArticleViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ArticleViewHolder();
                convertView = mInflater.inflate(R.layout.my_collect_adapter, parent, false);
                viewHolder.pic = (ImageView) convertView.findViewById(R.id.pic);
                viewHolder.collectTime = (TextView) convertView.findViewById(R.id.collect_time);
                viewHolder.mainTitle = (TextView) convertView.findViewById(R.id.mainTitle);
                viewHolder.deleteLayout = (Button) convertView.findViewById(R.id.delete_layout);
                viewHolder.contentLayout = (SlideContentLayout) convertView.findViewById(R.id.swipelayout);
                viewHolder.viewcountText = (TextView) convertView.findViewById(R.id.viewcount_TextView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ArticleViewHolder) convertView.getTag();
            }
            bindArticleView(position, viewHolder);
        } else if (index == 1) {
            ProductViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ProductViewHolder();
                convertView = mInflater.inflate(R.layout.my_collect_product_item, parent, false);
                viewHolder.collectTime = (TextView) convertView.findViewById(R.id.collect_time);
                viewHolder.mainTitle = (TextView) convertView.findViewById(R.id.mainTitle);
                viewHolder.deleteLayout = (Button) convertView.findViewById(R.id.delete_layout);
                viewHolder.contentLayout = (SlideContentLayout) convertView.findViewById(R.id.swipelayout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ProductViewHolder) convertView.getTag();
            }
            bindProductView(position, viewHolder);
        } else if (index == 3) {
            VideoViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.collect_roadshow_item_adapter, parent, false);
                // The video holder finds its own views in its constructor, while the article and
                // product holders are filled in here.
                holder = new VideoViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (VideoViewHolder) convertView.getTag();
            }
            bindVideoView(position, holder);
        }
        return convertView;
    }

    private void bindProductView(final int position, ProductViewHolder viewHolder){
        // A null entry skips binding, so the row keeps whatever it showed before.
        final CollectionModel.DataList data = dataList.get(position);
        if (data != null) {
            String title = data.getTitle();
            viewHolder.mainTitle.setText(title == null ? "" : title);

            String favoritesTime = data.getFavoritesTime();
            viewHolder.collectTime.setText(favoritesTime == null ? "" : favoritesTime);

            //删除
            viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnClickDeleteItem(position, data);
                    }
                }
            });

            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnClickCommonItem(position, data);
                    }
                }
            });
        }
    }

    private void bindVideoView(final int position,VideoViewHolder holder){
        final CollectionModel.DataList data = dataList.get(position);
        if (data == null)
            return;
        /** 图片 */
        String mobileRoadshowImage = data.getMobileRoadshowImage();
        // New params are set on each bind so the image height always follows the screen width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                width / 2);
        holder.pic.setLayoutParams(params);
        if (mobileRoadshowImage != null) {
            // Without a path the default picture is set, so a recycled row never keeps an earlier
            // image.
            mImageLoader.loadImage(resHost + mobileRoadshowImage, holder.pic);
        } else {
            holder.pic.setImageResource(R.drawable.ic_dafault_picture_small);
        }

        /** 标题 */
        String titleStr = data.getTitle();
        holder.mainTitle.setText(titleStr == null ? "" : titleStr);

        /** 时间 */
        String createTime = data.getFavoritesTime();
        holder.timeText.setText(createTime == null ? "" : createTime);

        /** 浏览人数 */
        long checkNum = data.getCheckNum();
        // Both branches give the decimal count, for example 25 becomes "25".
        holder.viewcountText.setText(checkNum == 0 ? "0" : checkNum + "");

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnClickDeleteItem(position, data);
                }
            }
        });

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnClickCommonItem(position, data);
                }
            }
        });
    }

    /**
     * Same pattern as the other bind methods, and the only one declared public. The image has no
     * fixed size, unlike the video row.
     */
    public void bindArticleView(final int position, ArticleViewHolder viewHolder) {
        final CollectionModel.DataList data = dataList.get(position);
        if (data != null) {
            String img = data.getAppListImage();
            if (img != null) {
                mImageLoader.loadImage(resHost + img, viewHolder.pic);
            } else {
                viewHolder.pic.setImageResource(R.drawable.ic_dafault_picture_small);
            }

            long checkNum = data.getCheckNum();
            viewHolder.viewcountText.setText(checkNum == 0 ? "0" : checkNum + "");

            String title = data.getTitle();
            viewHolder.mainTitle.setText(title == null ? "" : title);

            String favoritesTime = data.getFavoritesTime();
            viewHolder.collectTime.setText(favoritesTime == null ? "" : favoritesTime);
            //删除
            viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnClickDeleteItem(position, data);
                    }
                }
            });

            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnClickCommonItem(position, data);
                    }
                }
            });
        }
    }

    class ArticleViewHolder {
        ImageView pic;
        TextView collectTime;
        TextView mainTitle;
        Button deleteLayout;
        SlideContentLayout contentLayout;
        TextView viewcountText;
    }

    /**
     * Takes the root of a collect_roadshow_item_adapter row.
     */
    public final class VideoViewHolder {
        ImageView pic;
        TextView mainTitle;
        Button deleteLayout;
        SlideContentLayout contentLayout;
        TextView viewcountText;
        TextView timeText;

        public VideoViewHolder(View v) {
            this.pic = (ImageView) v.findViewById(R.id.picture_ImageView);
            this.mainTitle = (TextView) v.findViewById(R.id.title_TextView);
            this.deleteLayout = (Button) v.findViewById(R.id.delete_layout);
            this.viewcountText = (TextView) v.findViewById(R.id.viewcount_TextView);
            this.timeText = (TextView) v.findViewById(R.id.time_TextView);
            this.contentLayout = (SlideContentLayout) v.findViewById(R.id.swipelayout);
        }
    }

    class ProductViewHolder {
        TextView collectTime;
        TextView mainTitle;
        Button deleteLayout;
        SlideContentLayout contentLayout;
    }
    /**
     * Receives the tapped position and its item, so implementers do not have to look the item up
     * in the list. Removing a row and refreshing the adapter is left to the implementer.
     */
    public interface OnDeleteWhichOneListener {
        void OnClickDeleteItem(int position, CollectionModel.DataList item);
        void OnClickCommonItem(int position, CollectionModel.DataList item);

    }


}
