package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchNavigationNodeException;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.List;

/**
 * Database view of one entity: its FROM clause, its optional WHERE criteria, its attributes, and
 * its navigation nodes in three kinds (many-to-one, one-to-many and lineage).
 */
public interface IView {
	/**
	 * Returns the logical entity described by this view.
	 *
	 * @return {@link IEntity}
	 */
	IEntity getEntity();

	/**
	 * Returns the name of the view in the database.
	 *
	 * @return the view name
	 */
	String getViewName();

	/**
	 * Returns the view type.
	 *
	 * @return the view type
	 */
	String getViewType();

	/**
	 * Returns the from clause associated with the view.
	 *
	 * @return the from clause to use in order to build dataset based on this view
	 */
	FromClause getFromClause();

	/**
	 * Returns the sql where criteria to use, or null if none.
	 *
	 * @return the sql where criteria to use, or null if none
	 */
	String getWhereClause();

	/**
	 * Returns the list of view attributes contained in this view.
	 *
	 * @return the view attributes
	 */
	List<IViewAttribute<? extends IAttribute>> getAttributes();

	/**
	 * Return the list of public view attributes contained in this view. Private
	 * view attributes (such as DN attributes that must not be visible) aren't
	 * returned.
	 *
	 * @return
	 *         the public view attributes
	 */
	List<IViewAttribute<? extends IAttribute>> getPublicAttributes();

	/**
	 * Returns the list of view attributes belonging to the PK.
	 *
	 * @return the view attributes belonging to the PK
	 */
	List<IViewAttribute<? extends IAttribute>> getIdViewAttributes();

	/**
	 * Returns the view attribute of the given name.
	 *
	 * @param pName
	 *            the view attribute name
	 * @return a view attribute
	 * @throws NoSuchViewAttributeException
	 */
	IViewAttribute<? extends IAttribute> getAttribute(String pName)
			throws NoSuchViewAttributeException;

	/**
	 * Returns true if the view contains an attribute with the given name.
	 *
	 * @param pName
	 * @return
	 */
	boolean containsAttribute(String pName);

	/**
	 * Returns the list of many to one (outgoing) navigation nodes available in the view.
	 *
	 * @return the list of many to one navigation nodes available in the view
	 */
	List<IManyToOneNode> getManyToOneNodes();

	/**
	 * Returns the outgoing (many to one navigation) node of the given name.
	 *
	 * @param pName node name
	 * @return the outgoing (many to one navigation) node of the given name
	 */
	IManyToOneNode getManyToOneNode(String pName) throws NoSuchNavigationNodeException;

	/**
	 * Returns the list of one to many (incoming) navigation nodes available in the view.
	 *
	 * @return the list of one to many navigation nodes available in the view
	 */
	List<IOneToManyNode> getOneToManyNodes();

	/**
	 * Returns the incoming (one to many navigation) node of the given name.
	 *
	 * @param pName node name
	 * @return the incoming (one to many navigation) node of the given name
	 */
	IOneToManyNode getOneToManyNode(String pName) throws NoSuchNavigationNodeException;
	
	/**
	 * Returns the view attributes representing part or all of the record DN.
	 *
	 * @return the view attributes belonging to the DN
	 */
	List<IViewAttribute<?>> getDNAttributes();

	/**
	 * Returns the separator used to build the DN
	 *
	 * @return
	 *         the separator used to build the DN
	 */
	String getDNSeparator();


	/**
	 * Returns the default orderby expressions that are set for this view.
	 *
	 * @return the default orderby expressions that are set for this view
	 */
	List<OrderByExpression> getDefaultOrderBy();

	/**
	 * Returns the list of lineage navigation nodes available in the view.
	 *
	 * @return the list of lineage navigation nodes available in the view
	 */
	List<ILineageNode> getLineageNodes();

	/**
	 * Returns the lineage navigation node of the given name.
	 *
	 * @param pName node name
	 * @return the lineage navigation node of the given name
	 */
	ILineageNode getLineageNode(String pName) throws NoSuchNavigationNodeException;

	/**
	 * Returns true if the view is a standard view.
	 *
	 * @return true if the view is a standard view
	 */
	boolean isStandard();

	/**
	 * Returns true if this view is a sub-view of the given view.
	 *
	 * @param pView
	 * @return
	 */
	boolean isSubViewOf(IView pView);

	/**
	 * Returns the navigation node with the given name, or null.
	 *
	 * @param pName
	 * @return the navigation node with the given name, or null
	 */
	INavigationNode getNavigationNode(String pName);

	/**
	 * Returns the one-to-many node in this view related the given reference.
	 *
	 * @param pReference
	 * @return the one-to-many node in this view related the given reference
	 */
	IOneToManyNode getOneToManyNavigation(final IReference pReference);

	/**
	 * Returns the many-to-one node (foreign key) in this view related the given reference.
	 *
	 * @param pReference
	 * @return the many-to-one node (foreign key) in this view related the given reference
	 */
	IManyToOneNode getManyToOneNavigation(final IReference pReference);

	/**
	 * The binding that finds an object of this view by its ID: one equality per ID attribute,
	 * each bound to a view binding value (VB_ prefix) named after the attribute.
	 */
	default Binding getObjectByIDBinding() {
		final StringBuilder expression = new StringBuilder();
		for (final IViewAttribute<?> attribute : getIdViewAttributes()) {
			if (expression.length() > 0) {
				expression.append(" and ");
			}
			expression.append(((IViewExprAttribute<?>) attribute).getExpression()).append(" = :VB_").append(attribute.getName());
		}
		final Binding binding = new Binding(expression.toString());
		for (final IViewAttribute<?> attribute : getIdViewAttributes()) {
			binding.addBindValue("VB_" + attribute.getName(), ((IViewExprAttribute<?>) attribute).getExpression(), attribute);
		}
		return binding;
	}

	/**
	 * The SQL expression of the ClassName attribute: the entity name of each row (a literal for an
	 * entity outside an inheritance).
	 */
	default String getClassNameExpression() {
		return ((IViewExprAttribute<?>) getAttribute("ClassName")).getExpression();
	}

}
