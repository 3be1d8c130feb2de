/*
 * Persistent model object for one column of a database view: its alias, its SemQL expression and
 * its position among sibling columns, all stored through the generic get and set of
 * AbstractDomainSubject. The owning DatabaseView lists its columns through the inverse reference
 * databaseViewColumns.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A column of a database view: its alias and the SemQL expression of its values.
 */
@MdaClass(table = "MTA_MD_DATABASE_VIEW_COLUMN")
public class DatabaseViewColumn extends AbstractDomainSubject {

	/**
	 * Creates a new DatabaseViewColumn in the given object manager, or rebuilds a loaded one.
	 */
	public DatabaseViewColumn(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getAlias() {
		return (String) get("alias");
	}

	public void setAlias(final String pAlias) {
		set("alias", pAlias);
	}

	@MdaProp(length = 4000)
	public String getSemQLExpression() {
		return (String) get("semQLExpression");
	}

	public void setSemQLExpression(final String pSemQLExpression) {
		set("semQLExpression", pSemQLExpression);
	}

	@MdaProp
	public int getPosInParent() {
		final Integer value = (Integer) get("posInParent");
		// An unset position reads as 0, so a column never positioned ties with one placed at 0 and
		// comes before one at 1.
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
	}

	@MdaRef(name = "DatabaseViewHasColumns", type = RefType.OWNERSHIP_PROP, inverse = "databaseViewColumns")
	public DatabaseView getDatabaseView() {
		return getRef("databaseView");
	}

	public void setDatabaseView(final DatabaseView pDatabaseView) {
		setRef("databaseView", pDatabaseView);
	}
}
