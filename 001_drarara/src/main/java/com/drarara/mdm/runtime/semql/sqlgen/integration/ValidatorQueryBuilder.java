/*
 * Declares the SQL needed to run validations in three settings: source data, postConso data and
 * data entry. SemQL check validations yield a plain statement, while plugin validations yield a
 * descriptor. The data entry variants take a QueryCondition and return a select rather than an
 * insert-select.
 */
package com.drarara.mdm.runtime.semql.sqlgen.integration;

import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.logical.ICheckValidation;
import com.drarara.mdm.runtime.model.logical.IPluginValidation;

import java.util.List;

public interface ValidatorQueryBuilder {

	String sourceSemQLValidationInsertSelect(ICheckValidation validation);
	
	IntegrationJobPluginValidationDescriptor sourcePluginValidationDescriptor(
			IPluginValidation pluginValidation);

	String postConsoSemQLValidationInsertSelect(
			ICheckValidation checkValidation);

	IntegrationJobPluginValidationDescriptor postConsoPluginValidationDescriptor(
			IPluginValidation pluginValidation);

	String dataEntrySemQLValidationSelect(ICheckValidation validation, List<String> schemaColumnNames, QueryCondition queryCondition);

	DataEntryPluginValidationDescriptor dataEntryPluginValidationDescriptor(
			IPluginValidation pluginValidation, QueryCondition queryCondition);

}
