/*
 * Models the order list payload read through Gson: Result wraps a DataBody that carries three int
 * counters beside jsonData, a list of these order summaries. The counters and the list arrive as
 * separate fields, so nothing here keeps the counts equal to any list size. Each summary is
 * read-only apart from isShowPrompt, the one field the client sets after parsing.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListModel {

	public static class Result extends ServerResult {
		@Expose
		private DataBody dataBody;

		public DataBody getDataBody() {
			return dataBody;
		}
	}

	public static class DataBody extends ServerDataBody {
		@Expose
		private int continueCount;
		@Expose
		private int failCount;
		@Expose
		private int successCount;
		/**
		 * jsonData is null rather than an empty list when the key is missing, so callers should
		 * check it before iterating.
		 */
		@Expose
		private List<OrderListModel> jsonData;

		public int getContinueCount() {
			return continueCount;
		}

		public int getFailCount() {
			return failCount;
		}

		public int getSuccessCount() {
			return successCount;
		}

		public List<OrderListModel> getJsonData() {
			return jsonData;
		}
	}

	@Expose
	private String id;
	@Expose
	private String orderNumber;
	@Expose
	private String clientName;
	@Expose
	private String productShortName;
	@Expose
	private String orderTime;
	@Expose
	private String investAmount;
	@Expose
	private String share;
	@Expose
	private String payAmount;
	/**
	 * isRemittance is a String here but an int in OrderDetailModel, so code reading both models
	 * must handle the two types separately.
	 */
	@Expose
	private String isRemittance;
	@Expose
	private String payProgress;
	@Expose
	private int tradeStatus;
	@Expose
	private String shareTime;// 确认时间
	@Expose
	private String orderProofStatus;
	@Expose
	private int orderFlag;
	@Expose
	private String orderFlagMsg;
	@Expose
	private int remittanceFlag;
	@Expose
	private String remittanceMsg;
	@Expose
	private String shareTimePrompt;
	@Expose
	private int documentFlag;
	@Expose
	private String proofButton;// 重传订单凭证按钮显示
	@Expose
	private String cancelButton;// 关闭订单按钮显示
	@Expose
	private String productID;
	@Expose
	private String prompt;
	@Expose
	private String documentStatus;
	@Expose
	private String documentStatusMsg;
	private boolean isShowPrompt = true;// 是否显示订单流程终止提示信息

	public String getId() {
		return id;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getClientName() {
		return clientName;
	}

	public String getProductShortName() {
		return productShortName;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getInvestAmount() {
		return investAmount;
	}

	public String getShare() {
		return share;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public String getIsRemittance() {
		return isRemittance;
	}

	public String getPayProgress() {
		return payProgress;
	}

	public int getTradeStatus() {
		return tradeStatus;
	}

	public String getShareTime() {
		return shareTime;
	}

	public String getOrderProofStatus() {
		return orderProofStatus;
	}

	public int getOrderFlag() {
		return orderFlag;
	}

	public String getOrderFlagMsg() {
		return orderFlagMsg;
	}

	public int getRemittanceFlag() {
		return remittanceFlag;
	}

	public String getRemittanceMsg() {
		return remittanceMsg;
	}

	public String getShareTimePrompt() {
		return shareTimePrompt;
	}

	public int getDocumentFlag() {
		return documentFlag;
	}

	public String getProofButton() {
		return proofButton;
	}

	public String getCancelButton() {
		return cancelButton;
	}

	public String getProductID() {
		return productID;
	}

	public String getPrompt() {
		return prompt;
	}

	public String getDocumentStatus() {
		return documentStatus;
	}

	public String getDocumentStatusMsg() {
		return documentStatusMsg;
	}

	/**
	 * The flag lives only as long as this object; parsing the list again yields new items that
	 * start at true.
	 */
	public boolean isShowPrompt() {
		return isShowPrompt;
	}

	public void setShowPrompt(boolean isShowPrompt) {
		this.isShowPrompt = isShowPrompt;
	}
}
