package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.platform.runtime.activity.dataentry.DataProblem;
import com.drarara.platform.runtime.activity.dataentry.DataProblemLabelProvider;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;
import com.drarara.ui.commons.util.widgets.columnviewer.TableToCSVSupport;
import com.drarara.ui.commons.util.widgets.columnviewer.TableViewerSorter;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.List;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DataProblemsTable extends AbstractDataUIControlManager {

    /**
     * Held as given and set as the viewer input, so the table shows these problems in this list's
     * order until the user sorts a column.
     */
    private final List<DataProblem> dataProblems;
    /**
     * Supplies the locale-specific message and tooltip description for each problem in the message
     * column.
     */
    private final DataProblemLabelProvider dataProblemLabelProvider;

    private TableViewer viewer;
    private ToolBarManager toolBarManager;
    private MenuManager popupMenuManager;

    /**
     * Created lazily by getDownloadProblemsItem and reused afterwards.
     */
    private ContributionItem downloadProblemsItem;

    public DataProblemsTable(List<DataProblem> dataProblems,
            DataProblemLabelProvider dataProblemLabelProvider) {
        // The result of Assert.assertArgumentNotNull is what gets stored, for this argument and
        // the next.
        this.dataProblems = Assert.assertArgumentNotNull(dataProblems);
        this.dataProblemLabelProvider = Assert.assertArgumentNotNull(dataProblemLabelProvider);
    }

    @Override
    protected final Control doCreateControl(Composite parent) {
        Composite contentPane = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(contentPane);

        // Create the ToolBarManager and its control
        toolBarManager = createToolBarManager();
        // An override of createToolBarManager may return null, and then no toolbar control is
        // created and configureToolBarManager is skipped further down.
        if (toolBarManager != null) {
            GridDataFactory.fillDefaults().grab(true, false).align(SWT.BEGINNING, SWT.BEGINNING)
                    .applyTo(toolBarManager.createControl(contentPane));
        }

        // Configure the table viewer
        viewer = new TableViewer(contentPane, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        viewer.getTable().setHeaderVisible(true);
        viewer.getTable().setLinesVisible(true);

        // Columns appear in the order of these checks: severity, message, entity type, record,
        // then problem type, each present only if its show* hook returns true.
        if (showProblemSeverity()) {
            configureProblemSeverityColumn(new TableViewerColumn(viewer, SWT.NONE));
        }
        if (showProblemMessage()) {
            configureProblemMessageColumn(new TableViewerColumn(viewer, SWT.NONE));
        }
        if (showEntityType()) {
            configureEntityTypeColumn(new TableViewerColumn(viewer, SWT.NONE));
        }
        if (showEntityRecord()) {
            configureEntityRecordColumn(new TableViewerColumn(viewer, SWT.NONE));
        }
        if (showProblemType()) {
            configureProblemTypeColumn(new TableViewerColumn(viewer, SWT.NONE));
        }
        // Runs after every chosen column exists, so enabling sort for all columns and autofit both
        // apply to the final column set.
        TableViewerSorter sortManager = new TableViewerSorter(viewer);
        sortManager.enabledSortForAllColumns();
        new ColumnAutofitManager(viewer).setAutofitColumns(true);
        ColumnViewerToolTipSupport.enableFor(viewer);

        // Set the content provider and input
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setInput(dataProblems);

        // Create the PopupMenuManager
        popupMenuManager = createPopupMenuManager();
        // The default createPopupMenuManager returns null, so the table has no context menu unless
        // a subclass supplies one.
        if (popupMenuManager != null) {
            viewer.getControl().setMenu(popupMenuManager.createContextMenu(viewer.getControl()));
        }

        // Finalize control fill
        GridDataFactory.fillDefaults().grab(true, true).applyTo(viewer.getControl());

        // Configure manager contents
        if (toolBarManager != null) {
            // Filled only now because the download item reads viewer.getTable() when its control
            // is created, so the viewer and its input must already exist.
            configureToolBarManager(toolBarManager);
            // update(true) makes JFace create the contributed controls, which is when the download
            // item's createControl runs.
            toolBarManager.update(true);
        }
        if (popupMenuManager != null) {
            // The default configurePopupMenuManager adds nothing, so a subclass that returns a
            // menu from createPopupMenuManager must also override this to give it entries.
            configurePopupMenuManager(popupMenuManager);
            popupMenuManager.update(true);
        }

        return contentPane;
    }

    /**
     * Lazily creating and caching the item means every call returns the same contribution
     * instance.
     */
    protected ContributionItem getDownloadProblemsItem() {
        if (downloadProblemsItem == null) {
            this.downloadProblemsItem = new ControlContribution("DownloadReport") { //$NON-NLS-1$

                @Override
                protected Control createControl(Composite pParent) {
                    Composite composite = new Composite(pParent, SWT.NO_FOCUS);

                    GridLayoutFactory.fillDefaults().applyTo(composite);

                    Download download = DownloadWidgetFactory.createDownloadWidget(composite, true);
                    download.setText(getMessage("DataProblemsTable_DownloadProblems_Text")); //$NON-NLS-1$

                    final TableToCSVSupport.TableToCSVDownloadCallback callback = new TableToCSVSupport.TableToCSVDownloadCallback(
                            viewer.getTable(), "data-problems-report.csv"); //$NON-NLS-1$
                    // Called once here, when the toolbar control is created, after the table
                    // columns and input are set up in doCreateControl.
                    callback.updateFromTable();
                    download.setDownloadCallback(callback);

                    return composite;
                }
            };
        }

        return downloadProblemsItem;
    }

    protected void configurePopupMenuManager(MenuManager popupMenuManager) {

    }

    protected void configureToolBarManager(ToolBarManager toolBarManager) {
        // The download item is the only entry the default toolbar receives.
        toolBarManager.add(getDownloadProblemsItem());
    }

    protected ToolBarManager createToolBarManager() {
        return new ToolBarManager(SWT.HORIZONTAL);
    }

    protected MenuManager createPopupMenuManager() {
        return null;
    }

    protected TableViewer getTableViewer() {
        return viewer;
    }

    protected ToolBarManager getToolBarManager() {
        return toolBarManager;
    }

    protected MenuManager getPopupMenuManager() {
        return popupMenuManager;
    }

    /**
     * Every row gets an empty text and the common error icon, whatever the problem is.
     */
    protected void configureProblemSeverityColumn(TableViewerColumn column) {
        column.getColumn().setText(getMessage("DataProblemsTable_SeverityColumnHeader")); //$NON-NLS-1$
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object pElement) {
                return ""; //$NON-NLS-1$
            }

            @Override
            public Image getImage(Object pElement) {
                return CommonIcons.ERROR.getImage();
            }
        });
    }

    protected void configureEntityTypeColumn(TableViewerColumn column) {
        column.getColumn().setText(getMessage("DataProblemsTable_EntityColumnHeader")); //$NON-NLS-1$
        column.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                // Rows that are not DataProblem fall back to the default label provider text; the
                // same pattern is used in the other columns.
                if (element instanceof DataProblem) {
                    DataProblem message = (DataProblem) element;
                    // The entity name is taken from the logical model's label provider in the
                    // current locale.
                    return getLogicalModel().getLabelProvider()
                            .getLabel(message.getEntity(), getLocaleContext().getLocale());
                }
                return super.getText(element);
            }
        });
    }

    protected void configureProblemTypeColumn(TableViewerColumn column) {
        column.getColumn().setText(getMessage("DataProblemsTable_ProblemTypeColumnHeader")); //$NON-NLS-1$
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof DataProblem) {
                    return getProblemTypeLocalizedLabel((DataProblem) element);
                }
                return super.getText(element);
            }

        });
    }

    protected void configureProblemMessageColumn(TableViewerColumn column) {
        column.getColumn().setText(getMessage("DataProblemsTable_MessageColumnHeader")); //$NON-NLS-1$
        column.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof DataProblem) {
                    DataProblem problem = (DataProblem) element;
                    // The cell shows the short message, and the tooltip below shows the longer
                    // description, both from dataProblemLabelProvider in the current locale.
                    return dataProblemLabelProvider.getMessage(problem,
                            getLocaleContext().getLocale());
                }
                return super.getText(element);
            }

            @Override
            public String getToolTipText(Object element) {
                if (element instanceof DataProblem) {
                    DataProblem problem = (DataProblem) element;
                    return dataProblemLabelProvider.getDescription(problem,
                            getLocaleContext().getLocale());
                }
                return super.getToolTipText(element);
            }
        });
    }

    protected void configureEntityRecordColumn(TableViewerColumn column) {

        column.getColumn().setText(getMessage("DataProblemsTable_RecordColumnHeader")); //$NON-NLS-1$

        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof DataProblem) {
                    DataProblem message = (DataProblem) element;
                    // The record column shows the display name of the validated row as the problem
                    // reports it, with no localization step here.
                    return message.getValidatedRowDisplayName();
                }
                return super.getText(element);
            }
        });

    }

    /**
     * Each show* hook returns true by default, so all five columns appear unless a subclass
     * overrides them.
     */
    protected boolean showProblemSeverity() {
        return true;
    }

    protected boolean showEntityType() {
        return true;
    }

    protected boolean showProblemType() {
        return true;
    }

    protected boolean showProblemMessage() {
        return true;
    }

    protected boolean showEntityRecord() {
        return true;
    }

    /**
     * Final, so the message key format stays fixed; for example, a constraint type of Unique looks
     * up the key DataValidation_Unique_ConstraintType in the current locale.
     */
    protected final String getProblemTypeLocalizedLabel(DataProblem problem) {
        return Messages.getString(
                "DataValidation_" + problem.getDataValidation().getConstraintType() + "_ConstraintType", //$NON-NLS-1$ //$NON-NLS-2$
                getLocaleContext().getLocale());
    }

}
