/*
 * Wizard page for the root of a BusinessObjectView. A custom form viewer bound to the view's root
 * BOViewEntity is built ahead of the generic filter and root-label components and receives focus.
 * The page is valid only when the view and the root entity both validate and the root has both an
 * entity and a form.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class BusinessObjectViewRootPage extends AbstractDomainWizardPage<BusinessObjectView> {

	private List<UIComponentDef> componentDefs = null;
	/**
	 * Captured when the controls are built, so validate relies on createControlBeforeMDAComps
	 * having run, and dispose relies on it for rootFormViewer.
	 */
	private BOViewEntity rootBoViewEntity;
	private AbstractUIComponentViewer<?, IDomainSubject> rootFormViewer;

	public BusinessObjectViewRootPage() {
		super(BusinessObjectView.class);
	}

	public List<UIComponentDef> getComponents() {
		if (componentDefs == null) {
			componentDefs = new ArrayList<>();
			componentDefs.add(uiMetaModel.getComponentDef("BusinessObjectView.Filter"));
			componentDefs.add(uiMetaModel.getComponentDef("BusinessObjectView.RootLabel"));
			componentDefs.add(uiMetaModel.getComponentDef("BusinessObjectView.RootPluralLabel"));
		}
		return componentDefs;
	}

	protected void createControlBeforeMDAComps(Composite pageComposite) {
		
		rootBoViewEntity = getDomainObjectForPage().getRootBOViewEntity();
		Composite componentsComposite = new Composite(pageComposite, SWT.NONE);
		componentsComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
		componentsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		UIComponentDef rootFormComponentDef = uiMetaModel
                .getComponentDef("BOViewEntity.BOViewEntityReferencesForm");
		rootFormViewer = createCustomComponent(componentsComposite, rootFormComponentDef);
		// This viewer edits the root BOViewEntity, not the BusinessObjectView itself.
		rootFormViewer.setInput(rootBoViewEntity);
		// getFocusedComponent returns null, so focus is given to this control instead.
		setFocusControl(rootFormViewer.getControl());

	}

	/**
	 * Builds a viewer in the context of the page viewer for the same definition and creates its
	 * widgets; the caller sets the input and disposes it.
	 */
	public AbstractUIComponentViewer<?, IDomainSubject> createCustomComponent(Composite composite,
			UIComponentDef pComponentDef) {
		AbstractUIComponentViewer<?, IDomainSubject> viewer = MDAUIComponentUtils.instantiateViewerForWizard(pComponentDef,
				getWizardPageViewer(pComponentDef).getContext());
		viewer.createContent(composite);
		return viewer;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		return null;
	}
	
	@Override
	public boolean validate() {
		boolean boViewValid = super.validate();
		boolean rootValid = validateObject(rootBoViewEntity);
		// Passing both validations is not enough: for example, a root with an entity but no form
		// chosen keeps the page invalid.
		if (boViewValid && rootValid && rootBoViewEntity.getEntity() != null && rootBoViewEntity.getForm() != null) {
			return true;
		}
		return false;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		rootFormViewer.dispose();
	}

}
