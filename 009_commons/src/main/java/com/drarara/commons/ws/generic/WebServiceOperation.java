package com.drarara.commons.ws.generic;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * An operation of a web service: its input parameters, its output, and the invoker that runs it.
 */
public class WebServiceOperation {

	/**
	 * An input parameter: an element of an XSD type.
	 */
	public static class InputParameter {

		private final QName mType;

		private final boolean mOptional;

		InputParameter(QName pType, boolean pOptional) {
			mType = pType;
			mOptional = pOptional;
		}

		public QName getType() {
			return mType;
		}

		public boolean isOptional() {
			return mOptional;
		}
	}

	private final String mName;

	private final Class<? extends IWebServiceOperationInvoker> mInvokerClass;

	/**
	 * Held as passed, not copied; getInvokerParameters returns this same map to whoever calls
	 * init.
	 */
	private final Map<Object, Object> mInvokerParameters;

	/**
	 * Keeps insertion order; adding a name again replaces its type and optionality but keeps its
	 * first position, with no duplicate check as addOperation has.
	 */
	private final Map<String, InputParameter> mInputParameters = new LinkedHashMap<String, InputParameter>();

	/**
	 * Null until setOutput is called.
	 */
	private WebServiceOperationOutput mOutput;

	/**
	 * Package-private: operations are made only through WebServiceModel.addOperation, which checks
	 * the name.
	 */
	WebServiceOperation(String pName, Class<? extends IWebServiceOperationInvoker> pInvokerClass, Map<Object, Object> pInvokerParameters) {
		mName = pName;
		mInvokerClass = pInvokerClass;
		mInvokerParameters = pInvokerParameters;
	}

	/**
	 * Adds an input parameter after the others.
	 */
	public void addInputParameters(String pName, QName pType, boolean pOptional) {
		mInputParameters.put(pName, new InputParameter(pType, pOptional));
	}

	public void setOutput(WebServiceOperationOutput pOutput) {
		mOutput = pOutput;
	}

	public String getName() {
		return mName;
	}

	public Class<? extends IWebServiceOperationInvoker> getInvokerClass() {
		return mInvokerClass;
	}

	public Map<Object, Object> getInvokerParameters() {
		return mInvokerParameters;
	}

	/**
	 * @return the input parameters by name, in order
	 */
	public Map<String, InputParameter> getInputParameters() {
		return Collections.unmodifiableMap(mInputParameters);
	}

	public WebServiceOperationOutput getOutput() {
		return mOutput;
	}
}
