/*
 * Holds one data item: a model number, an item ID, its description and a result value, each with a
 * plain getter and setter.
 */
package com.veltatro.entity;

/**
 * Setters store values as given, including null. The int model ID reads 0 until it is set, while
 * the three strings read null.
 */
public class CanData {
    private int _ModelID;
    private String _ItemID;
    private String _ItemDesc;
    private String _ResultValue;

    public int getModelID() {
        return _ModelID;
    }

    public void setModelID(int ModelID) {
        this._ModelID = ModelID;
    }

    public String getItemID() {
        return _ItemID;
    }

    public void setItemID(String ItemID) {
        this._ItemID = ItemID;
    }

    public String getItemDesc() {
        return _ItemDesc;
    }

    public void setItemDesc(String ItemDesc) {
        this._ItemDesc = ItemDesc;
    }

    public String getResultValue() {
        return _ResultValue;
    }

    public void setResultValue(String ResultValue) {
        this._ResultValue = ResultValue;
    }

}
