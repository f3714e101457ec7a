/*
 * Carries one notification between screens: which page sent it (FROM_*), which action it reports
 * (ACTION_*) and whether it succeeded (RESULT_*), plus an optional data string. The three code
 * groups use separate ranges (1000s, 2000s and 100s), so a value from one group never equals one
 * from another.
 */
package com.evnovik.bestwealth.model;

/**
 * 1. 来自哪个页面
 * 2. 通知的就是哪个动作
 * 3. 通知的结果
 */
public class EventBudCallback {
	public static final int FROM_ORDER_LIST = 1000; // 订单列表
	public static final int FROM_ORDER_DETAIL = 1001; // 订单详情
	public static final int FROM_CONTRACT_ADDRESS = 1002; // 联系人地址
	public static final int FROM_ADD_EDIT_ADDRESS = 1003; // 添加或编辑地址

	public static final int ACTION_CONTRACT_ADDRESS = 2000; // 刷新联系人列表
	public static final int ACTION_EDD_EDIT_CERTIFICATE = 2001; // 修改或添加证件
	public static final int ACTION_CANCEL_ORDER = 2002; // 取消订单
	public static final int ACTION_DELETE_CERTIFICATE = 2003; // 删除证件

	public static final int RESULT_SUCCEED = 100;
	public static final int RESULT_FAILED = 101;

	private int from;
	private int action;
	private int result;
	/**
	 * Not set by the constructor; stays null unless setData is called.
	 */
	private String data;

	public EventBudCallback(int from, int action, int result) {
		this.from = from;
		this.action = action;
		this.result = result;
	}

	public int getFrom() {
		return from;
	}

	public int getAction() {
		return action;
	}

	public int getResult() {
		return result;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
