package com.yixia.bean.user.bean;

import java.io.Serializable;

/**
 * What is sent to have a captcha texted: the phone, the ticket of the passed human check (reqid) and
 * what the captcha is for (type: 1 to reset the password).
 */
public class SendCaptchaInfo implements Serializable {

    private String phone;

    private String reqid;

    private int type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
