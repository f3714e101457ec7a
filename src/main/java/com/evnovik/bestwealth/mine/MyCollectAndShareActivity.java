/*
 * Shows either a "collect" or a "share" set of list tabs in one container, chosen once from the
 * int extra "which": 6 gives three tabs (product, article, video), 7 gives two with the video tab
 * hidden, and any other value throws. A tab click goes from onClick to switchToPosition, which
 * updates the tab highlight and calls instantiateItem with a one-based index. That routes to
 * myCollectionList or myShareList, which create each fragment on first use and pass it to
 * addOrShowFragment. addOrShowFragment hides currentFragment before showing the next one, so
 * initview must set currentFragment before any tab switch can run.
 */
package com.evnovik.bestwealth.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.ui.BaseActivity;

public class MyCollectAndShareActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = MyCollectAndShareActivity.class.getName();

    /**
     * Copied from the intent in initview; instantiateItem treats 6 as collect mode and every other
     * value as share mode.
     */
    private int which;
    private MyCollectProductFragment myCollectProductFragment;
    private MyCollectArticleFragment myCollectArticleFragment;
    private MyCollectVideoFragment myCollectVideoFragment;
    private MyShareProductFragment myShareProductFragment;
    private MyShareArticleFragment myShareArticleFragment;
    /**
     * The fragment now visible in the container, which addOrShowFragment hides on the next switch;
     * initview sets it to the product fragment.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collect_activity);
        // getFragments() is checked for null before the loop walks over it.
        if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
            // Fragments restored into the container are dropped; initview adds a fresh product
            // fragment and tracks it.
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.getId() == R.id.container_View) {
                    restored.remove(fragment);
                }
            }
            // This removal is committed before initview commits its own add, and the transactions
            // run in commit order, so the container never holds the old and new product fragments
            // together.
            restored.commit();
        }
        initview();
    }

    /**
     * Takes a zero-based tab index (0 product, 1 article, 2 video) and sets the selected text and
     * visible underline for it. Any other value leaves the tabs unchanged, and the list methods
     * then ignore position + 1 through their default case.
     */
    public void switchToPosition(int position) {

        switch (position) {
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
        // Turns the zero-based tab into the one-based case numbers that the list methods use; for
        // example, the article tab gives 1, so instantiateItem(2) shows the article fragment.
        instantiateItem(position + 1);

    }

    /**
     * 切换Fragment控制
     *
     * @param currentFragment
     */
    private void addOrShowFragment(Fragment currentFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Clicking the tab that is already shown does nothing, and the transaction begun above is
        // never committed.
        if (this.currentFragment == currentFragment) {
            return;
        }
        // On its first visit a fragment is added to the container. Later visits only show it
        // again, so it keeps the views and list it already loaded.
        if (!currentFragment.isAdded()) {
            transaction.hide(this.currentFragment).add(R.id.container_View, currentFragment).commit();
        } else {
            transaction.hide(this.currentFragment).show(currentFragment).commit();
        }
        this.currentFragment = currentFragment;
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
            default:
                break;
        }
    }

    /**
     * Reads the mode, wires the back button and the three tabs, adds the product fragment for that
     * mode as the starting page, and marks the product tab as selected.
     */
    private void initview() {
        this.findViewById(R.id.back).setOnClickListener(this);
        // Without the extra this is 0, which falls through to the exception below.
        this.which = getIntent().getIntExtra("which", 0);
        TextView mTitleText = (TextView) this.findViewById(R.id.title_content);
        this.findViewById(R.id.product_TextView).setOnClickListener(this);
        this.findViewById(R.id.article_TextView).setOnClickListener(this);
        this.findViewById(R.id.video_TextView).setOnClickListener(this);
        if (which == 6) {
            mTitleText.setText(R.string.my_collect);
            if (myCollectProductFragment == null) {
                myCollectProductFragment = new MyCollectProductFragment();
            }
            // The fragment is added and tracked only when it is not already in the manager.
            if (!myCollectProductFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(R.id.container_View, myCollectProductFragment).commit();
                currentFragment = myCollectProductFragment;
            }
        } else if (which == 7) {
            if (myShareProductFragment == null) {
                myShareProductFragment = new MyShareProductFragment();
            }
            if (!myShareProductFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(R.id.container_View, myShareProductFragment).commit();
                currentFragment = myShareProductFragment;

            }
            mTitleText.setText(R.string.my_share);
            // Share mode hides the video tab because myShareList has no case 3.
            this.findViewById(R.id.video_rlayout).setVisibility(View.GONE);
        } else {
            throw new IllegalArgumentException("your params is wrong!");
        }

        // This sets only the tab visuals for position 0, because the product fragment was already
        // added above.
        findViewById(R.id.product_TextView).setSelected(true);
        findViewById(R.id.article_TextView).setSelected(false);
        findViewById(R.id.video_TextView).setSelected(false);
        findViewById(R.id.productLine_View).setVisibility(View.VISIBLE);
        findViewById(R.id.articleLine_View).setVisibility(View.INVISIBLE);
        findViewById(R.id.videoLine_View).setVisibility(View.INVISIBLE);
    }

    /**
     * Here position is one-based (1 product, 2 article, 3 video).
     */
    public void instantiateItem(int position) {

        if (which == 6) {
            myCollectionList(position);
        } else {
            myShareList(position);
        }
    }

    /**
     * 我的收藏
     *
     * @param position
     */
    private void myCollectionList(int position) {
        // Each branch creates its fragment lazily, so a tab the user never opens never builds a
        // fragment or makes a request.
        switch (position) {
            case 1:
                if (myCollectProductFragment == null) {
                    myCollectProductFragment = new MyCollectProductFragment();
                }
                addOrShowFragment(myCollectProductFragment);
                break;
            case 2:
                if (myCollectArticleFragment == null) {
                    myCollectArticleFragment = new MyCollectArticleFragment();
                }

                addOrShowFragment(myCollectArticleFragment);
                break;
            case 3:
                if (myCollectVideoFragment == null) {
                    myCollectVideoFragment = new MyCollectVideoFragment();
                }
                addOrShowFragment(myCollectVideoFragment);
                break;
            default:
                break;
        }
    }

    /**
     * 我的分享
     *
     * @param position
     */
    private void myShareList(int position) {
        // Only product (1) and article (2) exist in share mode; a 3 reaches default and changes
        // nothing.
        switch (position) {
            case 1:
                if (myShareProductFragment == null) {
                    myShareProductFragment = new MyShareProductFragment();
                }
                addOrShowFragment(myShareProductFragment);
                break;
            case 2:
                if (myShareArticleFragment == null) {
                    myShareArticleFragment = new MyShareArticleFragment();
                }
                addOrShowFragment(myShareArticleFragment);
                break;
            default:
                break;
        }
    }
}
