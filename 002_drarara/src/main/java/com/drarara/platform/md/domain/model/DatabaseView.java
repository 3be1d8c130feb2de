package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.Collections;
import java.util.List;

/**
 * A database view created in the data locations, showing the data of an entity through SemQL
 * columns.
 */
@MdaClass(table = "MTA_MD_DATABASE_VIEW")
public class DatabaseView extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new DatabaseView in the given object manager, or rebuilds a loaded one.
	 */
	public DatabaseView(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory, up to 128 characters; setName below also updates the derived names.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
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
	 * Derived from the name while autoCalc is on, which overwrites any value set here by hand.
	 */
	@MdaProp(length = 128)
	public String getPhysicalName() {
		return (String) get("physicalName");
	}

	public void setPhysicalName(final String pPhysicalName) {
		set("physicalName", pPhysicalName);
	}

	@MdaProp
	public ViewType getViewType() {
		return (ViewType) get("viewType");
	}

	public void setViewType(final ViewType pViewType) {
		set("viewType", pViewType);
	}

	/**
	 * Up to 4000 characters.
	 */
	@MdaProp(length = 4000)
	public String getFilter() {
		return (String) get("filter");
	}

	public void setFilter(final String pFilter) {
		set("filter", pFilter);
	}

	@MdaProp
	public boolean isAutoCalc() {
		// A flag that was never set reads as false, so names are derived only after
		// setAutoCalc(true).
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	/**
	 * Sets the name; while auto-calculation is on, the derived names follow it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// Derivation happens only when the name is set: turn autoCalc on first, and turning it on
		// later changes nothing until the next setName. A label set by hand is replaced on that
		// call.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
			setPhysicalName(ModelNamingRules.getPhysicalNameFromName(pName));
		}
	}

	/**
	 * Ownership reference: its inverse "databaseViews" is the model's list of views.
	 */
	@MdaRef(name = "ModelHasDatabaseViews", type = RefType.OWNERSHIP_PROP, inverse = "databaseViews")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	/**
	 * Mandatory entity, also listed on the entity through the inverse "databaseViews".
	 */
	@MdaRef(name = "DatabaseViewReferencesEntity", type = RefType.MANDATORY_PROP, inverse = "databaseViews")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the objects of the model that entity may be set to
	 */
	public List<Entity> getEntityCandidates() {
		// Outside a work unit the candidate list is empty, never null.
		return getWorkUnit() == null ? Collections.<Entity> emptyList() : getWorkUnit().getObjects(Entity.class, null);
	}

	/**
	 * @return the database view columns whose databaseView is this DatabaseView, read-only
	 */
	public List<DatabaseViewColumn> getDatabaseViewColumns() {
		return getRefList("databaseViewColumns");
	}

	/**
	 * Creates a DatabaseViewColumn owned by this DatabaseView.
	 */
	public DatabaseViewColumn addDatabaseViewColumn() {
		// The new column gets no position, so it reads as 0 until one is set.
		final DatabaseViewColumn newDatabaseViewColumn = new DatabaseViewColumn(getObjMgr());
		newDatabaseViewColumn.setDatabaseView(this);
		return newDatabaseViewColumn;
	}

	/**
	 * Removes the given DatabaseViewColumn, and the objects it owns, from the model (nothing for null).
	 */
	public void removeDatabaseViewColumn(final DatabaseViewColumn pDatabaseViewColumn) {
		if (pDatabaseViewColumn != null) {
			pDatabaseViewColumn.remove();
		}
	}
}
