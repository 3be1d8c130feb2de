/*
 * Static helpers that build Query objects and QueryCondition pieces: joining condition strings
 * with and, lookups by table primary key or by row ID, navigation from a row along a many-to-one
 * node or a business-object transition, and status filters. Conditions use named placeholders of
 * the form ":name". Their values travel in the Query bindings or the QueryCondition map, so each
 * helper keeps placeholder names and map keys in step. Other helpers add view attributes to a
 * query's select list or collect attribute names into sets.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueryUtil {

	private QueryUtil() {
	}

	/**
	 * Returns the non-null side unchanged when one side is null, and null when both are. Otherwise
	 * each side is wrapped in parentheses so an "or" inside either keeps its meaning: "a=1 or b=2"
	 * and "c=3" give "(a=1 or b=2) and (c=3)".
	 */
	public static String andConditions(String pCondition1,String pCondition2) {
		if(pCondition1==null && pCondition2==null)
			return null;
		if(pCondition1==null) {
			return pCondition2;
		} else if(pCondition2==null) {
			return pCondition1;
		} else {
			final StringBuilder sb = new StringBuilder();
			sb.append("(").append(pCondition1).append(") and (").append(pCondition2).append(")");
			return sb.toString();
		}
	}

	/**
	 * Builds "K1 = :K1 and K2 = :K2" over the view's table key attributes. Each placeholder is
	 * named after its attribute and bound to the matching map value. A key attribute missing from
	 * pPKAttrValues throws, while extra map entries are ignored.
	 */
	public static Query createByTablePKQuery(IView pView,Map<String, Object> pPKAttrValues,List<String> pSelectExpressions) {
		final Query qry = new Query(pView);
		qry.setSelectExpressions(pSelectExpressions);
		final List<IViewExprAttribute<?>> pkAttributes = DataAccessModelConstants.getTablePKAttributes(pView);
		final StringBuilder strBuilder = new StringBuilder();
		for(final IViewAttribute<?> iViewAttribute:pkAttributes) {
			if(strBuilder.length()>0)
				strBuilder.append(" and ");
			strBuilder.append(iViewAttribute.getName()).append(" = :").append(iViewAttribute.getName());
			if(!pPKAttrValues.containsKey(iViewAttribute.getName())) {
				throw new RuntimeException("Missing value for attribute :"+iViewAttribute.getName());
			}
			qry.addBinding(iViewAttribute.getName(), pPKAttrValues.get(iViewAttribute.getName()));
		}
		qry.setCondition(strBuilder.toString());
		return qry;
	}

	/**
	 * Returns the row itself when it already carries every required expression; otherwise it asks
	 * the data manager for the row again with exactly the required list.
	 */
	public static IEntityDataRow ensureSelectExpressions(IEntityDataRow pDatarow,List<String> pRequiredSelectExpr,IDataManager pDataManager) {
		if(!pDatarow.getSelectExpressions().containsAll(pRequiredSelectExpr)) {
			return pDataManager.getById(pDatarow, pRequiredSelectExpr, false);
		} else {
			return pDatarow;
		}
	}

	/**
	 * Uses the view of the requested type mapped to the business object's root entity, with the
	 * object's filter as the whole condition.
	 */
	public static Query createRootBOQuery(IDataAccessModel pDataAccessModel,IBusinessObject pBO,String pViewType) {
		final IView targetView = pDataAccessModel.getEntityViewMapping(pBO.getRootBOEntity().getEntity()).getViewByType(pViewType);
		final Query query = new Query(targetView);
		query.setCondition(pBO.getFilter());
		return query;
	}

	/**
	 * The from-row's view type selects both ends of the transition, so the result is read from the
	 * same kind of view as the source row. It is restricted to rows linked from pFromRow and
	 * filtered by the transition's own filter.
	 */
	public static Query createBOTransitionQuery(IDataAccessModel pDataAccessModel,IEntityDataRow pFromRow,IBOTransition pBOTransitionToFollow){
		final String viewType=pFromRow.getView().getViewType();
		final IView transitionSourceView=pDataAccessModel.getView(pBOTransitionToFollow.getSourceBOEntity().getEntity(), viewType);
		final IView transitionTargetView=pDataAccessModel.getView(pBOTransitionToFollow.getTargetBOEntity().getEntity(), viewType);
		final Query query = new Query(
				pFromRow,
				findOneToManyNavNode(pDataAccessModel,pBOTransitionToFollow.getReference(), transitionSourceView, transitionTargetView));
		query.setCondition(pBOTransitionToFollow.getFilter());
		return query;
	}

	/**
	 * Keeps the one-to-many nodes into the target view whose reference and source view both match;
	 * exactly one must remain, otherwise it throws.
	 */
	private static IOneToManyNode findOneToManyNavNode(IDataAccessModel pDataAccesModel, IReference pReference,
			IView pTransitionSourceView, IView pTransitionTargetView) {
		final List<IOneToManyNode> oneToManyNodes = pDataAccesModel.getOneToManyNodesToView(pTransitionTargetView);
		final List<IOneToManyNode> candidates=new ArrayList<>();
		for(final IOneToManyNode iOneToManyNode:oneToManyNodes) {
			if(iOneToManyNode.getReference().equals(pReference) && iOneToManyNode.getView().equals(pTransitionSourceView))
				candidates.add(iOneToManyNode);
		}
		if(candidates.size()>1)
			throw new RuntimeException("Too much matching IOneToManyNode!:"+candidates);
		if(candidates.size()==0)
			throw new RuntimeException("Cannot find matching IOneToManyNode");
		return candidates.get(0);
	}

	/**
	 * ORs one ID condition per row. Each row gets prefix_i and its ID attributes add _j. With
	 * prefix P and two rows of two ID attributes, the placeholders are P_0_0, P_0_1, P_1_0 and
	 * P_1_1, unique across the whole condition.
	 */
	public static QueryCondition createByIDsQueryCondition(List<IEntityDataRow> pDataRows,String bindingNamePrefix) {
		int bindIDx=0;
		final List<QueryCondition> queryCond=new ArrayList<>();
		for(final IEntityDataRow iEntityDataRow:pDataRows) {
			queryCond.add(createByIDQueryCondition(iEntityDataRow.getRowID(),bindingNamePrefix+"_"+(bindIDx++)));
		}
		return QueryCondition.or(queryCond);
	}

	/**
	 * There are three cases by target. A view of type GD is matched on its golden ID attribute
	 * against the row's to-golden value. A fuzzy entity is matched on the SourceID and PublisherID
	 * pair. Any other target matches its golden ID attribute against the row's to-UDPK value.
	 */
	public static QueryCondition createManyToOneNavigationCondition(
			Map<String, Object> pFromValues,
			IManyToOneNode pManyToOne) {
		final IView toView = pManyToOne.getToView();
		if(toView.getViewType().equals("GD"))
			//locate by the toGD reference
			return new QueryCondition(DataAccessModelConstants.getGoldenIDAttrName(toView)+" = :FID", Collections.singletonMap("FID", pFromValues.get(DataAccessModelConstants.getToGoldenAttributeName(pManyToOne))));
		else if(toView.getEntity().isFuzzy()) {
			final String condition="SourceID = :SRCID AND PublisherID = :PUBID";
			final Map<String, Object> bindings=new HashMap<>();
			bindings.put("SRCID", pFromValues.get(DataAccessModelConstants.getToSDPKSourceIDAttributeName(pManyToOne)));
			bindings.put("PUBID", pFromValues.get(DataAccessModelConstants.getToSDPKPublisherIDAttributeName(pManyToOne)));
			return new QueryCondition(condition, bindings);
		}
		else
			return new QueryCondition(DataAccessModelConstants.getGoldenIDAttrName(toView)+" = :FID", Collections.singletonMap("FID", pFromValues.get(DataAccessModelConstants.getToUDPKAttributeName(pManyToOne))));
	}

	/**
	 * True gives "Status = :Status" and false gives "Status <> :Status"; both bind Status to HUB,
	 * so one placeholder name serves both branches.
	 */
	public static QueryCondition createSDLDataRowStatusCondition(
			boolean pDataRowInHub) {
		final StringBuilder condition=new StringBuilder("Status");
		if(pDataRowInHub) {
			condition.append(" = :");
		} else {
			condition.append(" <> :");
		}
		condition.append("Status");
		return new  QueryCondition(condition.toString(),Collections.singletonMap("Status","HUB"));
	}

	public static QueryCondition createManyToOneNavigationCondition(IEntityDataRow pFromRow,IManyToOneNode pManyToOne) {
		return createManyToOneNavigationCondition(pFromRow.valueMap(), pManyToOne);
	}

	/**
	 * With prefix P, builds "A = :P_0 and B = :P_1" from the row ID's attributes in the map's
	 * iteration order. Placeholders are numbered rather than named after attributes, so several
	 * such conditions can be combined without clashes.
	 */
	public static QueryCondition createByIDQueryCondition(EntityRowID pRowID,String bindingNamePrefix){
		final StringBuilder strBuilder=new StringBuilder();
		int bindingIdx=0;
		final Map<String, Object> bindValues=new HashMap<>();
		for(final String idAttributeName:pRowID.valuesMap().keySet()) {
			if(strBuilder.length()>0)
				strBuilder.append(" and ");
			final String bndName=bindingNamePrefix+"_"+(bindingIdx++);
			strBuilder.append(idAttributeName).append(" = :").append(bndName);
			bindValues.put(bndName, pRowID.valuesMap().get(idAttributeName));
		}
		return new QueryCondition(strBuilder.toString(),bindValues);
	}

	public static void selectAllViewAttributes(Query pQuery) {
		selectAllViewAttributes(pQuery, pQuery.getView().getAttributes());
	}

	/**
	 * Unlike Query.selectAllAttributes, each missing name goes through addSelectExpression, so a
	 * frozen query throws only when some attribute is not yet selected.
	 */
	public static void selectAllViewAttributes(Query pQuery,List<IViewAttribute<? extends IAttribute>> pViewAttributes) {
		for(final IViewAttribute<? extends IAttribute> iViewAttribute:pViewAttributes) {
			if(!pQuery.getSelectExpressions().contains(iViewAttribute.getName()))
				pQuery.addSelectExpression(iViewAttribute.getName());
		}
	}

	/**
	 * Collects the names into a set, dropping duplicates and order.
	 */
	public static Set<String> toSelectExpressions(Collection<IViewAttribute<?>> pViewAttributes){
		final Set<String> expressions=new HashSet<>();
		for(final IViewAttribute<? extends IAttribute> iViewAttribute:pViewAttributes) {
			expressions.add(iViewAttribute.getName());
		}
		return expressions;
	}

	public static Set<String> toSelectExpressions(IViewAttribute<?> ... pAttributes){
		return toSelectExpressions(Arrays.asList(pAttributes));
	}

	public static Set<String> toSelectExpressions(String ... pSelectExpressions){
		final Set<String> expressions=new HashSet<>();
		for(final String expr:pSelectExpressions) {
			expressions.add(expr);
		}
		return expressions;
	}
}
