/*
 * Index page filter given "license" for both constructor arguments.
 */
package com.drarara.ui.platform.product.frontend;

public class LicenseIndexHtmlServe extends FrontendDistIndexHtmlServe {
	public LicenseIndexHtmlServe() {
		super("license", "license");
	}
}
