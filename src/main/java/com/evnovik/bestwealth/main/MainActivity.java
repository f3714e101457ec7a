/*
 * Main screen with three tabs (home, strategy, mine) held as fragments in tab_content. One tab is
 * shown and the others are hidden. On create and on each new intent, the Type extra decides what
 * happens: 1000 closes the activity, 500 opens the mine tab, and any other value opens home. A
 * check chain then runs. A user who is not logged in is sent to login. A user whose qualified flag
 * is 0 sees the investor dialog, whose confirmation posts the flag and calls nextStep. nextStep
 * goes to risk evaluation or certification, or forwards the intent's destination_activity as a
 * broadcast that showTipsReceiver turns into a started activity.
 */
package com.evnovik.bestwealth.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.home.HomeMainFragment;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.mine.MineFragment;
import com.evnovik.bestwealth.model.BasicModel;
import com.evnovik.bestwealth.model.RefreshUi;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.strategy.StrategyHomeFragment;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.OnDialogClickListener;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,OnDialogClickListener,HomeMainFragment.Callbacks {

    /**
     * Extra key for a JSON string, passed on to login and read by handleOutJson.
     */
    private static final String INTENT_EXTRA_PARAM_OUT_JSON = "Out_Json";

    private static final String INTENT_EXTRA_PARAM_TYPE = "Type";

    public static final String TAG_TABHOST_HOME = "Tab_Main_Home";

    public static final String TAG_TABHOST_STRATEGY = "Tab_Main_Strategy";

    public static final String TAG_TABHOST_MINE = "Tab_Main_Mine";
    /**
     * Request code used when the risk evaluation screen is started in navigatorRiskEvaluating.
     */
    public static final int REQUEST_CODE_CLIENT_EVALUATING = 600;
    public static final String TAG = LogUtils.makeLogTag(MainActivity.class);
    /**
     * Also used as the fragment tag of the investor dialog in checkInvestorAndEvaluating.
     */
    public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
    /**
     * Queue tag for the request made in postSaveIsQualified.
     */
    public static final String TAG_REQUEST_CANCEL_2 = TAG + "$2";
    /**
     * The intent that started or was last delivered to this activity. handleIntent sets it to null
     * after forwarding its extras, so they take effect once.
     */
    private Intent mIntent;

    /**
     * Read from the Type extra, with a default of 0 in onCreate and -1 in onNewIntent. Only 1000
     * and 500 change behaviour.
     */
    private int type;


    public static final String TAG_DIALOG_INVESTOR = "investor";

    /**
     * Both shorter overloads pass type 0, so onEnterMain opens the home tab.
     */
    public static Intent getCallingIntent(Context context) {
        return getCallingIntent(context, 0, null);
    }

    public static Intent getCallingIntent(Context context, String outJson) {
        return getCallingIntent(context, 0, outJson);
    }

    public static Intent getCallingIntent(Context context, int type, String outJson) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM_TYPE, type);
        intent.putExtra(INTENT_EXTRA_PARAM_OUT_JSON, outJson);
        return intent;
    }

    private TextView radioHome;
    private TextView radioStrategy;
    private TextView radioMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter showTips = new IntentFilter("com.evnovik.bestwealth.back_showtips");
        // Registration comes before the type check, so even when type 1000 finishes at once,
        // onDestroy has a receiver to unregister.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(showTipsReceiver, showTips, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 33 there is no such flag: a signature permission keeps other apps'
            // broadcasts out, so they cannot have this receiver start any of the app's screens.
            registerReceiver(showTipsReceiver, showTips, getPackageName() + ".permission.SHOW_TIPS", null);
        }

        mIntent = getIntent();
        if (mIntent != null) {
            type = getIntent().getIntExtra(INTENT_EXTRA_PARAM_TYPE, 0);
            // Type 1000 finishes before setContentView, so the tab views are never bound, and
            // returning here keeps the later steps from using them.
            if (type == 1000) {
                finish();
                return;
            }
        }

        setContentView(R.layout.main_activity);

        // The order matters: init binds the tab views that onPageSelected needs, onEnterMain picks
        // the first tab, and the check chain may then switch to the mine tab.
        saveUserId();
        init();
        onEnterMain(false);
        checkInvestorAndEvaluating();

    }
    @Override
    public void onHomeMainReInit() {
        // Rebuilds the home fragment from HomeMainFragment's static mLastMd5Token and mNavList.
        // commitNowAllowingStateLoss removes the old fragment synchronously, so the tag is free
        // before the new one is added.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment home = findFragmentByTag(TAG_TABHOST_HOME);
        if (home != null) {
            transaction.remove(home);
            transaction.commitNowAllowingStateLoss();
            // a committed transaction can't be reused
            transaction = fragmentManager.beginTransaction();
        }
        home= HomeMainFragment.newInstance(HomeMainFragment.mLastMd5Token, HomeMainFragment.mNavList);
        transaction.add(R.id.tab_content, home, TAG_TABHOST_HOME);
        transaction.commitNowAllowingStateLoss();
    }
    /**
     * @explain 缓存本地Id
     */
    private void saveUserId() {
        if (getUserEntity() != null) {
            // Stored as a string through "" concatenation. Nothing is written when there is no
            // user entity.
            PreferencesUtils.putString(this, "userId", "" + getUserId_2());
        }
    }

    /**
     * 初始化
     */
    private void init() {
        radioHome = (TextView) findViewById(R.id.tab_rb_a);
        radioStrategy = (TextView) findViewById(R.id.tab_rb_b);

        radioMine = (TextView) findViewById(R.id.tab_rb_e1);
        RelativeLayout e = (RelativeLayout) findViewById(R.id.tab_rb_e);
        e.setOnClickListener(this);

        radioHome.setOnClickListener(this);
        radioStrategy.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mIntent = intent;
        if (mIntent != null) {
            // An intent with no Type gives -1 here, so onEnterMain(true) shows home and replaces
            // any existing home fragment with a fresh one.
            type = mIntent.getIntExtra(INTENT_EXTRA_PARAM_TYPE, -1);
            if (type == 1000) {
                finish();
                return;
            }
        }

        onEnterMain(true);
        checkInvestorAndEvaluating();
    }

    /**
     * Updates the selected state of the tab labels, then reuses the fragment found by tag or
     * creates it. Only the home fragment is rebuilt when backToRoot is true.
     */
    private void onPageSelected(int position, boolean backToRoot) {
        switch (position) {
            case 0:// 主页
                radioStrategy.setSelected(false);
                radioMine.setSelected(false);
                radioHome.setSelected(true);

                Fragment home = findFragmentByTag(TAG_TABHOST_HOME);
                if (home == null) {
                    home = HomeMainFragment.newInstance(null, null);
                } else if (backToRoot) {
                    // The removal commits synchronously, so the new fragment is not yet added and
                    // addOrShowFragment adds it under the freed tag.
                    getSupportFragmentManager().beginTransaction().remove(home).commitNowAllowingStateLoss();

                    home = HomeMainFragment.newInstance(null, null);
                }
                addOrShowFragment(home, TAG_TABHOST_HOME);
                break;
            case 1:// 策略选股
                radioStrategy.setSelected(true);
                radioMine.setSelected(false);
                radioHome.setSelected(false);

                Fragment strategy = findFragmentByTag(TAG_TABHOST_STRATEGY);
                if (strategy == null) {
                    strategy = StrategyHomeFragment.newInstance();
                }
                addOrShowFragment(strategy, TAG_TABHOST_STRATEGY);
                break;
            case 2:// 我的
                radioStrategy.setSelected(false);
                radioMine.setSelected(true);
                radioHome.setSelected(false);

                Fragment mine = findFragmentByTag(TAG_TABHOST_MINE);
                if (mine == null) {
                    mine = MineFragment.newInstance();
                }
                addOrShowFragment(mine, TAG_TABHOST_MINE);
                break;
            default:
                break;
        }
    }

    public Fragment findFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The other two tab fragments, where they exist, are hidden in the same transaction that adds
     * or shows the chosen one. This commit is asynchronous, unlike the commitNow calls used
     * elsewhere.
     */
    private void addOrShowFragment(Fragment openFragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (openFragment instanceof HomeMainFragment) {
            hideTabStrategy(fragmentManager, transaction);
            hideTabMine(fragmentManager, transaction);
        } else if (openFragment instanceof StrategyHomeFragment) {
            hideTabHome(fragmentManager, transaction);
            hideTabMine(fragmentManager, transaction);
        } else if (openFragment instanceof MineFragment) {
            hideTabHome(fragmentManager, transaction);
            hideTabStrategy(fragmentManager, transaction);
        }
        if (!openFragment.isAdded()) {
            transaction.add(R.id.tab_content, openFragment, tag).commit();
        } else {
            transaction.show(openFragment).commit();
        }
    }

    public void hideTabHome(FragmentManager fragmentManager, FragmentTransaction transaction) {
        Fragment tabHome = fragmentManager.findFragmentByTag(TAG_TABHOST_HOME);
        if (tabHome != null) {
            transaction.hide(tabHome);
        }
    }

    public void hideTabStrategy(FragmentManager fragmentManager, FragmentTransaction transaction) {
        Fragment tabAssets = fragmentManager.findFragmentByTag(TAG_TABHOST_STRATEGY);
        if (tabAssets != null) {
            transaction.hide(tabAssets);
        }
    }

    public void hideTabMine(FragmentManager fragmentManager, FragmentTransaction transaction) {
        Fragment tabMine = fragmentManager.findFragmentByTag(TAG_TABHOST_MINE);
        if (tabMine != null) {
            transaction.hide(tabMine);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_rb_a:// 主页
                onPageSelected(0, false);
                break;
            case R.id.tab_rb_b:// 策略选股
                onPageSelected(1, false);
                break;
            case R.id.tab_rb_e:// 我的
                // The mine tab needs a login: its label is deselected and LoginActivity starts
                // with Type 500, the same value that onEnterMain maps to the mine tab.
                if (needToLogin()) {
                    radioMine.setSelected(false);

                    Intent intent = new Intent();
                    intent.putExtra(INTENT_EXTRA_PARAM_TYPE, 500);
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    onPageSelected(2, false);
                }
                break;
        }
    }


    public void onEnterMain(boolean backToRoot) {
        // For example, type 500 opens the mine tab and posts RefreshUi, while 0 or -1 opens home
        // with the given backToRoot.
        if (type == 500) {
            switchMineTab();
        } else {
            onPageSelected(0, backToRoot);
        }
    }

    public void switchMineTab() {
        onPageSelected(2, false);

        // Posted after the tab is shown, so subscribers on the default EventBus refresh with the
        // mine tab already added.
        EventBus.getDefault().post(new RefreshUi(true));
    }

    /**
     * Nothing is sent without extras or without destination_activity. A missing isLogin is sent as
     * false. showTipsReceiver opens the destination.
     */
    public void sendYmengBroadcast(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String destinationActivity = bundle.getString("destination_activity");
        boolean isLogin = bundle.getBoolean("isLogin");

        if (destinationActivity != null) {
            // The action matches the filter registered in onCreate, so showTipsReceiver receives
            // this broadcast.
            Intent intent1 = new Intent("com.evnovik.bestwealth.back_showtips");
            intent1.putExtra("destination_activity", destinationActivity);
            intent1.putExtra("isLogin", isLogin);
            sendBroadcast(intent1);
        }
    }

    /**
     * Opens the screen that sendYmengBroadcast names.
     */
    private BroadcastReceiver showTipsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null or empty name starts nothing. Otherwise the name is resolved as a class
            // inside this app's package through setClassName(MainActivity.this, ...).
            String destinationActivity = intent.getStringExtra("destination_activity");
            if (!StringUtil.isEmpty(destinationActivity)) {
                Intent destination = new Intent();
                destination.setClassName(MainActivity.this, destinationActivity);
                startActivity(destination);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, which also runs when type 1000 closes the
        // activity early.
        unregisterReceiver(showTipsReceiver);
    }

    public void handleOutJson(Intent intent) {
        String outJson = intent.getStringExtra(INTENT_EXTRA_PARAM_OUT_JSON);

        if (StringUtil.isEmpty(outJson)) {
            return;
        }
    }


    /**
     * Open qualified investor identification dialog
     * @param tag
     */
    public void showInvestorDialog(String tag) {
        // Any fragment already under the tag is removed, and the back stack entry is added in the
        // same transaction that DialogFragment.show commits.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        DialogFragment dialogFragment;
        dialogFragment = QualifiedInvestorDialogFragment.newInstance();

        dialogFragment.show(ft, tag);
    }

    public void dismissInvestorDialog(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        // A DialogFragment found under the tag is dismissed through its own dismiss().
        if (prev != null) {
            ft.remove(prev);
            if (prev instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) prev;
                dialogFragment.dismiss();
            }
        }
        ft.addToBackStack(null);

    }
    public class StateResponse implements Response.Listener<BasicModel.Result>
    {
        @Override
        public void onResponse(BasicModel.Result result)
        {
            try
            {
                // A flag of 1 sets the local qualified value to 1, so the next
                // checkInvestorAndEvaluating skips the dialog. Any other flag, or a null in the
                // chain (caught below), leaves it unchanged.
                if(result.getDataBody().getFlag()==1)
                {
                    UserEntity.getEntity().setIsQualified(1);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public class StateError implements Response.ErrorListener
    {
        @Override
        public void onErrorResponse(VolleyError volleyError)
        {
        }
    }
    @Override
    public void doLeftViewClick(String tag, String extra) {

    }

    /**
     * Called by QualifiedInvestorDialogFragment after the box is checked and OK is pressed.
     * nextStep runs without waiting for the post, so the local qualified value may still be 0 at
     * that point.
     */
    @Override
    public void doRightViewClick(String tag, String extra) {
        //网络请求 设置已确认为合格投资者
        postSaveIsQualified();

        nextStep();
    }


    /**
     * Example: a logged-in user with isQualified 0 is moved to the mine tab, and any earlier
     * dialog under TAG_REQUEST_CANCEL_1 is dismissed before a new one is shown. nextStep then
     * waits for the confirmation. A user who is not logged in goes to login with code 300 and the
     * Out_Json extra.
     */
    public void checkInvestorAndEvaluating(){
        if (!needToLogin()) {
            if(UserEntity.getEntity().getIsQualified() == 0){
                switchMineTab();
                dismissInvestorDialog(TAG_REQUEST_CANCEL_1);
                showInvestorDialog(TAG_REQUEST_CANCEL_1);
            }else {
                dismissInvestorDialog(TAG_REQUEST_CANCEL_1);
                nextStep();
            }

        }else {
            mNavigator.navigateLogin(this, 300, getIntent().getStringExtra(INTENT_EXTRA_PARAM_OUT_JSON));
        }
    }
    /**
     * Example: riskID 0 goes to risk evaluation. riskID 2 with real-name status "0" goes to
     * certification with mIntent. riskID 2 with any other status runs handleIntent.
     */
    public void nextStep()
    {
        if (!needToLogin()) {
            if (UserEntity.getEntity().getRiskID() > 0) {
                if ("0".equals(getUserEntity().getRealNameStatus())) {
                    mNavigator.navigateCertificationActivity(this, true, mIntent);
                } else {
                    // 跳转指定界面
                    handleIntent();
                }
            } else {
                navigatorRiskEvaluating();
            }
        } else {
            mNavigator.navigateLogin(this, 300, getIntent().getStringExtra(INTENT_EXTRA_PARAM_OUT_JSON));
        }
    }

    public void handleIntent() {
        // mIntent is set to null after forwarding, so a later nextStep call does not open the same
        // destination again.
        if (mIntent == null) {
            return;
        }

        // 跳转指定界面
        sendYmengBroadcast(mIntent);
        // 处理业务
        handleOutJson(mIntent);

        mIntent = null;
    }

    public void navigatorRiskEvaluating() {
        // Passes mIntent and REQUEST_CODE_CLIENT_EVALUATING along with the user id and the
        // questionnaire path.
        mNavigator.navigateEvaluatingContainerActivity(this, getString(R.string.risk_evaluating), "/m_style/static/memberRiskQuestionnaireAPP.html", getUserId_2(), false, true, mIntent, REQUEST_CODE_CLIENT_EVALUATING);
    }

    /**
     * 用户确认了其是合格投资者
     */
    public void postSaveIsQualified() {
        StateResponse response = new StateResponse();
        MainActivity.StateError error = new MainActivity.StateError();

        // Uses myProjectApi rather than a field of this class. The response goes to StateResponse,
        // and StateError takes no action.
        MyProjectApi.PostEntity entity = myProjectApi.postSaveIsQualified(getUserId_2());

        GsonRequest<BasicModel.Result> request = new GsonRequest<BasicModel.Result>(Request.Method.POST, entity.getUrl(), entity.getParam(), BasicModel.Result.class, response, error);

        myProjectApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_2);
    }

    public static Intent getCallingIntent(Intent intent) {
        return intent;
    }

}
