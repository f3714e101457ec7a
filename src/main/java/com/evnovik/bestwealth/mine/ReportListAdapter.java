/*
 * Feeds a list of HoldReport entries into rows that each hold a title and a checkbox. The adapter
 * acts as the click listener for both views in every row. Each click reads the report stored in
 * the clicked view's tag and forwards it to the listener given at construction.
 */
package com.evnovik.bestwealth.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.ProductListModel;

import java.util.List;

public class ReportListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Receives clicks on a row: a title click asks to download or view the report, and a checkbox
     * click asks to select it.
     */
    interface ReportDownloadOrCheckListener {
        void downloadOrCheck(ProductListModel.HoldReport holdReport);
        void selectReport(ProductListModel.HoldReport holdReport);
    }
    private List<ProductListModel.HoldReport> reportList;
    private ReportDownloadOrCheckListener listener;

    /**
     * Both arguments may be null: getCount treats a null list as empty, and onClick skips a null
     * listener.
     */
    ReportListAdapter(List<ProductListModel.HoldReport> reportList, ReportDownloadOrCheckListener listener) {
        this.reportList = reportList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return reportList != null ? reportList.size() : 0;
    }

    @Override
    public ProductListModel.HoldReport getItem(int position) {
        return reportList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //init data
        ProductListModel.HoldReport h = reportList.get(position);
        //init view
        Vh vh;
        // A row is inflated and its views looked up only when nothing is recycled; a recycled row
        // reuses the Vh stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_list_item_layout, parent, false);
            vh = new Vh();
            vh.name = (TextView) convertView.findViewById(R.id.vhname);
            vh.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(vh);
        } else {
            vh = (Vh) convertView.getTag();
        }

        //bind data and saving click data
        bindData(vh, h);

        return convertView;
    }

    private void bindData(Vh vh, ProductListModel.HoldReport h) {
        //name
        vh.name.setText(h.getTitle());
        // The report is stored on both clickable views so that onClick can find the right report
        // without knowing the row position.
        vh.name.setTag(h);
        vh.name.setOnClickListener(this);
        //check box
        vh.checkBox.setTag(h);
        vh.checkBox.setOnClickListener(this);
        // The checkbox is set from the model on every bind; onClick does not change the model, so
        // the shown state follows whatever isChecked returns at the next bind.
        boolean isChecked = h.isChecked();
        vh.checkBox.setChecked(isChecked);
    }

    @Override
    public void onClick(View v) {
        // The tag set in bindData gives the report, and the view id decides which listener method
        // receives it.
        ProductListModel.HoldReport holdReport = (ProductListModel.HoldReport) v.getTag();
        switch (v.getId()) {
            case R.id.checkBox:
                if (listener != null) {
                    listener.selectReport(holdReport);
                }
                break;
            case R.id.vhname:
                if (listener != null) {
                    listener.downloadOrCheck(holdReport);
                }
                break;
        }
    }

    private static class Vh {
        private CheckBox checkBox;
        private TextView name;
    }
}
