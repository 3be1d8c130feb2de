/*
 * Wizard page for an ObjectProperty where the user either creates a new target query object or
 * picks an existing one. Two radio buttons each enable their own composite of custom viewers.
 * Choosing "new" lazily adds one query object to the named query, reuses it on later choices, and
 * sets it as the property's target. A nested listener on "targetObject" keeps the radios in step
 * when the target changes elsewhere, and inCurrentPage silences that listener while the page sets
 * the target itself. Validation combines the page's own check with validation of the current
 * target object.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.QueryObject;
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
 * QueryObjectTargetPage.
 */
public class QueryObjectTargetPage extends AbstractDomainWizardPage<ObjectProperty> {

    /** Component def list. */
    private List<UIComponentDef> componentDefs = null;

    /** Focused component. */
    private UIComponentDef focusedComp = null;

    /** New Object Target radio button. */
    private Button newRadioButton;

    /** Use existing Object Target radio button. */
    private Button useRadioButton;

    /** TargetObject Name. */
    private AbstractUIComponentViewer<?, IDomainSubject> targetQueryObjectName;

    /** TargetObject Viewer. */
    private AbstractUIComponentViewer<?, IDomainSubject> targetQueryObjectViewer;

    /** Composite for new Target Object. */
    private Composite newComposite;

    /** Composite for use Target Object. */
    private Composite useComposite;

    /** New Target Object in object property. */
    private QueryObject newTarget = null;

    /**
     * Set to true only around the page's own setTargetObject call, so targetObjectSet skips that
     * change.
     */
    private boolean inCurrentPage = false;

    /**
     * Every viewer built by createCustomComponent is kept here so that dispose can release it.
     */
    private Set<AbstractUIComponentViewer<?, IDomainSubject>> customViewers = new HashSet<>();

    /**
     * Constructor.
     */
    public QueryObjectTargetPage() {
        super(ObjectProperty.class);
		this.setValidateOnlyDisplayed(true);
    }

    /**
	 * Method getComponents.
	 * @return List<UIComponentDef>
	 */
    @Override
    public List<UIComponentDef> getComponents() {
        // Lazily creates an empty list. This page adds no component defs to it and builds its
        // fields as custom viewers instead.
        if (this.componentDefs == null) {
            this.componentDefs = new ArrayList<>();
        }
        return this.componentDefs;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getFocusedComponent()
     */
    @Override
    public UIComponentDef getFocusedComponent() {
    	// No component is given initial focus.
    	return null;
    }


    @Override
    protected void createControlAfterMDAComps(final Composite pageComposite, final Composite genericComponentComposite) {
		final Composite componentsComposite = new Composite(pageComposite, SWT.NONE);
        componentsComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 5));
        componentsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		newRadioButton = getToolkit().createButton(componentsComposite, Messages.getString("ObjectTargetPage_RadioNew", RWT.getLocale()), SWT.RADIO);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(newRadioButton);

        newComposite = new Composite(componentsComposite, SWT.NONE);
        newComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
        newComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Viewer for the entity of the new target query object.
		final UIComponentDef targetEntityDef = uiMetaModel.getComponentDef("QueryObject.QueryObjectReferencesEntity");
		targetQueryObjectViewer = createCustomComponent(newComposite, targetEntityDef);
		customViewers.add(targetQueryObjectViewer);


		final UIComponentDef targetNameDef = uiMetaModel.getComponentDef("QueryObject.Name");
		// Viewer for the name of the new target query object. Both viewers in newComposite share
		// the same input, newTarget.
		targetQueryObjectName = createCustomComponent(newComposite, targetNameDef);
		customViewers.add(targetQueryObjectName);

		newRadioButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent iE) {
				// The "new" composite is enabled exactly while its radio is selected.
				newComposite.setEnabled(newRadioButton.getSelection());
				if (newRadioButton.getSelection()) {
					// The first "new" choice adds one query object to the property's named query.
					// Later choices reuse it, so toggling the radios adds no more. If the property
					// already has a target, the new object takes that target's entity.
					if (newTarget == null) {
						newTarget = getDomainObjectForPage().getQueryObject().getNamedQuery().addQueryObject();
						if (getDomainObjectForPage().getTargetObject() != null) {
							newTarget.setEntity(getDomainObjectForPage().getTargetObject().getEntity());
						}
					}

					targetQueryObjectViewer.setInput(newTarget);
					targetQueryObjectName.setInput(newTarget);
                    
                    // Guard so that the target object listener ignores this change
                    inCurrentPage = true;
					getDomainObjectForPage().setTargetObject(newTarget);
                    inCurrentPage = false;
                    // Revalidates now, because the target object, and so the result of validate,
                    // has just changed.
                    validate();
				}
			}
		});

		useRadioButton = getToolkit().createButton(componentsComposite, Messages.getString("ObjectTargetPage_RadioUse", RWT.getLocale()), SWT.RADIO);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(useRadioButton);

		useComposite = new Composite(componentsComposite, SWT.NONE);
		useComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
		useComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		final UIComponentDef targetDef = uiMetaModel.getComponentDef("ObjectProperty.ObjectPropertyReferencesTargetObject");
		// The existing-target viewer edits the property's own targetObject reference.
		final AbstractUIComponentViewer<?, IDomainSubject> targetViewer = createCustomComponent(useComposite, targetDef);
		targetViewer.setInput(this.getDomainObjectForPage());
		customViewers.add(targetViewer);


		useRadioButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent iE) {
				// Only toggles the "use" composite. The target object set by the "new" choice is
				// left in place until the user picks another one.
				useComposite.setEnabled(useRadioButton.getSelection());
			}
		});

		// Observes the "targetObject" property of this page's ObjectProperty and reacts to every
		// new value set outside the guarded call above.
		this.getWorkUnit().registerNestedPropertyListener((NestedPropChangedEvent iEvent) -> {
			targetObjectSet((QueryObject) iEvent.getObservedPropertyNewValue());
		}, this.getDomainObjectForPage(), "targetObject");
    }

    private void targetObjectSet(final QueryObject targetObject) {
        // Changes made by this page's own "new" handler are ignored here, so they don't reset the
        // radios.
        if (this.inCurrentPage) {
            return;
        }

        // The mode comes from the property's isCreateNew flag; the target object is read back from
        // the property.
        if (this.getDomainObjectForPage().isCreateNew()) {
            newRadioButton.setSelection(true);
            useRadioButton.setSelection(false);
			// Adopts the current target as newTarget, so a later "new" choice reuses it instead of
			// adding another query object.
			newTarget = this.getDomainObjectForPage().getTargetObject();
			targetQueryObjectViewer.setInput(this.getDomainObjectForPage().getTargetObject());
			targetQueryObjectName.setInput(this.getDomainObjectForPage().getTargetObject());

			useComposite.setEnabled(false);
			newComposite.setEnabled(true);
        } else {
            newRadioButton.setSelection(false);
            useRadioButton.setSelection(true);

            useComposite.setEnabled(true);
			newComposite.setEnabled(false);
        }
    }

	/**
	 * Builds a viewer for the given def with the context of the base page's viewer for that def,
	 * then renders it into the composite. Callers add the result to customViewers so that it is
	 * disposed.
	 */
	public AbstractUIComponentViewer<?, IDomainSubject> createCustomComponent(final Composite composite, final UIComponentDef pComponentDef) {
        final AbstractUIComponentViewer<?, IDomainSubject> viewer =
                MDAUIComponentUtils.instantiateViewerForWizard(pComponentDef, this.getWizardPageViewer(pComponentDef).getContext());
        viewer.createContent(composite);
        return viewer;
	}

    @Override
    public boolean validate() {
        // The base validation always runs. The target object is validated only when one is set, so
        // a missing target does not fail the page here.
        final boolean trans = super.validate();
        final boolean target = getDomainObjectForPage().getTargetObject() != null ? validateObject(getDomainObjectForPage().getTargetObject())
                    : true;
        return trans && target ? true : false;
    }

    @Override
    public void dispose() {
        // Releases the base page first, then every custom viewer this page created.
        super.dispose();
        customViewers.forEach(v -> v.dispose());
    }

}
