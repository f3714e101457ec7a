/*
 * Intro screen that pages through PrologueFragment pages in a ViewPager and forwards the json
 * string it was started with to every page.
 */
package com.evnovik.bestwealth.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.ui.BaseActivity;

public class PrologueActivity extends BaseActivity {

    /**
     * The same key is written in getCallingIntent and read in onCreate.
     */
    private static final String INTENT_EXTRA_PARAM_OUT_JSON = "Out_Json";

    private MyPageAdapter mAdapter;

    private ViewPager mViewPager;

    private String mOutJson;

    public static Intent getCallingIntent(Context context, String json) {
        Intent intent = new Intent(context, PrologueActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM_OUT_JSON, json);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prologue_activity);

        Intent intent = getIntent();
        if(intent != null){
            // Null when the caller passed no json string.
            mOutJson = intent.getStringExtra(INTENT_EXTRA_PARAM_OUT_JSON);
        }

        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        mAdapter = new MyPageAdapter();
        mViewPager.setAdapter(mAdapter);
    }

    private class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter() {
            // Fragments are kept in the activity's support fragment manager, and getItem is called
            // only for pages not yet created.
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return PrologueFragment.newInstance(position, mOutJson);
        }

        @Override
        public int getCount() {
            // Fixed at 3, matching positions 0 to 2 that PrologueFragment handles.
            return 3;
        }
    }
}
