/*
 * Binds a list of OrderListModel rows into the my_order_adapter row layout for a ListView, keeping
 * a ViewHolder in each row view's tag so that recycled rows skip the view lookups. The list is
 * replaced by notifyDataSet or extended by addDataSet, and neither calls a BaseAdapter notify
 * method, so the caller must call notifyDataSetChanged or notifyDataSetInvalidated afterwards.
 * bindView sets the prompt, allocation, contract-status and bottom-button areas from each item's
 * fields. The buttons appear only when the owning fragment's order status is STATUS_ORDER_SEND,
 * and their click listeners come from that fragment.
 */
package com.evnovik.bestwealth.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.OrderListModel;
import com.evnovik.bestwealth.util.NumberUtil;
import com.evnovik.bestwealth.util.StringUtil;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    /**
     * Null until the first notifyDataSet or addDataSet call, and getCount treats null as empty.
     * addDataSet appends into this same list object, so a list handed in is adopted and later
     * mutated here.
     */
    private List<OrderListModel> mList;
    private Context context;
    /**
     * Supplies the tab's order status plus the cancel, upload and contract click listeners that
     * bindView attaches to the buttons.
     */
    private MyOrderFragment fragment;

    /**
     * 构造函数
     *
     * @param context
     */
    public MyOrderAdapter(Context context, MyOrderFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public OrderListModel getItem(int position) {
        // Assumes mList is non-null and the position is in range; getCount returns 0 for a null
        // list, so ListView does not ask for rows before data arrives.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 填充新数据
     *
     * @param input
     */
    public void notifyDataSet(List<OrderListModel> input) {
        // Replaces the reference without copying or notifying. A null input makes getCount report
        // 0.
        this.mList = input;
    }

    /**
     * 填充追加的数据
     *
     * @param input
     */
    public void addDataSet(List<OrderListModel> input) {
        if (input == null) {
            return;
        }

        // With no list yet, the incoming list itself is adopted, so later appends go into the
        // caller's list object.
        if (mList == null) {
            mList = input;
        } else {
            mList.addAll(input);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Only freshly inflated rows get a holder; a recycled convertView already carries the
        // holder set here, which is what bindView reads back with getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_order_adapter, parent, false);

            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // An exception while binding is printed and the row is still returned, with whatever its
        // views last showed.
        try {
            bindView(position, convertView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Every optional view has its visibility set on both branches, because a recycled row keeps
     * the previous item's state otherwise.
     */
    public void bindView(int index, View view) throws Exception {

        OrderListModel item = mList.get(index);
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.title.setText(item.getProductShortName());

        // The prompt shows only when trade status is 7, document status is the string "1", and the
        // item's showPrompt flag is still true. promptClick clears that flag on the model object,
        // so once dismissed it stays hidden while that object lives.
        if (item.getTradeStatus() == 7 && "1".equals(item.getDocumentStatus())) {
            if (item.isShowPrompt()) {
                holder.promptView.setVisibility(View.VISIBLE);
                holder.promptImage.setTag(item);
                holder.promptImage.setOnClickListener(promptClick);
            } else {
                holder.promptView.setVisibility(View.GONE);
            }
        } else {
            holder.promptView.setVisibility(View.GONE);
        }

        holder.remittanceStatus.setText(item.getRemittanceMsg());
        holder.name.setText(item.getClientName());
        holder.orderStatus.setText(item.getOrderFlagMsg());
        // formatWan receives the rmb_unit string array as its unit labels; the array is read from
        // resources on each bind.
        holder.reservation.setText(NumberUtil.formatWan(item.getInvestAmount(),
                context.getResources().getStringArray(R.array.rmb_unit)));

        // The allocation row is hidden whenever the share string is empty.
        if (StringUtil.isEmpty(item.getShare())) {
            holder.allocationView.setVisibility(View.GONE);
        } else {
            holder.allocationView.setVisibility(View.VISIBLE);
            holder.allocation.setText(NumberUtil.formatWan(item.getShare(),
                    context.getResources().getStringArray(R.array.rmb_unit)));
        }

        // Example: trade status 7 with document flag 2 gives showContract true; trade status 8
        // with flag 1 gives false, as does trade status 7 with flag 3.
        boolean isTradeStatusOk = item.getTradeStatus() != 6 && item.getTradeStatus() != 8;
        boolean isDocumentStatusOk = item.getDocumentFlag() == 1 || item.getDocumentFlag() == 2;
        boolean showContract = isTradeStatusOk && isDocumentStatusOk;

        // The status line appears only when its message is non-empty and the document flag is
        // neither -1 nor 0. Flags 1 to 4 choose a string resource, and any other flag blanks the
        // text.
        if (StringUtil.isEmpty(item.getDocumentStatusMsg())) {
            holder.contractStatusView.setVisibility(View.GONE);
        } else {
            if (item.getDocumentFlag() == -1) {
                holder.contractStatusView.setVisibility(View.GONE);
            } else if (item.getDocumentFlag() == 0) {
                holder.contractStatusView.setVisibility(View.GONE);
            } else {
                holder.contractStatusView.setVisibility(View.VISIBLE);
                if (item.getDocumentFlag() == 0) {
                    holder.contractStatus.setText(R.string.not_apply);
                } else if (item.getDocumentFlag() == 1) {
                    holder.contractStatus.setText(R.string.applied);
                } else if (item.getDocumentFlag() == 2) {
                    holder.contractStatus.setText(R.string.not_apply);
                } else if (item.getDocumentFlag() == 3) {
                    holder.contractStatus.setText(R.string.post);
                } else if (item.getDocumentFlag() == 4) {
                    holder.contractStatus.setText(R.string.received);
                } else {
                    holder.contractStatus.setText("");
                }
            }
        }

        // The buttons belong only to the sent tab; other tabs hide the whole bottom area.
        if (fragment.getOrderStatus() == MyOrderFragment.STATUS_ORDER_SEND) {
            if (StringUtil.isEmpty(item.getCancelButton())) {
                holder.cancel.setVisibility(View.GONE);
            } else {
                holder.cancel.setVisibility(View.VISIBLE);
                holder.cancel.setText(item.getCancelButton());
                // The cancel tag is the order id string, which cancelOrderClick casts back to
                // String. The upload tag is the whole model, because uploadProofClick needs its
                // id, order number and product id.
                holder.cancel.setTag(item.getId());
                holder.cancel.setOnClickListener(fragment.getCancelOrderClick());
            }

            if (StringUtil.isEmpty(item.getProofButton())) {
                holder.upload.setVisibility(View.GONE);
            } else {
                holder.upload.setVisibility(View.VISIBLE);
                holder.upload.setText(item.getProofButton());
                holder.upload.setTag(item);
                holder.upload.setOnClickListener(fragment.getUploadProofClick());
            }

            if (showContract) {
                holder.contract.setTag(item.getId());
                holder.contract.setOnClickListener(fragment.getContractClick());
                holder.contract.setVisibility(View.VISIBLE);
            } else {
                holder.contract.setVisibility(View.GONE);
            }

            // This check reads the visibilities set just above, so it has to stay after the three
            // button blocks; the bottom bar hides only when all three buttons are gone.
            if (holder.upload.getVisibility() == View.GONE
                    && holder.cancel.getVisibility() == View.GONE
                    && holder.contract.getVisibility() == View.GONE) {
                holder.bottomView.setVisibility(View.GONE);
            } else {
                holder.bottomView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the model from the tapped image's tag, clears its showPrompt flag, and triggers a
     * rebind, which hides the prompt through the branch in bindView.
     */
    public View.OnClickListener promptClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            OrderListModel model = (OrderListModel) v.getTag();
            model.setShowPrompt(false);
            notifyDataSetChanged();
        }
    };

    /**
     * Holds the row's child views, looked up once per inflated row by the constructor.
     */
    public final class ViewHolder {

        public TextView title;
        public View promptView;
        public TextView promptText;
        public View promptImage;
        public TextView remittanceStatus;
        public TextView name;
        public TextView reservation;
        public View allocationView;
        public TextView allocation;
        public TextView orderStatus;
        public View contractStatusView;
        public TextView contractStatus;
        public View bottomView;
        public TextView upload;
        public TextView cancel;
        public TextView contract;

        public ViewHolder(View v) {
            this.title = (TextView) v.findViewById(R.id.title_TextView);
            this.promptView = v.findViewById(R.id.prompt_View);
            this.promptText = (TextView) v.findViewById(R.id.prompt_TextView);
            this.promptImage = v.findViewById(R.id.prompt_ImageView);
            this.remittanceStatus = (TextView) v.findViewById(R.id.remittanceStatus_TextView);
            this.name = (TextView) v.findViewById(R.id.name_TextView);
            this.reservation = (TextView) v.findViewById(R.id.reservation_TextView);
            this.allocationView = v.findViewById(R.id.allocation_View);
            this.allocation = (TextView) v.findViewById(R.id.allocation_TextView);
            this.orderStatus = (TextView) v.findViewById(R.id.orderStatus_TextView);
            this.contractStatusView = v.findViewById(R.id.contractStatus_View);
            this.contractStatus = (TextView) v.findViewById(R.id.contractStatus_TextView);
            this.bottomView = v.findViewById(R.id.bottom_View);
            this.upload = (TextView) v.findViewById(R.id.uploadCertificate_TextView);
            this.cancel = (TextView) v.findViewById(R.id.cancel_TextView);
            this.contract = (TextView) v.findViewById(R.id.contract_TextView);
        }
    }

}
