/*
 * Holds a login result: a client ticket, user info text, a login time and a result date, each with
 * a plain getter and setter.
 */
package com.veltatro.entity;

import java.util.Date;

public class LoginEntity {
    private String _ClientTicket;
    private String _UserInfo;
    private Date _logintime;

    public String getClientTicket() {
        return _ClientTicket;
    }

    public void setClientTicket(String ClientTicket) {
        this._ClientTicket = ClientTicket;
    }

    public String getUserInfo() {
        return _UserInfo;
    }

    public void setUserInfo(String UserInfo) {
        this._UserInfo = UserInfo;
    }

    /**
     * Returns the stored Date itself. Date is mutable, so a caller that changes it also changes
     * this entity's login time.
     */
    public Date getLogintime() {
        return _logintime;
    }

    public void setLogintime(Date Logintime) {
        this._logintime = Logintime;
    }

    public String get_ResultDate() {
        return _ResultDate;
    }

    public void set_ResultDate(String _ResultDate) {
        this._ResultDate = _ResultDate;
    }

    private String _ResultDate;
}
