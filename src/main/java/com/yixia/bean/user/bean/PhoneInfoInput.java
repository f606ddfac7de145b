package com.yixia.bean.user.bean;

import java.io.Serializable;

/**
 * What is sent for a phone number with the captcha sent to it (and, to reset it, the new password).
 */
public class PhoneInfoInput implements Serializable {

    private String phone;

    private String captcha;

    private String passWord;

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

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
