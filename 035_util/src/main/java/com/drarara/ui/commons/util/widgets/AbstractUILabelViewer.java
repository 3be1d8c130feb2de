/*
 * Base class for viewers that place a label in front of their widget in a grid.
 * createLabelAndWidgetContent builds the label through createLabel and then the widget through the
 * subclass's createFormWidget, both in one parent. Hiding the viewer excludes both from the
 * layout.
 */
package com.drarara.ui.commons.util.widgets;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.commons.util.MnemonicUtil;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class AbstractUILabelViewer<U, V> extends AbstractUIComponentViewer<U, V> {
	private static final String INDENT = "    ";
	public static final String COLON = ":";
	private Label mLabel;
	private boolean mIndent;

	protected AbstractUILabelViewer(UICompContext pConfig, U pComponentDef, boolean pIndent) {
		super(pConfig, pComponentDef);
		mIndent = pIndent;
	}

	/**
	 * A null text creates nothing and returns null. Otherwise the indent is added first and then
	 * the colon, so "Name" with pIndent becomes "    Name:". The text is escaped for mnemonics,
	 * and the description becomes the tooltip.
	 */
	public static Label createLabel(Composite pParent, UICompContext pContext, boolean pIndent, String pLabel, String pDescription) {
		Label label = null;
		if (pLabel != null) {
			// do not handle label locale
			if (pIndent) {
				pLabel = INDENT + pLabel;
			}

			if (StringUtils.hasText(pLabel)) {
				pLabel = pLabel + COLON;
			}
			label = pContext.createLabel(pParent, MnemonicUtil.escapeMnemonic(pLabel));
			GridData data = UIComponentLayoutFactory.createLabelLayoutData();
			label.setLayoutData(data);
			label.setToolTipText(pDescription);
		}
		return label;
	}

	protected void createLabelContent(Composite pParent, String pLabel, String pDescription, boolean pMultiLine) {
		// pMultiLine is unused here; subclasses override this method to add controls after the
		// label.
		mLabel = createLabel(pParent, getContext(), mIndent, pLabel, pDescription);
	}

	protected void createLabelAndWidgetContent(Composite pParent, String pLabel, String pDescription, boolean pMultiLine) {
		createLabelContent(pParent, pLabel, pDescription, pMultiLine);
		createFormWidget(pParent);
	}

	protected void createLabelAndWidgetContent(Composite pParent, String pLabel, String pDescription) {
		createLabelAndWidgetContent(pParent, pLabel, pDescription, false);
	}

	protected abstract void createFormWidget(Composite pParent);

	@Override
	public void setVisible(boolean pVisible) {
		if (mLabel != null) {
			mLabel.setVisible(pVisible);
			// The cast relies on the GridData that createLabel set.
			GridData data = (GridData) mLabel.getLayoutData();
			data.exclude = !pVisible;
		}
		setControlVisible(pVisible);
	}

	/**
	 * Show/hide inner control (only). Label always visible.
	 */
	public void setControlVisible(boolean pVisible) {
		Control mControl = getControl();
		if (mControl != null) {
			mControl.setVisible(pVisible);
			GridData data = (GridData) mControl.getLayoutData();
			data.exclude = !pVisible;
		}
	}

	@Override
	public void forceLabelWidth(int width) {
		// Replaces the label's layout data with a fixed width hint, left-aligned and vertically
		// centred; the label must already exist.
		GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).grab(false, true).hint(width, SWT.DEFAULT).applyTo(mLabel);
	}
}
