/*
 * Holds one order's detail as the server sends it, read through Gson: Result wraps a DataBody,
 * whose jsonData is a single OrderDetailModel, so callers reach the order via
 * getDataBody().getJsonData(). Neither the wrappers nor the model have setters, so values come
 * only from deserialization. Any key the JSON lacks leaves a String, object or list null and an
 * int 0. Amounts, times and several statuses arrive as text and are handed out unparsed, and
 * getters return the stored references, including both lists, as they are.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailModel {

	/**
	 * Top-level response layer; dataBody is the only field added to ServerResult here, so
	 * getDataBody() returns null when the JSON lacks that key.
	 */
	public static class Result extends ServerResult {
		@Expose
		private DataBody dataBody;

		public DataBody getDataBody() {
			return dataBody;
		}
	}

	/**
	 * Middle layer whose jsonData holds a single order object, unlike OrderListModel's body, which
	 * holds a list.
	 */
	public static class DataBody extends ServerDataBody {
		@Expose
		private OrderDetailModel jsonData;

		public OrderDetailModel getJsonData() {
			return jsonData;
		}
	}

	@Expose
	private String id;
	@Expose
	private String orderNumber;
	@Expose
	private String prompt;
	@Expose
	private String shareTimePrompt;
	/**
	 * Stored as an int, so a missing key reads as 0; this class does not check it against the six
	 * numbered progress fields below.
	 */
	@Expose
	private int orderProgress;
	/**
	 * The six progressN labels and the six progressTimeN values below are separate fields with no
	 * array behind them, so adding a seventh step means a new field and getter in each series.
	 */
	@Expose
	private String progress1;
	@Expose
	private String progress2;
	@Expose
	private String progress3;
	@Expose
	private String progress4;
	@Expose
	private String progress5;
	@Expose
	private String progress6;
	@Expose
	private String progressTime1;
	@Expose
	private String progressTime2;
	@Expose
	private String progressTime3;
	@Expose
	private String progressTime4;
	@Expose
	private String progressTime5;
	@Expose
	private String progressTime6;
	/**
	 * tradeStatus, isRemittance, orderFlag, remittanceFlag and documentFlag are int codes;
	 * orderFlag, remittanceFlag and documentFlag each have a String message field beside them, and
	 * the codes are not interpreted in this class.
	 */
	@Expose
	private int tradeStatus;
	@Expose
	private int isRemittance;
	@Expose
	private int orderFlag;
	@Expose
	private String orderFlagMsg;
	@Expose
	private int remittanceFlag;
	@Expose
	private String remittanceMsg;
	@Expose
	private String commissionShow;// 是否显示我的佣金
	@Expose
	private String commissionShowRight;// 是否有权限查看我的佣金
	@Expose
	private int documentFlag;
	@Expose
	private String documentStatusMsg;
	@Expose
	private String failOrderPicPath;
	@Expose
	private String commissionFeeMsg;
	@Expose
	private String productStatusMsg;
	@Expose
	private String productShortName;
	@Expose
	private String clientName;
	@Expose
	private String productSellStatus;
	@Expose
	private String orderStatus;
	@Expose
	private String orderProofStatus;
	@Expose
	private String orderProofCreateTime;
	/**
	 * Amounts and dates from here on are Strings, so arithmetic and formatting fall to callers,
	 * which must parse them and handle null for absent keys.
	 */
	@Expose
	private String investAmount;
	@Expose
	private String expectConsultantFee;
	@Expose
	private String orderTime;
	@Expose
	private String share;
	@Expose
	private String shareTime;
	@Expose
	private String payAmount;
	@Expose
	private String payTime;
	@Expose
	private String raiseFinishTime;
	@Expose
	private String foundDate;
	@Expose
	private String refundStatus;
	@Expose
	private String consultantFeeRadio;
	@Expose
	private String documentStatus;
	@Expose
	private String accountInfo;
	@Expose
	private String raiseBankName;
	@Expose
	private String raiseBankAccount;
	@Expose
	private String raiseBankAccountName;
	/**
	 * Nested objects are deserialized into their own model types; productDocConfig and
	 * contractInformation are null when their keys are missing.
	 */
	@Expose
	private ProductDocConfigModel productDocConfig;
	@Expose
	private ContractAddressModel contractInformation;
	/**
	 * These identifiers are Strings, whereas OrderModel and ProductDetailModel hold product and
	 * provider IDs as long, so values move between the models only by conversion.
	 */
	@Expose
	private String productID;
	@Expose
	private String productClassIfyID;
	@Expose
	private String providerID;
	@Expose
	private String contactInformationID;
	@Expose
	private String contactInformationName;
	@Expose
	private String contactInformationAddress;
	@Expose
	private String checContactInformationPhonekNum;// 联系电话
	/**
	 * Both lists are built by Gson from JSON arrays and are null, not empty, when absent; the
	 * getters return these same list objects, so a caller that changes one changes the model.
	 */
	@Expose
	private List<OrderProofModel> orderProofList;
	@Expose
	private List<ContactInformationModel> contactInformationList;

	public String getId() {
		return id;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getExpectConsultantFee() {
		return expectConsultantFee;
	}

	public String getProductShortName() {
		return productShortName;
	}

	public String getClientName() {
		return clientName;
	}

	public String getProductSellStatus() {
		return productSellStatus;
	}

	public String getOrderProofStatus() {
		return orderProofStatus;
	}

	public String getOrderProofCreateTime() {
		return orderProofCreateTime;
	}

	public String getInvestAmount() {
		return investAmount;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getShare() {
		return share;
	}

	public String getShareTime() {
		return shareTime;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getRaiseFinishTime() {
		return raiseFinishTime;
	}

	public String getFoundDate() {
		return foundDate;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public String getConsultantFeeRadio() {
		return consultantFeeRadio;
	}

	public String getDocumentStatus() {
		return documentStatus;
	}

	public String getAccountInfo() {
		return accountInfo;
	}

	public ProductDocConfigModel getProductDocConfig() {
		return productDocConfig;
	}

	public ContractAddressModel getContractInformation() {
		return contractInformation;
	}

	public String getContactInformationID() {
		return contactInformationID;
	}

	public String getContactInformationName() {
		return contactInformationName;
	}

	public String getContactInformationAddress() {
		return contactInformationAddress;
	}

	public String getChecContactInformationPhonekNum() {
		return checContactInformationPhonekNum;
	}

	public List<ContactInformationModel> getContactInformationList() {
		return contactInformationList;
	}

	public List<OrderProofModel> getOrderProofList() {
		return orderProofList;
	}

	public String getProviderID() {
		return providerID;
	}

	public String getProductID() {
		return productID;
	}

	public String getProductClassIfyID() {
		return productClassIfyID;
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

	public String getCommissionShow() {
		return commissionShow;
	}

	public String getCommissionShowRight() {
		return commissionShowRight;
	}

	public String getPrompt() {
		return prompt;
	}

	public int getOrderProgress() {
		return orderProgress;
	}

	public String getProgress1() {
		return progress1;
	}

	public String getProgress2() {
		return progress2;
	}

	public String getProgress3() {
		return progress3;
	}

	public String getProgress4() {
		return progress4;
	}

	public String getProgress5() {
		return progress5;
	}

	public String getProgress6() {
		return progress6;
	}

	public String getProgressTime1() {
		return progressTime1;
	}

	public String getProgressTime2() {
		return progressTime2;
	}

	public String getProgressTime3() {
		return progressTime3;
	}

	public String getProgressTime4() {
		return progressTime4;
	}

	public String getProgressTime5() {
		return progressTime5;
	}

	public String getProgressTime6() {
		return progressTime6;
	}

	public int getDocumentFlag() {
		return documentFlag;
	}

	public String getDocumentStatusMsg() {
		return documentStatusMsg;
	}

	public String getCommissionFeeMsg() {
		return commissionFeeMsg;
	}

	public String getFailOrderPicPath() {
		return failOrderPicPath;
	}

	public String getRaiseBankAccountName() {
		return raiseBankAccountName;
	}

	public String getRaiseBankName() {
		return raiseBankName;
	}

	public String getRaiseBankAccount() {
		return raiseBankAccount;
	}

	public String getProductStatusMsg() {
		return productStatusMsg;
	}

	public int getTradeStatus() {
		return tradeStatus;
	}

	public int getIsRemittance() {
		return isRemittance;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

}
