/*
 * Pairs an SQL ordering expression with a direction; both fields are final and set once, and the
 * asc and desc factories are shorthand for the constructor with false and true.
 */
package com.drarara.mdm.runtime.model.dataaccess;

/**
 * References an sql expression to order by.
 * 
 * Instances of this class are immutable.
 */
public class OrderByExpression {
	private final String sqlExpression;
	private final boolean descending;
	
	public OrderByExpression(String sqlExpression, boolean descending) {
		super();
		this.sqlExpression = sqlExpression;
		this.descending = descending;
	}
	
	public String getExpression() {
		return sqlExpression;
	}

	public boolean isDescending() {
		return descending;
	}

	@Override
	public String toString() {
		// String.valueOf turns a null expression into the text null, and ascending adds no suffix,
		// so asc("name") prints name while desc("name") prints name desc.
		return new StringBuilder(String.valueOf(sqlExpression))
				.append(descending ? " desc" : "").toString();
	}
	
	public static OrderByExpression asc(String sqlExpression) {
		return new OrderByExpression(sqlExpression, false);
	}
	
	public static OrderByExpression desc(String sqlExpression) {
		return new OrderByExpression(sqlExpression, true);		
	}
}
