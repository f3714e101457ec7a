/*
 * Holds one product as the server describes it for lists, orders, intents and favorites: base
 * info, yield, share and term limits, sale and order state, and attached hold reports. Gson fills
 * it through Result.dataBody.jsonData, reading only @Expose fields when it is built to require
 * them. Most amounts, ratios and dates arrive as strings, so callers parse them. Flags such as
 * sellStatus, isSelf and deadlineType are ints, and remainDays is a nullable Integer. HoldReport
 * entries also carry local checked and downloading flags that the UI sets.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ProductListModel {

    //base info
    @Expose
    private String name;

    @Expose
    //简称
    private String shortName;

    @Expose
    //净值类型（0： 没有净值走势类型；1：有净值走势类型）
    private String ifNetValue;

    @Expose
    //收益率
    private String profitRatio;

    @Expose
    //收益率信息
    private String profitRatioInf;
    @Expose
    //是否可见
    private String isDisplayCommission;

    @Expose
    //起始份额
    private String beginningShare;

    //最低投资
    @Expose
    private String minTotalShare;


    //最高投资
    @Expose
    private String maxTotalShare;

    @Expose
    //最低期限
    private String minDeadline;

    @Expose
    //最高期限
    private String maxDeadline;

    /**
     * A primitive long, so it stays 0 when the response omits the key, because Gson leaves
     * unmatched fields at their defaults.
     */
    @Expose
    private long productClassIfyID;

    @Expose
    //单位净值
    private String unitNetValue;

    @Expose
    private String categoryName;

    @Expose
    private String deadline;


    @Expose
    //累计净值图URL
    private String netValueUrl;

    @Expose
    //最新净值日期
    private String unitNetDate;


    /**
     * A primitive long, so an absent id reads as 0 and cannot be told apart from a real 0.
     */
    @Expose
    private long id;

    @Expose
    private long providerID;
    @Expose
    //当前开放额度(余额)
    private String surplus;
    @Expose
    //预期年化收益率
    private String exceptedRevenue;
    @Expose
    // 下单时间
    private String orderTime;
    @Expose
    //成立时间
    private String foundTime;
    @Expose
    private String preSurplus;
    @Expose
    private int  profitType;
    @Expose
    //起购点
    private String allotAmount;
    @Expose
    //状态 0 未收藏、1 收藏
    private int  isMemberFavorite;
    @Expose
    //销售状态 0 预售 1 在售  2 已售罄  3 暂停销售  4 封闭中
    private  int sellStatus;
    @Expose
    //模板名称
    private  String templateNameAPP;
    @Expose
    //报告
    private  String reportNum;
    @Expose
    private  String orderID;

    //订单状态
    @Expose
    private  String orderStatus;


    //销售状态(用于排序 7-8-1-2-3-0-4-5-6-9)
    @Expose
    private int sellStatusSort;

    /**
     * A boxed Integer, so an absent value stays null. Unboxing it into an int without a null check
     * throws NullPointerException.
     */
    @Expose
    //距兑付天数
    private Integer remainDays;

    @Expose
    //公募固收类模板时间
    private  String  proDeadline;


    @Expose
    //意向数量
    private String intentAmount;

    @Expose
    private String favorID;

    @Expose
    //意向状态
    private String intentStatus;

    @Expose
    private String intentID;

    public String getIntentID() {
        return intentID;
    }

    public String getIntentData() {
        return intentData;
    }

    public String getIntentDateData() {
        return intentDateData;
    }

    public String getIntentAmount() {
        return intentAmount;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    @Expose
    private String intentData;

    @Expose
    private String intentDateData;

    @Expose
    //预留金额
    private String playAmount;

    @Expose
    //订单金额
    private String orderAmount;

    @Expose
    //原订单金额
    private String tradeAmount;

    @Expose
    //客户类型（0：自然人，1：机构）
    private int isSelf;

    @Expose
    //期限类型（0：每天每月类型显示，1：开放期截止时间显示/大于180日按照每月计算）
    private int deadlineType;

    @Expose
    //是否结构化，0：结构化，1：非结构化
    private int deadlineDataType;

    @Expose
    //产品期限
    private String closePeriod;

    @Expose
    //个人佣金
    private String personalCommission;

    @Expose
    //账单完成时间
    private String doneTime;

    /**
     * Null when the response has no list. An empty JSON array gives an empty list.
     */
    @Expose
    private List<HoldReport> holdReportList;

    public List<HoldReport> getHoldReportList() {
        return holdReportList;
    }

    public String getClosePeriod() {
        return closePeriod;
    }

    public String getExceptedRevenue() {
        return exceptedRevenue;
    }

    public String getProfitRatio() {
        return profitRatio;
    }
    public String getDeadline() {
        return deadline;
    }
    public String getDoneTime() {
        return doneTime;
    }
    public String getAllotAmount() {
        return allotAmount;
    }
    public String getPlayAmount() {
        return playAmount;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }


    public String getFavorID() {
        return favorID;
    }

    public String getIntentStatus() {
        return intentStatus;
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

    public int getIsSelf() {
        return isSelf;
    }

    public int getProfitType() {
        return profitType;
    }

    public int getIsMemberFavorite() {
        return isMemberFavorite;
    }

    public int getDeadlineDataType() {
        return deadlineDataType;
    }

    public int getDeadlineType() {
        return deadlineType;
    }

    public String getMinDeadline() {
        return minDeadline;
    }

    public String getMaxDeadline() {
        return maxDeadline;
    }

    public String getProfitRatioInf() {
        return profitRatioInf;
    }

    public String getPersonalCommission() {
        return personalCommission;
    }

    public String getBeginningShare() {
        return beginningShare;
    }

    public String getIsDisplayCommission() {
        return isDisplayCommission;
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

    public int getSellStatusSort() {
        return sellStatusSort;
    }

    public Integer getRemainDays() {
        return remainDays;
    }

    public String getUnitNetValue() {
        return unitNetValue;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public long getProviderID() {
        return providerID;
    }

    public long getProductClassIfyID() {
        return productClassIfyID;
    }

    public String getMinTotalShare() {
        return minTotalShare;
    }

    public int getSellStatus() {
        return sellStatus;
    }

    public String getTemplateNameAPP() {
        return templateNameAPP;
    }

    public String getReportNum() {
        return reportNum;
    }


    public String getOrderTime() {
        return orderTime;
    }


    public String getFoundTime() {
        return foundTime;
    }

    public String getUnitNetDate() {
        return unitNetDate;
    }

    public String getNetValueUrl() {
        return netValueUrl;
    }

    public String getIfNetValue() {
        return ifNetValue;
    }

    public String getProDeadline() {
        return proDeadline;
    }

    /**
     * One report file attached to the product. It is Serializable so it can travel as a Bundle or
     * Intent extra, which works because every field here is a String or a boolean.
     */
    public static class HoldReport implements Serializable {
        @Expose
        //附件名
        private String fileName;
        @Expose
        //附件url
        private String fileUrl;
        @Expose
        //附件
        private String htmlUrl;
        @Expose
        //附件id
        private String id;
        @Expose
        //产品ID
        private String productID;
        @Expose
        //用途类型
        private String useType;
        @Expose
        //上传时间
        private String uploadTime;
        @Expose
        //标题
        private String title;
        @Expose
        private String size;
        private boolean isChecked;
        /**
         * A local download-in-progress flag, also outside the JSON mapping. Java serialization
         * still copies it, because it is not transient.
         */
        private boolean isDownloading;

        public boolean isDownloading() {
            return isDownloading;
        }

        public void setDownloading(boolean downloading) {
            isDownloading = downloading;
        }

        public String getId() {
            return id;
        }

        public String getProductID() {
            return productID;
        }

        public String getTitle() {
            return title;
        }

        public String getFileName() {
            return fileName;
        }

        public String getSize() {
            return size;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public String getUseType() {
            return useType;
        }

        public String getUploadTime() {
            return uploadTime;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public boolean isChecked() {
            return isChecked;
        }
    }



    /**
     GSON结果对象
     */
    public static class Result extends ServerResult {
        /**
         * Status comes from ServerResult, and the product list sits in dataBody.jsonData.
         */
        @Expose
        private DataBody dataBody;
        public DataBody getDataBody() {
            return dataBody;
        }
    }

    /**
     * Adds the product list to ServerDataBody. jsonData is null when the key is absent.
     */
    public static class DataBody extends ServerDataBody {
        @Expose
        private List<ProductListModel> jsonData;
        public List<ProductListModel> getJsonData() {
            return jsonData;
        }
    }
}
