package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Locale;

/**
 * A kind of search offered in a picker or a collection (full-text, by form, ...), at its
 * position.
 */
@MdaClass(table = "MTA_MD_SEARCH_TYPE_CONFIG")
public abstract class AbstractSearchTypeConfig extends AbstractDomainSubject {

	/**
	 * Creates a new AbstractSearchTypeConfig in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractSearchTypeConfig(final ObjMgr pObjMgr) {
		// The object manager is passed straight to the base class.
		super(pObjMgr);
	}

	@MdaProp(length = 128)
	public String getSearchType() {
		return (String) get("searchType");
	}

	public void setSearchType(final String pSearchType) {
		set("searchType", pSearchType);
	}

	@MdaProp(length = 128)
	public String getSearchForm() {
		return (String) get("searchForm");
	}

	public void setSearchForm(final String pSearchForm) {
		set("searchForm", pSearchForm);
	}

	/**
	 * An unset position reads as 0, the same as the first position.
	 */
	@MdaProp
	public int getPosInParent() {
		final Integer value = (Integer) get("posInParent");
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
	}

	/**
	 * @return the kind of search as shown in the designer: its label, and the label of its search
	 *         form when it has one
	 */
	public String getSerializedConfiguration(final MetaModel pMetaModel, final Locale pLocale) {
		// The meta-model and locale are not used to build the text.
		final String label = getSearchType();
		// For example, search type "ByForm" with search form "Customers" gives "ByForm
		// (Customers)"; with no form, just "ByForm".
		return getSearchForm() == null ? label : label + " (" + getSearchForm() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
