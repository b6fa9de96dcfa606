/*
 * Parses the response to a request for the user's shipping address from JSON object text. The
 * Status key is read first, and the address keys are copied only when it maps to SUCCESS. A
 * missing Status becomes FAIL, and UNAUTHORIZED calls Constant.signOut() as a side effect of
 * construction, before any address field is read. The status-only constructor builds a result
 * without a response body.
 */
package com.example.parentfriends.bean.result;

import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.google.gson.JsonObject;

/**
 * 获取用户收货地址接口返回信息
 *
 */
public class RespAddress {
    // 状态
    private EnumResultStatus Status;
    // 收货人
    private String Receiver;
    // 收货人手机号
    private String Mobile;
    // 收货人所在省
    private String Province;
    // 收货人所在市
    private String City;
    // 收货人所在县/区
    private String Region;
    // 收货人详细地址
    private String Location;

    public RespAddress() {
    }

    public RespAddress(EnumResultStatus status) {
        Status = status;
    }

    /**
     * Any status other than SUCCESS leaves all six address strings null, so callers should check
     * getStatus() before reading them.
     */
    public RespAddress(String val) {
        JsonObject object = GsonUtil.getJsonValue(val);

        if (!BaseUtil.isEmpty(object.get("Status"))) {
            Status = EnumResultStatus.get(object.get("Status").getAsString());
            // Signing out happens here, inside parsing, so building this object from an
            // unauthorized response changes app state even if the object is then thrown away.
            if (Status == EnumResultStatus.UNAUTHORIZED) {
                Constant.signOut();
            }
        } else {
            Status = EnumResultStatus.FAIL;
        }

        // Each address key is optional: a missing or empty one leaves only that field null, and
        // the other keys are still copied.
        if (Status == EnumResultStatus.SUCCESS) {
            if (!BaseUtil.isEmpty(object.get("Receiver"))) {
                this.Receiver = object.get("Receiver").getAsString();
            }
            if (!BaseUtil.isEmpty(object.get("Mobile"))) {
                this.Mobile = object.get("Mobile").getAsString();
            }
            if (!BaseUtil.isEmpty(object.get("Province"))) {
                this.Province = object.get("Province").getAsString();
            }
            if (!BaseUtil.isEmpty(object.get("City"))) {
                this.City = object.get("City").getAsString();
            }
            if (!BaseUtil.isEmpty(object.get("Region"))) {
                this.Region = object.get("Region").getAsString();
            }
            if (!BaseUtil.isEmpty(object.get("Location"))) {
                this.Location = object.get("Location").getAsString();
            }
        }
    }

    public EnumResultStatus getStatus() {
        return Status;
    }

    public void setStatus(EnumResultStatus status) {
        Status = status;
    }

    public String getReceiver() {
        return Receiver;
    }

    public void setReceiver(String receiver) {
        Receiver = receiver;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getRegion() {
        return Region;
    }

    public void setRegion(String region) {
        Region = region;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    @Override
    public String toString() {
        return "RespAddress{" +
                "Status=" + Status +
                ", Receiver='" + Receiver + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Province='" + Province + '\'' +
                ", City='" + City + '\'' +
                ", Region='" + Region + '\'' +
                ", Location='" + Location + '\'' +
                '}';
    }
}
