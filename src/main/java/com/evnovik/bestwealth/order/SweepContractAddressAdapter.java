/*
 * Renders address rows in the mode where the user picks a receiving address. Binding follows
 * normal mode, with two additions: a default badge, and a toggle whose selected state mirrors the
 * model. Clicks on the toggle, edit and delete go to listeners supplied by the activity through
 * the view tags. Binding exceptions are printed and swallowed, so a failed row may keep recycled
 * content.
 */
package com.evnovik.bestwealth.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.ContractAddressModel;
import com.evnovik.bestwealth.util.StringUtil;

public class SweepContractAddressAdapter extends BaseContractAddressAdapter {

	public SweepContractAddressAdapter(ContractAddressActivity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contract_address_sweep_adapter, parent, false);
			// A recycled convertView already carries its holder, which bindView reads back through
			// getTag.
			convertView.setTag(new ViewHolder(convertView));
		}
		try {
			bindView(position, convertView);
		} catch (Exception e) {
			// 错误数据或其他错误不提示用户，只打印错误
			e.printStackTrace();
		}
		return convertView;
	}

	public void bindView(int position, View convertView) throws Exception {
		ContractAddressModel item = mList.get(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.name.setText(item.getName());
		holder.phone.setText(StringUtil.maskPhoneMiddleFour(item.getPhone()));
		// Clearing first stops append from adding to a recycled row's old address. Non-empty parts
		// are joined with no separator.
		holder.address.setText("");
		if (!StringUtil.isEmpty(item.getProvince())) {
			holder.address.append(item.getProvince());
		}
		if (!StringUtil.isEmpty(item.getCity())) {
			holder.address.append(item.getCity());
		}
		if (!StringUtil.isEmpty(item.getDistrict())) {
			holder.address.append(item.getDistrict());
		}
		if (!StringUtil.isEmpty(item.getAddress())) {
			holder.address.append(item.getAddress());
		}

		// Only the value 1 counts as default; any other value hides the badge.
		if (item.getIsDefault() == 1) {
			holder.sDefault.setVisibility(View.VISIBLE);
		} else {
			holder.sDefault.setVisibility(View.GONE);
		}

		// Both branches set the selected state explicitly, because a recycled view may still show
		// the previous row's selection.
		if (item.isSelected()) {
			holder.setReceipt.setSelected(true);
		} else {
			holder.setReceipt.setSelected(false);
		}
		// The set-receipt listener gets the full model through the tag, as edit does, while delete
		// gets only the id.
		holder.setReceipt.setTag(item);
		holder.setReceipt.setOnClickListener(activity.getSetReceiptClick());

		holder.edit.setTag(item);
		holder.edit.setOnClickListener(activity.getEditClick());

		holder.delete.setTag(item.getId());
		holder.delete.setOnClickListener(activity.getDeleteClick());
	}

	public final class ViewHolder {

		public TextView name;
		public TextView phone;
		public TextView address;
		public TextView sDefault;
		public TextView setReceipt;
		public View edit;
		public TextView delete;

		public ViewHolder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.name_TextView);
			phone = (TextView) convertView.findViewById(R.id.phone_TextView);
			address = (TextView) convertView.findViewById(R.id.address_TextView);
			sDefault = (TextView) convertView.findViewById(R.id.default_TextView);
			setReceipt = (TextView) convertView.findViewById(R.id.setReceipt_TextView);
			// Edit is looked up as a plain View from an image id, so it is not cast to TextView
			// like the others.
			edit = convertView.findViewById(R.id.edit_ImageView);
			delete = (TextView) convertView.findViewById(R.id.delete_TextView);
		}
	}
}
