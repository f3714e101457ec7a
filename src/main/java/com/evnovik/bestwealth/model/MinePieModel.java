/*
 * Maps a response in which an int status sits beside dataBody.jsonData, a list of JsonData rows
 * that Gson fills with amounts, names, ids and paging values. Unlike the other wrappers here, this
 * DataBody does not extend ServerDataBody, and status is a direct field. Amounts are floats, so
 * large sums lose precision: 12345678.9 stored in a float reads back as 12345679.0.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class MinePieModel {

    /**
     * An int, so a missing status reads as 0, the same as an explicit 0.
     */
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

        /**
         * Gson leaves this null when the key is missing; an empty JSON array gives an empty list
         * instead.
         */
        @Expose
        private List<JsonData> jsonData;

        public List<JsonData> getJsonData() {
            return jsonData;
        }
    }

    /**
     * payAmount is an int, while totalPayAmount, totalAmount, balance and totalCommission are
     * floats. A JSON value such as 1500.5 parses into the floats but makes Gson throw
     * JsonSyntaxException for payAmount.
     */
    public static   class JsonData {
        @Expose
        private float totalPayAmount;
        @Expose
        private String type;
        @Expose
        private String title;
        @Expose
        private String name;
        @Expose
        private String shortName;
        @Expose
        private String classflyName;
        /**
         * providerID and productClassIfyID are longs, so JSON ids larger than an int still parse;
         * a missing key gives 0.
         */
        @Expose
        private long providerID;
        @Expose
        private long productClassIfyID;
        @Expose
        private int payAmount;
        @Expose
        private float totalAmount;
        @Expose
        private float balance;
        @Expose
        private float totalCommission;
        @Expose
        private int totalClientCount;

        @Expose
        private  String lastTime;

        @Expose
        private long id;
        /**
         * Typed Object, so Gson picks the Java type from the JSON: null stays null, a string
         * becomes String, a number Double, an object a LinkedTreeMap and an array an ArrayList.
         * Callers must check with instanceof before casting. generatedKey below works the same
         * way.
         */
        @Expose
        private Object ids;
        @Expose
        private Object generatedKey;
        /**
         * page, rows, start and offset are ints, so a missing key reads as 0, which cannot be told
         * apart from a real 0.
         */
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
        private long memberID;

        public long getProviderID() {
            return providerID;
        }

        public long getProductClassIfyID() {
            return productClassIfyID;
        }

        /**
         * Only type, title and shortName have setters, so just these three can be rewritten after
         * parsing. Every other field keeps its parsed value.
         */
        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public String getType() {
            return type;
        }

        public String getClassflyName() {
            return classflyName;
        }

        public int getPayAmount() {
            return payAmount;
        }

        public float getTotalAmount() {
            return totalAmount;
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

        public String getName() {
            return name;
        }

        public String getShortName() {
            return shortName;
        }
    }
}
