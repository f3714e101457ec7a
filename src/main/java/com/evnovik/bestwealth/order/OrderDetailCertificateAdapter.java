/*
 * Shows order proof certificates two per RecyclerView row, with an optional add tile after the
 * last certificate. getItemCount derives mPageCount, mState (parity) and mDataSetCount from mList
 * and mAddButtonStatus. onBindViewHolder reads those fields to pick one of three row layouts: add
 * only, one certificate plus add, or two certificates. setDataSet notifies the RecyclerView, but
 * setAddButtonStatus does not, so after changing the status the caller must refresh before the
 * counts and tiles update.
 */
package com.evnovik.bestwealth.order;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.OrderProofModel;
import com.evnovik.bestwealth.util.DensityUtil;
import com.evnovik.bestwealth.util.ImageLoader;
import com.evnovik.bestwealth.util.MetricsUtil;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;

import java.util.List;

public class OrderDetailCertificateAdapter extends RecyclerView.Adapter<OrderDetailCertificateAdapter.SimpleViewHolder> {

	private final OrderDetailActivity activity;
	/**
	 * Parity of mDataSetCount, set only when mList is non-null. An empty or null list is caught by
	 * the mDataSetCount == 0 check before mState is read.
	 */
	private final int STATE_ODD = 0;
	private final int STATE_EVEN = 1;
	private ImageLoader mImageLoader;
	private int mPictureHeight;
	private List<OrderProofModel> mList;
	/**
	 * Compared against the OrderDetailActivity ADD_CERTIFICATE_STATUS_* constants. Any value other
	 * than NORMAL or NOT_WORK hides the add tile.
	 */
	private int mAddButtonStatus;// -1:不显示，0:禁用，1:可操作
	private String mHost;
	private int mPageCount, mState, mDataSetCount;// 每页显示两项：页数、数据总数的奇偶状态、数据总数

	public OrderDetailCertificateAdapter(OrderDetailActivity activity) {
		this(activity, 0);
	}

	public OrderDetailCertificateAdapter(OrderDetailActivity activity, int addButtonStatus) {
		this.activity = activity;
		mImageLoader = new ImageLoader(activity);
		// Picture height is the screen width minus 10dp on each side, scaled by 208/710.
		// Multiplying before dividing keeps integer precision. For example, with a 1080px width
		// and a dip2px result of 30: (1080 - 60) * 208 / 710 = 212160 / 710 = 298.
		mPictureHeight = (MetricsUtil.getDisplayWidth(activity) - DensityUtil.dip2px(activity, 10.0F) * 2) * 208 / 710;
		// Used as a prefix for proof file URLs that StringUtil.isUrl rejects, such as relative
		// paths.
		mHost = PreferencesUtils.getResUrl(activity);
		mAddButtonStatus = addButtonStatus;
	}

	public void setAddButtonStatus(int addButtonStatus) {
		mAddButtonStatus = addButtonStatus;
	}

	/**
	 * The list is kept by reference. getItemCount recomputes the page fields from it when the
	 * RecyclerView asks after notifyDataSetChanged.
	 */
	public void setDataSet(List<OrderProofModel> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View v = LayoutInflater.from(activity).inflate(R.layout.order_detail_certificate_fragment, parent, false);
		return new SimpleViewHolder(v);
	}

	@Override
	public void onBindViewHolder(SimpleViewHolder holder, int position) {
		// Applied on every bind so that each row, recycled or new, has the same computed picture
		// height on both halves.
		holder.leftPictureContainer.getLayoutParams().height = mPictureHeight;
		holder.rightPictureContainer.getLayoutParams().height = mPictureHeight;
		try {
			// This covers both a null list and an empty one. With the add tile hidden, mPageCount
			// is 0 and no row is bound at all.
			if (mDataSetCount == 0) {
				// 无数据，只显示add
				bindStateNoneView(holder);
			} else if (position == mPageCount - 1) {
				// 最后一页
				if (mAddButtonStatus == OrderDetailActivity.ADD_CERTIFICATE_STATUS_GONE) { // 不显示添加
					// With the add tile hidden, the last row holds the leftovers. For 5 items,
					// mPageCount = 3, and row 2 shows item 4 on the left; bindAddView hides the
					// right add tile. For 4 items, row 1 shows items 2 and 3.
					if (mState == STATE_ODD) {
						// k
						bindStateHalfView(holder, mList.get(position * 2));
					} else {
						// k,k,满项
						bindStateAllView(holder, mList.get(position * 2), mList.get(position * 2 + 1));
					}
				} else { // 显示添加
					// With the add tile shown, 5 items give 3 rows, and row 2 holds item 4 plus
					// add. 4 items also give 3 rows: rows 0 and 1 hold items 0 to 3, and row 2
					// holds only the add tile.
					if (mState == STATE_ODD) {
						// 总数k显示为k,add
						bindStateHalfView(holder, mList.get(position * 2));
					} else {
						// 只显示add
						bindStateNoneView(holder);
					}
				}
			} else {
				// 非最后一页
				bindStateAllView(holder, mList.get(position * 2), mList.get(position * 2 + 1));
			}

		} catch (Exception e) {
			// 错误数据或其他错误不提示用户，只打印错误
			e.printStackTrace();
		}
	}

	/**
	 * NORMAL shows the tile and sends clicks to the activity. NOT_WORK shows the tile but removes
	 * its listener. Anything else hides it.
	 */
	public void bindAddView(View exampleView) {
		if (mAddButtonStatus == OrderDetailActivity.ADD_CERTIFICATE_STATUS_NORMAL) {
			exampleView.setVisibility(View.VISIBLE);
			exampleView.setOnClickListener(activity.getAddCertificateClick());
		} else if (mAddButtonStatus == OrderDetailActivity.ADD_CERTIFICATE_STATUS_NOT_WORK) {
			exampleView.setVisibility(View.VISIBLE);
			exampleView.setOnClickListener(null);
		} else {
			exampleView.setVisibility(View.GONE);
		}
	}

	/**
	 * leftText is INVISIBLE rather than GONE when there are other rows, so it still takes space
	 * and this row keeps the same height. The right half is INVISIBLE so the left tile keeps its
	 * half width.
	 */
	public void bindStateNoneView(SimpleViewHolder holder) {
		// add
		holder.leftView.setVisibility(View.VISIBLE);
		holder.leftEditContainer.setVisibility(View.GONE);
		bindAddView(holder.leftAdd);
		if (mPageCount > 1) {
			holder.leftText.setVisibility(View.INVISIBLE);
		} else {
			holder.leftText.setVisibility(View.GONE);
		}
		holder.rightView.setVisibility(View.INVISIBLE);
		holder.rightText.setVisibility(View.GONE);
	}

	/**
	 * The right half stays visible to host the add tile, and its edit area is hidden. rightText is
	 * INVISIBLE so this row lines up with the full rows above it.
	 */
	public void bindStateHalfView(SimpleViewHolder holder, OrderProofModel model) {
		// k,add
		holder.leftView.setVisibility(View.VISIBLE);
		holder.leftEditContainer.setVisibility(View.VISIBLE);
		holder.leftAdd.setVisibility(View.GONE);
		holder.leftText.setVisibility(View.VISIBLE);
		// 绑定view
		bindLeftView(holder, model);

		holder.rightView.setVisibility(View.VISIBLE);
		holder.rightPictureContainer.setVisibility(View.VISIBLE);
		bindAddView(holder.rightAdd);
		holder.rightEditContainer.setVisibility(View.GONE);
		holder.rightText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Both add tiles are reset to GONE because a recycled holder may have last shown a half or
	 * add-only row.
	 */
	public void bindStateAllView(SimpleViewHolder holder, OrderProofModel leftModel, OrderProofModel rightModel) {
		// k,k,满项
		holder.leftView.setVisibility(View.VISIBLE);
		holder.leftAdd.setVisibility(View.GONE);
		holder.leftEditContainer.setVisibility(View.VISIBLE);
		holder.leftText.setVisibility(View.VISIBLE);
		// 绑定view
		bindLeftView(holder, leftModel);

		holder.rightView.setVisibility(View.VISIBLE);
		holder.rightAdd.setVisibility(View.GONE);
		holder.rightEditContainer.setVisibility(View.VISIBLE);
		holder.rightText.setVisibility(View.VISIBLE);
		// 绑定view
		bindRightView(holder, rightModel);
	}

	/**
	 * Edit gets the full model and delete only the id as tags. The image URL is used as is when it
	 * passes StringUtil.isUrl, otherwise it is prefixed with mHost. Status "1" hides the edit and
	 * delete operations and shows the verified badge. Status "0" keeps the operations and shows
	 * the not-passed badge. Any other value, null included, keeps the operations and hides the
	 * badge; "1".equals(...) avoids a null dereference.
	 */
	public void bindLeftView(SimpleViewHolder holder, OrderProofModel model) {
		holder.leftEdit.setTag(model);
		holder.leftEdit.setOnClickListener(activity.getEditCertificateClick());
		holder.leftDelete.setTag(model.getId());
		holder.leftDelete.setOnClickListener(activity.getDeleteCertificateClick());
		holder.leftAmount.setText(activity.getString(R.string.var_wan, model.getProofAmount()));
		holder.leftTime.setText(model.getProofTime());
		if (StringUtil.isUrl(model.getProofFileUrl())) {
			mImageLoader.loadImage(model.getProofFileUrl(), holder.leftImage);
		} else {
			mImageLoader.loadImage(mHost + model.getProofFileUrl(), holder.leftImage);
		}
		if ("1".equals(model.getComfirm())) {
			// 已确认
			holder.leftOperation.setVisibility(View.GONE);
			holder.leftStateImage.setVisibility(View.VISIBLE);
			holder.leftStateImage.setImageResource(R.drawable.ic_order_verified_bg);
		} else if ("0".equals(model.getComfirm())) {
			// 未通过
			holder.leftOperation.setVisibility(View.VISIBLE);
			holder.leftStateImage.setVisibility(View.VISIBLE);
			holder.leftStateImage.setImageResource(R.drawable.ic_order_not_passed_bg);
		} else {
			// 未确认
			holder.leftOperation.setVisibility(View.VISIBLE);
			holder.leftStateImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors bindLeftView for the right half, so any change to one needs the same change in the
	 * other.
	 */
	public void bindRightView(SimpleViewHolder holder, OrderProofModel model) {
		holder.rightEdit.setTag(model);
		holder.rightEdit.setOnClickListener(activity.getEditCertificateClick());
		holder.rightDelete.setTag(model.getId());
		holder.rightDelete.setOnClickListener(activity.getDeleteCertificateClick());
		holder.rightAmount.setText(activity.getString(R.string.var_wan, model.getProofAmount()));
		holder.rightTime.setText(model.getProofTime());
		if (StringUtil.isUrl(model.getProofFileUrl())) {
			mImageLoader.loadImage(model.getProofFileUrl(), holder.rightImage);
		} else {
			mImageLoader.loadImage(mHost + model.getProofFileUrl(), holder.rightImage);
		}
		if ("1".equals(model.getComfirm())) {
			// 已确认
			holder.rightOperation.setVisibility(View.GONE);
			holder.rightStateImage.setVisibility(View.VISIBLE);
			holder.rightStateImage.setImageResource(R.drawable.ic_order_verified_bg);
		} else if ("0".equals(model.getComfirm())) {
			// 未通过
			holder.rightOperation.setVisibility(View.VISIBLE);
			holder.rightStateImage.setVisibility(View.VISIBLE);
			holder.rightStateImage.setImageResource(R.drawable.ic_order_not_passed_bg);
		} else {
			// 未确认
			holder.rightOperation.setVisibility(View.VISIBLE);
			holder.rightStateImage.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// Besides returning the row count, this stores the fields onBindViewHolder depends on. A
		// null list gives 0 rows with the add tile hidden and 1 otherwise. An even count, such as
		// 4, gives 2 rows with the tile hidden and 3 with it shown. An odd count, such as 3,
		// always gives 3 / 2 + 1 = 2, since the last certificate shares its row with the add tile.
		if (mList == null) {
			mDataSetCount = 0;
			if (mAddButtonStatus == OrderDetailActivity.ADD_CERTIFICATE_STATUS_GONE) {
				// 显示总数0
				mPageCount = 0;
			} else {
				// 只显示add
				mPageCount = 1;
			}
		} else {
			mDataSetCount = mList.size();
			if (mDataSetCount % 2 == 0) {
				// 总数偶数
				mState = STATE_EVEN;
				if (mAddButtonStatus == OrderDetailActivity.ADD_CERTIFICATE_STATUS_GONE) {
					// 不显示添加，显示总数k
					mPageCount = mDataSetCount / 2;
				} else {
					// 显示添加，显示总数k+1
					mPageCount = mDataSetCount / 2 + 1;
				}
			} else {
				// 总数奇数
				mState = STATE_ODD;
				// 总数k显示为k,add
				mPageCount = mDataSetCount / 2 + 1;
			}
		}
		return mPageCount;
	}
	
	/**
	 * Returns the value stored by the most recent getItemCount call, so it can lag behind mList
	 * until that runs again.
	 */
	public int getDataSetCount(){
		return mDataSetCount;
	}

	/**
	 * Holds the views of both halves of a row, looked up once when the row is inflated, so binding
	 * avoids repeated findViewById calls.
	 */
	public static class SimpleViewHolder extends RecyclerView.ViewHolder {
		public final View leftView;
		public final View leftPictureContainer;
		public final View leftAdd;
		public final View leftEditContainer;
		public final ImageView leftImage;
		public final ImageView leftStateImage;
		public final View leftOperation;
		public final View leftEdit;
		public final View leftDelete;
		public final View leftText;
		public final TextView leftAmount;
		public final TextView leftTime;

		public final View rightView;
		public final View rightPictureContainer;
		public final View rightAdd;
		public final View rightEditContainer;
		public final ImageView rightImage;
		public final ImageView rightStateImage;
		public final View rightOperation;
		public final View rightEdit;
		public final View rightDelete;
		public final View rightText;
		public final TextView rightAmount;
		public final TextView rightTime;

		public SimpleViewHolder(View view) {
			super(view);
			leftView = view.findViewById(R.id.left_View);
			leftPictureContainer = view.findViewById(R.id.leftPicture_View);
			leftAdd = view.findViewById(R.id.leftAdd_View);
			leftEditContainer = view.findViewById(R.id.leftEdit_View);
			leftImage = (ImageView) view.findViewById(R.id.leftPicture_ImageView);
			leftStateImage = (ImageView) view.findViewById(R.id.leftPictureState_ImageView);
			leftOperation = view.findViewById(R.id.leftOperation_View);
			leftEdit = view.findViewById(R.id.leftEdit_TextView);
			leftDelete = view.findViewById(R.id.leftDelete_TextView);
			leftText = view.findViewById(R.id.leftText_View);
			leftAmount = (TextView) view.findViewById(R.id.leftAmount_TextView);
			leftTime = (TextView) view.findViewById(R.id.leftTime_TextView);

			rightView = view.findViewById(R.id.right_View);
			rightPictureContainer = view.findViewById(R.id.rightPicture_View);
			rightAdd = view.findViewById(R.id.rightAdd_View);
			rightEditContainer = view.findViewById(R.id.rightEdit_View);
			rightImage = (ImageView) view.findViewById(R.id.rightPicture_ImageView);
			rightStateImage = (ImageView) view.findViewById(R.id.rightPictureState_ImageView);
			rightOperation = view.findViewById(R.id.rightOperation_View);
			rightEdit = view.findViewById(R.id.rightEdit_TextView);
			rightDelete = view.findViewById(R.id.rightDelete_TextView);
			rightText = view.findViewById(R.id.rightText_View);
			rightAmount = (TextView) view.findViewById(R.id.rightAmount_TextView);
			rightTime = (TextView) view.findViewById(R.id.rightTime_TextView);
		}
	}
}
