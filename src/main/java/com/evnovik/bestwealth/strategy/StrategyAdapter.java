/*
 * Shows a strategy article list. Position 0 is a wide header card with a big image, and every
 * other position is a compact row with a small image and read-state colouring. Data is held by
 * reference and swapped or extended through notifyDataSet and addDataSet, neither of which
 * notifies the list view. getView picks the layout by position and reuses a recycled view only
 * when its tag holds the matching holder type. The bind methods then fill that holder from mList.
 */
package com.evnovik.bestwealth.strategy;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.InfoListModel;
import com.evnovik.bestwealth.util.ImageLoader;
import com.evnovik.bestwealth.util.MetricsUtil;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;

import java.util.List;

public class StrategyAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private List<InfoListModel> mList;

    /**
     * Two loaders with different placeholder drawables: the big one for the header image and the
     * small one for rows.
     */
    private ImageLoader smallImageLoader, bigImageLoader;

    /**
     * Read-marked ids from the preferences key "id", each followed by a comma.
     */
    private String ids = "";

    private int height;

    private String mHost;

    public StrategyAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        smallImageLoader = new ImageLoader(context, R.drawable.ic_dafault_picture_small);
        bigImageLoader = new ImageLoader(context, R.drawable.ic_dafault_picture_big);
        mHost = PreferencesUtils.getResUrl(context);
        // The ids are read only once, here, so ids stored after the adapter is created show up
        // only in a newly built adapter.
        ids = PreferencesUtils.getString(context, "id");
        // The header image box keeps a 750:325 ratio. On a 1080-pixel-wide display that is 1080 *
        // 325 / 750 = 468.
        height = MetricsUtil.getDisplayWidth(context) * 325 / 750;

    }

    public void notifyDataSet(List<InfoListModel> list) {
        this.mList = list;
    }

    public void addDataSet(List<InfoListModel> list) {
        if (list == null) {
            return;
        }
        // Later pages are appended into the list first passed in, so that list is changed in
        // place.
        if (this.mList == null) {
            mList = list;
        } else {
            this.mList.addAll(list);
        }
    }

    /**
     * Returns the live list, so changes made through it show up in the adapter.
     */
    public List<InfoListModel> getDataSet() {
        return this.mList;
    }

    public boolean isDataSetEnable() {
        return mList != null && mList.size() > 0;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public InfoListModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (position == 0) {
            // The list view may hand back a row of the other kind, so the holder type in the tag
            // is checked, and a mismatched view is replaced by a fresh inflation.
            if (convertView == null || !(convertView.getTag() instanceof TopViewHolder)) {
                convertView = mInflater.inflate(R.layout.best_strategy_header_adapter, viewGroup, false);
                TopViewHolder holder = new TopViewHolder(convertView);
                convertView.setTag(holder);
            }
            bindTopView(position, convertView);
        } else {
            if (convertView == null || !(convertView.getTag() instanceof ItemViewHolder)) {
                convertView = mInflater.inflate(R.layout.best_strategy_item_adapter, viewGroup, false);
                ItemViewHolder holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            }
            bindItemView(position, convertView);
        }
        return convertView;
    }

    public void bindTopView(int position, View convertView) {
        TopViewHolder holder = (TopViewHolder) convertView.getTag();
        InfoListModel info = mList.get(position);
        holder.title.setText(info.getTitle());
        // Only the header sets the container height, and it does so on each bind.
        holder.container.getLayoutParams().height = height;
        // Loads absolute image URLs directly and prefixes any other value with the resource host
        // from preferences.
        if (StringUtil.isUrl(info.getAppTitleImage())) {
            bigImageLoader.loadImage(info.getAppTitleImage(), holder.picture);
        } else {
            bigImageLoader.loadImage(mHost + info.getAppTitleImage(), holder.picture);
        }

    }

    public void bindItemView(int position, View convertView) {
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        InfoListModel info = mList.get(position);
        String itemid = "" + mList.get(position).getId();
        int isRead = mList.get(position).isRead();
        // An item is grayed if its id is one of the stored ids or the server marks it read
        // (isRead == 1); a recycled row gets its own colours back otherwise.
        if (("," + ids).contains("," + itemid + ",")||isRead==1) {
            holder.title.setTextColor(Color.GRAY);
            holder.time.setTextColor(Color.GRAY);
            holder.viewcount.setTextColor(Color.GRAY);
        } else {
            holder.title.setTextColor(holder.titleColors);
            holder.time.setTextColor(holder.infoColors);
            holder.viewcount.setTextColor(holder.infoColors);
        }
        holder.title.setText(info.getTitle());
        holder.time.setText(info.getCreateTime());
        holder.viewcount.setText(info.getCheckNum());
        if (StringUtil.isUrl(info.getAppTitleImage())) {
            smallImageLoader.loadImage(info.getAppTitleImage(), holder.picture);
        } else {
            smallImageLoader.loadImage(mHost + info.getAppTitleImage(), holder.picture);
        }

    }

    public final class TopViewHolder {
        private View container;
        private ImageView picture;
        private TextView title;


        public TopViewHolder(View convertView) {
            container = convertView.findViewById(R.id.container_View);
            picture = (ImageView) convertView.findViewById(R.id.picture_ImageView);
            title = (TextView) convertView.findViewById(R.id.title_TextView);
        }
    }

    public final class ItemViewHolder {
        private ImageView picture;
        private TextView title;
        private TextView time;
        private TextView viewcount;
        private ColorStateList titleColors, infoColors;


        public ItemViewHolder(View convertView) {
            picture = (ImageView) convertView.findViewById(R.id.picture_ImageView);
            title = (TextView) convertView.findViewById(R.id.title_TextView);
            time = (TextView) convertView.findViewById(R.id.time_TextView);
            viewcount = (TextView) convertView.findViewById(R.id.viewcount_TextView);
            // The layout's own colours are captured before any bind can gray them, so bindItemView
            // can restore them on a recycled row.
            titleColors = title.getTextColors();
            infoColors = time.getTextColors();
        }
    }
}
