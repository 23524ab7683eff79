/*
 * Holds two app-wide constants: an int ID named NOTIFY_ID and a base request address string.
 */
package com.veltatro.config;

public class AppConfig {
    public static final int NOTIFY_ID = 0x9999;

    public static final String REQUEST_URL="http://app.example/WCFService/AndroidService.svc/";
}
