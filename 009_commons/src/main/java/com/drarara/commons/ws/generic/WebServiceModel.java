package com.drarara.commons.ws.generic;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.ws.commons.schema.XmlSchema;

/**
 * A web service described in full: its name and namespace, its operations, and the schema of the
 * types of their parameters.
 */
public class WebServiceModel {

	private String mServiceName;

	private String mServiceTargetNameSpace;

	private XmlSchema mXMLSchema;

	/**
	 * Kept in the order operations were added, which getOperations shows; addOperation keeps the
	 * names unique.
	 */
	private final Map<String, WebServiceOperation> mOperations = new LinkedHashMap<String, WebServiceOperation>();

	/**
	 * Adds an operation, run by a new instance of pInvokerClass.
	 *
	 * @param pInvokerParameters handed to the invoker's init
	 * @return the new operation
	 * @throws IllegalArgumentException if the service has an operation of that name already
	 */
	public WebServiceOperation addOperation(String pName, Class<? extends IWebServiceOperationInvoker> pInvokerClass,
			Map<Object, Object> pInvokerParameters) {
		// Checked before anything is built, so a duplicate name leaves the existing operation and
		// its invoker parameters as they were.
		if (mOperations.containsKey(pName)) {
			throw new IllegalArgumentException("Duplicate operation " + pName); //$NON-NLS-1$
		}
		WebServiceOperation operation = new WebServiceOperation(pName, pInvokerClass, pInvokerParameters);
		mOperations.put(pName, operation);
		return operation;
	}

	/**
	 * @return the operations by name, in order
	 */
	public Map<String, WebServiceOperation> getOperations() {
		// A read-only view, so addOperation stays the only way in and its duplicate check cannot
		// be bypassed; later additions show through the view.
		return Collections.unmodifiableMap(mOperations);
	}

	public String getServiceName() {
		return mServiceName;
	}

	public void setServiceName(String pServiceName) {
		mServiceName = pServiceName;
	}

	public String getServiceTargetNameSpace() {
		return mServiceTargetNameSpace;
	}

	public void setServiceTargetNameSpace(String pServiceTargetNameSpace) {
		mServiceTargetNameSpace = pServiceTargetNameSpace;
	}

	public XmlSchema getXMLSchema() {
		return mXMLSchema;
	}

	public void setXMLSchema(XmlSchema pXMLSchema) {
		mXMLSchema = pXMLSchema;
	}
}
