/*
 * A typed ArrayList of IOCondition values, with serialization warnings suppressed.
 */
package com.rentalio.template.json;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class IOConditionList extends ArrayList<IOCondition>{
	public IOConditionList() {
		super();
	}
}
