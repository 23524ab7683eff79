/*
 * Plain holder for one alarm: a sort value, title, content and receive time, all as text, with a
 * getter and setter for each field.
 */
package com.veltatro.entity;

/**
 * 车辆报警信息
 */
public class VehicleWarn {
    private String _sort;
    private String _title;
    private String _content;
    /**
     * Text form of the time; the alarm list shows only its first 16 characters.
     */
    private String _receiveTime;

    public String get_sort() {
        return _sort;
    }

    public void set_sort(String _sort) {
        this._sort = _sort;
    }

    public String get_title() {
        return _title;
    }

    public void set_title(String _title) {
        this._title = _title;
    }

    public String get_content() {
        return _content;
    }

    public void set_content(String _content) {
        this._content = _content;
    }

    public String get_receiveTime() {
        return _receiveTime;
    }

    public void set_receiveTime(String _receiveTime) {
        this._receiveTime = _receiveTime;
    }
}
