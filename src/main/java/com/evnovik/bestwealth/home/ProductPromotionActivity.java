/*
 * Only runs the base activity's onCreate; it sets no layout and loads nothing of its own.
 */
package com.evnovik.bestwealth.home;

import android.os.Bundle;

import com.evnovik.bestwealth.ui.BaseActivity;

/**
 * 产品推介
 */
public class ProductPromotionActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
