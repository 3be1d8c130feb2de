/*
 * Shows a validation report in a view as a three-column tree whose top rows group the messages by
 * severity, object type or object, with toolbar and context-menu actions to open a message's
 * object, show its details and export the report as text. setValidationReport stores the report,
 * updateHierarchy regroups its messages into mMessagesByObject, and fireReportChanged updates the
 * summary and sets the report as viewer input. Setting the input makes the content provider read
 * the map's keys as root rows and its lists as child rows, and the label provider reads the same
 * map to print group counts. The map must be rebuilt before the input is set, and
 * createPartControl must have run before a report is set, since both the tree and the summary
 * label are created there.
 */
package com.drarara.ui.commons.mda.views;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationLink;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.UrlLauncher;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidationLogView extends ViewPart {
	public static final String ID = "com.drarara.views.validationLogView"; //$NON-NLS-1$
	/**
	 * Name, field separator and line end of the comma-separated text that the download callback
	 * builds on export.
	 */
	private static String VALIDATION_REPORT_EXPORT_FILENAME = "ValidationReport.txt"; //$NON-NLS-1$
	private static String VALIDATION_REPORT_EXPORT_SEPARATOR = ", "; //$NON-NLS-1$
	private static String VALIDATION_REPORT_EXPORT_EOL = "\n"; //$NON-NLS-1$

	private Label summaryLabel;
	private TreeViewer treeViewer;
	/**
	 * Stays null until setValidationReport receives a report; the grouping actions, the details
	 * action and the export callback all read it.
	 */
	private ValidationReport report;
	/**
	 * Last selection reported by the viewer listener; the go-to and details actions read it and
	 * are enabled only after the listener has stored a selection of exactly one message.
	 */
	private IStructuredSelection selection;

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Current grouping, starting at SEVERITY; it decides which keys updateHierarchy puts in the
	 * map and how getSortedKeyset orders them.
	 */
	private TreeGroupBy groupBy = TreeGroupBy.SEVERITY;

	/**
	 * Maps each group key (a Severity, a Class or a message's object, depending on groupBy) to
	 * that group's messages in sorted order; updateHierarchy rebuilds it and both providers read
	 * it.
	 */
	private Map<Object, List<ValidationMessage<?>>> mMessagesByObject = new HashMap<>();

	private Action goToObjectAction;
	private Action validationDetailsAction;
	private Action exportValidationReportAction;
	private Download exportWidget;

	@Override
	public void createPartControl(final Composite parent) {
		// Must run first: it creates the actions that createContextMenu adds and that
		// setActionsOnSingleSelectionEnabled dereferences.
		createActionBar();

		final Composite container = new Composite(parent, SWT.NONE);
		GridLayout compoLayout = new GridLayout(1, true);
		container.setLayout(compoLayout);

		summaryLabel = new Label(container, SWT.LEFT);
		summaryLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

		// SWT.MULTI allows several rows to be selected, in which case the single-selection actions
		// are disabled by the selection listener.
		final Tree tree = new Tree(container, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(false);
		GridData treeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tree.setLayoutData(treeLayoutData);

		this.setTreeViewer(new TreeViewer(tree));

		// The three columns are indices 0, 1 and 2 in the label provider: description, object and
		// type.
		TreeViewerColumn descriptionCol = new TreeViewerColumn(getTreeViewer(), SWT.NONE);
		descriptionCol.getColumn().setWidth(500);
		descriptionCol.getColumn().setText(Messages.getString("ValidationLogView_Description", RWT.getLocale()));

		TreeViewerColumn objectColumn = new TreeViewerColumn(getTreeViewer(), SWT.NONE);
		objectColumn.getColumn().setWidth(100);
		objectColumn.getColumn().setText(Messages.getString("ValidationLogView_Object", RWT.getLocale()));

		TreeViewerColumn objectType = new TreeViewerColumn(getTreeViewer(), SWT.NONE);
		objectType.getColumn().setWidth(100);
		objectType.getColumn().setText(Messages.getString("ValidationLogView_Type", RWT.getLocale()));

		getTreeViewer().setContentProvider(new TreeContentProvider());
		getTreeViewer().setLabelProvider(new ReportViewerLabelProvider());

		// Publishes the viewer's selection to the workbench site.
		getSite().setSelectionProvider(getTreeViewer());

		// Listeners
		getTreeViewer().addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
				// Only message rows react to a double click; group rows are skipped by the
				// instanceof check.
				Object firstSelectedItem = ((StructuredSelection) pEvent.getSelection()).getFirstElement();
				if (firstSelectedItem != null && firstSelectedItem instanceof ValidationMessage) {
					goToObject((ValidationMessage<?>) firstSelectedItem);
				}
			}
		});

		getTreeViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
            public void selectionChanged(SelectionChangedEvent event) {
				ValidationLogView.this.selection = (IStructuredSelection) event.getSelection();
				if (ValidationLogView.this.selection.isEmpty()) {
					setActionsOnSingleSelectionEnabled(false);
				} else {
					// Scans every existing tree item for the one whose data equals the last
					// segment of the first selected path, then scrolls the tree so that item is
					// visible.
					TreeSelection treeSelection = (TreeSelection) selection;
			          TreeItem selectedItem = getAllItems(getTreeViewer().getTree().getItems()).stream()
		                .filter(item -> {
		                    if (item != null && item.getData() != null) {
		                        return item.getData().equals(treeSelection.getPaths()[0].getLastSegment());
		                    }
		                    return false;
		                })
		                .findFirst()
		                .orElse(null);
			        getTreeViewer().getTree().showItem(selectedItem); 
					// For example, selecting one warning message enables both actions, while
					// selecting a severity row or two messages disables them.
					setActionsOnSingleSelectionEnabled(selection.size() == 1 && selection.getFirstElement() instanceof ValidationMessage);
				}
			}
		});

		createContextMenu();

		// Actions
		IMenuManager mgr = getViewSite().getActionBars().getMenuManager();

		// Each grouping action stores the new grouping even with no report, so a report set later
		// is grouped that way because updateHierarchy reads groupBy.
		mgr.add(new Action(Messages.getString("ValidationLogView_GroupBySeverity", RWT.getLocale())) {
			@Override
			public void run() {
				groupBy = TreeGroupBy.SEVERITY;
				if (report == null) {
					return;
				}
				// The map is rebuilt before fireReportChanged sets the input, since setting the
				// input makes the viewer query the map.
				updateHierarchy();
				fireReportChanged();
			}
		});

		mgr.add(new Action(Messages.getString("ValidationLogView_GroupByObject", RWT.getLocale())) {
			@SuppressWarnings("rawtypes")
			@Override
			public void run() {
				groupBy = TreeGroupBy.OBJECT;
				if (report == null) {
					return;
				}
				updateHierarchy();
				fireReportChanged();
			}
		});

		mgr.add(new Action(Messages.getString("ValidationLogView_GroupByType", RWT.getLocale())) {
			@Override
			public void run() {
				groupBy = TreeGroupBy.OBJECT_TYPE;
				if (report == null) {
					return;
				}
				updateHierarchy();
				fireReportChanged();
			}
		});

		exportWidget = createDownloadExportWidget(container);
	}
	
	  /**
	   * Flattens the items depth first in pre-order: a group A holding m1 and m2, followed by a
	   * group B, gives [A, m1, m2, B].
	   */
	  private List<TreeItem> getAllItems(TreeItem[] items) {
		    List<TreeItem> allItems = new ArrayList<>();
		    for (TreeItem item : items) {
		        allItems.add(item);
		        allItems.addAll(getAllItems(item.getItems()));
		    }
		    return allItems;
		}

	/**
	 * The context menu holds the same action instances as the toolbar, so their enabled state is
	 * shared; registering it with the site lets workbench contributions be added to it.
	 */
	private void createContextMenu() {
		MenuManager menuManager = new MenuManager();
		menuManager.add(goToObjectAction);
		menuManager.add(validationDetailsAction);
		menuManager.add(exportValidationReportAction);
		getTreeViewer().getControl().setMenu(menuManager.createContextMenu(getTreeViewer().getControl()));

		getSite().registerContextMenu(menuManager, getTreeViewer());
	}

	private void createActionBar() {
		final IActionBars actionBar = getViewSite().getActionBars();

		goToObjectAction = new Action() {
			@Override
			public void run() {
				// Guarded by instanceof so only a message selection leads to navigation; any other
				// selection only logs a warning.
				if (selection.getFirstElement() instanceof ValidationMessage) {
					goToObject((ValidationMessage<?>) selection.getFirstElement());
				} else {
					logger.warn("Validation Report View tried to go to object but the selection is not a ValidationMessage!"); //$NON-NLS-1$
				}
			}
		};
		goToObjectAction.setText(Messages.getString("ValidationLogView_GoToObject", RWT.getLocale()));
		goToObjectAction.setImageDescriptor(CommonIcons.GO_TO_OBJECT.getImageDescriptor());
		actionBar.getToolBarManager().add(goToObjectAction);

		validationDetailsAction = new Action() {
			@Override
			public void run() {
				if (selection.getFirstElement() instanceof ValidationMessage) {
					ValidationMessage<?> validationMessage = (ValidationMessage<?>) selection.getFirstElement();
					// The dialog gets every message of the report, the current grouping and the
					// viewer; when it closes with GO_TO_OBJECT_PRESSED the view navigates to the
					// message's object.
					ValidationDetailsDialog dialog = new ValidationDetailsDialog(getSite().getShell(), validationMessage, report.getMessages(), groupBy, getTreeViewer());
					int result = dialog.open();
					if (result == ValidationDetailsDialog.GO_TO_OBJECT_PRESSED) {
						goToObject(validationMessage);
					}
				} else {
					logger.warn("Validation Report View tried to open Validation Details but the selection is not a ValidationMessage!"); //$NON-NLS-1$
				}
			}
		};
		validationDetailsAction.setText(Messages.getString("ValidationLogView_ValidationDetails", RWT.getLocale()));
		validationDetailsAction.setImageDescriptor(CommonIcons.DETAILS.getImageDescriptor());
		actionBar.getToolBarManager().add(validationDetailsAction);

		exportValidationReportAction = new Action() {
			@Override
			public void run() {
				// The download widget calls back into the callback set in
				// createDownloadExportWidget, so the file content is built at the moment of
				// export.
				exportWidget.download();
			}
		};
		exportValidationReportAction.setText(Messages.getString("ValidationLogView_ExportValidationReport", RWT.getLocale()));
		exportValidationReportAction.setImageDescriptor(CommonIcons.EXPORT_REPORT.getImageDescriptor());
		actionBar.getToolBarManager().add(exportValidationReportAction);
		// Starts disabled because the export callback reads the report; setValidationReport
		// enables it once a report is present.
		exportValidationReportAction.setEnabled(false);

		// Both single-selection actions start disabled because nothing is selected yet.
		setActionsOnSingleSelectionEnabled(false);
	}

	/**
	 * Returns a download widget whose callback builds the export text only when a download is
	 * started, from whatever report and grouping are current at that time.
	 */
	public Download createDownloadExportWidget(Composite parent) {
		Download downloadWidget = DownloadWidgetFactory.createDownload(parent);

		downloadWidget.setDownloadCallback(new DownloadCallback() {

			@Override
			public InputStream createInputStream() throws IOException {
				StringBuilder validationReport = new StringBuilder();
				// One header line, then one line per message in the same sorted order the tree
				// grouping uses, each as severity, type label, object label and message text
				// joined by ", ".
				validationReport.append("Severity, Type, Object, Description\n"); //$NON-NLS-1$
				ValidationReportHelper.createSortedValidationMessages(report.getMessages(), groupBy)
						.forEach(message -> {
							validationReport.append(message.getSeverity() + ValidationLogView.VALIDATION_REPORT_EXPORT_SEPARATOR);
							validationReport.append(ValidationReportHelper.getObjectTypeLabel(message) + ValidationLogView.VALIDATION_REPORT_EXPORT_SEPARATOR);
							validationReport.append(ValidationReportHelper.getObjectLabel(message) + ValidationLogView.VALIDATION_REPORT_EXPORT_SEPARATOR);
							validationReport.append(message.getMessage() + ValidationLogView.VALIDATION_REPORT_EXPORT_EOL);
						});

				// The text is encoded as UTF-8 bytes and served from memory.
				return new ByteArrayInputStream(validationReport.toString().getBytes("UTF-8"));
			}

			@Override
			public String getFileName() {
				return ValidationLogView.VALIDATION_REPORT_EXPORT_FILENAME;
			}

			@Override
			public void downloadFinished() {

			}
		});

		return downloadWidget;
	}

	/**
	 * Covers only the go-to and details actions; the export action is enabled separately, by
	 * whether a report is set.
	 */
	private void setActionsOnSingleSelectionEnabled(boolean isEnabled) {
		goToObjectAction.setEnabled(isEnabled);
		validationDetailsAction.setEnabled(isEnabled);
	}

	private void goToObject(ValidationMessage<?> validationMessage) {
	    // Two independent checks: a domain subject opens its editor page, a validation link opens
	    // its URL in the client browser through the RAP UrlLauncher, and any other object does
	    // nothing.
	    Object obj = validationMessage.getObject();

	    if(obj instanceof IDomainSubject) {
	       MDAEditorUtility.openEditorPage((IDomainSubject)obj, this.getSite());
	    }

	    if(obj instanceof ValidationLink) {
	       UrlLauncher launcher = RWT.getClient().getService(UrlLauncher.class);
	       launcher.openURL(((ValidationLink)obj).getUrl().toString());
	    }
	}

	@Override
	public void setFocus() {
		// Guards a call that comes while the viewer field is still unset.
		if (getTreeViewer() != null) {
			getTreeViewer().getControl().setFocus();
		}
	}

	/**
	 * Public entry point; it dereferences the viewer and summary label, so createPartControl must
	 * have run. Null clears the tree and summary and disables export; a report enables export,
	 * regroups its messages and refreshes the view.
	 */
	public void setValidationReport(final ValidationReport pReport) {
		this.report = pReport;

		if (report == null) {
			getTreeViewer().setInput(null);
			summaryLabel.setText(""); //$NON-NLS-1$
			exportValidationReportAction.setEnabled(false);
		} else {
			exportValidationReportAction.setEnabled(true);
			updateHierarchy();
			fireReportChanged();
		}
	}

	/**
	 * Assumes report is non-null; the grouping actions call this directly only once a report is
	 * set.
	 */
	private void fireReportChanged() {
		// The summary joins the error, warning and info counts of the whole report with ", ", each
		// formatted through its localized message key.
		summaryLabel.setText(Messages.getString("ValidationLogView_Errors", RWT.getLocale(), report.getErrorsCount()) + ", " //$NON-NLS-1$
				+ Messages.getString("ValidationLogView_Warnings", RWT.getLocale(), report.getWarningsCount()) + ", " //$NON-NLS-1$
				+ Messages.getString("ValidationLogView_Info", RWT.getLocale(), report.getInfosCount())); //$NON-NLS-1$

		// Setting the input makes the viewer call getElements, which reads the map rebuilt just
		// before.
		getTreeViewer().setInput(report);
	}

	@SuppressWarnings({ "unchecked" })
	private void updateHierarchy() {
		mMessagesByObject.clear();
		List<ValidationMessage<?>> messages = ValidationReportHelper.createSortedValidationMessages(report.getMessages(), groupBy);
		if (groupBy.equals(TreeGroupBy.SEVERITY)) {
			for (ValidationMessage<?> mess : messages) {
				Severity sev = mess.getSeverity();
				if (!mMessagesByObject.containsKey(sev)) {
					mMessagesByObject.put(sev, new ArrayList<>());
				}
				mMessagesByObject.get(sev).add(mess);
			}
			return;
		}

		if (groupBy.equals(TreeGroupBy.OBJECT_TYPE)) {
			for (ValidationMessage<?> mess : messages) {
				Class<?> clazz = ValidationReportHelper.getValidationMessageClass(mess);
				if (!mMessagesByObject.containsKey(clazz)) {
					mMessagesByObject.put(clazz, new ArrayList<>());
				}
				mMessagesByObject.get(clazz).add(mess);
			}
			return;
		}

		if (groupBy.equals(TreeGroupBy.OBJECT)) {
			for (ValidationMessage<?> mess : messages) {
				Object object = ValidationReportHelper.getValidationMessageObject(mess);
				if (!mMessagesByObject.containsKey(object)) {
					mMessagesByObject.put(object, new ArrayList<>());
				}
				mMessagesByObject.get(object).add(mess);
			}
			return;
		}
	}

	/**
	 * Returns the map keys as the tree's root rows, sorted for the current grouping; an empty map
	 * gives an empty array.
	 */
	public Object[] getRootElements() {
		Set<Object> objects = mMessagesByObject.keySet();

		if (objects != null) {
			return getSortedKeyset(objects);
		}

		return new Object[0];
	}

	/**
	 * Severity keys are ordered by Severity's own compareTo; type and object keys by their
	 * toString text, so for Class keys "class a.B" comes before "class a.C". The Severity cast
	 * holds because the map was filled under the same grouping.
	 */
	private Object[] getSortedKeyset(Set<Object> objects) {
		switch (groupBy) {
		case SEVERITY:
			return objects.stream().map(Severity.class::cast).sorted((sev1, sev2) -> sev1.compareTo(sev2)).collect(Collectors.toList()).toArray();
		case OBJECT_TYPE:
			return objects.stream().sorted((obj1, obj2) -> obj1.toString().compareTo(obj2.toString())).collect(Collectors.toList()).toArray();
		case OBJECT:
			return objects.stream().sorted((obj1, obj2) -> obj1.toString().compareTo(obj2.toString())).collect(Collectors.toList()).toArray();
		}

		return new Object[0];
	}

	/**
	 * Returns the messages of a group key; any element that is not a key gets an empty array.
	 */
	public Object[] getChildren(Object pElement) {
		List<ValidationMessage<?>> messages = mMessagesByObject.get(pElement);

		if (messages != null) {
			return messages.toArray();
		}

		return new Object[0];
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	public void setTreeViewer(TreeViewer treeViewer) {
		this.treeViewer = treeViewer;
	}

	protected enum TreeGroupBy {
		SEVERITY, OBJECT_TYPE, OBJECT
	}

	/**
	 *
	 * Tree View content provider
	 *
	 */
	private class TreeContentProvider implements ITreeContentProvider {
		@Override
		public Object[] getElements(Object pInputElement) {
			if (pInputElement instanceof ValidationReport) {
				return getRootElements();
			}
			return null;
		}

		@Override
		public void dispose() {
			// Nothing
		}

		@Override
		public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {
			// Nothing
		}

		@Override
		public Object[] getChildren(Object pElement) {
			// Same lookup as the view's getChildren: group keys give their messages, anything else
			// gives an empty array.
			List<ValidationMessage<?>> messages = mMessagesByObject.get(pElement);

			if (messages != null) {
				return messages.toArray();
			}

			return new Object[0];
		}

		@Override
		public Object getParent(Object pElement) {
			return null;
		}

		@Override
		public boolean hasChildren(Object pElement) {
			if (getChildren(pElement).length > 0) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Label provider for tree viewer.
	 *
	 */
	private class ReportViewerLabelProvider extends LabelProvider implements ITableLabelProvider {
		@Override
		public Image getColumnImage(Object pElement, int pColumnIndex) {
			if (pElement instanceof ValidationMessage<?>) {
				ValidationMessage<?> message = (ValidationMessage<?>) pElement;
				if (pColumnIndex == 0) {
					return ValidationReportHelper.getSeverityImage(message.getSeverity());
				} else if (pColumnIndex == 1) {
					return ValidationReportHelper.getObjectImage(message);
				}
			} else if (pElement instanceof Severity) {
				if (pColumnIndex == 0) {
					return ValidationReportHelper.getSeverityImage((Severity) pElement);
				}
			} else if (pElement instanceof Class) {
				if (pColumnIndex == 0) {
					return MDAUIContext.instance().getImageProvider().getImageForClass((Class<?>) pElement);
				}
			} else if (pElement instanceof IDomainSubject) {
				if (pColumnIndex == 0) {
					return MDAUIContext.instance().getImageDecoratorRegistry().getDecoratedImageForObject((IDomainSubject) pElement);
				}
			}
			return null;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public String getColumnText(Object pElement, int pColumnIndex) {
			if (pElement instanceof ValidationMessage<?>) {
				ValidationMessage<?> message = (ValidationMessage<?>) pElement;
				if (pColumnIndex == 0) {
					return message.getMessage(RWT.getLocale());
				} else if (pColumnIndex == 1) {
					return ValidationReportHelper.getObjectLabel(message);
				} else if (pColumnIndex == 2) {
					return ValidationReportHelper.getObjectTypeLabel(message);
				}
			} else if (pElement instanceof Severity) {
				if (pColumnIndex == 0) {
					return getTextSeverity((Severity) pElement);
				}
			} else if (pElement instanceof Class) {
				if (pColumnIndex == 0) {
					// Uses the plural class label from the domain metadata of that class, in the
					// client locale, followed by the group's count.
					return MDAContext.instance().getDomainManager().getMetadata((Class) pElement).getMetaModel().getClassPluralLabel((Class) pElement, RWT.getLocale()) + " ("
							+ getCount(pElement) + ")";
				}
			} else if (pElement instanceof Object) {
				if (pColumnIndex == 0) {
					if (pElement instanceof IDomainSubject) {
						return ((IDomainSubject) pElement).getDisplayName() + " (" + getCount(pElement) + ")";
					}

					return pElement.toString() + " (" + getCount(pElement) + ")";
				}
			}

			return null;
		}

		/**
		 * Reuses the summary's message keys but with this group's size; a severity other than
		 * error, warning or info yields an empty string.
		 */
		private String getTextSeverity(Severity pSeverity) {
			String mess = "";

			if (pSeverity.equals(Severity.ERROR)) {
				mess = Messages.getString("ValidationLogView_Errors", RWT.getLocale(), getCount(pSeverity));
			} else if (pSeverity.equals(Severity.WARNING)) {
				mess = Messages.getString("ValidationLogView_Warnings", RWT.getLocale(), getCount(pSeverity));
			} else if (pSeverity.equals(Severity.INFO)) {
				mess = Messages.getString("ValidationLogView_Info", RWT.getLocale(), getCount(pSeverity));
			}

			return mess;
		}

		/**
		 * Counts the messages stored under a key, or 0 when the element is not a key.
		 */
		private int getCount(Object o) {
			if (mMessagesByObject.containsKey(o)) {
				return mMessagesByObject.get(o).size();
			}

			return 0;
		}
	}

}
