package com.drarara.semql.variableprovider;

import org.eclipse.swt.widgets.Composite;

/**
 * This interface should be implemented if you want to contribute a configuration 
 * viewer to a variable provider 
 */
public interface IViewer {
	/**
	 * Called by the editor in order to set the initial value.
	 * @param pConfigurationAsString the initial value of this page
	 */
	void parse(String pConfigurationAsString);
	/**
	 * Called when another page of the editor needs the current configuration to be updated. 
	 * @return the configuration modified by the user during this editor session
	 */
	String format();
	
	/**
	 * Create the viewer component. 
	 * @param pParent the parent component
	 */
	void createContent(Composite pParent);
}
