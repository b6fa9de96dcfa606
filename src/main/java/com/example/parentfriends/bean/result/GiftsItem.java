/*
 * Holds one gift offered for points: an id, a name, an image URL, a brand, an optional original
 * price and a point cost. The JSON constructor reads each key only when BaseUtil.isEmpty returns
 * false for its element. The other fields keep their defaults, so PointGiftId and PointCost fall
 * back to 0 and the strings and OriginalPrice to null. The getters and setters pass values through
 * unchanged.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

public class GiftsItem {
    private long PointGiftId;
    private String GiftName;
    private String ImgUrl;
    private String GiftBrand;
    /**
     * This is a Long rather than a long, so when the OriginalPrice element is skipped the field
     * stays null, and getOriginalPrice returns that null to callers.
     */
    private Long OriginalPrice;
    private int PointCost;

    public GiftsItem(){}

    public GiftsItem(String jsonValue){
        JsonObject json = GsonUtil.getJsonValue(jsonValue);
        if (!BaseUtil.isEmpty(json.get("PointGiftId"))) {
            PointGiftId = json.get("PointGiftId").getAsLong();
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
        // A price sent as a JSON string such as "199" also parses, since Gson's getAsLong converts
        // string primitives. Non-numeric text throws instead.
        if (!BaseUtil.isEmpty(json.get("OriginalPrice"))) {
            OriginalPrice = json.get("OriginalPrice").getAsLong();
        }
        if (!BaseUtil.isEmpty(json.get("PointCost"))) {
            PointCost = json.get("PointCost").getAsInt();
        }
    }

    public long getPointGiftId() {
        return PointGiftId;
    }

    public void setPointGiftId(long pointGiftId) {
        PointGiftId = pointGiftId;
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

    /**
     * OriginalPrice prints as "null" when it is unset, unlike PointCost, which prints 0.
     */
    @Override
    public String toString() {
        return "GiftsItem{" +
                "PointGiftId=" + PointGiftId +
                ", GiftName='" + GiftName + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", GiftBrand='" + GiftBrand + '\'' +
                ", OriginalPrice=" + OriginalPrice +
                ", PointCost=" + PointCost +
                '}';
    }
}
