/*
 * Shows roadshow entries as rows with time, name, view count and a cover image whose box height
 * follows the screen width. The list is held by reference and is replaced through notifyDataSet or
 * extended through addDataSet. Neither call notifies the list view, so the caller must call
 * notifyDataSetChanged or notifyDataSetInvalidated afterwards. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.evnovik.bestwealth.strategy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.RoadshowModel;
import com.evnovik.bestwealth.util.ImageLoader;
import com.evnovik.bestwealth.util.MetricsUtil;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;

import java.util.List;

public class RoadshowAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private List<RoadshowModel> mList;

    private ImageLoader mImageLoader;

    private String mHost;

    private int height;


    public RoadshowAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mImageLoader = new ImageLoader(context, R.drawable.ic_dafault_picture_big);
        mHost = PreferencesUtils.getResUrl(context);
        // Keeps a 750:350 ratio for the image box. Multiplying before dividing avoids integer
        // truncation, so a 1080-pixel-wide display gives 1080 * 350 / 750 = 504.
        height =  MetricsUtil.getDisplayWidth(context)*350/750;
    }

    public void notifyDataSet(List<RoadshowModel> list) {
        this.mList = list;
    }

    /**
     * Ignores null pages. The first non-null page becomes the list itself, and later pages are
     * appended into it, so the list passed in earlier is changed in place.
     */
    public void addDataSet(List<RoadshowModel> list) {
        if (list == null) {
            return;
        }
        if (this.mList == null) {
            mList = list;
        } else {
            this.mList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    public boolean isDataSetEnable() {
        return mList != null && mList.size() > 0;
    }

    @Override
    public RoadshowModel getItem(int position) {
        // Throws if no list has been set, whereas getCount reports 0 in that case.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.best_roadshow_item_adapter, viewGroup, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        bindView(position, convertView);
        return convertView;
    }

    public void bindView(int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        RoadshowModel info = mList.get(position);
        holder.time.setText(info.getCreateTime());
        holder.title.setText(info.getName());
        holder.viewcount.setText(info.getCheckNum());
        // Sets the container height on every bind, so each row uses the computed size whatever the
        // layout file says.
        holder.container.getLayoutParams().height = height;
        // Loads absolute image URLs as they are. Any other value is treated as a path relative to
        // the resource host read from preferences at construction.
        if(StringUtil.isUrl(info.getMobileRoadshowImage())){
            mImageLoader.loadImage(info.getMobileRoadshowImage(),holder.picture);
        }
        else {
            mImageLoader.loadImage(mHost+info.getMobileRoadshowImage(),holder.picture);
        }

    }

    public final class ViewHolder {
        private View container;
        private ImageView picture;
        private TextView title;
        private TextView time;
        private TextView viewcount;


        public ViewHolder(View convertView) {
            container = convertView.findViewById(R.id.container_View);
            picture = (ImageView) convertView.findViewById(R.id.picture_ImageView);
            title = (TextView) convertView.findViewById(R.id.title_TextView);
            time = (TextView) convertView.findViewById(R.id.time_TextView);
            viewcount = (TextView) convertView.findViewById(R.id.viewcount_TextView);
        }
    }
}
