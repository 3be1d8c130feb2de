/*
 * Shows a ValidationReport as a tree with description, object and type columns.
 * setValidationReport stores the report, and updateHierarchy regroups its messages into
 * mMessagesByObject by the current key: severity, object class or object. fireReportChanged then
 * writes the summary label and sets the report as viewer input, so the content provider reads the
 * map, using its keys as roots and each key's messages as children. The three view-menu actions
 * change the grouping and rebuild the same way. createPartControl must run before
 * setValidationReport, which uses the label and viewer unchecked.
 */
package com.drarara.ui.platform.modeldesign.views;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.part.ViewPart;

public class ValidationLogView extends ViewPart {

	public static final String ID = "com.drarara.views.validationLogView";

	private Label mSummaryLabel;
	private TreeViewer mTreeViewer;
	/**
	 * The report currently shown. While it is null, the grouping actions only record the choice
	 * and do not rebuild the tree.
	 */
	private ValidationReport mReport;

	/**
	 * Key for the tree's root level; updateHierarchy branches on it.
	 */
	private enum TreeGroupBy {
		SEVERITY, OBJECT_TYPE, OBJECT
	}

	/**
	 * Used in place of a null message object as a root key under OBJECT grouping. Because all
	 * instances compare equal, every such message lands under a single root, which the label
	 * provider shows through toString as "<null>".
	 */
	private class NullObj {
		@Override
		public String toString() {
			return "<null>";
		}

		@Override
		public boolean equals(Object pObj) {
			if (pObj == null) {
				return false;
			}
			if (pObj instanceof NullObj) {
				return true;
			}
			// Reached only for non-NullObj arguments, where Object's identity comparison yields
			// false.
			return super.equals(pObj);
		}

		// All NullObj instances are equal, so they must share one hash code
		@Override
		public int hashCode() {
			return 0;
		}
	}

	/**
	 * Starts as SEVERITY, so a report set before any menu choice is grouped by severity.
	 */
	private TreeGroupBy mGroupBy = TreeGroupBy.SEVERITY;

	/**
	 * Written by updateHierarchy and read by the content provider and by the label provider's
	 * counts. Keys are Severity, Class, or message object/NullObj depending on mGroupBy; each list
	 * keeps the messages in report order.
	 */
	private Map<Object, List<ValidationMessage<?>>> mMessagesByObject;

	/**
	 * Constructor
	 */
	public ValidationLogView() {
		super();
		mMessagesByObject = new HashMap<Object, List<ValidationMessage<?>>>();
	}

	/**
	 * hasChildren is derived from getChildren, so an element is a leaf exactly when it is not a
	 * key of the map.
	 */
	private class TreeContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getElements(Object pInputElement) {
			// Any other input, including null after setInput(null), yields null rather than an
			// empty array.
			if (pInputElement instanceof ValidationReport) {

				return getRootElements();
			}

			return null;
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

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer pViewer, Object pOldInput,
				Object pNewInput) {
		}

		/**
		 * Root order follows HashMap iteration rather than report order, so ERROR need not appear
		 * before WARNING.
		 */
		private Object[] getRootElements() {
			Set<Object> objects = mMessagesByObject.keySet();
			if (objects != null) {
				return objects.toArray();
			}
			return new Object[0];
		}

		@Override
		public Object[] getChildren(Object pElement) {
			List<ValidationMessage<?>> messages = mMessagesByObject
					.get(pElement);
			if (messages != null) {
				return messages.toArray();
			}
			return new Object[0];
		}
	}

	/**
	 * Column 0 holds a message's description or a group header, column 1 the message's object, and
	 * column 2 the object's type. Group rows fill only column 0.
	 */
	private class ReportViewerLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		@Override
		public Image getColumnImage(Object pElement, int pColumnIndex) {

			// A message gets its severity icon in column 0, and a decorated image in column 1 only
			// when its object is a domain subject. Column 2 gets no image.
			if (pElement instanceof ValidationMessage) {
				final ValidationMessage<?> message = (ValidationMessage<?>) pElement;
				if (pColumnIndex == 0) {
					return getImageForSeverity(message.getSeverity());
				} else if (pColumnIndex == 1
						&& message.getObject() instanceof IDomainSubject) {
					return MDAUIContext
							.instance()
							.getImageDecoratorRegistry()
							.getDecoratedImageForObject(message.getObject());
				}
			} else if (pElement instanceof Severity) {
				if (pColumnIndex == 0) {
					return getImageForSeverity((Severity) pElement);
				}
			} else if (pElement instanceof Class<?>) {
				if (pColumnIndex == 0) {
					return MDAUIContext
							.instance()
							.getImageProvider()
							.getImageForClass((Class<? extends IDomainSubject>) pElement);
				}
			} else if (pElement instanceof IDomainSubject) {

				if (pColumnIndex == 0) {
					return MDAUIContext
							.instance()
							.getImageDecoratorRegistry()
							.getDecoratedImageForObject(
									(IDomainSubject) pElement);
				}

			}

			return null;
		}

		@Override
		public String getColumnText(Object pElement, int pColumnIndex) {

			if (pElement instanceof ValidationMessage) {
				final ValidationMessage<?> message = (ValidationMessage<?>) pElement;
				if (pColumnIndex == 0) {
					return message.getMessage(RWT.getLocale());
				} else if (pColumnIndex == 1) {
					// Shows the domain subject's display name, "<null>" when there is no object,
					// or toString for any other object.
					if (message.getObject() instanceof IDomainSubject) {
						return ((IDomainSubject) message.getObject())
								.getDisplayName();
					} else if (message.getObject() == null) {
						return "<null>";
					} else {
						return message.getObject().toString();
					}
				} else if (pColumnIndex == 2) {
					// A domain subject gets the metamodel's localized class label; any other
					// object gets its simple class name.
					if (message.getObject() instanceof IDomainSubject) {
						return MDAContext
								.instance()
								.getDomainManager()
								.getMetadata(message.getObject().getClass())
								.getMetaModel()
								.getClassLabel(message.getObject().getClass(),
										RWT.getLocale());
					} else if (message.getObject() != null) {
						return message.getObject().getClass().getSimpleName();
					} else {
						return "<null>";
					}
				}
			} else if (pElement instanceof Severity) {
				if (pColumnIndex == 0) {
					return getTextSeverity((Severity) pElement);
				}
			} else if (pElement instanceof Class<?>) {
				if (pColumnIndex == 0) {
					return MDAContext.instance().getDomainManager()
							.getMetadata((Class<?>) pElement).getMetaModel()
							.getClassPluralLabel((Class<?>) pElement, RWT.getLocale())
							+ " (" + getCount(pElement) + ")";
				}
			} else if (pElement instanceof Object) {

				if (pColumnIndex == 0) {
					if (pElement instanceof IDomainSubject) {
						return ((IDomainSubject) pElement).getDisplayName()
								+ " (" + getCount(pElement) + ")";
					} else
						return pElement.toString() + " (" + getCount(pElement)
								+ ")";
				}

			}

			return null;
		}

		private Image getImageForSeverity(final Severity pSeverity) {
			if (pSeverity.equals(Severity.ERROR)) {
				return CommonIcons.ERROR.getImage();
			} else if (pSeverity.equals(Severity.WARNING)) {
				return CommonIcons.WARNING.getImage();
			} else if (pSeverity.equals(Severity.INFO)) {
				return CommonIcons.INFORMATION.getImage();
			}
			return null;
		}

		/**
		 * The count comes from the map, so it equals that severity's message total only under
		 * SEVERITY grouping. A severity outside the three handled ones gives an empty string.
		 */
		private String getTextSeverity(final Severity pSeverity) {
			String mess = "";
			if (pSeverity.equals(Severity.ERROR)) {
				mess = Messages.getString("ValidationLogView_Errors",
						RWT.getLocale(), getCount(pSeverity));
			} else if (pSeverity.equals(Severity.WARNING)) {
				mess = Messages.getString("ValidationLogView_Warnings",
						RWT.getLocale(), getCount(pSeverity));
			} else if (pSeverity.equals(Severity.INFO)) {
				mess = Messages.getString("ValidationLogView_Info",
						RWT.getLocale(), getCount(pSeverity));
			}
			return mess;
		}

		/**
		 * Looks up by map key and returns 0 for elements that are not current keys.
		 */
		private int getCount(Object o) {
			if (mMessagesByObject.containsKey(o)) {
				return mMessagesByObject.get(o).size();
			}
			return 0;
		}
	}

	/**
	 * createPartControl
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite pParent) {
		Composite composite = new Composite(pParent, SWT.NONE);

		GridLayout compoLayout = new GridLayout(1, true);
		composite.setLayout(compoLayout);

		mSummaryLabel = new Label(composite, SWT.LEFT);
		mSummaryLabel.setLayoutData(new GridData(SWT.LEFT,
				SWT.TOP, true, false));

		Tree tree = new Tree(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL
				| SWT.MULTI);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(false);

		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		mTreeViewer = new TreeViewer(tree);

		TreeViewerColumn descriptionCol = new TreeViewerColumn(mTreeViewer,
				SWT.NONE);
		descriptionCol.getColumn().setWidth(500);
		descriptionCol.getColumn().setText(
				Messages.getString("ValidationLogView_Description",
						RWT.getLocale()));

		TreeViewerColumn objectColumn = new TreeViewerColumn(mTreeViewer,
				SWT.NONE);
		objectColumn.getColumn().setWidth(100);
		objectColumn.getColumn().setText(
				Messages.getString("ValidationLogView_Object", RWT.getLocale()));

		TreeViewerColumn objectType = new TreeViewerColumn(mTreeViewer,
				SWT.NONE);
		objectType.getColumn().setWidth(100);
		objectType
				.getColumn()
				.setText(
						Messages.getString("ValidationLogView_Type",
								RWT.getLocale()));

		mTreeViewer.setContentProvider(new TreeContentProvider());
		mTreeViewer.setLabelProvider(new ReportViewerLabelProvider());

		// Publishing the viewer as the site selection provider exposes the selected rows to the
		// rest of the workbench.
		getSite().setSelectionProvider(mTreeViewer);

		mTreeViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
				final Object firstSelectedItem = ((StructuredSelection) pEvent
						.getSelection()).getFirstElement();
				// Only message rows react. Group rows, and messages whose object is not a domain
				// subject, do nothing on double-click.
				if (firstSelectedItem != null
						&& firstSelectedItem instanceof ValidationMessage) {
					final Object obj = ((ValidationMessage<?>) firstSelectedItem)
							.getObject();
					if (obj instanceof IDomainSubject)
						MDAEditorUtility.openEditorPage((IDomainSubject) obj,
								getSite());

				}
			}
		});

		final IMenuManager mgr = getViewSite().getActionBars()
				.getMenuManager();
		// Each grouping action sets mGroupBy and rebuilds the map before fireReportChanged resets
		// the input, but only when a report is present; otherwise the choice takes effect at the
		// next setValidationReport.
		mgr.add(new Action(Messages.getString("ValidationLogView_GroupBySeverity",
				RWT.getLocale())) {
			@Override
			public void run() {
				mGroupBy = TreeGroupBy.SEVERITY;
				if (mReport != null) {
					updateHierarchy();
					fireReportChanged();
				}
			}
		});

		mgr.add(new Action(Messages.getString("ValidationLogView_GroupByObject",
				RWT.getLocale())) {
			@Override
			public void run() {
				mGroupBy = TreeGroupBy.OBJECT;
				if (mReport != null) {
					updateHierarchy();
					fireReportChanged();
				}
			}
		});

		mgr.add(new Action(Messages.getString("ValidationLogView_GroupByType",
				RWT.getLocale())) {
			@Override
			public void run() {
				mGroupBy = TreeGroupBy.OBJECT_TYPE;
				if (mReport != null) {
					updateHierarchy();
					fireReportChanged();
				}
			}
		});

	}

	/**
	 * setFocus
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	@Override
	public void setFocus() {
		if (mTreeViewer != null) {
			mTreeViewer.getControl().setFocus();
		}
	}

	/**
	 * A null report clears the tree and summary but leaves the old groups in mMessagesByObject. A
	 * non-null report is grouped first, so the map is filled before setInput makes the viewer read
	 * it.
	 */
	public void setValidationReport(ValidationReport pReport) {
		mReport = pReport;
		if (mReport == null) {
			mTreeViewer.setInput(null);
			mSummaryLabel.setText("");
		} else {
			updateHierarchy();
			fireReportChanged();
		}
	}

	/**
	 * Summary counts come from the report's own counters, not the map, so they stay the same
	 * whichever grouping is chosen. Setting the input last makes the viewer rebuild from the
	 * freshly grouped map.
	 */
	private void fireReportChanged() {
		mSummaryLabel.setText(Messages.getString(
				"ValidationLogView_Errors",
				RWT.getLocale(), mReport.getErrorsCount())
				+ ", "
				+ Messages.getString(
						"ValidationLogView_Warnings",
						RWT.getLocale(), mReport.getWarningsCount())
				+ ", "
				+ Messages.getString("ValidationLogView_Info",
						RWT.getLocale(), mReport.getInfosCount()));
		mTreeViewer.setInput(mReport);
	}

	private void updateHierarchy() {
		// Cleared first so that keys from a previous grouping or report never mix with the new
		// ones.
		mMessagesByObject.clear();
		List<ValidationMessage<?>> messages = mReport.getMessages();

		// For example, messages [ERROR a, WARNING b, ERROR c] give ERROR -> [a, c] and WARNING ->
		// [b].
		if (mGroupBy.equals(TreeGroupBy.SEVERITY)) {
			for (ValidationMessage<?> mess : messages) {
				final Severity sev = mess.getSeverity();
				if (!mMessagesByObject.containsKey(sev)) {
					mMessagesByObject.put(sev,
							new ArrayList<ValidationMessage<?>>());
				}
				mMessagesByObject.get(sev).add(mess);
			}
		} else if (mGroupBy.equals(TreeGroupBy.OBJECT_TYPE)) {
			for (ValidationMessage<?> mess : messages) {
				Class<?> clazz;
				// Messages without an object are grouped under Object.class.
				if (mess.getObject() != null) {
					clazz = mess.getObject().getClass();
				} else {
					clazz = Object.class;
				}
				if (!mMessagesByObject.containsKey(clazz)) {
					mMessagesByObject.put(clazz,
							new ArrayList<ValidationMessage<?>>());
				}
				mMessagesByObject.get(clazz).add(mess);
			}
		} else if (mGroupBy.equals(TreeGroupBy.OBJECT)) {
			// Keys rely on the objects' equals and hashCode, so equal objects share one root, and
			// every null object maps to the one NullObj root.
			for (ValidationMessage<?> mess : messages) {
				Object object;
				if (mess.getObject() != null) {
					object = mess.getObject();
				} else {
					object = new NullObj();
				}
				if (!mMessagesByObject.containsKey(object)) {
					mMessagesByObject.put(object,
							new ArrayList<ValidationMessage<?>>());
				}
				mMessagesByObject.get(object).add(mess);
			}
		}

	}

	/**
	 * Same lookups as the content provider's, exposed on the view itself; they read whatever the
	 * last updateHierarchy left in the map.
	 */
	public Object[] getRootElements() {
		Set<Object> objects = mMessagesByObject.keySet();
		if (objects != null) {
			return objects.toArray();
		}
		return new Object[0];
	}

	/**
	 * Elements that are not keys, including messages, give an empty array.
	 */
	public Object[] getChildren(Object pElement) {
		List<ValidationMessage<?>> messages = mMessagesByObject.get(pElement);
		if (messages != null) {
			return messages.toArray();
		}
		return new Object[0];
	}

}
