/*
 * Contract for entities that render themselves as a JSON string; Page implements it.
 */
package com.rentalio.template.entity;

import org.json.simple.parser.ParseException;

public interface JsonSerialize {
    String serialize() throws ParseException;
}
