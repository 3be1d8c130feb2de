package com.drarara.ui.platform.data.activity.dataentry.checkout;

import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;

/**
 * the factory used to display the records of the selected lineage.
 */
public class ErrorTreeFactory extends AbstractTreeFactory {

	/** the data manager to use. */
	private IDataManager mDataManager;
	/** the type of view. */
	private String mViewType;
	/** the selected lineage node to check */
	private String mLineageNode;

	/**
	 * Constructor.
	 * 
	 * @param pDataManager
	 *            the data manager to use
	 * @param pViewType
	 *            the view type
	 * @param pLineageNode
	 *            the lineage node
	 */
	public ErrorTreeFactory(final IDataManager pDataManager, final String pViewType, final String pLineageNode) {
		super();
		mDataManager = pDataManager;
		mViewType = pViewType;
		mLineageNode = pLineageNode;
	}

	/**
	 * a row has children when its view is of the configured view type.
	 * 
	 * @param pElement
	 *            the element to check (a instance of IEntityDataRow)
	 * @return true if the element has children
	 */
	@Override
	public Boolean hasChildren(final Object pElement) {
		if (pElement instanceof IEntityDataRow) {
			IEntityDataRow dataRow = (IEntityDataRow) pElement;
			// Rows of any other view type report no children, so they are never expanded, even
			// when a lineage node would match; comparison throws if mViewType is null.
			return mViewType.equals(dataRow.getView().getViewType());
		}
		// Non-row elements fall back to the parent rule.
		return super.hasChildren(pElement);
	}

	/**
	 * compute the result using DataManager.getAllRows(Query).
	 * 
	 * @see com.drarara.ui.platform.data.activity.dataentry.checkout.AbstractTreeFactory#doCreateObservable(java.lang.Object)
	 */
	@Override
	protected IObservable doCreateObservable(final Object pTarget) {
		if (pTarget instanceof IEntityDataRow) {
			IEntityDataRow dataRow = (IEntityDataRow) pTarget;
			// The lineage node is resolved by name on the row's actual view, not its declared
			// view, so the name must exist on that view.
			ILineageNode node = dataRow.getActualView().getLineageNode(mLineageNode);
			Query query = new Query(dataRow, node);
			// mSelectExpressions is inherited state; rows fetched here carry only those columns.
			query.setSelectExpressions(mSelectExpressions);
			// The list is static: later data changes do not refresh the children until the
			// observable is rebuilt.
			return Observables.staticObservableList(mDataManager.getAllRows(query));
		}
		// Non-row targets get no child observable.
		return null;
	}
}
