/*
 * Describes one navigation level as a query definition. It keeps the navigation node, the table
 * and form views, the business-object view, the entity and the view it receives at construction,
 * and builds from them a base query and a table component definition on demand. The actions
 * factory is the only value set after construction, so setCenterCompositeFactory must run before
 * getTableComponentDef for the factory to reach the component definition.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.widgets.IViewerActionCompositeFactory;
import com.drarara.ui.platform.data.jfaceproviders.item.INavigationQueryDef;
import com.drarara.ui.platform.data.widgets.bo.BOTableComponentDef;
import com.drarara.ui.platform.data.widgets.bo.IComponentDefinitionTableExtended;

public class LineageItemDef implements INavigationQueryDef {

	private INavigationNode mNavigationNode;
	private ITableView mTableView;
	private IDataAccessContext mDataAccessContext;
	private IFormView mFormView;
	private IView mView;
	private IBusinessObjectView mBOView;
	private IBOEntity mBOEntity;
	/**
	 * Set only through setCenterCompositeFactory. It stays null until then and is passed as is to
	 * every new table component definition.
	 */
	private IViewerActionCompositeFactory mActionsFactory;

	public LineageItemDef(INavigationNode pNavigationNode, ITableView pTableView, IFormView pFormView,
			IDataAccessContext pDataAccessContext, IBusinessObjectView pRootBOView, IBOEntity pBOEntity, IView pView) {
		mNavigationNode = pNavigationNode;
		mTableView = pTableView;
		mDataAccessContext = pDataAccessContext;
		mFormView = pFormView;
		mBOView = pRootBOView;
		mBOEntity = pBOEntity;
		mView = pView;
	}

	public IView getView() {
		return mView;
	}

	public IBusinessObjectView getBOView() {
		return mBOView;
	}

	public IBOEntity getBOEntity() {
		return mBOEntity;
	}

	@Override
	public Query getBaseQuery(IDataRow pParentDataRow) {
		// The parent row is cast to IEntityDataRow, so a parent of any other row type throws
		// ClassCastException here. The query follows mNavigationNode from that row.
		Query query = new Query((IEntityDataRow) pParentDataRow, mNavigationNode);
		return query;
	}

	@Override
	public IComponentDefinitionTableExtended getTableComponentDef() {
		// A new definition is built on each call. Its view comes from the navigation node's target
		// view, not from mView.
		BOTableComponentDef compDef = new BOTableComponentDef(mTableView, mNavigationNode.getToView(),
				mDataAccessContext.getExpressionBuilder(), mDataAccessContext.getDataAccessModel());

		// The factory in place at the time of the call is used. Setting it later does not change
		// definitions already returned.
		compDef.setCenterCompositeFactory(mActionsFactory);
		return compDef;
	}

	public INavigationNode getNavigationNode() {
		return mNavigationNode;
	}

	public ITableView getTableView() {
		return mTableView;
	}

	public IFormView getFormView() {
		return mFormView;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Reads the navigation node's target view, the form view and the table view, so each of
		// them must be non-null here.
		sb.append("View:").append(mNavigationNode.getToView().getViewName()).append(", FormView:")
				.append(mFormView.getName()).append(", TableView:").append(mTableView.getName());
		return sb.toString();
	}

	public void setCenterCompositeFactory(IViewerActionCompositeFactory pActionsFactory) {
		mActionsFactory = pActionsFactory;
	}
}
