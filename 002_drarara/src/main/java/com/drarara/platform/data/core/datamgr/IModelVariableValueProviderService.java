/*
 * Declares a service that supplies model variable values, either for a whole model or for one
 * variable, given values already known and a callback for reporting errors.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelVariable;

import java.util.Map;

/**
 * Service interface for providing model variable values.
 * 
 *
 */
public interface IModelVariableValueProviderService {

	Map<String, Object> getModelVariableValues(IModel pModel, Map<String, Object> pKnownVariableValues,
			IVariableErrorCallback pErrorCallback);

	Object getValue(IModelVariable pModelVariable, Map<String, Object> pKnownVariableValues,
			IVariableErrorCallback pErrorCallback);
}
