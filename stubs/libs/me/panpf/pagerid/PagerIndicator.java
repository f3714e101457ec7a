// Stand-in for pager-indicator (me.panpf.pagerid), written from this app's callers.
package me.panpf.pagerid;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal tab strip. Its one child is the tab row: the caller's layout puts a LinearLayout
 * here and fills it with one view per page. Bound to a ViewPager, a tapped tab selects its page
 * and the tab of the current page is selected (setSelected) and scrolled into view. A row left
 * empty gets one TextView per page showing the adapter's page title.
 */
public class PagerIndicator extends HorizontalScrollView {

    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            markTab(position);
        }
    };

    /** Tabs the caller adds to the row later (a reload) get the tap handler too. */
    private final ViewGroup.OnHierarchyChangeListener rowListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (viewPager != null) {
                bindTabs();
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    };

    public PagerIndicator(Context context) {
        super(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);

        ViewGroup row = getTabRow();
        PagerAdapter adapter = viewPager.getAdapter();
        if (row.getChildCount() == 0 && adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                TextView tab = new TextView(getContext());
                tab.setId(R.id.text);
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(30, 20, 30, 20);
                tab.setText(adapter.getPageTitle(i));
                row.addView(tab);
            }
        }
        row.setOnHierarchyChangeListener(rowListener);
        bindTabs();
    }

    private ViewGroup getTabRow() {
        if (getChildCount() == 0) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            addView(row);
        }
        return (ViewGroup) getChildAt(0);
    }

    private void bindTabs() {
        ViewGroup row = getTabRow();
        for (int i = 0; i < row.getChildCount(); i++) {
            final int position = i;
            row.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        markTab(viewPager.getCurrentItem());
    }

    private void markTab(int position) {
        ViewGroup row = getTabRow();
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setSelected(i == position);
        }
        final View tab = row.getChildAt(position);
        if (tab != null) {
            // After layout, so a tab just added has its position.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
