/*
 * Unchecked exception for query expressions, conditions or attribute specifications that a view
 * cannot resolve. Both constructors are private, so instances come only from the static factories.
 * Each factory builds its message from the Messages bundle in the JVM default locale, naming the
 * offending text and the view.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.data.core.i18n.Messages;

import java.util.Locale;

/**
 * Exception triggered if an expression in the user's query cannot be understood
 * for the view.
 * 
 *
 */
public class InvalidQueryException  extends RuntimeException {

	/**
	 * Private, so every message format is fixed by a factory below.
	 */
	private InvalidQueryException(String pMessage) {
		super(pMessage);
	}
	
	private InvalidQueryException(String pMessage, Exception pException) {
		super(pMessage, pException);
	}
	
	/**
	 * Keeps pException as the cause; pView must not be null because its name is read for the
	 * message.
	 */
	public static InvalidQueryException invalidExpression(IView pView, 
		String pExpression, Exception pException) {
		return new InvalidQueryException(
			Messages.getString("InvalidQueryException_InvalidExprForView", //$NON-NLS-1$
				Locale.getDefault(), pExpression, pView.getViewName()), 
			pException);
	}
	
	public static InvalidQueryException invalidCondition(IView pView, 
		String pCondition, Exception pException) {
		return new InvalidQueryException(
			Messages.getString("InvalidQueryException_InvalidConditionForView", //$NON-NLS-1$
				Locale.getDefault(), pCondition, pView.getViewName()), 
			pException);
	}
	
	public static InvalidQueryException incompleteAttributeSepcification(IView pRootView, String pAttributeSpec) {
		return new InvalidQueryException(
				Messages.getString("InvalidQueryException_IncompleteAttrSpecForView", //$NON-NLS-1$
						Locale.getDefault(), pAttributeSpec,  pRootView.getViewName())); 
	}

	/**
	 * Unlike the incomplete case, the message also names the attribute that could not be resolved;
	 * no cause is attached.
	 */
	public static InvalidQueryException invalidAttributeSepcification(IView pRootView, String pAttributeSpec, String pUnknownAttribute) {
		return new InvalidQueryException(
				Messages.getString("InvalidQueryException_UnresolvedAttrSpec", //$NON-NLS-1$
						Locale.getDefault(), pAttributeSpec, pRootView.getViewName(), pUnknownAttribute)); 
	}
}
