/*
 * Immutable record of the logged-in user, the session GUID, the save time and an out-of-date flag.
 * All four are set only through the constructor and read through getters.
 */
package com.lorrarel.www.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 保存到本地的登录信息
 * <p>
 * Kept Java-serialized under "info_user" by SharedPreUtil, so it and User must stay
 * Serializable.
 */
public class PermanentSavedObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private User user;
    private String GUID;
    private Date saveDate;// 保存时间
    /**
     * Stored as given; nothing here compares saveDate to decide its value.
     */
    private boolean outOfDate;

    public PermanentSavedObject(User user, String GUID, Date saveDate, boolean outOfDate) {
        this.user = user;
        this.GUID = GUID;
        this.saveDate = saveDate;
        this.outOfDate = outOfDate;
    }

    public User getUser() {
        return user;
    }

    public String getGUID() {
        return GUID;
    }

    public Date getSaveDate() {
        return saveDate;
    }

    public boolean getOutOfDate() {
        return outOfDate;
    }
}
