/*
 * Carries one category name that Gson fills from a JSON name key.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

public class InvestCategoryModel {
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
