/*
 * Builds a titled form section laid out as a grid, with an optional header row naming the column
 * sections and one UIDataRowColumnExpandedFormFieldViewer per readable expandable field, each
 * storing its expanded state under this section's name.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.ui.IUIColumnSection;
import com.drarara.mdm.runtime.model.ui.IUIExpandableFormField;
import com.drarara.mdm.runtime.model.ui.IUIFormSection;
import com.drarara.platform.data.ui.IComponentDefinitionExpandable;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.preferences.editor.EditorStatus;
import com.drarara.ui.commons.util.widgets.AbstractUIFormSectionViewer;
import com.drarara.ui.platform.data.jfaceproviders.item.UIDataRowItem;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.events.ExpansionEvent;

public class UIDataRowColumnSectionViewer extends AbstractUIFormSectionViewer<IUIFormSection, UIDataRowItem> {

	protected UIDataRowColumnSectionViewer(DataUIComponentContext pContext, IUIFormSection pComponentDef) {
		// The grid is the column section count plus two wide, matching the two leading header
		// cells left blank; for 3 column sections the grid has 5 columns.
		super(pContext, pComponentDef, pComponentDef.getColumnSections().size() + 2, pComponentDef.isDefaultExpanded());
	}

	@Override
	public void createContent(Composite pParent) {
		IRuntimeLabelProvider labelProvider = mComponentDef.getFormLayout().getModel().getLabelProvider();
		Composite sectionComposite = createSectionContent(pParent, labelProvider.getLabel(mComponentDef, getContext().getLocale()));

		// The header row appears only with two or more column sections: two blank cells, then one
		// bold, centered label per column section with its description as tooltip.
		if (mComponentDef.getColumnSections().size() > 1) {
			getContext().createLabel(sectionComposite, "");
			getContext().createLabel(sectionComposite, "");

			for (IUIColumnSection colSection : mComponentDef.getColumnSections()) {
				Label label2 = this.getContext().createLabel(sectionComposite, labelProvider.getLabel(colSection, getContext().getLocale()));
				label2.setToolTipText(labelProvider.getDescription(colSection, getContext().getLocale()));
				label2.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
				FontUtil.defaultMakeBold(label2);
			}
		}

		// Fields that the security provider does not authorize for reading get no viewer.
		for (IUIExpandableFormField expandableField : mComponentDef.getFormFields()) {
			if (getContext().getUIModelSecurityProvider().isReadAuthorized((IComponentDefinitionExpandable) expandableField)) {
				UIDataRowColumnExpandedFormFieldViewer viewer = new UIDataRowColumnExpandedFormFieldViewer(
						this.getContext(), expandableField, getId());
				viewer.createContent(sectionComposite);
				mChildComponents.add(viewer);
			}
		}
	}

	@Override
	protected void doExpansionStateChanged(ExpansionEvent pE) {
		super.doExpansionStateChanged(pE);
		// Reflowing lets the surrounding form resize after the section opens or closes.
		getContext().reflowForm();
	}

	@Override
	protected DataUIComponentContext getContext() {
		return (DataUIComponentContext) super.getContext();
	}

	/**
	 * Passed to each field viewer as the parent id that keys the saved section status.
	 */
	protected String getId() {
		return mComponentDef.getName();
	}

	@Override
	protected EditorStatus doGetEditorStatus(UIDataRowItem pInput) {
		return DataPreferenceHelper.loadFormEditorStatus(pInput.getViewNode().getFormEditorStatusPrefKey());
	}

}
