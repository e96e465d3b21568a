/*
 * Stand-in for the scanner SDK (not served; a camera device and a detection engine): status codes
 * and their texts; below 100 a status, below 200 a warning, else an error.
 */
package com.talbemex.dms;

public class DMSStatus {

    public static final int DMS_STATUS_OK = 0;
    public static final int DMS_WARNING_LOW_LIGHT = 100;
    public static final int DMS_ERROR_INVALID_CONFIG = 200;

    public static String getStatusDescription(int code) {
        switch (code) {
        case DMS_STATUS_OK:
            return "OK";
        case DMS_WARNING_LOW_LIGHT:
            return "Too little light to read";
        case DMS_ERROR_INVALID_CONFIG:
            return "The readers configuration is not valid JSON";
        default:
            return "Unknown status " + code;
        }
    }
}
