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
 * A Business Object page viewer. This page viewer is made of simple Form Section Viewer
 * sections and a tree table section viewer.
 * Despite a FormSectionViewer is already a complex viewer, creating
 * an AbstractUIPageViewer sub-class is necessary for Business Object, since the Transitions
 * section table viewer is very specific.
 */
public class BusinessObjectPageViewer extends AbstractUIPageViewer
{

    /**
     * Used to display the user-entered name of the Business Object
     */
    private UIFormSectionViewer mDescriptionSection;
    /**
     * Hosts the builtin properties of the Business Object
     */
    private UIFormSectionViewer mBuiltInSection;
    /**
     * Hosts the filter to apply on the BO
     */
    private UIFormSectionViewer mTargetSection;
    /**
     * The table section viewer hosting the BO Transitions.
     * It is associated to the {@link BOEntityTreeTableSectionViewer}
     */
    private UITableSectionViewer mTableSection;

    /**
     * Forward ctor
     * 
     * @param pConfig
     * @param pComponentDef
     */
    public BusinessObjectPageViewer( MDAUIComponentContext pConfig, UIPageDef pComponentDef )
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

        // Created in order: name, filter, transitions table, then builtin properties.
        this.mDescriptionSection = createFormSectionViewer( "FormSection_BusinessObject_Name" );
        this.mDescriptionSection.createContent( pPageComposite );

        this.mTargetSection = createFormSectionViewer( "FormSection_BusinessObject_Filter" );
        this.mTargetSection.createContent( pPageComposite );

        final UINavNodeDef uiNavaNode = metaModel.getNavNodeDef( "Node_BOEntity_Transitions" );
        // Same BOEntity transitions viewer as BOEntityPageViewer, but with a 150 height hint.
        this.mTableSection =
                createTableSectionViewer( "TableSection_BOTransition_Table", uiNavaNode, 150 );
        this.mTableSection.createContent( pPageComposite );

        this.mBuiltInSection =
                createFormSectionViewer( "FormSection_BusinessObject_Version", false );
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
        this.mTargetSection.setInput( pInput );
        this.mBuiltInSection.setInput( pInput );
        // Every section gets the BusinessObject. The table factory maps it to its root BOEntity.
        this.mTableSection.setInput( pInput );
    }

    /**
     * Creates a {@link BOEntityTreeTableSectionViewer} instance to display Transitions
     */
    @Override
    protected UITableSectionViewer createTableSectionViewer( String pUISectionDefID, UINavNodeDef pNavNodeDef,
                                                             int pHeightHint )
    {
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
        // All four sections are disposed after the page. They must already have been created, or
        // this throws.
        super.dispose();
        this.mDescriptionSection.dispose();
        this.mTargetSection.dispose();
        this.mBuiltInSection.dispose();
        this.mTableSection.dispose();
    }
}
