/*
 * Holds one vehicle's status: position, direction, speed, mileage, _acc, address text, report
 * time, warning state, vehicle codes, and four detector readings with a temperature-support flag.
 * Each field has a getter and a setter that store and return values unchanged, and no method
 * derives one field from another.
 */
package com.veltatro.entity;

public class VehicleView {
    /**
     * The Detector fields and IsSupportTemperature have no access modifier. Code in
     * com.veltatro.entity can therefore change them without the setters.
     */
    String Detector1;
    String Detector2;
    String Detector3;
    String Detector4;
    boolean IsSupportTemperature;
    /**
     * Numeric and boolean fields are primitives, so an unset one reads 0 or false. Callers cannot
     * tell a missing _acc, speed or coordinate from a real zero.
     */
    private int _acc;
    private String _city;
    private double _direction;
    private String _gpsCode;
    /**
     * _isWarning and _warning are set separately. set_isWarning(true) leaves _warning as it was,
     * so a caller may see the flag with null or stale text.
     */
    private boolean _isWarning;
    private double _latitude;
    /**
     * _licenceNumber and _vehicleCode are separate fields, and nothing here keeps them matched.
     */
    private String _licenceNumber;
    private String _location;
    private double _longitude;
    private String _reportTime;
    private String _roadName;
    /**
     * _runningOrOffTime is a String, so any arithmetic on it needs parsing by the caller.
     */
    private String _runningOrOffTime;
    private double _speed;
    /**
     * _totalMileage is a double, unlike the String mileage fields in the history classes, so
     * values copied across need conversion.
     */
    private double _totalMileage;
    private String _vehicleCode;
    private String _warning;

    public String get_runningOrOffTime() {
        return _runningOrOffTime;
    }

    public void set_runningOrOffTime(String _runningOrOffTime) {
        this._runningOrOffTime = _runningOrOffTime;
    }

    public String get_gpsCode() {
        return _gpsCode;
    }

    public void set_gpsCode(String _gpsCode) {
        this._gpsCode = _gpsCode;
    }

    public double get_direction() {
        return _direction;
    }

    public void set_direction(double _direction) {
        this._direction = _direction;
    }

    public double get_longitude() {
        return _longitude;
    }

    public void set_longitude(double _longitude) {
        this._longitude = _longitude;
    }

    public double get_latitude() {
        return _latitude;
    }

    public void set_latitude(double _latitude) {
        this._latitude = _latitude;
    }

    public String get_location() {
        return _location;
    }

    public void set_location(String _location) {
        this._location = _location;
    }

    public String get_city() {
        return _city;
    }

    public void set_city(String _city) {
        this._city = _city;
    }

    public String get_roadName() {
        return _roadName;
    }

    public void set_roadName(String _roadName) {
        this._roadName = _roadName;
    }

    public int get_acc() {
        return _acc;
    }

    public void set_acc(int _acc) {
        this._acc = _acc;
    }

    public double get_speed() {
        return _speed;
    }

    public void set_speed(double _speed) {
        this._speed = _speed;
    }

    public String get_reportTime() {
        return _reportTime;
    }

    public void set_reportTime(String _reportTime) {
        this._reportTime = _reportTime;
    }

    public double get_totalMileage() {
        return _totalMileage;
    }

    public void set_totalMileage(double _totalMileage) {
        this._totalMileage = _totalMileage;
    }

    /**
     * The getter name keeps the field's is prefix as is_isWarning, so callers must use that exact
     * name.
     */
    public boolean is_isWarning() {
        return _isWarning;
    }

    public void set_isWarning(boolean _isWarning) {
        this._isWarning = _isWarning;
    }

    public String get_warning() {
        return _warning;
    }

    public void set_warning(String _warning) {
        this._warning = _warning;
    }

    public String get_vehicleCode() {
        return _vehicleCode;
    }

    public void set_vehicleCode(String _vehicleCode) {
        this._vehicleCode = _vehicleCode;
    }

    public String get_licenceNumber() {
        return _licenceNumber;
    }

    public void set_licenceNumber(String _licenceNumber) {
        this._licenceNumber = _licenceNumber;
    }

    /**
     * 表示是否支持温感
     */
    public boolean isIsSupportTemperature() {
        return IsSupportTemperature;
    }

    public void setIsSupportTemperature(boolean isSupportTemperature) {
        IsSupportTemperature = isSupportTemperature;
    }

    /**
     * 探头值1
     */
    public String getDetector1() {
        return Detector1;
    }

    /**
     * Detector values are Strings stored as given. No setter checks them against
     * IsSupportTemperature, so a reading can be present while the flag is false.
     */
    public void setDetector1(String detector1) {
        Detector1 = detector1;
    }


    /**
     * 探头值2
     */
    public String getDetector2() {
        return Detector2;
    }

    public void setDetector2(String detector2) {
        Detector2 = detector2;
    }

    /**
     * 探头值3
     */
    public String getDetector3() {
        return Detector3;
    }

    public void setDetector3(String detector3) {
        Detector3 = detector3;
    }

    /**
     * 探头值4
     */
    public String getDetector4() {
        return Detector4;
    }

    /**
     * Detector4 follows the same rule as the other three: it is stored unchanged and is null until
     * set.
     */
    public void setDetector4(String detector4) {
        Detector4 = detector4;
    }


}
