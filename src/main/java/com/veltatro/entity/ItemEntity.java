package com.veltatro.entity;

/**
 * Public fields only; both stay null until assigned directly.
 */
public class ItemEntity {
    public String ID;
    public String Value;

}
