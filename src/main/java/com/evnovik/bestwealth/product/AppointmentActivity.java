/*
 * Lets a signed-in user book a sub-product of one product. onCreate reads the product id,
 * sub-products, template name, increment step, product name and planners from the launching
 * Intent, then bindItemView builds the term chips and preselects a planner. The user's choices are
 * kept as view state: the selected chip's tag is an index into mSubList, and the planner field's
 * tag holds the chosen FinancialPlannerModel. postAppointment checks the name, planner and amount
 * against the chosen sub-product, then posts a save-order request. The reply either opens the
 * success screen or shows a failure message, and onDestroy cancels the request and closes the
 * loading dialog and popup.
 */
package com.evnovik.bestwealth.product;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.model.BasicModel;
import com.evnovik.bestwealth.model.FinancialPlannerModel;
import com.evnovik.bestwealth.model.SubProductModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.SimpleDialogFragment;
import com.evnovik.bestwealth.ui.widget.FlowLayout;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.DensityUtil;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.NumberUtil;
import com.evnovik.bestwealth.util.PatternUtil;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.SystemUtil;
import com.evnovik.bestwealth.util.TimeUtil;
import com.evnovik.bestwealth.util.UesrSettingUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 产品预约Activity
 */
public class AppointmentActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener, SimpleDialogFragment.OnDialogClickListener
{
    public static final String TAG = LogUtils.makeLogTag(AppointmentActivity.class);

    /**
     * Tag passed with the save-order request when it is added to the request queue.
     */
    public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
    /**
     * Tag for the confirmation dialog that offers to call the selected planner.
     */
    public static final String TAG_DIALOG_CALL = TAG + "$call";

    private static final String INTENT_EXTRA_PARAM_SUB_LIST = "List";
    private static final String INTENT_EXTRA_PARAM_INCREMENTAL_SHARE = "Incremental_Share";
    private static final String INTENT_EXTRA_PARAM_PRODUCT_ID = "Product_ID";
    private static final String INTENT_EXTRA_PARAM_PRODUCT = "Product_Name";
    private static final String INTENT_EXTRA_PARAM_TEMPLATE_NAME = "Template_Name";
    private static final String INTENT_EXTRA_PARAM_FINANS = "Finans";

    /**
     * Holds 0 when the Intent lacks the extra, since getLongExtra falls back to 0.
     */
    private long mProductId;
    private String mName;
    /**
     * Amount text as typed, in units of ten thousand; postAppointment sends this string rather
     * than the scaled value and passes it on to the success screen.
     */
    private String mAmount;
    /**
     * Step size above the beginning share, compared with the typed amount after it is multiplied
     * by 10000; when empty or zero, the step check is skipped.
     */
    private String mIncrementalShare;
    private String mTemplateName;
    private List<FinancialPlannerModel> mFinancialPlannerList;
    private String mProductName;
    /**
     * Currently selected term chip, or null when mSubList is null or empty; its Integer tag
     * indexes mSubList.
     */
    private View mSubProductView = null;
    private ArrayList<SubProductModel> mSubList;
    private MyProjectApi mApi;
    private EditText mNameEditText;
    private View mAccountantContainerView;
    /**
     * Created anew each time the planner dropdown opens; null until it is first opened.
     */
    private DropDownPopupWindow mFinancialPlannerMenu;
    private EditText mAmountEditText;
    private TextView mFinancialPlannerEditText;
    private FlowLayout mTermView;
    /**
     * Kept so onDestroy can cancel the save-order request if it is still pending.
     */
    private GsonRequest<BasicModel.Result> mSaveOrderRequest;

    /**
     * Builds the Intent that onCreate expects; subList and finans travel as parcelable lists and
     * may be null, which bindItemView handles.
     */
    public static Intent getCallingIntent(Context context, long id, ArrayList<SubProductModel> subList, String templateName, String incrementalShare, String product, ArrayList<FinancialPlannerModel> finans)
    {
        Intent intent = new Intent(context, AppointmentActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM_PRODUCT_ID, id);
        intent.putParcelableArrayListExtra(INTENT_EXTRA_PARAM_SUB_LIST, subList);
        intent.putExtra(INTENT_EXTRA_PARAM_TEMPLATE_NAME, templateName);
        intent.putExtra(INTENT_EXTRA_PARAM_INCREMENTAL_SHARE, incrementalShare);
        intent.putExtra(INTENT_EXTRA_PARAM_PRODUCT, product);
        intent.putExtra(INTENT_EXTRA_PARAM_FINANS, finans);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= 19)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.appointment_activity);

        // Any layout change of the root view, such as a resize, dismisses the planner popup so it
        // is not left anchored at an old position.
        findViewById(R.id.root_View).addOnLayoutChangeListener(this);
        findViewById(R.id.top_View).setOnClickListener(this);
        findViewById(R.id.cancel_ImageView).setOnClickListener(this);
        Intent intent = getIntent();
        mProductId = intent.getLongExtra(INTENT_EXTRA_PARAM_PRODUCT_ID, 0);
        mSubList = intent.getParcelableArrayListExtra(INTENT_EXTRA_PARAM_SUB_LIST);
        mTemplateName = intent.getStringExtra(INTENT_EXTRA_PARAM_TEMPLATE_NAME);
        mIncrementalShare = intent.getStringExtra(INTENT_EXTRA_PARAM_INCREMENTAL_SHARE);
        mProductName = intent.getStringExtra(INTENT_EXTRA_PARAM_PRODUCT);
        mFinancialPlannerList = intent.getParcelableArrayListExtra(INTENT_EXTRA_PARAM_FINANS);

        // Defaults a missing name so the success screen always receives a non-null product name
        // and shows its product line.
        mProductName = mProductName == null ? "" : mProductName;

        mApi = MyProjectApi.getInstance(this);

        mNameEditText = (EditText) findViewById(R.id.name_EditText);

        mAccountantContainerView = findViewById(R.id.accountantContainer_View);
        mAccountantContainerView.setOnClickListener(this);
        findViewById(R.id.consult_TextView).setOnClickListener(this);
        mFinancialPlannerEditText = (TextView) findViewById(R.id.accountant_EditText);
        mTermView = (FlowLayout) findViewById(R.id.term_View);
        mAmountEditText = (EditText) findViewById(R.id.amount_EditText);
        findViewById(R.id.appointment_TextView).setOnClickListener(this);
        // bindItemView reads mSubList, mTemplateName, mFinancialPlannerList and the views found
        // above, so it runs last.
        bindItemView();
    }

    /**
     * Adds one selectable chip per sub-product to the term FlowLayout and shows or hides the term
     * row by template. It pre-fills the name from the signed-in user and preselects a planner: the
     * saved favourite if it is in the list, else the sole planner when there is exactly one.
     */
    public void bindItemView()
    {
        // A single LayoutParams instance is shared by every chip: no left or top margin, and 5dp
        // right and bottom gaps between wrapped chips.
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        int bottomDp = DensityUtil.dip2px(getApplicationContext(), 5);
        lp.leftMargin = 0;
        lp.rightMargin = bottomDp;
        lp.topMargin = 0;
        lp.bottomMargin = bottomDp;
        int hPadding = DensityUtil.dip2px(getApplicationContext(), 5);
        int vPadding = DensityUtil.dip2px(getApplicationContext(), 3);

        // The color state list and the selector background set below style each chip by its
        // selected state.
        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.color_appointment);
        boolean isFirst = false;
        if (mSubList != null && mSubList.size() > 0)
        {
            int listSize = mSubList.size();
            for (int i = 0; i < listSize; i++)
            {
                TextView textView = new TextView(getApplicationContext());
                textView.setPadding(hPadding, vPadding, hPadding, vPadding);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(csl);
                int term = mSubList.get(i).getDeadline();
                // A deadline of -1 shows the unset label instead of a month count.
                if (term == -1)
                {
                    textView.setText(getString(R.string.unset));
                }
                else
                {
                    textView.setText(getString(R.string.var_1_term_month, term + ""));
                }
                // The position tag is how termClick and postAppointment map a chip back to its
                // SubProductModel.
                textView.setTag(i);
                textView.setEnabled(true);
                // Only the first chip starts selected, so a non-empty list has a selection before
                // the user taps anything.
                if (!isFirst)
                {
                    textView.setSelected(true);
                    mSubProductView = textView;
                    isFirst = true;
                }
                textView.setOnClickListener(termClick);
                textView.setLayoutParams(lp);
                textView.setBackgroundResource(R.drawable.selector_appointment);
                mTermView.addView(textView);
            }
        }

        // 根据产品模板不同设置期限显示状态
        if ("gdsy".equals(mTemplateName))
        {
            findViewById(R.id.termContainer_View).setVisibility(View.VISIBLE);
        }
        else if ("smzq".equals(mTemplateName)
                || "smgq".equals(mTemplateName))
        {
            // These two templates hide the term row, but the first chip is still selected and its
            // sub-product is the one submitted.
            findViewById(R.id.termContainer_View).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.termContainer_View).setVisibility(View.VISIBLE);
        }
        
        mNameEditText.setEnabled(true);
        // A user with a stored name gets it filled in and locked; otherwise the field stays
        // editable.
        if (getUserEntity() != null && !StringUtil.isEmpty(getUserEntity().getName()))
        {
            mNameEditText.setText(getUserEntity().getName());
            mNameEditText.setEnabled(false);
        }
        if (mFinancialPlannerList != null)
        {
            // The favourite is stored per user id; if it is set but no longer in the list, nothing
            // is bound and the user must pick from the dropdown.
            String favFinancialPlannerId = UesrSettingUtil.getFavFinancialPlanner(this, getUserId_2());
            if (!StringUtil.isEmpty(favFinancialPlannerId))
            {
                for (FinancialPlannerModel p : mFinancialPlannerList)
                {
                    if (favFinancialPlannerId.equals(p.getMemberID()))
                    {
                        bindFinancialPlannerView(p);
                        break;
                    }
                }
                findViewById(R.id.arrow_ImageView).setVisibility(View.VISIBLE);
                mAccountantContainerView.setClickable(true);
            }
            else if (mFinancialPlannerList.size() == 1)
            {
                // With no favourite and exactly one planner, that planner is bound and the
                // dropdown is turned off by hiding the arrow and making the row unclickable.
                bindFinancialPlannerView(mFinancialPlannerList.get(0));
                findViewById(R.id.arrow_ImageView).setVisibility(View.GONE);
                mAccountantContainerView.setClickable(false);
            }
            else
            {
                findViewById(R.id.arrow_ImageView).setVisibility(View.VISIBLE);
                mAccountantContainerView.setClickable(true);
            }
        }
        else
        {
            findViewById(R.id.arrow_ImageView).setVisibility(View.VISIBLE);
            mAccountantContainerView.setClickable(true);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        dismissFinancialPlannerMenu();
    }

    /**
     * Moves the highlight from the previous chip to the tapped one, so one chip stays selected;
     * disabled chips are ignored.
     */
    public View.OnClickListener termClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View term)
        {
            if (!term.isEnabled())
            {
                return;
            }

            if (mSubProductView != null)
            {
                mSubProductView.setSelected(false);
            }
            term.setSelected(true);
            mSubProductView = term;
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();

        AnalyticsHelper.sendScreenView("https://www.app.example/other");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.top_View:
            finish();
            break;

        case R.id.cancel_ImageView:
            finish();
            break;

        case R.id.appointment_TextView:
            // The keyboard is hidden first; while a request is pending, further taps return here
            // and no duplicate order is sent.
            hideSoftInput(mNameEditText);
            if (isRequesting())
            {
                return;
            }
            postAppointment();
            break;

        case R.id.accountantContainer_View:
            // The dropdown opens only when needToLogin returns false.
            if (needToLogin())
            {
                return;
            }

            if ((mFinancialPlannerList == null) || (mFinancialPlannerList.size() == 0))
            {
                SimpleToast.showToastShort(this, R.string.no_financial_planner_tip);
                return;
            }

            try
            {
                // Tapping the row while the popup is open closes it instead of opening a second
                // one.
                if (isFinancialPlannerMenuShowing())
                {
                    dismissFinancialPlannerMenu();
                    break;
                }

                mFinancialPlannerMenu = new DropDownPopupWindow(this);
                FinancialPlannerAdapter adapter = new FinancialPlannerAdapter(this, mFinancialPlannerList);
                // Choosing a planner closes the popup, binds that planner and saves its member id
                // as this user's favourite for the next visit.
                adapter.setCallback(new FinancialPlannerAdapter.Callback()
                {
                    @Override
                    public void onItemClick(FinancialPlannerModel p)
                    {
                        dismissFinancialPlannerMenu();
                        bindFinancialPlannerView(p);
                        UesrSettingUtil.setFavFinancialPlanner(AppointmentActivity.this, getUserId_2(), p.getMemberID());
                    }
                });
                mFinancialPlannerMenu.setAdapter(adapter);
                // The popup takes the tapped row's width and is anchored to that row.
                mFinancialPlannerMenu.setWidth(v.getWidth());
                mFinancialPlannerMenu.setAnchorView(v);
                mFinancialPlannerMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mFinancialPlannerMenu.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;

        case R.id.consult_TextView:
            if ((mFinancialPlannerList == null) || (mFinancialPlannerList.size() == 0))
            {
                SimpleToast.showToastShort(this, R.string.no_financial_planner_tip);
                return;
            }

            // Calling needs a bound planner; the tag, not the displayed text, is the record of the
            // choice.
            if (mFinancialPlannerEditText.getTag() == null)
            {
                SimpleToast.showToastShort(this, R.string.select_a_financial_planner_tip);
                return;
            }
            FinancialPlannerModel p = (FinancialPlannerModel) mFinancialPlannerEditText.getTag();
            // The phone number, padded with spaces, is the dialog message and is also passed as
            // the last argument.
            showDialog(TAG_DIALOG_CALL, "        " + p.getMobilePhone() + "        ", getString(R.string.call), getString(R.string.cancel), p.getMobilePhone());
            break;

        default:
            break;
        }
    }

    /**
     * The tag set here is what the consult button, postAppointment and the success listener read
     * as the chosen planner.
     */
    public void bindFinancialPlannerView(FinancialPlannerModel p)
    {
        mFinancialPlannerEditText.setText(p.getMemberName());
        mFinancialPlannerEditText.setTag(p);
    }

    @Override
    public void finish()
    {
        super.finish();
        // 0 gives the screen being revealed no enter animation, while this screen leaves with
        // dialog_exit.
        overridePendingTransition(0, R.anim.dialog_exit);
    }
    
    /**
     * Builds the step error toast from the beginning share and the increment, each formatted by
     * NumberUtil.
     */
    public void showIncrementalErrorTip(String beginningShare)
    {
        String beginningShareStr = NumberUtil.formatYuanWithNo2Yiyuan(beginningShare);
        String incrementalShareStr = NumberUtil.formatYuanWithNo2Yiyuan(mIncrementalShare);
        SimpleToast.showToastLong(getApplicationContext(), getString(R.string.tip_appointment_8, beginningShareStr, incrementalShareStr));
    }

    /**
     * 提交预约
     */
    public void postAppointment()
    {
        // With no selected chip, which happens when mSubList is null or empty, the tap is dropped
        // without a message.
        if (mSubProductView == null || mSubProductView.getTag() == null)
        {
            return;
        }

        // The trimmed name must be non-empty, at most 50 characters and accepted by
        // PatternUtil.isPersonName; each failure shows its own toast.
        mName = mNameEditText.getText().toString().trim();
        if (StringUtil.isEmpty(mName))
        {
            SimpleToast.showToastShort(this, R.string.tip_appointment_3);
            return;
        }

        if (mName.length() > 50)
        {
            SimpleToast.showToastShort(this, R.string.tip_appointment_2);
            return;
        }

        if (!PatternUtil.isPersonName(mName))
        {
            SimpleToast.showToastShort(this, R.string.tip_appointment_1);
            return;
        }

        if (mFinancialPlannerEditText.getTag() == null)
        {
            SimpleToast.showToastShort(this, R.string.select_a_financial_planner_tip);
            return;
        }
        FinancialPlannerModel p = (FinancialPlannerModel) mFinancialPlannerEditText.getTag();

        mAmount = mAmountEditText.getText().toString().trim();
        if (StringUtil.isEmpty(mAmount))
        {
            SimpleToast.showToastShort(this, R.string.tip_appointment_4);
            return;
        }

        int pos = (Integer) mSubProductView.getTag();
        SubProductModel selectedSubProduct = mSubList.get(pos);
        BigDecimal amountBd;
        try
        {
            // Scales the amount from ten-thousands to compare with the share limits, so typing
            // "50" gives 500000; text such as "5a" throws NumberFormatException and shows the same
            // toast as an empty amount.
            amountBd = new BigDecimal(mAmount).multiply(new BigDecimal("10000"));
        }
        catch (NumberFormatException e)
        {
            SimpleToast.showToastShort(this, R.string.tip_appointment_4);
            return;
        }
        if (selectedSubProduct != null)
        {
            // An amount below the beginning share is rejected: with a beginning share of 1000000,
            // typing "50" (500000) fails.
            if (!StringUtil.isEmpty(selectedSubProduct.getBeginningShare())
                    && amountBd.compareTo(new BigDecimal(selectedSubProduct.getBeginningShare())) < 0)
            {
                SimpleToast.showToastShort(getApplicationContext(), R.string.tip_appointment_5);
                return;
            }
            if (!StringUtil.isEmpty(selectedSubProduct.getMaxTotalShare()))
            {
                BigDecimal maxTotal = new BigDecimal(selectedSubProduct.getMaxTotalShare());
                // A negative maximum means no cap; a zero or positive one limits the amount, so
                // with 2000000, typing "300" (3000000) is rejected.
                if (maxTotal.compareTo(BigDecimal.ZERO) >= 0 && amountBd.compareTo(maxTotal) > 0)
                {
                    SimpleToast.showToastShort(getApplicationContext(), R.string.tip_appointment_6);
                    return;
                }
            }

        }

        // The part above the beginning share must be a whole multiple of the increment. With
        // beginning 1000000 and increment 100000, typing "150" leaves 500000 with remainder 0 and
        // passes, while "105" leaves 50000 and shows the step tip.
        if (!StringUtil.isEmpty(mIncrementalShare))
        {
            BigDecimal incrementalShare = new BigDecimal(mIncrementalShare);
            if (incrementalShare.compareTo(BigDecimal.ZERO) != 0)
            {
                if (!StringUtil.isEmpty(selectedSubProduct.getBeginningShare()))
                {
                    amountBd = amountBd.subtract(new BigDecimal(selectedSubProduct.getBeginningShare()));
                }
                
                // Element 1 of divideAndRemainder is the remainder.
                if (amountBd.divideAndRemainder(incrementalShare)[1].compareTo(BigDecimal.ZERO) != 0)
                {
                    showIncrementalErrorTip(selectedSubProduct.getBeginningShare());
                    return;
                }
            }
        }

        // The flag is set before the request is queued so a second tap returns early; the response
        // listeners clear it.
        setIsRequesting(true);
        showLoading(TAG, R.string.appointmenting);
        Response.Listener<BasicModel.Result> listener = new AppointmentResponse();
        Response.ErrorListener errorListener = new AppointmentError();

        // The order carries the product id, the chosen sub-product's id and deadline, the user id,
        // the planner's member id and the raw amount string. It also carries a source label made
        // of "Android" plus today's date formatted by TimeUtil.date2YRN.
        MyProjectApi.PostEntity pe = mApi.pstSaveOrder(mProductId, selectedSubProduct.getId(), getUserId_2(), p.getMemberID(),selectedSubProduct.getDeadline(),mAmount, "Android" + TimeUtil.date2YRN(new Date()));
        GsonRequest<BasicModel.Result> request = new GsonRequest<BasicModel.Result>(Request.Method.POST, pe.getUrl(), pe.getParam(), BasicModel.Result.class, listener, errorListener);
        mSaveOrderRequest = request;
        mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_1);
    }

    /**
     * Returns false until the popup has been created at least once.
     */
    private boolean isFinancialPlannerMenuShowing()
    {
        if (mFinancialPlannerMenu != null)
        {
            return mFinancialPlannerMenu.isShowing();
        }
        return false;
    }

    private void dismissFinancialPlannerMenu()
    {
        if (isFinancialPlannerMenuShowing())
        {
            mFinancialPlannerMenu.dismiss();
        }
    }

    /**
     * Handles the save-order reply: a data-body flag of 1 opens the success screen with the name,
     * amount, product name and planner, then closes this one; any other flag shows the server
     * message with a generic fallback.
     */
    public class AppointmentResponse implements Response.Listener<BasicModel.Result>
    {
        @Override
        public void onResponse(BasicModel.Result obj)
        {
            dismissLoading(TAG);
            try
            {
                if (obj.getDataBody().getFlag() == 1)
                {
                    FinancialPlannerModel p = (FinancialPlannerModel) mFinancialPlannerEditText.getTag();
                    mNavigator.navigateAppointmentSucceed(AppointmentActivity.this, mName, mAmount, mProductName, p);
                    finish();
                }
                else
                {
                    showMessage(AppointmentActivity.this, obj.getDataBody().getMessage(), R.string.appointment_failed);
                }
            }
            catch (Exception e)
            {
                // An exception while reading the reply, such as a missing data body, shows the
                // generic failure message.
                e.printStackTrace();
                showMessage(AppointmentActivity.this, null, R.string.appointment_failed);
            }

            // Cleared after every outcome of the reply so the user can submit again.
            setIsRequesting(false);
        }
    }

    /**
     * On a network or server error, closes the loading dialog and, unless the activity is already
     * destroyed, shows a network failure message and allows another submit.
     */
    public class AppointmentError implements Response.ErrorListener
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            dismissLoading(TAG);
            if (hasBeenDestroyed())
            {
                return;
            }
            showMessage(AppointmentActivity.this, null, R.string.appointment_failed_network);
            setIsRequesting(false);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Closes the loading dialog and the popup and cancels the save-order request so none
        // outlives this activity.
        super.onDestroy();
        if (mSaveOrderRequest != null)
        {
            mSaveOrderRequest.cancel();
        }
        dismissLoading(TAG);
        dismissFinancialPlannerMenu();
    }

    /**
     * The call dialog's positive button dials the number it receives; the negative button does
     * nothing further.
     */
    @Override
    public void doPositiveClick(String tag, String phoneNum)
    {
        SystemUtil.call(this, phoneNum);
    }

    @Override
    public void doNegativeClick(String tag, String arg)
    {
    }
}
