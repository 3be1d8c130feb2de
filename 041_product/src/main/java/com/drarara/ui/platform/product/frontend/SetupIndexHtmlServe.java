/*
 * Index page filter given "setup" for both constructor arguments.
 */
package com.drarara.ui.platform.product.frontend;

public class SetupIndexHtmlServe extends FrontendDistIndexHtmlServe {
	public SetupIndexHtmlServe() {
		super("setup", "setup");
	}
}
