/*
 * Shows a "more information" list for a private-equity product. getCallingIntent packs an
 * attribute list and a provider under two keys, and onCreate reads both back and calls bindView
 * once. bindView renders only the attribute list, one key/value row per entry with dividers
 * between rows. The back button closes the screen, and onResume reports a screen view on every
 * return to the foreground.
 */
package com.evnovik.bestwealth.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.ProductAttrEntity;
import com.evnovik.bestwealth.model.ProviderModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.util.AnalyticsHelper;

import java.util.ArrayList;

/**
 * 私募股权看更多
 *
 */

public class PrivateEquityMoreActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The keys must match between getCallingIntent and onCreate, or the extras read back as null.
     */
    private static final String INTENT_EXTRA_PARAM_LIST = "List";
    private static final String INTENT_EXTRA_PARAM_PROVIDER = "Provider";

    private ArrayList<ProductAttrEntity> mList;
    private ProviderModel mProvider;

    /**
     * A null or empty list leaves the container without rows, since bindView checks both cases.
     */
    public static Intent getCallingIntent(Context context, ArrayList<ProductAttrEntity> list, ProviderModel provider){
        Intent intent = new Intent(context, PrivateEquityMoreActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM_LIST, list);
        intent.putExtra(INTENT_EXTRA_PARAM_PROVIDER, provider);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_stock_more_activity);
        TextView titleTextView = (TextView) findViewById(R.id.title_content);
        titleTextView.setText(R.string.more_information);
        findViewById(R.id.back).setOnClickListener(this);

        // The extras are read into fields before bindView, which uses only mList.
        Intent intent = getIntent();
        mProvider = intent.getParcelableExtra(INTENT_EXTRA_PARAM_PROVIDER);
        mList = intent.getParcelableArrayListExtra(INTENT_EXTRA_PARAM_LIST);

        bindView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is reported on each resume, so returning from another screen counts again.
        AnalyticsHelper.sendScreenView("https://www.finance-app.example/other");
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener.
        if (v.getId() == R.id.back){
            finish();
        }
    }

    /**
     * There is no removeAllViews here, so a second call would append duplicate rows.
     */
    public void bindView(){
        //属性列表
        if (mList != null && mList.size() > 0) {
            LinearLayout containerViwe = (LinearLayout) findViewById(R.id.container_View);
            LayoutInflater inflater = getLayoutInflater();
            int attrAmount = mList.size();
            // Dividers go only between rows: two attributes give row, line, row.
            for (int i = 0; i < attrAmount; i++){
                //添加属性
                View attrView = inflater.inflate(R.layout.product_detail_attr_view, containerViwe, false);
                // The TextViews are located by the "key" and "value" tags of the shared row
                // layout.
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
