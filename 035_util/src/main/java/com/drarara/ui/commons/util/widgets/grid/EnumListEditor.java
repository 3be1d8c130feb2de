/*
 * An SWT field editor that shows a multi-valued setting as one read-only text, built by joining
 * the chosen values with a separator, plus a "..." button that opens a dialog to pick values from
 * value/label/description entries. The chosen values live in one set: setValue fills it by
 * splitting a string, the dialog replaces it on OK, and getValue sorts and joins it. createContent
 * has to run before setValue, because setValue writes into the text widget.
 */
package com.drarara.ui.commons.util.widgets.grid;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class EnumListEditor implements IFieldEditor {
	private List<EnumEditorEntry> mEntries = new ArrayList<EnumEditorEntry>();
	private String mValueSeparator;

	private Composite mComposite;
	private Text mText;
	private GridLayout mGridLayout;
	private Button mButton;
	/**
	 * Holds the current selection as a set, so a value repeated in a setValue string is kept once.
	 * The dialog is handed this same set.
	 */
	private Set<String> mSplitted = new HashSet<String>();
	private boolean mEditable = true;

	public void addEntry(String pValue, String pLabel, String pDescription) {
		mEntries.add(new EnumEditorEntry(pValue, pLabel, pDescription));
	}

	/**
	 * @return the entries
	 */
	protected List<EnumEditorEntry> getEntries() {
		return mEntries;
	}

	/**
	 * @param pEntries
	 *            the entries to set
	 */
	protected void setEntries(List<EnumEditorEntry> pEntries) {
		mEntries = pEntries;
	}

	public Object getValue() {
		// Sorting makes the result independent of set order. For example, values "b" and "a" with
		// separator "," give "a,b".
		List<String> ordered = new ArrayList<String>(mSplitted);
		Collections.sort(ordered);
		return StringUtils.join(ordered, getValueSeparator());
	}

	public void setValue(Object pValue) {
		if (pValue != null) {
			final String[] splitted = StringUtils.split((String) pValue,
					getValueSeparator());
			mSplitted.clear();
			for (String value : splitted) {
				mSplitted.add(value);
			}
		} else {
			mSplitted.clear();
		}

		// Shows the normalized, sorted form rather than the raw input. This needs mText, which
		// exists only after createContent.
		mText.setText((String) getValue());
	}

	public void createContent(final Composite pParent) {
		mComposite = new Composite(pParent, SWT.NONE);
		mGridLayout = new GridLayout(2, false);
		mGridLayout.marginHeight = 0;
		mGridLayout.marginWidth = 0;
		mComposite.setLayout(mGridLayout);

		mText = new Text(mComposite, SWT.BORDER | SWT.READ_ONLY);
		mText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		mText.setEnabled(false);

		mButton = new Button(mComposite, SWT.PUSH);
		mButton.setText("...");
		mButton.setLayoutData(new GridData());
		mButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				final EnumListDetailDialog dlg = new EnumListDetailDialog(pParent
						.getShell(), null, mEntries, mSplitted, mEditable);
				if (dlg.open() == Window.OK) {
					// When not editable, the dialog only displays the selection, and OK leaves the
					// set and text unchanged.
					if (mEditable) {
						mSplitted.clear();
						mSplitted.addAll(dlg.getSelectedValues());
						mText.setText((String) getValue());
					}
				}
			}
		});

		mComposite.setLayoutData(UIComponentLayoutFactory
				.createNonStrechedFieldEditorLayoutData());
	}

	public void setEditable(boolean pEditable) {
		mEditable = pEditable;
	}

	public void setToolTipText(String pText) {
	}

	public String getValueSeparator() {
		return mValueSeparator;
	}

	public void setValueSeparator(String pValueSeparator) {
		mValueSeparator = pValueSeparator;
	}

}
