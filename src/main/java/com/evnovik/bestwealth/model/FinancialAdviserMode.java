/*
 * Maps a reply listing financial advisers: status, then dataBody, whose jsonData is a list of
 * entries with member id, name, phone, portrait and description, all strings. There are no setters
 * and no Parcelable support.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class FinancialAdviserMode {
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
        private List<JsonData> jsonData;

        public List<JsonData> getJsonData() {
            return jsonData;
        }
    }

    public static class JsonData {
        /**
         * Key memberId here, with a lower-case d, unlike memberID in FinancialPlannerModel, so the
         * two classes read different JSON keys.
         */
        @Expose
        private String memberId;
        @Expose
        private String memberName;
        @Expose
        private String mobilePhone;
        @Expose
        private String portrait;
        @Expose
        private String memberDesc;

         public String getMemberId() {
            return memberId;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getMemberDesc() {
            return memberDesc;
        }

    }
}
