/*
 * Holds one track point: direction, position, mileage, report time, speed and stop details. The
 * fields are public and also have getters and setters, so callers can use either, and both read
 * and write the same value.
 */
package com.veltatro.entity;

public class HistoryEntity {
    public String Direction;
    public String EncodeLatLon;
    /**
     * Only Latitude and Longitude are boxed Doubles. They stay null until set, and unboxing a null
     * one into a double throws NullPointerException. All other fields are Strings kept exactly as
     * given.
     */
    public Double Latitude;
    public Double Longitude;
    public String Mileage;
    public String ReportTime;
    public String Speed;
    /**
     * StopBeginTime, StopTime and StopTimeText are stored separately; setting one never updates
     * the others.
     */
    public String StopBeginTime;
    public String StopTime;
    public String StopTimeText;

    public String getDirection() {
        return Direction;
    }

    public void setDirection(String direction) {
        Direction = direction;
    }

    public String getEncodeLatLon() {
        return EncodeLatLon;
    }

    public void setEncodeLatLon(String encodeLatLon) {
        EncodeLatLon = encodeLatLon;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public String getMileage() {
        return Mileage;
    }

    public void setMileage(String mileage) {
        Mileage = mileage;
    }

    public String getReportTime() {
        return ReportTime;
    }

    public void setReportTime(String reportTime) {
        ReportTime = reportTime;
    }


    public String getSpeed() {
        return Speed;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }

    public String getStopBeginTime() {
        return StopBeginTime;
    }

    public void setStopBeginTime(String stopBeginTime) {
        StopBeginTime = stopBeginTime;
    }

    public String getStopTime() {
        return StopTime;
    }

    public void setStopTime(String stopTime) {
        StopTime = stopTime;
    }

    public String getStopTimeText() {
        return StopTimeText;
    }

    public void setStopTimeText(String stopTimeText) {
        StopTimeText = stopTimeText;
    }
}
