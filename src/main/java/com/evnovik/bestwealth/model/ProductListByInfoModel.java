/*
 * Describes one product entry from the server: its ids, short and full names, and class and
 * provider ids. Gson fills a list of these through Product.dataBody.jsonData. Each entry can also
 * pass through a Parcel, where the write and read sequences must match type for type.
 */
package com.evnovik.bestwealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ProductListByInfoModel implements Parcelable {

    @Expose
    //产品id
    private long productID;
    @Expose
    //产品简称
    private String productShortName;
    @Expose
    //产品全称
    private String productName;
    @Expose
    private int productClassIfyID;
    @Expose
    private long providerID;

    @Expose
    private String id;


    public String getId() {
        return id;
    }

    public String getProductShortName() {
        return productShortName;
    }

    public String getProductName() {
        return productName;
    }

    public long getProductID() {
        return productID;
    }

    public int getProductClassIfyID() {
        return productClassIfyID;
    }

    public long getProviderID() {
        return providerID;
    }

    /**
     * Gson response root: status comes from ServerResult and the entry list sits under dataBody.
     */
    public static class Product extends ServerResult {
        @Expose
        private DataBody dataBody;
        public DataBody getDataBody() {
            return dataBody;
        }
    }

    /**
     * jsonData holds the product entries. It stays null if the response omits the key, and an
     * empty JSON array gives an empty list.
     */
    public static class DataBody extends ServerDataBody {
        @Expose
        private List<ProductListByInfoModel> jsonData;
        public List<ProductListByInfoModel> getJsonData() {
            return jsonData;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.productID);
        dest.writeString(this.productShortName);
        dest.writeString(this.productName);
        dest.writeInt(this.productClassIfyID);
        dest.writeLong(this.providerID);
    }

    public static final Creator<ProductListByInfoModel> CREATOR = new Creator<ProductListByInfoModel>() {
        @Override
        public ProductListByInfoModel createFromParcel(Parcel in) {
            ProductListByInfoModel model = new ProductListByInfoModel();
            model.id=in.readString();
            model.productID=in.readLong();
            model.productShortName=in.readString();
            model.productName=in.readString();
            model.productClassIfyID=in.readInt();
            model.providerID=in.readLong();
            return model;
        }

        @Override
        public ProductListByInfoModel[] newArray(int size) {
            return new ProductListByInfoModel[size];
        }
    };
}
