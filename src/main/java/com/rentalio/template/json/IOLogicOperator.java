/*
 * Operators a comparison can name: equality, ranges, string matching, regex, boolean joins, null
 * checks.
 */
package com.rentalio.template.json;

/**
 * 逻辑运算符
 */
public enum IOLogicOperator{
	EQUAL ,
	NOT_EQUAL ,
	BETWEEN  ,
	GREATER_THAN ,
	GREATER_THAN_EQUAL_TO ,
	LESS_THAN ,
	LESS_THAN_EQUAL_TO  ,
	STARTS_WITH ,
	END_WITH ,
	INDEX_OF  ,
	REGEX ,
	AND ,
	OR  ,
	ISNULL ,
	NOTNULL ,
}
