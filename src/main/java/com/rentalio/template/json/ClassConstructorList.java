/*
 * A named ArrayList type for ClassConstructor entries, adding no behavior.
 */
package com.rentalio.template.json;

import java.util.ArrayList;

public class ClassConstructorList extends ArrayList<ClassConstructor>
{
	public ClassConstructorList() {
		super();
	}
}
