/*
 * Shows a titled screen that hosts an IntentionalCustomerFragment in one of three modes, read from
 * the "which" intent extra. The same value reaches the fragment through its arguments, and the
 * back button finishes the activity.
 */
package com.evnovik.bestwealth.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.ui.BaseActivity;

public class IntentionalCustomerActivity extends BaseActivity{
    private int which;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intentional_customer_activity);
        // With no extra, the screen opens in mode 2.
        which = getIntent().getIntExtra("which", 2);
        initView();
    }

    private void initView()
    {
        TextView textView = (TextView) findViewById(R.id.title_content);
        switch (which) {
            case 1:
                textView.setText(R.string.mine_yxyy);
                break;
            case 2:
                textView.setText("正在进行");
                break;
            case 3:
                textView.setText("预约回收站");
                break;
            default:
                // Any other mode returns here, leaving the title blank, the container empty and
                // the back button unbound.
                return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        IntentionalCustomerFragment fragment = new IntentionalCustomerFragment();
        Bundle args = new Bundle();
        args.putInt("which", which);
        fragment.setArguments(args);
        // replace swaps out any fragment already in the container, and the fragment reads its mode
        // from these arguments.
        transaction.replace(R.id.fragment, fragment);
        transaction.commit();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });


    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }
}
