/*
 * Renders each row of the contract address list in normal mode. getView inflates the row layout
 * only when no recycled view is passed in and attaches a ViewHolder as its tag. bindView then
 * fills the name, the masked phone and the joined address, and wires the edit and delete buttons
 * to listeners from the activity. Exceptions thrown while binding are printed and swallowed, so a
 * row that fails partway can keep values from the row its view was recycled from.
 */
package com.evnovik.bestwealth.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.ContractAddressModel;
import com.evnovik.bestwealth.util.StringUtil;

/**
 * 收货地址列表，普通模式
 */
public class NormalContractAddressAdapter extends BaseContractAddressAdapter {

	public NormalContractAddressAdapter(ContractAddressActivity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contract_address_normal_adapter, parent, false);
			// The holder is created once per inflated view; a recycled convertView already carries
			// one, which bindView reads back through getTag.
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
		// Clearing first matters because convertView may be recycled, and append would otherwise
		// add to the previous row's address. Non-empty parts are joined with no separator, so
		// province "A", empty city, district "B" and address "C" show as "ABC".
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

		// Edit receives the whole model through its tag, while delete receives only the id, so the
		// activity's listeners must read the tag with the matching type.
		holder.edit.setTag(item);
		holder.edit.setOnClickListener(activity.getEditClick());

		holder.delete.setTag(item.getId());
		holder.delete.setOnClickListener(activity.getDeleteClick());
	}

	public final class ViewHolder {

		public TextView name;
		public TextView phone;
		public TextView address;
		public TextView edit;
		public TextView delete;

		public ViewHolder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.name_TextView);
			phone = (TextView) convertView.findViewById(R.id.phone_TextView);
			address = (TextView) convertView.findViewById(R.id.address_TextView);
			edit = (TextView) convertView.findViewById(R.id.edit_TextView);
			delete = (TextView) convertView.findViewById(R.id.delete_TextView);
		}
	}

}
