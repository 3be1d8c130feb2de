/*
 * Static file filter for the "profile" frontend package.
 */
package com.drarara.ui.platform.product.frontend;

public class ProfileStaticResourceServe extends FrontendDistStaticResourceServe {
	public ProfileStaticResourceServe() {
		super("profile");
	}
}
