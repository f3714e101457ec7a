/*
 * An immutable carrier of a page number that is fixed at construction.
 */
package com.evnovik.bestwealth.model;

public class ChangePage {

    private int page;

    public ChangePage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
