package com.rentalio.template.json;

/**
 * Filled by Gson from the designer JSON; no code reads its members.
 */
public class UIDevice {
}
