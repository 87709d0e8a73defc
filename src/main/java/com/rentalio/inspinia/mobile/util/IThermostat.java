/*
 * Callbacks for changes in selected thermostat mode, fan and swing options, plus a signal when
 * closed.
 */
package com.rentalio.inspinia.mobile.util;

import com.rentalio.inspinia.mobile.api.IOApiFanType;
import com.rentalio.inspinia.mobile.api.IOApiModeType;
import com.rentalio.inspinia.mobile.api.IOApiSwingType;

public interface IThermostat {
    void onModSelectedChange(IOApiModeType type, boolean selected);


    void onFanSelectedChange(IOApiFanType type, boolean selected);


    void onSwingSelectedChange(IOApiSwingType type, boolean selected);


    void onClosed();
}
