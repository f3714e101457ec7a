/*
 * Shows the user's collections under three tabs (product, article, video) that share one fragment.
 * A tab click highlights its label and underline, stores the matching collection type in index and
 * asks the fragment to refresh. At startup initTab attaches the fragment and highlights the
 * product tab. Back finishes the activity.
 */
package com.evnovik.bestwealth.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.LogUtils;

/**
 * @Description: 我的收藏
 */

public class MyCollectActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = LogUtils.makeLogTag(MyCollectActivity.class);
    /**
     * Collection type of the current tab: 1 product, 2 article, 3 video, following the mapping in
     * switchToPosition. It starts at 1 to match the product tab shown first.
     */
    protected int index = 1;

    private MyCollectFragment myCollectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collect_activity);
        setListener();
        initTab();
    }

    /**
     * Each case selects one label and makes only its underline visible, using INVISIBLE rather
     * than GONE so the layout keeps its size. An index outside 0–2 leaves the tabs unchanged but
     * still calls instantiateItem with index + 1, so tab 2 becomes type 3.
     */
    public void switchToPosition(int index) {
        switch (index) {
            case 0:
                findViewById(R.id.product_TextView).setSelected(true);
                findViewById(R.id.article_TextView).setSelected(false);
                findViewById(R.id.video_TextView).setSelected(false);
                findViewById(R.id.productLine_View).setVisibility(View.VISIBLE);
                findViewById(R.id.articleLine_View).setVisibility(View.INVISIBLE);
                findViewById(R.id.videoLine_View).setVisibility(View.INVISIBLE);
                break;
            case 1:
                findViewById(R.id.product_TextView).setSelected(false);
                findViewById(R.id.article_TextView).setSelected(true);
                findViewById(R.id.video_TextView).setSelected(false);
                findViewById(R.id.productLine_View).setVisibility(View.INVISIBLE);
                findViewById(R.id.articleLine_View).setVisibility(View.VISIBLE);
                findViewById(R.id.videoLine_View).setVisibility(View.INVISIBLE);
                break;
            case 2:
                findViewById(R.id.product_TextView).setSelected(false);
                findViewById(R.id.article_TextView).setSelected(false);
                findViewById(R.id.video_TextView).setSelected(true);
                findViewById(R.id.productLine_View).setVisibility(View.INVISIBLE);
                findViewById(R.id.articleLine_View).setVisibility(View.INVISIBLE);
                findViewById(R.id.videoLine_View).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        instantiateItem(index + 1);//tab 0-2 maps to collection type 1-3
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.product_TextView:
                switchToPosition(0);
                break;
            case R.id.article_TextView:
                switchToPosition(1);
                break;
            case R.id.video_TextView:
                switchToPosition(2);
                break;
        }
    }

    private void setListener() {
        ((TextView) findViewById(R.id.title_content)).setText(R.string.my_collect);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.product_TextView).setOnClickListener(this);
        findViewById(R.id.article_TextView).setOnClickListener(this);
        findViewById(R.id.video_TextView).setOnClickListener(this);
    }

    private void initTab() {
        // The first lookup reuses a fragment the fragment manager already placed in the container,
        // for example after the activity is recreated. A new fragment is created only when none is
        // found, and the isAdded check keeps it from being added twice.
        if (myCollectFragment == null) {
            myCollectFragment = (MyCollectFragment) getSupportFragmentManager().findFragmentById(R.id.container_View);
        }
        if (myCollectFragment == null) {
            myCollectFragment = new MyCollectFragment();
        }
        if (!myCollectFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.container_View, myCollectFragment).commit();
        }
        findViewById(R.id.product_TextView).setSelected(true);
        findViewById(R.id.article_TextView).setSelected(false);
        findViewById(R.id.video_TextView).setSelected(false);
        findViewById(R.id.productLine_View).setVisibility(View.VISIBLE);
        findViewById(R.id.articleLine_View).setVisibility(View.INVISIBLE);
        findViewById(R.id.videoLine_View).setVisibility(View.INVISIBLE);
    }

    /**
     * 更新UI
     */
    public void instantiateItem(int position) {
        index = position;
        if (myCollectFragment == null) {
            myCollectFragment = new MyCollectFragment();
        } else {
            myCollectFragment.refreshUi();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenView("https://www.app-site.example/other");
    }
}
