/*
 * Binds OrderModel rows into the other_order_adapter layout for a list of finished orders. The
 * type string given at construction decides whether each row shows a clearing time and status or a
 * redemption time and status. getView inflates a row only when no recycled view is supplied and
 * stores a ViewHolder in the view's tag. bindView then reads that holder back and fills each field
 * from the order at the given position, taken from the mList inherited from SimpleAdapter. The
 * sale-state icon is resolved through ProductHelper in bindStateView.
 */
package com.evnovik.bestwealth.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.OrderModel;
import com.evnovik.bestwealth.product.ProductHelper;
import com.evnovik.bestwealth.ui.SimpleAdapter;
import com.evnovik.bestwealth.util.StringUtil;

public class OtherOrderAdapter extends SimpleAdapter<OrderModel> {

    /**
     * Used to read the unit and suffix strings that bindView appends to the amount and time
     * values.
     */
    private Context        context;
    private LayoutInflater inflater;
    private String         type;//"3":已清算；"4":已赎回

    public OtherOrderAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public OrderModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they identify a slot rather than an order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when nothing is recycled; a recycled view already carries the
        // ViewHolder in its tag, and bindView relies on that tag being present.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.other_order_adapter, parent, false);
            ViewHolder vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }

        bindView(position, convertView);
        return convertView;
    }

    /**
     * Expects a view produced by getView, because it casts the view's tag to ViewHolder and uses
     * it at once.
     */
    public void bindView(final int position, View view) {
        final OrderModel order = mList.get(position);
        ViewHolder vh = (ViewHolder) view.getTag();

        //名称
        if (order.getIsSelf() == 1) {
            // When isSelf is 1 the short name goes into the package-name view and the plain name
            // view is hidden; any other value does the reverse. Both visibilities are set every
            // time so that a recycled row does not keep the other case's layout.
            vh.name.setVisibility(View.GONE);
            vh.namePackage.setVisibility(View.VISIBLE);
            vh.namePackage.setText(order.getShortName());
        } else {
            vh.name.setVisibility(View.VISIBLE);
            vh.namePackage.setVisibility(View.GONE);
            vh.name.setText(order.getShortName());
        }

        bindStateView(vh.state, order);

        //投资类别
        String categoryName = order.getCategoryName();
        vh.capitalInvestment.setText(categoryName);
        //订单期限
        if (order.getDeadlineType() == 2) {//无限期
            // Deadline type 2 shows the unset text, and type 1 shows the product deadline when its
            // data type is 1 or 2; for any other combination term is not set here.
            vh.term.setText(R.string.unset);

        } else if (order.getDeadlineType() == 1) {//有期限
            if (order.getDeadlineDataType() == 1) {
                vh.term.setText(order.getProDeadline());

            } else if (order.getDeadlineDataType() == 2) {
                vh.term.setText(order.getProDeadline());
            }
        }

        //订单金额
        if (StringUtil.isEmpty(order.getPlayAmount())) {
            // An amount that StringUtil counts as empty shows "--"; otherwise the wan string is
            // appended, so "50" is shown as "50" followed by that unit text.
            vh.playAmount.setText("--");

        } else {
            vh.playAmount.setText(order.getPlayAmount() + context.getString(R.string.wan));
        }

        //展示清算／赎回时间
        if ("3".equals(type)) {
            // Type "3" joins the expose time with the clear suffix and type "4" joins the redeem
            // time with the redeem suffix; any other type leaves leftTime and productStatus as
            // they were.
            vh.leftTime.setText(order.getExposeTime() + context.getString(R.string.clear));
            vh.productStatus.setText(context.getString(R.string.cleared));

        } else if ("4".equals(type)) {
            vh.leftTime.setText(order.getRedeemTime() + context.getString(R.string.redeem));
            vh.productStatus.setText(context.getString(R.string.redeemed));
        }
        // The found time is shown for every type.
        vh.rightTime.setText(order.getFoundTime() + context.getString(R.string.found));
    }

    private void bindStateView(ImageView state, OrderModel order) {
        // end is true only when the sell-status sort is 2 and remaining days is non-null and
        // exactly 0; the null check comes first so the comparison with 0 never runs on a null
        // value.
        boolean end = order.getSellStatusSort() == 2 && order.getRemainDays() != null && order.getRemainDays() == 0;
        // The icon is hidden first so that a recycled row does not keep the previous order's icon
        // when no resource applies.
        state.setVisibility(View.INVISIBLE);
        int resId = ProductHelper.getStateResId(order.getSellStatusSort(), order.getSellStatusSort(), end);

        // A resource id of 0 means no icon, so the view stays invisible but still keeps its space
        // in the layout.
        if (resId != 0) {
            state.setVisibility(View.VISIBLE);
            state.setImageResource(resId);
        }
    }

    /**
     * Caches the row's child views so that findViewById runs once per inflated row instead of on
     * every bind.
     */
    private static final class ViewHolder {
        private TextView  name;//名称
        private TextView  namePackage;//名称-打包出售项
        private ImageView state;//状态
        private TextView  capitalInvestment;//投资类别
        private TextView  term;//项目期限
        private TextView  playAmount;//订单金额
        private TextView  leftTime;//赎回／清算时间

        private TextView productStatus;//已清算／已赎回
        private TextView rightTime;//成立时间

        public ViewHolder(View root) {
            this.name = (TextView) root.findViewById(R.id.name_TextView);
            this.namePackage = (TextView) root.findViewById(R.id.namePackage_TextView);
            this.state = (ImageView) root.findViewById(R.id.state_ImageView);
            this.capitalInvestment = (TextView) root.findViewById(R.id.capitalInvestment_TextView);
            this.term = (TextView) root.findViewById(R.id.term_TextView);
            this.playAmount = (TextView) root.findViewById(R.id.playAmount_TextView);
            this.leftTime = (TextView) root.findViewById(R.id.leftTime_TextView);
            this.rightTime = (TextView) root.findViewById(R.id.rightTime_TextView);

            this.productStatus = (TextView) root.findViewById(R.id.productStatus_TextView);
        }
    }
}
