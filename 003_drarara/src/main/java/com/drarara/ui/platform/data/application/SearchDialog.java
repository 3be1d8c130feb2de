/*
 * List dialog over the search handler's searchable business object views, sorted by a default
 * ViewerComparator, which preselects one entry when its area is created. The first searchable view
 * is the default selection. If the active editor is a NavigationEditor showing a "GD" view of a
 * logical-model application, the matching view of that application is selected instead, provided
 * it is in the searchable list.
 */
package com.drarara.ui.platform.data.application;

import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.logicalfactory.LogicalBusinessObjectViewId;
import com.drarara.mdm.dataui.navigate.NavigationEditor;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListDialog;

class SearchDialog extends ListDialog {

    final DataWindowComposer.SearchHandler searchHandler;

    SearchDialog(DataWindowComposer.SearchHandler pSearchHandler, Shell parentWindow) {
        super(parentWindow);
        searchHandler = pSearchHandler;
    }

    @Override
    protected Control createDialogArea(Composite pContainer) {
        Control control = super.createDialogArea(pContainer);
        // The table gets its comparator and focus before the selection is set, so the preselected
        // row is shown in sorted order.
        getTableViewer().setComparator(new ViewerComparator());
        getTableViewer().getTable().setFocus();
        // get(0) requires a non-empty searchableBOViews; an empty list throws
        // IndexOutOfBoundsException here.
        IBusinessObjectView selectedBOView = searchHandler.searchableBOViews
                .get(0);
        IWorkbenchPage workbenchPage = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage();
        IEditorPart editorPart = workbenchPage.getActiveEditor();
        // Preselect the business object view of the active navigation editor
        if (editorPart instanceof NavigationEditor) {
            BusinessObjectViewId focusesBoViewId = ((NavigationEditor) editorPart)
                    .getEditorInput().getBusinessObjectViewId();
            String applicationName = LogicalBusinessObjectViewId
                    .getLogicalModelApplicationName(focusesBoViewId);
            // A null application name means the editor's view id does not belong to a
            // logical-model application, so the default selection stays.
            if (applicationName != null
                    && "GD".equals(focusesBoViewId
                            .getViewType())) {
                IApplication application = searchHandler.servicesSupport
                        .getLogicalModel().getApplication(applicationName);
                String logicalModelBoViewName = LogicalBusinessObjectViewId
                        .getLogicalModelBoViewName(focusesBoViewId);

                IBusinessObjectView boView = application
                        .getBOView(logicalModelBoViewName);
                // Keeps the selection within the displayed list; a view that is not searchable
                // leaves the first entry selected.
                if (searchHandler.searchableBOViews.contains(boView)) {
                    selectedBOView = boView;
                }
            }
        }
        getTableViewer().setSelection(new StructuredSelection(selectedBOView));
        return control;
    }
}
