/*
 * Builds and shows modal dialogs from inflated layouts: two-button confirmation prompts, a
 * one-button notice, an image preview, a bottom photo-source picker and a comment input sheet.
 * Each method creates a Dialog with the ActionSheet style and fills or hides views depending on
 * whether the text arguments are empty. It then wires click handlers that dismiss the dialog and
 * report the choice through OnchooseItemListener or OnGetContentListener, sizes and positions the
 * window, and calls show(). Every method except showDialogTips returns the shown Dialog so the
 * caller can dismiss it later. The confirmation and notice dialogs are centered at three quarters
 * of the screen width.
 */
package com.evnovik.bestwealth.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.ui.widget.SimpleToast;

public class ActionSheet {

	/**
	 * Button codes passed to onClickItem by the confirmation dialogs. ChoosePicture sends its own
	 * codes 0, 1 and 2, so there 0 means cancel, not OK.
	 */
	public static final int CANCEL = 1;
	public static final int OK = 0;

	/**
	 * Receives the code of the pressed item; what the code means depends on which method
	 * registered the listener.
	 */
	public static interface OnchooseItemListener {
		public void onClickItem(int type);

	}

	/**
	 * @param context
	 * @param tips
	 * @param canceltxt
	 * @param oktxt
	 * @param clickListener
	 *            点击事件
	 */
	public static void showDialogTips(Context context, String tips,
			String canceltxt, String oktxt,
			final OnchooseItemListener clickListener) {
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.mydialog_layout, null);

		final LinearLayout cancel = (LinearLayout) layout.findViewById(R.id.cancel);
		final LinearLayout ok = (LinearLayout) layout.findViewById(R.id.ok);
		
	
		// An empty tips keeps the layout's default message. A null tips is not equal to "", so it
		// passes the check and reaches setText.
		if(!"".equals(tips)){
			((TextView) layout.findViewById(R.id.tips_message)).setText(tips);	
		}
		
		// An empty canceltxt hides the cancel button and its divider, leaving OK alone; for
		// example ("Saved", "", "OK", l) shows one OK button.
		if(!"".equals(canceltxt)){
			((TextView) layout.findViewById(R.id.cancel_text)).setText(canceltxt);	
		}else {
			cancel.setVisibility(View.GONE);
			layout.findViewById(R.id.middleline).setVisibility(View.GONE);
		}
		// An empty oktxt hides only OK; the divider stays unless canceltxt is empty too.
		if(!"".equals(oktxt)){
			((TextView) layout.findViewById(R.id.ok_text)).setText(oktxt);
		}else {
			ok.setVisibility(View.GONE);
		}
		cancel.setOnClickListener(new OnClickListener() { // 取消
					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the callback runs. With a null listener
						// the button only closes the dialog.
						dlg.dismiss();
						if(clickListener!=null)clickListener.onClickItem(CANCEL);
					}
				});

		
		ok.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
						if(clickListener!=null)clickListener.onClickItem(OK);
					}
				});
		

		dlg.setContentView(layout);

		// The window width is derived from the screen: a 1080 px wide display gives (int)(1080 *
		// 0.75) = 810 px.
		final Window window = dlg.getWindow();

		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		DisplayMetrics dm = new DisplayMetrics();

		d.getMetrics(dm);
		LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (dm.widthPixels * 0.75); // 宽度为屏幕宽度的0.75
		p.gravity = Gravity.CENTER;
		// Pushes the edited width and gravity back to the window before it is shown.
		dlg.onWindowAttributesChanged(p);
		// Touches outside do not close it. In this variant the back key still can, because no key
		// listener is set.
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}

	/**
	 * @param context
	 * @param tips
	 * @param canceltxt
	 * @param oktxt
	 * @param clickListener
	 *            点击事件(手机返回键不执行)
	 */
	public static Dialog showTipsDialogs(Context context, String tips,
			String canceltxt, String oktxt,
			final OnchooseItemListener clickListener) {
		// Same as showDialogTips, except that the back key is blocked and the Dialog is returned.
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.mydialog_layout, null);

		final LinearLayout cancel = (LinearLayout) layout.findViewById(R.id.cancel);
		final LinearLayout ok = (LinearLayout) layout.findViewById(R.id.ok);
		
	
		if(!"".equals(tips)){
			((TextView) layout.findViewById(R.id.tips_message)).setText(tips);	
		}
		
		if(!"".equals(canceltxt)){
			((TextView) layout.findViewById(R.id.cancel_text)).setText(canceltxt);	
		}else {
			cancel.setVisibility(View.GONE);
			layout.findViewById(R.id.middleline).setVisibility(View.GONE);
		}
		if(!"".equals(oktxt)){
			((TextView) layout.findViewById(R.id.ok_text)).setText(oktxt);
		}else {
			ok.setVisibility(View.GONE);
		}
		cancel.setOnClickListener(new OnClickListener() { // 取消
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						if(clickListener!=null)clickListener.onClickItem(CANCEL);
					}
				});

		
		ok.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
						if(clickListener!=null)clickListener.onClickItem(OK);
					}
				});
		
		// Consumes back-key events with repeat count 0, which covers both press and release, so
		// back does not cancel the dialog. Every other key event returns false and gets default
		// handling.
		dlg.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
					return true;
				}else{
					return false;
				}	
			}
		});

		dlg.setContentView(layout);

		final Window window = dlg.getWindow();

		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		DisplayMetrics dm = new DisplayMetrics();

		d.getMetrics(dm);
		LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (dm.widthPixels * 0.75); // 宽度为屏幕宽度的0.75
		p.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(p);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		
		return dlg;
	}
	/**
	 * @param context
	 * @param tips
	 * @param canceltxt
	 * @param oktxt
	 * @param clickListener
	 *            点击事件(手机返回键不执行)
	 */
	public static Dialog showTipsDialog(Context context, String tips,
			String canceltxt, String oktxt,
			final OnchooseItemListener clickListener) {
		// Same behaviour as showTipsDialogs, but it inflates the layout variant with a title area.
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.mydialog_with_title_layout, null);

		final LinearLayout cancel = (LinearLayout) layout.findViewById(R.id.cancel);
		final LinearLayout ok = (LinearLayout) layout.findViewById(R.id.ok);
		
	
		if(!"".equals(tips)){
			((TextView) layout.findViewById(R.id.tips_message)).setText(tips);	
		}
		
		if(!"".equals(canceltxt)){
			((TextView) layout.findViewById(R.id.cancel_text)).setText(canceltxt);	
		}else {
			cancel.setVisibility(View.GONE);
			layout.findViewById(R.id.middleline).setVisibility(View.GONE);
		}
		if(!"".equals(oktxt)){
			((TextView) layout.findViewById(R.id.ok_text)).setText(oktxt);
		}else {
			ok.setVisibility(View.GONE);
		}
		cancel.setOnClickListener(new OnClickListener() { // 取消
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						if(clickListener!=null)clickListener.onClickItem(CANCEL);
					}
				});

		
		ok.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
						if(clickListener!=null)clickListener.onClickItem(OK);
					}
				});
		
		dlg.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
					return true;
				}else{
					return false;
				}	
			}
		});

		dlg.setContentView(layout);

		final Window window = dlg.getWindow();

		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		DisplayMetrics dm = new DisplayMetrics();

		d.getMetrics(dm);
		LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (dm.widthPixels * 0.75); // 宽度为屏幕宽度的0.75
		p.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(p);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		
		return dlg;
	}

	/**
	 * @param context
	 * @param tips
	 * @param canceltxt
	 */
	public static Dialog showTipsDialogs(Context context, String tips,
			String canceltxt) {
		// A one-button notice: cancel and its divider are always hidden. OK only dismisses, with
		// no callback, and shows canceltxt as its label unless it is empty.
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.mydialog_layout, null);

		final LinearLayout cancel = (LinearLayout) layout.findViewById(R.id.cancel);
		final LinearLayout ok = (LinearLayout) layout.findViewById(R.id.ok);
		
	
		if(!"".equals(tips)){
			((TextView) layout.findViewById(R.id.tips_message)).setText(tips);	
		}
	// The notice never offers cancel, so both the cancel button and its divider are removed
	// whatever the arguments are.
	cancel.setVisibility(View.GONE);
	layout.findViewById(R.id.middleline).setVisibility(View.GONE);	
		
		if(!"".equals(canceltxt)){
			((TextView) layout.findViewById(R.id.ok_text)).setText(canceltxt);	
		}
		ok.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
					}
				});

		dlg.setContentView(layout);

		final Window window = dlg.getWindow();

		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		DisplayMetrics dm = new DisplayMetrics();

		d.getMetrics(dm);
		LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (dm.widthPixels * 0.75); // 宽度为屏幕宽度的0.75
		p.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(p);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		
		return dlg;
	}
	/**
	 * Decodes the image file at path str and shows it at width by height pixels; tapping the image
	 * closes the dialog.
	 */
	public static Dialog showPic(Context context, String str,int width,int height) {
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		// decodeFile returns null when the file cannot be read or decoded, and the ImageView then
		// shows no bitmap.
		Bitmap bm =BitmapFactory.decodeFile(str);
		
		LogUtils.LOGE("showPic", "width  "+width+"  height  "+height);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.view_network_not_available, null);
		ImageView img = (ImageView) layout.findViewById(R.id.network_ImageView);
		// The image gets the exact requested size, and the window width is set to the same value
		// below, so the dialog wraps the picture.
		ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(width, height);
		img.setLayoutParams(layoutParams);
		img.setImageBitmap(bm);
		
		img.setOnClickListener(new OnClickListener() { // 关闭
					public void onClick(View v) {
						dlg.dismiss();
					}
				});

		dlg.setContentView(layout);

		final Window window = dlg.getWindow();

		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		DisplayMetrics dm = new DisplayMetrics();

		d.getMetrics(dm);
		LayoutParams p = window.getAttributes();//获取对话框当前的参数值
		// Unlike the tip dialogs, the window width comes from the caller rather than from a
		// fraction of the screen.
		p.width=width;
		p.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(p);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		
		return dlg;
	}
	/**
	 * @param context
	 * @param actionSheetSelected调用用户的实现事件(点击事件)
	 * @return
	 */
	public static Dialog ChoosePicture(Context context,
			final OnchooseItemListener actionSheetSelected) {
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.actionsheet, null);

		// An oversized minimum width makes the sheet take as much width as the window allows.
		layout.setMinimumWidth(10000);

		TextView camera = (TextView) layout.findViewById(R.id.camera);// 拍照
		TextView cancel = (TextView) layout.findViewById(R.id.cancel);// 取消
		TextView albums = (TextView) layout.findViewById(R.id.choosefromxc);// 从相册选择

		// Codes: 2 for camera, 1 for albums, 0 for cancel. The listener runs before dismiss and is
		// not null-checked, so actionSheetSelected must be non-null.
		camera.setOnClickListener(new OnClickListener() { // 拍照
			public void onClick(View v) {
				actionSheetSelected.onClickItem(2);
				dlg.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() { // 取消
					@Override
					public void onClick(View v) {
						actionSheetSelected.onClickItem(0);
						dlg.dismiss();
					}
				});

		albums.setOnClickListener(new OnClickListener() { // 从相册选择
					public void onClick(View v) {
						actionSheetSelected.onClickItem(1);
						dlg.dismiss();
					}
				});

		final Window window = dlg.getWindow();
		LayoutParams wl = window.getAttributes();

		wl.x = 0;// 设置x坐标
		wl.y = -1000; // 设置y坐标
		// BOTTOM gravity anchors the sheet to the lower edge; the x and y above are offsets
		// relative to that anchor.
		wl.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(wl);
		// Touching outside closes this sheet, and it does so without calling the listener.
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}

	/**
	 * 写评论dialog
	 * 
	 * @param context
	 * @param width
	 * @param listener
	 * @return
	 */
	public static Dialog addCommentDialog(final Context context, int width,
			final OnGetContentListener listener) {
		// Send does not dismiss the dialog; the caller closes it through the returned Dialog,
		// typically from onClickBtnListener. Cancel notifies the listener, then dismisses.
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);

		View v = View.inflate(context, R.layout.comment_opinion_layout, null);

		final EditText content = (EditText) v.findViewById(R.id.getOpinion);

		final TextView send = (TextView) v.findViewById(R.id.sendComment);
		final TextView cancel = (TextView) v.findViewById(R.id.cancel_btn);

		// Clears any hint set in the layout, so the input starts blank.
		content.setHint("");

		cancel.setOnClickListener(new OnClickListener() { // 取消
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClickCancelListener(cancel);
						}
						dlg.dismiss();
					}
				});

		send.setOnClickListener(new OnClickListener() { // 评论
					public void onClick(View v) {
						// Text is trimmed first, so input made only of whitespace has length 0 and
						// shows the "comment cannot be empty" toast instead of calling the
						// listener.
						final String text = removeAllSpace(content.getText()
								.toString());
						if (text.length() > 0) {
							if (listener != null) {
								// The listener gets the trimmed text and the send view that was
								// clicked.
								listener.onClickBtnListener(text, v);
							}
						} else {
							SimpleToast.showTipsShort(context, "评论内容不能为空！");
						}

					}
				});
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}

		});

		dlg.setContentView(v);

		final Window window = dlg.getWindow();

		LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// The width is in pixels and comes from the caller; BOTTOM gravity pins the sheet to the
		// screen's lower edge.
		p.width = width; // 宽度
		p.gravity = Gravity.BOTTOM;
		dlg.getWindow().setAttributes(p);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		return dlg;
	}

	/**
	 * 去除首尾空白
	 * 
	 * @param content
	 * @return
	 */
	public static String removeAllSpace(String content) {
		// Removes only leading and trailing characters up to U+0020, keeping inner spaces: "  a b
		// " becomes "a b". A null content throws NullPointerException.
		return content.trim();
	}

	/**
	 * 继承类需要实现的方法
	 * 
	 */
	public static interface OnGetContentListener {
		public void onClickBtnListener(String tx, View v);

		public void onClickCancelListener(View v);
	}
}
