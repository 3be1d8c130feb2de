/*
 * Static file filter for the "shared-utilities" frontend package.
 */
package com.drarara.ui.platform.product.frontend;

public class SharedUtilitiesStaticResourceServe extends FrontendDistStaticResourceServe {
	public SharedUtilitiesStaticResourceServe() {
		super("shared-utilities");
	}
}
