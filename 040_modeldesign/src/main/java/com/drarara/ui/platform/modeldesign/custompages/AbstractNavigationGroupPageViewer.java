/*
 * A page viewer that combines a tree table of navigation groups with a version form section, both
 * given the same input. doCreateContent builds the table first and the form second, from fixed
 * section and nav node IDs. doSetInput and dispose act on both sections and rely on
 * doCreateContent having run.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;

import org.eclipse.swt.widgets.Composite;

public class AbstractNavigationGroupPageViewer extends AbstractUIPageViewer {


	private UITableSectionViewer hierarchySection;
	private UIFormSectionViewer builtInSection;

	public AbstractNavigationGroupPageViewer(MDAUIComponentContext config, UIPageDef componentDef) {
		super(config, componentDef);
	}

	@Override
	protected void doCreateContent(Composite pageComposite) {
		// The tree section starts expanded with a height hint of 500; its definitions are looked
		// up by fixed IDs in the UI metamodel.
		hierarchySection = new AbstractNavigationGroupTreeTableViewer(getContext(),
				(UITableSectionDef) getContext().getUIMetaModel().getSectionDef("TableSection_AbstractNavigationGroup_Table"), getContext().getUIMetaModel().getNavNodeDef("Node_NavDrawer_NavGroup"), true, 500);
		// Double-clicking a group does not open the subject's editor.
		hierarchySection.setOpenEditorOnDoubleClickedSubject(false);
		hierarchySection.createContent(pageComposite);
		// Created after the table, so its controls follow the table's in the page composite.
		builtInSection = createFormSectionViewer("FormSection_NavigationConfig_Version",false);
		builtInSection.createContent(pageComposite);
	}

	@Override
	protected void doSetInput(IDomainSubject input) {
		hierarchySection.setInput(input);
		builtInSection.setInput(input);
	}

	@Override
	public void dispose() {
		super.dispose();
		hierarchySection.dispose();
		builtInSection.dispose();
	}
}
