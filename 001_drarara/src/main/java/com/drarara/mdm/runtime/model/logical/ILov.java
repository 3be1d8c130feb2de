/*
 * A named list of values with a length; each value is looked up by its code, and that lookup
 * declares NoSuchLovValueException.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchLovValueException;

import java.io.Serializable;
import java.util.List;

public interface ILov extends IUniquelyNamed, Serializable {
	/**
	 * Deprecated link back to the model, which lists LOVs through getLovs.
	 */
	@Deprecated
	public IModel getModel();
	public String getName();
	public int getLength();
	public List<ILovValue> getLovValues();
	public ILovValue getLovValue(String code) throws NoSuchLovValueException;
	public static final String LOV_PREFIX = "LOV";
}
