package com.drarara.mdm.backend.platform.variables;

import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.platform.data.core.datamgr.IVariableErrorCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the errors raised while model variable values are computed, so that they are reported
 * together once all the variables are computed.
 */
public class AccumulatingVariableErrorCallback implements IVariableErrorCallback {

	/**
	 * An error raised for one variable.
	 */
	public static final class VariableError {
		private final IModelVariable mVariable;
		private final Throwable mError;

		VariableError(final IModelVariable pVariable, final Throwable pError) {
			mVariable = pVariable;
			mError = pError;
		}

		public IModelVariable getVariable() {
			return mVariable;
		}

		public Throwable getError() {
			return mError;
		}
	}

	/**
	 * A plain list with no locking: calling notifyError from several threads at once is not
	 * supported.
	 */
	private final List<VariableError> mErrors = new ArrayList<>();

	@Override
	public void notifyError(final IModelVariable pVariable, final Throwable pError) {
		mErrors.add(new VariableError(pVariable, pError));
	}

	/**
	 * @return the errors in the order they were raised
	 */
	public List<VariableError> getErrors() {
		// The live list, so errors raised later also appear in it.
		return mErrors;
	}
}
