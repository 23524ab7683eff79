/*
 * Models a track-history reply. A status of message, result code and ticket wraps a ResultDataBean
 * that carries map bounds, a center point, a vehicle type, a list of GPS points and a list of run
 * sections. Callers reach the points through getResultData, then getGPSHistoryRunInfos or
 * getSectionRunInfos. Any link in that chain can be null, since no field has a start value. Every
 * class is a plain holder whose setters store references as given, so lists are shared with
 * whoever passed them in, not copied.
 */
package com.veltatro.entity;

import java.util.List;

public class HistoryResult {

    /**
     * ResultData is null until setResultData runs, so check it before walking into the point or
     * section lists.
     */
    private ResultDataBean ResultData;
    private String Message;
    /**
     * ResultCode is a boxed Integer, so it is null when never set. Comparing it with an int, or
     * unboxing it, then throws NullPointerException.
     */
    private Integer ResultCode;
    /**
     * Ticket is a plain String with no link to the other fields; nothing here checks or refreshes
     * it.
     */
    private String Ticket;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public Integer getResultCode() {
        return ResultCode;
    }

    public void setResultCode(Integer ResultCode) {
        this.ResultCode = ResultCode;
    }


    public ResultDataBean getResultData() {
        return ResultData;
    }

    public void setResultData(ResultDataBean ResultData) {
        this.ResultData = ResultData;
    }

    public String getTicket() {
        return Ticket;
    }

    public void setTicket(String Ticket) {
        this.Ticket = Ticket;
    }

    /**
     * The reply's payload. The bounding points and the two lists are independent fields, and
     * nothing here checks that points lie inside the bounds or that the lists agree.
     */
    public static class ResultDataBean {

        /**
         * Nothing here computes CenterPoint from the corners; it holds whatever was set.
         */
        private CenterPointBean CenterPoint;
        private LeftUpPointBean LeftUpPoint;
        /**
         * MaxDistance is kept as a String, so any numeric use needs parsing by the caller, which
         * must handle null and non-numeric text.
         */
        private String MaxDistance;
        private RightDownPointBean RightDownPoint;
        /**
         * VehicleType is free text; no fixed set of values is enforced here.
         */
        private String VehicleType;
        /**
         * The getters return the stored lists themselves, so adding or removing entries through
         * them changes this bean's data.
         */
        private List<GPSHistoryRunInfosBean> GPSHistoryRunInfos;
        private List<SectionRunInfosBean> SectionRunInfos;

        public CenterPointBean getCenterPoint() {
            return CenterPoint;
        }

        public void setCenterPoint(CenterPointBean CenterPoint) {
            this.CenterPoint = CenterPoint;
        }

        public LeftUpPointBean getLeftUpPoint() {
            return LeftUpPoint;
        }

        public void setLeftUpPoint(LeftUpPointBean LeftUpPoint) {
            this.LeftUpPoint = LeftUpPoint;
        }

        public String getMaxDistance() {
            return MaxDistance;
        }

        public void setMaxDistance(String MaxDistance) {
            this.MaxDistance = MaxDistance;
        }

        public RightDownPointBean getRightDownPoint() {
            return RightDownPoint;
        }

        public void setRightDownPoint(RightDownPointBean RightDownPoint) {
            this.RightDownPoint = RightDownPoint;
        }

        public String getVehicleType() {
            return VehicleType;
        }

        public void setVehicleType(String VehicleType) {
            this.VehicleType = VehicleType;
        }

        /**
         * This can return null as well as an empty list; treat both as "no points" before
         * iterating.
         */
        public List<GPSHistoryRunInfosBean> getGPSHistoryRunInfos() {
            return GPSHistoryRunInfos;
        }

        /**
         * The list passed in is kept by reference, not copied, so later changes by the caller show
         * up here.
         */
        public void setGPSHistoryRunInfos(List<GPSHistoryRunInfosBean> GPSHistoryRunInfos) {
            this.GPSHistoryRunInfos = GPSHistoryRunInfos;
        }

        public List<SectionRunInfosBean> getSectionRunInfos() {
            return SectionRunInfos;
        }

        public void setSectionRunInfos(List<SectionRunInfosBean> SectionRunInfos) {
            this.SectionRunInfos = SectionRunInfos;
        }

        /**
         * CenterPointBean, LeftUpPointBean and RightDownPointBean have the same three fields but
         * are separate types. A value of one cannot be assigned to another without copying each
         * field.
         */
        public static class CenterPointBean {

            private String EncodeLatLon;
            /**
             * These are boxed Doubles that are null when missing, so unbox them only after a null
             * check.
             */
            private Double Latitude;
            private Double Longitude;

            public String getEncodeLatLon() {
                return EncodeLatLon;
            }

            public void setEncodeLatLon(String EncodeLatLon) {
                this.EncodeLatLon = EncodeLatLon;
            }

            public Double getLatitude() {
                return Latitude;
            }

            public void setLatitude(Double Latitude) {
                this.Latitude = Latitude;
            }

            public Double getLongitude() {
                return Longitude;
            }

            public void setLongitude(Double Longitude) {
                this.Longitude = Longitude;
            }
        }

        /**
         * The left-up corner of the bounds. Together with RightDownPointBean it spans a rectangle,
         * though no code here checks the corner order.
         */
        public static class LeftUpPointBean {

            private String EncodeLatLon;
            private Double Latitude;
            private Double Longitude;

            public String getEncodeLatLon() {
                return EncodeLatLon;
            }

            public void setEncodeLatLon(String EncodeLatLon) {
                this.EncodeLatLon = EncodeLatLon;
            }

            public Double getLatitude() {
                return Latitude;
            }

            public void setLatitude(Double Latitude) {
                this.Latitude = Latitude;
            }

            public Double getLongitude() {
                return Longitude;
            }

            public void setLongitude(Double Longitude) {
                this.Longitude = Longitude;
            }
        }

        /**
         * The right-down corner, which pairs with LeftUpPointBean.
         */
        public static class RightDownPointBean {

            private String EncodeLatLon;
            private Double Latitude;
            private Double Longitude;

            public String getEncodeLatLon() {
                return EncodeLatLon;
            }

            public void setEncodeLatLon(String EncodeLatLon) {
                this.EncodeLatLon = EncodeLatLon;
            }

            public Double getLatitude() {
                return Latitude;
            }

            public void setLatitude(Double Latitude) {
                this.Latitude = Latitude;
            }

            public Double getLongitude() {
                return Longitude;
            }

            public void setLongitude(Double Longitude) {
                this.Longitude = Longitude;
            }
        }

        /**
         * One GPS sample on the track. Speed and ReportTime are Strings, each with a separate
         * Value field (SpeedValue as an Integer, ReportTimeValue as a String). Each field of a
         * pair is set on its own, so the two can disagree if only one is updated.
         */
        public static class GPSHistoryRunInfosBean {

            private String Direction;
            /**
             * EncodeLatLon is a separate String; no code here keeps it in step with Latitude and
             * Longitude.
             */
            private String EncodeLatLon;
            private Double Latitude;
            private Double Longitude;
            private String Mileage;
            private String ReportTime;
            private String ReportTimeValue;
            private String Speed;
            /**
             * SpeedValue is a boxed Integer that is null when absent; unboxing it without a check
             * throws NullPointerException.
             */
            private Integer SpeedValue;
            /**
             * StopBeginTime, StopTime and StopTimeText are independent, and none is derived from
             * the others.
             */
            private String StopBeginTime;
            private String StopTime;
            private String StopTimeText;

            public String getDirection() {
                return Direction;
            }

            public void setDirection(String Direction) {
                this.Direction = Direction;
            }

            public String getEncodeLatLon() {
                return EncodeLatLon;
            }

            public void setEncodeLatLon(String EncodeLatLon) {
                this.EncodeLatLon = EncodeLatLon;
            }

            public Double getLatitude() {
                return Latitude;
            }

            public void setLatitude(Double Latitude) {
                this.Latitude = Latitude;
            }

            public Double getLongitude() {
                return Longitude;
            }

            public void setLongitude(Double Longitude) {
                this.Longitude = Longitude;
            }

            public String getMileage() {
                return Mileage;
            }

            public void setMileage(String Mileage) {
                this.Mileage = Mileage;
            }

            public String getReportTime() {
                return ReportTime;
            }

            public void setReportTime(String ReportTime) {
                this.ReportTime = ReportTime;
            }

            public String getReportTimeValue() {
                return ReportTimeValue;
            }

            public void setReportTimeValue(String ReportTimeValue) {
                this.ReportTimeValue = ReportTimeValue;
            }

            public String getSpeed() {
                return Speed;
            }

            public void setSpeed(String Speed) {
                this.Speed = Speed;
            }

            public Integer getSpeedValue() {
                return SpeedValue;
            }

            public void setSpeedValue(Integer SpeedValue) {
                this.SpeedValue = SpeedValue;
            }

            public String getStopBeginTime() {
                return StopBeginTime;
            }

            public void setStopBeginTime(String StopBeginTime) {
                this.StopBeginTime = StopBeginTime;
            }

            public String getStopTime() {
                return StopTime;
            }

            public void setStopTime(String StopTime) {
                this.StopTime = StopTime;
            }

            public String getStopTimeText() {
                return StopTimeText;
            }

            public void setStopTimeText(String StopTimeText) {
                this.StopTimeText = StopTimeText;
            }
        }

        /**
         * One run section between a start and an end point, with location text, times, run info,
         * mileage and stop time.
         */
        public static class SectionRunInfosBean {

            /**
             * The begin and end coordinates are boxed Doubles, each of which may be null on its
             * own, so a section can have a start without an end.
             */
            private Double BeginLatitude;
            private String BeginLocation;
            private Double BeginLongitude;
            private String BeginTime;
            /**
             * EncodeLatLon again stands apart from the begin and end coordinates.
             */
            private String EncodeLatLon;
            private Double EndLatitude;
            private String EndLocation;
            private Double EndLongitude;
            private String EndTime;
            private String RunInfo;
            /**
             * RunMileage is an Integer here but a String in StopEntity, so copying between the two
             * needs a conversion that handles null.
             */
            private Integer RunMileage;
            private String RunTime;
            /**
             * StopTime is a String here but an Integer in StopEntity, so it needs the same care
             * when copied across.
             */
            private String StopTime;

            public Double getBeginLatitude() {
                return BeginLatitude;
            }

            public void setBeginLatitude(Double BeginLatitude) {
                this.BeginLatitude = BeginLatitude;
            }

            public String getBeginLocation() {
                return BeginLocation;
            }

            public void setBeginLocation(String BeginLocation) {
                this.BeginLocation = BeginLocation;
            }

            public Double getBeginLongitude() {
                return BeginLongitude;
            }

            public void setBeginLongitude(Double BeginLongitude) {
                this.BeginLongitude = BeginLongitude;
            }

            public String getBeginTime() {
                return BeginTime;
            }

            public void setBeginTime(String BeginTime) {
                this.BeginTime = BeginTime;
            }

            public String getEncodeLatLon() {
                return EncodeLatLon;
            }

            public void setEncodeLatLon(String EncodeLatLon) {
                this.EncodeLatLon = EncodeLatLon;
            }

            public Double getEndLatitude() {
                return EndLatitude;
            }

            public void setEndLatitude(Double EndLatitude) {
                this.EndLatitude = EndLatitude;
            }

            public String getEndLocation() {
                return EndLocation;
            }

            public void setEndLocation(String EndLocation) {
                this.EndLocation = EndLocation;
            }

            public Double getEndLongitude() {
                return EndLongitude;
            }

            public void setEndLongitude(Double EndLongitude) {
                this.EndLongitude = EndLongitude;
            }

            public String getEndTime() {
                return EndTime;
            }

            public void setEndTime(String EndTime) {
                this.EndTime = EndTime;
            }

            public String getRunInfo() {
                return RunInfo;
            }

            public void setRunInfo(String RunInfo) {
                this.RunInfo = RunInfo;
            }

            public Integer getRunMileage() {
                return RunMileage;
            }

            public void setRunMileage(Integer RunMileage) {
                this.RunMileage = RunMileage;
            }

            public String getRunTime() {
                return RunTime;
            }

            public void setRunTime(String RunTime) {
                this.RunTime = RunTime;
            }

            public String getStopTime() {
                return StopTime;
            }

            public void setStopTime(String StopTime) {
                this.StopTime = StopTime;
            }
        }
    }
}
