/*
 * Static file filter for the "license" frontend package.
 */
package com.drarara.ui.platform.product.frontend;

public class LicenseStaticResourceServe extends FrontendDistStaticResourceServe {

	public LicenseStaticResourceServe() {
		super("license");
	}

}
