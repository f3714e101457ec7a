/*
 * Immutable name and value pair that crosses Activity boundaries as a Parcelable. writeToParcel
 * writes name then value, and CREATOR rebuilds the pair by reading two strings in that same order.
 * Either field may be null, since writeString and readString carry null through.
 */
package com.evnovik.bestwealth.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 产品的一条属性（名称与值），放入“更多信息”页面的列表中传递。
 */
public class ProductAttrEntity implements Parcelable {

    private String name;
    private String value;

    public ProductAttrEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        // 0 declares no file descriptors among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order name, value must match createFromParcel.
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    public static final Creator<ProductAttrEntity> CREATOR = new Creator<ProductAttrEntity>() {
        @Override
        public ProductAttrEntity createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString fills name and the
            // second fills value, matching the write order.
            return new ProductAttrEntity(in.readString(), in.readString());
        }

        @Override
        public ProductAttrEntity[] newArray(int size) {
            return new ProductAttrEntity[size];
        }
    };
}
