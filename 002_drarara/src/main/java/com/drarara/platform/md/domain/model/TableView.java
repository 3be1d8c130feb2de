package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A table showing records of an entity, one row per record.
 */
@MdaClass(table = "MTA_MD_TABLE_VIEW")
public class TableView extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new TableView in the given object manager, or rebuilds a loaded one.
	 */
	public TableView(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	/**
	 * The column is named explicitly because DEFAULT is a reserved word in SQL. An unset flag
	 * reads as false.
	 */
	@MdaProp(column = "IS_DEFAULT")
	public boolean isDefault() {
		return Boolean.TRUE.equals(get("default"));
	}

	public void setDefault(final boolean pDefault) {
		set("default", pDefault);
	}

	/**
	 * The entity owns the table view, which appears in its tableViews list.
	 */
	@MdaRef(name = "EntityHasTableViews", type = RefType.OWNERSHIP_PROP, inverse = "tableViews")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the table attributes whose tableView is this TableView, read-only
	 */
	public List<TableAttribute> getTableAttributes() {
		// The inverse list is named "attributes", matching the mappedBy on
		// TableAttribute.getTableView.
		return getRefList("attributes");
	}

	/**
	 * Creates a TableAttribute owned by this TableView.
	 */
	public TableAttribute addTableAttribute() {
		final TableAttribute newTableAttribute = new TableAttribute(getObjMgr());
		newTableAttribute.setTableView(this);
		return newTableAttribute;
	}

	/**
	 * Removes the given TableAttribute, and the objects it owns, from the model (nothing for null).
	 */
	public void removeTableAttribute(final TableAttribute pTableAttribute) {
		if (pTableAttribute != null) {
			pTableAttribute.remove();
		}
	}

	/**
	 * @return the columns of the table
	 */
	public List<TableAttribute> getAttributes() {
		// Same list as getTableAttributes, in the same order and unsorted.
		return getTableAttributes();
	}

	/**
	 * @return the columns in their order
	 */
	public List<TableAttribute> getSortedAttributes() {
		// Sorts a copy, so the owned list keeps its order.
		final List<TableAttribute> attributes = new ArrayList<>(getTableAttributes());
		// Unset positions go last, and the sort is stable, so ties keep list order. For example,
		// positions 2, null, 1 give 1, 2, null.
		attributes.sort(Comparator.comparing(TableAttribute::getPosInParent, Comparator.nullsLast(Comparator.naturalOrder())));
		return attributes;
	}
}
