/*
 * Renders one form section: createContent creates the titled section through the base class, then
 * spreads the section's child field definitions over columns, creating one expanded field viewer
 * per field and registering each as a child component. Expansion changes reflow the whole form
 * through the context, and the initial editor status is loaded from data preferences, the
 * counterpart of the store call made by the page viewer.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.ui.IComponentDefinitionExpandable;
import com.drarara.platform.data.ui.IComponentDefinitionSection;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.preferences.editor.EditorStatus;
import com.drarara.ui.commons.util.widgets.AbstractUIFormSectionViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.ExpansionEvent;

public class UIDataRowSectionViewer extends AbstractUIFormSectionViewer<IComponentDefinitionSection, IUIDataInput> {
	/**
	 * Column count and initial expansion both come from the section definition.
	 */
	protected UIDataRowSectionViewer(DataUIComponentContext pContext, IComponentDefinitionSection pComponentDef) {
		//Initialise with the column size
		super(pContext, pComponentDef, pComponentDef.getColumnSize(), pComponentDef.isDefaultExpanded());
	}

	@Override
	protected void doExpansionStateChanged(ExpansionEvent pE) { //Reflow the form when the section changes
		super.doExpansionStateChanged(pE);
		getContext().reflowForm();
	}


	/**
	 * Create the composite elements of the section
	 */
	@Override
	public void createContent(Composite pParent) {
		Composite sectionComposite = createSectionContent(pParent,
				mComponentDef.getLabel(getContext().getLocale()));

		//One column by default, can be changed following the IComponentDefinitionSection
		Composite colComposite = getContext().createComposite(sectionComposite);
		colComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(3, 0));

		List<IComponentDefinitionExpandable> list = mComponentDef
				.getChildrenComponentDefinition();

		int colSize = mComponentDef.getColumnSize();
		// Ceiling division as in the page viewer: 5 fields in 2 columns gives 3 per column, so
		// fields 0 to 2 fill the first column and 3 to 4 the second. An empty list leaves 0 but
		// the loop never runs; a column size of 0 throws.
		int attPerCol = list.size() / colSize;
		if (list.size() % colSize != 0) {
			attPerCol++;
		}
		int cIndex = 0;

		for (int i = 0; i < list.size(); i++) {
			if ((i / attPerCol) > cIndex) { //Create a new column
				cIndex++;
				colComposite = getContext().createComposite(sectionComposite);
				colComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(3, 0));
			}
			IComponentDefinitionExpandable expandableField = list.get(i);
			// Each field viewer receives the section's name from getId.
			UIDataRowExpandedFormFieldViewer viewer = new UIDataRowExpandedFormFieldViewer(getContext(), expandableField, getId());
			viewer.createContent(colComposite);
			mChildComponents.add(viewer);
		}
	}

    @Override
    protected DataUIComponentContext getContext() {
        return (DataUIComponentContext) super.getContext();
    }

	protected String getId(){
		return mComponentDef.getName();
	}
    @Override
    protected EditorStatus doGetEditorStatus(IUIDataInput pInput) {
        // Reads the status that UIDataRowPageViewer stores through storeFormEditorStatus with the
        // same input and data access context.
        return DataPreferenceHelper.loadFormEditorStatus(pInput, getContext().getDataAccessContext());
    }
}
