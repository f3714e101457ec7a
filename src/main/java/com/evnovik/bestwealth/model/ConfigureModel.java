/*
 * Maps the app-configuration reply: status and dataBody at the top, then a single JsonData with a
 * hotline, prompt text, share and resource URLs, and risk and investor notices. It also holds an
 * Android block describing the available app version. Every value arrives as a string, so callers
 * compare or parse values themselves. Each getter returns what Gson stored, which is null when the
 * key was absent.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

public class ConfigureModel {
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
        private JsonData jsonData;

        public JsonData getJsonData() {
            return jsonData;
        }
    }

    public static class JsonData {

        /**
         * With Gson's default naming the JSON key must be exactly candver; getAndver is the only
         * accessor for it.
         */
        @Expose
        private Android candver;
        @Expose
        private String overseasProductList;
        @Expose
        private String cfba_cust_telephone;  //客服热线
        @Expose
        private String cfba_identifyauth_prompt; //鉴权的全面的提示
        @Expose
        private String kShareLogoAddress;

        /**
         * Getters such as this one give snake_case fields readable names for callers, while the
         * JSON keys keep the field names.
         */
        public String getIdentifyAuthPrompt() {
            return cfba_identifyauth_prompt;
        }

        public String getCfba_cust_telephone() {
            return cfba_cust_telephone;
        }

        public Android getAndver() {
            return candver;
        }
        @Expose
        private String commissionAuthority; //投顾权限
        @Expose
        private String infoShareUrl; //资讯的URL
        @Expose
        private String productShareUrl; //产品URl
        @Expose
        private String resourceUrl; //资源URL
        @Expose
        private String product_risk_reveal; //产品风险揭示
        @Expose
        private String qualified_investor; //合格投资者

        public String getCommissionAuthority() {
            return commissionAuthority;
        }

        public String getInfoShareUrl() {
            return infoShareUrl;
        }

        public String getProductShareUrl() {
            return productShareUrl;
        }

        public String getOverseasProductList() {
            return overseasProductList;
        }

        public String getkShareLogoAddress() {
            return kShareLogoAddress;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public String getProductRiskReveal() {
            return product_risk_reveal;
        }

        public String getQualifiedInvestor() {
            return qualified_investor;
        }
    }

    public static class Android {
        /**
         * Kept as a string, so a check for forced upgrade has to compare against "3", not the
         * integer 3.
         */
        @Expose
        private String update; //1:不升级 2:推荐升级 3:强制升级
        @Expose
        private String version; //Android的当前版本
        /**
         * updvers and fupdvers are passed through untouched; any comparison with version is left
         * to the caller.
         */
        @Expose
        private String updvers;
        @Expose
        private String fupdvers;
        @Expose
        private String mark;
        @Expose
        private String url;  //下载链接

        public String getUpdate() {
            return update;
        }

        public String getVersion() {
            return version;
        }

        public String getUpdvers() {
            return updvers;
        }

        public String getFupdvers() {
            return fupdvers;
        }

        public String getMark() {
            return mark;
        }

        public String getUrl() {
            return url;
        }
    }

}
