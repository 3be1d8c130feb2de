/*
 * Base for numeric combos: subclasses supply the values, and this class turns each value into a
 * localized label.
 */
package com.drarara.ui.platform.modeldesign.widgets.combo;

import com.drarara.ui.commons.mda.widgets.combo.ComboInput;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;

public abstract class CollectionNumericComboInput implements ComboInput {

	public ILabelProvider getLabelProvider() {
		return new LabelProvider() {
			@Override
			public String getText(Object element) {
				// The message key is the prefix plus the value's string form, so the value 2 is
				// looked up as CollectionNumericComboInput_2 in the session locale.
				return Messages.getString("CollectionNumericComboInput_" + element, RWT.getLocale());
			}
		};
	}

}
