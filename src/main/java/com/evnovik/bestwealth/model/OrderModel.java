/*
 * Describes a product entry parsed by Gson from a server list, with Result serving directly as the
 * body that holds jsonData as a list of these entries. Result extends ServerDataBody rather than
 * ServerResult, so there is no extra dataBody layer to step through. Values are set only by
 * deserialization and read through getters, with no setters.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class OrderModel {

    /**
     * id, providerID and productClassIfyID are long, so a missing key yields 0 rather than null
     * and cannot be told apart from a real zero.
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
    private int profitType;
    /**
     * Amounts, shares, ratios and times are kept as Strings exactly as received; nothing here
     * parses or validates their format.
     */
    @Expose
    private String playAmount;
    @Expose
    private String beginningShare;
    @Expose
    private String minTotalShare;
    @Expose
    private String maxTotalShare;
    @Expose
    private String minProfitRatio;
    @Expose
    private String maxProfitRatio;
    @Expose
    private String preSurplus;
    @Expose
    private String foundTime;
    @Expose
    private String redeemTime;
    @Expose
    private long providerID;
    /**
     * deadlineDataType and deadlineType are int codes not interpreted in this class, while
     * minDeadline, maxDeadline and proDeadline beside them are text.
     */
    @Expose
    private int deadlineDataType;
    @Expose
    private int deadlineType;
    @Expose
    private String minDeadline;
    @Expose
    private String maxDeadline;
    @Expose
    private String proDeadline;
    @Expose
    private int sellStatusSort;
    /**
     * A boxed Integer, so an absent or JSON-null value stays null; unboxing getRemainDays() into
     * an int without a check throws NullPointerException.
     */
    @Expose
    private Integer remainDays;
    @Expose
    private String profitRatioInf;
    @Expose
    private String exposeTime;
    @Expose
    private String categoryName;
    @Expose
    private long productClassIfyID;

    public static class Result extends ServerDataBody{
        @Expose
        private List<OrderModel> jsonData;

        public List<OrderModel> getJsonData() {
            return jsonData;
        }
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
    public String getBeginningShare() {
        return beginningShare;
    }
    public String getMinTotalShare() {
        return minTotalShare;
    }
    public String getMaxTotalShare() {
        return maxTotalShare;
    }
    public String getMinProfitRatio() {
        return minProfitRatio;
    }
    public String getMaxProfitRatio() {
        return maxProfitRatio;
    }
    public String getPreSurplus() {
        return preSurplus;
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
    public String getProDeadline() {
        return proDeadline;
    }
    public int getSellStatusSort() {
        return sellStatusSort;
    }
    public Integer getRemainDays() {
        return remainDays;
    }
    public String getProfitRatioInf() {
        return profitRatioInf;
    }
    public String getExposeTime() {
        return exposeTime;
    }
    public String getFoundTime() {
        return foundTime;
    }
    public String getRedeemTime() {
        return redeemTime;
    }
    public String getCategoryName() {
        return categoryName;
    }
    public String getPlayAmount() {
        return playAmount;
    }
    public long getProductClassIfyID() {
        return productClassIfyID;
    }
    public long getProviderID() {
        return providerID;
    }
}
