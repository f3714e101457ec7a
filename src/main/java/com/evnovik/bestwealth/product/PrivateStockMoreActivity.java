/*
 * Shows a product's extra information: manager, a list of name/value attributes, provider and
 * investment ideas. getCallingIntent packs these into intent extras, onCreate reads them back
 * under the same keys, and bindView fills the layout. A missing manager or provider hides that
 * whole section.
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
import com.evnovik.bestwealth.model.ProductFundManagerModel;
import com.evnovik.bestwealth.model.ProviderModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.ImageLoader;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;

import java.util.ArrayList;

public class PrivateStockMoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The extras keys are shared by getCallingIntent and onCreate, so changing one key means
     * changing both uses. The provider travels under "Team".
     */
    private static final String INTENT_EXTRA_PARAM_LIST = "List";
    private static final String INTENT_EXTRA_PARAM_MANAGER = "Manager";
    private static final String INTENT_EXTRA_PARAM_TEAM = "Team";
    private static final String INTENT_EXTRA_PARAM_IDEA = "Idea";
    private ArrayList<ProductAttrEntity> mList;
    private ProductFundManagerModel mManager;
    private ProviderModel mProvider;
    private String investmentIdeas;

    /**
     * The list, manager and provider go in as parcelables and the ideas as a string; onCreate
     * reads each back with the matching getter.
     */
    public static Intent getCallingIntent(Context context, ArrayList<ProductAttrEntity> list,
                                          ProductFundManagerModel manager,
                                          ProviderModel provider,
                                          String investmentIdeas) {
        Intent intent = new Intent(context, PrivateStockMoreActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM_LIST, list);
        intent.putExtra(INTENT_EXTRA_PARAM_MANAGER, manager);
        intent.putExtra(INTENT_EXTRA_PARAM_TEAM, provider);
        intent.putExtra(INTENT_EXTRA_PARAM_IDEA, investmentIdeas);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_equity_more_activity);
        TextView tv = (TextView) findViewById(R.id.title_content);
        tv.setText(R.string.more_information);
        findViewById(R.id.back).setOnClickListener(this);
        Intent intent = getIntent();
        // Any extra that is absent reads back as null. bindView checks the manager, provider and
        // list for null before use.
        mManager = intent.getParcelableExtra(INTENT_EXTRA_PARAM_MANAGER);
        mList = intent.getParcelableArrayListExtra(INTENT_EXTRA_PARAM_LIST);
        mProvider = intent.getParcelableExtra(INTENT_EXTRA_PARAM_TEAM);
        investmentIdeas = intent.getStringExtra(INTENT_EXTRA_PARAM_IDEA);
        bindView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is sent to analytics on every resume, not only on first creation.
        AnalyticsHelper.sendScreenView("https://www.app.example/other");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Fills the three sections in order. Each image path that is not already a URL is prefixed
     * with the stored resource base URL before loading.
     */
    public void bindView() {
        TextView textView;
        if (mManager != null) {
            ImageView imageView = (ImageView) findViewById(R.id.portrait_ImageView);
            ImageLoader loader = new ImageLoader(this);
            // A full URL is loaded as is; anything else is treated as a path relative to the
            // resource base URL.
            if (StringUtil.isUrl(mManager.getAvatars())) {
                loader.loadImage(mManager.getAvatars(), imageView);
            } else {
                loader.loadImage(PreferencesUtils.getResUrl(this) + mManager.getAvatars(), imageView);
            }
            textView = (TextView) findViewById(R.id.name_TextView);
            textView.setText(getString(R.string.var_fund_name, mManager.getName()));
            textView = (TextView) findViewById(R.id.introduce_TextView);
            textView.setText(mManager.getResume());
        } else {
            // GONE removes the manager section from layout entirely, so no empty space remains.
            findViewById(R.id.manager_View).setVisibility(View.GONE);
        }
        if (mList != null && mList.size() > 0) {
            LinearLayout propertyView = (LinearLayout) findViewById(R.id.container_View);
            LayoutInflater inflater = getLayoutInflater();
            int size = mList.size();
            View view;
            TextView keyView, valueView;
            for (int i = 0; i < size; i++) {
                view = inflater.inflate(R.layout.product_detail_attr_view, propertyView, false);
                keyView = (TextView) view.findViewWithTag("key");
                valueView = (TextView) view.findViewWithTag("value");
                keyView.setText(mList.get(i).getName());
                valueView.setText(mList.get(i).getValue());
                propertyView.addView(view);
                // Separators go only between rows, so three attributes give two lines.
                if (i < size - 1) {
                    propertyView.addView(inflater.inflate(R.layout.view_horizontal_line, propertyView, false));
                }
            }
        }
        // Same as the manager section: an image, short name and description, with the section gone
        // when the provider is null.
        if (mProvider != null) {
            ImageView imageView = (ImageView) findViewById(R.id.teamPortrait_ImageView);
            ImageLoader loader = new ImageLoader(this);
            if (StringUtil.isUrl(mProvider.getLogo())) {
                loader.loadImage(mProvider.getLogo(), imageView);
            } else {
                loader.loadImage(PreferencesUtils.getResUrl(this) + mProvider.getLogo(), imageView);
            }
            textView = (TextView) findViewById(R.id.teamName_TextView);
            textView.setText(mProvider.getShortName());
            textView = (TextView) findViewById(R.id.teamIntroduce_TextView);
            textView.setText(mProvider.getDiscription());
        } else {
            findViewById(R.id.team_View).setVisibility(View.GONE);
        }
        textView = (TextView) findViewById(R.id.idea_TextView);
        // The ideas text is set unconditionally; a null string from the intent shows as empty
        // text.
        textView.setText(investmentIdeas);
    }
}
