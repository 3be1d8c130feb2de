/*
 * Wizard page that shows a consolidator attribute's publisher ranking as a metamodel-defined
 * table, with the SkipNulls component below it. The constructor fixes the nav node and table
 * section ids and passes them, with the metamodel and page viewer, to AbstractMDAWizardTablePage.
 * It also keeps its own copies. createControl resolves those ids and titles the page from the nav
 * node's parent class. It then builds the table with the customizer from
 * getTableSectionCustomizer.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.widgets.ITableSectionCustomizer;
import com.drarara.ui.commons.mda.widgets.WizardPageViewer;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardTablePage;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.modeldesign.custompages.PublisherRankingTableSectionCustomizer;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class DefineFLCPublisherRankingPage extends AbstractMDAWizardTablePage
{

	/**
	 * These are the same ids passed to super, and createControl reads these copies. They must stay
	 * in step with the constructor's super call.
	 */
	private String mNavNodeDef;
	private String mTableSectionId;
	private UIMetaModel mMetaModel;
	private WizardPageViewer mWizardPageViewer;
	private AbstractUIComponentViewer<?, IDomainSubject> mViewer = null;

	public DefineFLCPublisherRankingPage(UIMetaModel pMetaModel, WizardPageViewer pWizardPageViewer)
	{

		super("FLCPublisherRanking", "Node_ConsolidatorAttribute_PublishersRanking",
				"TableSection_AbstractPublisherRanking_Table", pMetaModel, pWizardPageViewer);

		mNavNodeDef = "Node_ConsolidatorAttribute_PublishersRanking";
		mTableSectionId = "TableSection_AbstractPublisherRanking_Table";
		mMetaModel = pMetaModel;
		mWizardPageViewer = pWizardPageViewer;
	}

	@Override
	public void createControl(Composite pParent)
	{

		UINavNodeDef navNode = mMetaModel.getNavNodeDef(mNavNodeDef);

		Class<?> theclass = navNode.getParentClass();
		// The title, description and large image all describe the nav node's parent class, using
		// the current RWT locale.
		setTitle(mMetaModel.getMetaModel().getClassLabel(theclass, RWT.getLocale()));
		setDescription(mMetaModel.getMetaModel().getClassDescription(theclass, RWT.getLocale()));
		setImageDescriptor(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(theclass));
		// The cast assumes the section id names a table section.
		UITableSectionDef sectionDef = (UITableSectionDef) mMetaModel.getSectionDef(mTableSectionId);

		// Create the composite that will wrap all the components
		Composite pageComposite = new Composite(pParent, SWT.NONE);
		pageComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 0));

		Composite componentsComposite = new Composite(pageComposite, SWT.NONE);
		componentsComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
		// Both this composite and the SkipNulls composite fill and grab space in both directions.
		componentsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Create the component
		mViewer = (AbstractUIComponentViewer<?, IDomainSubject>) mWizardPageViewer
						.createTable(componentsComposite, sectionDef, navNode, getTableSectionCustomizer());
		
		Composite skipNullsComposite = new Composite(pageComposite, SWT.NONE);
		skipNullsComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 0));
		skipNullsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		AbstractUIComponentViewer<?, IDomainSubject> addViewer = mWizardPageViewer
						.createComponent(skipNullsComposite, mMetaModel.getComponentDef("ConsolidatorAttribute.SkipNulls"));
		// The SkipNulls control is vertically centred in its cell.
		addViewer.getControl().setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
	
		// pageComposite, which holds both composites, is registered as the page control.
		setControl(pageComposite);
	}

	/**
	 * Overriding this changes the customizer that createControl uses for the table. Each call
	 * returns a new PublisherRankingTableSectionCustomizer.
	 */
	public ITableSectionCustomizer getTableSectionCustomizer()
	{

		return new PublisherRankingTableSectionCustomizer();
	}
}
