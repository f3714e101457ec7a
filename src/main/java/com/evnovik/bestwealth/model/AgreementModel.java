/*
 * Gson shape of an agreement response: Result holds a DataBody whose jsonData is an AgreementModel
 * carrying the agreement text in content. Envelope fields come from ServerResult and
 * ServerDataBody.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

/**
 * 协议
 */
public class AgreementModel {
    @Expose
    private String content; //协议内容

    public String getContent() {
        return content;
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
        private AgreementModel jsonData;

        public AgreementModel getJsonData() {
            return jsonData;
        }

    }
}
