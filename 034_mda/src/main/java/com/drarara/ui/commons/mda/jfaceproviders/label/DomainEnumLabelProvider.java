package com.drarara.ui.commons.mda.jfaceproviders.label;

import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.ui.commons.mda.MDAUIContext;

import java.util.Locale;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels enum values using a UI enum definition in a fixed locale; other elements fall back to
 * default behavior.
 *
 * @param <E> the enum labelled
 */
public class DomainEnumLabelProvider<E extends Enum<E>> extends LabelProvider {

	private UIEnumDef<E> mEnumDef;
	
	private Locale mLocale;
	
	public DomainEnumLabelProvider(UIEnumDef<E> pEnumDef, Locale pLocale) {
		mEnumDef = pEnumDef;
		mLocale = pLocale;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public String getText(Object pElement) {
		if (pElement instanceof Enum<?>) {
			final Enum enumValue = (Enum) pElement;
			// The locale is fixed at construction, not read from the session on each call.
			final String enumLabel = mEnumDef.getEnumLabel(enumValue, mLocale);
			return enumLabel;
		}
		return super.getText(pElement);
	}
	
	@Override
	public Image getImage(Object pElement) {
		if (pElement instanceof Enum<?>) {
			return MDAUIContext.instance().getImageProvider().getImageForEnumValue((Enum<?>) pElement);
		}
		return super.getImage(pElement);
	}
}
