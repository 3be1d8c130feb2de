package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * How a reference field of a form step picks the referenced record, and the kinds of search its
 * picker offers.
 */
@MdaClass(table = "MTA_MD_REF_FORM_FIELD_CONFIG")
public class ReferenceFormFieldConfig extends AbstractDomainSubject {

	/**
	 * Creates a new ReferenceFormFieldConfig in the given object manager, or rebuilds a loaded one.
	 */
	public ReferenceFormFieldConfig(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public ReferencePickerType getReferencePickerType() {
		return (ReferencePickerType) get("referencePickerType");
	}

	public void setReferencePickerType(final ReferencePickerType pReferencePickerType) {
		set("referencePickerType", pReferencePickerType);
	}

	@MdaRef(name = "FormStepHasReferenceFieldConfigs", type = RefType.OWNERSHIP_PROP, inverse = "referenceFormFieldConfigs")
	public FormStep getFormStep() {
		return getRef("formStep");
	}

	public void setFormStep(final FormStep pFormStep) {
		setRef("formStep", pFormStep);
	}

	/**
	 * Mandatory and one-way; the form field keeps no list of these configs.
	 */
	@MdaRef(name = "ReferenceFormFieldConfigReferencesFormField", type = RefType.MANDATORY_PROP)
	public FormField getFDNFormField() {
		return getRef("FDNFormField");
	}

	public void setFDNFormField(final FormField pFDNFormField) {
		setRef("FDNFormField", pFDNFormField);
	}

	/**
	 * @return the objects of the model that FDNFormField may be set to
	 */
	public List<FormField> getFDNFormFieldCandidates() {
		return getWorkUnit() == null ? Collections.<FormField> emptyList() : getWorkUnit().getObjects(FormField.class, null);
	}

	/**
	 * Optional; null when the picker uses no collection view.
	 */
	@MdaRef(name = "ReferenceFormFieldConfigReferencesCollectionView", type = RefType.NULLABLE_REF)
	public CollectionView getReferencePickerCollectionView() {
		return getRef("referencePickerCollectionView");
	}

	public void setReferencePickerCollectionView(final CollectionView pReferencePickerCollectionView) {
		setRef("referencePickerCollectionView", pReferencePickerCollectionView);
	}

	/**
	 * @return the objects of the model that referencePickerCollectionView may be set to
	 */
	public List<CollectionView> getReferencePickerCollectionViewCandidates() {
		return getWorkUnit() == null ? Collections.<CollectionView> emptyList() : getWorkUnit().getObjects(CollectionView.class, null);
	}

	/**
	 * @return the reference picker search type configs whose referenceFormFieldConfig is this ReferenceFormFieldConfig, read-only
	 */
	public List<ReferencePickerSearchTypeConfig> getReferencePickerSearchTypeConfigs() {
		return getRefList("referencePickerSearchTypeConfigs");
	}

	/**
	 * The kinds of search that a picker offers.
	 */
	private static final String[] SEARCH_TYPES = { "TEXT", "FORM" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Gives the picker a config for each kind of search, in order, keeping the existing ones.
	 */
	public void synchronizeReferencePickerSearchTypeConfigs() {
		// Search types already configured keep their settings and order. Types outside
		// SEARCH_TYPES are left alone, and a second run adds nothing.
		final Set<String> existing = new HashSet<>();
		for (final ReferencePickerSearchTypeConfig config : getReferencePickerSearchTypeConfigs()) {
			existing.add(config.getSearchType());
		}
		for (final String searchType : SEARCH_TYPES) {
			if (!existing.contains(searchType)) {
				final ReferencePickerSearchTypeConfig config = new ReferencePickerSearchTypeConfig(getObjMgr());
				config.setReferenceFormFieldConfig(this);
				config.setSearchType(searchType);
				// Read after the owner is set, so the count includes the new config and it lands
				// last. With none present, TEXT gets 0 and FORM gets 1; with only TEXT present,
				// FORM gets 1.
				config.setPosInParent(getReferencePickerSearchTypeConfigs().size() - 1);
			}
		}
	}

	/**
	 * @return the kinds of search of the picker, as shown in the designer: "searchType[:form]"
	 *         joined by ", "
	 */
	public String getSerializedSearchConfigurations(final Locale pLocale) {
		final StringBuilder text = new StringBuilder();
		for (final ReferencePickerSearchTypeConfig config : getReferencePickerSearchTypeConfigs()) {
			// The separator goes only between entries, so an empty list gives an empty string.
			if (text.length() > 0) {
				text.append(", "); //$NON-NLS-1$
			}
			text.append(config.getSearchType());
			// Without a search form only the type is shown, for example "TEXT, FORM:f" for a plain
			// TEXT config and a FORM config with form f.
			if (config.getSearchForm() != null) {
				text.append(':').append(config.getSearchForm());
			}
		}
		return text.toString();
	}
}
