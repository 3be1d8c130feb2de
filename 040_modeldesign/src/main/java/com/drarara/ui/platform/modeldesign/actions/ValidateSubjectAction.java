/*
 * Lists the kinds of model element that the shared validate-subject action may run on: models,
 * entities and their attributes and constraints, validators, enrichers and matchers, views, forms,
 * steppers, workflows, jobs, publishers, queries and more. All validation behavior comes from
 * AbstractValidateSubjectAction; this class only supplies the accepted-class list.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.GlobalSearchConfig;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginMatcher;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.platform.md.domain.model.SqlFunction;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.ui.commons.mda.actions.AbstractValidateSubjectAction;

/**
 * Action that launches the validation of the selected elements
 *
 */
public class ValidateSubjectAction extends AbstractValidateSubjectAction {

	/**
	 * The array is static, so every instance shares it. Making a new model element type
	 * validatable from this action means adding its class here, together with its import.
	 */
	private static final Class<?>[] ACCEPTED = {
		Model.class,
		Entity.class,
		Reference.class,
		UserDefinedType.class,
		Application.class,
		BusinessObjectView.class,
		SqlFunction.class,
		DisplayCard.class,
		AtomicAttribute.class,
		DefinitionAttribute.class,
		PKAttribute.class,
		ComplexAttribute.class,
		ForeignAttribute.class,
		UniqueKey.class,
		CheckConstraint.class,
		PluginValidator.class,
		PluginEnricher.class,
		SemQLEnricher.class,
		PluginMatcher.class,
		SemQLMatcher.class,
		CollectionView.class,
		Form.class,
		SearchForm.class,
		Stepper.class,
		ActionSet.class,
		ComplexType.class,
		ComplexAttribute.class,
		UserDefinedType.class,
		LOVType.class,
		Publisher.class,
		ModelJob.class,
		GlobalSearchConfig.class,
		ModelPrivGrant.class,
		Workflow.class,
		NamedQuery.class,
		DatabaseView.class,
		DupsManager.class
	};

	@Override
	public Class<?>[] getAcceptedClasses() {
	    // The shared array itself is returned, not a fresh copy as the other actions in this
	    // package build on each call, so writing into the result would change the accepted types
	    // for every instance.
	    return ACCEPTED;
	}

}
