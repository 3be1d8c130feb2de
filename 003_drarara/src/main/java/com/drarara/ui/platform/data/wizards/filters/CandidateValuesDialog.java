/*
 * Resizable dialog that lists the distinct values of a select expression over a view, with a
 * record count per value, most frequent first. The value expression is built once in the
 * constructor. createDialogArea sets up a paged TableQueryViewer with a value column and a count
 * column, and createQuery builds the grouped query. A toolbar toggle turns the optional condition
 * on or off and runs the query again. Selecting a row stores its value for getSelectedValue, a
 * double-click confirms the dialog, and close disposes the query manager.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataTypeUtils;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.platform.data.core.datamgr.DataAccessExpr;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.widgets.query.CustomLabelSelectExprViewerColumnDef;
import com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;
import com.drarara.ui.platform.data.widgets.query.TableQueryViewer;

import java.util.ArrayList;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class CandidateValuesDialog extends TrayDialog {

	private Object mSelectedValue = null; 
	private String mLabel;
	private DataAccessExpr mSelectExpression;
	private IDataAccessContext mDataAccessContext;
	private QueryCondition mCondition;
	/**
	 * Starts true, so a condition passed to the constructor is applied to the first query.
	 */
	private boolean mUseCondition=true;
	private IView mView;
	private ArrayList<ISelectExprColumnDef> mCols;
	private TableQueryViewer mQueryViewer;
	private PaginatedQueryManager queryManager;

	public CandidateValuesDialog(Shell pParentShell, IDataAccessContext pDataAccessContext, IView pView, String pSelectExpression, QueryCondition pCondition, String pLabel) {
		super(pParentShell);
		this.mView = pView;
		this.mLabel = pLabel;
		this.mCondition = pCondition;
		// The expression string is parsed against the view here, and the dialog's column and query
		// use the result.
		this.mSelectExpression = pDataAccessContext.getExpressionBuilder().createExpression(this.mView, pSelectExpression);
		this.mDataAccessContext = pDataAccessContext;
	}

	@Override
	protected void setShellStyle(int pNewShellStyle) {
		super.setShellStyle(pNewShellStyle | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(Composite pParent) {
		getShell().setText(Messages.getString("ValueListDialog_Title",RWT.getLocale(), mLabel) ); //$NON-NLS-1$
		// The viewer gets a 400 by 300 size hint with no margins around it.
		final Composite topContent = new Composite(pParent, SWT.NONE);
		topContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout topContentL = new GridLayout(1, false);
		topContentL.marginHeight=0;
		topContentL.marginWidth=0;
		topContent.setLayout(topContentL);
		queryManager = new PaginatedQueryManager(this.mDataAccessContext.getDataManager());
		mQueryViewer = new TableQueryViewer(queryManager) {

			@Override
			protected void initLeftToolbarContributions(ToolBarManager pToolbarManager) {
				pToolbarManager.add(new EnableConditionContributionItem());
				super.initLeftToolbarContributions(pToolbarManager);
			}
		};
		mQueryViewer.setFilteringEnabled(false);
		mQueryViewer.setPack(true);
		mQueryViewer.setMultiSelection(false);
		Control comp = mQueryViewer.createContent(topContent);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.heightHint=300;
		layoutData.widthHint=400;
		comp.setLayoutData(layoutData);
		// The two column definitions line up with the two select expressions from
		// createCandidateValuesQuery, the value and then count(1). They are kept in mCols so a
		// query rerun reuses them.
		this.mCols = new ArrayList<ISelectExprColumnDef>();
		this.mCols.add(new CustomLabelSelectExprViewerColumnDef(mSelectExpression,Messages.localizedMessage("ValueListDialog_ValueHeader"), null)); //$NON-NLS-1$
		DataAccessSelectExpression countExpr = this.mDataAccessContext.getExpressionBuilder().createExpression(this.mView, "count(1)"); //$NON-NLS-1$
		this.mCols.add(new CustomLabelSelectExprViewerColumnDef(countExpr,Messages.localizedMessage("ValueListDialog_RecordCountHeader"), null)); //$NON-NLS-1$
		mQueryViewer.displayQuery(createQuery(), mCols, mDataAccessContext, null, null);
		final TableViewer tableViewer = this.mQueryViewer.getTableViewer();
		// An empty selection keeps the last value, so a deselect does not clear what the dialog
		// returns. The row value is looked up by the expression's text, the same string used as
		// the query's select expression.
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent pEvent) {
				ISelection sel = tableViewer.getSelection();
				if(!sel.isEmpty()) {
					IDataRow dataRow = (IDataRow) ((IStructuredSelection)sel).getFirstElement();
					mSelectedValue = dataRow.getValue(mSelectExpression.getExpression());
				}
			}
		});
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			public void doubleClick(DoubleClickEvent pEvent) {
				okPressed();
			}
		});
		return pParent;
	}

	/**
	 * Passes a null condition when the toggle is off, so the query then covers the whole view.
	 */
	private Query createQuery() {
		return createCandidateValuesQuery(this.mView, this.mSelectExpression.getExpression(), this.mUseCondition?this.mCondition:null);
	}
	
	/**
	 * Builds a query that groups the view's rows by the value expression, counts each group and
	 * sorts by count descending. If a column holds A, A and B, the result is (A, 2) then (B, 1). A
	 * condition, when given, is applied before grouping.
	 */
	public static Query createCandidateValuesQuery(IView pView, String pValueExpression, QueryCondition pCondition) {
		Query query = new Query(pView);
		query.addSelectExpression(pValueExpression);
		query.addSelectExpression("count(1)"); //$NON-NLS-1$
		if(pCondition!=null) {
			query.appendCondition(pCondition);
		}
		query.addGroupByExpression(pValueExpression);
		query.addOrderByCriteria(OrderByCriteria.desc("count(1)")); //$NON-NLS-1$
		return query;
	
	}



	public Object getSelectedValue() {
		return mSelectedValue;
	}
	
	/**
	 * Foreign DN, complex and LOB attributes are refused, so the dialog is not offered for them;
	 * every other attribute is accepted.
	 */
	public static boolean supportsAttribute(IViewAttribute<? extends IAttribute> pViewAttribute) {
		if(pViewAttribute instanceof IForeignDNViewAttribute) {
			return false;
		} else if(pViewAttribute instanceof IComplexViewAttribute) {
			return false;
		} else if(LogicalDataTypeUtils.isLOBType(pViewAttribute.getLogicalType())) {
			return false;
		}
		return true;
	}
	/**
	 * Disposes the query manager before the dialog closes; it is null if the dialog area was never
	 * created.
	 */
	@Override
	public boolean close() {
		if(queryManager!=null) {
			queryManager.dispose();
		}
		return super.close();
	}


	/**
	 * Toolbar check item that toggles the condition. It is disabled when there is no condition, so
	 * mUseCondition only changes when a condition exists.
	 */
	private final class EnableConditionContributionItem extends ContributionItem {
		@Override
		public void fill(ToolBar pParent, int pIndex) {
			final ToolItem restrictToFilterItem = new ToolItem(pParent, SWT.CHECK);
			restrictToFilterItem.setImage(CommonIcons.SEARCH.getImage());
			restrictToFilterItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent pE) {
					// Flips the flag, syncs the check state to it and reruns the query with the
					// same columns.
					mUseCondition = !mUseCondition;
					restrictToFilterItem.setSelection(mUseCondition);
					mQueryViewer.displayQuery(createQuery(), mCols, mDataAccessContext, null, null);
				}
			});
			restrictToFilterItem.setEnabled(mCondition!=null);
			restrictToFilterItem.setSelection(mCondition!=null&&mUseCondition);
		}
	}
}
