package com.drarara.ui.commons.util.jface;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;

/**
 * Label Provider change event.
 * 
 *
 */
public class PropertiesLabelProviderChangeEvent extends LabelProviderChangedEvent {

	private static final long serialVersionUID = 5059983019817814789L;

	private String[] mProperties;
	
	/**
	 * Builds a new instance.
	 * @param pSource The label provider.
	 * @param pElement The input element.
	 * @param pProperties The property to update.
	 */
	
	public PropertiesLabelProviderChangeEvent(final IBaseLabelProvider pSource, Object pElement, final String... pProperties) {
		super(pSource, pElement);
		// The varargs array is kept as given; with no properties it is empty, not null.
		mProperties = pProperties;
	}
	
	/**
	 * 
	 * @return The properties to update.
	 */
	public String[] getProperties(){
		// Returns the stored array itself, so a caller who changes it changes this event.
		return mProperties;
	}
}
