/*
 * Static file filter for the "setup" frontend package.
 */
package com.drarara.ui.platform.product.frontend;

public class SetupStaticResourceServe extends FrontendDistStaticResourceServe {

	public SetupStaticResourceServe() {
		super("setup");
	}
}
