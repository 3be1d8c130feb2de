/*
 * Wizard page for a new object property that shows the type, SemQL expression and name components
 * in that order. Both the component list and the focused component are built lazily from the UI
 * metamodel on first request and then cached. Later calls therefore return the same instances.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class ObjectPropertyNamePage extends
		AbstractDomainWizardPage<ObjectProperty> {

	private List<UIComponentDef> componentDefs = null;
	private UIComponentDef focusedComp = null;

	/**
	 * Create a new Object Property Creation Wizard Page
	 */
	public ObjectPropertyNamePage() {
		super(ObjectProperty.class);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		if (componentDefs == null) {
			componentDefs = new ArrayList<UIComponentDef>();
			componentDefs.add(uiMetaModel.getComponentDef("ObjectProperty.Type"));
			// The expression component is fetched through getFocusedComponent, so the list and
			// that method share one definition object.
			componentDefs.add(getFocusedComponent());
			componentDefs.add(uiMetaModel.getComponentDef("ObjectProperty.Name"));
		}
		return componentDefs;
	}

	public UIComponentDef getFocusedComponent() {
		if (focusedComp == null) {
			focusedComp = uiMetaModel.getComponentDef("ObjectProperty.SemQLExpression");
		}
		return focusedComp;
	}
	
}
