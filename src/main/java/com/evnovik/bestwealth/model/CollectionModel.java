/*
 * Gson shape of a paged favorites list: an int status, then a DataBody with a flag and a JsonData
 * holding page totals and the list of DataList entries. Each entry describes one saved item, with
 * product, provider, roadshow and information ids, a title, images, a sell status and a
 * classification. Entries can be ordered by favoritesTime through compareTo. setIsTitle and
 * setFavoritesTime let a caller change an entry after parsing.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 收藏
 */
public class CollectionModel {
    @Expose
    private DataBody dataBody;
    @Expose
    private int status;

    public int getStatus() {
        return status;
    }

    public DataBody getDataBody() {
        return dataBody;
    }

    /**
     * Implements the raw Comparable, so compareTo accepts any Object and throws ClassCastException
     * when given something that is not a DataList.
     */
    public static class DataList implements Comparable {
        @Expose
        private int type;
        /**
         * Gson reads this from the JSON key "isTitle", which is the field name as declared.
         */
        @Expose
        private boolean isTitle;
        @Expose
        private String mobileRoadshowImage;
        @Expose
        private long productRoadshowID;
        /**
         * Typed as Object, so Gson stores a map, list, Double, string or null, depending on the
         * JSON.
         */
        @Expose
        private Object ids;
        @Expose
        private Object generatedKey;
        @Expose
        private int page;
        @Expose
        private int rows;
        @Expose
        private int start;
        @Expose
        private int offset;
        @Expose
        private int rt;

        @Expose
        private long id;
        @Expose
        private long memberID;
        @Expose
        private long productID;
        @Expose
        private int classIfyID;
        @Expose
        private long providerID;
        @Expose
        private String title;
        @Expose
        private String favoritesTime;
        @Expose
        private String productImage;
        @Expose
        private long sellStatus;
        @Expose
        private String classIfyName;
        @Expose
        private long checkNum;
        @Expose
        private long informationID;
        @Expose
        private String appListImage;

        public String getAppListImage() {
            return appListImage;
        }

        /**
         * Overwrites the parsed flag in place.
         */
        public void setIsTitle(boolean isTitle) {
            this.isTitle = isTitle;
        }

        public boolean isTitle() {
            return isTitle;
        }

        public int getType() {
            return type;
        }


        public String getMobileRoadshowImage() {
            return mobileRoadshowImage;
        }

        public long getProductRoadshowID() {
            return productRoadshowID;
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

        public int getClassIfyID() {
            return classIfyID;
        }

        public long getProviderID() {
            return providerID;
        }

        public String getTitle() {
            return title;
        }

        public String getFavoritesTime() {
            return favoritesTime;
        }

        public String getProductImage() {
            return productImage;
        }

        public long getSellStatus() {
            return sellStatus;
        }

        public String getClassIfyName() {
            return classIfyName;
        }

        public long getCheckNum() {
            return checkNum;
        }

        public long getInformationID() {
            return informationID;
        }

        /**
         * Changing this changes where the entry sorts, since compareTo reads it.
         */
        public void setFavoritesTime(String favoritesTime) {
            this.favoritesTime = favoritesTime;
        }

        /**
         * Compares favoritesTime as text, character by character. The order is chronological only
         * when all times share a fixed-width, most-significant-first format: "09:30" sorts before
         * "10:05", but "9:30" sorts after it. Both times must be non-null, or a
         * NullPointerException is thrown.
         */
        @Override
        public int compareTo(Object another) {
            String anotherFav = ((DataList) another).getFavoritesTime();
            // Negative, zero or positive, as String.compareTo returns; for example, "09" against
            // "10" gives '0' minus '1', which is -1.
            return this.favoritesTime.compareTo(anotherFav);
        }
    }

    public static class JsonData {
        /**
         * Page totals as reported by the server, not counted from dataList.
         */
        @Expose
        private int totalPages;
        @Expose
        private int totalRows;
        /**
         * The entries on the current page; null if the response omits the list.
         */
        @Expose
        private List<DataList> dataList;
        @Expose
        private int rt;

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

    public static class DataBody {
        @Expose
        private JsonData jsonData;
        /**
         * An int, so a missing flag reads as 0.
         */
        @Expose
        private int flag;

        public JsonData getJsonData() {
            return jsonData;
        }

        public int getFlag() {
            return flag;
        }
    }
}
