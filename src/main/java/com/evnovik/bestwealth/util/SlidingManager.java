/*
 * An empty class with a no-argument constructor and no state.
 */
package com.evnovik.bestwealth.util;

/**
 * 左滑出菜单效果管理者。调用方只创建它，不调用任何方法。
 */
public class SlidingManager {

    public SlidingManager() {
    }
}
