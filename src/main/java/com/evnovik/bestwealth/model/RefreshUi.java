/*
 * A message holding one boolean, read through isRefreshUi; the no-argument constructor leaves it
 * false.
 */
package com.evnovik.bestwealth.model;

/**
 * 刷新界面
 */
public class RefreshUi {
    private  boolean refreshUi;

    public RefreshUi(boolean refreshUi) {
        this.refreshUi = refreshUi;
    }
    public RefreshUi() {
    }
    public boolean isRefreshUi() {
        return refreshUi;
    }
}
