/*
 * Static file filter for the "workflow-builder" frontend package.
 */
package com.drarara.ui.platform.product.frontend;

public class WorkflowBuilderStaticResourceServe extends FrontendDistStaticResourceServe {
	public WorkflowBuilderStaticResourceServe() {
		super("workflow-builder");
	}
}
