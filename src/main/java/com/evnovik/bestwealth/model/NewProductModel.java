/*
 * Parses a product list reply: a message, a String flag, and a list of JsonDataBean rows, each a
 * flat set of values such as amounts, shares, deadlines, intent, order and favor data. Nearly
 * every row field is a String, so numeric values stay as their JSON text until callers parse them.
 * Only isSelf, deadlineType, id, deadlineDataType and sellStatusSort are ints. Every row field
 * except tradeAmount and sellStatusSort has both a getter and a setter.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NewProductModel {


    @Expose
    private String message;
    /**
     * A String here, not the int used by LoginModel and MineModel. Gson stores a JSON 1 as "1", so
     * comparisons must be made on text.
     */
    @Expose
    private String flag;
    /**
     * Gson builds this list from a JSON array and leaves it null when the key is missing.
     * setJsonData stores the given reference directly.
     */
    @Expose
    private List<JsonDataBean> jsonData;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<JsonDataBean> getJsonData() {
        return jsonData;
    }

    public void setJsonData(List<JsonDataBean> jsonData) {
        this.jsonData = jsonData;
    }

    public static class JsonDataBean {
        /**
         * rows, page, start and offset are Strings in this class, unlike the int fields of the
         * same names in MinePieModel.JsonData.
         */
        @Expose
        private String rows;
        @Expose
        private String providerID;
        @Expose
        private String generatedKey;
        /**
         * One of the few int fields. An absent key reads as 0, and a quoted number such as "1" is
         * still parsed by Gson's int reader.
         */
        @Expose
        private int isSelf;
        @Expose
        private String rt;
        @Expose
        private String playAmount;
        @Expose
        private String orderStatus;
        @Expose
        private String productClassIfyID;
        @Expose
        private String beginningShare;
        @Expose
        private String categoryName;
        @Expose
        private String maxDeadline;
        @Expose
        private String unitNetValue;
        @Expose
        private int deadlineType;
        @Expose
        private String shortName;
        @Expose
        private String surplus;
        @Expose
        private String preSurplus;
        @Expose
        private String intentStatus;
        @Expose
        private String name;
        @Expose
        private String intentID;
        @Expose
        private String intentAmount;
        @Expose
        private String maxTotalShare;
        @Expose
        private String minTotalShare;
        @Expose
        private String profitType;
        @Expose
        private String intentData;
        @Expose
        private String minDeadline;
        @Expose
        private String favorID;
        /**
         * An int, so a JSON id above 2147483647 makes Gson throw JsonSyntaxException. setId lets
         * callers assign an id by hand.
         */
        @Expose
        private int id;
        @Expose
        private String orderAmount;
        @Expose
        private String page;
        @Expose
        private int deadlineDataType;
        @Expose
        private String intentDateData;
        @Expose
        private String orderID;
        @Expose
        private int sellStatusSort;
        @Expose
        private String allotAmount;
        /**
         * Getter-only, like sellStatusSort, so once parsed these two cannot be changed through
         * this class.
         */
        @Expose
        private String tradeAmount;

        public String getTradeAmount() {
            return tradeAmount;
        }

        public int getSellStatusSort() {
            return sellStatusSort;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Declared after some methods. Gson finds fields by reflection regardless of their
         * position, so this field, offset, and start further down parse like the rest.
         */
        @Expose
        private String ids;
        @Expose
        private String offset;
        /**
         * Returns Object although the field is a String, so a caller wanting text must cast or
         * call toString. getGeneratedKey does the same, and both setters take a String.
         */
        public Object getIds() {
            return ids;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        public Object getGeneratedKey() {
            return generatedKey;
        }

        public void setGeneratedKey(String generatedKey) {
            this.generatedKey = generatedKey;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getRows() {
            return rows;
        }

        public void setRows(String rows) {
            this.rows = rows;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getOffset() {
            return offset;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public String getRt() {
            return rt;
        }

        public void setRt(String rt) {
            this.rt = rt;
        }
        @Expose
        private String start;
        /**
         * name and shortName are independent; setting one leaves the other as parsed.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }
        /**
         * isSelf is stored as given by its setter, with no range check.
         */
        public int getIsSelf() {
            return isSelf;
        }

        public void setIsSelf(int isSelf) {
            this.isSelf = isSelf;
        }
        public String getProfitType() {
            return profitType;
        }

        public void setProfitType(String profitType) {
            this.profitType = profitType;
        }

        public String getBeginningShare() {
            return beginningShare;
        }

        public void setBeginningShare(String beginningShare) {
            this.beginningShare = beginningShare;
        }

        /**
         * minTotalShare, maxTotalShare and beginningShare are text, so they must be parsed before
         * any comparison against each other.
         */
        public String getMinTotalShare() {
            return minTotalShare;
        }

        public void setMinTotalShare(String minTotalShare) {
            this.minTotalShare = minTotalShare;
        }

        public String getMaxTotalShare() {
            return maxTotalShare;
        }

        public void setMaxTotalShare(String maxTotalShare) {
            this.maxTotalShare = maxTotalShare;
        }

        public String getPreSurplus() {
            return preSurplus;
        }

        public void setPreSurplus(String preSurplus) {
            this.preSurplus = preSurplus;
        }

        /**
         * deadlineDataType and deadlineType are ints, while minDeadline and maxDeadline are
         * Strings. A deadline range must be parsed before comparing, because as text "12" sorts
         * before "9".
         */
        public int getDeadlineDataType() {
            return deadlineDataType;
        }

        public void setDeadlineDataType(int deadlineDataType) {
            this.deadlineDataType = deadlineDataType;
        }

        public int getDeadlineType() {
            return deadlineType;
        }

        public void setDeadlineType(int deadlineType) {
            this.deadlineType = deadlineType;
        }

        public String getMinDeadline() {
            return minDeadline;
        }

        public void setMinDeadline(String minDeadline) {
            this.minDeadline = minDeadline;
        }

        public String getMaxDeadline() {
            return maxDeadline;
        }

        public void setMaxDeadline(String maxDeadline) {
            this.maxDeadline = maxDeadline;
        }

        /**
         * surplus and preSurplus hold the literal text Gson read. A JSON number 0.0 stays "0.0",
         * which does not equal the String "0".
         */
        public String getSurplus() {
            return surplus;
        }

        public void setSurplus(String surplus) {
            this.surplus = surplus;
        }

        public String getUnitNetValue() {
            return unitNetValue;
        }

        public void setUnitNetValue(String unitNetValue) {
            this.unitNetValue = unitNetValue;
        }

        public String getProviderID() {
            return providerID;
        }

        public void setProviderID(String providerID) {
            this.providerID = providerID;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getProductClassIfyID() {
            return productClassIfyID;
        }

        public void setProductClassIfyID(String productClassIfyID) {
            this.productClassIfyID = productClassIfyID;
        }

        /**
         * intentID, intentData, intentDateData, intentAmount and intentStatus are separate
         * Strings. A row may carry any subset of them, with the rest left null.
         */
        public String getIntentID() {
            return intentID;
        }

        public void setIntentID(String intentID) {
            this.intentID = intentID;
        }

        public String getIntentData() {
            return intentData;
        }

        public void setIntentData(String intentData) {
            this.intentData = intentData;
        }

        public String getIntentDateData() {
            return intentDateData;
        }

        public void setIntentDateData(String intentDateData) {
            this.intentDateData = intentDateData;
        }

        public String getIntentAmount() {
            return intentAmount;
        }

        public void setIntentAmount(String intentAmount) {
            this.intentAmount = intentAmount;
        }

        /**
         * orderID, orderAmount, allotAmount, playAmount and orderStatus are likewise independent
         * text fields; none is derived from another inside this class.
         */
        public String getOrderID() {
            return orderID;
        }

        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getAllotAmount() {
            return allotAmount;
        }

        public void setAllotAmount(String allotAmount) {
            this.allotAmount = allotAmount;
        }

        public String getPlayAmount() {
            return playAmount;
        }

        public void setPlayAmount(String playAmount) {
            this.playAmount = playAmount;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        /**
         * favorID stays null when the reply omits it, and its setter accepts null as well.
         */
        public String getFavorID() {
            return favorID;
        }

        public void setFavorID(String favorID) {
            this.favorID = favorID;
        }

        public String getIntentStatus() {
            return intentStatus;
        }

        public void setIntentStatus(String intentStatus) {
            this.intentStatus = intentStatus;
        }
    }
}
