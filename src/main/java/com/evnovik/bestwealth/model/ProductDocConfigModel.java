/*
 * Read-only Gson holder for four contact strings; any field missing from the JSON stays null, and
 * only getters exist, so the values stay as parsed.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

/**
 * 产品合同邮寄的联系信息（订单详情中的 productDocConfig）。
 */
public class ProductDocConfigModel {

    @Expose
    private String contact;
    @Expose
    private String cellphone;
    @Expose
    private String telephone;
    @Expose
    private String address;

    public String getContact() {
        return contact;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAddress() {
        return address;
    }
}
