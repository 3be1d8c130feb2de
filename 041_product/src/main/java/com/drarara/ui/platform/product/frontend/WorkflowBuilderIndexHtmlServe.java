/*
 * Index page filter given "workflow-builder" for both constructor arguments.
 */
package com.drarara.ui.platform.product.frontend;

public class WorkflowBuilderIndexHtmlServe extends FrontendDistIndexHtmlServe {

	public WorkflowBuilderIndexHtmlServe() {
		super("workflow-builder", "workflow-builder");
	}
}
