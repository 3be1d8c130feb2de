/*
 * Holds the description of a read against one view: select list, where condition with named bind
 * values, group by, having, order by, navigation restrictions from a source row, and a few flags.
 * Every setter and adder first calls assertModifiable, so a frozen query changes only by taking a
 * copy with makeMutableCopy, which copies every field through the copy constructor. Getters of
 * list fields hand out unmodifiable views that track later changes. getChangesImpact compares two
 * queries to tell whether the row count or only the row data would differ, and toString renders
 * SQL-like text plus the bindings.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Query {
	/**
	 * Set only in the copy constructor; the public constructors leave it false, so new queries
	 * start modifiable.
	 */
	private boolean mImmutable;
	private IView mView;
	private List<String> mSelectExpressions=new ArrayList<>();
	private boolean mQueryRowLevelPrivs = false;
	private String mCondition;
	private List<BindValue> mBindValues=new ArrayList<>();
	private List<String> mGroupByExpressions=new ArrayList<>();
	private String mHavingCondition;

	private List<NavNodeRestriction> mNavNodeRestrictions=new ArrayList<>();
	private boolean mLimitToCheckoutable=false;
	private boolean mLimitToExportable=false;
	private List<OrderByCriteria> mOrderBy=new ArrayList<>();
	/**
	 * Null until setUseDefaultOrderBy is called; the boxed type allows an unset state besides true
	 * and false.
	 */
	private Boolean mUseDefaultOrderBy=null;

	/**
	 * Copies every field of pQuery into new lists, so later adds on either query do not reach the
	 * other, though the list elements are shared. pImmutable becomes this query's flag:
	 * makeImmutable passes true through createCopy and makeMutableCopy passes false.
	 */
	protected Query(Query pQuery,boolean pImmutable) {
		super();
		mImmutable=pImmutable;
		mSelectExpressions.addAll(pQuery.mSelectExpressions);
		mView=pQuery.mView;
		mCondition=pQuery.getCondition();
		mNavNodeRestrictions.addAll(pQuery.getNavNodeRestrictions());
		mBindValues.addAll(pQuery.mBindValues);
		mOrderBy.addAll(pQuery.mOrderBy);
		mGroupByExpressions.addAll(pQuery.mGroupByExpressions);
		mHavingCondition=pQuery.mHavingCondition;

		mLimitToCheckoutable=pQuery.mLimitToCheckoutable;
		mLimitToExportable=pQuery.mLimitToExportable;
		mUseDefaultOrderBy=pQuery.mUseDefaultOrderBy;
		mQueryRowLevelPrivs = pQuery.mQueryRowLevelPrivs;

	}

	/**
	 * Unmodifiable view over the live list, so callers see later additions but cannot add through
	 * it.
	 */
	public List<NavNodeRestriction> getNavNodeRestrictions() {
		return Collections.unmodifiableList(mNavNodeRestrictions);
	}

	public void addNavNodeRestrictions(INavigationNode pNavigationNode,IEntityDataRow pFromRow) {
		assertModifiable();
		InvalidDataAccessAPIUsageException.assertSubView(getView(), pNavigationNode.getToView());
		mNavNodeRestrictions.add(new NavNodeRestriction(pNavigationNode,pFromRow));
	}

	/**
	 * Result of getChangesImpact; the only combinations it creates are (true,true), (false,true)
	 * and (false,false), so a count impact always comes with a data impact.
	 */
	public class ChangesImpact{
		private boolean mCountImpacted;
		private boolean mDataImpacted;

		public boolean isCountImpacted() {
			return mCountImpacted;
		}

		public boolean isDataImpacted() {
			return mDataImpacted;
		}

		ChangesImpact(boolean pCountImpacted, boolean pDataImpacted) {
			super();
			this.mCountImpacted = pCountImpacted;
			this.mDataImpacted = pDataImpacted;
		}
	}




	public String getHavingCondition() {
		return mHavingCondition;
	}

	public void setHavingCondition(String pHavingCondition) {
		assertModifiable();
		this.mHavingCondition = pHavingCondition;
	}

	/**
	 * The delegating call must come first so the view is the node's target view before the
	 * restriction is checked and added.
	 */
	public Query(IEntityDataRow pFromDataRow,INavigationNode pNode) {
		this(pNode.getToView());
		addNavNodeRestrictions(pNode, pFromDataRow);
	}

	/**
	 * A change to what rows match (view, condition, navigation restrictions or bind values)
	 * reports both count and data impacted. A different select list or order reports data only;
	 * otherwise nothing changed. Lists compare element by element in order, so the same bindings
	 * added in another order count as a change.
	 */
	public ChangesImpact getChangesImpact(Query pPreviousQuery) {
		if(!pPreviousQuery.getView().equals(this.getView())
				|| !ObjectUtils.nullSafeEquals(pPreviousQuery.getCondition(), this.getCondition())
				|| !ObjectUtils.nullSafeEquals( pPreviousQuery.getNavNodeRestrictions(), this.getNavNodeRestrictions())
				|| !ObjectUtils.nullSafeEquals( pPreviousQuery.getBindValues(), this.getBindValues()))
			return new ChangesImpact(true, true);
		if(!ObjectUtils.nullSafeEquals(pPreviousQuery.getSelectExpressions(), this.getSelectExpressions())
				|| !ObjectUtils.nullSafeEquals(pPreviousQuery.getOrderBy(), this.getOrderBy())) {
			return new ChangesImpact(false, true);
		}
		return new ChangesImpact(false, false);
	}




	/**
	 * Rejects a null view up front because getChangesImpact, selectAllAttributes and toString
	 * dereference it without checks.
	 */
	public Query(IView pView) {
		super();
		if(pView==null)
			throw new NullPointerException("IView cannot be null");
		mView = pView;
	}

	public Query(IView pView, Long loadID) {
		super();
		if(pView==null)
			throw new NullPointerException("IView cannot be null");
		mView = pView;
	}

	public IView getView() {
		return mView;
	}

	public void setCondition(String pCondition) {
		assertModifiable();
		mCondition = pCondition;
	}

	public String getCondition() {
		return mCondition;
	}

	public List<OrderByCriteria> getOrderBy() {
		return Collections.unmodifiableList(mOrderBy);
	}

	public void addOrderByCriteria(OrderByCriteria pCriteria) {
		assertModifiable();
		mOrderBy.add(pCriteria);
	}

	/**
	 * Clears before copying, so the given criteria fully replace the old ones.
	 */
	public void setOrderBy(List<OrderByCriteria> pCriterias) {
		assertModifiable();
		mOrderBy.clear();
		mOrderBy.addAll(pCriterias);
	}

	public List<BindValue> getBindValues() {
		return Collections.unmodifiableList(mBindValues);
	}

	public void addBinding(BindValue pValue) {
		assertModifiable();
		mBindValues.add(pValue);
	}

	public void setBindValues(List<BindValue> pValues) {
		assertModifiable();
		mBindValues.clear();
		mBindValues.addAll(pValues);
	}

	/**
	 * Replaces all bindings with one BindValue per map entry, in the map's iteration order.
	 */
	public void setBindValues(Map<String, Object> bindings) {
		assertModifiable();
		mBindValues.clear();
		for (Map.Entry<String, Object> binding : bindings.entrySet()) {
			mBindValues.add(new BindValue(binding.getKey(),binding.getValue()));
		}
	}

	/**
	 * Called first in every mutator, so a rejected call throws before any field changes.
	 */
	private void assertModifiable() {
		if(isImmutable())
			throw new RuntimeException("This query is not modifiable");
	}

	public void addSelectExpression(String pSelectExpression) {
		assertModifiable();
		mSelectExpressions.add(pSelectExpression);
	}

	/**
	 * Appends each view attribute name not yet selected, keeping existing expressions and their
	 * order. The guard runs before the loop, so a frozen query fails even when nothing would be
	 * added.
	 */
	public void selectAllAttributes() {
		assertModifiable();
		for(IViewAttribute<?> attr : getView().getAttributes()) {
			if(!mSelectExpressions.contains(attr.getName()))
			addSelectExpression(attr.getName());
		}
	}

	public void setSelectExpressions(List<String> pSelectExpressions) {
		assertModifiable();
		mSelectExpressions.clear();
		mSelectExpressions.addAll(pSelectExpressions);
	}

	public List<String> getSelectExpressions() {
		return Collections.unmodifiableList(mSelectExpressions);
	}


	public void addGroupByExpression(String pGroupByExpression) {
		assertModifiable();
		mGroupByExpressions.add(pGroupByExpression);
	}

	public void setGroupByExpressions(List<String> pGroupByExpressions) {
		assertModifiable();
		mGroupByExpressions.clear();
		mGroupByExpressions.addAll(pGroupByExpressions);
	}

	public List<String> getGroupByExpressions() {
		return Collections.unmodifiableList(mGroupByExpressions);
	}

	@Override
	public String toString() {
		 // Clauses appear only when set: where and having when non-null, group by and order by
		 // when non-empty. With no condition, grouping, having or order, only the select, from and
		 // Bindings lines are written.
		 final StringBuilder builder = new StringBuilder() ;
		 builder.append( "select " );
		 ListUtil.appendJoin(builder, getSelectExpressions(), ", ", null );
		 builder.append( "\n" );
		 builder.append( "from ").append(getView().getViewName()).append("\n");
		 if(getCondition()!=null)
			 builder.append( "where ").append(getCondition()).append("\n");
		 if(!getGroupByExpressions().isEmpty()){
			 builder.append( "group by ");
			 ListUtil.appendJoin(builder, getGroupByExpressions(),", ", null );
			 builder.append( "\n" );
		 }
		 if(getHavingCondition()!=null)
			 builder.append( "having ").append(getHavingCondition()).append("\n");
		 if(!getOrderBy().isEmpty()){
			 builder.append( "order by ");
			 ListUtil.appendJoin(builder, getOrderBy(), ", ", null);
			 builder.append( "\n");
		 }
		 builder.append("Bindings: {");
		 ListUtil.appendJoin(builder, getBindValues(), ", ", null );
		 builder.append("}\n");
		 return builder.toString();
	}

	public boolean isImmutable() {
		return mImmutable;
	}

	/**
	 * Returns this when already frozen; otherwise returns a frozen copy and leaves the original
	 * modifiable, so callers must keep the returned instance.
	 */
	public Query makeImmutable() {
		if(!isImmutable()) {
			return createCopy(true);
		} else {
			return this;
		}
	}

	protected Query createCopy(boolean pMutable) {
		return new Query(this,pMutable);
	}

	/**
	 * Always a new modifiable copy, even when this query is itself modifiable.
	 */
	public Query makeMutableCopy() {
		return createCopy(false);
	}

	/**
	 * The modifiability check happens inside the delegated addBinding.
	 */
	public void addBinding(String pName,Object pValue) {
		addBinding(new BindValue(pName, pValue));
	}

	public boolean isLimitToCheckoutable() {
		return mLimitToCheckoutable;
	}

	public void setLimitToCheckoutable(boolean pLimitToCheckoutable) {
		assertModifiable();
		mLimitToCheckoutable = pLimitToCheckoutable;
	}

	public boolean isLimitToExportable() {
		return mLimitToExportable;
	}

	public void setLimitToExportable(boolean pLimitToExportable) {
		assertModifiable();
		mLimitToExportable = pLimitToExportable;
	}

	public void addOrderByCriteria(String pExpression,boolean pDescending) {
		addOrderByCriteria(new OrderByCriteria(pExpression,pDescending));
	}

	public Boolean getUseDefaultOrderBy() {
		return mUseDefaultOrderBy;
	}

	public void setUseDefaultOrderBy(Boolean pUseDefaultOrderBy) {
		assertModifiable();
		mUseDefaultOrderBy = pUseDefaultOrderBy;
	}

	/**
	 * The guard comes before the null checks, so a frozen query throws even for null input. A null
	 * QueryCondition or null condition text changes nothing, and its bindings are dropped too. An
	 * existing condition is combined through andConditions, so "A = :a" plus "B = :b" becomes "(A
	 * = :a) and (B = :b)". Each binding is then appended; a name already present is added again,
	 * not replaced.
	 */
	public void appendCondition(QueryCondition queryCondition) {
		assertModifiable();
		if(queryCondition==null)
			return;
		if(queryCondition.getCondition()==null)
			return;
		if(getCondition()==null) {
			setCondition(queryCondition.getCondition());
		} else {
			setCondition(QueryUtil.andConditions(getCondition(), queryCondition.getCondition()));
		}
		for(Map.Entry<String, Object> binding:queryCondition.getBindings().entrySet()) {
			addBinding(binding.getKey(),binding.getValue());
		}

	}

	/**
	 * Returns the same field as isQueryRowLevelPrivs.
	 */
	@Deprecated
	public boolean getQueryRowLevelPrivs() {
		return mQueryRowLevelPrivs;
	}

	public boolean isQueryRowLevelPrivs() {
		return mQueryRowLevelPrivs;
	}

	public void setQueryRowLevelPrivs(boolean pQueryRowLevelPrivs) {
		assertModifiable();
		this.mQueryRowLevelPrivs = pQueryRowLevelPrivs;
	}

}
