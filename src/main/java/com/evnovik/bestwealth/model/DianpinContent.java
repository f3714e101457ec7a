/*
 * Holds a reply listing review entries: dataBody.jsonData is a list of JsonData, each with a
 * creation time, content and the posting Member's nick name, phone and portrait. Every nested
 * field has a setter, so entries can also be built or changed locally after parsing.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DianpinContent {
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
         * Null, not empty, when the reply omits jsonData, so callers must check before iterating.
         */
        @Expose
        private List<JsonData> jsonData;

        public List<JsonData> getJsonData() {
            return jsonData;
        }
    }

    public static class JsonData {
        @Expose
        private String createTime;
        @Expose
        private String content;
        /**
         * Each entry holds its own Member reference; setMember replaces that reference rather than
         * copying the object.
         */
        @Expose
        private Member member;

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public Member getMember() {
            return member;
        }

        public void setMember(Member member) {
            this.member = member;
        }
    }

    public static class Member {
        @Expose
        private String nickName;
        @Expose
        private String mobilePhone;
        /**
         * Stored as the string from the reply, and setPortrait can override it locally.
         */
        @Expose
        private String portrait;

        public String getMobilePhone() {
            return mobilePhone;
        }

        public String getNickName() {
            return nickName;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public String getPortrait() {
            return portrait;
        }


        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
