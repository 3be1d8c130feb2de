/*
 * Defines one navigable query over business-object data for the data-entry UI: either the root
 * rows of a business object, or the rows reached from a parent row through a transition. The
 * public constructors work out the table view and target entity, then hand over to a private one
 * that checks that the table view, the entity and the view all share one entity. getBaseQuery and
 * getNavigationNode branch on whether a transition is present. getTableComponentDef builds a fresh
 * table definition from the stored views and from any center composite factory set beforehand.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.QueryUtil;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.widgets.IViewerActionCompositeFactory;
import com.drarara.ui.platform.data.jfaceproviders.item.INavigationQueryDef;
import com.drarara.ui.platform.data.widgets.bo.BOTableComponentDef;
import com.drarara.ui.platform.data.widgets.bo.IComponentDefinitionTableExtended;

import java.util.List;

public class BOQueryItemDef implements INavigationQueryDef {
	private ITableView mTableView;
	private IDataAccessContext mDataAccessContext;
	private IView mView;
	private IBusinessObjectView mBOView;
	/**
	 * Null only for the root query built by the three-argument constructor; getBaseQuery,
	 * getNavigationNode and toString each branch on that null.
	 */
	private IBOTransition mBOTransition;
	private IBOEntity mBOEntity;

	/**
	 * Stays null until setCenterCompositeFactory is called; each getTableComponentDef call reads
	 * it anew, so setting it later affects only definitions built afterwards.
	 */
	private IViewerActionCompositeFactory mCenterCompositeFactory;

	public BOQueryItemDef(IDataAccessContext pDataAccessContext, IBusinessObjectView pBOView, IBOTransition pTransition,
			IView pView) {
		// The table view and target entity are derived from the transition before delegating, so
		// pTransition must not be null or these calls throw NullPointerException first.
		this(pDataAccessContext, pBOView, pBOView.getTableView(pTransition), pTransition,
				pTransition.getTargetBOEntity(), pView);

	}

	private BOQueryItemDef(IDataAccessContext pDataAccessContext, IBusinessObjectView pBOView, ITableView pTableView,
			IBOTransition pTransition, IBOEntity pBOEntity, IView pView) {
		super();

		this.mDataAccessContext = pDataAccessContext;
		this.mBOView = pBOView;
		this.mTableView = pTableView;
		this.mBOEntity = pBOEntity;
		this.mBOTransition = pTransition;

		// These checks dereference pTableView, pBOEntity and pView, so none of them can be null
		// once the object exists, and toString relies on that for the table view name; together
		// the checks require that table view, BO entity and view share one entity.
		if (!pTableView.getEntity().equals(pBOEntity.getEntity())) {
			throw new RuntimeException("TableView and BOEntity should be defined on same entity");
		}

		if (!pView.getEntity().equals(pTableView.getEntity())) {
			throw new RuntimeException("TableView and view should be defined on same entity");
		}

		this.mView = pView;

	}

	public BOQueryItemDef(IDataAccessContext pDataAccessContext, IBusinessObjectView pBOView, IView pTargetView) {
		// Root form with no transition: it uses the root table view and the root entity of the
		// business object, and getBaseQuery then builds a root query instead of a transition
		// query.
		this(pDataAccessContext, pBOView, pBOView.getRootTableView(), null, pBOView.getBusinessObject().getRootBOEntity(), pTargetView);

	}

	@Override
	public Query getBaseQuery(IDataRow pParentDataRow) {
		final IView view = getView();
		Query query = null;
		// With a transition, the parent row must be an IEntityDataRow or the cast throws
		// ClassCastException; without one, pParentDataRow is ignored and the query is built from
		// the business object and the view's type.
		if (this.mBOTransition != null) {
			query = QueryUtil.createBOTransitionQuery(this.mDataAccessContext.getDataAccessModel(),
					(IEntityDataRow) pParentDataRow, this.mBOTransition);
		} else {

			query = QueryUtil.createRootBOQuery(this.mDataAccessContext.getDataAccessModel(),
					this.mBOView.getBusinessObject(), view.getViewType());

		}

		return query;
	}

	public static INavigationNode findOneToManyNode(IDataAccessContext pDataAccessContext, IView pToView,
			IReference pReference) {
		final IDataAccessModel dataAccessmodel = pDataAccessContext.getDataAccessModel();
		final List<IOneToManyNode> nodes = dataAccessmodel.getOneToManyNodesToView(pToView);

		// Linear scan that returns the first node whose reference equals pReference; an empty list
		// or no match ends in the RuntimeException below.
		for (final IOneToManyNode iOneToManyNode : nodes) {
			if (iOneToManyNode.getReference().equals(pReference)) {
				return iOneToManyNode;
			}
		}

		throw new RuntimeException("Cannot find nav node");
	}

	public IView getView() {
		return this.mView;
	}

	public IDataAccessContext getDataAccessContext() {
		return this.mDataAccessContext;
	}

	public ITableView getTableView() {
		return this.mTableView;
	}

	public IBusinessObjectView getBOView() {
		return this.mBOView;
	}

	public IBOTransition getBOTransition() {
		return this.mBOTransition;
	}

	public IBOEntity getBOEntity() {
		return this.mBOEntity;
	}

	public void setCenterCompositeFactory(IViewerActionCompositeFactory pCenterCompositeFactory) {
		this.mCenterCompositeFactory = pCenterCompositeFactory;
	}

	/**
	 * A new definition on each call, of the table view over the view, with the actions that the
	 * center composite factory gives.
	 */
	@Override
	public IComponentDefinitionTableExtended getTableComponentDef() {
		BOTableComponentDef compDef = new BOTableComponentDef(mTableView, mView,
				mDataAccessContext.getExpressionBuilder(), mDataAccessContext.getDataAccessModel());
		compDef.setCenterCompositeFactory(mCenterCompositeFactory);
		return compDef;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Identity rests on transition, BO view, table view and view, the same fields equals
		// compares; with all four null the result is 1 multiplied by 31 four times, that is
		// 923521.
		result = prime * result + ((this.mBOTransition == null) ? 0 : this.mBOTransition.hashCode());
		result = prime * result + ((this.mBOView == null) ? 0 : this.mBOView.hashCode());
		result = prime * result + ((this.mTableView == null) ? 0 : this.mTableView.hashCode());
		result = prime * result + ((this.mView == null) ? 0 : this.mView.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final BOQueryItemDef other = (BOQueryItemDef) obj;
		if (this.mBOTransition == null) {
			if (other.mBOTransition != null) {
				return false;
			}
		} else if (!this.mBOTransition.equals(other.mBOTransition)) {
			return false;
		}
		if (this.mBOView == null) {
			if (other.mBOView != null) {
				return false;
			}
		} else if (!this.mBOView.equals(other.mBOView)) {
			return false;
		}
		if (this.mTableView == null) {
			if (other.mTableView != null) {
				return false;
			}
		} else if (!this.mTableView.equals(other.mTableView)) {
			return false;
		}
		if (this.mView == null) {
			if (other.mView != null) {
				return false;
			}
		} else if (!this.mView.equals(other.mView)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// the root business object query has no transition
		return "BOQueryItemDef: BOTransition:" + (this.mBOTransition == null ? null : this.mBOTransition.getName())
				+ ", TableView:" + this.mTableView.getName();
	}

	public INavigationNode getNavigationNode() {

		// The root definition has no transition and so no navigation node, and callers must handle
		// null; otherwise the lookup throws if no one-to-many node into the view carries the
		// transition's reference.
		if (this.mBOTransition == null) {
			return null;
		}

		return findOneToManyNode(this.mDataAccessContext, this.mView, this.mBOTransition.getReference());
	}
}
