/*
 * Registers the design model with the MDA framework as a domain whose realms are model editions.
 * The class list is fixed once in an unmodifiable constant and wrapped in a MetaModel, which the
 * constructor hands to the base class along with the repository data source supplier. Each edition
 * gets its own realm: the static helpers turn a ModelEdition into a qualifier string and a
 * RealmID, so code holding only an edition can address its realm without a domain instance. The
 * protected overrides provide the framework with a fresh ModelRealm for a RealmID, a validation
 * registry with one extra property validator, and a UI metamodel built from the same MetaModel.
 * One ModelRealmFactory is created per domain and returned on every request.
 */
package com.drarara.platform.md.core.metadata;

import com.drarara.commons.mda.core.AbstractMDADomain;
import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.IMDARealmFactory;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.validation.ValidationRegistry;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.AbstractEntityAction;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.platform.md.domain.model.AbstractFormContainer;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.AbstractInputExpression;
import com.drarara.platform.md.domain.model.AbstractLink;
import com.drarara.platform.md.domain.model.AbstractMatcher;
import com.drarara.platform.md.domain.model.AbstractNavigationGroup;
import com.drarara.platform.md.domain.model.AbstractNode;
import com.drarara.platform.md.domain.model.AbstractParam;
import com.drarara.platform.md.domain.model.AbstractPublisherRanking;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.AbstractSearchTypeConfig;
import com.drarara.platform.md.domain.model.AbstractShape;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.AbstractStepTrigger;
import com.drarara.platform.md.domain.model.AbstractStepperTrigger;
import com.drarara.platform.md.domain.model.AbstractSubjectName;
import com.drarara.platform.md.domain.model.AbstractSurvivorshipRule;
import com.drarara.platform.md.domain.model.AbstractTransition;
import com.drarara.platform.md.domain.model.AbstractWorkflowNotification;
import com.drarara.platform.md.domain.model.AbstractWorkflowTransitionTrigger;
import com.drarara.platform.md.domain.model.ActionDashboardParameter;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.AttrGroupAttribute;
import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.platform.md.domain.model.AttributePrivGrant;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.domain.model.BrowseEntitiesFolderAction;
import com.drarara.platform.md.domain.model.BrowseGraphAction;
import com.drarara.platform.md.domain.model.BuiltInNode;
import com.drarara.platform.md.domain.model.BuiltInTransition;
import com.drarara.platform.md.domain.model.BuiltInType;
import com.drarara.platform.md.domain.model.BusinessEntityBuiltInFilter;
import com.drarara.platform.md.domain.model.BusinessEntitySearchTypeConfig;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.ComplexTypeSubjectName;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.platform.md.domain.model.ConsoPublisherRanking;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.CopyAction;
import com.drarara.platform.md.domain.model.CreateAction;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETaskBOView;
import com.drarara.platform.md.domain.model.DETaskEnrichment;
import com.drarara.platform.md.domain.model.DETaskValidation;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DETransitionEnrichment;
import com.drarara.platform.md.domain.model.DETransitionValidation;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DataEntryWorkflowBOView;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.DeleteAction;
import com.drarara.platform.md.domain.model.DirectConfirmDupsAction;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.DisplayProperty;
import com.drarara.platform.md.domain.model.DocumentationConfig;
import com.drarara.platform.md.domain.model.DocumentationConfigDiagram;
import com.drarara.platform.md.domain.model.DupsCheckoutSearchTypeConfig;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.EditAction;
import com.drarara.platform.md.domain.model.EmbeddedCollectionNavigation;
import com.drarara.platform.md.domain.model.EnricherCache;
import com.drarara.platform.md.domain.model.EnricherCacheParam;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.platform.md.domain.model.EntityRowFilter;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.ExplainRecordAction;
import com.drarara.platform.md.domain.model.ExportAction;
import com.drarara.platform.md.domain.model.ExtensionLink;
import com.drarara.platform.md.domain.model.FLCPublisherRanking;
import com.drarara.platform.md.domain.model.FolderAction;
import com.drarara.platform.md.domain.model.FolderNavigationGroup;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormChartParameter;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.FormCollectionBuiltInFilter;
import com.drarara.platform.md.domain.model.FormCollectionSearchTypeConfig;
import com.drarara.platform.md.domain.model.FormContainer;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormDashboardParameter;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormSection2;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.FormStepEnricher;
import com.drarara.platform.md.domain.model.FormStepValidation;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.md.domain.model.FunctionArgument;
import com.drarara.platform.md.domain.model.FuzzyLookupRule;
import com.drarara.platform.md.domain.model.GlobalSearchAction;
import com.drarara.platform.md.domain.model.GlobalSearchBoView;
import com.drarara.platform.md.domain.model.GlobalSearchConfig;
import com.drarara.platform.md.domain.model.Hierarchy;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.platform.md.domain.model.HumanTaskTransition;
import com.drarara.platform.md.domain.model.ImportAction;
import com.drarara.platform.md.domain.model.ImportDataAppAction;
import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.platform.md.domain.model.ManyToManyPickerSearchTypeConfig;
import com.drarara.platform.md.domain.model.MassUpdateAction;
import com.drarara.platform.md.domain.model.MatcherBinningExpression;
import com.drarara.platform.md.domain.model.MergeOrSplit;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobParam;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.MyTasksAction;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.NavigationConfig;
import com.drarara.platform.md.domain.model.NavigationGroup;
import com.drarara.platform.md.domain.model.NavigationItem;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.domain.model.OpenDocumentationAction;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.md.domain.model.PluginEnricherParam;
import com.drarara.platform.md.domain.model.PluginMatcher;
import com.drarara.platform.md.domain.model.PluginMatcherInput;
import com.drarara.platform.md.domain.model.PluginMatcherParam;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.PluginValidatorInput;
import com.drarara.platform.md.domain.model.PluginValidatorParam;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.platform.md.domain.model.QueryParameter;
import com.drarara.platform.md.domain.model.RLCPublisherRanking;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.ReferenceAttributeEditionConfig;
import com.drarara.platform.md.domain.model.ReferenceAttributeNavigationConfig;
import com.drarara.platform.md.domain.model.ReferenceFormFieldConfig;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.platform.md.domain.model.ReferencePickerSearchTypeConfig;
import com.drarara.platform.md.domain.model.RetentionPolicy;
import com.drarara.platform.md.domain.model.ReviewAndConfirm;
import com.drarara.platform.md.domain.model.ReviewSuggestions;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;
import com.drarara.platform.md.domain.model.SemQLMatchRule;
import com.drarara.platform.md.domain.model.SemQLMatchRuleBinningExpression;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.platform.md.domain.model.SqlFunction;
import com.drarara.platform.md.domain.model.StandardSurvivorshipRule;
import com.drarara.platform.md.domain.model.StartWorkflowAction;
import com.drarara.platform.md.domain.model.StartWorkflowEntityAction;
import com.drarara.platform.md.domain.model.StepEnricherTrigger;
import com.drarara.platform.md.domain.model.StepProcedureArgBinding;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.platform.md.domain.model.StepTransitionValidation;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.StepperFinishValidation;
import com.drarara.platform.md.domain.model.StepperProcedureTrigger;
import com.drarara.platform.md.domain.model.SubjectName;
import com.drarara.platform.md.domain.model.SubjectNameAttribute;
import com.drarara.platform.md.domain.model.SurvivorshipRuleAttribute;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.domain.model.TableColumn;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.platform.md.domain.model.TaskTransitionLink;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.UrlAction;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.md.domain.model.ViewProfileAction;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowDiagram;
import com.drarara.platform.md.domain.model.WorkflowDiagram2;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskNotification;
import com.drarara.platform.md.domain.model.WorkflowTaskShape;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.domain.model.WorkflowTransitionLink;
import com.drarara.platform.md.domain.model.WorkflowTransitionNotification;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedure;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedureArgBinding;
import com.drarara.platform.md.domain.model.WorkflowTransitionValidation;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.md.metadata.mda.UIMetaModelFactory;
import com.drarara.platform.md.validation.validators.WorkflowTransitionAssigneeLookupVariableValidator;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import javax.sql.DataSource;

/**
 * The model-design domain: the classes of the design model, stored in the repository database.
 * Its realms are qualified: each model edition is a realm of its own, qualified by the UUID of the
 * edition, and the objects of an edition keep their UUIDs in the editions made from it.
 */
public class ModelDomain extends AbstractMDADomain {

	/**
	 * The same identifier names the MetaModel built in the constructor and forms the domain part
	 * of every RealmID that getRealmID builds, so changing it changes the ID of every edition
	 * realm at once. The trailing marker is the Eclipse convention that keeps this literal out of
	 * string externalization.
	 */
	public static final String DOMAIN_ID = "com.drarara.mda.domain.modeldesign"; //$NON-NLS-1$

	/**
	 * Every class of the design model.
	 */
	public static final List<Class<? extends IDomainSubject>> CLASSES = Collections.unmodifiableList(Arrays.<Class<? extends IDomainSubject>> asList(
			AbstractAppAction.class, AbstractAtomicAttribute.class, AbstractAtomicType.class, AbstractAttribute.class,
			AbstractDisplayAttribute.class, AbstractEnricher.class, AbstractEntityAction.class, AbstractField.class,
			AbstractFormContainer.class, AbstractHumanWorkflow.class, AbstractInputExpression.class,
			AbstractLink.class, AbstractMatcher.class, AbstractNavigationGroup.class, AbstractNode.class,
			AbstractParam.class, AbstractPublisherRanking.class, AbstractRowCheckConstraint.class,
			AbstractSearchTypeConfig.class, AbstractShape.class, AbstractStep.class, AbstractStepTrigger.class,
			AbstractStepperTrigger.class, AbstractSubjectName.class, AbstractSurvivorshipRule.class,
			AbstractTransition.class, AbstractWorkflowNotification.class, AbstractWorkflowTransitionTrigger.class,
			ActionDashboardParameter.class, ActionSet.class, AppFolder.class, Application.class,
			AtomicAttribute.class, AttrGroupAttribute.class, AttributeGroup.class, AttributePrivGrant.class,
			BOEntity.class, BOTransition.class, BOViewEntity.class, BOViewTransition.class,
			BrowseBusinessViewAction.class, BrowseEntitiesFolderAction.class, BrowseGraphAction.class,
			BuiltInNode.class, BuiltInTransition.class, BuiltInType.class, BusinessEntityBuiltInFilter.class,
			BusinessEntitySearchTypeConfig.class, BusinessObject.class, BusinessObjectView.class,
			CheckConstraint.class, CollectionStep.class, CollectionView.class, ComplexAttribute.class,
			ComplexType.class, ComplexTypeSubjectName.class, ComponentProperty.class, ConsoPublisherRanking.class,
			Consolidator.class, ConsolidatorAttribute.class, CopyAction.class, CreateAction.class,
			CreateDataAppAction.class, DETask.class, DETaskBOView.class, DETaskEnrichment.class,
			DETaskValidation.class, DETransition.class, DETransitionEnrichment.class, DETransitionValidation.class,
			DataEntryWorkflow.class, DataEntryWorkflowBOView.class, DatabaseView.class, DatabaseViewColumn.class,
			DefinitionAttribute.class, DeleteAction.class, DirectConfirmDupsAction.class, DisplayCard.class,
			DisplayProperty.class, DocumentationConfig.class, DocumentationConfigDiagram.class,
			DupsCheckoutSearchTypeConfig.class, DupsManager.class, DupsWorkflow.class, EditAction.class,
			EmbeddedCollectionNavigation.class, EnricherCache.class, EnricherCacheParam.class, Entity.class,
			EntityPrivGrant.class, EntityRetention.class, EntityRowFilter.class, EntityShape.class,
			ExplainRecordAction.class, ExportAction.class, ExtensionLink.class, FLCPublisherRanking.class,
			FolderAction.class, FolderNavigationGroup.class, ForeignAttribute.class, Form.class, FormAttribute.class,
			FormChart.class, FormChartParameter.class, FormCollection.class, FormCollectionBuiltInFilter.class,
			FormCollectionSearchTypeConfig.class, FormContainer.class, FormDashboard.class,
			FormDashboardParameter.class, FormField.class, FormSection.class, FormSection2.class, FormStep.class,
			FormStepEnricher.class, FormStepValidation.class, FormTab.class, FormView.class, FunctionArgument.class,
			FuzzyLookupRule.class, GlobalSearchAction.class, GlobalSearchBoView.class, GlobalSearchConfig.class,
			Hierarchy.class, HumanTask.class, HumanTaskTransition.class, ImportAction.class,
			ImportDataAppAction.class, KeyAttribute.class, LOVType.class, LOVValue.class,
			ManyToManyPickerSearchTypeConfig.class, MassUpdateAction.class, MatcherBinningExpression.class,
			MergeOrSplit.class, Model.class, ModelDiagram.class, ModelEditionVariable.class, ModelJob.class,
			ModelJobParam.class, ModelJobTask.class, ModelPrivGrant.class, MyTasksAction.class, NamedQuery.class,
			NavigationConfig.class, NavigationGroup.class, NavigationItem.class, ObjectProperty.class,
			OpenDashboardAction.class, OpenDocumentationAction.class, PKAttribute.class, PluginEnricher.class,
			PluginEnricherInput.class, PluginEnricherOutput.class, PluginEnricherParam.class, PluginMatcher.class,
			PluginMatcherInput.class, PluginMatcherParam.class, PluginValidator.class, PluginValidatorInput.class,
			PluginValidatorParam.class, Publisher.class, QueryObject.class, QueryParameter.class,
			RLCPublisherRanking.class, Reference.class, ReferenceAttributeEditionConfig.class,
			ReferenceAttributeNavigationConfig.class, ReferenceFormFieldConfig.class, ReferenceLink.class,
			ReferencePickerSearchTypeConfig.class, RetentionPolicy.class, ReviewAndConfirm.class,
			ReviewSuggestions.class, SearchForm.class, SearchParameter.class, SemQLEnricher.class,
			SemQLEnricherExpression.class, SemQLMatchRule.class, SemQLMatchRuleBinningExpression.class,
			SemQLMatcher.class, SqlFunction.class, StandardSurvivorshipRule.class, StartWorkflowAction.class,
			StartWorkflowEntityAction.class, StepEnricherTrigger.class, StepProcedureArgBinding.class,
			StepProcedureTrigger.class, StepTransitionValidation.class, Stepper.class, StepperFinishValidation.class,
			StepperProcedureTrigger.class, SubjectName.class, SubjectNameAttribute.class,
			SurvivorshipRuleAttribute.class, TableAttribute.class, TableColumn.class, TableView.class,
			TaskShape.class, TaskTransitionLink.class, UniqueKey.class, UrlAction.class, UserDefinedType.class,
			ViewProfileAction.class, Workflow.class, WorkflowDiagram.class, WorkflowDiagram2.class,
			WorkflowTask.class, WorkflowTaskNotification.class, WorkflowTaskShape.class, WorkflowTransition.class,
			WorkflowTransitionLink.class, WorkflowTransitionNotification.class, WorkflowTransitionProcedure.class,
			WorkflowTransitionProcedureArgBinding.class, WorkflowTransitionValidation.class));

	/**
	 * The factory is created once per domain instance and is the only object getRealmFactory ever
	 * returns. Field initializers run after the super constructor has returned, so the factory is
	 * handed a domain whose base-class state has already been set up. Keeping one instance means
	 * every caller shares the same factory for this domain.
	 */
	private final ModelRealmFactory mRealmFactory = new ModelRealmFactory(this);

	/**
	 * @param pRepositoryDataSource gives the repository database when it is first needed
	 */
	public ModelDomain(final Supplier<DataSource> pRepositoryDataSource) {
		// The MetaModel receives DOMAIN_ID and the fixed CLASSES list. A new design class is
		// therefore known to this domain only once it is imported above and added to CLASSES,
		// because the list is unmodifiable and cannot grow at run time. The supplier is passed
		// through without being called here, so building the domain does not itself ask for the
		// repository DataSource.
		super(DOMAIN_ID, new MetaModel(DOMAIN_ID, CLASSES), pRepositoryDataSource);
	}

	/**
	 * @return the qualifier of the realm of a model edition: the UUID of the edition as text
	 */
	public static String getRealmQualifier(final ModelEdition pModelEdition) {
		// The qualifier is the text form of the edition's internal ID. Two calls for the same
		// edition give equal strings as long as getInternalID returns the same value, which is
		// what lets separate callers land on the same realm. A null edition, or a null internal
		// ID, throws NullPointerException here because the method is called on the value directly.
		return pModelEdition.getInternalID().toString();
	}

	/**
	 * @return the ID of the realm of a model edition
	 */
	public static RealmID getRealmID(final ModelEdition pModelEdition) {
		// Combines the fixed DOMAIN_ID with the edition qualifier, so two editions always produce
		// RealmIDs that share the domain part and differ only in the qualifier. The method is
		// static and needs nothing but the edition, so code outside the domain can build the key
		// of an edition's realm without holding a ModelDomain. It relies on getRealmQualifier for
		// the qualifier text, so both must change together if the qualifier form changes.
		return new RealmID(DOMAIN_ID, getRealmQualifier(pModelEdition));
	}

	/**
	 * Declares that realms in this domain are told apart by a qualifier, matching getRealmID,
	 * which always puts an edition qualifier into the RealmIDs it builds.
	 */
	@Override
	public boolean isQualified() {
		// The answer is a constant and does not depend on any edition or on the state of the
		// domain.
		return true;
	}

	/**
	 * The framework supplies the RealmID, and through the qualifier that ID carries, the new realm
	 * knows which edition it stands for.
	 */
	@Override
	protected IMDARealm createRealm(final RealmID pRealmID) {
		// Each call builds a new ModelRealm tied to this domain and to the given ID. Nothing in
		// this method looks for or reuses an existing realm, so any reuse of realms across calls
		// has to happen in the caller.
		return new ModelRealm(this, pRealmID);
	}

	/**
	 * Exposes the factory created in the field initializer instead of building one per request.
	 */
	@Override
	public IMDARealmFactory getRealmFactory() {
		// Returns the same ModelRealmFactory object on every call for the lifetime of this domain,
		// so state held by the factory is shared by all callers.
		return mRealmFactory;
	}

	/**
	 * @return the validators of the mandatory properties and the validators of the model design
	 */
	@Override
	protected ValidationRegistry createValidationRegistry(final MetaModel pMetaModel) {
		// Starts from the registry the base class builds, which holds the mandatory-property
		// validators, and only then adds to it. Registering on a newly made registry instead would
		// drop those base validators for every class of the model.
		final ValidationRegistry registry = super.createValidationRegistry(pMetaModel);
		// Attaches a validator to one property of WorkflowTransition, named here by a plain
		// string. The literal has to match the property name exactly, so renaming that property
		// means changing this string as well. The marker keeps the property name out of
		// translation, since it is a key and not text shown to users.
		registry.registerPropValidator(WorkflowTransition.class, "candidateAssigneeLookupVariable", //$NON-NLS-1$
				new WorkflowTransitionAssigneeLookupVariableValidator());
		// Hands back the registry object that super created, now carrying both the base validators
		// and the workflow-transition validator.
		return registry;
	}

	/**
	 * Receives the same MetaModel that was built from CLASSES, so the UI metamodel covers exactly
	 * the classes this domain registers.
	 */
	@Override
	protected UIMetaModel createUIMetaModel(final MetaModel pMetaModel) {
		// Builds a new UIMetaModelFactory on each call and delegates to it, so no factory state
		// carries over between calls.
		return new UIMetaModelFactory().createUIMetaModel(pMetaModel);
	}
}
