/*
 * Represents a contact address that is parsed from server JSON and also passed between Android
 * components as a Parcelable. Gson fills the server fields from the reply's jsonData list through
 * Result and DataBody. isSelected and the four edit fields are local state set by the app.
 * writeToParcel and CREATOR must move fields in the same order; they carry the edit fields but not
 * isSelected.
 */
package com.evnovik.bestwealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ContractAddressModel implements Parcelable {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String phone;
    @Expose
    private String telphone;
    /**
     * An int rather than a boolean, and it can be changed locally through setIsDefault; whatever
     * values the server sends are passed through as is.
     */
    @Expose
    private int isDefault;
    @Expose
    private String address;
    @Expose
    private String province;
    @Expose
    private String provinceCode;
    @Expose
    private String city;
    @Expose
    private String cityCode;
    @Expose
    private String district;
    @Expose
    private String districtCode;
    @Expose
    private String street;
    @Expose
    private String streetCode;
    /**
     * Not written to the parcel, so a copy created by CREATOR always starts with false.
     */
    private boolean isSelected;
    private String editFirstParam;
    private String editSecondParam;
    private String editThirdParam;
    private String editId;
    /**
     * Reads fields in exactly the order writeToParcel writes them: id, name, both phones,
     * isDefault, the address parts with their codes, then the edit fields. Inserting or moving a
     * field in one method without the other shifts every later value.
     */
    public static final Creator<ContractAddressModel> CREATOR = new Creator<ContractAddressModel>() {
        @Override
        public ContractAddressModel createFromParcel(Parcel parcel) {
            ContractAddressModel model = new ContractAddressModel();
            model.id = parcel.readString();
            model.name = parcel.readString();
            model.phone = parcel.readString();
            model.telphone = parcel.readString();
            model.isDefault = parcel.readInt();
            model.address = parcel.readString();
            model.province = parcel.readString();
            model.provinceCode = parcel.readString();
            model.city = parcel.readString();
            model.cityCode = parcel.readString();
            model.district = parcel.readString();
            model.districtCode = parcel.readString();
            model.street = parcel.readString();
            model.streetCode = parcel.readString();
            model.editFirstParam = parcel.readString();
            model.editSecondParam = parcel.readString();
            model.editThirdParam = parcel.readString();
            model.editId = parcel.readString();
            return model;
        }

        @Override
        public ContractAddressModel[] newArray(int i) {
            return new ContractAddressModel[i];
        }
    };

    public String getEditFirstParam() {
        return editFirstParam;
    }

    public String getEditSecondParam() {
        return editSecondParam;
    }

    public String getEditThirdParam() {
        return editThirdParam;
    }

    public String getEditId() {
        return editId;
    }

    public void setEditId(String editId) {
        this.editId = editId;
    }

    public void setEditFirstParam(String editFirstParam) {
        this.editFirstParam = editFirstParam;
    }

    public void setEditSecondParam(String editSecondParam) {
        this.editSecondParam = editSecondParam;
    }

    public void setEditThirdParam(String editThirdParam) {
        this.editThirdParam = editThirdParam;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getTelphone() {
        return telphone;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetCode() {
        return streetCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(phone);
        parcel.writeString(telphone);
        parcel.writeInt(isDefault);
        parcel.writeString(address);
        parcel.writeString(province);
        parcel.writeString(provinceCode);
        parcel.writeString(city);
        parcel.writeString(cityCode);
        parcel.writeString(district);
        parcel.writeString(districtCode);
        parcel.writeString(street);
        parcel.writeString(streetCode);
        parcel.writeString(editFirstParam);
        parcel.writeString(editSecondParam);
        parcel.writeString(editThirdParam);
        parcel.writeString(editId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Result and DataBody extend ServerResult and ServerDataBody and add only the typed payload;
     * here jsonData is a list of these address models.
     */
    public static class Result extends ServerResult{
        @Expose
        private DataBody dataBody;

        public DataBody getDataBody() {
            return dataBody;
        }
    }
    public static class DataBody extends ServerDataBody{
        @Expose
        private List<ContractAddressModel> jsonData;

        public List<ContractAddressModel> getJsonData() {
            return jsonData;
        }
    }
}
