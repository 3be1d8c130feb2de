package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;

/**
 * A validation of the records of an entity, run by integration jobs at the validation scope,
 * and on data entry when it checks source records.
 */
@MdaClass(table = "MTA_MD_ROW_CHECK")
public abstract class AbstractRowCheckConstraint extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractRowCheckConstraint in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractRowCheckConstraint(final ObjMgr pObjMgr) {
		// The object manager is passed straight to the base class.
		super(pObjMgr);
	}

	/**
	 * The name is required and holds at most 128 characters.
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
	 * May be null; a null scope still runs before consolidation, see isExecutedInJobPreConso.
	 */
	@MdaProp
	public ValidationScopeType getValidationScope() {
		return (ValidationScopeType) get("validationScope");
	}

	public void setValidationScope(final ValidationScopeType pValidationScope) {
		set("validationScope", pValidationScope);
	}

	@MdaProp
	public boolean isAutoCalc() {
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
		// With auto-calculation off, renaming leaves the label as it was; with it on, any label
		// set by hand is replaced.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "EntityHasRowCheckConstraints", type = RefType.OWNERSHIP_PROP, inverse = "rowCheckConstraints")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	public boolean isExecutedInJobPreConso() {
		// A constraint with no validation scope counts as pre-consolidation, so it is never
		// skipped by the pre-consolidation job.
		return getValidationScope() == null || getValidationScope().isPreConso();
	}

	public boolean isExecutedInJobPostConso() {
		// A null scope means no post-consolidation run, the opposite default of
		// isExecutedInJobPreConso.
		return getValidationScope() != null && getValidationScope().isPostConso();
	}

	/**
	 * @return true when the validation also checks the records entered in data entry, that is
	 *         when it checks source records
	 */
	public boolean isExecutedInDataEntry() {
		// Data entry follows the pre-consolidation rule exactly, so a null scope also checks
		// entered records.
		return isExecutedInJobPreConso();
	}
}
