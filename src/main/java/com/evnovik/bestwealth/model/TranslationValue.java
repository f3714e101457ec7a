/*
 * Wraps a single int, handed back unchanged by getValue.
 */
package com.evnovik.bestwealth.model;

public class TranslationValue {
    private int which;

    public TranslationValue(int which) {
        this.which = which;
    }

    public int getValue() {
        return which;
    }
}
