/*
 * Turns a list of transaction records into rows of transaction_detail_item and reuses row views
 * through a ViewHolder stored as the view tag. getView inflates a new row or reuses a recycled
 * one, then hands the record to bindView. bindView derives the title, remark, signed amount and
 * date from the record type.
 */
package com.evnovik.bestwealth.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.TransactionDetailModel;
import com.evnovik.bestwealth.util.ImageLoader;
import com.evnovik.bestwealth.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class TransactionDetailAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<TransactionDetailModel.JsonData> dataList;
    private ImageLoader mImageLoader;
    /**
     * Tab index supplied by the fragment; in this class it is only logged.
     */
    private int index;
    private SimpleDateFormat sdf = null;

    public TransactionDetailAdapter(Context context, int index, List<TransactionDetailModel.JsonData>
            dataList) {
        mInflater = LayoutInflater.from(context);
        mImageLoader = new ImageLoader(context);
        this.index = index;
        this.dataList = dataList;
        this.sdf = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        TransactionDetailModel.JsonData item = dataList.get(position);
        LogUtils.LOGI("getView", "index:  " + index);
        // Inflates and looks up child views only when no recycled row is offered; a reused row
        // gets its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.transaction_detail_item, parent, false);
            holder.createTime = (TextView) view.findViewById(R.id.create_time);
            holder.detailTitle = (TextView) view.findViewById(R.id.detail_title);
            holder.remark = (TextView) view.findViewById(R.id.remark);
            holder.count = (TextView) view.findViewById(R.id.count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        bindView(item, position, holder);

        return view;
    }

    public void bindView(final TransactionDetailModel.JsonData item, int position, ViewHolder
            holder) {
        if (item != null) {
            int mRecordType = item.getRecordType();
            // Type 1 rows get a fixed fee label as the title and show the remark below it. Other
            // types use the remark as the title and leave the remark line blank.
            String title = mRecordType == 1 ? "顾问费" : item.getRemark();
            holder.detailTitle.setText(title);
            String remark = item.getRemark();
            if (remark != null) {
                if (mRecordType == 1) {
                    holder.remark.setText(remark);
                } else {
                    holder.remark.setText("");
                }
            } else {
                holder.remark.setText("");
            }
            int count = item.getCount();
            // The sign comes from the type: types 1 and 4 get "+", types 2 and 3 get "-", and
            // others get no sign. For example, count 50 with type 2 shows "-50元", while a zero
            // count shows a bare "0" with no unit.
            if (count != 0) {
                if (mRecordType == 1 || mRecordType == 4) {
                    holder.count.setText("+" + count + "元");
                } else if (mRecordType == 2 || mRecordType == 3) {
                    holder.count.setText("-" + count + "元");
                } else {
                    holder.count.setText(count + "元");

                }
            } else {
                holder.count.setText(0 + "");
            }
            String create_date = item.getCreateTime();
            if (create_date != null) {
                // Keeps only the text before the first space, which drops any time-of-day part.
                holder.createTime.setText(create_date.split(" ")[0]);
            } else {
                holder.createTime.setText("");
            }
        }

    }

    class ViewHolder {
        TextView createTime;
        TextView detailTitle;
        TextView remark;
        TextView count;
    }
}
