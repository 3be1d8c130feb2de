/*
 * Holds a variable's name, an untyped default value and an SQL string. The constructor sets all
 * three, and there are no setters.
 */
package com.drarara.devtools.etl.job;

public class VariableDef {
	private String mName;
	private Object mDefaultValue;
	private String mSQL;
	
	public VariableDef(String pName, Object pDefaultValue, String pSql) {
		super();
		mName = pName;
		mSQL = pSql;
		mDefaultValue = pDefaultValue;
		
	}

	public String getName() {
		return mName;
	}

	public String getSQL() {
		return mSQL;
	}
	
	public Object getDefaultValue() {
		return mDefaultValue;
	}
	

}
