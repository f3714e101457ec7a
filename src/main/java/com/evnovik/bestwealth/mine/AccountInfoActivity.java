/*
 * Shows the signed-in user's account details: the real name, the login account when it is 11
 * characters long, and the nickname. Everything comes from the user entity fetched once in
 * initview. The name and account are set once. The nickname is refreshed in every onResume from
 * that same object. Tapping the nickname row opens the nickname editor only while no nickname is
 * set.
 */
package com.evnovik.bestwealth.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.TitleView;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.CharacterParser;
import com.evnovik.bestwealth.util.StringUtil;

/**
 * 账户信息
 */
public class AccountInfoActivity extends BaseActivity{
    private TitleView mTitleview;
    private TextView mNickname;
    private UserEntity mUserEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        initview();
    }

    private void initview() {
        mTitleview = findViewById(R.id.titleView);
        // The title bar uses the white back icon on the app_body_text_8 colour with white text;
        // its back button only finishes this screen.
        setTitleview(R.drawable.ic_back_white_bg, "账户信息", getResources().getColor(R.color.app_body_text_8), Color.WHITE);
        mNickname = findViewById(R.id.nickname);

        TextView tv = findViewById(R.id.mobilephone);
        // Kept in a field so onResume and changeNickname read this same object rather than
        // fetching it again; if it is null, every field keeps its layout default.
        mUserEntity = UserEntity.getEntity();
        TextView textName = findViewById(R.id.name);
        if (mUserEntity != null) {
            String name = mUserEntity.getName();

            if (name != null && !"".equals(name)) {
                textName.setText(name);
            }

            String account = mUserEntity.getAccount();

            // Only an 11-character account is passed to CharacterParser.getHideMobilePhone and
            // shown; any other length, or an empty one, leaves the mobile-phone text unchanged.
            if (!StringUtil.isEmpty(account) && account.length() == 11) {
                account = CharacterParser.getHideMobilePhone(account);
                tv.setText(account);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenView("https://www.shop.example/other");
        // The entity is not fetched again here, so a new nickname shows only if the object fetched
        // in initview now returns it.
        if (mUserEntity != null) {
            String nickname = mUserEntity.getNickName();
            if (nickname != null  && nickname.length() > 0) {
                mNickname.setText(nickname);
            }
        }
    }

    private void setTitleview(@DrawableRes int back, String text, @ColorInt int bkColor, @ColorInt int textColor) {
        mTitleview.setValue(back, text, "");
        mTitleview.setBkColor(bkColor);
        mTitleview.getMiddleText().setTextColor(textColor);
        //返回事件
        mTitleview.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置昵称
     */
    public void changeNickname(View v) {
        // A null entity, or one that already has a nickname, makes a tap do nothing; the editor
        // opens only while the nickname is null or empty.
        if (mUserEntity == null) {
            return;
        }
        String nickname = mUserEntity.getNickName();
        if (nickname == null || "".equals(nickname)) {

            Intent intent = new Intent(this, ModifyNicknameActivity.class);
            startActivity(intent);
        }
    }
}
