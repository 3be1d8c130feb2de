/*
 * Static file filter for the "mdm-app" frontend package.
 */
package com.drarara.ui.platform.product.frontend;

public class LegacyStaticResourceServe extends FrontendDistStaticResourceServe {

	public LegacyStaticResourceServe() {
		super("mdm-app");
	}
}
