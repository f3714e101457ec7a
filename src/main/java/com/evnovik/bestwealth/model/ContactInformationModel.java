/*
 * Gson-mapped contact entry with name, telephone and address strings; each is null when the reply
 * omits it, and there are no setters.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

public class ContactInformationModel{
    @Expose
    private String name;
    @Expose
    private String telphone;
    @Expose
    private String address;

    public String getName() {
        return name;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getAddress() {
        return address;
    }
}
