/*
 * One page of the intro pager. newInstance stores the page index and the json string in the
 * arguments, and onCreateView uses them to pick the background, show the start button only on the
 * last page and light the matching indicator dot. Tapping the start button records that the intro
 * was shown, opens the main or login screen and finishes the host activity.
 */
package com.evnovik.bestwealth.launcher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.ui.BaseFragment;
import com.evnovik.bestwealth.util.SettingUtil;

public class PrologueFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView before pagePoints reads it.
     */
    private ViewGroup mPointContainer;

    public static PrologueFragment newInstance(int position, String outJson) {
        PrologueFragment f = new PrologueFragment();
        Bundle args = new Bundle();
        // The keys "Position" and "Json" must match the reads in onCreateView and onClick.
        args.putInt("Position", position);
        args.putString("Json", outJson);
        f.setArguments(args);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int position =  getArguments().getInt("Position");
        View rootView = inflater.inflate(R.layout.prologue_fragment, container, false);

        ImageView backgroundView = (ImageView)rootView.findViewById(R.id.bg_ImageView);
        ImageView startImageView = (ImageView)rootView.findViewById(R.id.startToApp);
        mPointContainer = (ViewGroup)rootView.findViewById(R.id.pointContainer_View);

        onPageSelected(position,backgroundView,startImageView);
        pagePoints(position);
        return rootView;
    }

    public void onPageSelected(int position,ImageView backgroundView, ImageView startImageView) {
        switch (position){
            case 0:
                // Positions 0 and 1 hide the start button, and only position 2 shows it and wires
                // the click; any other position leaves the layout's defaults.
                backgroundView.setImageResource(R.drawable.ic_prologue_first);
                startImageView.setVisibility(View.GONE);
                break;
            case 1:
                backgroundView.setImageResource(R.drawable.ic_prologue_second);
                startImageView.setVisibility(View.GONE);
                break;
            case 2:
                backgroundView.setImageResource(R.drawable.ic_prologue_third);
                startImageView.setVisibility(View.VISIBLE);
                startImageView.setOnClickListener(this);
                break;
            default:
                break;
        }
    }


    public void pagePoints(int position){
        int pointCount = mPointContainer.getChildCount();
        // Enables only the dot at the page index. For example, position 1 with three dots gives
        // off, on, off; an index beyond the dot count enables none.
        for (int i = 0;i < pointCount;i ++){
            if(i == position){
                mPointContainer.getChildAt(i).setEnabled(true);
            }
            else{
                mPointContainer.getChildAt(i).setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Recorded before either branch, so it is saved whether the main or login screen follows.
        SettingUtil.setShowedPrologue(getActivity());

        if (!needToLogin()) {
            // The main screen receives the json string; the login branch below passes 400 but no
            // json.
            mNavigator.navigateMainActivity(getActivity(),getArguments().getString("Json"));
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.image_fade_in, 0);
        } else {
            mNavigator.navigateLogin(getActivity(),400);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.image_fade_in, 0);
        }
    }
}
