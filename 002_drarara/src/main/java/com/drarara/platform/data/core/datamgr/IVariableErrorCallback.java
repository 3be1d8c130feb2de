/*
 * Callback that receives a model variable together with an error raised for it.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.model.logical.IModelVariable;

public interface IVariableErrorCallback {
	
	void notifyError(IModelVariable pVariable, Throwable pError);
}
