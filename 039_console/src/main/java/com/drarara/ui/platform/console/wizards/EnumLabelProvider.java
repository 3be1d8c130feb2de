/*
 * Adapts a domain enum label provider to viewers whose elements are not enum constants but objects
 * whose toString equals a constant name of the given enum class.
 */
package com.drarara.ui.platform.console.wizards;

import com.drarara.ui.commons.mda.jfaceproviders.label.DomainEnumLabelProvider;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider resolving elements to enum constants by name and delegating
 * to a domain enum label provider.
 */
public class EnumLabelProvider extends LabelProvider {

	private DomainEnumLabelProvider mEnumLabelProvider;
	private Class mClass;

	public EnumLabelProvider(final DomainEnumLabelProvider pEnumLabelProvider, final Class<?> pClass) {
		this.mEnumLabelProvider = pEnumLabelProvider;
		this.mClass = pClass;
	}

	@Override
	public Image getImage(final Object pElement) {
		// Enum.valueOf throws IllegalArgumentException when the text matches no constant name, and
		// a null element throws NullPointerException before the lookup.
		return this.mEnumLabelProvider.getImage(Enum.valueOf(this.mClass, pElement.toString()));
	}

	@Override
	public String getText(final Object pElement) {
		return this.mEnumLabelProvider.getText(Enum.valueOf(this.mClass, pElement.toString()));
	}

}
