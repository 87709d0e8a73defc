/*
 * Maps thermostat mode, fan and swing enum values to drawable resource ids for display. Each
 * get...IconList method builds a fresh HashMap on every call. Each get...IconByType method looks
 * its argument up in that map and falls back to R.drawable.no_image when there is no entry or the
 * lookup throws. Nothing is cached or shared between calls.
 */
package com.rentalio.inspinia.mobile.block.thermostat;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.IOApiFanType;
import com.rentalio.inspinia.mobile.api.IOApiModeType;
import com.rentalio.inspinia.mobile.api.IOApiSwingType;

import java.util.HashMap;

public class ThermostatUtil {
    /**
     * Mode None maps to the same no_image drawable used as the fallback, so None and an unmapped
     * mode look identical. Fan mode reuses the therm_fan_max icon that the fan map gives to Top.
     */
    public static HashMap<IOApiModeType, Integer> getModeIconList() {
        HashMap<IOApiModeType, Integer> map = new HashMap<>();
        map.put(IOApiModeType.None, R.drawable.no_image);
        map.put(IOApiModeType.Auto, R.drawable.therm_auto);
        map.put(IOApiModeType.Cool, R.drawable.therm_cold);
        map.put(IOApiModeType.Heat, R.drawable.therm_heat);
        map.put(IOApiModeType.Dry, R.drawable.therm_dry);
        map.put(IOApiModeType.Fan, R.drawable.therm_fan_max);
        map.put(IOApiModeType.Bps, R.drawable.therm_bps);
        map.put(IOApiModeType.HExc, R.drawable.therm_hexc);
        map.put(IOApiModeType.Lock_Sign, R.drawable.therm_lock_sign);
        map.put(IOApiModeType.Forcing_Sign, R.drawable.therm_forcing_sign);
        map.put(IOApiModeType.Comfort, R.drawable.therm_comfort);
        map.put(IOApiModeType.Standby, R.drawable.therm_standby);
        map.put(IOApiModeType.Night, R.drawable.therm_night_mode);
        map.put(IOApiModeType.Frost_Protection, R.drawable.therm_frost_protection);
        return map;
    }

    /**
     * Unlike the mode map, None here has its own off icon rather than no_image. Auto shares
     * therm_auto with the other two maps, and Bps shares therm_bps with mode Bps.
     */
    public static HashMap<IOApiFanType, Integer> getFanIconList() {
        HashMap<IOApiFanType, Integer> map = new HashMap<>();
        map.put(IOApiFanType.None, R.drawable.therm_fan_off);
        map.put(IOApiFanType.Auto, R.drawable.therm_auto);
        map.put(IOApiFanType.Low, R.drawable.therm_fan1);
        map.put(IOApiFanType.Med, R.drawable.therm_fan2);
        map.put(IOApiFanType.High, R.drawable.therm_fan3);
        map.put(IOApiFanType.Top, R.drawable.therm_fan_max);
        map.put(IOApiFanType.FHi, R.drawable.therm_fhi);
        map.put(IOApiFanType.VHi, R.drawable.therm_vhi);
        map.put(IOApiFanType.VLow, R.drawable.therm_vlow);
        map.put(IOApiFanType.Bps, R.drawable.therm_bps);
        return map;
    }

    public static HashMap<IOApiSwingType, Integer> getSwingIconList() {
        HashMap<IOApiSwingType, Integer> map = new HashMap<>();
        map.put(IOApiSwingType.None, R.drawable.therm_swing_off);
        map.put(IOApiSwingType.Auto, R.drawable.therm_auto);
        map.put(IOApiSwingType.Vertical, R.drawable.therm_vertical_fan);
        map.put(IOApiSwingType.Horizontal, R.drawable.therm_horizontal_fan);
        map.put(IOApiSwingType.Degree_30, R.drawable.therm_otuz);
        map.put(IOApiSwingType.Degree_45, R.drawable.therm_kirkbes);
        map.put(IOApiSwingType.Degree_90, R.drawable.therm_doksan);
        return map;
    }

    /**
     * Rebuilds the whole mode map on each call. A null type, or a constant never put in the map,
     * makes get return null, so the result is always a drawable id.
     */
    public static int getModeIconByType(IOApiModeType type) {
        try {
            Integer res = getModeIconList().get(type);
            return res != null ? res : R.drawable.no_image;
        } catch (Exception e) {
            return R.drawable.no_image;
        }
    }

    /**
     * Same lookup against the fan map. For example, Med gives therm_fan2, while null gives
     * no_image, since HashMap accepts a null key and finds no entry for it.
     */
    public static int getFanIconByType(IOApiFanType type) {
        try {
            Integer res = getFanIconList().get(type);
            return res != null ? res : R.drawable.no_image;
        } catch (Exception e) {
            return R.drawable.no_image;
        }
    }

    /**
     * Same pattern against the swing map; for example, Degree_45 gives therm_kirkbes.
     */
    public static int getSwingIconByType(IOApiSwingType type) {
        try {
            Integer res = getSwingIconList().get(type);
            return res != null ? res : R.drawable.no_image;
        } catch (Exception e) {
            return R.drawable.no_image;
        }
    }
}
