/*
 * A data branch of a DataLocation, which owns it through DataLocationHasDataBranches. The branch
 * owns a list of DataEditions and has a list of integration loads. It has a numeric branchID, and
 * its name drives its label while autoCalc is on. Both lookups scan the edition list linearly: one
 * finds an edition by number, the other finds the highest-numbered edition.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.List;

/**
 * A branch of data of a data location: a line of successive data editions.
 */
public class DataBranch extends AbstractDomainSubject {

	public DataBranch(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	@MdaProp(length = 128)
	public String getName() {
		return (String) get("name");
	}

	/**
	 * Sets the name; while auto-calculation is on, the label follows it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// The label is derived only when the name is set. setAutoCalc(true) must therefore come
		// first, and a hand-set label is overwritten by the next setName while the flag is on.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaProp(length = 128)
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
	 * An unset branch ID reads as 0, so it cannot be told apart from a branch whose ID is 0.
	 */
	@MdaProp
	public long getBranchID() {
		return (get("branchID") == null ? 0L : ((Number) get("branchID")).longValue());
	}

	public void setBranchID(final long pBranchID) {
		set("branchID", pBranchID);
	}

	/**
	 * The owning data location; this branch appears in its dataBranches list.
	 */
	@MdaRef(name = "DataLocationHasDataBranches", type = RefType.OWNERSHIP_PROP, inverse = "dataBranches")
	public DataLocation getDataLocation() {
		return getRef("dataLocation");
	}

	public void setDataLocation(final DataLocation pDataLocation) {
		setRef("dataLocation", pDataLocation);
	}

	public List<DataEdition> getDataEditions() {
		return getRefList("dataEditions");
	}

	/**
	 * Creates a new DataEdition of this DataBranch.
	 */
	public DataEdition addDataEdition() {
		// The new edition has this branch as its owner, but no edition number, so it reads as 0
		// until setEditionID is called.
		final DataEdition child = new DataEdition(getObjMgr());
		child.setDataBranch(this);
		return child;
	}

	public List<IntegrationLoad> getIntegrationLoads() {
		return getRefList("integrationLoads");
	}

	/**
	 * @return the edition of that number, or null
	 */
	public DataEdition getDataEdition(final int pEditionID) {
		// The int argument is widened to long for the comparison with the long edition ID. The
		// first matching edition in list order is returned, so duplicates after it are ignored.
		for (final DataEdition edition : getDataEditions()) {
			if (edition.getEditionID() == pEditionID) {
				return edition;
			}
		}
		return null;
	}

	/**
	 * @return the edition with the highest number, or null when there is none
	 */
	public DataEdition getLatestDataEdition() {
		// The strict greater-than keeps the earliest edition among equal IDs. For example, IDs 1,
		// 3, 2 give the edition numbered 3, and an empty list gives null.
		DataEdition latest = null;
		for (final DataEdition edition : getDataEditions()) {
			if (latest == null || edition.getEditionID() > latest.getEditionID()) {
				latest = edition;
			}
		}
		return latest;
	}
}
