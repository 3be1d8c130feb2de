/*
 * Offers every locale the JVM reports as available, sorted once at construction by its string
 * code, and labels each with its display name in the session's locale.
 */
package com.drarara.ui.platform.modeldesign.widgets.combo;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.ui.commons.mda.widgets.combo.AbstractComboInput;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;

public class LocaleComboInput extends AbstractComboInput implements Comparator<Locale> {
	private static class LocaleLabelProvider extends LabelProvider {

		@Override
		public String getText(Object element) {
			if (element instanceof Locale)
				return ((Locale) element).getDisplayName(RWT.getLocale());
			return super.getText(element);
		}

	}

	private Locale[] mAvailableLocale = null;

	public LocaleComboInput() {
		super(new LocaleLabelProvider());
		List<Locale> supportedLocales = Arrays.asList(Locale.getAvailableLocales());
		// Arrays.asList is backed by the array, so sorting the list reorders that array; codes
		// compare case-sensitively, so "en" precedes "en_US".
		Collections.sort(supportedLocales, this);
		mAvailableLocale = supportedLocales.toArray(new Locale[supportedLocales.size()]);
	}

	public Locale[] doGetAvailableValues(IDomainSubject input) {
		// The same array is returned on every call, whatever the input.
		return mAvailableLocale;
	}

	public int compare(Locale o1, Locale o2) {
		return o1.toString().compareTo(o2.toString());
	}
}
