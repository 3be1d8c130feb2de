/*
 * The first page of the stepper wizard shows four metadata-driven components (autoCalc, the
 * focused Name, Label and the model-job reference). Below them it adds a combo listing the
 * entity's collection views, preselected with the entity's default collection. Next is allowed
 * only when the combo has a selection and the superclass also allows it. Each change in the combo
 * asks the wizard container to re-check its buttons. The wizard reads the chosen view through
 * getCollectionViewsViewer.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class StepperFirstPage extends AbstractDomainWizardPage<Stepper> {
	
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;
	
	private ComboViewer collectionViewsViewer;
	
    protected StepperFirstPage() {
        super(Stepper.class);

        setTitle(Messages.getString("StepperWizard_FirstPage_Title", RWT.getLocale()));
        setDescription(Messages.getString("StepperWizard_FirstPage_Description", RWT.getLocale()));    
    }

    @Override
    public List<UIComponentDef> getComponents() {
        
        if (mComponentDefs == null) {
            mComponentDefs = new ArrayList<UIComponentDef>();
            
            mComponentDefs.add(uiMetaModel.getComponentDef("Stepper.autoCalc"));
            // Name is placed second through the cached getter, so the focused component and the
            // list entry are the same instance.
            mComponentDefs.add(getFocusedComponent());
            mComponentDefs.add(uiMetaModel.getComponentDef("Stepper.Label"));
            
            mComponentDefs.add(uiMetaModel.getComponentDef("Stepper.StepperReferencesModelJob"));
        }

        return mComponentDefs;
    }
    
    @Override
    public UIComponentDef getFocusedComponent() {

        if (mFocusedComp == null) {
            mFocusedComp = uiMetaModel
                    .getComponentDef("Stepper.Name");
        }

        return mFocusedComp;
    }
    
	@Override
	protected void createControlAfterMDAComps(Composite pageComposite, Composite genericComponentComposite) 
	{
		Label collectionViewLabel = getToolkit().createLabel(genericComponentComposite, Messages.getString("StepperWizard_FirstPage_CollectionViewLabel", RWT.getLocale()));
		collectionViewLabel.setToolTipText(Messages.getString("StepperWizard_FirstPage_CollectionViewDescription", RWT.getLocale()));
		
		collectionViewsViewer = new ComboViewer(genericComponentComposite);
		getToolkit().adapt(collectionViewsViewer.getControl());
		
		collectionViewsViewer.setContentProvider(ArrayContentProvider.getInstance());
		
		CollectionView defaultCollection = getDomainObjectForPage().getEntity().getDefaultCollection();
		// With no default collection, the combo never receives input and therefore has no entries,
		// so its selection stays empty and Next stays disabled.
		if(defaultCollection == null)
		{
			collectionViewsViewer.setSelection(StructuredSelection.EMPTY);
		}
		else
		{
			// the input must be set first so that the default collection can be selected
			collectionViewsViewer.setInput(getDomainObjectForPage().getEntity().getCollections());
			collectionViewsViewer.setSelection(new StructuredSelection(defaultCollection));
		}
		
        // The combo grabs spare horizontal space and is indented 2 pixels from the label beside
        // it.
        GridDataFactory.fillDefaults().indent(2, 0).grab(true, false).applyTo(collectionViewsViewer.getCombo());
        
        collectionViewsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// updateButtons makes the container call canFlipToNextPage again, so Next follows
				// the combo selection.
				getWizard().getContainer().updateButtons();
			}
		});
	}
	
	public ComboViewer getCollectionViewsViewer() {
		return collectionViewsViewer;
	}
	
	@Override
	public boolean canFlipToNextPage() {
		// The combo is created in createControlAfterMDAComps, so this check reads the selection
		// made by the user or the preselected default collection.
		if(collectionViewsViewer.getSelection().isEmpty()) {
			return false;
		} else if(super.canFlipToNextPage()) {
			return true;
		}
		return false;
	}
}
