/*
 * Constant string codes, one per message kind. Request and response pairs for register, unregister
 * and target check differ by 100 (101 and 201, 102 and 202, 103 and 203), while data request and
 * response are 303 and 304.
 */
package com.rentalio.inspinia.mobile.util;

public class WSMessageType {
    public static final String MSG_MONITORING_DATA = "100";
    public static final String MSG_MONITORING_REGISTER_REQUEST = "101";
    public static final String MSG_MONITORING_REGISTER_RESPONSE = "201";
    public static final String MSG_MONITORING_UNREGISTER_REQUEST = "102";
    public static final String MSG_MONITORING_UNREGISTER_RESPONSE = "202";
    public static final String MSG_TARGET_CHECK_REQUEST = "103";
    public static final String MSG_TARGET_CHECK_RESPONSE = "203";
    public static final String MSG_DATA_REQUEST = "303";
    public static final String MSG_DATA_RESPONSE = "304";
    public static final String MSG_DISCONNECTED = "404";
    public static final String MSG_PERMISSIN_DENIED = "503";
    public static final String MSG_PERMISSIN_WAITING = "505";
    public static final String MSG_MONITORING_DATA_WRITE_REQUEST = "104";
    /**
     * Camera and VoIP codes have four digits, unlike the three-digit codes above.
     */
    public static final String MSG_CAMERA_MESSAGE = "1101";
    public static final String MSG_VOIP_MESSAGE = "1100";
}
