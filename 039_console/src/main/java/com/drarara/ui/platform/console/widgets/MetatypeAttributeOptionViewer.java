/*
 * Shows a metatype attribute that has option values as a read-only combo. createFormWidget fills a
 * ComboViewer with the attribute's option values and labels them through
 * MetatypeAttributeLabelProvider. It then exposes the single selection and the enabled state as
 * the observables that the base class binds to the attribute's map entry, so picking an option
 * writes that option element into the map.
 */
package com.drarara.ui.platform.console.widgets;

import com.drarara.ui.commons.util.widgets.UICompContext;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.console.databinding.ConversionHelper;
import com.drarara.ui.platform.console.jfaceproviders.MetatypeAttributeLabelProvider;

import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.osgi.service.metatype.AttributeDefinition;

/**
 * Viewer for Metatype attribute associated with an Option ComboBox.
 */
public class MetatypeAttributeOptionViewer extends
	AbstractMetatypeAttributeViewer {

    private ComboViewer mComboField;

    /**
     * @param pConfig
     * @param pComponentDef
     */
    protected MetatypeAttributeOptionViewer(final UICompContext pConfig,
	    final AttributeDefinition pComponentDef) {
	super(pConfig, pComponentDef);
    }

    @Override
    protected void createFormWidget(final Composite pParent) {
	// Create a combo field
	mComboField = new ComboViewer(pParent, SWT.READ_ONLY);
	// The array content provider shows each element of the option array as one combo entry.
	mComboField.setContentProvider(ArrayContentProvider.getInstance());
	mComboField.setInput(ConversionHelper
		.getOptionValues(mComponentDef));
	// The label provider gets the attribute definition, so displayed text can differ from the
	// stored option value.
	mComboField
		.setLabelProvider(new MetatypeAttributeLabelProvider(
			mComponentDef));

	final Combo combo = mComboField.getCombo();
	getContext().adapt(combo);
	combo.setLayoutData(UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData());

	// The selection observable yields the chosen option element itself, not its label, and the
	// base class binds that element to the map entry.
	this.mUIObservable = ViewersObservables
		.observeSingleSelection(mComboField);
	this.mUIEnableObservable = SWTObservables
		.observeEnabled(mComboField.getControl());
    }

    @Override
    public Control getControl() {
	return mComboField.getControl();
    }
}
