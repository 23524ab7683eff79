/*
 * Holds one marker placed on a map route: an integer type code, a stop number, two GPS history run
 * records and whether its info window is shown. The nested TypeEnum pairs integer codes with
 * start, stop and end meanings and has a NULL fallback. The type field stays a plain int, and
 * valueOfType turns such a code back into a constant.
 */
package com.veltatro.entity.vo;

import com.veltatro.entity.HistoryResult;

/**
 * 用于地图路线上 标点属性类型
 */
public class MarkPointVo {
    public enum TypeEnum {
        START(1, "启点"),
        STOP(2, "停车点"),
        END(3, "终点"),
        NULL(-1, "未知");

        private Integer type;
        private String description;

        /**
         * Scans the constants in declaration order and returns the first whose code equals the
         * argument. Any unmatched code, including null, yields NULL; for example 2 gives STOP and
         * 5 gives NULL.
         */
        public static TypeEnum valueOfType(Integer type) {
            for (TypeEnum te : TypeEnum.values()) {
                if (te.getType().equals(type)) return te;
            }
            return NULL;
        }

        TypeEnum(Integer type, String description) {
            this.type = type;
            this.description = description;
        }

        public Integer getType() {
            return type;
        }
    }

    public Integer getStopNum() {
        return stopNum;
    }

    public Boolean getInfoWindowVisible() {
        return isInfoWindowVisible;
    }

    public void setInfoWindowVisible(Boolean infoWindowVisible) {
        isInfoWindowVisible = infoWindowVisible;
    }

    /**
     * Starts as false only through the no-argument constructor; the five-argument constructor
     * overwrites it with whatever is passed, null included.
     */
    private Boolean isInfoWindowVisible = false;
    private int type;

    public void setStopNum(Integer stopNum) {
        this.stopNum = stopNum;
    }

    private Integer stopNum;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MarkPointVo() {

    }

    public HistoryResult.ResultDataBean.GPSHistoryRunInfosBean getHistoryEntity() {
        return historyEntity;
    }

    public void setHistoryEntity(HistoryResult.ResultDataBean.GPSHistoryRunInfosBean historyEntity) {
        this.historyEntity = historyEntity;
    }

    public HistoryResult.ResultDataBean.GPSHistoryRunInfosBean getStopEntity() {
        return stopEntity;
    }

    public void setStopEntity(HistoryResult.ResultDataBean.GPSHistoryRunInfosBean stopEntity) {
        this.stopEntity = stopEntity;
    }

    private HistoryResult.ResultDataBean.GPSHistoryRunInfosBean historyEntity;
    private HistoryResult.ResultDataBean.GPSHistoryRunInfosBean stopEntity;

    /**
     * Copies each argument straight into its field with no checks, so nulls are stored as given.
     */
    public MarkPointVo(int type, Integer stopNum, HistoryResult.ResultDataBean.GPSHistoryRunInfosBean historyEntity, HistoryResult.ResultDataBean.GPSHistoryRunInfosBean stopEntity, Boolean isInfoWindowVisible) {
        this.type = type;
        this.stopNum = stopNum;
        this.historyEntity = historyEntity;
        this.stopEntity = stopEntity;
        this.isInfoWindowVisible = isInfoWindowVisible;
    }
}
