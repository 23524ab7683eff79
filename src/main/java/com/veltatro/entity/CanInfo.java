/*
 * Holds eight string readings, each in its own field with a getter and a setter and no logic
 * between them.
 */
package com.veltatro.entity;

public class CanInfo {
    /**
     * Every field is a String and starts as null. Values are stored and returned exactly as given,
     * so any number parsing is left to callers, which must handle null and non-numeric text.
     */
    private String _state;
    private String _temperature;
    private String _jisuanload;
    private String _pressure;
    private String _jueduiload;
    private String _speed;
    private String _oid;

    public String get_state() {
        return _state;
    }

    public void set_state(String _state) {
        this._state = _state;
    }

    public String get_temperature() {
        return _temperature;
    }

    public void set_temperature(String _temperature) {
        this._temperature = _temperature;
    }

    public String get_jisuanload() {
        return _jisuanload;
    }

    public void set_jisuanload(String _jisuanload) {
        this._jisuanload = _jisuanload;
    }

    public String get_pressure() {
        return _pressure;
    }

    public void set_pressure(String _pressure) {
        this._pressure = _pressure;
    }

    public String get_jueduiload() {
        return _jueduiload;
    }

    public void set_jueduiload(String _jueduiload) {
        this._jueduiload = _jueduiload;
    }

    public String get_speed() {
        return _speed;
    }

    public void set_speed(String _speed) {
        this._speed = _speed;
    }

    public String get_oid() {
        return _oid;
    }

    public void set_oid(String _oid) {
        this._oid = _oid;
    }

    /**
     * _jinqitemp is declared after these accessors. Field order does not matter to Java, so they
     * work as written.
     */
    public String get_jinqitemp() {
        return _jinqitemp;
    }

    public void set_jinqitemp(String _jinqitemp) {
        this._jinqitemp = _jinqitemp;
    }

    private String _jinqitemp;


}
