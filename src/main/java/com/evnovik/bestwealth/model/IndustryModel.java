/*
 * Forms an industry tree in which each node has an id, a name and child nodes of the same type,
 * nesting to any depth. Result wraps DataBody, whose jsonData holds the top-level nodes.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 行业
 */
public class IndustryModel {
    @Expose
    private String id;
    @Expose
    private String name;
    /**
     * Null at nodes whose JSON lacks subIndustry, so recursive walks must check before descending.
     */
    @Expose
    private List<IndustryModel> subIndustry;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<IndustryModel> getSubIndustry() {
        return subIndustry;
    }

    public static class Result extends ServerResult{
        @Expose
        private DataBody dataBody;

        public DataBody getDataBody() {
            return dataBody;
        }
    }
    public static class DataBody extends ServerDataBody{
        @Expose
        private List<IndustryModel> jsonData;

        public List<IndustryModel> getJsonData() {
            return jsonData;
        }
    }
}
