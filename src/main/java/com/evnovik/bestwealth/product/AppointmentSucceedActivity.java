/*
 * Confirmation screen shown after a booking succeeds. getCallingIntent packs the client name,
 * amount, product name and planner, and initView shows each as a labeled line only when its extra
 * is present. When a planner is given, its name is appended to the contact line and its phone
 * number is kept in that view's tag, so tapping the line dials it. The other buttons close the
 * screen or start MainActivity.
 */
package com.evnovik.bestwealth.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.main.MainActivity;
import com.evnovik.bestwealth.model.FinancialPlannerModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.SystemUtil;

public class AppointmentSucceedActivity extends BaseActivity implements View.OnClickListener 
{
    private static final String INTENT_EXTRA_PARAM_USER_NAME = "User_Name";
    private static final String INTENT_EXTRA_PARAM_AMOUNT = "Amount";
    private static final String INTENT_EXTRA_PARAM_PRODUCT = "Product_Name";
    private static final String INTENT_EXTRA_PARAM_FINANCIAL_PLANNER = "Financial_Planner";
    
    /**
     * Holds the planner's phone number in its tag between initView and onClick.
     */
    private TextView mContactTextView;

    /**
     * amount is expected as ten-thousand-unit text, since initView appends 万 to it.
     */
    public static Intent getCallingIntent(Context context, String userName, String amount, String product, FinancialPlannerModel p) {
    	Intent intent = new Intent(context, AppointmentSucceedActivity.class);
    	intent.putExtra(INTENT_EXTRA_PARAM_USER_NAME, userName);
    	intent.putExtra(INTENT_EXTRA_PARAM_AMOUNT, amount);
    	intent.putExtra(INTENT_EXTRA_PARAM_PRODUCT, product);
    	intent.putExtra(INTENT_EXTRA_PARAM_FINANCIAL_PLANNER, p);
    	
        return intent;
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.appointment_succeed_activity);

        initView();
    }

    @Override
    protected void onResume() 
    {
    	super.onResume();
    	
    	AnalyticsHelper.sendScreenView("https://www.app.example/other");
    }
    
    private void initView() 
    {
        ((TextView) findViewById(R.id.title_content)).setText(R.string.appointment_succeed);
        TextView nameTextView = (TextView) findViewById(R.id.appointment_name);
        String userName = getIntent().getStringExtra(INTENT_EXTRA_PARAM_USER_NAME);
        if (userName != null)
        {
            nameTextView.setText(getResources().getString(R.string.client_name_colon) + userName);
        }
        
        TextView amountTextView = (TextView) findViewById(R.id.appointment_credit);
        String amount = getIntent().getStringExtra(INTENT_EXTRA_PARAM_AMOUNT);
        if (amount != null)
        {
            // Shows the amount as typed plus 万, so "50" reads as 50万.
            amountTextView.setText(getResources().getString(R.string.appointment_succeed_tip_5) + amount + "万");
        }
        
        TextView productTextView = (TextView) findViewById(R.id.appointment_product);
        String productName = getIntent().getStringExtra(INTENT_EXTRA_PARAM_PRODUCT);
        if (productName != null)
        {
            productTextView.setText(getResources().getString(R.string.appointment_succeed_tip_4)+productName);
        }
        
        mContactTextView = (TextView) findViewById(R.id.contact_TextView);
        FinancialPlannerModel p = (FinancialPlannerModel) getIntent().getParcelableExtra(INTENT_EXTRA_PARAM_FINANCIAL_PLANNER);
        // With no planner, the contact line keeps its layout text and gets no click listener, so
        // it cannot start a call.
        if (p != null)
        {
            mContactTextView.append(" " + p.getMemberName());
            mContactTextView.setTag(p.getMobilePhone());
            mContactTextView.setOnClickListener(this);
        }

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.goBackToFirstPage).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.contact_TextView:
                // Dials the phone number that initView stored in the tag.
                SystemUtil.call(this, (String) mContactTextView.getTag());
                break;
                
            case R.id.goBackToFirstPage:
                // Starts MainActivity with the extra "Type" set to 100 and does not finish this
                // screen.
                Intent intent2 = new Intent(this, MainActivity.class);
                intent2.putExtra("Type", 100);
                startActivity(intent2);
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
