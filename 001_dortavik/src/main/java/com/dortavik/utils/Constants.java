package com.dortavik.utils;

/**
 * Endpoint for registration and the reply codes marking success or failure.
 */
public class Constants {
    public static String HEARTBEAT_REGISTER_URL = "http://10.8.61.75:6050/mark_attendance";
    public static int SUCCESS_CODE = 200;
    public static int FAILURE_CODE = 500;
}
