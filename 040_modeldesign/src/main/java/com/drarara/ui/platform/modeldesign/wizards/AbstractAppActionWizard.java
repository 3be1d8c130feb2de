/*
 * Wizard that creates a new application action inside a folder: init attaches a default
 * BrowseBusinessViewAction to the owner folder, or to the folder of the owner action, at the next
 * free position. The first page picks a type, and getNextPage sends the wizard either to that
 * type's own page or straight to the last page. A page-changing listener then swaps the held
 * action for a new instance of the chosen type, copies its properties across and removes the old
 * one from the application. The action field and targetActionClass are the state that init,
 * getNextPage, the listener and getObject share, and Finish is only possible on the last page.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.domain.model.BrowseEntitiesFolderAction;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.FolderAction;
import com.drarara.platform.md.domain.model.GlobalSearchAction;
import com.drarara.platform.md.domain.model.ImportDataAppAction;
import com.drarara.platform.md.domain.model.MyTasksAction;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.domain.model.OpenDocumentationAction;
import com.drarara.platform.md.domain.model.StartWorkflowAction;
import com.drarara.platform.md.domain.model.UrlAction;
import com.drarara.platform.md.domain.model.ViewProfileAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.io.Serializable;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;

public class AbstractAppActionWizard extends
        AbstractDomainWizard<AbstractAppAction>
{
    /**
     * Action currently being built. The page-changing listener replaces this reference whenever
     * the type changes, so it does not hold the same object for the whole wizard run.
     */
    private AbstractAppAction action;
    private AppActionFirstPage firstPage;
    private BrowseBusinessViewActionPage browseActionPage;
    private UrlActionPage urlActionPage;
    private ImportDataAppActionPage importActionPage;
    private CreateDataAppActionPage createActionPage;
    private AppActionLastPage lastPage;
    private OpenDashboardActionPage openDashboardActionPage;
    private StartWorkflowActionPage startWorkflowActionPage;
    /**
     * Loaded in init from the work unit and null before init runs.
     */
    private MetaModel metaModel;
    /**
     * Type chosen on the first page. It is set only in
     * getNextPage and is read by the listener when moving to the last page.
     */
    private Class<?> targetActionClass;

    @Override
    public void init( IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject )
    {
        super.init( pWorkUnit, pOwnerSubject );

        // Kept for the window title below and for pages that call getMetaModel.
        metaModel = pWorkUnit.getMetadataProvider().getMetaModel();

        setWindowTitle( Messages.getString( "Wizards_CreateNewTitle",
                RWT.getLocale(),
                metaModel.getClassLabel( AbstractAppAction.class,
                        RWT.getLocale() ) ) );

        IDomainSubject workunitOwnerSubject = getOwnerSubject();
        FolderAction parentFolder;

        // The owner is either a folder, which receives the action directly, or an existing action,
        // whose parent folder receives the new action as a sibling.
        if( workunitOwnerSubject instanceof FolderAction )
            parentFolder = ( FolderAction ) workunitOwnerSubject;
        else
            parentFolder = ( ( AbstractAppAction ) workunitOwnerSubject )
                    .getParentFolder();

        // Computed before the new action is even created, so the new action cannot be counted in
        // this position.
        Integer nextPositionInThisFolder = parentFolder
                .computeNextPositionInThisFolder();

        // on cree l'action par defaut
        action = parentFolder.getApplication().addBrowseBusinessViewAction();
        // The default action exists as soon as init has run, so getObject returns a non-null
        // action before the user has picked any type.
        action.setParentFolder( parentFolder );
        action.setPosInFolder( nextPositionInThisFolder );

        // Matches the default action just created, so the listener's type checks start from a
        // consistent pair before the first page reports a choice.
        targetActionClass = BrowseBusinessViewAction.class;
    }

    @Override
    public AbstractAppAction getObject()
    {
        // Returns whichever instance the listener installed last, so read it after the final page
        // switch to get an action of the chosen type.
        return action;
    }

    @Override
    public void addPages()
    {
        super.addPages();

        firstPage = new AppActionFirstPage();
        firstPage.setValidateOnlyDisplayed( true );
        addPage( firstPage );

        // Pages are added in this order but visited in the order getNextPage decides, so a single
        // forward pass shows only one of the type-specific pages.
        browseActionPage = new BrowseBusinessViewActionPage();
        addPage( browseActionPage );

        urlActionPage = new UrlActionPage();
        addPage( urlActionPage );

        importActionPage = new ImportDataAppActionPage();
        addPage( importActionPage );

        createActionPage = new CreateDataAppActionPage();
        addPage( createActionPage );

        openDashboardActionPage = new OpenDashboardActionPage();
        addPage( openDashboardActionPage );

        startWorkflowActionPage = new StartWorkflowActionPage();
        addPage( startWorkflowActionPage );

        lastPage = new AppActionLastPage();
        // The listener is registered on the container, which is cast to WizardDialog, so the
        // container must be set and be a WizardDialog by the time addPages runs.
        addPage( lastPage );

        ( ( WizardDialog ) getContainer() )
                .addPageChangingListener( ( IPageChangingListener & Serializable ) ( pEvent ) -> {
                    // Runs before every page switch, in either direction, and the intersection
                    // cast makes the lambda serializable. It converts the held action to the type
                    // of the target page or, when that page is not a type page, to
                    // targetActionClass. It then calls updateInput on the target page so the page
                    // shows the current instance.
                    Object targetPage = pEvent.getTargetPage();
                    if( targetPage == browseActionPage )
                    {
                        // Only this branch checks the current type: init already created a
                        // BrowseBusinessViewAction, so moving straight to this page keeps that
                        // instance. The other type pages always build a fresh instance, even when
                        // the held action already has their type.
                        if( ! ( action instanceof BrowseBusinessViewAction ) )
                        {
                            // on instancie le bon type d'action
                            BrowseBusinessViewAction tempBrowseAction = action
                                    .getApplication()
                                    .addBrowseBusinessViewAction();
                            // Each swap runs in the same order. It adds a new action of the target
                            // type to the application, copies the shared properties from the old
                            // action while that action still exists, removes the old action, and
                            // then repoints the field so that getObject and the pages see the new
                            // instance.
                            tempBrowseAction
                                    .copyPropertiesFromAnotherAppAction(
                                            action );
                            tempBrowseAction.getApplication()
                                    .removeAbstractAppAction( action );
                            action = tempBrowseAction;
                        }
                    }
                    else if( targetPage == urlActionPage )
                    {
                        UrlAction tempUrlAction = action.getApplication()
                                .addUrlAction();
                        tempUrlAction.copyPropertiesFromAnotherAppAction(
                                action );
                        tempUrlAction.getApplication()
                                .removeAbstractAppAction( action );
                        action = tempUrlAction;
                    }
                    else if( targetPage == importActionPage )
                    {
                        ImportDataAppAction tempImportDataAppAction = action
                                .getApplication().addImportDataAppAction();
                        tempImportDataAppAction
                                .copyPropertiesFromAnotherAppAction( action );
                        tempImportDataAppAction.getApplication()
                                .removeAbstractAppAction( action );
                        action = tempImportDataAppAction;
                    }
                    else if( targetPage == createActionPage )
                    {
                        CreateDataAppAction tempCreateDataAppAction = action
                                .getApplication().addCreateDataAppAction();
                        tempCreateDataAppAction
                                .copyPropertiesFromAnotherAppAction( action );
                        tempCreateDataAppAction.getApplication()
                                .removeAbstractAppAction( action );
                        action = tempCreateDataAppAction;
                    }
                    else if( targetPage == openDashboardActionPage )
                    {
                        OpenDashboardAction tempCreateDataAppAction = action
                                .getApplication().addOpenDashboardAction();
                        tempCreateDataAppAction
                                .copyPropertiesFromAnotherAppAction( action );
                        tempCreateDataAppAction.getApplication()
                                .removeAbstractAppAction( action );
                        action = tempCreateDataAppAction;
                    }
                    else if( targetPage == startWorkflowActionPage )
                    {
                        StartWorkflowAction tempStartWorkflowAction = action
                                .getApplication().addStartWorkflowAction();
                        tempStartWorkflowAction
                                .copyPropertiesFromAnotherAppAction( action );
                        tempStartWorkflowAction.getApplication()
                                .removeAbstractAppAction( action );
                        action = tempStartWorkflowAction;
                    }
                    else if( targetActionClass
                            .equals( GlobalSearchAction.class ) )
                    {
                        GlobalSearchAction tempGSearchAction = action
                                .getApplication().addGlobalSearchAction();
                        tempGSearchAction.copyPropertiesFromAnotherAppAction(
                                action );
                        tempGSearchAction.getApplication()
                                .removeAbstractAppAction( action );
                        action = tempGSearchAction;
                    }
                    else if( targetActionClass.equals( MyTasksAction.class ) )
                    {
                        MyTasksAction tempAction = action.getApplication()
                                .addMyTasksAction();
                        tempAction.copyPropertiesFromAnotherAppAction(
                                action );
                        tempAction.getApplication()
                                .removeAbstractAppAction( action );
                        action = tempAction;

                    }
                    else if( targetActionClass
                            .equals( ViewProfileAction.class ) )
                    {
                        ViewProfileAction tempViewProfileAction = action
                                .getApplication().addViewProfileAction();
                        tempViewProfileAction
                                .copyPropertiesFromAnotherAppAction( action );
                        tempViewProfileAction.getApplication()
                                .removeAbstractAppAction( action );
                        action = tempViewProfileAction;
                    }
                    else if( targetActionClass
                            .equals( BrowseEntitiesFolderAction.class ) )
                    {
                        BrowseEntitiesFolderAction tempBrowseEntitiesAction = action
                                .getApplication()
                                .addBrowseEntitiesFolderAction();
                        tempBrowseEntitiesAction
                                .copyPropertiesFromAnotherAppAction( action );
                        tempBrowseEntitiesAction.getApplication()
                                .removeAbstractAppAction( action );
                        action = tempBrowseEntitiesAction;
                    }
                    else if( targetActionClass
                            .equals( OpenDocumentationAction.class ) )
                    {
                        OpenDocumentationAction tempOpenDocumentationAction = action
                                .getApplication()
                                .addOpenDocumentationAction();
                        tempOpenDocumentationAction
                                .copyPropertiesFromAnotherAppAction( action );
                        tempOpenDocumentationAction.getApplication()
                                .removeAbstractAppAction( action );
                        action = tempOpenDocumentationAction;
                    }
                    ( ( AbstractDomainWizardPage ) targetPage )
                            .updateInput();

                } );

    }

    /**
     * From the first page, routing uses the type that page reports: six types have a dedicated
     * page and go there, and every other type goes straight to the last page. The last page has no
     * successor, and every other page leads to the last page. Example: UrlAction gives the first
     * page, then the URL page, then the last page, then null, so Next is disabled on the last
     * page.
     */
    @Override
    public IWizardPage getNextPage( IWizardPage page )
    {
        if( page == firstPage )
        {
            // Record the chosen type first, so a type with a dedicated page clears an earlier one.
            targetActionClass = firstPage.getActionType();
            // Class.equals is an exact match, so a subclass of one of these types falls through to
            // the last page.
            if( firstPage.getActionType()
                    .equals( BrowseBusinessViewAction.class ) )
                return browseActionPage;

            if( firstPage.getActionType().equals( UrlAction.class ) )
                return urlActionPage;

            if( firstPage.getActionType()
                    .equals( ImportDataAppAction.class ) )
                return importActionPage;

            if( firstPage.getActionType()
                    .equals( CreateDataAppAction.class ) )
                return createActionPage;

            if( firstPage.getActionType()
                    .equals( OpenDashboardAction.class ) )
                return openDashboardActionPage;

            if( firstPage.getActionType()
                    .equals( StartWorkflowAction.class ) )
                return startWorkflowActionPage;

            return lastPage;
        }

        else if( page == lastPage )
            return null;

        // par defaut

        return lastPage;
    }

    /**
     * Completing the earlier pages does not enable Finish; it stays off until the last page is the
     * current page and is complete itself.
     */
    @Override
    public boolean canFinish()
    {
        // on dois arriver sur la derniere page pour terminer
        if( getContainer().getCurrentPage() == lastPage )
        {
            return lastPage.isPageComplete();
        }

        return false;
    }

    /**
     * Exposes the metamodel loaded in init; it is null before init runs.
     */
    public MetaModel getMetaModel()
    {
        return metaModel;
    }
}
