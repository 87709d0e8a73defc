/*
 * Declares string keys for broadcast actions about device changes, socket actions and security
 * modes. Each value is spelled exactly as its field name, so a sender and a receiver that use the
 * same field match.
 */
package com.rentalio.inspinia.mobile.constant;

public class BroadcastKey {
    /**
     * These fields are not final, so a reassignment changes the action string for every later
     * sender and receiver.
     */
    public static String DEVICE_ADDED = "DEVICE_ADDED";
    public static String DEVICE_DELETED = "DEVICE_DELETED";
    public static String DEVICE_UPDATED = "DEVICE_UPDATED";

    // Socket
    public static String ACTION_DATA_RECEIVED = "ACTION_DATA_RECEIVED";
    public static String ACTION_ADD_SOCKET_LISTENER = "ACTION_ADD_SOCKET_LISTENER";
    public static String ACTION_SWITCH = "ACTION_SWITCH";
    public static String ACTION_DIMMER = "ACTION_DIMMER";
    public static String ACTION_SHUTTER = "ACTION_SHUTTER";
    public static String ACTION_THERMOSTAT = "ACTION_THERMOSTAT";
    public static String ACTION_SCENARIO = "ACTION_SCENARIO";
    public static String ACTION_THERMOSTAT_SHOW = "ACTION_THERMOSTAT_SHOW";
    public static String ACTION_DIMMER_SHOW = "ACTION_DIMMER_SHOW";
    public static String ACTION_SHUTTER_SHOW = "ACTION_SHUTTER_SHOW";

    // Security
    public static String SECURITY_ARM_MODE = "SECURITY_ARM_MODE";
    public static String SECURITY_NIGHT_MODE = "SECURITY_NIGHT_MODE";
    public static String SECURITY_ALARM_MODE = "SECURITY_ALARM_MODE";
}
