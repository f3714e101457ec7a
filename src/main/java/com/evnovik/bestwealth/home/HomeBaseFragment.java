package com.evnovik.bestwealth.home;

import com.evnovik.bestwealth.model.ProductClassIfySortModel;
import com.evnovik.bestwealth.ui.BaseFragment;

import java.util.ArrayList;

/** 主界面调用接口 */
public abstract class HomeBaseFragment extends BaseFragment {

    /** 刷新 */
    public abstract void onRefresh();

    /** 设置sortTag */
    public abstract void setSortTag(ProductClassIfySortModel sortTag);

    /** 获取sortTag */
    public abstract ProductClassIfySortModel getSortTag();

    /** 存储滚动位置 */
    public abstract void setScrollX(int x);

    /** 获取滚动位置 */
    public abstract int getScrollX();

    /** 获取类型 */
    public abstract String getType();

    /** 获取排序列表 */
    public abstract ArrayList<ProductClassIfySortModel> getSortList();
}
