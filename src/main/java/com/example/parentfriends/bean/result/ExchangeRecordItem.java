/*
 * Holds one gift exchange record: a serial number, the gift's id, name, image, brand and original
 * price, the point cost, an order status and an insert date. The JSON constructor parses the
 * string once with GsonUtil.getJsonValue and fills each field only from keys whose element passes
 * the BaseUtil.isEmpty check. All other fields keep their defaults. OrderStatus is the one field
 * that is converted rather than copied, because its JSON text goes through EnumOrderStatus.get.
 * The getters and setters pass values through untouched, and toString prints every field.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.bean.enums.EnumOrderStatus;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

public class ExchangeRecordItem {
    private long ExchangeRecordId;
    private String SerialNumber;
    private long GiftId;
    private String GiftName;
    private String ImgUrl;
    private String GiftBrand;
    /**
     * This is a boxed Long, so a skipped OriginalPrice stays null and can be told apart from a
     * price of 0. getOriginalPrice can therefore return null, and unboxing that value into a long
     * throws.
     */
    private Long OriginalPrice;
    /**
     * This is a primitive, so a skipped PointCost reads as 0 points, the same as an explicit 0.
     */
    private int PointCost;
    private EnumOrderStatus OrderStatus;
    private String InsertDate;

    public ExchangeRecordItem(){}

    /**
     * GiftId is read here from the key "GiftId", while GiftsItem reads its gift id from
     * "PointGiftId", so the two classes do not share a key name for the gift id.
     */
    public ExchangeRecordItem(String jsonValue){
        JsonObject json = GsonUtil.getJsonValue(jsonValue);
        if (!BaseUtil.isEmpty(json.get("ExchangeRecordId"))) {
            ExchangeRecordId = json.get("ExchangeRecordId").getAsLong();
        }
        if (!BaseUtil.isEmpty(json.get("SerialNumber"))) {
            SerialNumber = json.get("SerialNumber").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("GiftId"))) {
            GiftId = json.get("GiftId").getAsLong();
        }
        if (!BaseUtil.isEmpty(json.get("GiftName"))) {
            GiftName = json.get("GiftName").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("ImgUrl"))) {
            ImgUrl = json.get("ImgUrl").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("GiftBrand"))) {
            GiftBrand = json.get("GiftBrand").getAsString();
        }
        if (!BaseUtil.isEmpty(json.get("OriginalPrice"))) {
            OriginalPrice = json.get("OriginalPrice").getAsLong();
        }
        if (!BaseUtil.isEmpty(json.get("PointCost"))) {
            PointCost = json.get("PointCost").getAsInt();
        }
        // The status is read with getAsString even when the JSON holds a number, because Gson
        // turns a numeric primitive into its text; for example, 2 becomes "2" before
        // EnumOrderStatus.get sees it. Whatever get returns is stored as it is.
        if (!BaseUtil.isEmpty(json.get("OrderStatus"))) {
            OrderStatus = EnumOrderStatus.get(json.get("OrderStatus").getAsString());
        }
        if (!BaseUtil.isEmpty(json.get("InsertDate"))) {
            InsertDate = json.get("InsertDate").getAsString();
        }
    }

    public long getExchangeRecordId() {
        return ExchangeRecordId;
    }

    public void setExchangeRecordId(long exchangeRecordId) {
        ExchangeRecordId = exchangeRecordId;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public long getGiftId() {
        return GiftId;
    }

    public void setGiftId(long giftId) {
        GiftId = giftId;
    }

    public String getGiftName() {
        return GiftName;
    }

    public void setGiftName(String giftName) {
        GiftName = giftName;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getGiftBrand() {
        return GiftBrand;
    }

    public void setGiftBrand(String giftBrand) {
        GiftBrand = giftBrand;
    }

    public Long getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(Long originalPrice) {
        OriginalPrice = originalPrice;
    }

    public int getPointCost() {
        return PointCost;
    }

    public void setPointCost(int pointCost) {
        PointCost = pointCost;
    }

    public EnumOrderStatus getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(EnumOrderStatus orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getInsertDate() {
        return InsertDate;
    }

    public void setInsertDate(String insertDate) {
        InsertDate = insertDate;
    }

    @Override
    public String toString() {
        return "ExchangeRecordItem{" +
                "ExchangeRecordId=" + ExchangeRecordId +
                ", SerialNumber='" + SerialNumber + '\'' +
                ", GiftId=" + GiftId +
                ", GiftName='" + GiftName + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", GiftBrand='" + GiftBrand + '\'' +
                ", OriginalPrice=" + OriginalPrice +
                ", PointCost=" + PointCost +
                ", OrderStatus=" + OrderStatus +
                ", InsertDate='" + InsertDate + '\'' +
                '}';
    }
}
