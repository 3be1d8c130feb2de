/*
 * Opens, finds or reuses editors and views in the active workbench page of the data UI. Each
 * opener builds an editor input from its arguments and asks the page to open a fixed editor id.
 * When the page already has an editor open on an equal input, it activates that editor instead, so
 * the inputs' equality decides whether a call focuses an existing editor or creates one. Openers
 * that return a typed editor pass the page's result through castEditorWithExceptionHandling. That
 * method turns a workbench error part into ErrorOnOpeningEditorException. The data-entry and
 * duplicates-management openers first check that the activity's workflow and current task resolve,
 * warning the user and returning null when they don't.
 */
package com.drarara.ui.platform.data;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.activity.Category;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.logicalfactory.LogicalBusinessObjectViewId;
import com.drarara.mdm.dataui.dataentry.DataEntryEditor;
import com.drarara.mdm.dataui.dataentry.DataEntryEditorInput;
import com.drarara.mdm.dataui.dataentry.DefaultDataEntryBrowserModel;
import com.drarara.mdm.dataui.filtering.FilterDefinition;
import com.drarara.mdm.dataui.filtering.FilterDefinitionId;
import com.drarara.mdm.dataui.navigate.NavigationEditor;
import com.drarara.mdm.dataui.navigate.NavigationEditorInput;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.model.dataaccess.ViewTypes;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.pulse.metrics.ui.application.DashboardType;
import com.drarara.pulse.metrics.ui.application.GenericDashboardEditor;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.platform.data.activity.ActivityTaskEditor;
import com.drarara.ui.platform.data.activity.ActivityTaskEditorInput;
import com.drarara.ui.platform.data.application.DataWorkbenchApplication;
import com.drarara.ui.platform.data.bonavigation.BONavigationEditor;
import com.drarara.ui.platform.data.bonavigation.BOViewEditorInput;
import com.drarara.ui.platform.data.editors.AbstractNavigationEditor;
import com.drarara.ui.platform.data.editors.ActivityListEditor;
import com.drarara.ui.platform.data.editors.ActivityListEditorInput;
import com.drarara.ui.platform.data.editors.CertificationQueueEditor;
import com.drarara.ui.platform.data.home.HomeEditor;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.jfaceproviders.HierarchyEditorInput;
import com.drarara.ui.platform.data.jfaceproviders.ViewEditorInput;
import com.drarara.ui.platform.data.jfaceproviders.item.UIDataRowItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIViewItem;
import com.drarara.ui.platform.data.views.activity.ActivityList;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ErrorEditorPart;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state: every member is static and reaches the workbench through PlatformUI on
 * each call, so each result depends on the window that is active at call time, which must exist.
 */
public class DatabenchUtil {

    private static final Logger sLogger = LoggerFactory.getLogger(DatabenchUtil.class);

    /**
     * Open a singleton editor with the current {@link DataUIContext}, only one
     * editor with editorID is open per {@link DataUIContext}.
     */
    public static IEditorPart openSingletonEditor(DataUIContext pDatAUIContext, String pEditorID) {
        IEditorPart editor = null;
        try {
            // The singleton input's equality combines the editor id with the data access context
            // taken from pDatAUIContext. If an editor with an equal input is already open, the
            // page activates it instead of opening a second one. Two contexts sharing an equal
            // data access context therefore share one editor.
            editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(new SingletonDataIdEditorInput(pDatAUIContext, pEditorID), pEditorID);
        } catch (PartInitException e) {
            // A PartInitException is passed to EditorUtility with an empty message and the method
            // returns null, so callers must check the result.
            EditorUtility.handleException(getShell(), "", e); //$NON-NLS-1$
        }
        return editor;
    }

    public static HomeEditor getHomeEditor(DataUIContext pDatAUIContext) {

        // Looks the editor up by an equal SingletonDataIdEditorInput without opening anything;
        // returns null when no matching editor is open.
        return (HomeEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findEditor(new SingletonDataIdEditorInput(pDatAUIContext, "com.drarara.ui.platform.data.databenchPerspective"));
    }

    public static ContentOutline initOutlineView() {
        IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        // Reuses the outline view if the page already shows it and otherwise opens it. If showView
        // throws, the exception is swallowed and the method returns null.
        IViewPart outlineView = activePage.findView("org.eclipse.ui.views.ContentOutline");
        if (outlineView == null) {
            try {
                outlineView = activePage.showView("org.eclipse.ui.views.ContentOutline");
            } catch (PartInitException e) {
                // Ignore
            }
        }
        return (ContentOutline) outlineView;
    }

    /**
     * Convenience overload with no root quick filter (null) and no enabled root filters (an empty,
     * immutable set).
     */
    public static IEditorPart openBONavigationEditor(final IBusinessObjectView boView, final String viewType) {
        return openBONavigationEditor(boView, viewType, null, Collections.<FilterDefinitionId> emptySet());
    }

    /**
     * Same defaults as the view overload above, for an entity instead of a business object view.
     */
    public static IEditorPart openBONavigationEditor(final IEntity entity, final String viewType) {
        return openBONavigationEditor(entity, viewType, null, Collections.<FilterDefinitionId> emptySet());
    }

    public static IEditorPart openBONavigationEditor(final IBusinessObjectView boView, final String viewType,
            final FilterDefinition rootLevelQuickFilter, final Set<FilterDefinitionId> rootLevelEnabledFilters) {
        Assert.assertArgumentNotNull(boView, "boView");
        // viewType must be one of ViewTypes.values(); any other string fails here, before an id is
        // built or an editor opened.
        Assert.assertArgumentCondition(ViewTypes.values().contains(viewType), "invalid viewType");

        final BusinessObjectViewId boViewId = LogicalBusinessObjectViewId.createBusinessObjectViewId(boView, viewType);

        return doOpenBONavigationEditor(boViewId, rootLevelQuickFilter, rootLevelEnabledFilters);
    }

    public static IEditorPart openBONavigationEditor(final IEntity entity, final String viewType,
            final FilterDefinition rootLevelQuickFilter, final Set<FilterDefinitionId> rootLevelEnabledFilters) {
        Assert.assertArgumentNotNull(entity, "entity");
        Assert.assertArgumentCondition(ViewTypes.values().contains(viewType), "invalid viewType");

        // Unlike the view overload, the id is derived from the entity itself through
        // createNativeBusinessObjectViewId, with the same viewType rule.
        final BusinessObjectViewId boViewId = LogicalBusinessObjectViewId.createNativeBusinessObjectViewId(entity,
                viewType);

        return doOpenBONavigationEditor(boViewId, rootLevelQuickFilter, rootLevelEnabledFilters);
    }

    public static IEditorPart openBONavigationEditor(final BusinessObjectViewId boViewId,
            final FilterDefinition rootLevelQuickFilter, final Set<FilterDefinitionId> rootLevelEnabledFilters) {

        // This overload asserts the id and the filter set are non-null; the quick filter may still
        // be null.
        Assert.assertArgumentNotNull(boViewId);
        Assert.assertArgumentNotNull(rootLevelEnabledFilters);

        return doOpenBONavigationEditor(boViewId, rootLevelQuickFilter, rootLevelEnabledFilters);
    }

    private static IEditorPart doOpenBONavigationEditor(final BusinessObjectViewId boViewId,
            final FilterDefinition rootLevelQuickFilter, final Set<FilterDefinitionId> rootLevelEnabledFilters) {
        try {
            NavigationEditor editorPart = null;
            // Opens and activates the navigation editor; if the page finds one already open on an
            // equal input, that editor is returned instead of a new one.
            final IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                    .openEditor(new NavigationEditorInput(boViewId), "com.drarara.editors.navigationEditor", true);

            // Throws ErrorOnOpeningEditorException if the page returned an error part, so
            // doNavigate below runs only on a real NavigationEditor.
            editorPart = castEditorWithExceptionHandling(NavigationEditor.class, editor);
            // Navigation runs on every call, so the given root quick filter and enabled filters
            // are applied to a reused editor as well as to a fresh one.
            editorPart.doNavigate(rootLevelQuickFilter, rootLevelEnabledFilters);

            return editorPart;
        } catch (final PartInitException e) {
            // Callers receive the PartInitException wrapped in an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Central check for the typed openers. When the workbench hands back an ErrorEditorPart
     * instead of the requested editor, it throws ErrorOnOpeningEditorException with a localized
     * message in the RAP session locale and no cause. Otherwise Class.cast returns the editor
     * typed as T, passes null through as null, and throws ClassCastException for any other editor
     * type.
     */
    private static <T> T castEditorWithExceptionHandling(Class<T> editorClass, IEditorPart editor) {
        if (ErrorEditorPart.class.isInstance(editor)) {
            throw new ErrorOnOpeningEditorException(
                    Messages.getString("DatabenchUtil_EditorErrorMessage", RWT.getLocale()), null);
        }
        return editorClass.cast(editor);
    }

    /**
     * Opens the business object navigation editor on the view, or brings back the one already open
     * on it.
     */
    public static IEditorPart openBOView(DataUIContext pDataUIContext, IBusinessObjectView pBOView, IWorkbenchPage pPage) {
        try {
            // Activates the editor and reuses one already open on an equal BOViewEditorInput; a
            // PartInitException becomes an unchecked IllegalStateException.
            return pPage.openEditor(new BOViewEditorInput(pDataUIContext, pBOView), BONavigationEditor.ID, true);
        } catch (PartInitException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the navigation editor of pEditorInput and shows pObject in it; with pInNewEditor a new
     * editor is opened even when one is already open on an equal input.
     */
    public static IEditorPart open(IDataAccessContext pDataAccessContext, IEditorInput pEditorInput, Object pObject,
            IWorkbenchPage pPage, boolean pInNewEditor) {
        try {
            // MATCH_NONE always opens a fresh editor; MATCH_INPUT lets the page return an editor
            // already open on an equal input. In both cases showObjectPage then moves the editor
            // to pObject.
            final IEditorPart editor = pPage.openEditor(pEditorInput, BONavigationEditor.ID, true,
                    pInNewEditor ? IWorkbenchPage.MATCH_NONE : IWorkbenchPage.MATCH_INPUT);
            // The error-part check applies to the page's result before showObjectPage is called;
            // the method returns the editor untyped.
            castEditorWithExceptionHandling(AbstractNavigationEditor.class, editor).showObjectPage(pObject);
            return editor;
        } catch (PartInitException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Uses the site's page and passes false for pInNewEditor, so an editor already open on an
     * equal input is reused.
     */
    public static IEditorPart openEditorPage(Object pObject, IWorkbenchPartSite pSite) {
        return openEditorPage(pObject, false, pSite.getPage());
    }

    /**
     * Same reuse behaviour as the site variant, for callers that already hold the page.
     */
    public static IEditorPart openEditorPage(Object pObject, IWorkbenchPage pPage) {
        return openEditorPage(pObject, false, pPage);
    }

    /**
     * Opens the data navigation editor on a data row (its hierarchy) or on a view (its rows); with
     * pInNewEditor a new editor is opened even when one is already open on an equal input.
     */
    public static IEditorPart openEditorPage(Object pObject, boolean pInNewEditor, IWorkbenchPage pPage) {
        final IEditorInput input;
        // A data row opens as a hierarchy and a view as a list of its rows; the row check comes
        // first.
        if (pObject instanceof UIDataRowItem) {
            input = new HierarchyEditorInput((UIDataRowItem) pObject);
        } else if (pObject instanceof UIViewItem) {
            input = new ViewEditorInput((UIViewItem) pObject);
        } else {
            // Any other object type, including null, is rejected before the workbench is touched.
            throw new IllegalArgumentException("No editor opens " + pObject); //$NON-NLS-1$
        }
        try {
            // This NavigationEditor is the one in this package's editors subpackage, not the
            // imported dataui NavigationEditor used by doOpenBONavigationEditor.
            return pPage.openEditor(input, com.drarara.ui.platform.data.editors.NavigationEditor.ID, true,
                    pInNewEditor ? IWorkbenchPage.MATCH_NONE : IWorkbenchPage.MATCH_INPUT);
        } catch (PartInitException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ActivityListEditor openActivityListEditor(ActivityList activityList) {

        // The DataUIContext is taken from the application's services at call time rather than
        // passed in.
        ActivityListEditorInput input = new ActivityListEditorInput(activityList,
                DataWorkbenchApplication.services().getService(DataUIContext.class));

        try {
            IEditorPart editor = getWorkbenchActivePage().openEditor(input, "com.drarara.editors.activityListEditor", true);
            // Fails with ErrorOnOpeningEditorException when the page returned an error part
            // instead of the list editor.
            return castEditorWithExceptionHandling(ActivityListEditor.class, editor);
        } catch (PartInitException e) {
            throw new IllegalStateException(e);
        }

    }

    /**
     * Opens the dataui activity list editor for a category; the two-argument openEditor activates
     * it and reuses an editor already open on an equal input.
     */
    public static com.drarara.mdm.dataui.activity.ActivityListEditor openActivityListEditor2(Category category) {
        try {
            IEditorPart editor = getWorkbenchActivePage().openEditor(
                    new com.drarara.mdm.dataui.activity.ActivityListEditorInput(category),
                    "com.drarara.editors.activityListEditor2");

            return castEditorWithExceptionHandling(com.drarara.mdm.dataui.activity.ActivityListEditor.class, editor);
        } catch (PartInitException e) {
            throw new IllegalStateException(e);
        }
    }

    public static DataEntryEditor openDataEntryEditor(UUID dataEntryActivityId) {
        // Returns null early when the workflow or current task cannot be resolved; the user has
        // already seen a warning in that case.
        if (handleMissingDesignTimeObjects(dataEntryActivityId)) {
            DataUiApplicationServicesSupport appServices = new DataUiApplicationServicesSupport(
                    ApplicationServicesLocator.services());
            // Looks the activity up by application name, data edition id and activity id, the same
            // lookup handleMissingDesignTimeObjects makes.
            IActivity activity = appServices.getActivityExplorer().getActivity(
                    appServices.getApplication().getApplicationName(), appServices.getApplication().getDataEditionID(),
                    dataEntryActivityId);
            // Counts the business object views of this activity that pass the current user's data
            // access security provider; only the size is used, as a gate.
            int displayableBoViewIdsSize = DefaultDataEntryBrowserModel.computeDisplayableBoViewIds(
                    activity.getActivityUUID(), appServices.getActivityService(),
                    appServices.getBusinessObjectViewMetadataFactory(),
                    appServices.getDataSecurityContextProvider().getSecurityContext().getDataAccessSecurityProvider())
                    .size();
            // Zero displayable views means nothing can be shown to this user, so a not-authorized
            // warning naming the workflow is shown and null is returned without opening an editor.
            if (displayableBoViewIdsSize == 0) {
                MessageDialog.openWarning(getShell(),
                        appServices.getMessage("DatabenchUtil_WorkflowNotAuthorized_Title"),
                        appServices.getMessage("DatabenchUtil_WorkflowNotAuthorized_Message", activity.getWorkflowName()));
                return null;
            }
            final DataEntryEditorInput input = new DataEntryEditorInput(dataEntryActivityId);
            try {
                IEditorPart editor = getWorkbenchActivePage().openEditor(input, "com.drarara.editors.dataEntryEditor", true);
                // A non-null result is always a real DataEntryEditor; an error part throws
                // ErrorOnOpeningEditorException instead.
                return castEditorWithExceptionHandling(DataEntryEditor.class, editor);
            } catch (PartInitException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    /**
     * Returns true only when the activity's human workflow resolves and, if the activity has a
     * current task, that task's human task resolves too. Each failure shows a warning dialog
     * naming the missing workflow or task and returns false. Other exceptions propagate to the
     * caller, including the NullPointerException raised if the lookup returns null.
     */
    private static boolean handleMissingDesignTimeObjects(UUID dataEntryActivityId) {
        DataUiApplicationServicesSupport appServices = new DataUiApplicationServicesSupport(
                ApplicationServicesLocator.services());
        IActivity activity = appServices.getActivityExplorer().getActivity(
                appServices.getApplication().getApplicationName(), appServices.getApplication().getDataEditionID(),
                dataEntryActivityId);
        try {
            // Called only for its exception; the returned workflow is discarded.
            activity.getHumanWorkflow();
        } catch (NoSuchWorkflowException e) {
            MessageDialog.openWarning(getShell(),
                    appServices.getMessage("DatabenchUtil_NoSuchWorkflowWarning_Title"),
                    appServices.getMessage("DatabenchUtil_NoSuchWorkflowWarning_Message", activity.getWorkflowName()));
            return false;
        }
        try {
            // An activity with no current task skips the task check and passes.
            if (activity.getCurrentTask() != null) {
                activity.getCurrentTask().getHumanTask();
            }
        } catch (NoSuchTaskException e) {
            MessageDialog.openWarning(getShell(),
                    appServices.getMessage("DatabenchUtil_NoSuchTaskWarning_Title"),
                    appServices.getMessage("DatabenchUtil_NoSuchTaskWarning_Message", activity.getCurrentTask().getTaskName()));
            return false;
        }
        return true;
    }

    private static Shell getShell() {
        // Parent shell for the warning dialogs and error reporting above; it is taken from the
        // active workbench window.
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }

    /**
     * Open the Certification Queue specific editor
     */
    public static IEditorPart openCertifQueueEditor() {
        // The certification queue input is built from the DataUIContext service, so its equality
        // decides whether an open queue editor is reused.
        final IEditorInput input = new CertificationQueueEditor.CertifQueueEditorInput(DataWorkbenchApplication.services().getService(DataUIContext.class));
        try {
            return getWorkbenchActivePage().openEditor(input, "com.drarara.editors.certifQueueEditor", true);
        } catch (PartInitException e) {
            throw new IllegalStateException(e);
        }
    }


    private static IWorkbenchPage getWorkbenchActivePage() {
        // Shared by the later openers; they fail with a NullPointerException if there is no active
        // window or page.
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    public static IEditorPart openDashboardEditor(DashboardType element) {
        // Each dashboard type gets its own input; the page reuses an editor already open on an
        // equal input.
        GenericDashboardEditor.GenericDashboardEditorInput input = new GenericDashboardEditor.GenericDashboardEditorInput(element);
        try {
            return getWorkbenchActivePage().openEditor(input, "com.drarara.editors.genericDashboard", true);
        } catch (PartInitException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the activity task editor of the activity on the given business object view.
     */
    public static ActivityTaskEditor openActivityEditor(UUID activityUUID, IBusinessObjectView boView) {
        // Both contexts come from the application services at call time; boView is the view the
        // activity task editor works on.
        ActivityTaskEditorInput input = new ActivityTaskEditorInput(DataWorkbenchApplication.services()
                .getService(IDataAccessContext.class), activityUUID, DataWorkbenchApplication.services()
                        .getService(DataUIContext.class), boView);
        try {
            IEditorPart editor = getWorkbenchActivePage().openEditor(input, "com.drarara.editors.activityTaskEditor", true);
            return castEditorWithExceptionHandling(ActivityTaskEditor.class, editor);
        } catch (PartInitException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ActivityTaskEditor openDupsManagementEditor(UUID activityUUID) {
        // Unlike openActivityEditor, this runs the workflow and task checks first and returns null
        // when they fail. It then opens the same activity task editor with no business object
        // view.
        if (handleMissingDesignTimeObjects(activityUUID)) {
            ActivityTaskEditorInput input = new ActivityTaskEditorInput(DataWorkbenchApplication.services()
                    .getService(IDataAccessContext.class), activityUUID, DataWorkbenchApplication.services()
                            .getService(DataUIContext.class), null);
            try {
                IEditorPart editor = getWorkbenchActivePage().openEditor(input, "com.drarara.editors.activityTaskEditor", true);
                return castEditorWithExceptionHandling(ActivityTaskEditor.class, editor);
            } catch (PartInitException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

}
