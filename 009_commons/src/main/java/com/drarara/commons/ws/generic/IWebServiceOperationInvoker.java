package com.drarara.commons.ws.generic;

import java.util.Map;

import javax.xml.ws.WebServiceContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Runs an operation of a web service described by a {@link WebServiceModel}, on the XML of its
 * parameters.
 */
public interface IWebServiceOperationInvoker {

	/**
	 * Called once, before the invocations.
	 *
	 * @param pWebServiceParameters the parameters of the web service
	 * @param pInvokerParameters the parameters the operation was added with
	 */
	void init(Map<Object, Object> pWebServiceParameters, Map<Object, Object> pInvokerParameters, WebServiceContext pWebServiceContext);

	/**
	 * Runs the operation.
	 *
	 * @param pReturnDocument the document of the response
	 * @param pReturnElement the element of the response to fill
	 * @param pOperationParameters the elements of the input parameters, by name
	 * @return the element of the response
	 */
	Element invoke(Document pReturnDocument, Element pReturnElement, WebServiceContext pWebServiceContext, Map<String, Element> pOperationParameters);
}
