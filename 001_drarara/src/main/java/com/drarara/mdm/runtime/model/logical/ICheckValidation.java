/*
 * Data validation backed by one check constraint, tagged with CONSTRAINT_TYPE.
 */
package com.drarara.mdm.runtime.model.logical;

public interface ICheckValidation extends IDTDataValidation {
	String CONSTRAINT_TYPE = "CHECK";
	
	ICheckConstraint getCheckConstraint();
}
