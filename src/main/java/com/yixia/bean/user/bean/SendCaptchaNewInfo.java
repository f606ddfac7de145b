package com.yixia.bean.user.bean;

import java.io.Serializable;

/**
 * What is sent for the phone a login captcha is sent to.
 */
public class SendCaptchaNewInfo implements Serializable {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
