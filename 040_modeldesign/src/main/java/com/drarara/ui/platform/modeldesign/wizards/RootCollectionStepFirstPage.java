/*
 * Builds the first page of the root collection step wizard: three metadata-driven fields for auto
 * calculation, name and label, with the name field focused, followed by a combo of the collection
 * views of the stepper's entity. The field list and the focused field are built lazily and cached,
 * and the focused field appears in the list as the same object. The combo is created only in
 * createControlAfterMDAComps, so getCollectionViewsViewer returns null until the page controls
 * exist; the owning wizard reads its selection when the user moves to the next page.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class RootCollectionStepFirstPage extends AbstractDomainWizardPage<CollectionStep> {

	/**
	 * Both caches start as null and are filled on first use, so each lookup in the UI metamodel
	 * runs only once per page instance.
	 */
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	private ComboViewer collectionViewsViewer;

	protected RootCollectionStepFirstPage() {
		super(CollectionStep.class);
		setTitle(Messages.getString("CollectionStepWizard_FirstPage_Title", RWT.getLocale()));
		setDescription(Messages.getString("CollectionStepWizard_FirstPage_Description",RWT.getLocale()));
	}

	public List<UIComponentDef> getComponents() {

		// The list is built on the first call only and keeps a fixed order: auto calculation,
		// name, label.
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			// Add the specific components
			mComponentDefs.add(uiMetaModel.getComponentDef("CollectionStep.autoCalc"));
			// Going through getFocusedComponent puts the same definition object in the list and in
			// the focus slot.
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(uiMetaModel.getComponentDef("AbstractStep.Label"));
		}
		return mComponentDefs;
	}

	public UIComponentDef getFocusedComponent() {
		if (mFocusedComp == null) {
			mFocusedComp = uiMetaModel.getComponentDef("AbstractStep.Name");
		}
		return mFocusedComp;
	}
	
	@Override
	protected void createControlAfterMDAComps(Composite pageComposite, Composite genericComponentComposite) {
		Label collectionViewLabel = getToolkit().createLabel(genericComponentComposite,
				Messages.getString("CollectionStepWizard_FirstPage_CollectionViewLabel", RWT.getLocale()));
		collectionViewLabel.setToolTipText(
				Messages.getString("CollectionStepWizard_FirstPage_CollectionViewDescription", RWT.getLocale()));

		Composite collViewComposite = new Composite(genericComponentComposite, SWT.NONE);
		// One column with a 2-pixel left margin.
		GridLayoutFactory.fillDefaults().numColumns(1).extendedMargins(2, 0, 0, 0).applyTo(collViewComposite);
		// The combo's composite grows horizontally but keeps its natural height.
		GridDataFactory.fillDefaults().grab(true, false).applyTo(collViewComposite);
		getToolkit().adapt(collViewComposite);

		collectionViewsViewer = new ComboViewer(collViewComposite);
		collectionViewsViewer.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		getToolkit().adapt(collectionViewsViewer.getControl());
		// ArrayContentProvider shows each element of the collection returned by getCollections as
		// one combo entry.
		collectionViewsViewer.setContentProvider(ArrayContentProvider.getInstance());

		// Relies on the page's CollectionStep already belonging to a stepper that has an entity.
		Entity entity = getDomainObjectForPage().getStepper().getEntity();
		collectionViewsViewer.setInput(entity.getCollections());
		// The entity's default collection starts out selected, so the wizard sees a selection even
		// if the user never opens the combo.
		collectionViewsViewer.setSelection(new StructuredSelection(entity.getDefaultCollection()));
	}

	public ComboViewer getCollectionViewsViewer() {
		return collectionViewsViewer;
	}

}
