/*
 * Describes a banner or promotion item: display name, title, picture, a route url and the route's
 * parameters in ParamMap. Gson fills a list of items through Result.dataBody.jsonData. type marks
 * the item as a product or a roadshow, and ParamMap carries the ids the route uses, all as
 * strings.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ProductPromotionModel {

    @Expose
    /** 名称 */
    private String name;
    @Expose
    /** 标题 */
    private String title;
    @Expose
    /** 轮播或推广路由 */
    private String url;
    /**
     * A primitive int, so it stays 0 when absent, which matches neither documented value, 1 or 2.
     */
    @Expose
    /** 类型：1 产品， 2 路演 */
    private int type;
    /**
     * Null when the response sends no paramMap, so callers need a null check before reading its
     * ids.
     */
    @Expose
    /** 路由参数 */
    private ParamMap paramMap;
    @Expose
    /** 图片路径 */
    private String picture;
    @Expose
    /** 数据主键ID */
    private long dataID;

    public ParamMap getParamMap() {
        return paramMap;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getPicture() {
        return picture;
    }

    public long getDataID() {
        return dataID;
    }

    /**
     * Includes every field except paramMap. A null string prints inside the quotes, for example
     * name='null'.
     */
    @Override public String toString() {
        return "ProductPromotionModel{"
                + "name='"
                + name
                + '\''
                + ", title='"
                + title
                + '\''
                + ", url='"
                + url
                + '\''
                + ", type="
                + type
                + ", picture='"
                + picture
                + '\''
                + ", dataID="
                + dataID
                + '}';
    }

    /**
     * Unlike the other Result wrappers, this one does not extend ServerResult, so it holds only
     * dataBody and no status.
     */
    public static class Result{
        @Expose
        private ProductPromotionModel.DataBody dataBody;

        public ProductPromotionModel.DataBody getDataBody() {
            return dataBody;
        }
    }

    public static class DataBody extends ServerDataBody {

        @Expose
        private List<ProductPromotionModel> jsonData;

        public List<ProductPromotionModel> getJsonData() {
            return jsonData;
        }

    }

    /**
     * Route parameters are kept as strings even for ids. Gson turns a JSON number into its text,
     * for example 12 becomes "12", so callers parse before numeric use.
     */
    public static class ParamMap {
        @Expose
        private String productClassIfyID;
        @Expose
        private String providerID;
        @Expose
        private String productID;
        @Expose
        private String type;
        @Expose
        private String informationID;
        @Expose
        private String roadShowID;

        public String getProductClassIfyID() {
            return productClassIfyID;
        }

        public String getProviderID() {
            return providerID;
        }

        public String getProductID() {
            return productID;
        }

        public String getType() {
            return type;
        }

        public String getInformationID() {
            return informationID;
        }

        public String getRoadShowID() {
            return roadShowID;
        }
    }
}
