/*
 * Holds the shared binding steps for product detail screens, filling a list header from a product
 * model. Subclasses set mProduct, mInflater, mHeaderView and mAdapter, then call these binders.
 * splitAttrInSet sorts raw attribute maps into a caller's field map or into mMoreSet. The bind
 * methods read mHeaderView and mProduct, so they must run after the header is inflated and the
 * product is set.
 */
package com.evnovik.bestwealth.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.InfoListModel;
import com.evnovik.bestwealth.model.ProductAttrEntity;
import com.evnovik.bestwealth.model.ProductDetailModel;
import com.evnovik.bestwealth.ui.BaseFragment;
import com.evnovik.bestwealth.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseProductDetailFragment extends BaseFragment {
    protected ProductDetailModel mProduct;
    /**
     * Holds attributes whose Code matched no key of the field map, as name/value pairs;
     * splitAttrInSet only appends, so each call adds more entries.
     */
    protected ArrayList<ProductAttrEntity> mMoreSet = new ArrayList<>();
    protected LayoutInflater mInflater;
    protected View mHeaderView;
    protected ListView mListView;
    protected ProductDetailRelatedAdapter mAdapter;

    /**
     * bindRelatedView stores each strategy's InfoListModel as the tag of its text view, and this
     * cast relies on that.
     */
    public View.OnClickListener strategyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InfoListModel t = (InfoListModel) v.getTag();
            mNavigator.navigateStrategyAndViewpoint(v.getContext(), t.getType(), t.getId());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * For each attribute map, looks for a field-map key equal to its "Code". On a match, that
     * key's value is overwritten with the attribute's "Value"; otherwise "Name" and "Value" go to
     * mMoreSet. Example: with key "shf", Code "shf" and Value "1%" set shf to "1%", while Code
     * "abc" adds an entry. A null or empty list, or a null map, changes nothing.
     */
    public void splitAttrInSet(List<Map<String, String>> attr, Map<String, String> trendFieldMap) {
        if (attr == null || attr.size() == 0)
            return;

        if (trendFieldMap == null)
            return;

        //遍历产品属性
        int attrCount = attr.size();
        for (int i = 0; i < attrCount; i++) {
            boolean isExist = false;
            Map<String, String> attribute = attr.get(i);
            //在固定的字段中查找
            Iterator<Map.Entry<String, String>> it = trendFieldMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                //如果code已经存在
                if ((attribute.get("Code")).equals(entry.getKey())) {
                    isExist = true;
                    //只替换对应key的value
                    trendFieldMap.put(entry.getKey(), attribute.get("Value"));
                    break;
                }
            }
            //如果code不存在，则不替换，且存留到更多参数中
            if (!isExist) {
                //把Key和Value保存到属性实体对象
                ProductAttrEntity attrEntity = new ProductAttrEntity(attribute.get("Name"), attribute.get("Value"));
                //加入到Listarr集合
                mMoreSet.add(attrEntity);
            }
        }
    }

    public void bindNameAndStateView() {
        if (mHeaderView == null)
            return;

        TextView nameTextView = mHeaderView.findViewById(R.id.name_TextView);
        TextView namePackageTextView = mHeaderView.findViewById(R.id.namePackage_TextView);

        if (mProduct.getIsSelf() == 1) {
            nameTextView.setVisibility(View.GONE);
            namePackageTextView.setVisibility(View.VISIBLE);
            namePackageTextView.setText(mProduct.getShortName());
        } else {
            nameTextView.setVisibility(View.VISIBLE);
            namePackageTextView.setVisibility(View.GONE);

            nameTextView.setText(mProduct.getShortName());
        }

        ImageView stateImageView = mHeaderView.findViewById(R.id.state_ImageView);
        // The icon starts hidden with its space kept; only a nonzero resource id from
        // ProductHelper shows it. The last argument is true when getOpenDayStatus returns 2.
        stateImageView.setVisibility(View.INVISIBLE);
        int iconResId = ProductHelper.getStateResId(mProduct.getSellStatusSort(), mProduct.getSellStatus(), ProductHelper.getOpenDayStatus(mProduct) == 2);
        if (iconResId != 0) {
            stateImageView.setVisibility(View.VISIBLE);
            stateImageView.setImageResource(iconResId);
        }
    }

    /**
     * Clears the container on each call, so binding again does not duplicate rows; the title row
     * is always added first.
     */
    public void bindRelatedView() {
        LinearLayout relatedContainer = mHeaderView.findViewById(R.id.relatedStrategy_View);
        if (relatedContainer == null)
            return;

        List<InfoListModel> infoList = mProduct.getInfoList();
        relatedContainer.removeAllViews();
        View titleView = mInflater.inflate(R.layout.product_detail_related_strategy_title, relatedContainer, false);
        ((TextView) titleView.findViewWithTag("title")).setText(R.string.related_strategy);
        relatedContainer.addView(titleView);

        if (infoList != null && infoList.size() > 0) {
            int columns = infoList.size();
            for (int a = 0; a < columns; a++) {
                View itemView = mInflater.inflate(R.layout.product_detail_related_strategy_item, relatedContainer, false);
                TextView textView = (TextView) itemView.findViewWithTag("item");
                textView.setTag(infoList.get(a));
                textView.setText(infoList.get(a).getTitle());
                textView.setOnClickListener(strategyClick);
                relatedContainer.addView(itemView);
            }
        } else {
            // With no strategies only the title row remains, and the whole strategy section is
            // hidden.
            mHeaderView.findViewById(R.id.relatedStrategyContainer_View).setVisibility(View.GONE);
        }

        // The road-show section is hidden when the list is empty, but the adapter is still handed
        // the list so its rows match the product.
        if (mProduct.getRoadShowList() == null || mProduct.getRoadShowList().size() == 0) {
            mHeaderView.findViewById(R.id.relatedRoadshowContainer_View).setVisibility(View.GONE);
        }
        // 相关路演作为列表行
        mAdapter.notifyDataSet(mProduct.getRoadShowList());
        mAdapter.notifyDataSetChanged();
    }

    public void bindRiskRevealView() {
        // The risk text comes from stored preferences rather than from mProduct.
        String text = PreferencesUtils.getString(getActivity(), "product_risk_reveal");
        TextView riskRevealTextView = mHeaderView.findViewById(R.id.riskReveal_TextView);
        riskRevealTextView.setText(text);
    }

}
