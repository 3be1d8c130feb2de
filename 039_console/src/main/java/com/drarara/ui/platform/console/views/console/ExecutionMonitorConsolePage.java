package com.drarara.ui.platform.console.views.console;

import com.drarara.platform.management.monitoring.ComponentLogFilter;
import com.drarara.platform.management.monitoring.EngineHelper;
import com.drarara.ui.commons.util.databinding.RuntimeRealm;
import com.drarara.ui.platform.console.actions.OpenJobLogDoubleClickListener;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.jfaceproviders.LogEntryLabelProvider;
import com.drarara.ui.platform.console.services.ManagedServices;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.ListDiffEntry;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.equinox.log.ExtendedLogReaderService;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.Page;
import org.osgi.service.log.LogEntry;
import org.osgi.service.log.LogListener;

/**
 * Shows up to 100 log entries for one engine in a table inside the log console view. Filtered log
 * entries reach logged(), which appends them to a model list in its own realm. A binding from the
 * view's data binding context mirrors that list into a UI list, and the table viewer displays the
 * UI list. startListening creates the binding and registers the log listener, and stopListening
 * undoes both and empties the lists. Both are guarded by a flag, so repeated calls do nothing.
 * createControl must run before entries arrive, because the list change handler uses the viewer.
 */
public class ExecutionMonitorConsolePage extends Page implements LogListener,
		IListChangeListener {
	private LogWorkbenchPart mWorkbenchPart;
	private TableViewer mListViewer;
	// ordered log
	private WritableList mModelList = new WritableList(new RuntimeRealm());
	/**
	 * Uses the default realm, unlike the model list, so the binding carries each model change
	 * across realms into the list the table shows.
	 */
	private WritableList mUIList = new WritableList();
	private LogConsoleView mConsoleView;
	private Binding mCurrentBinding = null;
	private boolean mListen = false;
	/**
	 * The cap on entries kept in the model list, and the size at which the scroll adjustment in
	 * handleListChange stops.
	 */
	private int mLogSize = 100;

	public LogWorkbenchPart getWorkbenchPart() {
		return mWorkbenchPart;
	}

	/**
	 * @param pWorkbenchPart
	 * @param pConsoleView
	 */
	public ExecutionMonitorConsolePage(LogWorkbenchPart pWorkbenchPart,
			LogConsoleView pConsoleView) {
		super();
		mWorkbenchPart = pWorkbenchPart;
		mConsoleView = pConsoleView;
		// Registered at construction, so scroll adjustments follow every change the binding makes
		// to the UI list.
		mUIList.addListChangeListener(this);
	}

	public void startListening() {
		if (!mListen) {
			mListen = true;
			// The context belongs to the console view and is shared by all its pages. The binding
			// is kept so that stopListening can remove it.
			mCurrentBinding = mConsoleView.getDataBindingContext().bindList(
					mUIList, mModelList);

			ExtendedLogReaderService logReader = ManagedServices.instance()
					.getLogReaderService();
			if (logReader != null) {
				// The filter is built from the engine logging name derived from the part title. If
				// no log reader is registered, the binding still exists but no entries arrive.
				logReader.addLogListener(this, new ComponentLogFilter(
						EngineHelper.getEngineLoggingName(mWorkbenchPart
								.getTitle())));

			}
		}
	}

	public void stopListening() {
		if (mListen) {
			mListen = false;
			ExtendedLogReaderService logReader = ManagedServices.instance()
					.getLogReaderService();
			if (logReader != null) {
				// The listener is removed before the binding is torn down, so no entry is appended
				// while the lists are being cleared.
				logReader.removeLogListener(this);
			}
			if (mCurrentBinding != null) {
				// Removes the binding from the shared context before disposing it, so the context
				// does not keep a disposed binding.
				mConsoleView.getDataBindingContext()
						.removeBinding(mCurrentBinding);
				mCurrentBinding.dispose();
			}
			// Empties both lists, so a later startListening begins from an empty log.
			mUIList.clear();
			mModelList.clear();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.part.IPageBookViewPage#createControl(org.eclipse.swt.widgets
	 * .Composite)
	 */
	public void createControl(Composite pParent) {
		mListViewer = new TableViewer(pParent);
		mListViewer.getTable().setHeaderVisible(true);
		mListViewer.getTable().setLinesVisible(true);
		addColumns();
		mListViewer.setContentProvider(new ObservableListContentProvider());
		mListViewer.setLabelProvider(new LogEntryLabelProvider());
		// The input is set before startListening, so entries mirrored by the new binding appear in
		// the table.
		mListViewer.setInput(mUIList);
		addDoubleClickListener();
		startListening();
	}

	private void addColumns() {
		// The first column has an empty header and a width of 20. The others are 100, 100, 500 and
		// 100 pixels wide, with localized headers.
		TableViewerColumn column = getColumn("", 20);

		column = getColumn(
				Messages.getString("ExecutionMonitorConsolePage_ParentTask",
						RWT.getLocale()), 100);
		column = getColumn(
				Messages.getString("ExecutionMonitorConsolePage_Task",
						RWT.getLocale()), 100);
		column = getColumn(
				Messages.getString("ExecutionMonitorConsolePage_Message",
						RWT.getLocale()), 500);
		column = getColumn(Messages.getString(
				"ExecutionMonitorConsolePage_RowCount", RWT.getLocale()), 100);
	}

	/**
	 * Creates a movable, resizable column with the given text and width.
	 */
	private TableViewerColumn getColumn(String pText, int pWidth) {
		TableViewerColumn column = new TableViewerColumn(mListViewer, SWT.NONE);
		column.getColumn().setText(pText);
		column.getColumn().setMoveable(true);
		column.getColumn().setResizable(true);
		column.getColumn().setWidth(pWidth);
		return column;
	}

	private void addDoubleClickListener() {
		mListViewer.addDoubleClickListener(new OpenJobLogDoubleClickListener());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.IPage#getControl()
	 */
	public Control getControl() {
		// Returns null until createControl has built the table.
		if (mListViewer != null)
			return mListViewer.getTable();
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.IPage#setFocus()
	 */
	public void setFocus() {

	}

	/**
	 * Disposes of this page.
	 */
	public void dispose() {
		// Stops listening first, so the log listener and binding are gone before the lists they
		// feed are disposed.
		stopListening();
		super.dispose();
		mUIList.dispose();
		mModelList.dispose();
	}

	public void logged(LogEntry pEntry) {
		// Trims from the front to keep only the newest entries. For example, the 101st entry
		// brings the size to 101, which exceeds 100, so index 0 is dropped and the list holds 100
		// again.
		mModelList.add(pEntry);
		if (mModelList.size() > mLogSize) {
			mModelList.remove(0);
		}
	}

	public void clearLogs() {
		// Clears only the UI list. This method does not touch the model list.
		mUIList.clear();
	}

	public void handleListChange(ListChangeEvent pEvent) {
		// Applies only while the UI list holds fewer than 100 entries. At 100 or more, additions
		// no longer shift the top index.
		if (pEvent.getObservableList().size() < mLogSize) {
			ListDiffEntry[] entries = pEvent.diff.getDifferences();
			// Scroll down if the entry is to be added to top
			if (entries.length > 0 && entries[0].isAddition()) {
				mListViewer.getTable().setTopIndex(
						mListViewer.getTable().getTopIndex() + 1);
			}
		}
	}

}
