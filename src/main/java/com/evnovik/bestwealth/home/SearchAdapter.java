/*
 * List adapter that shows at most 20 search results, filters them by short name (which == 0) or by
 * title (otherwise), and highlights the typed text in red. It keeps two lists: data is what the
 * list shows, and datas is the unfiltered source. setData refills both. NameFilter snapshots datas
 * under the adapter's lock on the filter's background thread and keeps the entries containing the
 * text. When none match, it substitutes a single not-found placeholder, and publishResults swaps
 * that result in as data. Row clicks go back through OnWhichItemListener.
 */
package com.evnovik.bestwealth.home;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.MinePieModel;
import com.evnovik.bestwealth.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private List<MinePieModel.JsonData> data;
	private OnWhichItemListener mListener;
	private LayoutInflater mLayoutInflater;
	private int which;
	private List<MinePieModel.JsonData> mFilteredArrayList;
	private NameFilter mNameFilter;
	/**
	 * Unfiltered source that NameFilter searches; setData writes it on the UI thread while
	 * filtering reads it on a worker thread, so both synchronize on the adapter.
	 */
	List<MinePieModel.JsonData> datas;
	/**
	 * Last filter text, which bindviewTovalue wraps in a red font tag wherever it appears in a
	 * row's name.
	 */
	private String resultContent = "";

	public SearchAdapter(Context context, List<MinePieModel.JsonData> data, int which, OnWhichItemListener mListener) {
		mLayoutInflater = LayoutInflater.from(context);
		mFilteredArrayList = new ArrayList<MinePieModel.JsonData>();
		this.data = data;
		this.mListener = mListener;
		this.which = which;
		datas = new ArrayList<MinePieModel.JsonData>();
		// Copied at construction; after that it changes only through setData.
		datas.addAll(data);
	}

	// 如果数据大于20，则只显示20条
	@Override
	public int getCount() {
		// At most 20 rows are shown: 35 results show 20, and 7 show 7.
		return data == null ? 0 : data.size() > 20 ? 20 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 返回按名称过滤的过滤器
	public Filter getFilter() {

		if (mNameFilter == null) {
			mNameFilter = new NameFilter();
		}
		return mNameFilter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.search_listview_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.search_content);
			holder.mLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindviewTovalue(holder, position);

		return convertView;
	}

	private void bindviewTovalue(ViewHolder holder, final int position) {

		holder.mLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The item is looked up at click time, so it reflects whatever data holds
					// then.
					mListener.getWhichOne(data.get(position));
				}
			}
		});
		if (data != null && holder.textView != null) {
			String productName = "";
			if (which == 0) {
				productName = data.get(position).getShortName();
			} else {
				productName = data.get(position).getTitle();
			}

			// 匹配和标识出要查找的内容
			String color_content = "<font color='red'>" + resultContent + "</font>";
			// With filter text "Bond", "Green Bond" becomes "Green <font color='red'>Bond</font>"
			// before Html.fromHtml renders it. The not-found placeholder already contains its own
			// font markup.
			if (productName.contains(resultContent)) {
				productName = productName.replace(resultContent, color_content) ;
			}
			holder.textView.setText(Html.fromHtml(productName), TextView.BufferType.SPANNABLE);
		}

	}

	class NameFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			mFilteredArrayList = new ArrayList<MinePieModel.JsonData>();
			mFilteredArrayList.clear();
			resultContent = charSequence.toString();
			FilterResults results = new FilterResults();
			String content = charSequence.toString();
			LogUtils.LOGE("performFiltering", "charSequence  " + charSequence + "  data  " + data.size());
			LogUtils.LOGE("performFiltering", "charSequence  " + charSequence + "  datas  " + datas.size());
			List<MinePieModel.JsonData> source;
			// Taken under the same lock that setData uses, so the loop works on a stable snapshot.
			synchronized (SearchAdapter.this) {
				source = new ArrayList<MinePieModel.JsonData>(datas);
			}
			for (MinePieModel.JsonData mData : source) {
				String getStr = "";
				if (which == 0) {
					getStr = mData.getShortName();
				} else {
					getStr = mData.getTitle();
				}
				// Case-sensitive substring match on the field for the current mode.
				if (getStr.contains(content)) {
					mFilteredArrayList.add(mData);
				}
			}
			// 没有匹配项时显示一条提示
			if (mFilteredArrayList.size() == 0) {
				if (mListener != null) {
					mListener.showNofoundTips();
				}
				mFilteredArrayList.clear();
				MinePieModel.JsonData mResultData;
				if (which == 0) {
					mResultData = new MinePieModel.JsonData();
					mResultData.setShortName("对不起，没有找到<font color='red'>“" + content + "”</font>相关的产品");
				} else {
					mResultData = new MinePieModel.JsonData();
					mResultData.setTitle("对不起，没有找到<font color='red'>“" + content + "”</font>相关的结果");
				}
				LogUtils.LOGE("performFiltering", "content  " + content);
				mResultData.setType("");
				mFilteredArrayList.add(mResultData);
			}
			results.values = mFilteredArrayList;
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Clears the current list before replacing it, so the first filter also empties the
			// list the activity passed in.
			data.clear();
			data = (List<MinePieModel.JsonData>) results.values;
			if (data.size() > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	public interface OnWhichItemListener {
		public void getWhichOne(MinePieModel.JsonData mdatas);

		public void showNofoundTips();
	}

	private class ViewHolder {
		TextView textView;
		LinearLayout mLayout;
	}

	/**
	 * Refills both lists from mdatas. A null argument clears only the visible list and leaves the
	 * filter source as it was, and nothing happens when data is null.
	 */
	public void setData(List<MinePieModel.JsonData> mdatas) {

		if (mdatas != null) {
			if (data != null) {
				data.clear();
				synchronized (this) {
					datas.clear();
					datas.addAll(mdatas);
				}
				data.addAll(mdatas);
				notifyDataSetChanged();
			}
		} else {
			data.clear();
			notifyDataSetChanged();
		}
	}
}
