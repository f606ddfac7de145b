package com.yixia.bean.user.bean;

import java.io.Serializable;

/**
 * What is sent for the phone (and its captcha) a bind screen starts with or binds.
 */
public class BindPhoneInputInfo implements Serializable {

    private String phone;

    private String captcha;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
