/*
 * Parses a paged customer list. dataBody carries a flag, a checkTime and JsonData, which holds rt,
 * page totals and the list of DataList rows. DataList also serves as a display row: isTitle and
 * setCreateTime let the app insert header rows into the same list. compareTo orders rows by their
 * createTime string, so the list can be sorted with Collections.sort.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CustomerModel {
    @Expose
    private int status;
    @Expose
    private DataBody dataBody;

    public int getStatus() {
        return status;
    }

    public DataBody getDataBody() {
        return dataBody;
    }

    public static class DataBody {
        @Expose
        private int flag;
        @Expose
        private JsonData jsonData;
        @Expose
        private String checkTime;

        public String getCheckTime() {
            return checkTime;
        }

        public JsonData getJsonData() {
            return jsonData;
        }

        public int getFlag() {
            return flag;
        }
    }

    public static class JsonData {

        /**
         * totalPages and totalRows come from the server and are not checked against
         * dataList.size().
         */
        @Expose
        private int rt;
        @Expose
        private int totalPages;
        @Expose
        private int totalRows;
        @Expose
        private List<DataList> dataList;

        public int getRt() {
            return rt;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public int getTotalRows() {
            return totalRows;
        }

        public List<DataList> getDataList() {
            return dataList;
        }
    }

    /**
     *
     * boolean 标志位 用于表示是否为title
     */
    public static class DataList implements Comparable{
        /**
         * Exposed like the server fields, but through setIsTitle the app can also mark locally
         * built rows as section headers.
         */
        @Expose
        private boolean isTitle;

        /**
         * Gives locally built rows a createTime; compareTo needs a non-null value on both sides.
         */
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setIsTitle(boolean isTitle) {
            this.isTitle = isTitle;
        }
        public String getName() {
            return name;
        }

        public String getiDCard() {
            return iDCard;
        }

        public int getiDCardType() {
            return iDCardType;
        }

        public int getType() {
            return type;
        }

        @Expose
        private long clientID;
        /**
         * Amounts use float, so large totals keep only about seven significant digits.
         */
        @Expose
        private float totalPayAmount;
        @Expose
        private long id;
        @Expose
        private String name; //用户姓名
        @Expose
        private String iDCard;
        @Expose
        private int iDCardType;
        @Expose
        private float balance;
        @Expose
        private long memberID;
        @Expose
        private String clientName;
        /**
         * remarks, generatedKey, creatorUserID and ids are typed Object, so Gson fills them with
         * whatever JSON shape arrives, such as a map, a list, a string or a Double.
         */
        @Expose
        private Object remarks;
        @Expose
        private Object generatedKey;
        @Expose
        private int start;
        @Expose
        private int offset;
        @Expose
        private int page;
        /**
         * Parsed as a long, so leading zeros in the number are not kept.
         */
        @Expose
        private long clientPhone;
        @Expose
        private int type; //客户类型，1-Login客户(购买客户)，2-Recommend客户，3-Recommend成为Login客户
        @Expose
        private int rows;
        @Expose
        private long productID;
        @Expose
        private float totalCommission; //总佣金
        @Expose
        private String productShortName;
        @Expose
        private String createTime; //投顾开始时间
        @Expose
        private String modifyTime;
        @Expose
        private Object creatorUserID;
        @Expose
        private Object ids;
        @Expose
        private String lastTime; //投顾结束时间
        @Expose
        private int totalClientCount;
        @Expose
        private int rt;

        public boolean isTitle() {
            return isTitle;
        }



        public float getBalance() {
            return balance;
        }

        public float getTotalCommission() {
            return totalCommission;
        }

        public float getTotalPayAmount() {
            return totalPayAmount;
        }

        public String getLastTime() {
            return lastTime;
        }

        public int getTotalClientCount() {
            return totalClientCount;
        }



        public long getId() {
            return id;
        }

        public Object getIds() {
            return ids;
        }

        public Object getGeneratedKey() {
            return generatedKey;
        }

        public int getPage() {
            return page;
        }

        public int getRows() {
            return rows;
        }

        public int getStart() {
            return start;
        }

        public int getOffset() {
            return offset;
        }

        public int getRt() {
            return rt;
        }

        public long getMemberID() {
            return memberID;
        }

        public long getProductID() {
            return productID;
        }

        public long getClientID() {
            return clientID;
        }

        public String getClientName() {
            return clientName;
        }

        public String getProductShortName() {
            return productShortName;
        }

        public Object getRemarks() {
            return remarks;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public long getClientPhone() {
            return clientPhone;
        }



        public Object getCreatorUserID() {
            return creatorUserID;
        }

        /**
         * Orders rows by comparing the two createTime strings character by character, which
         * matches time order only when both use the same fixed-width format; for example "9" sorts
         * after "10". Passing anything other than a DataList throws ClassCastException, and a null
         * createTime on either side throws NullPointerException.
         */
        @Override
        public int compareTo(Object object) {
            String otherCreateTime = ((DataList)object).getCreateTime();
            return this.createTime.compareTo(otherCreateTime);
        }
    }
}
