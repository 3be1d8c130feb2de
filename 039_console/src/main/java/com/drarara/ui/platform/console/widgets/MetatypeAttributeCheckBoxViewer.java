/*
 * Shows a boolean metatype attribute as a check box. createFormWidget builds the button through
 * the context and exposes its selection and enabled state as the two observables that the base
 * class binds to the attribute's map entry.
 */
package com.drarara.ui.platform.console.widgets;

import com.drarara.ui.commons.util.widgets.UICompContext;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.osgi.service.metatype.AttributeDefinition;

/**
 * Viewer for Metatype attribute of CHECK Type.
 */
public class MetatypeAttributeCheckBoxViewer extends
	AbstractMetatypeAttributeViewer {

    private Button mCheck;

    /**
     * @param pConfig
     * @param pComponentDef
     */
    protected MetatypeAttributeCheckBoxViewer(final UICompContext pConfig,
	    final AttributeDefinition pComponentDef) {
	super(pConfig, pComponentDef);
    }

    @Override
    protected void createFormWidget(final Composite pParent) {
        // The button gets no text of its own; the label comes from createLabelAndWidgetContent in
        // the base class.
        mCheck = getContext().createButton(pParent, null, SWT.CHECK);
	mCheck.setLayoutData(UIComponentLayoutFactory.createPackedFieldEditorLayoutData());

	// The selection observable carries the checked state, which the base class binds to the map
	// entry.
	this.mUIObservable = SWTObservables.observeSelection(mCheck);
	this.mUIEnableObservable = SWTObservables.observeEnabled(
                mCheck);
    }

    @Override
    public Control getControl() {
	return this.mCheck;
    }

}
