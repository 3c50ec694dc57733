/*
 * Holds a checked or unchecked state with an int sid, an optional String id and an optionally
 * attached CompoundButton; the fields are public and can change at any time.
 */
package com.lorrarel.www.model;

import android.widget.CompoundButton;

public class CheckBoxStatus {

    /**
     * The type field is meant to hold this value or TYPE_NOCHECKED, but the constructors accept
     * any int without checking.
     */
    public static final int TYPE_CHECKED = 1;
    public static final int TYPE_NOCHECKED = 0;
    public int type;
    public String id;
    public CompoundButton compoundButton;
    public int sid;

    public CheckBoxStatus(int type, int sid) {
        this.type = type;
        this.sid = sid;
    }

    public CheckBoxStatus(int type, int sid, String id) {
        this.type = type;
        this.sid = sid;
        this.id = id;
    }

    /**
     * Here sid stays 0 and id stays null.
     */
    public CheckBoxStatus(int type) {
        this.type = type;
    }

    /**
     * Only stores the reference and attaches no listener.
     */
    public void setCompoundButton(CompoundButton compoundButton) {
        this.compoundButton = compoundButton;
    }
}
