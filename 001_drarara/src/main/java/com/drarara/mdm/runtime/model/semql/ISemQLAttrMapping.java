package com.drarara.mdm.runtime.model.semql;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.semql.dataaccess.ReferencePickerFilterAttributeProvider;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.MergedSemQLAttributeProvider;

/**
 * Gives, for one entity, the SemQL attribute sets that each kind of expression may refer to,
 * grouped by where the expression runs.
 */
public interface ISemQLAttrMapping {
	IEntity getEntity();

	// Infer
	ISemQLAttrProvider getSourceDataEnricherInputAttrProvider();

	ISemQLAttrProvider getConsolidatedDataEnricherInputAttrProvider();

	/**
	 * The attributes that the expressions of an enricher read, those of the source data it enriches.
	 */
	default ISemQLAttrProvider getEnricherInputAttrProvider() {
		return getSourceDataEnricherInputAttrProvider();
	}

	ISemQLAttrProvider getEnricherOutputAttrProvider();

	// Validate
	MergedSemQLAttributeProvider getValidatorInputsUnionAttrProvider();

	/**
	 * Each flag that is true adds the views for that execution context; see SemQLAttrMapping for
	 * the rule when all are false.
	 */
	ISemQLAttrProvider getValidatorInputsStrictAttrProvider(boolean executedInDataEntry, boolean executedInJobPreConso, boolean executedInJobPostConso);

	// Match
	ISemQLAttrProvider getMatcherInputAttrProvider(String name);

	/**
	 * Exposes the matcher inputs twice, once per record of the compared pair.
	 */
	ISemQLAttrProvider getMatcherConditionAttrProvider(String name);

	// Consolidate
	ISemQLAttrProvider getConsolidatorInputAttrProvider();

	ISemQLAttrProvider getConsolidatorOutputAttrProvider();

	// (BO) Form and Table Views attributes supported by filtering or cell editors
	ISemQLAttrProvider getFormAndTableViewAttributesSemQLAttrProvider();

	// (BO) Cross-Views Shared attributes
	ISemQLAttrProvider getCrossViewsCommonAttrProvider();

	/**
	 * The attributes found in any of the entity's views, which are those of its form and table
	 * views.
	 */
	default ISemQLAttrProvider getCrossViewsSupersetAttrProvider() {
		return getFormAndTableViewAttributesSemQLAttrProvider();
	}

	// (DE) Editing filter for Reference
	ReferencePickerFilterAttributeProvider getReferenceEditingFilterAttrProvider(String referencePath);

	// (Bo) Matcher Match on Attributes
	ISemQLAttrProvider getMatcherMatchOnAttrProvider();

	// (DE) sourceId generation expression
	ISemQLAttrProvider getSourceIdGenerationAttributeProvider();
}
