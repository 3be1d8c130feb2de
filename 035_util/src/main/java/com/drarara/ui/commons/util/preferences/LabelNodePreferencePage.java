/*
 * Provides the page shown for a label node: an empty content area, a localized description, and
 * the node's store as its preference store. Restoring defaults resets every storage node found
 * under the label node's children before the superclass runs its own default handling.
 */
package com.drarara.ui.commons.util.preferences;

import com.drarara.ui.commons.util.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class implements the page for the label node preference.
 *
 */
public class LabelNodePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * the associated label preference node
	 */
	private LabelPreferenceNode mLabelPreferenceNode;

	/**
	 * Constructs the associated preference page.
	 *
	 * @param pPreferenceNode
	 *            the label preference node
	 */
	public LabelNodePreferencePage(final LabelPreferenceNode pPreferenceNode) {
		mLabelPreferenceNode = pPreferenceNode;
		// The description uses the locale of the current RAP session, taken from RWT.
		final Locale currentLocale = RWT.getLocale();
		setDescription(Messages.getString("LabelNodePreferencePage_Description", currentLocale)); //$NON-NLS-1$
	}

	@Override
	protected Control createContents(final Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	@Override
	protected IPreferenceStore doGetPreferenceStore() {
		return mLabelPreferenceNode.getPreferenceStore();
	}

	@Override
	public void init(final IWorkbench pWorkbench) {
	}

	@Override
	protected void performDefaults() {
		// Storage nodes beneath nested label nodes are reset too, because resetToDefault recurses
		// into both label and storage children.
		PreferenceStorageUtil.resetToDefault(mLabelPreferenceNode.getSubNodes());
		super.performDefaults();
	}
}
