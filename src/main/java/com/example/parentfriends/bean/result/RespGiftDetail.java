/*
 * Turns a gift-detail reply into a status plus the gift's fields. The JSON constructor resolves
 * Status first, using FAIL when it is empty and calling Constant.signOut on UNAUTHORIZED. It reads
 * the gift fields only on SUCCESS, and reads each one independently. The fields mix primitive and
 * boxed types, and this changes what an absent value looks like: missing strings and a missing
 * OriginalPrice stay null, while a missing PointGiftId, PointCost or ExchangeNum stays 0.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

public class RespGiftDetail {
    private EnumResultStatus Status;
    /**
     * Primitive long, so a reply without PointGiftId leaves 0; through getPointGiftId this cannot
     * be told apart from an id that really is 0.
     */
    private long PointGiftId;
    private String GiftName;
    private String ImgUrl;
    private String GiftBrand;
    /**
     * Boxed Long, unlike the other numbers, so null marks a missing price. Gson's getAsLong drops
     * any fraction from a JSON number, so a price of 12.5 is stored as 12.
     */
    private Long OriginalPrice;
    private String GiftDesc;
    /**
     * Primitive int: when the element is absent this stays 0, which is the same as an explicit 0
     * in the reply.
     */
    private int PointCost;
    /**
     * Also a primitive int that defaults to 0 when the reply omits it or the status is not
     * SUCCESS.
     */
    private int ExchangeNum;
    /**
     * Kept as the raw string from the reply; no date parsing happens here.
     */
    private String InsertDate;

    public RespGiftDetail() {
    }

    public RespGiftDetail(EnumResultStatus status) {
        this.Status = status;
    }

    public RespGiftDetail(String json) {
        JsonObject jo = GsonUtil.getJsonValue(json);
        //解析Status字段
        if (!BaseUtil.isEmpty(jo.get("Status"))) {
            this.Status = EnumResultStatus.get(jo.get("Status").getAsString());
            //如果状态码为UNAUTHORIZED则需要退出登录
            if (this.Status == EnumResultStatus.UNAUTHORIZED) {
                Constant.signOut();
            }
        } else {
            // A reply with no Status becomes FAIL. In that case every string field stays null and
            // every primitive field stays 0.
            this.Status = EnumResultStatus.FAIL;
        }
        //查询成功需要获取礼品信息
        if (this.Status == EnumResultStatus.SUCCESS) {
            //解析PointGiftId字段
            if (!BaseUtil.isEmpty(jo.get("PointGiftId"))) {
                // Each field below is guarded by its own BaseUtil.isEmpty check, so one missing
                // element does not stop the others from being read.
                this.PointGiftId = jo.get("PointGiftId").getAsLong();
            }
            //解析GiftName字段
            if (!BaseUtil.isEmpty(jo.get("GiftName"))) {
                this.GiftName = jo.get("GiftName").getAsString();
            }
            //解析ImgUrl字段
            if (!BaseUtil.isEmpty(jo.get("ImgUrl"))) {
                this.ImgUrl = jo.get("ImgUrl").getAsString();
            }
            //解析GiftBrand字段
            if (!BaseUtil.isEmpty(jo.get("GiftBrand"))) {
                this.GiftBrand = jo.get("GiftBrand").getAsString();
            }
            //解析OriginalPrice字段
            if (!BaseUtil.isEmpty(jo.get("OriginalPrice"))) {
                this.OriginalPrice = jo.get("OriginalPrice").getAsLong();
            }

            //解析GiftDesc字段
            if (!BaseUtil.isEmpty(jo.get("GiftDesc"))) {
                this.GiftDesc = jo.get("GiftDesc").getAsString();
            }

            //解析PointCost字段
            if (!BaseUtil.isEmpty(jo.get("PointCost"))) {
                // Gson's getAsInt converts the element, so a numeric string such as "30" is also
                // read as 30.
                this.PointCost = jo.get("PointCost").getAsInt();
            }
            //解析ExchangeNum字段
            if (!BaseUtil.isEmpty(jo.get("ExchangeNum"))) {
                this.ExchangeNum = jo.get("ExchangeNum").getAsInt();
            }

            //解析InsertDate字段
            if (!BaseUtil.isEmpty(jo.get("InsertDate"))) {
                this.InsertDate = jo.get("InsertDate").getAsString();
            }
        }
    }

    public EnumResultStatus getStatus() {
        return Status;
    }

    public void setStatus(EnumResultStatus status) {
        Status = status;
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

    public String getGiftDesc() {
        return GiftDesc;
    }

    public void setGiftDesc(String giftDesc) {
        GiftDesc = giftDesc;
    }

    public int getPointCost() {
        return PointCost;
    }

    public void setPointCost(int pointCost) {
        PointCost = pointCost;
    }

    public int getExchangeNum() {
        return ExchangeNum;
    }

    public void setExchangeNum(int exchangeNum) {
        ExchangeNum = exchangeNum;
    }

    public String getInsertDate() {
        return InsertDate;
    }

    public void setInsertDate(String insertDate) {
        InsertDate = insertDate;
    }

    @Override
    public String toString() {
        return "RespGiftDetail{" +
                "Status=" + Status +
                ", PointGiftId=" + PointGiftId +
                ", GiftName='" + GiftName + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", GiftBrand='" + GiftBrand + '\'' +
                ", OriginalPrice=" + OriginalPrice +
                ", GiftDesc='" + GiftDesc + '\'' +
                ", PointCost=" + PointCost +
                ", ExchangeNum=" + ExchangeNum +
                ", InsertDate='" + InsertDate + '\'' +
                '}';
    }
}
