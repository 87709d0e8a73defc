/*
 * Maps one named property of a page in tb_page_property. Name and page_id share a unique index, so
 * a page holds at most one row per name, and Page.getProperty relies on this for its first-match
 * lookup.
 */
package com.rentalio.template.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_page_property")
public class PageProperty {
    @DatabaseField(generatedId = true)
    public Integer id;

    @DatabaseField(canBeNull = false, uniqueIndexName = "unique_page_id_name")
    public String name;

    @DatabaseField(dataType = DataType.LONG_STRING)
    public String value;

    @DatabaseField(canBeNull = false, foreign = true, foreignColumnName = "id", columnName = "page_id", uniqueIndexName = "unique_page_id_name")
    public transient Page page;
}
