/*
 * Immutable holder of the logged-in user's profile, filled once through the eleven-argument
 * constructor and read through getters. The constructor takes its arguments by position, and many
 * of them are neighbouring Strings, so a call that swaps two of them still compiles. uid and
 * userLevel are stored and serialized but have no getter, so nothing outside can read them.
 */
package com.lorrarel.www.model;

import java.io.Serializable;

/**
 * 当前登录用户
 * <p>
 * Built from the Result object of the Login reply. userName stays Base64 as the server sent it;
 * trueName, comName and adminName arrive already decoded.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String userName;// 登录名称
    private String trueName;// 区分账号
    private String mid;
    private String comName;// 公司名称
    private String userLevel;// 用户等级
    private String mobileNumber;// 绑定的手机号码
    /**
     * Kept as the raw string from the reply; no date parsing happens here.
     */
    private String expireDate;// 过期时间
    private String adminName;// 管理员姓名
    private String adminPhone;// 管理员手机号
    private String adminMobile;

    /**
     * Every argument is stored as given, null included.
     */
    public User(String uid, String userName, String trueName, String mid, String comName, String userLevel,
            String mobileNumber, String expireDate, String adminName, String adminPhone, String adminMobile) {
        this.uid = uid;
        this.userName = userName;
        this.trueName = trueName;
        this.mid = mid;
        this.comName = comName;
        this.userLevel = userLevel;
        this.mobileNumber = mobileNumber;
        this.expireDate = expireDate;
        this.adminName = adminName;
        this.adminPhone = adminPhone;
        this.adminMobile = adminMobile;
    }

    public String getUserName() {
        return userName;
    }

    public String getTrueName() {
        return trueName;
    }

    public String getMid() {
        return mid;
    }

    public String getComName() {
        return comName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getAdminName() {
        return adminName;
    }

    public String getAdminPhone() {
        return adminPhone;
    }

    public String getAdminMobile() {
        return adminMobile;
    }
}
