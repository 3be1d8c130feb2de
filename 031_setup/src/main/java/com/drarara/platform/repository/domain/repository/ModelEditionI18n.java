package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * The translations of a model edition in one locale.
 */
@MdaClass(table = "MTA_ME_I18N")
public class ModelEditionI18n extends AbstractDomainSubject {

	public ModelEditionI18n(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 32)
	public String getLocale() {
		return (String) get("locale");
	}

	public void setLocale(final String pLocale) {
		set("locale", pLocale);
	}

	@MdaProp(lob = true)
	public String getContent() {
		return (String) get("content");
	}

	public void setContent(final String pContent) {
		set("content", pContent);
	}

	@MdaRef(name = "ModelEditionHasTranslations", type = RefType.OWNERSHIP_PROP, inverse = "translations")
	public ModelEdition getModelEdition() {
		return getRef("modelEdition");
	}

	public void setModelEdition(final ModelEdition pModelEdition) {
		setRef("modelEdition", pModelEdition);
	}
}
