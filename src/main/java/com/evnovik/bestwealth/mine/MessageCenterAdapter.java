/*
 * Binds a list of adviser records into list rows, inflating each row once and reusing it through a
 * ViewHolder kept in the row's tag. getView fetches the record and passes the holder to
 * financialAdviserView, which loads the portrait, shows or hides the description, fills in the
 * name and phone, and wires up the call and message areas. Those two areas report taps through
 * OnDeleteWhichOneListener with an action string and the row position, so the caller does the
 * actual dialing or messaging.
 */
package com.evnovik.bestwealth.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.FinancialAdviserMode;
import com.evnovik.bestwealth.util.CharacterParser;
import com.evnovik.bestwealth.util.DensityUtil;
import com.evnovik.bestwealth.util.GlideCircle2Transform;
import com.evnovik.bestwealth.util.ImageLoader;
import com.evnovik.bestwealth.util.PreferencesUtils;

import java.util.List;

public class MessageCenterAdapter extends BaseAdapter{
	private List<FinancialAdviserMode.JsonData> list;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private String mHost;
	private GlideCircle2Transform transform;
	private int padding;
	
	private OnDeleteWhichOneListener mListener;

	/**
	 * Keeps the caller's list object itself, not a copy, and converts 10dp into pixels once so
	 * every row reuses the same padding.
	 */
	public MessageCenterAdapter(Context mContext, List<FinancialAdviserMode.JsonData> mlist ,OnDeleteWhichOneListener listener) {
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = new ImageLoader(mContext);
		transform = new GlideCircle2Transform(mContext);
		padding = DensityUtil.dip2px(mContext, 10);
		mHost = PreferencesUtils.getResUrl(mContext);
		list = mlist;
		mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row of it.
		if (list == null || list.size() == 0) {
			return 0;
		} else {
			return list.size();
		}
	}
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FinancialAdviserMode.JsonData map = list.get(position);
		final ViewHolder holder;
		// Only a fresh row pays for inflation and view lookups; a recycled row gets its holder
		// back from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.financial_adviser_layout_item,parent,false);
			holder.portrait = (ImageView) convertView.findViewById(R.id.portrait_ImageView);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.phoneNumber = (TextView) convertView.findViewById(R.id.phoneNumber);
			holder.messageLayout = (LinearLayout) convertView.findViewById(R.id.msg_layout);
			holder.telLayout = (LinearLayout) convertView.findViewById(R.id.tel_layout);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		financialAdviserView(holder, position,map);
		
		return convertView;
	}

	private void financialAdviserView(final ViewHolder holder, final int position,
			FinancialAdviserMode.JsonData map) {
		// 加载头像
		mImageLoader.loadImage(mHost+map.getPortrait(), holder.portrait, R.drawable.default_headimg, transform);
		String memberDesc = map.getMemberDesc();
		// Null and empty descriptions both hide the text view; memberDesc is set to "" so the
		// setText below clears any text left from a recycled row.
		if(memberDesc == null || "".equals(memberDesc)){
			memberDesc = "";
			holder.content.setVisibility(View.GONE);
		}else{
			// a recycled row may have hidden the description before
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setPadding(padding, padding, padding, padding);
			// Line count is only known after layout, so the check waits for the next global layout
			// pass and removes its listener first, which makes it run once per bind.
			holder.content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					holder.content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// Example: a description laid out over 7 lines is capped at 5 visible lines;
					// one of 3 or 4 lines is left as it is.
					if(holder.content.getLineCount() > 4){
						holder.content.setMaxLines(5);
					}
				}
			});
		}
		holder.content.setText("".equals(memberDesc)? "": CharacterParser.ToSBC(memberDesc));
		String memberName = map.getMemberName();
		holder.nickname.setText(memberName == null ? "" : memberName);
		String mobilePhone = map.getMobilePhone();
		holder.phoneNumber.setText(mobilePhone == null ? "" : mobilePhone);
		// Call and message taps are enabled only for an 11-character number; e.g. "13800000000"
		// gets listeners, an empty or 8-digit string does not.
		if(mobilePhone != null && mobilePhone.length() == 11){
			holder.telLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(mListener != null){
						mListener.OnClickDeleteItem("call_phone", position);
					}
				}
			});
			
			holder.messageLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mListener != null){
						mListener.OnClickDeleteItem("send_message", position);
					}
				}
			});
		}else{
			// Both listeners are cleared because the row may be recycled from one that had them,
			// which would otherwise report taps with the old position.
			holder.telLayout.setOnClickListener(null);
			holder.messageLayout.setOnClickListener(null);
		}
	}
	

	class ViewHolder {
		ImageView portrait;
		TextView nickname;
		TextView phoneNumber;
		LinearLayout messageLayout;
		LinearLayout telLayout;
		TextView content;
	}
	
	/**
	 * The hosting screen implements this; from this adapter, action is either "call_phone" or
	 * "send_message".
	 */
	public interface OnDeleteWhichOneListener{
		public abstract void OnClickDeleteItem(String action,int position);
	}

}
