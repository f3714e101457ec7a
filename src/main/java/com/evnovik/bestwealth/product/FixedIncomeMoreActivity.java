/*
 * Displays a "more information" screen for a fixed-income product. getCallingIntent packs an
 * attribute list and a provider into the Intent. onCreate reads them back under the same keys and
 * then calls bindView once. bindView fills the provider's logo, short name and description, and
 * appends one key/value row per attribute with divider lines between rows. The back button closes
 * the screen, and onResume reports a screen view each time the activity comes to the foreground.
 */
package com.evnovik.bestwealth.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.ProductAttrEntity;
import com.evnovik.bestwealth.model.ProviderModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.ImageLoader;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;

import java.util.ArrayList;

/**
 * 固收产品详情看更多页面
 *
 */

public class FixedIncomeMoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These extra keys are shared by getCallingIntent and onCreate, so renaming one without the
     * other makes the matching field read back as null.
     */
    private static final String INTENT_EXTRA_PARAM_LIST = "List";
    private static final String INTENT_EXTRA_PARAM_PROVIDER = "Provider";

    private ArrayList<ProductAttrEntity> mList;
    private ProviderModel mProvider;

    /**
     * Either argument may be null: bindView skips the provider section when the provider is absent
     * and skips the attribute rows when the list is null or empty.
     */
    public static Intent getCallingIntent(Context context, ArrayList<ProductAttrEntity> list, ProviderModel provider){
        Intent intent = new Intent(context, FixedIncomeMoreActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM_LIST, list);
        intent.putExtra(INTENT_EXTRA_PARAM_PROVIDER, provider);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fixed_income_more_activity);
        TextView titleTextView = (TextView) findViewById(R.id.title_content);
        titleTextView.setText(R.string.more_information);
        findViewById(R.id.back).setOnClickListener(this);

        // Both fields are read before bindView because bindView works only from mProvider and
        // mList, not from the Intent.
        Intent intent = getIntent();
        mProvider = intent.getParcelableExtra(INTENT_EXTRA_PARAM_PROVIDER);
        mList = intent.getParcelableArrayListExtra(INTENT_EXTRA_PARAM_LIST);

        bindView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is sent on every resume rather than once in onCreate, so coming back from another
        // screen is counted as another view.
        AnalyticsHelper.sendScreenView("https://www.finance-app.example/other");
    }

    @Override
    public void onClick(View v) {
        // The back view is the only one registered with this listener in onCreate.
        if (v.getId() == R.id.back){
            finish();
        }
    }

    /**
     * The container is not cleared first, so a second call would append a second copy of every
     * row.
     */
    public void bindView(){
        if (mProvider != null){
            //机构
            ImageView portraitView = (ImageView) findViewById(R.id.portrait_ImageView);
            ImageLoader loader = new ImageLoader(this);
            // The logo may be a full URL or a relative path; a relative path such as "img/a.png"
            // is prefixed with the resource base URL from PreferencesUtils before loading.
            if (StringUtil.isUrl(mProvider.getLogo())){
                loader.loadImage(mProvider.getLogo(), portraitView);
            }else {
                loader.loadImage(PreferencesUtils.getResUrl(this) + mProvider.getLogo(), portraitView);
            }

            //机构名称
            TextView nameTextView = (TextView) findViewById(R.id.name_TextView);
            nameTextView.setText(mProvider.getShortName());

            //机构介绍
            TextView introduceTextView = (TextView) findViewById(R.id.introduce_TextView);
            introduceTextView.setText(mProvider.getDiscription());
        }

        //属性列表
        if (mList != null && mList.size() > 0) {
            LinearLayout containerViwe = (LinearLayout) findViewById(R.id.container_View);
            LayoutInflater inflater = getLayoutInflater();
            int attrAmount = mList.size();
            // A divider follows every row except the last, so three attributes produce row, line,
            // row, line, row (five children) with no trailing line.
            for (int i = 0; i < attrAmount; i++){
                //添加属性
                View attrView = inflater.inflate(R.layout.product_detail_attr_view, containerViwe, false);
                // The row layout's two TextViews are located by their "key" and "value" tags
                // rather than by id.
                TextView keyTextView = (TextView) attrView.findViewWithTag("key");
                TextView valueTextView = (TextView) attrView.findViewWithTag("value");
                keyTextView.setText(mList.get(i).getName());
                valueTextView.setText(mList.get(i).getValue());
                containerViwe.addView(attrView);
                //添加分割线
                if (i < attrAmount -1 ){
                    View lineView = inflater.inflate(R.layout.view_horizontal_line, containerViwe, false);
                    containerViwe.addView(lineView);
                }
            }
        }

    }
}
