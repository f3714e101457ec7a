/*
 * Immutable event value: type and count are set once in the constructor and only read afterwards.
 */
package com.evnovik.bestwealth.model;

/**
 * EventBus 消息数事件：count 为新增条数，type 标明来源（0、-1、-2 表示对应页面已读，计数清零）。
 */
public class Msg {

    private int type;
    private int count;

    public Msg(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }
}
