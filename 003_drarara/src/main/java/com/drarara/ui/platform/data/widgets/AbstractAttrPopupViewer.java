/*
 * Lays out a form field as a row holding an empty label and picker buttons, followed by a blank
 * label and a subclass-created control that spans two grid columns. Subclasses supply the control
 * through doCreateFormWidget and react to the picker button through textButtonSelected.
 * createButtons can be overridden to change what goes into the button row.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.UICompContext;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class AbstractAttrPopupViewer extends AbstractUIDataRowNodeColumnViewer {

	/** Le composite pour les boutons */
	private Composite mTextComposite;

	protected AbstractAttrPopupViewer(final UICompContext pConfig,
			final IComponentDefinitionAttribute pComponentDef,
			final boolean pIndent) {
		// Always passes true for the labelled flag, so these viewers fetch and show their label.
		super(pConfig, pComponentDef, true, pIndent);
	}

	protected abstract void textButtonSelected();

	protected void createButtons(final Composite pParent) {
		// The default button has empty text and shows only the picker image; pressing it calls
		// textButtonSelected.
		final Button button = this.getContext().createButton(pParent, "", SWT.PUSH);
		button.setImage(CommonIcons.PICKER.getImage());
		button.setLayoutData(new GridData());

		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent pE) {
				AbstractAttrPopupViewer.this.textButtonSelected();
			}
		});
	}

	protected abstract Control doCreateFormWidget(Composite pParent);

	protected final void createFormWidget(final Composite pParent) {
		// The composite is kept in mTextComposite so subclasses can reach it through
		// getTextComposite.
		this.mTextComposite = this.getContext().createComposite(pParent);
		this.mTextComposite.setLayout(UIComponentLayoutFactory
				.createLongTextLayout(5));
		final GridData compositeData = UIComponentLayoutFactory
				.createFieldEditorLayoutData();
		this.mTextComposite.setLayoutData(compositeData);
		final Label label = this.getContext().createLabel(this.mTextComposite, "");
		final GridData textGridData = UIComponentLayoutFactory
				.createNonStrechedFieldEditorLayoutData();
		label.setLayoutData(textGridData);
		this.createButtons(this.mTextComposite);

		// A blank label is placed in pParent ahead of the subclass control, so it fills the grid
		// cell that comes before the control.
		final Label labelForBigText = this.getContext().createLabel(pParent, "");
		final GridData longTextLabelGridData = new GridData();
		labelForBigText.setLayoutData(longTextLabelGridData);

		final Control control = this.doCreateFormWidget(pParent);
		// A control that already carries GridData keeps it, and only its span changes. A control
		// with no layout data gets FILL/FILL with horizontal grab only. Layout data of any other
		// type would throw a ClassCastException here.
		GridData multiLineGridData = (GridData) control.getLayoutData();
		if (multiLineGridData == null) {
			multiLineGridData = new GridData(
					GridData.FILL, GridData.FILL, true, false);
			control.setLayoutData(multiLineGridData);
		}
		// the form widget spans two columns
		multiLineGridData.horizontalSpan = 2;
	}

	protected Composite getTextComposite() {
		return this.mTextComposite;
	}

}
