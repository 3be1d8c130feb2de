package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;

import org.eclipse.swt.widgets.Composite;

/**
 * A BOEntity page viewer. This page viewer is made of simple Form Section Viewer
 * sections and a tree table section viewer.
 * Despite a FormSectionViewer is already a complex viewer, creating
 * an AbstractUIPageViewer sub-class is necessary for BOEntity, since the Transitions
 * section table viewer is very specific.
 */
public class BOEntityPageViewer extends AbstractUIPageViewer
{

    /**
     * Used to display the user-entered name of the BO Entity
     */
    private UIFormSectionViewer mDescriptionSection;
    /**
     * Hosts the builtin properties of the BO Entity
     */
    private UIFormSectionViewer mBuiltInSection;
    /**
     * The table section viewer hosting the BO Transitions, targets, etc.
     * It is associated to the {@link BOEntityTreeTableSectionViewer}
     */
    private UITableSectionViewer mTableSection;

    /**
     * Forward ctor
     * 
     * @param pConfig
     * @param pComponentDef
     */
    public BOEntityPageViewer( MDAUIComponentContext pConfig, UIPageDef pComponentDef )
    {
        super( pConfig, pComponentDef );
    }

    /**
     * Will create the content of this page.
     * 
     * @param pPageComposite
     * @see com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer#doCreateContent(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void doCreateContent( Composite pPageComposite )
    {
        // Create sections, one by one
        UIMetaModel metaModel = this.getContext().getMetaData().getUIMetaModel();

        // Sections are created in this order, which sets their layout order in the page composite.
        this.mDescriptionSection = createFormSectionViewer( "FormSection_BOEntity_Name" );
        this.mDescriptionSection.createContent( pPageComposite );

        final UINavNodeDef uiNavaNode = metaModel.getNavNodeDef( "Node_BOEntity_Transitions" );
        // The transitions table is given a 250 height hint.
        this.mTableSection =
                createTableSectionViewer( "TableSection_BOTransition_Table", uiNavaNode, 250 );
        this.mTableSection.createContent( pPageComposite );

        // The second argument false is passed only for this builtin section.
        this.mBuiltInSection = createFormSectionViewer( "FormSection_BOEntity_Version", false );
        this.mBuiltInSection.createContent( pPageComposite );
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer#doSetInput(com.drarara.commons.mda.domainsubject
     *      .IDomainSubject)
     */
    @Override
    protected void doSetInput( IDomainSubject pInput )
    {
        this.mDescriptionSection.setInput( pInput );
        this.mBuiltInSection.setInput( pInput );
        // All three sections receive the same input, the BOEntity shown by the page.
        this.mTableSection.setInput( pInput );
    }

    /**
     * Creates a {@link BOEntityTreeTableSectionViewer} instance to display Transitions
     */
    @Override
    protected UITableSectionViewer createTableSectionViewer( String pUISectionDefID, UINavNodeDef pNavNodeDef,
                                                             int pHeightHint )
    {
        // Always a BOEntityTreeTableSectionViewer, created expanded, whatever section ID is
        // passed.
        return new BOEntityTreeTableSectionViewer(
                                                   this.getContext(),
                                                   ( UITableSectionDef ) this.getContext().getMetaData()
                                                           .getUIMetaModel().getSectionDef( pUISectionDefID ),
                                                   pNavNodeDef, true, pHeightHint );
    }

    /**
     * @see com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer#dispose()
     */
    @Override
    public void dispose()
    {
        // Child sections are disposed after the page. They must already have been created, or this
        // throws.
        super.dispose();
        this.mDescriptionSection.dispose();
        this.mBuiltInSection.dispose();
        this.mTableSection.dispose();
    }
}
