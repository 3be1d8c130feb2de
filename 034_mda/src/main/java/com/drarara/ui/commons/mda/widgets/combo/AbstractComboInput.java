/*
 * Base for combo inputs that offer values for a subject, with an optional empty choice in front.
 * Subclasses supply doGetAvailableValues. getAvailableValues casts the input to S and, when empty
 * selection is allowed, puts the shared EMPTY_SELECTION_VALUE sentinel first. getLabelProvider
 * returns a wrapper that passes calls to the current label provider, except that the sentinel gets
 * getEmptySelectionText and no image. The wrapper reads the field and the flag on every call, so
 * later setter calls change wrappers that were already handed out.
 */
package com.drarara.ui.commons.mda.widgets.combo;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.collections.ArrayUtil;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * @param <T> the values offered
 * @param <S> the class of the subject whose values are offered
 */
public abstract class AbstractComboInput<T, S extends IDomainSubject> implements ComboInput {

	/**
	 * Matched with ==, so only this exact instance is treated as the empty choice.
	 */
	public static final Object EMPTY_SELECTION_VALUE = new Object();

	private ILabelProvider labelProvider;

	private boolean emptySelectionAllowed;

	protected AbstractComboInput() {
		this(false);
	}

	protected AbstractComboInput(ILabelProvider labelProvider) {
		this(labelProvider, false);
	}

	protected AbstractComboInput(boolean emptySelectionAllowed) {
		// Falls back to a plain JFace LabelProvider.
		this(new LabelProvider(), emptySelectionAllowed);
	}

	protected AbstractComboInput(ILabelProvider labelProvider,
			boolean emptySelectionAllowed) {
		this.labelProvider = labelProvider;
		this.setEmptySelectionAllowed(emptySelectionAllowed);
	}

	@SuppressWarnings("unchecked")
	public final Object[] getAvailableValues(IDomainSubject input) {
		// Unchecked cast: a subject that is not an S is not rejected at this point.
		Object[] values = doGetAvailableValues((S) input);
		if (this.isEmptySelectionAllowed()) {
			// For example, values {a, b} become {EMPTY_SELECTION_VALUE, a, b}.
			return ArrayUtil.add(values, 0, EMPTY_SELECTION_VALUE);
		} else {
			return values;
		}
	}

	protected abstract Object[] doGetAvailableValues(S input);

	public final ILabelProvider getLabelProvider() {
		// A new wrapper is made on each call, but every wrapper's dispose disposes the same shared
		// delegate.
		return new InternalLabelProvider();
	}

	public void setLabelProvider(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	public void setEmptySelectionAllowed(boolean b) {
		this.emptySelectionAllowed = b;
	}

	public boolean isEmptySelectionAllowed() {
		return emptySelectionAllowed;
	}

	/**
	 * Subclasses override this to show text for the empty choice.
	 */
	protected String getEmptySelectionText() {
		return "";
	}

	private class InternalLabelProvider implements ILabelProvider {

		public void addListener(ILabelProviderListener listener) {
			labelProvider.addListener(listener);
		}

		public void dispose() {
			labelProvider.dispose();
		}

		public boolean isLabelProperty(Object element, String property) {
			return labelProvider.isLabelProperty(element, property);
		}

		public void removeListener(ILabelProviderListener listener) {
			labelProvider.removeListener(listener);
		}

		public Image getImage(Object element) {
			// When empty selection is off, even the sentinel is passed to the delegate.
			if (isEmptySelectionAllowed()) {
				if (EMPTY_SELECTION_VALUE == element) {
					return null;
				}
			}
			return labelProvider.getImage(element);
		}

		public String getText(Object element) {
			if (isEmptySelectionAllowed()) {
				if (EMPTY_SELECTION_VALUE == element) {
					// For the empty selection, we return the empty selection text.
					return getEmptySelectionText();
				}
			}
			return labelProvider.getText(element);
		}

	}
}
