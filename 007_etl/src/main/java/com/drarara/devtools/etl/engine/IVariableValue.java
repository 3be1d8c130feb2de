package com.drarara.devtools.etl.engine;

/**
 * An {@link IVariableValue} is a variable used in SELECT's and map expressions 
 * as <b>#variablename</b>
 */
public interface IVariableValue {
	
	/**
	 * Get variable's name
	 * 
	 * @return variable's name
	 */
	public String getName();
	
	/**
	 * Set variable's value
	 * 
	 * @param value new value
	 */
	public void setValue(Object value);
	
	/**
	 * Get variable's Value
	 * 
	 * @return Object value could be null
	 */
	public Object getValue();
	
	/**
	 * Get variable's Type
	 * 
	 * @return integer value of datatype
	 */
	public int getType();

}
