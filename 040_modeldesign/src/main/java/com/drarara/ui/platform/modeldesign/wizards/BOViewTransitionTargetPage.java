/*
 * Lets the user choose the target of a BOViewTransition in one of two ways. The first is an
 * existing BOViewEntity, picked through a reference viewer bound to the transition. The second is
 * a new BOViewEntity, whose entity and name are edited in two more viewers. Choosing the new
 * option lazily adds one BOViewEntity to the parent's business object view and makes it the
 * transition's target. A work-unit listener on the transition's targetBOViewEntity keeps the
 * radios in step with changes made elsewhere, and inCurrentPage stops it from reacting to the
 * page's own change.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * This page handles the target of the transition.
 * Either an existing entity of the businessObjectView is selected as target,
 * or a new one is created : its entity and its name have to be selected
 */
public class BOViewTransitionTargetPage extends AbstractDomainWizardPage<BOViewTransition>{

	/**
	 * Built lazily by getComponents; it holds only the filter component when withFilter is set and
	 * stays empty otherwise.
	 */
	private List<UIComponentDef> componentDefs = null;
    private UIComponentDef focusedComp = null;
    private Button newRadioButton;
    private Button useRadioButton;
    private AbstractUIComponentViewer<?, IDomainSubject> targetBONameViewer;
    private AbstractUIComponentViewer<?, IDomainSubject> targetBOEntityViewer;
    private Composite newComposite;
    private Composite useComposite;
    /**
     * Created at most once, on the first selection of the new option, then reused so that toggling
     * the radios does not add more entities; targetEntitySet also takes it over from the
     * transition.
     */
    private BOViewEntity newTargetBOViewEntity = null;
    /**
     * True only while this page sets the target itself, so targetEntitySet skips any change event
     * delivered during that call.
     */
    private boolean inCurrentPage = false;
    private boolean withFilter;
    private Set<AbstractUIComponentViewer<?, IDomainSubject>> customViewers = new HashSet<>();

    public BOViewTransitionTargetPage(boolean withFilter) {
        super(BOViewTransition.class);
        this.withFilter = withFilter;
        setValidateOnlyDisplayed(true);
    }
	
    /**
     * With withFilter false, no generic components are requested and only the radio section below
     * is built.
     */
    public List<UIComponentDef> getComponents()
    {
        if (componentDefs == null) {
            componentDefs = new ArrayList<>();
            if (withFilter) {
            	componentDefs.add(uiMetaModel.getComponentDef("BOViewTransition.Filter"));
            }
        }
        return componentDefs;
    }
	
    @Override
	public UIComponentDef getFocusedComponent() {
		return null;
	}

    
    @Override
    protected void createControlAfterMDAComps(Composite pageComposite, Composite genericComponentComposite) {
		Composite componentsComposite = new Composite(pageComposite, SWT.NONE);
		componentsComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 5));
		componentsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		newRadioButton = getToolkit().createButton(componentsComposite,
				Messages.getString("BOViewTransisitionTargetPage_RadioNew", RWT.getLocale()), SWT.RADIO);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(newRadioButton);

		newComposite = new Composite(componentsComposite, SWT.NONE);
		newComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
		newComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		UIComponentDef targetBOEntityDef = uiMetaModel
				.getComponentDef("BOViewEntity.BOViewEntityReferencesEntity");
		// The entity and name viewers get no input until the new option is selected or
		// targetEntitySet finds a new target.
		targetBOEntityViewer = createCustomComponent(newComposite, targetBOEntityDef);
		customViewers.add(targetBOEntityViewer);

		UIComponentDef targetBONameDef = uiMetaModel.getComponentDef("BOViewEntity.Name");
		targetBONameViewer = createCustomComponent(newComposite, targetBONameDef);
		customViewers.add(targetBONameViewer);

		newRadioButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT sends a selection event to a radio both when it becomes selected and when it
				// is deselected, so this line also disables the composite when the other radio is
				// picked.
				newComposite.setEnabled(newRadioButton.getSelection());
				if (newRadioButton.getSelection()) {
					if (newTargetBOViewEntity == null) {
						newTargetBOViewEntity = getDomainObjectForPage().getParentBOViewEntity().getBusinessObjectView().addBOViewEntity();
					}
					targetBOEntityViewer.setInput(newTargetBOViewEntity);
					targetBONameViewer.setInput(newTargetBOViewEntity);
					// The flag brackets the setter so the nested-property listener does not
					// re-sync the radios for a target this page just chose.
					inCurrentPage = true;
					getDomainObjectForPage().setTargetBOViewEntity(newTargetBOViewEntity);
					inCurrentPage = false;
				}
			}
		});

		useRadioButton = getToolkit().createButton(componentsComposite,
				Messages.getString("BOViewTransisitionTargetPage_RadioUse", RWT.getLocale()), SWT.RADIO);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(useRadioButton);

		useComposite = new Composite(componentsComposite, SWT.NONE);
		useComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
		useComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		UIComponentDef targetBODef = uiMetaModel
				.getComponentDef("BOViewTransition.BOViewTransitionReferencesTargetBOViewEntity");
		AbstractUIComponentViewer<?, IDomainSubject> targetBOViewer = createCustomComponent(useComposite, targetBODef);
		targetBOViewer.setInput(getDomainObjectForPage());
		customViewers.add(targetBOViewer);

		useRadioButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				useComposite.setEnabled(useRadioButton.getSelection());
			}
		});

		// registered a listener at the workunit level on the target of the transition
		getWorkUnit().registerNestedPropertyListener(
				(NestedPropChangedEvent changeEvent) -> targetEntitySet((BOViewEntity) changeEvent.getObservedPropertyNewValue()),
				getDomainObjectForPage(), "targetBOViewEntity");
	}

    /**
     * Runs when the target changes from outside this page. When the transition reports a new
     * business entity, the new option is selected, its viewers show that target, and the target is
     * kept as newTargetBOViewEntity; otherwise the use option is selected. Calling setSelection
     * from code raises no selection event in SWT, so the composites are enabled here explicitly.
     */
    private void targetEntitySet(BOViewEntity boViewEntity) {
    	if (! inCurrentPage) {
			if (getDomainObjectForPage().isCreateNewBusinessEntity()) {
				newRadioButton.setSelection(true);
				useRadioButton.setSelection(false);
				newTargetBOViewEntity = getDomainObjectForPage().getTargetBOViewEntity();
				targetBOEntityViewer.setInput(getDomainObjectForPage().getTargetBOViewEntity());
				targetBONameViewer.setInput(getDomainObjectForPage().getTargetBOViewEntity());
				useComposite.setEnabled(false);
				newComposite.setEnabled(true);
			} else {
				newRadioButton.setSelection(false);
				useRadioButton.setSelection(true);
				useComposite.setEnabled(true);
				newComposite.setEnabled(false);
			}
		}
	}

	/**
	 * Builds a viewer in the context of the page viewer for the same definition and creates its
	 * widgets; the callers here set its input and add it to customViewers for disposal.
	 */
	public AbstractUIComponentViewer<?, IDomainSubject> createCustomComponent(Composite composite,
			UIComponentDef pComponentDef) {
		AbstractUIComponentViewer<?, IDomainSubject> viewer = MDAUIComponentUtils.instantiateViewerForWizard(pComponentDef,
				getWizardPageViewer(pComponentDef).getContext());
		viewer.createContent(composite);
		return viewer;
	}
	
	/**
	 * A null target is not rejected here; a set target must also pass validateObject alongside the
	 * base validation.
	 */
	@Override
    public boolean validate() { 
		boolean trans = super.validate();
		boolean target = true;
		if (getDomainObjectForPage().getTargetBOViewEntity() != null) {
			target = validateObject(getDomainObjectForPage().getTargetBOViewEntity());
		}
     
		if (trans && target){
			return true;
		}
		return false;
	}
	
	@Override
	public void dispose() {
		// Each viewer kept in customViewers is released after the base page cleanup.
		super.dispose();
		customViewers.forEach(v -> v.dispose());
	}


}
