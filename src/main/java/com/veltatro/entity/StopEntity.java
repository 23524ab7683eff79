/*
 * Holds one stop or run section: start and end coordinates and location text, times, run info,
 * mileage, stop time and a separate map LatLng. Coordinates are primitive doubles that start at a
 * fixed default point, so an entity whose coordinates were never set still reports a location.
 * Setters store values as given, with no checks.
 */
package com.veltatro.entity;

import com.amap.api.maps.model.LatLng;

public class StopEntity {
    /**
     * Begin and end both default to the same point, so an unset entity describes a zero-length
     * segment there. A real position equal to the default cannot be told apart from an unset one.
     */
    private double BeginLatitude = 22.68188;
    private String BeginLocation = null;
    private double BeginLongitude = 114.23038;
    private String BeginTime;
    private String EncodeLatLon = null;
    private double EndLatitude = 22.68188;
    private String EndLocation = null;
    private double EndLongitude = 114.23038;
    private String EndTime;
    private String RunInfo;
    private String RunMileage;
    private String RunTime;
    /**
     * StopTime is a boxed Integer that starts as null; reading it into an int without a null check
     * throws NullPointerException.
     */
    private Integer StopTime;

    public double getBeginLatitude() {
        return BeginLatitude;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    /**
     * latLng is declared among the methods but is an ordinary field. It is null until setLatLng
     * runs and is never computed from the begin or end coordinates.
     */
    private LatLng latLng;

    public void setBeginLatitude(double beginLatitude) {
        BeginLatitude = beginLatitude;
    }

    public String getBeginLocation() {
        return BeginLocation;
    }

    public void setBeginLocation(String beginLocation) {
        BeginLocation = beginLocation;
    }

    public double getBeginLongitude() {
        return BeginLongitude;
    }

    public void setBeginLongitude(double beginLongitude) {
        BeginLongitude = beginLongitude;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEncodeLatLon() {
        return EncodeLatLon;
    }

    public void setEncodeLatLon(String encodeLatLon) {
        EncodeLatLon = encodeLatLon;
    }

    public double getEndLatitude() {
        return EndLatitude;
    }

    public void setEndLatitude(double endLatitude) {
        EndLatitude = endLatitude;
    }

    public String getEndLocation() {
        return EndLocation;
    }

    public void setEndLocation(String endLocation) {
        EndLocation = endLocation;
    }

    public double getEndLongitude() {
        return EndLongitude;
    }

    public void setEndLongitude(double endLongitude) {
        EndLongitude = endLongitude;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getRunInfo() {
        return RunInfo;
    }

    public void setRunInfo(String runInfo) {
        RunInfo = runInfo;
    }

    public String getRunMileage() {
        return RunMileage;
    }

    public void setRunMileage(String runMileage) {
        RunMileage = runMileage;
    }

    public String getRunTime() {
        return RunTime;
    }

    public void setRunTime(String runTime) {
        RunTime = runTime;
    }

    public Integer getStopTime() {
        return StopTime;
    }

    public void setStopTime(Integer stopTime) {StopTime = stopTime;}
}
