/*
 * Second page of the value-import wizard. It shows five counts from the importer: created,
 * updated, removed, untouched and ignored source object codes. createControl builds one caption
 * and count label pair per figure through createComponentHolder, and each count starts as "?".
 * updateStatistics asks the first page's importer to run importValues with that page's merge flag
 * and true as second argument, then passes each returned code set to updateComponent, which writes
 * the set size and a tooltip of codes. This runs once when the controls are built and again on
 * each page change of the dialog, so the counts follow the current state of the first page.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.platform.md.util.lovimport.ImportStatistics;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ImportLOVValuePage2 extends WizardPage
{
    /**
     * Source of the importer and the merge flag; both are read anew on each refresh and never
     * changed here.
     */
    private ImportLOVValuePage1 mImportPage;

    /**
     * Result of the latest importValues call, replaced on each refresh.
     */
    private ImportStatistics mImportStatistics;
    private StatisticComponentHolder mCreatedObject;
    private StatisticComponentHolder mUpdatedObject;
    private StatisticComponentHolder mRemovedObject;
    private StatisticComponentHolder mUntouchedObject;
    private StatisticComponentHolder mIgnoredObject;

    
    /**
     * Pairs a caption label with the label showing its count; both go into the same two-column
     * grid, so each holder fills one row.
     */
    private class StatisticComponentHolder
    {
        Label mLabel;
        Label mObjectCount;
    }
    
    
    public ImportLOVValuePage2(ImportLOVValuePage1 pImportPage)
    {
        super("ImportStatistics");
        mImportPage = pImportPage;
    }

    
    
    public void createControl(Composite pParent)
    {
        setTitle(Messages.getString("ImportLOVValuePage2_Title",  RWT.getLocale()));
        setDescription(Messages.getString("ImportLOVValuePage2_Description",  RWT.getLocale()));
        
        
        // The page's content
        ////////////////////////////////////////////////////////////////////////
        Composite pageComposite = new Composite(pParent, SWT.NONE);
        pageComposite.setLayout(UIComponentLayoutFactory.createSectionLayout( 1, 0));
        
        Composite contentComposite = new Composite(pageComposite, SWT.NONE);
        contentComposite.setLayout(UIComponentLayoutFactory.createSectionLayout( 2, 5));
        contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        
        
        // Two columns so that each caption sits left of its count.
        GridLayout  layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginBottom = 5;
        layout.marginLeft = 5;
        layout.marginRight = 5;
        
        contentComposite.setLayout(layout);
        
        mCreatedObject     = createComponentHolder(Messages.getString("ImportLOVValuePage2_CreatedObjs",  RWT.getLocale()),         contentComposite);
        mUpdatedObject     = createComponentHolder(Messages.getString("ImportLOVValuePage2_UpdatedObjs",  RWT.getLocale()),         contentComposite);
        mRemovedObject     = createComponentHolder(Messages.getString("ImportLOVValuePage2_RemovedObjs",  RWT.getLocale()),         contentComposite);
        mUntouchedObject   = createComponentHolder(Messages.getString("ImportLOVValuePage2_UntouchedObjs",  RWT.getLocale()),        contentComposite);
        mIgnoredObject     = createComponentHolder(Messages.getString("ImportLOVValuePage2_IgnoredSourceObjs",  RWT.getLocale()),    contentComposite);

        // Fill the counts now and again after every page change; the listener is registered
        // through WizardDialog, so the page must be hosted in one or the cast below fails.
        updateStatistics();
        
        ((WizardDialog)getWizard().getContainer()).addPageChangedListener( new IPageChangedListener()
        {
            public void pageChanged(PageChangedEvent pEvent)
            {
                updateStatistics();
            }
        });
        
        setControl(pageComposite);
    }

    private StatisticComponentHolder createComponentHolder( 
            String pLabel, 
            Composite pContentComposite)
    {
        StatisticComponentHolder holder = new StatisticComponentHolder();
        holder.mLabel = new Label(pContentComposite, SWT.NONE);
        holder.mLabel.setText(pLabel);
        // The count shows "?" until a refresh with an importer sets a number.
        holder.mObjectCount = new Label(pContentComposite, SWT.SHADOW_IN);
        holder.mObjectCount.setText("?");
        
        return holder;
    }
    
    private void updateStatistics()
    {
        // With no importer, the counts keep their previous text, which is "?" at first.
        if (mImportPage.getImporter() != null)
        {
            // The whole import is run again on each refresh, because the result depends on the
            // first page's current merge flag.
            mImportStatistics = mImportPage.getImporter().importValues(mImportPage.isMerge(), true);
                            
            updateComponent(mCreatedObject,        mImportStatistics.getCreatedObjectCodes());
            updateComponent(mUpdatedObject,        mImportStatistics.getUpdatedObjectCodes());
            updateComponent(mRemovedObject,        mImportStatistics.getRemovedObjectCodes());
            updateComponent(mUntouchedObject,       mImportStatistics.getUntouchedObjectCodes());
            updateComponent(mIgnoredObject,        mImportStatistics.getIgnoredSourceObjectCodes());
            
            // Relayout the shared parent so the count labels resize to their new text, e.g. from
            // "?" to "125"; any holder's label has that same parent.
            mRemovedObject.mLabel.getParent().layout();
        }
    }
    
    private void updateComponent(StatisticComponentHolder pHolder, Set<String> pObjectCodes)
    {
        pHolder.mObjectCount.setText(String.valueOf(pObjectCodes.size()));
        
        // The tooltip lists at most 20 codes. With 25 codes the count shows "25" and the tooltip
        // holds the caption, 20 codes one per line in the set's iteration order, then a "..." line
        // for the 5 left out. With 3 codes it holds the caption and all three.
        int upTo = Math.min(20, pObjectCodes.size());
        int ix = 0;
        StringBuilder builder = new StringBuilder();
        builder.append( pHolder.mLabel.getText() );
        // The loop stops at upTo, so it never asks the iterator for more than the set holds.
        for(Iterator<String> iterator = pObjectCodes.iterator(); iterator.hasNext() && ix < upTo; ++ix )
        {
            String code = iterator.next();
            builder.append( "\n" ).append( code );
        }
        if (pObjectCodes.size() > upTo)
        {
            builder.append( "\n..." );
        }
        
        builder.append( "..." );
        pHolder.mObjectCount.setToolTipText( builder.toString() );
    }
}
