/*
 * Maps one named property of a control in tb_control_property. Name and control_id share a unique
 * index, so a control has at most one value per name.
 */
package com.rentalio.template.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_control_property")
public class ControlProperty {
    @DatabaseField(generatedId = true)
    public transient Integer id;

    @DatabaseField(canBeNull = false, uniqueIndexName = "unique_control_id_name")
    public String name;

    /**
     * Stored as text. Page parses it as JSON and falls back to the raw string when parsing fails.
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    public String value;

    @DatabaseField(canBeNull = false, foreign = true, foreignColumnName = "id", columnName = "control_id", uniqueIndexName = "unique_control_id_name")
    public transient Control control;
}
