/*
 * Read access to the display label and the name of an output.
 */
package com.drarara.ui.platform.modeldesign.custompages.enricher;

public interface OutputAdapter {
	String getLabel();	
	String getName();
}
