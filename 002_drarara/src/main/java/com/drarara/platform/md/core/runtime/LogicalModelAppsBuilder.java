/*
 * Converts the user-interface part of a design model into the runtime logical model, inside a
 * shared `Conversion` that supplies the design model, the runtime model and the already converted
 * entities, references, publishers, enrichers and jobs. `build` runs in a fixed order: entity
 * views, then business objects, then the targets of business object transitions, then applications
 * with their folders, business object views and workflows, and finally diagrams. Each step records
 * design-to-runtime pairs in the maps that later steps look up, so business object views need the
 * converted views and business objects, and workflows need the converted business object views. A
 * design element whose counterpart was not converted is mostly skipped rather than reported.
 * Labels and descriptions are attached through the conversion's text methods.
 */
package com.drarara.platform.md.core.runtime;

import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.ApplicationSortStrategy;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.DETransitionValidationBehavior;
import com.drarara.mdm.runtime.model.logical.DashboardScope;
import com.drarara.mdm.runtime.model.logical.OnOpenBehavior;
import com.drarara.mdm.runtime.model.logical.FormFlowLayoutDescriptor;
import com.drarara.mdm.runtime.model.logical.FormFlowLayoutDescriptor.AttributeFlowLayoutData;
import com.drarara.mdm.runtime.model.logical.FormFlowLayoutDescriptor.SectionFlowLayoutData;
import com.drarara.mdm.runtime.model.logical.FormGridLayoutDescriptor;
import com.drarara.mdm.runtime.model.logical.FormGridLayoutDescriptor.AttributeGridLayoutData;
import com.drarara.mdm.runtime.model.logical.FormGridLayoutDescriptor.GridLabelPosition;
import com.drarara.mdm.runtime.model.logical.FormGridLayoutDescriptor.SectionGridLayoutData;
import com.drarara.mdm.runtime.model.logical.FormLabelAlignment;
import com.drarara.mdm.runtime.model.logical.FormLayoutType;
import com.drarara.mdm.runtime.model.logical.HelpContent;
import com.drarara.mdm.runtime.model.logical.IAppFolderAndBOViewContainer;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IFormAttribute;
import com.drarara.mdm.runtime.model.logical.IFormSection;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.mdm.runtime.model.logical.IModelDiagram;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.mdm.runtime.model.logical.LayoutType;
import com.drarara.mdm.runtime.model.logical.ReferenceBrowsingConfig;
import com.drarara.mdm.runtime.model.logical.ReferenceSelectionConfig;
import com.drarara.mdm.runtime.model.logical.SectionNavigatorConfig;
import com.drarara.mdm.runtime.model.logical.NoSuchConstraintException;
import com.drarara.mdm.runtime.model.logical.impl.AppFolderImpl;
import com.drarara.mdm.runtime.model.logical.impl.ApplicationImpl;
import com.drarara.mdm.runtime.model.logical.impl.BOEntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.BOTransitionImpl;
import com.drarara.mdm.runtime.model.logical.impl.BOViewEntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.BuiltInTransitionImpl;
import com.drarara.mdm.runtime.model.logical.impl.BusinessObjectImpl;
import com.drarara.mdm.runtime.model.logical.impl.BusinessObjectViewImpl;
import com.drarara.mdm.runtime.model.logical.impl.DETaskImpl;
import com.drarara.mdm.runtime.model.logical.impl.DETransitionImpl;
import com.drarara.mdm.runtime.model.logical.impl.DataEntryWorkflowImpl;
import com.drarara.mdm.runtime.model.logical.impl.DupsWorkflowImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityShapeImpl;
import com.drarara.mdm.runtime.model.logical.impl.FormAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.FormSectionImpl;
import com.drarara.mdm.runtime.model.logical.impl.FormViewImpl;
import com.drarara.mdm.runtime.model.logical.impl.HumanTaskImpl;
import com.drarara.mdm.runtime.model.logical.impl.HumanWorkflowImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelDiagramImpl;
import com.drarara.mdm.runtime.model.logical.impl.RTDiagElemNameFormatType;
import com.drarara.mdm.runtime.model.logical.impl.SearchFormImpl;
import com.drarara.mdm.runtime.model.logical.impl.TableAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.TableViewImpl;
import com.drarara.mdm.runtime.model.logical.impl.WorkflowNodeImpl;
import com.drarara.mdm.runtime.model.logical.impl.WorkflowTransitionImpl;
import com.drarara.platform.md.core.runtime.LogicalModelFactory.Conversion;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.AbstractLink;
import com.drarara.platform.md.domain.model.AbstractNode;
import com.drarara.platform.md.domain.model.AbstractShape;
import com.drarara.platform.md.domain.model.AbstractTransition;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BuiltInNode;
import com.drarara.platform.md.domain.model.BuiltInTransition;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETaskBOView;
import com.drarara.platform.md.domain.model.DETaskEnrichment;
import com.drarara.platform.md.domain.model.DETaskValidation;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DETransitionEnrichment;
import com.drarara.platform.md.domain.model.DETransitionValidation;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DataEntryWorkflowBOView;
import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.ExtensionLink;
import com.drarara.platform.md.domain.model.FieldDisplayType;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.platform.md.domain.model.LabelPosition;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.ModelUtils;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.platform.md.domain.model.TaskTransitionLink;
import com.drarara.platform.md.domain.model.ValidationBehavior;
import com.drarara.platform.md.domain.model.ValidationType;
import com.drarara.platform.md.domain.model.WorkflowDiagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The part of a full {@link LogicalModelFactory} conversion that converts the user interface of a
 * design model: the form, table and search views of the entities, the business objects, the
 * applications with their folders, business object views and human workflows, and the model
 * diagrams.
 */
class LogicalModelAppsBuilder {

	private static final String LABEL = "Label"; //$NON-NLS-1$
	/**
	 * The text key under which business objects and custom-labelled business object transitions
	 * get their plural label.
	 */
	private static final String PLURAL_LABEL = "PluralLabel"; //$NON-NLS-1$

	/**
	 * Passed as the minimum and, with the next constant, maximum attribute value width of every
	 * flow layout descriptor.
	 */
	private static final int MIN_ATTRIBUTE_VALUE_WIDTH = 150;
	private static final int MAX_ATTRIBUTE_VALUE_WIDTH = 600;
	/**
	 * Passed as the automatic layout switch width of every form view.
	 */
	private static final int AUTO_LAYOUT_SWITCH_WIDTH = 800;

	/**
	 * Shared with the other builders of the same conversion; it owns the runtime model being
	 * filled.
	 */
	private final Conversion mConversion;
	/**
	 * Filled while entity views are converted, and read when business object views pick their form
	 * and table views.
	 */
	private final Map<FormView, IFormView> mFormViews = new HashMap<>();
	private final Map<TableView, ITableView> mTableViews = new HashMap<>();
	/**
	 * Holds only business objects that were actually converted, so a view on a skipped business
	 * object is not found here.
	 */
	private final Map<BusinessObject, BusinessObjectImpl> mBusinessObjects = new HashMap<>();
	private final Map<BOEntity, BOEntityImpl> mBOEntities = new HashMap<>();
	private final Map<BOTransition, BOTransitionImpl> mBOTransitions = new HashMap<>();
	/**
	 * Filled by `convertBOView` and read by the workflow conversions to resolve the views a
	 * workflow or task shows.
	 */
	private final Map<BusinessObjectView, BusinessObjectViewImpl> mBOViews = new HashMap<>();

	LogicalModelAppsBuilder(final Conversion pConversion) {
		mConversion = pConversion;
	}

	void build() {
		// Views come first because business object views and business object conversions refer to
		// them.
		for (final Entity entity : LogicalModelFactory.sortedByName(mConversion.getModel().getEntities())) {
			convertViews(entity);
		}
		for (final BusinessObject businessObject : LogicalModelFactory.sortedByName(mConversion.getModel().getBusinessObjects())) {
			convertBusinessObject(businessObject);
		}
		// Targets are set in a second pass because a transition can point at a business object
		// entity created later. The target is looked up among all converted business object
		// entities, and a transition whose target was skipped gets no target.
		for (final BusinessObject businessObject : mBusinessObjects.keySet()) {
			for (final BOEntity boEntity : businessObject.getBOEntities()) {
				for (final BOTransition transition : boEntity.getBOTransitions()) {
					final BOTransitionImpl rtTransition = mBOTransitions.get(transition);
					final BOEntityImpl target = mBOEntities.get(transition.getTargetBOEntity());
					if (rtTransition != null && target != null) {
						rtTransition.setTargetBOEntity(target);
					}
				}
			}
		}
		final List<Application> applications = new ArrayList<>(mConversion.getModel().getApplications());
		// Sorting by position and then by name makes the runtime order stable when positions tie.
		applications.sort(Comparator.comparingInt(Application::getPosInParent).thenComparing(Application::getName));
		for (final Application application : applications) {
			convertApplication(application);
		}
		// Diagrams come last, after every entity and reference has its runtime counterpart.
		convertDiagrams();
	}

	// ---------------------------------------------------------------- views

	private void convertViews(final Entity pEntity) {
		final EntityImpl rtEntity = mConversion.entity(pEntity);
		for (final TableView view : LogicalModelFactory.sortedByName(pEntity.getTableViews())) {
			// The default test also checks that the entity has no default yet. With views sorted
			// by name, the first flagged view in name order becomes the default, and later flagged
			// views are added as non-default.
			final boolean isDefault = view.isDefault() && rtEntity.getDefaultTableView() == null;
			final TableViewImpl rtView = rtEntity.addTableView(view.getName(), isDefault);
			for (final TableAttribute attribute : view.getSortedAttributes()) {
				final TableAttributeImpl rtAttribute = rtView.addTableAttribute(attribute.getName(),
						attribute.getSemQLExpression(), attribute.isUseCustomLabel(), HelpContent.NONE);
				rtAttribute.setFieldDisplayType(toFieldDisplayType(attribute), attribute.getDisplayPropertyValues());
				// Width and height are set only when positive; zero leaves the runtime attribute's
				// own value.
				if (attribute.getWidth() > 0) {
					rtAttribute.setWidth(attribute.getWidth());
				}
				if (attribute.getHeight() > 0) {
					rtAttribute.setHeight(attribute.getHeight());
				}
				displayTexts(rtAttribute, attribute);
			}
			mTableViews.put(view, rtView);
			mConversion.texts(rtView, view.getName(), view.getLabel(), view.getDescription());
		}
		for (final FormView view : LogicalModelFactory.sortedByName(pEntity.getFormViews())) {
			convertFormView(rtEntity, view);
		}
		for (final SearchForm form : LogicalModelFactory.sortedByName(pEntity.getSearchForms())) {
			final SearchFormImpl rtForm = rtEntity.addSearchForm(form.getName(), form.getCondition());
			for (final SearchParameter parameter : form.getSortedSearchParameters()) {
				// A parameter without an atomic type, or whose type has no logical type, is
				// treated as `STRING`.
				final LogicalDataType type = parameter.getAbstractAtomicType() == null
						|| parameter.getAbstractAtomicType().getLogicalDataType() == null ? LogicalDataType.STRING
								: parameter.getAbstractAtomicType().getLogicalDataType();
				final DataTypeInfo dataType = new DataTypeInfo(type, parameter.getLength(), parameter.getPrecision(),
						parameter.getScale(), null, false, null);
				final Map<String, Object> properties = new LinkedHashMap<>();
				// The `defaultValue` property is present only when the parameter has a default.
				if (parameter.getDefaultValue() != null) {
					properties.put("defaultValue", parameter.getDefaultValue()); //$NON-NLS-1$
				}
				// The parameter name is used both as its name and as the next argument of
				// `addSearchParameter`, and the texts go onto the parameter that call returns.
				mConversion.texts(rtForm.addSearchParameter(parameter.getName(), parameter.getName(), parameter.isMandatory(),
						dataType, parameter.getDisplayType(), properties), parameter.getName(), parameter.getLabel(),
						parameter.getDescription());
			}
			mConversion.texts(rtForm, form.getName(), form.getLabel(), form.getDescription());
		}
	}

	private void convertFormView(final EntityImpl pRtEntity, final FormView pView) {
		// Uses the same first-flagged-default rule as the table views.
		final boolean isDefault = pView.isDefault() && pRtEntity.getDefaultFormView() == null;
		// An unset default layout means `FLOW`. Otherwise the runtime enum is found by the same
		// name, so a design value without a matching name makes `valueOf` throw.
		final FormLayoutType layout = pView.getDefaultLayout() == null ? FormLayoutType.FLOW
				: FormLayoutType.valueOf(pView.getDefaultLayout().name());
		final FormViewImpl rtView = pRtEntity.addFormView(pView.getName(), isDefault, layout, pView.isAllowUserLayoutSwitch(),
				pView.isAllowUserLayoutSwitch(), AUTO_LAYOUT_SWITCH_WIDTH);
		// These four linked maps collect layout data in section and attribute order. They become
		// the flow and grid descriptors once every section is added.
		final Map<IFormSection, SectionFlowLayoutData> flowSections = new LinkedHashMap<>();
		final Map<IFormAttribute, AttributeFlowLayoutData> flowAttributes = new LinkedHashMap<>();
		final Map<IFormSection, SectionGridLayoutData> gridSections = new LinkedHashMap<>();
		final Map<IFormAttribute, AttributeGridLayoutData> gridAttributes = new LinkedHashMap<>();
		for (final FormSection section : pView.getSortedFormSections()) {
			final FormSectionImpl rtSection = rtView.addFormSection(section.getName(), toLayout(section.getLayout()));
			// The flow position is clamped to at least 0.
			flowSections.put(rtSection, new SectionFlowLayoutData(Math.max(0, ModelUtils.orZero(section.getFlowPosition()))));
			// A section gets grid data only when both grid X and Y are set, and its grid width and
			// height are clamped to at least 1.
			if (section.getGridX() != null && section.getGridY() != null) {
				gridSections.put(rtSection, new SectionGridLayoutData(section.isGridDisplayLabel(), section.getGridX(),
						section.getGridY(), Math.max(1, ModelUtils.orZero(section.getGridWidth())),
						Math.max(1, ModelUtils.orZero(section.getGridHeight()))));
			}
			for (final FormAttribute attribute : section.getSortedAttributes()) {
				final String referencedDisplayName = attribute.getReferencedDisplayNameExpression();
				// The referenced-display-name flag is true only for a non-empty expression.
				final FormAttributeImpl rtAttribute = rtSection.addFormAttribute(attribute.getName(),
						attribute.getSemQLExpression(), attribute.isUseCustomLabel(), attribute.isFlowExpandable(),
						attribute.isFlowExpanded(), referencedDisplayName != null && !referencedDisplayName.isEmpty(),
						referencedDisplayName, HelpContent.NONE, attribute.isVisibleInFlow(), attribute.isVisibleInGrid());
				rtAttribute.setFieldDisplayType(toFieldDisplayType(attribute), attribute.getDisplayPropertyValues());
				// Only attributes visible in the flow layout get flow data; their height is at
				// least 1.
				if (attribute.isVisibleInFlow()) {
					flowAttributes.put(rtAttribute, new AttributeFlowLayoutData(Math.max(0, ModelUtils.orZero(attribute.getFlowPosition())),
							Math.max(1, attribute.getFlowHeight()), attribute.isFlowExpandable(), attribute.isFlowExpanded()));
				}
				if (attribute.isVisibleInGrid()) {
					// Grid data for visible attributes uses clamped sizes of at least 1, and a
					// missing label position becomes `LEFT` through `toLabelPosition`.
					gridAttributes.put(rtAttribute, new AttributeGridLayoutData(ModelUtils.orZero(attribute.getGridX()),
							ModelUtils.orZero(attribute.getGridY()), Math.max(1, ModelUtils.orZero(attribute.getGridWidth())),
							Math.max(1, ModelUtils.orZero(attribute.getGridHeight())), toLabelPosition(attribute.getGridLabelPosition()),
							ModelUtils.orZero(attribute.getGridLabelWidth()), false));
				}
				displayTexts(rtAttribute, attribute);
			}
			// Sections get a name and label but no description text.
			mConversion.texts(rtSection, section.getName(), section.getLabel(), null);
		}
		// An unset navigator position or behaviour defaults to `TOP` or `TOC`; any other value is
		// mapped by its enum name.
		final SectionNavigatorConfig navigator = new SectionNavigatorConfig(pView.isFlowSectionNavigatorEnabled(),
				pView.getFlowSectionNavigatorPosition() == null ? SectionNavigatorConfig.SectionNavigatorPosition.TOP
						: SectionNavigatorConfig.SectionNavigatorPosition.valueOf(pView.getFlowSectionNavigatorPosition().name()),
				pView.getFlowSectionNavigatorBehavior() == null ? SectionNavigatorConfig.SectionNavigatorBehavior.TOC
						: SectionNavigatorConfig.SectionNavigatorBehavior.valueOf(pView.getFlowSectionNavigatorBehavior().name()));
		// a layout is described only when it shows something (the descriptors need elements)
		if (!flowSections.isEmpty() && !flowAttributes.isEmpty()) {
			rtView.setFormLayoutDescriptor(new FormFlowLayoutDescriptor(FormLabelAlignment.LEFT, navigator,
					MIN_ATTRIBUTE_VALUE_WIDTH, MAX_ATTRIBUTE_VALUE_WIDTH, flowSections, flowAttributes, true));
		}
		// Grid data is dropped for attributes whose section has no grid placement. For example, an
		// attribute in a section without grid X stays visible in the flow layout only.
		gridAttributes.keySet().removeIf(attribute -> !gridSections.containsKey(attribute.getFormSection()));
		// The check runs after the pruning, so a view whose grid attributes all sat in unplaced
		// sections gets no grid descriptor.
		if (!gridSections.isEmpty() && !gridAttributes.isEmpty()) {
			rtView.setFormGridLayoutDescriptor(new FormGridLayoutDescriptor(FormLabelAlignment.LEFT, gridSections, gridAttributes));
		}
		// Registered so that business object views can choose this view by its design object.
		mFormViews.put(pView, rtView);
		mConversion.texts(rtView, pView.getName(), pView.getLabel(), pView.getDescription());
	}

	private void displayTexts(final com.drarara.mdm.runtime.model.logical.IUniquelyNamed pRtAttribute,
			final AbstractDisplayAttribute pAttribute) {
		// With a custom label, the attribute gets its name, label and description. Otherwise only
		// the description text is attached and no label text is set.
		if (pAttribute.isUseCustomLabel()) {
			mConversion.texts(pRtAttribute, pAttribute.getName(), pAttribute.getLabel(), pAttribute.getDescription());
		} else {
			mConversion.text(pRtAttribute, "Description", pAttribute.getDescription()); //$NON-NLS-1$
		}
	}

	private static com.drarara.mdm.runtime.model.logical.FieldDisplayType toFieldDisplayType(
			final AbstractDisplayAttribute pAttribute) {
		final FieldDisplayType type = pAttribute.getFieldDisplayType();
		// A missing display type is shown as `TEXT`.
		if (type == null) {
			return com.drarara.mdm.runtime.model.logical.FieldDisplayType.TEXT;
		}
		switch (type) {
		// The three design identifier kinds all collapse to the single runtime `ID` type. Every
		// other type is matched by name, and `valueOf` throws if the runtime enum lacks that name.
		case ID_AUTO:
		case ID_GENERATED:
		case ID_MANUAL:
			return com.drarara.mdm.runtime.model.logical.FieldDisplayType.ID;
		default:
			return com.drarara.mdm.runtime.model.logical.FieldDisplayType.valueOf(type.name());
		}
	}

	private static LayoutType toLayout(final String pLayout) {
		if (pLayout != null) {
			for (final LayoutType layout : LayoutType.values()) {
				// The name match ignores case, so "one_column" gives `ONE_COLUMN`. A null or
				// unknown layout text falls back to `ONE_COLUMN`.
				if (layout.name().equalsIgnoreCase(pLayout)) {
					return layout;
				}
			}
		}
		return LayoutType.ONE_COLUMN;
	}

	private static GridLabelPosition toLabelPosition(final LabelPosition pPosition) {
		// A missing label position defaults to `LEFT`; otherwise the runtime value has the same
		// name.
		return pPosition == null ? GridLabelPosition.LEFT : GridLabelPosition.valueOf(pPosition.name());
	}

	// ---------------------------------------------------------------- business objects

	private void convertBusinessObject(final BusinessObject pBusinessObject) {
		final BOEntity root = pBusinessObject.getRootBOEntity();
		// A business object without a root, or whose root has no entity, is skipped whole. It gets
		// no map entry, so views built on it are skipped later.
		if (root == null || root.getEntity() == null) {
			return;
		}
		final BusinessObjectImpl rtBusinessObject = mConversion.getRuntimeModel().addBusinessObject(pBusinessObject.getName());
		rtBusinessObject.setFilter(pBusinessObject.getFilter());
		for (final BOEntity boEntity : pBusinessObject.getBOEntities()) {
			// Business object entities without an entity are left out, along with their
			// transitions.
			if (boEntity.getEntity() == null) {
				continue;
			}
			final BOEntityImpl rtBOEntity = rtBusinessObject.addBOEntity(boEntity.getName(),
					mConversion.entity(boEntity.getEntity()));
			mBOEntities.put(boEntity, rtBOEntity);
		}
		// The root is set only after all of the business object's entities exist.
		rtBusinessObject.setRootBOEntity(mBOEntities.get(root));
		for (final BOEntity boEntity : pBusinessObject.getBOEntities()) {
			final BOEntityImpl rtBOEntity = mBOEntities.get(boEntity);
			if (rtBOEntity == null) {
				continue;
			}
			// Transitions are added in a second loop, once every entity of the business object is
			// converted. A transition whose reference has no runtime counterpart is skipped, and
			// targets are set later in `build`.
			for (final BOTransition transition : boEntity.getSortedTransitions()) {
				final IReference reference = mConversion.reference(transition.getReference());
				if (reference == null) {
					continue;
				}
				final BOTransitionImpl rtTransition = rtBOEntity.addTransition(transition.getName(), reference);
				rtTransition.setFilter(transition.getFilter());
				rtTransition.setUseCustomLabel(transition.isUseCustomLabel());
				mBOTransitions.put(transition, rtTransition);
				if (transition.isUseCustomLabel()) {
					mConversion.texts(rtTransition, transition.getName(), transition.getLabel(), transition.getDescription());
					// The plural label of a custom-labelled transition is the same text as its
					// label.
					mConversion.text(rtTransition, PLURAL_LABEL, transition.getLabel());
				}
			}
		}
		mBusinessObjects.put(pBusinessObject, rtBusinessObject);
		mConversion.texts(rtBusinessObject, pBusinessObject.getName(), pBusinessObject.getLabel(),
				pBusinessObject.getDescription());
		// `textOr` gets the singular label as the alternative to the plural one.
		mConversion.text(rtBusinessObject, PLURAL_LABEL,
				LogicalModelFactory.textOr(pBusinessObject.getPluralLabel(), pBusinessObject.getLabel()));
	}

	// ---------------------------------------------------------------- applications

	private void convertApplication(final Application pApplication) {
		// Applications sort their content by position and have an application-wide dashboard
		// scope.
		final ApplicationImpl rtApplication = mConversion.getRuntimeModel().addApplication(pApplication.getName(),
				ApplicationSortStrategy.POSITION, DashboardScope.APPLICATION, false, null);
		rtApplication.setRequiredRoleName(pApplication.getRequiredRoleName());
		rtApplication.setHomeSectionEnabled(pApplication.isHomeSectionEnabled());
		rtApplication.setActivitiesSectionEnabled(pApplication.isActivitiesSectionEnabled());
		rtApplication.setEntitiesListEnabled(pApplication.isEntitiesListEnabled());
		rtApplication.setEntitiesListRequiredRoleName(pApplication.getEntitiesListRequiredRoleName());
		// The certification queue, dashboard, error navigation and lineage are always enabled;
		// only their role names come from the design.
		rtApplication.setCertificationQueueEnabled(true);
		rtApplication.setCertificationQueueRoleName(pApplication.getCertificationQueueRequiredRoleName());
		rtApplication.setDashboardEnabled(true);
		rtApplication.setDashboardRequiredRoleName(pApplication.getDashboardRequiredRoleName());
		rtApplication.setErrorsNavigationEnabled(true);
		rtApplication.setErrorsNavigationRoleName(pApplication.getErrorsNavigationRequiredRoleName());
		rtApplication.setLineageEnabled(true);
		rtApplication.setLineageRequiredRoleName(pApplication.getLineageRequiredRoleName());
		mConversion.texts(rtApplication, pApplication.getName(), pApplication.getLabel(), pApplication.getDescription());

		// folders, parents before their children
		final Map<AppFolder, IAppFolderAndBOViewContainer> containers = new HashMap<>();
		// Folders are converted in passes, and each pass adds folders whose parent is the
		// application or an already converted folder. For example, if child B sorts before its
		// parent A, the first pass skips B and adds A, and the second adds B. The loop stops when
		// a pass adds nothing, so a folder whose parent never resolves is left out.
		final List<AppFolder> pending = new ArrayList<>(pApplication.getAppFolders());
		pending.sort(Comparator.comparingInt(AppFolder::getPosInParent).thenComparing(AppFolder::getName));
		boolean progress = true;
		while (!pending.isEmpty() && progress) {
			progress = false;
			// The loop iterates over a copy because converted folders are removed from `pending`
			// during the pass.
			for (final AppFolder folder : new ArrayList<>(pending)) {
				final IAppFolderAndBOViewContainer parent = folder.getParentFolder() == null ? rtApplication
						: containers.get(folder.getParentFolder());
				if (parent == null) {
					continue;
				}
				// `addChildAppFolder` is reached through the container implementation class, and
				// the folder keeps its design position.
				final AppFolderImpl rtFolder = ((com.drarara.mdm.runtime.model.logical.impl.AbstractAppFolderContainer) parent)
						.addChildAppFolder(folder.getName(), folder.getPosInParent());
				containers.put(folder, rtFolder);
				mConversion.texts(rtFolder, folder.getName(), folder.getLabel(), folder.getDescription());
				pending.remove(folder);
				progress = true;
			}
		}

		// business object views
		final List<BusinessObjectView> views = new ArrayList<>(pApplication.getBusinessObjectViews());
		views.sort(Comparator.comparingInt(BusinessObjectView::getPosInParent).thenComparing(BusinessObjectView::getName));
		for (final BusinessObjectView view : views) {
			convertBOView(rtApplication, containers, view);
		}

		// workflows
		final List<AbstractHumanWorkflow> workflows = new ArrayList<>(pApplication.getAbstractHumanWorkflows());
		workflows.sort(Comparator.comparingInt(AbstractHumanWorkflow::getPosInParent).thenComparing(AbstractHumanWorkflow::getName));
		// Only data entry and duplicate workflows are converted; other workflow kinds are ignored.
		for (final AbstractHumanWorkflow workflow : workflows) {
			if (workflow instanceof DataEntryWorkflow) {
				convertDataEntryWorkflow(rtApplication, (DataEntryWorkflow) workflow);
			} else if (workflow instanceof DupsWorkflow) {
				convertDupsWorkflow(rtApplication, (DupsWorkflow) workflow);
			}
		}
	}

	private void convertBOView(final ApplicationImpl pRtApplication,
			final Map<AppFolder, IAppFolderAndBOViewContainer> pContainers, final BusinessObjectView pView) {
		final BusinessObjectImpl rtBusinessObject = mBusinessObjects.get(pView.getBusinessObject());
		if (rtBusinessObject == null) {
			// views built on entities (without business object) are read by the new data UI only
			return;
		}
		final BusinessObjectViewImpl rtView = pRtApplication.addBOView(pView.getName(), rtBusinessObject,
				pView.getPosInParent(), false, null);
		rtView.setVisible(pView.isVisible());
		// the design model has no on-open setting: a view opens on all its records
		rtView.setOnOpenBehavior(OnOpenBehavior.DISPLAY_ALL_RECORDS);
		rtView.setRequiredRoleName(pView.getRequiredRoleName());
		// A view whose folder was not converted is placed directly under the application.
		final IAppFolderAndBOViewContainer container = pView.getFolder() == null ? pRtApplication
				: pContainers.getOrDefault(pView.getFolder(), pRtApplication);
		// The link is made both ways: the view records its container, and the container lists the
		// view.
		rtView.setBOViewContainer(container);
		((com.drarara.mdm.runtime.model.logical.impl.AbstractAppFolderContainer) container).addChildBOView(rtView);
		for (final BOEntity boEntity : pView.getBusinessObject().getBOEntities()) {
			final BOEntityImpl rtBOEntity = mBOEntities.get(boEntity);
			if (rtBOEntity == null) {
				continue;
			}
			final BOViewEntity viewEntity = pView.getBOViewEntity(boEntity);
			final IEntity rtEntity = rtBOEntity.getEntity();
			// The entity's default form and table views apply unless the view entity names
			// converted ones.
			IFormView formView = rtEntity.getDefaultFormView();
			IFormView dataEntryFormView = null;
			ITableView tableView = rtEntity.getDefaultTableView();
			String displayName = null;
			boolean overrideDisplayName = false;
			String sortExpression = null;
			if (viewEntity != null) {
				if (viewEntity.getFormView() != null && mFormViews.containsKey(viewEntity.getFormView())) {
					formView = mFormViews.get(viewEntity.getFormView());
				}
				// The data entry form is looked up without a membership test, so an unconverted
				// one gives null, and the regular form view is then used in its place.
				if (viewEntity.getDataEntryFormView() != null) {
					dataEntryFormView = mFormViews.get(viewEntity.getDataEntryFormView());
				}
				if (viewEntity.getTableView() != null && mTableViews.containsKey(viewEntity.getTableView())) {
					tableView = mTableViews.get(viewEntity.getTableView());
				}
				overrideDisplayName = viewEntity.isOverrideDisplayName();
				displayName = viewEntity.getDisplayNameExpression();
				sortExpression = viewEntity.getSortExpression();
			}
			// The view's root table view applies only to the root business object entity. Being
			// set after the per-entity setting, it wins over it.
			if (pView.getRootTableView() != null && boEntity.equals(pView.getBusinessObject().getRootBOEntity())
					&& mTableViews.containsKey(pView.getRootTableView())) {
				tableView = mTableViews.get(pView.getRootTableView());
			}
			// Sorting is overridden only for a non-empty sort expression.
			final boolean overrideSort = sortExpression != null && !sortExpression.isEmpty();
			final BOViewEntityImpl rtViewEntity = new BOViewEntityImpl(formView, tableView, overrideDisplayName,
					displayName, true, overrideSort, sortExpression, Collections.<IFormAttribute, ReferenceBrowsingConfig> emptyMap(),
					dataEntryFormView == null ? formView : dataEntryFormView,
					Collections.<IFormAttribute, ReferenceSelectionConfig> emptyMap());
			// All four built-in search kinds are enabled, plus one custom search per search form
			// of the entity.
			rtViewEntity.addBuiltInTextSearchConfig(true);
			rtViewEntity.addBuiltInByFormSearchConfig(true);
			rtViewEntity.addBuiltInAdvancedSearchConfig(true);
			rtViewEntity.addBuiltInSemQLSearchConfig(true);
			for (final com.drarara.mdm.runtime.model.logical.ISearchForm searchForm : rtEntity.getSearchForms()) {
				rtViewEntity.addCustomSearchConfig(true, searchForm);
			}
			rtView.configureBOViewEntity(rtBOEntity, rtViewEntity);
		}
		// Registered so that workflows and data entry tasks can list this view.
		mBOViews.put(pView, rtView);
		mConversion.texts(rtView, pView.getName(), pView.getLabel(), pView.getDescription());
	}

	// ---------------------------------------------------------------- workflows

	private void convertDataEntryWorkflow(final ApplicationImpl pRtApplication, final DataEntryWorkflow pWorkflow) {
		final DataEntryWorkflowImpl rtWorkflow = pRtApplication.addDataEntryWorkflow(pWorkflow.getName());
		commonWorkflow(rtWorkflow, pWorkflow);
		rtWorkflow.setDataEntryPublisher(mConversion.publisher(pWorkflow.getDataEntryPublisher()));
		// New records, master, golden and rejects checkouts are always allowed for data entry
		// workflows.
		rtWorkflow.setAllowNew(true);
		rtWorkflow.setMasterCheckoutEnabled(true);
		rtWorkflow.setGoldenCheckoutEnabled(true);
		rtWorkflow.setRejectsCheckoutEnabled(true);
		// Default views follow their design position; views whose business object view was not
		// converted are dropped.
		final List<DataEntryWorkflowBOView> designViews = new ArrayList<>(pWorkflow.getBOViews());
		designViews.sort(Comparator.comparingInt(DataEntryWorkflowBOView::getPosInParent));
		final List<IBusinessObjectView> defaultViews = new ArrayList<>();
		for (final DataEntryWorkflowBOView view : designViews) {
			final BusinessObjectViewImpl rtView = mBOViews.get(view.getBOView());
			if (rtView != null) {
				defaultViews.add(rtView);
			}
		}
		rtWorkflow.setDefaultBOViews(defaultViews);
		// These entities are where the tasks and transitions of this workflow look up their
		// validations.
		final Set<IEntity> entities = involvedEntities(defaultViews);

		final WorkflowDiagram diagram = pWorkflow.getWorkflowDiagram();
		// Without a diagram or a format, task names are shown as labels.
		final RTDiagElemNameFormatType format = toFormat(diagram == null ? null : diagram.getTaskNameFormat());
		// Built-in nodes and human tasks become runtime nodes, and only data entry tasks get
		// enrichers, validations and view overrides. Any other node type is skipped and not
		// placed.
		for (final AbstractNode node : pWorkflow.getNodes()) {
			final WorkflowNodeImpl rtNode;
			if (node instanceof BuiltInNode) {
				rtNode = rtWorkflow.addBuiltInNode(node.getName(), ((BuiltInNode) node).getType());
			} else if (node instanceof HumanTask) {
				final DETaskImpl task = rtWorkflow.addTask(node.getName());
				task.setAssignedToRoleName(((HumanTask) node).getAssignedToRoleName());
				task.setLabelProvider(mConversion.getRuntimeModel().getLabelProvider());
				task.setFormatType(format);
				if (node instanceof DETask) {
					configureDETask(task, (DETask) node, entities);
				}
				mConversion.texts(task, node.getName(), node.getLabel(), node.getDescription());
				rtNode = task;
			} else {
				continue;
			}
			placeNode(rtNode, node);
		}
		// Transitions are added after all nodes because `addTransition` finds its ends by node
		// name.
		for (final AbstractTransition transition : pWorkflow.getTransitions()) {
			final WorkflowTransitionImpl rtTransition = addTransition(rtWorkflow, transition);
			// A null result from `addTransition`, for a missing end or an unknown workflow kind,
			// fails the type test and is skipped.
			if (rtTransition instanceof DETransitionImpl && transition instanceof DETransition) {
				configureDETransition((DETransitionImpl) rtTransition, (DETransition) transition, entities);
			}
		}
		mConversion.texts(rtWorkflow, pWorkflow.getName(), pWorkflow.getLabel(), pWorkflow.getDescription());
	}

	private void convertDupsWorkflow(final ApplicationImpl pRtApplication, final DupsWorkflow pWorkflow) {
		final DupsWorkflowImpl rtWorkflow = pRtApplication.addDupsWorkflow(pWorkflow.getName());
		commonWorkflow(rtWorkflow, pWorkflow);
		if (pWorkflow.getManagedEntity() != null) {
			final EntityImpl entity = mConversion.entity(pWorkflow.getManagedEntity());
			rtWorkflow.setManagedEntity(entity);
			// A duplicate workflow always lists records with the managed entity's default table
			// view.
			rtWorkflow.setTableView(entity.getDefaultTableView());
		}
		final WorkflowDiagram diagram = pWorkflow.getWorkflowDiagram();
		final RTDiagElemNameFormatType format = toFormat(diagram == null ? null : diagram.getTaskNameFormat());
		for (final AbstractNode node : pWorkflow.getNodes()) {
			final WorkflowNodeImpl rtNode;
			if (node instanceof BuiltInNode) {
				rtNode = rtWorkflow.addBuiltInNode(node.getName(), ((BuiltInNode) node).getType());
			} else if (node instanceof HumanTask) {
				// Tasks of duplicate workflows are plain human tasks, with no enrichers,
				// validations or view overrides.
				final HumanTaskImpl task = rtWorkflow.addTask(node.getName());
				task.setAssignedToRoleName(((HumanTask) node).getAssignedToRoleName());
				task.setLabelProvider(mConversion.getRuntimeModel().getLabelProvider());
				task.setFormatType(format);
				mConversion.texts(task, node.getName(), node.getLabel(), node.getDescription());
				rtNode = task;
			} else {
				continue;
			}
			placeNode(rtNode, node);
		}
		for (final AbstractTransition transition : pWorkflow.getTransitions()) {
			addTransition(rtWorkflow, transition);
		}
		mConversion.texts(rtWorkflow, pWorkflow.getName(), pWorkflow.getLabel(), pWorkflow.getDescription());
	}

	private void commonWorkflow(final HumanWorkflowImpl pRtWorkflow, final AbstractHumanWorkflow pWorkflow) {
		pRtWorkflow.setAdminRoleName(pWorkflow.getAdminRoleName());
		pRtWorkflow.setInitiatorRoleName(pWorkflow.getInitiatorRoleName());
		pRtWorkflow.setAllowPropertiesEdition(pWorkflow.isAllowPropertiesEdition());
		pRtWorkflow.setQuickAction(pWorkflow.isQuickAction());
		pRtWorkflow.setPosInParent(pWorkflow.getPosInParent());
		final IModelJob job = mConversion.modelJob(pWorkflow.getOnSubmitJob());
		pRtWorkflow.setOnSubmitJob(job);
		final WorkflowDiagram diagram = pWorkflow.getWorkflowDiagram();
		// Transition labels are shown when the workflow has no diagram.
		pRtWorkflow.setShowTransitionLabel(diagram == null || diagram.isShowTransitionLabel());
	}

	private static void placeNode(final WorkflowNodeImpl pRtNode, final AbstractNode pNode) {
		final TaskShape shape = pNode.getTaskShape();
		// A node without a shape keeps the runtime node's own position and size.
		if (shape != null) {
			pRtNode.setX(ModelUtils.orZero(shape.getX()));
			pRtNode.setY(ModelUtils.orZero(shape.getY()));
			pRtNode.setWidth(ModelUtils.orZero(shape.getWidth()));
			pRtNode.setHeight(ModelUtils.orZero(shape.getHeight()));
		}
	}

	private WorkflowTransitionImpl addTransition(final HumanWorkflowImpl pRtWorkflow, final AbstractTransition pTransition) {
		// A transition missing either end is not converted.
		if (pTransition.getFromNode() == null || pTransition.getToNode() == null) {
			return null;
		}
		final WorkflowNodeImpl from = pRtWorkflow.getNode(pTransition.getFromNode().getName());
		final WorkflowNodeImpl to = pRtWorkflow.getNode(pTransition.getToNode().getName());
		final WorkflowTransitionImpl rtTransition;
		// A built-in transition is built directly from its two nodes. Other transitions are added
		// through the workflow's own `addTransition`, by node name.
		if (pTransition instanceof BuiltInTransition) {
			rtTransition = new BuiltInTransitionImpl(from, to, pTransition.getName(), pTransition.isUseCustomLabel());
		} else if (pRtWorkflow instanceof DataEntryWorkflowImpl) {
			rtTransition = ((DataEntryWorkflowImpl) pRtWorkflow).addTransition(from.getName(), to.getName(),
					pTransition.getName(), pTransition.isUseCustomLabel(), false);
		} else if (pRtWorkflow instanceof DupsWorkflowImpl) {
			rtTransition = ((DupsWorkflowImpl) pRtWorkflow).addTransition(from.getName(), to.getName(),
					pTransition.getName(), pTransition.isUseCustomLabel(), false);
		} else {
			return null;
		}
		// Only the first link's geometry is used, and its width is set only when positive.
		final TaskTransitionLink link = firstLink(pTransition);
		if (link != null) {
			rtTransition.setBendPoints(bendPoints(link));
			rtTransition.setAbsoluteBendpoint(link.isAbsoluteBendPoints());
			if (link.getWidth() > 0) {
				rtTransition.setWidth(link.getWidth());
			}
		}
		// Transition texts are attached only with a custom label.
		if (pTransition.isUseCustomLabel()) {
			mConversion.texts(rtTransition, pTransition.getName(), pTransition.getLabel(), pTransition.getDescription());
		}
		return rtTransition;
	}

	private static TaskTransitionLink firstLink(final AbstractTransition pTransition) {
		final List<TaskTransitionLink> links = pTransition.getTaskTransitionLinks();
		return links.isEmpty() ? null : links.get(0);
	}

	private void configureDETask(final DETaskImpl pTask, final DETask pDesignTask, final Set<IEntity> pEntities) {
		for (final DETaskEnrichment enrichment : pDesignTask.getDETaskEnrichments()) {
			final IEnricher enricher = mConversion.enricher(enrichment.getEnricher());
			if (enricher != null) {
				// An enricher that has no runtime counterpart is skipped. A missing trigger means
				// `MANUAL`.
				pTask.addEnricher(enricher, toTrigger(enrichment.getTrigger()));
			}
		}
		for (final DETaskValidation validation : pDesignTask.getDETaskValidations()) {
			// One design validation can give several runtime ones. If two entities of the workflow
			// each have a `CHECK` validation of that name, for example, both are added.
			for (final IDTDataValidation rtValidation : findValidations(pEntities, validation.getValidationType(),
					validation.getValidationName())) {
				pTask.addValidation(rtValidation, toTrigger(validation.getTrigger()));
			}
		}
		// Without the override flag, the task keeps the workflow's default views.
		if (pDesignTask.isOverrideBOViews()) {
			final List<DETaskBOView> designViews = new ArrayList<>(pDesignTask.getBOViews());
			designViews.sort(Comparator.comparingInt(DETaskBOView::getPosInParent));
			final List<IBusinessObjectView> views = new ArrayList<>();
			for (final DETaskBOView view : designViews) {
				final BusinessObjectViewImpl rtView = mBOViews.get(view.getBOView());
				if (rtView != null) {
					views.add(rtView);
				}
			}
			pTask.setBOViewsOverride(views);
		}
	}

	private void configureDETransition(final DETransitionImpl pTransition, final DETransition pDesignTransition,
			final Set<IEntity> pEntities) {
		for (final DETransitionEnrichment enrichment : pDesignTransition.getDETransitionEnrichments()) {
			final IEnricher enricher = mConversion.enricher(enrichment.getEnricher());
			if (enricher != null) {
				// Transition enrichers carry the design `execute` flag instead of a trigger.
				pTransition.addEnricher(enricher, enrichment.isExecute());
			}
		}
		for (final DETransitionValidation validation : pDesignTransition.getDETransitionValidations()) {
			for (final IDTDataValidation rtValidation : findValidations(pEntities, validation.getValidationType(),
					validation.getValidationName())) {
				// A missing behaviour means `BLOCK`.
				pTransition.addValidation(rtValidation, toBehavior(validation.getBehavior()));
			}
		}
	}

	private static Set<IEntity> involvedEntities(final List<IBusinessObjectView> pViews) {
		// The linked set collapses an entity shared by several views into one entry and keeps the
		// order of first appearance.
		final Set<IEntity> entities = new LinkedHashSet<>();
		for (final IBusinessObjectView view : pViews) {
			for (final IBOEntity boEntity : view.getBusinessObject().getAllBOEntities()) {
				entities.add(boEntity.getEntity());
			}
		}
		return entities;
	}

	/**
	 * @return the validations of that type and name among the entities of a data entry workflow
	 */
	private static List<IDTDataValidation> findValidations(final Set<IEntity> pEntities, final ValidationType pType,
			final String pName) {
		final List<IDTDataValidation> validations = new ArrayList<>();
		// Without a type or a name, no validation can match, so the list stays empty.
		if (pType == null || pName == null) {
			return validations;
		}
		final String constraintType = toConstraintType(pType);
		for (final IEntity entity : pEntities) {
			try {
				// Entities lacking the validation throw `NoSuchConstraintException`, which only
				// skips that entity; the list can end up empty.
				validations.add(entity.getValidation(constraintType, pName));
			} catch (final NoSuchConstraintException ex) {
				// this entity has no such validation: another entity of the workflow may have it
			}
		}
		return validations;
	}

	/**
	 * @return the runtime constraint type (see the runtime entity validations) of a validation type
	 */
	static String toConstraintType(final ValidationType pType) {
		// Four design types have different runtime names, so `SEMQL`, for example, gives "CHECK".
		// Any other type keeps its enum name.
		switch (pType) {
		case FOREIGN_KEY:
			return "FOREIGN"; //$NON-NLS-1$
		case UNIQUE_KEY:
			return "UNIQUE"; //$NON-NLS-1$
		case SEMQL:
			return "CHECK"; //$NON-NLS-1$
		case PLUGIN:
			return "PLUG-IN"; //$NON-NLS-1$
		default:
			return pType.name();
		}
	}

	private static DETaskTriggerType toTrigger(final com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger pTrigger) {
		// These converters all default a missing design value and otherwise map by enum name:
		// triggers default to `MANUAL`, behaviours to `BLOCK`, and name formats to `LABEL`.
		return pTrigger == null ? DETaskTriggerType.MANUAL : DETaskTriggerType.valueOf(pTrigger.name());
	}

	private static DETransitionValidationBehavior toBehavior(final ValidationBehavior pBehavior) {
		return pBehavior == null ? DETransitionValidationBehavior.BLOCK : DETransitionValidationBehavior.valueOf(pBehavior.name());
	}

	private static RTDiagElemNameFormatType toFormat(final DiagElemNameFormatType pFormat) {
		return pFormat == null ? RTDiagElemNameFormatType.LABEL : RTDiagElemNameFormatType.valueOf(pFormat.name());
	}

	// ---------------------------------------------------------------- diagrams

	private void convertDiagrams() {
		final List<IModelDiagram> diagrams = new ArrayList<>();
		for (final ModelDiagram diagram : LogicalModelFactory.sortedByName(mConversion.getModel().getModelDiagrams())) {
			final ModelDiagramImpl rtDiagram = new ModelDiagramImpl(diagram.getName());
			rtDiagram.setShowDataType(diagram.isShowDataType());
			rtDiagram.setShowForeignAttr(diagram.isShowForeignAttr());
			rtDiagram.setShowInheritedAttr(diagram.isShowInheritedAttr());
			rtDiagram.setShowInheritLinkName(diagram.isShowInheritLinkName());
			rtDiagram.setShowReferenceCardinality(diagram.isShowReferenceCardinality());
			rtDiagram.setShowReferenceName(diagram.isShowReferenceName());
			rtDiagram.setShowReferenceRoles(diagram.isShowReferenceRoles());
			// Remembers each converted shape so that links can find their two ends.
			final Map<AbstractShape, EntityShapeImpl> shapes = new HashMap<>();
			for (final EntityShape shape : diagram.getEntityShapes()) {
				// Shapes without an entity are skipped, and links touching them are dropped below.
				if (shape.getEntity() == null) {
					continue;
				}
				final EntityShapeImpl rtShape = rtDiagram.addEntityShape(mConversion.entity(shape.getEntity()));
				rtShape.setX(ModelUtils.orZero(shape.getX()));
				rtShape.setY(ModelUtils.orZero(shape.getY()));
				rtShape.setWidth(ModelUtils.orZero(shape.getWidth()));
				rtShape.setHeight(ModelUtils.orZero(shape.getHeight()));
				rtShape.setBorderColor(shape.getBorderColor());
				shapes.put(shape, rtShape);
			}
			for (final ReferenceLink link : diagram.getReferenceLinks()) {
				final EntityShapeImpl from = shapes.get(link.getFromShape());
				final EntityShapeImpl to = shapes.get(link.getToShape());
				final IReference reference = mConversion.reference(link.getReference());
				// A reference link needs both shapes and a converted reference.
				if (from != null && to != null && reference != null) {
					rtDiagram.addReferenceLink(reference, from, to, bendPoints(link), link.getWidth(), link.isAbsoluteBendPoints());
				}
			}
			for (final ExtensionLink link : diagram.getExtensionLinks()) {
				final EntityShapeImpl from = shapes.get(link.getFromShape());
				final EntityShapeImpl to = shapes.get(link.getToShape());
				if (from != null && to != null) {
					rtDiagram.addExtensionLink(from, to, bendPoints(link), link.getWidth(), link.isAbsoluteBendPoints());
				}
			}
			diagrams.add(rtDiagram);
			mConversion.texts(rtDiagram, diagram.getName(), diagram.getLabel(), diagram.getDescription());
		}
		// The diagrams, sorted by name, are set on the runtime model in one call.
		mConversion.getRuntimeModel().setModelDiagrams(diagrams);
	}

	/**
	 * @return the bend points of a design link, each as {x1, y1, x2, y2}
	 */
	static List<int[]> bendPoints(final AbstractLink pLink) {
		final List<int[]> points = new ArrayList<>();
		// Bend point `i` gives one array of its two coordinate pairs, so a link with two bend
		// points yields two arrays. A link with none yields an empty list.
		for (int i = 0; i < pLink.getBendPointsSize(); i++) {
			points.add(new int[] { pLink.getX1(i), pLink.getY1(i), pLink.getX2(i), pLink.getY2(i) });
		}
		return points;
	}
}
