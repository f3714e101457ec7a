/*
 * Holds the result of a risk self-assessment, with its name, explanation and a qualified flag.
 * Gson fills it through Result.dataBody.jsonData as one object.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

public class SelfRiskResultModel {
    @Expose
    //测评结果：0（C1-保守型，收益低，低风险，低波动），1（C2-稳健型，收益低，较低风险，较低波动），2（C3-平衡型，收益一般，稳定，中度风险，中度波动），3（C4-进取型，收益较高，较稳健，中等风险，中等波动），4（C5-激进型，收益高，风险高，波动高）
    private int riskID;

    @Expose
    //风险测评名称
    private String riskName;

    @Expose
    //风险类型说明
    private String riskMessage;

    @Expose
    //是否合格
    private int isQualified;


    public int getIsQualified() {
        return isQualified;
    }

    public int getRiskID() {
        return riskID;
    }

    public String getRiskMessage() {
        return riskMessage;
    }

    public String getRiskName() {
        return riskName;
    }


    /**
     GSON结果对象
     */
    public static class Result extends ServerResult {
        @Expose
        private DataBody dataBody;
        public DataBody getDataBody() {
            return dataBody;
        }
    }

    public static class DataBody extends ServerDataBody {
        @Expose
        private SelfRiskResultModel jsonData;
        public SelfRiskResultModel getJsonData() {
            return jsonData;
        }
    }


}
