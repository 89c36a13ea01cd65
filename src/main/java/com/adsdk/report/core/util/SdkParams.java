package com.adsdk.report.core.util;

/**
 * Values shared by every report. baseUrl is the report server (a setting).
 */
public class SdkParams {

    public static String userId = "";
    public static String userName = "";
    public static String adId = "";
    public static String channel = "";
    public static String deviceModel = "";
    public static String appName = "";
    public static String baseUrl = "http://report.example";
}
