/*
 * An immutable message holding one boolean, set once in the constructor and read through
 * isRefreshUi.
 */
package com.evnovik.bestwealth.model;

public class RefreshPromotion {
    private  boolean refreshUi;

    public RefreshPromotion(boolean refreshUi) {
        this.refreshUi = refreshUi;
    }

    public boolean isRefreshUi() {
        return refreshUi;
    }
}
