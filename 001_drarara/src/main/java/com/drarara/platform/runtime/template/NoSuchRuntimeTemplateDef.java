/*
 * Unchecked exception thrown when a runtime template ID matches no known template definition.
 */
package com.drarara.platform.runtime.template;

public class NoSuchRuntimeTemplateDef extends RuntimeException {

	public NoSuchRuntimeTemplateDef(String pTemplateID) {
		super(new StringBuilder("No such runtime template :").append(pTemplateID).toString());
	}
}
