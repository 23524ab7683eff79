/*
 * An eager singleton built when the class loads; getInstance always returns that one object, which
 * holds no state.
 */
package com.veltatro.config;

public class CarSelectInstance {
    private static final CarSelectInstance ourInstance = new CarSelectInstance();

    public static CarSelectInstance getInstance() {
        return ourInstance;
    }

    private CarSelectInstance() {
    }
}
