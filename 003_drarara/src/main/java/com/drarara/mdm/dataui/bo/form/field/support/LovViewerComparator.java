/*
 * Builds a sort comparator for LOV values in a table viewer. The given initial selection is always
 * sorted ahead of the other values. Within each group, values are ordered without regard to case,
 * by code or by label depending on the sort mode.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.conversion.converters.StringToLOVConverter;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor;

import java.util.List;
import java.util.Locale;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public abstract class LovViewerComparator extends ViewerComparator {

	public static ViewerComparator createLovViewerComparator(
			FieldDisplayDescriptor.LovSortMode lovSortMode,
			final IModelLabelProvider labelProvider,
			final List<ILovValue> initialSelection,
			final Locale locale
	) {

		ViewerComparator lovSortComparator = null;

		// Any mode other than CODE or LABEL leaves the comparator null. A null comparator on a
		// JFace viewer means no sorting, so the content provider's order is kept.
		switch (lovSortMode) {
			case CODE:
				lovSortComparator = new LovViewerComparator() {
					@Override
					protected int doCompare(ILovValue v1, ILovValue v2) {

						// Example: initial selection {b} and values a, b and c sort as b, a, c.
						if (initialSelection.contains(v1) == initialSelection.contains(v2)) {
							// The null LOV entry compares as an empty code, so it comes first
							// within its group.
							String v1Code = v1 == StringToLOVConverter.NULL_LOV ? "" : v1.getCode();
							String v2Code = v2 == StringToLOVConverter.NULL_LOV ? "" : v2.getCode();

							return v1Code.toUpperCase().compareTo(v2Code.toUpperCase());
						} else {
							return initialSelection.contains(v1) ? -1 : 1;
						}
					}
				};
				break;
			case LABEL:
				lovSortComparator = new LovViewerComparator() {
					@Override
					protected int doCompare(ILovValue e1, ILovValue e2) {
						// Labels are compared in upper case, so differences in case do not affect
						// the order.
						if (initialSelection.contains(e1) == initialSelection.contains(e2))
							return labelProvider.getLabel(e1, locale).toUpperCase()
									.compareTo(labelProvider.getLabel(e2, locale).toUpperCase());
						else
							return initialSelection.contains(e1) ? -1 : 1;
					}
				};
				break;
			default:
				break;
		}
		return lovSortComparator;
	}


	protected abstract int doCompare(ILovValue e1, ILovValue e2);


	@Override
	public final int compare(Viewer viewer, Object e1, Object e2) {
		// Casts both elements, so the viewer must contain only ILovValue elements.
		return doCompare((ILovValue)e1, (ILovValue)e2);
	}

}
