package com.drarara.mdm.runtime.model.factory.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.dataaccess.ColumnNames;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.AtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.LogicalTypeDescriptor;
import com.drarara.mdm.runtime.model.dataaccess.impl.ManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.impl.OneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for view builders.
 *
 */
abstract class AbstractViewBuilder {

	/** Auditing attributes. */
	public final static List<String> AUDITING_ATTRIBUTES = ImmutableList.of("CreationDate", "UpdateDate", "Creator", "Updator");

	/** WHERE condition to use to filter branches. */
	public final static String BRANCH_WHERE_CONDITON = "S.B_BRANCHID = :V_DATABRANCH";
	/** WHERE condition to use to filter enterprise and branches records. */
	public final static String EDITION_WHERE_CONDITON = "S.B_BRANCHID = :V_DATABRANCH and :V_DATAEDITION >= S.B_FROMEDITION and (S.B_TOEDITION is null or :V_DATAEDITION < S.B_TOEDITION)";

	/** WHERE condition to use to filter branches and load id. */
	public final static String BRANCH_LOAD_WHERE_CLAUSE = "S.B_BRANCHID = :V_DATABRANCH and S.B_LOADID = :V_LOADID";

	/** The view to populate. */
	protected final View view;
	/** All the views. */
	protected final Map<String, View> modelViews;

	/** Maps the entity to the candidate display name attributes. */
	private final Map<IAttribute, List<IViewAttribute<IAttribute>>> entityToViewAttributeMapping = new HashMap<IAttribute, List<IViewAttribute<IAttribute>>>();

	/** Current candidates for the display name. */
	private final Set<IViewAttribute<?>> dnCandidateAttributes = new HashSet<IViewAttribute<?>>();

	/** Built-in metadata registry. */
	protected final IBuiltInMetadataRegistry builtInMetadataRegistry;

	/** Data type of the Source ID built-in attribute. */
	static final DataTypeInfo SOURCE_ID_TYPE = DataTypeInfo.stringTypeInfo(128);

	/** Data type of the Publisher ID built-in attribute. */
	static final DataTypeInfo PUBLISHER_ID_TYPE = DataTypeInfo.stringTypeInfo(30);

	/** Type of the the concatenation of the ID attributes */
	static final DataTypeInfo ID_CONCAT_TYPE = DataTypeInfo.stringTypeInfo(160);

	public AbstractViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> modelViews) {
		this.builtInMetadataRegistry = builtInMetadataRegistry;
		this.view = view;
		this.modelViews = modelViews;
	}

	/**
	 * Populates the view.
	 * <ul>
	 * <li>Adds the required view columns</li>
	 * <li>Set the SQL Expression of the view columns</li>
	 * <li>Adds the required lineage nodes.</li>
	 * <li>Configure the display name attributes.</li>
	 * <li>Configure the source id, source set id, publisher id physical and logical columns.</li>
	 * </ul>
	 */
	public final void populateView() {
		// Attributes must be populated first, because the display name step only picks view
		// attributes registered as candidates during population.
		populateViewAttributes();
		// Display name configuration runs before the SQL mapping, so subclasses see the complete
		// attribute set when mapping columns.
		configureDisplayName();
		configureSqlMapping();
	}

	/**
	 * Populates the view attributes and lineage nodes to the {@link #view}.
	 * This method is overriden by inheriting component builders.
	 */
	protected abstract void populateViewAttributes();

	/**
	 * Configure the display name for the view.
	 */
	protected void configureDisplayName() {
		// Only entity display name attributes that were added to this view as candidates are kept,
		// so an attribute absent from this view type is silently left out.
		view.configureDisplayName(view.getEntity().getDNSeparator(), getDnViewAttributes(view.getEntity().getDNAttributes()));
	}

	/**
	 * Configure the physical mapping to source id, source set id and publisher id columns.
	 */
	protected abstract void configureSqlMapping();

	/**
	 * Adds display name candidate attribute.
	 */
	protected void addDisplayNameCandidate(IViewAttribute<? extends IAttribute> viewAttribute) {
		// Several view attributes can map to one logical attribute, so candidates are grouped by
		// attribute in insertion order, and duplicates are kept in the list.
		List<IViewAttribute<IAttribute>> viewAttrList = entityToViewAttributeMapping.get(viewAttribute.getAttribute());
		if (viewAttrList == null) {
			viewAttrList = new ArrayList<IViewAttribute<IAttribute>>();
			entityToViewAttributeMapping.put(viewAttribute.getAttribute(), viewAttrList);
		}
		// This unchecked cast lets attributes of any IAttribute subtype share one map; the
		// wildcard type is erased at runtime.
		viewAttrList.add((IViewAttribute<IAttribute>) viewAttribute);
		dnCandidateAttributes.add(viewAttribute);
	}

	/**
	 * Returns the equivalent view attributes for a given set of entity attributes.
	 * <br/>
	 * @param entityDnAttributes candidate entity attributes for the display name. Can include complex attributes.
	 * @return the list of view attribute for the current view. Only returns attributes registered as display name candidate.
	 */
	protected List<IViewAttribute<IAttribute>> getDnViewAttributes(List<? extends IAttribute> entityDnAttributes) {
		// Output order follows the entity's display name attribute order first, then the order in
		// which the view attributes were registered.
		final List<IViewAttribute<IAttribute>> dnViewAttributes = new ArrayList<IViewAttribute<IAttribute>>();
		for (IAttribute logicalAttribute : entityDnAttributes) {
			final List<IViewAttribute<IAttribute>> candidateViewAttributes = getViewAttributes(logicalAttribute);
			for (IViewAttribute<IAttribute> viewAttribute : candidateViewAttributes) {
				// This membership test matters only for attributes in the mapping that are not in
				// the candidate set; every attribute added through addDisplayNameCandidate is in
				// both.
				if (dnCandidateAttributes.contains(viewAttribute)) {
					dnViewAttributes.add(viewAttribute);
				}
			}
		}
		// The returned list is read-only, so callers cannot alter the computed display name.
		return Collections.unmodifiableList(dnViewAttributes);
	}

	/**
	 * Returns all the matching view attributes, even those which are not displayname candidates
	 *
	 * @param iAttribute the attribute from which to take the view attribute
	 * @return the list of view attributes mapped to the attribute in the current view.
	 */
	private List<IViewAttribute<IAttribute>> getViewAttributes(IAttribute iAttribute) {
		// An unmapped attribute yields an empty list rather than null, so callers can iterate
		// without a check.
		if (entityToViewAttributeMapping.containsKey(iAttribute)) {
			return Collections.unmodifiableList(entityToViewAttributeMapping.get(iAttribute));
		}
		return Collections.emptyList();
	}

	protected String pkAttributeColumnName() {
		return view.getEntity().getPKAttribute().getPhysicalName();
	}

	/**
	 * Concatenates the two SQL expressions with a dot, or returns null when both are null.
	 */
	protected final String sqlConcatWithDotIfNotNull(String sqlExpr1, String sqlExpr2) {
		// When only one operand is null, the SQL result depends on how the database concatenates
		// nulls. With "A" and "B", this returns "case when (A is null and B is null) then null
		// else A || '.' || B end".
		return new StringBuilder().append("case when (").
				append(sqlExpr1).append(" is null and ").append(sqlExpr2 ).append(" is null) then null else ").
				append(sqlConcatWithDot(sqlExpr1, sqlExpr2)).
				append(" end").toString();
	}

	/**
	 * Concatenates the two SQL expressions with a dot.
	 */
	protected final String sqlConcatWithDot(String sqlExpr1, String sqlExpr2){
		// The operands are inserted as raw SQL text and are not quoted, so the caller must pass
		// valid SQL expressions.
		return new StringBuilder().append(sqlExpr1).append(" || '.' || ").append(sqlExpr2).toString();
	}

	/**
	 * Returns the name of the source id attribute.
	 */
	protected String sourceIdAttribute() {
		IEntity entity = view.getEntity();
		// For an entity flagged as fuzzy, the name is fixed. Otherwise it is derived from the
		// primary key, so a key named "CustomerID" gives "Gold_CustomerID".
		if (entity.isFuzzy()) {
			return "SourceID";
		} else {
			return new StringBuilder().append("Gold_").append(entity.getPKAttribute().getName()).toString();
		}
	}

	/**
	 * Returns the physical column name of the source id.
	 */
	protected String sourceIdColumnName() {
		IEntity entity = view.getEntity();
		return ColumnNames.sourceIdColumnName(entity);
	}


	/** Adds the given built-in attributes to the view. */
	protected void addBuiltinAttributes(String tableAlias, String... builtinAttributeNames) {
		addBuiltinAttributes(tableAlias, Arrays.asList(builtinAttributeNames));
	}

	/** Adds the given built-in attributes to the view. */
	protected final void addBuiltinAttributes(String tableAlias, List<String> builtinAttributeNames) {
		for (String btAttributeName : builtinAttributeNames) {
			addBuiltinAttribute(tableAlias, btAttributeName);
		}
	}

	/** Adds the built-in attribute to the view. */
	protected BuiltInViewAttribute addBuiltinAttribute(String tableAlias, String btAttributeName) {
		return addBuiltinAttribute(tableAlias, btAttributeName, Visibility.PUBLIC);
	}

	/** Adds the built-in attribute to the view. */
	protected BuiltInViewAttribute addBuiltinAttribute(String tableAlias, String btAttributeName, final Visibility visibility) {
		IBuiltInColumnAttribute btAttr = builtInMetadataRegistry.getBuiltInColumnAttribute(btAttributeName);
		String expression = builtinAttributeExpression(tableAlias, btAttr);
		BuiltInViewAttribute btViewAttribute = view.addBuiltInViewAttribute(btAttributeName, btAttributeName, expression, btAttr,
				LogicalTypeDescriptor.fromDataTypeInfo(btAttr.getDataTypeInfo()), dataEntryColumnName(btAttr), visibility);
		addDisplayNameCandidate(btViewAttribute);
		return btViewAttribute;
	}

	/** Computes the built-in attribute expression. */
	protected String builtinAttributeExpression(String tableAlias, IBuiltInColumnAttribute btAttr) {
		// For an entity outside an inheritance, ClassName becomes a SQL string literal of the
		// entity name rather than a column reference.
		if (btAttr.getName().equals("ClassName") && !view.getEntity().isPartOfInheritance()) {
			// ClassName is derived for single entities.
			return new StringBuilder().append("'").append(view.getEntity().getName()).append("'").toString();
		} else {
			return new StringBuilder().append(tableAlias).append(".").append(btAttr.getPhysicalName()).toString();
		}
	}

	/** Returns the data entry column name of the attribute; none by default. */
	protected String dataEntryColumnName(IColumnAttribute attribute) {
		// Subclasses override this to expose a data entry column. Returning null means the
		// attribute has no such column.
		return null;
	}

	/** Adds the user atomic and complex attributes to the current view */
	protected void addUserStandardAttributes(String tableAlias) {
		// Atomic attributes are added before complex ones, and each is a display name candidate.
		for (IAtomicAttribute atomicAttribute : Iterables.filter(view.getEntity().getAttributes(), IAtomicAttribute.class)) {
			final String expression = new StringBuilder().append(tableAlias).append(".").append(atomicAttribute.getPhysicalName()).toString();
			final AtomicViewAttribute viewAttr = view.addAtomicViewAttribute(atomicAttribute.getName(), atomicAttribute.getName(), expression, atomicAttribute, LogicalTypeDescriptor.fromDataTypeInfo(atomicAttribute.getDataTypeInfo()), dataEntryColumnName(atomicAttribute));
			addDisplayNameCandidate(viewAttr);
		}

		for(IComplexAttribute complexAttribute : Iterables.filter(view.getEntity().getAttributes(), IComplexAttribute.class)) {
			final ComplexViewAttribute cplxViewAttr = view.addComplexViewAttribute(complexAttribute.getName(), complexAttribute);
			addDisplayNameCandidate(cplxViewAttr);
			for (IComplexAtomicAttribute complexAtomicAttribute : complexAttribute.getComplexAtomicAttributes()) {
				// The physical column is the complex attribute's prefix followed by the
				// component's physical name, for example alias "S", prefix "ADR_" and component
				// "CITY" give "S.ADR_CITY".
				final String expression = new StringBuilder().append(tableAlias).append(".").append(complexAttribute.getPhysicalPrefix()).append(complexAtomicAttribute.getPhysicalName()).toString();
				final ComplexAtomicViewAttribute complexAtomicViewAttribute = cplxViewAttr.addComplexAtomicViewAttribute(
						new StringBuilder().append(cplxViewAttr.getName()).append(".").append(complexAtomicAttribute.getName()).toString(), complexAtomicAttribute.getName(), expression, complexAtomicAttribute, LogicalTypeDescriptor.fromDataTypeInfo(complexAtomicAttribute.getDataTypeInfo()), dataEntryColumnName(complexAtomicAttribute));
				addDisplayNameCandidate(complexAtomicViewAttribute);
			}
			// The complex attribute's display name is resolved only after all of its components
			// are registered, because getDnViewAttributes keeps only registered candidates.
			cplxViewAttr.setDNSeparator(complexAttribute.getDNSeparator());
			for (IViewAttribute<?> viewAttr : getDnViewAttributes(complexAttribute.getDNAttributes())) {
				// The cast assumes the complex attribute's display name attributes resolve to the
				// component view attributes added above.
				cplxViewAttr.addDNAttribute((IComplexAtomicViewAttribute) viewAttr);
			}
		}
	}


	/** Adds a many to one node to the current view.
	 * This uses the same view as this view type. */
	protected ManyToOneNode addManyToOneNode(IReference reference, JoinPredicate firstJoinPredicate, JoinPredicate... followingJoinPredicates) {
		// The view's type name must match a ViewType constant, or valueOf throws
		// IllegalArgumentException.
		return addManyToOneNode(reference, ViewType.valueOf(view.getViewType()), firstJoinPredicate, followingJoinPredicates);
	}

	/** Adds a many to one node to the current view. */
	protected ManyToOneNode addManyToOneNode(IReference reference, final ViewType targetViewType, JoinPredicate firstJoinPredicate, JoinPredicate... followingJoinPredicates) {
		String targetViewName = targetViewType.viewName(reference.getToEntity().getName());
		// The target view is looked up by name and may be null if that view type does not support
		// the target entity.
		View targetView = modelViews.get(targetViewName);
		ManyToOneNode manyToOneNode = view.addManyToOneNode(reference.getToRoleName(), reference, targetView, Lists.asList(firstJoinPredicate, followingJoinPredicates));
		// The foreign display name attribute of a many-to-one node becomes a candidate for this
		// view's display name. One-to-many nodes never add one.
		addDisplayNameCandidate(manyToOneNode.getForeignDNAttribute());
		return manyToOneNode;
	}

	/** Adds a one to many node to the current view. */
	protected OneToManyNode addOneToManyNode(IReference reference, JoinPredicate firstJoinPredicate, JoinPredicate... followingJoinPredicates) {
		return addOneToManyNode(reference, ViewType.valueOf(view.getViewType()), firstJoinPredicate, followingJoinPredicates);
	}

	/** Adds a one to many node to the current view. */
	protected OneToManyNode addOneToManyNode(IReference reference, final ViewType targetViewType, JoinPredicate firstJoinPredicate, JoinPredicate... followingJoinPredicates) {
		// A one-to-many reference points back from the referencing entity, so the target view is
		// built on the from entity and the node is named by the from role.
		String targetViewName = targetViewType.viewName(reference.getFromEntity().getName());
		View targetView = modelViews.get(targetViewName);
		return view.addOneToManyNode(reference.getFromRoleName(), reference, targetView, Lists.asList(firstJoinPredicate, followingJoinPredicates));
	}

	protected ILineageNode addLinageToMany(String lineageNodeName, final ViewType targetViewType, final Visibility visibility, JoinPredicate firstJoinPredicate, JoinPredicate... followingJoinPredicates) {
		// Lineage nodes target another view type of the same entity rather than a referenced one.
		String targetViewName = targetViewType.viewName(view.getEntity().getName());
		View targetView = modelViews.get(targetViewName);
		return view.addLineageNode(lineageNodeName, targetView, NavigationCardinality.ONE_TO_MANY, visibility, Lists.asList(firstJoinPredicate, followingJoinPredicates));
	}

	protected ILineageNode addLinageToOne(String lineageNodeName, final ViewType targetViewType, final Visibility visibility, JoinPredicate firstJoinPredicate, JoinPredicate... followingJoinPredicates) {
		String targetViewName = targetViewType.viewName(view.getEntity().getName());
		View targetView = modelViews.get(targetViewName);
		return view.addLineageNode(lineageNodeName, targetView, NavigationCardinality.MANY_TO_ONE, visibility, Lists.asList(firstJoinPredicate, followingJoinPredicates));
	}

}
