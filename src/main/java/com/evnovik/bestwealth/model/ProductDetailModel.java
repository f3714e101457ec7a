/*
 * Holds one product's detail as parsed by Gson: Result wraps a DataBody whose jsonData is a single
 * ProductDetailModel. Besides text and int codes, it nests provider, fund manager, category,
 * invest category and planner objects, plus lists of sub-products, info entries, roadshows and
 * attribute maps, each left null when its key is absent. Every field is read-only through a getter
 * that returns the stored reference.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 产品详情
 */
public class ProductDetailModel {

	/**
	 * Outer response layer; getDataBody() returns null if the JSON omits dataBody, so callers
	 * check it before reaching the product.
	 */
	public static class Result extends ServerResult {
		@Expose
		private DataBody dataBody;

		public DataBody getDataBody() {
			return dataBody;
		}
	}

	public static class DataBody extends ServerDataBody {
		@Expose
		private ProductDetailModel jsonData;

		public ProductDetailModel getJsonData() {
			return jsonData;
		}
	}

	/**
	 * id is a long here while OrderDetailModel holds productID as a String, so matching an order
	 * to this product needs a conversion.
	 */
	@Expose
	private long id;
	@Expose
	private String name;
	@Expose
	private String shortName;
	@Expose
	private int isSelf;
	@Expose
	private int sellStatusSort;
	@Expose
	private String unitNetValue;
	@Expose
	private String profitRatioInf;
	@Expose
	private String decisionTeam;
	@Expose
	private String investmentIdeas;
	@Expose
	private String openDate;
	/**
	 * minDeadline and maxDeadline are ints here while OrderModel keeps them as Strings; a missing
	 * key reads as 0.
	 */
	@Expose
	private int minDeadline;
	@Expose
	private int maxDeadline;
	@Expose
	private int deadlineType;
	@Expose
	private int deadlineDataType;
	@Expose
	private String riskMeasures;
	@Expose
	private int raiseBankType;
	@Expose
	private String raiseBankName;
	@Expose
	private String raiseBankAccount;
	@Expose
	private String raiseBankAccountName;
	/**
	 * ifNetValue is an int while ifOrder, isShare and isFavorites are Strings, so each flag is
	 * tested with a different type.
	 */
	@Expose
	private int ifNetValue;
	@Expose
	private String netValueUrl;
	@Expose
	private String ifOrder;
	@Expose
	private String noOrderMsg;
	@Expose
	private String incrementalShare;
	@Expose
	private InvestCategoryModel investCategory;
	@Expose
	private String withInterest;
	@Expose
	private String beginningShare;
	@Expose
	private String productImage;
	@Expose
	private String foundDate;
	@Expose
	private String edges;
	@Expose
	private String packCost;
	@Expose
	private String title; // 标题
	@Expose
	private String shareImage; // 分享的图标
	@Expose
	private String isShare; // 是否可分享
	@Expose
	private String raiseStartTime;
	@Expose
	private String raiseEndTime;
	@Expose
	private String preSurplus;
	@Expose
	private String surplus;
	@Expose
	private String maxTotalShare;
	@Expose
	private String progress;
	/**
	 * sellStatus and sellStatusSort are separate int fields; nothing here keeps them consistent.
	 */
	@Expose
	private int sellStatus;
	@Expose
	private ProviderModel provider;
	@Expose
	private ProductFundManagerModel productFundManager;
	/**
	 * subProductList and finans are declared as ArrayList, so Gson builds that concrete class for
	 * their JSON arrays.
	 */
	@Expose
	private ArrayList<SubProductModel> subProductList;
	/**
	 * Each element of the JSON array is read as a map from String keys to String values, so this
	 * class defines no fixed set of attribute names.
	 */
	@Expose
	private List<Map<String, String>> productAttributeValueMap;
	@Expose
	private ProductClassIfyModel productClassIfy;
	@Expose
	private List<InfoListModel> infoList;
	@Expose
	private List<RoadshowModel> roadShowList;
	/**
	 * A boxed Integer, so absence gives null rather than 0.
	 */
	@Expose
	private Integer remainDays;// 剩余天数
	@Expose
	private String raiseBankRemarks;// 监管银行备注
	@Expose
	private String isFavorites; // 是否已收藏
	@Expose
	private ArrayList<FinancialPlannerModel> finans; // 理财师
	
	/**
	 * Plain text fields; this class does no risk matching itself.
	 */
	@Expose
	private String riskName;
	@Expose
	private String riskMatchMessage;

	public int getIfNetValue() {
		return ifNetValue;
	}

	public String getNetValueUrl() {
		return netValueUrl;
	}

	public String getIfOrder() {
		return ifOrder;
	}

	/**
	 * Returns noOrderMsg; callers must use this exact name, because the class has no
	 * getNoOrderMsg.
	 */
	public String getnOrderMsg() {
		return noOrderMsg;
	}

	public String getTitle() {
		return title;
	}

	public String getShareImage() {
		return shareImage;
	}

	public String getIsShare() {
		return isShare;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public String getRaiseStartTime() {
		return raiseStartTime;
	}

	public String getRaiseEndTime() {
		return raiseEndTime;
	}

	public String getIncrementalShare() {
		return incrementalShare;
	}

	public InvestCategoryModel getInvestCategory() {
		return investCategory;
	}

	public String getInvestCategoryName() {
		return investCategoryName;
	}

	public String getBeginningShare() {
		return beginningShare;
	}

	public String getProductImage() {
		return productImage;
	}

	public String getWithInterest() {
		return withInterest;
	}

	public String getFoundDate() {
		return foundDate;
	}

	public String getEdges() {
		return edges;
	}

	public String getPackCost() {
		return packCost;
	}

	@Expose
	private String investCategoryName; // 投资领域信息

	public int getIsSelf() {
		return isSelf;
	}

	public int getSellStatusSort() {
		return sellStatusSort;
	}

	public String getUnitNetValue() {
		return unitNetValue;
	}

	public String getProfitRatioInf() {
		return profitRatioInf;
	}

	public String getDecisionTeam() {
		return decisionTeam;
	}

	public String getInvestmentIdeas() {
		return investmentIdeas;
	}

	public String getOpenDate() {
		return openDate;
	}

	public int getMinDeadline() {
		return minDeadline;
	}

	public int getMaxDeadline() {
		return maxDeadline;
	}

	public int getDeadlineType() {
		return deadlineType;
	}

	public int getDeadlineDataType() {
		return deadlineDataType;
	}

	public String getRiskMeasures() {
		return riskMeasures;
	}

	public int getRaiseBankType() {
		return raiseBankType;
	}

	public String getRaiseBankName() {
		return raiseBankName;
	}

	public String getRaiseBankAccount() {
		return raiseBankAccount;
	}

	public String getRaiseBankAccountName() {
		return raiseBankAccountName;
	}

	public String getMaxTotalShare() {
		return maxTotalShare;
	}

	public String getPreSurplus() {
		return preSurplus;
	}

	public String getSurplus() {
		return surplus;
	}

	public String getProgress() {
		return progress;
	}

	public int getSellStatus() {
		return sellStatus;
	}

	public ProviderModel getProvider() {
		return provider;
	}

	public ProductFundManagerModel getProductFundManager() {
		return productFundManager;
	}

	public ArrayList<SubProductModel> getSubProductList() {
		return subProductList;
	}

	public List<Map<String, String>> getProductAttributeValueMap() {
		return productAttributeValueMap;
	}

	public ProductClassIfyModel getProductClassIfy() {
		return productClassIfy;
	}

	public List<InfoListModel> getInfoList() {
		return infoList;
	}

	public List<RoadshowModel> getRoadShowList() {
		return roadShowList;
	}

	public Integer getRemainDays() {
		return remainDays;
	}

	public String getRaiseBankRemarks() {
		return raiseBankRemarks;
	}

	public String getIsFavorites() {
		return isFavorites;
	}

	public ArrayList<FinancialPlannerModel> getFinans() {
		return finans;
	}

	public String getRiskName() {
		return riskName;
	}

	public String getRiskMatchMessage() {
		return riskMatchMessage;
	}
	
}
