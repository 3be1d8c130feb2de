/*
 * Domain record that holds the translated content of one model edition for one locale, stored in
 * table MTA_ME_I18N. The locale is persisted only as text in column LOCALE. getLocale and
 * setLocale convert between that text and java.util.Locale.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Locale;

/**
 * The translations of a model edition in one locale.
 */
@MdaClass(table = "MTA_ME_I18N")
public class ModelEditionI18n extends AbstractDomainSubject {

	public ModelEditionI18n(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * @return the locale, stored as its text ("fr_FR"; "fr-FR" is read too)
	 */
	@MdaProp(length = 32, column = "LOCALE")
	public String getLocaleName() {
		return (String) get("localeName");
	}

	public void setLocaleName(final String pLocaleName) {
		set("localeName", pLocaleName);
	}

	public Locale getLocale() {
		// Trims the text and turns underscores into hyphens so Locale.forLanguageTag can parse it:
		// " fr_FR " becomes "fr-FR" and gives French (France); null text gives null.
		return getLocaleName() == null ? null : Locale.forLanguageTag(getLocaleName().trim().replace('_', '-'));
	}

	public void setLocale(final Locale pLocale) {
		// Locale.toString writes the underscore form, such as fr_FR, which getLocale converts
		// back.
		setLocaleName(pLocale == null ? null : pLocale.toString());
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
