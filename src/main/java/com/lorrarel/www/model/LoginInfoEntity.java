/*
 * Plain serializable bean holding the user name, password and phone that are saved when a login is
 * remembered.
 */
package com.lorrarel.www.model;

import java.io.Serializable;

/**
 * 记住密码时保存的登录信息
 * <p>
 * Kept Java-serialized under "info_login" by SharedPreUtil.
 */
public class LoginInfoEntity implements Serializable {

    /**
     * The fixed version id lets stored copies read back after the class is rebuilt, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String userName;
    private String psd;
    private String phone;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
