/*
 * Builds the SQL FROM part of a query as a tree of SQLView nodes, each wrapping an IView as a
 * parenthesised subquery with its own alias. Callers ask a root view for other views by navigation
 * path; missing joins are created on demand and cached per node name, so repeated paths share one
 * subquery. Columns are published through getPublicAlias, and each expression is emitted once in
 * the subquery's select list. createNestedSQLView builds a correlated child view whose link back
 * to the outer query is kept as predicate text. appendFromClause then renders the root declaration
 * and recursively every join hanging off it.
 */
package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dataaccess.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.JoinClause;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.semql.dataaccess.ISemQLDataAccessPath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessToParent;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.platform.data.core.datamgr.BindValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A SQLView defines a generated (directly mapped or composite) View, as well as the joins to other views.
 */
public class SQLView {
	/**
	 * Published columns, looked up by their SQL expression text so one expression gets a single
	 * column alias per view; insertion order is the select-list order.
	 */
	private IndexedList<String, PublishedExpression> mExpressions = new IndexedList<>((PublishedExpression pElement) -> pElement.getExpression());
	/**
	 * Joins leaving this view, looked up by navigation node name so a second request for the same
	 * node reuses the existing join and its right-hand view.
	 */
	private IndexedList<String, SQLJoinMetaData> mJoins = new IndexedList<>((SQLJoinMetaData pElement) -> pElement.getNode().getName());

	private IView mView;
	private String mViewAlias;
	private ISQLAliasProvider mAliasProvider;
	/**
	 * The join that created this view from a left-hand view, set only for views made by
	 * createJoin.
	 */
	private SQLJoinMetaData mJoinOnTheLeft;
	/**
	 * Outer view of a nested view; "ParentRecord" path steps climb to it.
	 */
	private SQLView mParentView;
	/**
	 * Predicate text of the join linking a nested view to its outer query, built once in
	 * initParentView.
	 */
	private String mNestingCorrelationCondition;
	/**
	 * Right-hand views collected while wiring a nested view, exposed by getOtherViewsToSecure.
	 */
	private List<SQLView> mViewsToSecure = new ArrayList<>();

	public SQLView(ISQLAliasProvider pAliasProvider, IView pView) {
		mAliasProvider = pAliasProvider;
		mView = pView;
		// The view alias is fixed at construction, so every public alias handed out for this view
		// starts with it.
		mViewAlias = mAliasProvider.createViewAlias(pView);
	}

	private List<SQLJoinMetaData> getJoinsOnTheRight() {
		return mJoins;
	}

	private SQLJoinMetaData getJoinOnTheRight(String nodeName) {
		return mJoins.getByIndex(nodeName);
	}

	public String getViewAlias() {
		return mViewAlias;
	}

	public IView getView() {
		return mView;
	}

	public SQLJoinMetaData getJoinOnTheLeft() {
		return mJoinOnTheLeft;
	}

	private void setJoinOnTheLeft(SQLJoinMetaData pToParentJoin) {
		mJoinOnTheLeft = pToParentJoin;
	}

	/**
	 * Creates a child SQLView for the node's target view, with its own alias, and records the join
	 * both in this view's join list and as the child's left join.
	 */
	private SQLJoinMetaData createJoin(String pathElement) {
		INavigationNode navigationNode = mView.getNavigationNode(pathElement);
		SQLView toSQLView = new SQLView(mAliasProvider, navigationNode.getToView());
		SQLJoinMetaData join = new SQLJoinMetaData(this, navigationNode, toSQLView, true, false);
		toSQLView.setJoinOnTheLeft(join);
		mJoins.add(join);
		return join;
	}

	/**
	 * Returns "viewAlias.columnAlias" for an expression, registering the expression on first use.
	 * For example, on a view aliased V1, the first call for "T.NAME" asks the alias provider for a
	 * column alias C and returns "V1.C"; later calls reuse C without touching the provider.
	 */
	public String getPublicAlias(String pSQLExpression) {
		PublishedExpression expr = mExpressions.getByIndex(pSQLExpression);
		if (expr == null) {
			String colAlias = mAliasProvider.createColumnAlias(this, pSQLExpression);
			expr = new PublishedExpression(pSQLExpression, colAlias);
			mExpressions.add(expr);
		}

		String externalAlias = new StringBuilder(String.valueOf(mViewAlias))//
				.append(".")//
				.append(expr.getColumnAlias())//
				.toString();

		return externalAlias;
	}

	public List<PublishedExpression> getPublishedExpressions() {
		return mExpressions;
	}

	/**
	 * Walks the path one element at a time from this view. "ParentRecord" moves to the outer view
	 * of a nested view and fails on a view that has none; any other element follows or creates the
	 * join named after that node. With pForceInnerJoin, every join traversed is switched to an
	 * inner join, including joins that already existed.
	 */
	private SQLView findOrCreateToSQLView(List<String> navigationPath, boolean pForceInnerJoin) {
		SQLView currentView = this;
		for (String pathElement : navigationPath) {
			if (pathElement.equals("ParentRecord")) {
				if (currentView.getParentView() == null)
					throw new RuntimeException(new StringBuilder("ParentRecord used on a an invalid view ").append(currentView).toString());

				currentView = currentView.getParentView();
			} else {
				SQLJoinMetaData join = currentView.findOrCreateJoin(pathElement);
				if (pForceInnerJoin)
					join.setLeftOuter(false);
				currentView = join.getRightSQLView();
			}
		}
		return currentView;
	}

	private SQLJoinMetaData findOrCreateJoin(String pathElement) {
		SQLJoinMetaData join = getJoinOnTheRight(pathElement);
		if (join == null) {
			join = createJoin(pathElement);
		}
		return join;
	}

	/**
	 * Resolves a path without changing the outer/inner setting of the joins it passes.
	 */
	public SQLView findOrCreateSQLView(List<String> path) {
		return findOrCreateToSQLView(path, false);
	}

	public String getLocalExpression(String pSqlExpression) {
		return pSqlExpression;
	}

	/**
	 * The nested view gets its own alias from the shared provider but has no left join;
	 * initParentView links it to this view.
	 */
	public SQLView createNestedSQLView(SemQLDataAccessNodePath pNestingAttr) {
		SQLView nestedSQLView = new SQLView(mAliasProvider, pNestingAttr.getToView());
		nestedSQLView.initParentView(this, pNestingAttr);
		return nestedSQLView;
	}

	/**
	 * Walks the nesting path from its last step back toward its start, reversing each navigation
	 * node. For every step except the earliest one, an inner join is made from the current left
	 * view along the reversed node. The earliest reversed node then forms the nesting join to the
	 * outer view. With two node steps A then B, B reversed joins from this view, and A reversed
	 * links that joined view to the outer view.
	 */
	private void initParentView(SQLView pParentView, SemQLDataAccessNodePath pNestingAttr) {
		assertViewEquals(getView(), pNestingAttr.getToView());

		SQLView currentLeftView = this;

		ISemQLDataAccessPath attr = pNestingAttr;
		INavigationNode currentReversedNode = null;

		while (attr instanceof SemQLDataAccessNodePath) {
			SemQLDataAccessNodePath nodePath = (SemQLDataAccessNodePath) attr;

			currentReversedNode = reverse(nodePath.getNavigationNode());

			ISemQLDataAccessPath nextAttrPath = attr.getParentAttr();

			// Only node-to-node steps become local joins; the earliest node step is left for the
			// nesting join below.
			if (nextAttrPath != null && nextAttrPath instanceof SemQLDataAccessNodePath) {
				SQLJoinMetaData join = currentLeftView.findOrCreateJoin(currentReversedNode.getName());
				join.setLeftOuter(false);
				currentLeftView = join.getRightSQLView();

				mViewsToSecure.add(join.getRightSQLView());
			}
			attr = nextAttrPath;
		}

		SQLView rightView = pParentView;
		// Each "to parent" step after the node steps moves the nesting target one level further
		// out from pParentView.
		while (attr instanceof SemQLDataAccessToParent) {
			rightView = rightView.getParentView();
			attr = attr.getParentAttr();
		}

		// The path must end after node and "to parent" steps; anything left over is rejected.
		if (attr != null) {
			throw new RuntimeException(new StringBuilder("Unexpected Attribute ").append(attr).toString());
		}

		mParentView = pParentView;

		// The nesting join is added to the left view's joins, and its predicate text is stored as
		// the correlation condition for the caller.
		SQLJoinMetaData nestingJoin = new SQLJoinMetaData(currentLeftView, currentReversedNode, rightView, false, true);
		mViewsToSecure.add(nestingJoin.getRightSQLView());
		currentLeftView.mJoins.add(nestingJoin);

		StringBuilder bldr = new StringBuilder();
		nestingJoin.appendJoinPredicate(bldr);

		mNestingCorrelationCondition = bldr.toString();
	}

	private void assertViewEquals(IView view1, IView view2) {
		if (!view1.equals(view2)) {
			throw new RuntimeException(new StringBuilder("Views are not equals ").append(view1).append(" ").append(view2).toString());
		}
	}

	/**
	 * Finds the navigation node going the other way along the same reference. A many-to-one node
	 * maps to the one-to-many node on its target view that shares its foreign attribute's
	 * reference, and a one-to-many node maps the other way. If no match is found, or the node is
	 * neither kind, it throws.
	 */
	public static INavigationNode reverse(INavigationNode pNavNode) {
		if (pNavNode instanceof IManyToOneNode) {
			IReference ref = ((IManyToOneNode) pNavNode).getForeignAttribute().getReference();
			List<IOneToManyNode> nodes = pNavNode.getToView().getOneToManyNodes();
			for (IOneToManyNode oneToManyNode : nodes) {
				if (ref.equals(oneToManyNode.getReference())) {
					return oneToManyNode;
				}
			}
		} else if (pNavNode instanceof IOneToManyNode) {
			IReference ref = ((IOneToManyNode) pNavNode).getReference();
			List<IManyToOneNode> nodes = pNavNode.getToView().getManyToOneNodes();
			for (IManyToOneNode node : nodes) {
				if (ref.equals(node.getForeignAttribute().getReference())) {
					return node;
				}
			}
		}
		throw new RuntimeException(new StringBuilder("Cannot find a valid reverse node for ").append(pNavNode).toString());
	}

	/**
	 * Many-to-one nodes use their foreign attribute's predicates as they are. One-to-many nodes
	 * take the predicates of their reverse node and rebuild each one, passing getOneSideExpression
	 * first and getManySideExpression second.
	 */
	public static List<JoinPredicate> getJoinPredicates(INavigationNode pNavNode) {
		if (pNavNode instanceof IManyToOneNode) {
			return ((IManyToOneNode) pNavNode).getForeignDNAttribute().getJoinPredicates();
		} else if (pNavNode instanceof IOneToManyNode) {
			IManyToOneNode reversedNode = (IManyToOneNode) reverse(pNavNode);
			List<JoinPredicate> joinPredicates = reversedNode.getForeignDNAttribute().getJoinPredicates();
			List<JoinPredicate> reversedJoinPredicates = new ArrayList<>(joinPredicates.size());
			for (JoinPredicate joinPredicate : joinPredicates) {
				reversedJoinPredicates.add(new JoinPredicate(joinPredicate.getOneSideExpression(), joinPredicate.getManySideExpression()));
			}

			return reversedJoinPredicates;
		}
		throw new RuntimeException(new StringBuilder("No Join Predicates for ").append(pNavNode).toString());
	}

	public SQLView getParentView() {
		return mParentView;
	}

	/**
	 * Renders this view's subquery followed by all joins below it; only the root declaration
	 * receives the row binding conditions, bind values and index hint flag.
	 */
	public void appendFromClause(StringBuilder pBuilder, String pIndent, List<DataRowBindingCondition> pDataRowBindingConditions, List<BindValue> pSqlQueryBindingValues, boolean pConsiderUsingPKIndexHint) {
		appendSQLViewDeclaration(pBuilder, pIndent, pDataRowBindingConditions, pSqlQueryBindingValues, pConsiderUsingPKIndexHint);
		appendJoins(pBuilder, pIndent);
	}

	/**
	 * Depth first: each join's right view is declared, joined on its predicate, and then its own
	 * joins follow, so every nested join appears after the view it depends on. Joins flagged as
	 * having an existing right view are skipped.
	 */
	private void appendJoins(StringBuilder pBuilder, String pIndent) {
		for (SQLJoinMetaData joinOnTheRight : getJoinsOnTheRight()) {
			SQLView rightView = joinOnTheRight.getRightSQLView();
			if (!joinOnTheRight.isRightViewAlreadyExist()) {
				pBuilder.append(" ").append(joinOnTheRight.isLeftOuter() ? "left join" : "inner join");
				pBuilder.append("\n").append(pIndent);
				// Joined views get no row binding conditions, no bind value list and no index
				// hint; only their own view filter applies.
				rightView.appendSQLViewDeclaration(pBuilder, pIndent, Collections.EMPTY_LIST, null, false);
				pBuilder.append(" on (");
				joinOnTheRight.appendJoinPredicate(pBuilder);
				pBuilder.append(")");
				joinOnTheRight.getRightSQLView().appendJoins(pBuilder, pIndent);
			}
		}
	}

	/**
	 * Emits "(\n<indent+2>select <columns>\n<indent+2>from <source>
	 * <tableAlias><joins>\n[<indent+2>where ...\n]<indent>) <viewAlias>".
	 */
	private void appendSQLViewDeclaration(StringBuilder pBuilder, String indent, List<DataRowBindingCondition> pDataRowBindingConditions, List<BindValue> pSqlQueryBindingValues,
			boolean pConsiderUsingPKIndexHints) {
		IView view = getView();

		FromClause fromClause = view.getFromClause();

		String internalViewSQLIndent = new StringBuilder(String.valueOf(indent)).append("  ").toString();
		pBuilder.append("(\n");

		pBuilder.append(internalViewSQLIndent).append("select ");

		//Apply PK Index Hint
		if (!fromClause.isSubQueryClause() && pConsiderUsingPKIndexHints && SQLGenConfig.useIndexHints()) {
			pBuilder//
					.append(" /*+ INDEX(")//
					.append(fromClause.getTableAlias())//
					.append(" ")//
					.append("PK")// TODO Factorize this constant...
					.append(fromClause.getTableName())//
					.append(") */ ")// TODO factorize this ...
			;
		}
		// One-element array used as a mutable "first item" flag so commas go only between columns.
		final boolean[] firstExposed = new boolean[] { true };
		List<PublishedExpression> exposed = getPublishedExpressions();
		if (!exposed.isEmpty()) {
			for (PublishedExpression expr : exposed) {
				if (firstExposed[0]) {
					firstExposed[0] = false;
				} else {
					pBuilder.append(", ");
				}
				pBuilder//
						.append(expr.getExpression())//
						.append(" ")//
						.append(expr.getColumnAlias());
			}
		} else {
			// With no published columns the subquery selects the constant 1 so the select list is
			// still valid SQL.
			pBuilder.append('1');
		}
		pBuilder.append("\n");
		pBuilder.append(internalViewSQLIndent).append("from ");

		if (!fromClause.isSubQueryClause()) {
			pBuilder.append(fromClause.getTableName()).append(" ");
		} else {
			pBuilder.append("(").append(fromClause.getSubQuerySQL()).append(") ");
		}
		pBuilder.append(fromClause.getTableAlias());

		for (JoinClause jc : fromClause.getJoinClauses()) {
			pBuilder.append(buildJoinClause(jc));
		}

		pBuilder.append("\n");

		StringBuilder whereBuilder = new StringBuilder();

		appendViewWhereClause(view, whereBuilder);

		// Each binding condition is wrapped in parentheses and AND-ed after the view's own filter;
		// it may add entries to pSqlQueryBindingValues.
		for (DataRowBindingCondition dataRowBindingCond : pDataRowBindingConditions) {
			if (whereBuilder.length() > 0) {
				whereBuilder.append(" and ");
			}
			whereBuilder.append("(");
			dataRowBindingCond.appendBindingExpression(whereBuilder, pSqlQueryBindingValues);
			whereBuilder.append(")");
		}

		if (whereBuilder.length() > 0) {
			pBuilder.append(internalViewSQLIndent).append("where ").append(whereBuilder).append("\n");
		}

		pBuilder.append(indent).append(") ")//
				.append(getViewAlias());
	}

	/**
	 * Renders " <join type> (<table or (subquery)> <alias> <nested joins>) on (<condition>)",
	 * recursing into nested join clauses; any other join type throws.
	 */
	private String buildJoinClause(JoinClause pJc) {
		StringBuilder builder = new StringBuilder();
		builder.append(" ");

		switch (pJc.getJoinType()) {
		case INNER_JOIN:
			builder.append("inner join");
			break;
		case LEFT_JOIN:
			builder.append("left join");
			break;
		case RIGHT_JOIN:
			builder.append("right join");
			break;
		default:
			throw new RuntimeException(new StringBuilder("Unsupported JoinType").append(pJc.getJoinType()).toString());
		}

		builder.append(" (");

		if (!pJc.isSubQueryClause()) {
			builder.append(pJc.getTableName()).append(" ");
		} else {
			builder.append("(").append(pJc.getSubQuerySQL()).append(") ");
		}
		builder.append(pJc.getTableAlias());

		for (JoinClause jc : pJc.getJoinClauses()) {
			builder.append(" ");
			builder.append(buildJoinClause(jc));
		}

		builder.append(") on (").append(pJc.getJoinCondition()).append(")");
		return builder.toString();
	}

	/**
	 * Appends the view's own WHERE text in parentheses, if non-empty, and for entities in an
	 * inheritance tree a class-name filter. For sub-entities Dog and Cat it adds
	 * "<classNameExpression> in ('Dog', 'Cat')". Each part is prefixed with " and " when the
	 * builder already holds text.
	 */
	public static void appendViewWhereClause(IView view, StringBuilder whereBuilder) {
		String viewWhereClause = view.getWhereClause();
		if (viewWhereClause != null && !viewWhereClause.isEmpty()) {
			if (whereBuilder.length() > 0) {
				whereBuilder.append(" and ");
			}
			whereBuilder.append("(");
			whereBuilder.append(viewWhereClause);
			whereBuilder.append(")");
		}

		if (view.getEntity().isPartOfInheritance()) {
			if (whereBuilder.length() > 0) {
				whereBuilder.append(" and ");
			}
			whereBuilder//
					.append(view.getClassNameExpression())//
					.append(" in (");
			ListUtil.appendJoin(whereBuilder, view.getEntity().getAllSubEntities(), ", ", (IEntity pElement) -> new StringBuilder("'").append(pElement.getName()).append("'").toString());
			whereBuilder.append(")");
		}
	}

	public String getNestingCorrelationCondition() {
		return mNestingCorrelationCondition;
	}

	@Override
	public String toString() {
		return new StringBuilder("SQLView[").append(mView.getViewName()).append("]").toString();
	}

	public static class PublishedExpression {
		private String mExpression;
		private String mColumnAlias;

		public PublishedExpression(String pExpression, String pLocalAlias) {
			this.mExpression = pExpression;
			this.mColumnAlias = pLocalAlias;
		}

		public String getExpression() {
			return mExpression;
		}

		public String getColumnAlias() {
			return mColumnAlias;
		}
	}

	/**
	 * Returns the live list, so callers see views added by later nesting on this view.
	 */
	public List<SQLView> getOtherViewsToSecure() {
		return mViewsToSecure ;
	}
}
