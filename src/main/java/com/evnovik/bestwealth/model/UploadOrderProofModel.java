/*
 * Describes an uploaded order proof, reached through Result and then DataBody when Gson parses the
 * server reply.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

public class UploadOrderProofModel {

    @Expose
    private String proofFileUrl;
    @Expose
    private int proofStatus;
    @Expose
    private String proofAmount;
    @Expose
    private String proofTime;
    @Expose
    private String comfirm;

    public String getProofFileUrl() {
        return proofFileUrl;
    }

    public int getProofStatus() {
        return proofStatus;
    }

    public String getProofAmount() {
        return proofAmount;
    }

    public String getProofTime() {
        return proofTime;
    }

    public String getComfirm() {
        return comfirm;
    }

    public static class Result extends ServerResult {
        @Expose
        private DataBody dataBody;
        public DataBody getDataBody() {
            return dataBody;
        }

    }


    public static class DataBody extends ServerDataBody {
        @Expose
        private UploadOrderProofModel orderProofs;

        /**
         * Named getJsonData like the other DataBody getters, but it reads the orderProofs field,
         * so with default field naming the JSON key must be orderProofs, not jsonData.
         */
        public UploadOrderProofModel getJsonData() {
            return orderProofs;
        }
    }
}
