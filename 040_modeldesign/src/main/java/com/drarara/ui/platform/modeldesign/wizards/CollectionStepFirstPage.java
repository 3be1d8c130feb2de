/*
 * First page of the collection-step wizard. It shows the step's name, label, one-to-many reference
 * and collection view fields, and keeps the collection view's viewer in step with the chosen
 * reference. getComponents builds the component list once and records the collection view
 * definition. updateInput then binds a value observable on the domain object's oneToManyReference
 * property, whose change listener resets that viewer's input. The observable is first created
 * after the base class builds its controls and is replaced on every later updateInput.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.ForeignKey;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Initialization page to select the referenced table.
 *
 */
public class CollectionStepFirstPage extends AbstractDomainWizardPage<CollectionStep>{
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;
	/**
	 * Kept so the change listener can find the viewer for this component; it is set only inside
	 * getComponents.
	 */
	private UIComponentDef collectionViewComponentDef;
	private DomainObservableValue oneToManyReferenceObservable;

	protected CollectionStepFirstPage() {
		super(CollectionStep.class);
		setTitle(Messages.getString("CollectionStepWizard_FirstPage_Title", RWT.getLocale()));
		setDescription(Messages.getString("CollectionStepWizard_FirstPage_Description", RWT.getLocale()));
	}

	@Override
	public List<UIComponentDef> getComponents() {
		if ( mComponentDefs == null ) {
			mComponentDefs = new ArrayList<>();
			mComponentDefs.add(uiMetaModel.getComponentDef("CollectionStep.autoCalc"));
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(uiMetaModel.getComponentDef("AbstractStep.Label"));
			mComponentDefs.add(uiMetaModel.getComponentDef("CollectionStep.CollectionStepReferencesOneToManyReference"));
			collectionViewComponentDef = uiMetaModel.getComponentDef("CollectionStep.CollectionStepReferencesCollectionView");
			mComponentDefs.add(collectionViewComponentDef);
		}

		return mComponentDefs;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		if ( mFocusedComp == null ) {
			mFocusedComp = uiMetaModel.getComponentDef("AbstractStep.Name");
		}

		return mFocusedComp;
	}
	
	@Override
	protected void createControlAfterMDAComps(Composite pageComposite, Composite genericComponentComposite) {
		super.createControlAfterMDAComps(pageComposite, genericComponentComposite);
		// updateInput runs here, after the base class has created the component controls, because
		// the listener's getViewer lookup depends on them.
		updateInput();
	}
	
	@Override
	public void updateInput() {
		if(oneToManyReferenceObservable != null) {
			// The previous observable is disposed before the base refresh, so a listener tied to
			// an earlier domain object stops firing and no two listeners stack up.
			oneToManyReferenceObservable.dispose();
			oneToManyReferenceObservable = null;
		}
		
		super.updateInput();

		// With no domain object there is nothing to observe, so the field stays null until a later
		// updateInput.
		if(getDomainObjectForPage() != null) {
			oneToManyReferenceObservable = new DomainObservableValue(getWorkUnit(), getDomainObjectForPage(), "oneToManyReference", ForeignKey.Reference.class);
			// Giving the viewer the same domain object again as input makes it refresh after the
			// reference changes.
			oneToManyReferenceObservable.addValueChangeListener(e -> getViewer(collectionViewComponentDef).setInput(getDomainObjectForPage()));
		}
	}

}
