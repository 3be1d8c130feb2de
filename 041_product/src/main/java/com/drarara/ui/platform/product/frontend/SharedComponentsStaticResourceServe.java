/*
 * Static file filter for the "shared-components" frontend package.
 */
package com.drarara.ui.platform.product.frontend;

public class SharedComponentsStaticResourceServe extends FrontendDistStaticResourceServe {
	public SharedComponentsStaticResourceServe() {
		super("shared-components");
	}
}
