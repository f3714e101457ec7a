/*
 * Lists attachments by file name, with an icon chosen from each file's type. getView inflates a
 * row only when no recycled view is passed in. It keeps the row's ImageView and TextView in a
 * ViewHolder stored as the view tag, and bindView then fills that holder from the attachment at
 * the given position.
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

import com.evnovik.bestwealth.model.AttachmentModel;
import com.evnovik.bestwealth.util.FileTypeUtil;

import java.util.List;

public class SendDataAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<AttachmentModel> list;

    public SendDataAdapter(Context context, List<AttachmentModel> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;

    }


    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the AttachmentModel, so getItem gives callers no
        // way to reach the attachment.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.send_data_adapter, viewGroup, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        bindView(position, convertView);
        return convertView;
    }

    /**
     * Expects a view created by getView, because the ViewHolder is read back from its tag.
     * FileTypeUtil.getType codes 1, 2 and 3 select the doc, xls and pdf icons.
     */
    public void bindView(int position, View convertView) {
        AttachmentModel info = list.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.name.setText(info.getFileName());
        if (FileTypeUtil.getType(info.getFileName()) == 1) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.ic_doc_bg);
        } else if (FileTypeUtil.getType(info.getFileName()) == 2) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.ic_xls_bg);
        } else if (FileTypeUtil.getType(info.getFileName()) == 3) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.ic_pdf_bg);
        } else {
            // Each branch sets visibility, so a recycled row that showed an icon does not keep
            // showing it. INVISIBLE still reserves the icon's space, which keeps file names
            // aligned.
            holder.icon.setVisibility(View.INVISIBLE);
        }

    }

    public final class ViewHolder {
        public ImageView icon;
        public TextView name;

        public ViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.picture_ImageView);
            name = (TextView) convertView.findViewById(R.id.name_TextView);
        }
    }

}
