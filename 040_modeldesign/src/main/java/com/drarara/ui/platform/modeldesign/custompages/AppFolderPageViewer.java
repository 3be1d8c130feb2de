package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;

import org.eclipse.swt.widgets.Composite;

/**
 * An AppFolder page viewer. This page viewer is an AbstractUIPageViewer instance, made of a single
 * tree table section viewer, using the {@link AppFolderTreeTableSectionViewer} variant.
 */

public class AppFolderPageViewer extends AbstractUIPageViewer
{

    /**
     * The table section viewer listing the folders in the parent application
     */
    private UITableSectionViewer mTableSection;
    /**
     * The navigation node definition used in the table viewer
     */
    private UINavNodeDef mNavNodeDef;

    /**
     * @param pConfig
     * @param pComponentDef
     * @param pNavNodeDef
     */
    public AppFolderPageViewer( MDAUIComponentContext pConfig, UIPageDef pComponentDef, UINavNodeDef pNavNodeDef )
    {
        super( pConfig, pComponentDef );
        this.mNavNodeDef = pNavNodeDef;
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

        // 500 is the table height hint. The nav node comes from the constructor, not from the
        // metamodel.
        mTableSection = createTableSectionViewer( "TableSection_AppFolder_Table", mNavNodeDef, 500 );
        this.mTableSection.createContent( pPageComposite );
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
        // mTableSection is only set in doCreateContent, so input must not be set before content is
        // created.
        this.mTableSection.setInput( pInput );
    }

    @Override
    protected UITableSectionViewer createTableSectionViewer( String pUISectionDefID, UINavNodeDef pNavNodeDef,
                                                             int pHeightHint )
    {
        // Overridden so that the single section is an AppFolderTreeTableSectionViewer with drag
        // and drop. It is always created expanded.
        return new AppFolderTreeTableSectionViewer(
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
        super.dispose();
        // The section is disposed after the page itself. Disposing without created content would
        // throw here because mTableSection is null.
        this.mTableSection.dispose();
    }
}
