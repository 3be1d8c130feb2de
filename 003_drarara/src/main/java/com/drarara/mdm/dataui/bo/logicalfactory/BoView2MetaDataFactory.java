/*
 * Builds the display metadata of a business object view from its logical definition, in a fixed
 * order. First it creates one node descriptor for every pair of business object entity and view
 * type listed by the lineage configuration, and gives each node an empty transition list. Then it
 * adds the root transition, one business object transition per entity transition per view type,
 * and lineage transitions between view types of the same entity. Each transition looks up its
 * nodes in the node map, so every node must exist before any transition is built. Filter strings
 * are parsed by the SemQL data access parser into condition descriptors.
 */
package com.drarara.mdm.dataui.bo.logicalfactory;

import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.ConditionDescriptor;
import com.drarara.mdm.dataui.bo.ExpressionDescriptor;
import com.drarara.mdm.dataui.bo.FilterDescriptor;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.OnOpenBehavior;
import com.drarara.mdm.dataui.bo.SortDescriptor;
import com.drarara.mdm.dataui.bo.TransitionDescriptor;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessCondition;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBOViewEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IFormAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.ReferenceBrowsingConfig;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.elements.OrderByExpr;
import com.drarara.platform.language.semql.elements.OrderByList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * MetaData factory from logical business object view.
 * <p>
 * Build {@link BusinessObjectViewMetadata} from {@link IBusinessObjectView}.
 */
class BoView2MetaDataFactory extends MetadataFactory<IBusinessObjectView> {

  /**
   * Composite map key that pairs a business object entity with a view type, so the same entity can
   * own one node descriptor per view type. Both fields must be non-null, because hashCode and
   * equals dereference them without checks.
   */
  private static class NodeDescriptorKey {
    private final IBOEntity boEntity;
    private final String viewType;

    private NodeDescriptorKey(final IBOEntity boEntity, final String viewType) {
      this.boEntity = boEntity;
      this.viewType = viewType;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + this.boEntity.hashCode();
      result = prime * result + this.viewType.hashCode();
      return result;
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      // Exact class comparison rather than instanceof, so only two keys of this same class can be
      // equal.
      if (getClass() != obj.getClass()) {
        return false;
      }
      final NodeDescriptorKey other = (NodeDescriptorKey) obj;
      if (!this.boEntity.equals(other.boEntity)) {
        return false;
      }
      if (!this.viewType.equals(other.viewType)) {
        return false;
      }
      return true;
    }

  }

  /**
   * Hands the defined locales, logical model, opened application, data access model and SemQL
   * parser to the superclass; the builders below read these through the inherited fields.
   */
  public BoView2MetaDataFactory(final Set<Locale> definedLocales, final IModel logicalModel, final IApplication openedApplication,
          final IDataAccessModel dataAccessModel, final IDataAccessParser semQLDataAccessParser) {
    super(definedLocales, logicalModel, openedApplication, dataAccessModel, semQLDataAccessParser);
  }

  /**
   * The starting view type must be one of GD, MD, SD or SDE, or the argument assertion in the
   * delegate fails before anything is built.
   */
  @Override
  public BusinessObjectViewMetadata createMetadata(final BusinessObjectViewId boViewId, final IBusinessObjectView logicalArtifact,
          final String startingViewType) {
    // Delegate to common method
    return createBOViewMetaFromLogicalBOView(boViewId, logicalArtifact, startingViewType);
  }

  /**
   * Create {@link BusinessObjectViewMetadata} from {@link IBusinessObjectView}.
   *
   * @param boViewId the business object view ID
   * @param boView the business object view description
   * @param startingViewType the view type of the root node
   * @return the associated metadata
   */
  private BusinessObjectViewMetadata createBOViewMetaFromLogicalBOView(final BusinessObjectViewId boViewId, final IBusinessObjectView boView,
          final String startingViewType) {

    // Check arguments
    Assert.assertArgumentCondition(SetUtil.asSet(new String[] {"GD", "MD", "SD", "SDE"}).contains(startingViewType), "viewType",
            "Unsupported view type");

    // Retrieve business object from the view
    final IBusinessObject businessObject = boView.getBusinessObject();

    // Build the node descriptors
    final Map<NodeDescriptorKey, NodeDescriptor> nodeDescriptors = new HashMap<>();
    // Outgoing transitions per source node. Every node gets an empty list right after it is
    // created, so registerTransition can append without a null check.
    final Map<NodeDescriptor, List<TransitionDescriptor>> nodeTransitions = new HashMap<>();
    // The lineage configuration depends on the starting view type and supplies both the view types
    // to build nodes for and the lineage links between them.
    final LineageConfig lineageConfig = getLineageConfig(startingViewType);
    // Cartesian product of entities and view types: for example, 3 entities and 2 view types give
    // 6 node descriptors and 6 empty transition lists.
    for (final IBOEntity boEntity : businessObject.getAllBOEntities()) {
      for (final String viewType : lineageConfig.getViewTypes()) {
        final IBOViewEntity boViewEntity = boView.getBOViewEntity(boEntity);
        final NodeDescriptor nodeDescriptor = createNodeDescriptor(boViewId, viewType, boEntity, boViewEntity);

        // register created node descriptor
        nodeDescriptors.put(new NodeDescriptorKey(boEntity, viewType), nodeDescriptor);
        // register empty transitions
        nodeTransitions.put(nodeDescriptor, new ArrayList<>());
      }
    }

    // Build the transition descriptors
    final NodeDescriptor rootNodeDescriptor = nodeDescriptors.get(new NodeDescriptorKey(businessObject.getRootBOEntity(), startingViewType));
    // - Add root Transition
    final TransitionDescriptor rootTransitionDescriptor = createRootBOTransitionDescriptor(rootNodeDescriptor, businessObject);

    // - Add transitions
    for (final IBOEntity boEntity : businessObject.getAllBOEntities()) {
      // Each logical transition is instantiated once per view type and joins the source and target
      // nodes of that same view type; with 2 view types, one entity transition yields 2
      // descriptors.
      for (final String viewType : lineageConfig.getViewTypes()) {
        for (final IBOTransition boTransition : boEntity.getTransitions()) {
          // Create the transition descriptor
          final TransitionDescriptor transitionDescriptor = createBOTransitionDescriptor(viewType, nodeDescriptors, boTransition);
          // The transition is filed under its source node, which is how the metadata knows which
          // children a node can explore.
          registerTransition(nodeTransitions, transitionDescriptor);
        }
      }
    }
    // - Add lineages
    for (final IBOEntity boEntity : businessObject.getAllBOEntities()) {
      // Lineage transitions never change entity; they move from one view type of an entity to
      // another, as described by each lineage node entry.
      for (final LineageConfig.LineageNodeDesc lineageNodeDesc : lineageConfig.getLineageNodes()) {
        // Create the transition descriptor
        final TransitionDescriptor transitionDescriptor = createLineageTransitionDescriptor(nodeDescriptors, boEntity, lineageNodeDesc);
        registerTransition(nodeTransitions, transitionDescriptor);
      }
    }
    // Generate the on open selection mode
    final OnOpenBehavior onOpenDisplay = OnOpenBehavior.valueOf(boView.getOnOpenBehavior().toString());
    // Whether a search is proposed on open is copied as is; the on-open behavior above is mapped
    // from the logical enum to the UI enum by constant name, so both enums must share constant
    // names.
    final boolean useSearchOnOpen = boView.isUseSearchOnOpen();

    // The root transition is passed apart from the per-node transition map, since it has no source
    // node of its own and is the entry point of navigation.
    return new BusinessObjectViewMetadata(createDescriptor(boViewId, boView), onOpenDisplay, useSearchOnOpen, rootTransitionDescriptor,
            nodeTransitions, boView.getRequiredRoleName());
  }

  /**
   * The source node must already be a key of nodeTransitions; otherwise get returns null and add
   * throws a NullPointerException.
   */
  private static void registerTransition(final Map<NodeDescriptor, List<TransitionDescriptor>> nodeTransitions,
          final TransitionDescriptor transitionDescriptor) {
    final NodeDescriptor sourceNodeDescriptor = transitionDescriptor.getSourceNodeDescriptor();
    nodeTransitions.get(sourceNodeDescriptor).add(transitionDescriptor);
  }

  /**
   * Lineage transition: both nodes belong to the same entity, in the source and target view types
   * of the lineage entry. The lineage node is taken from the source node's data access view, and
   * its labels come from the data access model's label provider. No filter condition is set.
   */
  private TransitionDescriptor createLineageTransitionDescriptor(final Map<NodeDescriptorKey, NodeDescriptor> nodeDescriptors,
          final IBOEntity boEntity, final LineageConfig.LineageNodeDesc lineageNodeDesc) {

    final String lineageNodeName = lineageNodeDesc.getNavigationName();
    final String sourceViewType = lineageNodeDesc.getFromViewType();
    final String targetViewType = lineageNodeDesc.getToViewType();

    final NodeDescriptor sourceNodeDescriptor = nodeDescriptors.get(new NodeDescriptorKey(boEntity, sourceViewType));
    final NodeDescriptor targetNodeDescriptor = nodeDescriptors.get(new NodeDescriptorKey(boEntity, targetViewType));

    final Map<Locale, String> singularLabels = new HashMap<>();
    final Map<Locale, String> pluralLabels = new HashMap<>();
    final Map<Locale, String> descriptions = new HashMap<>();
    final IRuntimeLabelProvider dataAccessLabelProvider = dataAccessModel.getLabelProvider();
    final ILineageNode lineageNode = sourceNodeDescriptor.getDataAccessView().getLineageNode(lineageNodeName);
    // Each label map gets exactly one entry per defined locale, whatever value the label provider
    // returns for it.
    for (final Locale locale : definedLocales) {
      singularLabels.put(locale, dataAccessLabelProvider.getLabel(lineageNode, locale));
      pluralLabels.put(locale, dataAccessLabelProvider.getPluralLabel(lineageNode, locale));
      descriptions.put(locale, dataAccessLabelProvider.getDescription(lineageNode, locale));
    }

    final TransitionDescriptor transitionDescriptor = new TransitionDescriptor(lineageNodeName, singularLabels, pluralLabels, descriptions,
            sourceNodeDescriptor, targetNodeDescriptor, lineageNode, null);
    return transitionDescriptor;
  }

  /**
   * Root transition named root. It has a target node only, and its labels come from the business
   * object itself through the logical model's label provider. The business object's filter, if
   * any, is parsed against the root node's data access view.
   */
  private TransitionDescriptor createRootBOTransitionDescriptor(final NodeDescriptor rootNodeDescriptor, final IBusinessObject businessObject) {
    final Map<Locale, String> singularLabels = new HashMap<>();
    final Map<Locale, String> pluralLabels = new HashMap<>();
    final Map<Locale, String> descriptions = new HashMap<>();
    final IRuntimeLabelProvider labelProvider = this.logicalModel.getLabelProvider();
    for (final Locale locale : definedLocales) {
      singularLabels.put(locale, labelProvider.getLabel(businessObject, locale));
      pluralLabels.put(locale, labelProvider.getPluralLabel(businessObject, locale));
      descriptions.put(locale, labelProvider.getDescription(businessObject, locale));
    }
    return new TransitionDescriptor("root", singularLabels, pluralLabels, descriptions, rootNodeDescriptor,
            buildConditionDescriptor(rootNodeDescriptor.getDataAccessView(), businessObject.getFilter()));
  }

  /**
   * Business object transition within one view type. Labels come from the logical transition for
   * each defined locale. The navigation node is the one-to-many node of the source view named by
   * the reference's from-role. The filter is parsed against the target view because it restricts
   * the target rows reached.
   */
  private TransitionDescriptor createBOTransitionDescriptor(final String viewType, final Map<NodeDescriptorKey, NodeDescriptor> nodeDescriptors,
          final IBOTransition boTransition) {
    // Build the transition label, plural label and description for each supported locale
    final Map<Locale, String> singularLabel = new HashMap<>();
    final Map<Locale, String> pluralLabel = new HashMap<>();
    final Map<Locale, String> descriptions = new HashMap<>();
    for (final Locale locale : definedLocales) {
      singularLabel.put(locale, logicalModel.getLabelProvider().getLabel(boTransition, locale));
      pluralLabel.put(locale, logicalModel.getLabelProvider().getPluralLabel(boTransition, locale));
      descriptions.put(locale, logicalModel.getLabelProvider().getDescription(boTransition, locale));
    }

    // Get both source and target node descriptors
    final NodeDescriptor sourceNodeDescriptor = nodeDescriptors.get(new NodeDescriptorKey(boTransition.getSourceBOEntity(), viewType));
    final NodeDescriptor targetNodeDescriptor = nodeDescriptors.get(new NodeDescriptorKey(boTransition.getTargetBOEntity(), viewType));

    // Store in a temporary variable the navigation node from source to target entity
    final IOneToManyNode navigationNode = sourceNodeDescriptor.getDataAccessView().getOneToManyNode(
            boTransition.getReference().getFromRoleName());

    // Create the transition descriptor
    final TransitionDescriptor transitionDescriptor = new TransitionDescriptor(boTransition.getName(), singularLabel, pluralLabel, descriptions,
            sourceNodeDescriptor, targetNodeDescriptor, navigationNode, buildConditionDescriptor(targetNodeDescriptor.getDataAccessView(),
                    boTransition.getFilter()));
    return transitionDescriptor;
  }

  /**
   * A null filter gives a null condition, meaning no restriction; otherwise the parsed condition
   * is wrapped, and the wrapper asserts that the parse produced a valid condition.
   */
  private ConditionDescriptor buildConditionDescriptor(final IView targetView, final String filterAsString) {
    if (filterAsString == null) {
      return null;
    }

    final DataAccessCondition parsedCondition = this.semQLDataAccessParser.parseCondition(targetView, filterAsString);

    return new DataAccessConditionDescriptor(parsedCondition);
  }

  /**
   * The data access view is chosen by entity and view type, so each view type gets its own
   * attribute set. The sort is the parsed override or NO_SORT_DESCRIPTOR, the display name
   * expression is the parsed override or null, and the filter list is always empty.
   */
  private NodeDescriptor createNodeDescriptor(final BusinessObjectViewId boViewId, final String viewType, final IBOEntity boEntity,
          final IBOViewEntity boViewEntity) {
    final IView dataAccessView = dataAccessModel.getView(boEntity.getEntity(), viewType);

    SortDescriptor sortDescriptor;
    if (boViewEntity.isDefaultSortOverriden()) {
      sortDescriptor = buildSortDescriptor(dataAccessView, boViewEntity.getSortExpressionOverride());
    } else {
      sortDescriptor = SortDescriptor.NO_SORT_DESCRIPTOR;
    }

    ExpressionDescriptor displayNameExpr = null;
    if (boViewEntity.isDisplayNameOverriden()) {
      displayNameExpr = new DataAccessSelectExpressionExpressionDescriptor(semQLDataAccessParser.parseSelectExpression(dataAccessView,
              boViewEntity.getDisplayNameExpressionOverride()));
    }

    // Custom filters on data access view are not supported,
    // so we initialize the list of filters to an empty list
    List<FilterDescriptor> filters;
    filters = Collections.emptyList();

    // Create the node descriptor
    final Map<IFormAttribute, ReferenceBrowsingConfig> referenceBrowsingConfig = boViewEntity.getReferenceBrowsingConfigs();

    // SDE nodes use the larger constructor with extra data entry views. Reference browsing configs
    // are copied so that BUSINESS_OBJECT_VIEW becomes MODAL_DEFAULT_FORM with the same target
    // view; for example, a reference set to browse a business object view opens a modal default
    // form instead, and other modes are kept unchanged. Browsing forms get browsing configs with
    // empty selection configs, while the data entry form gets selection configs with empty
    // browsing configs.
    if ("SDE".equals(viewType)) {
      // For data entry, we need to replace the config with BUSINESS_OBJECT_VIEW by MODAL_DEFAULT_FORM .
      final Map<IFormAttribute, ReferenceBrowsingConfig> referenceBrowsingConfigDataEntry = new HashMap<IFormAttribute, ReferenceBrowsingConfig>();

      // Only the copy is altered; the map returned by the view entity is left as it was.
      for (final Map.Entry<IFormAttribute, ReferenceBrowsingConfig> entry : referenceBrowsingConfig.entrySet()) {
        referenceBrowsingConfigDataEntry.put(entry.getKey(), ReferenceBrowsingConfig.BrowsingMode.BUSINESS_OBJECT_VIEW
                .equals(entry.getValue().getBrowsingMode())
                        ? new ReferenceBrowsingConfig(ReferenceBrowsingConfig.BrowsingMode.MODAL_DEFAULT_FORM, entry.getValue().getTargetView())
                        : entry.getValue());
      }

      return new NodeDescriptor(boEntity.getName(), boViewId, dataAccessView,
              // displayNameExpr
              displayNameExpr,
              // sortDescriptor
              sortDescriptor, boViewEntity.allowUserDefinedSort(),
              // Filters
              filters,
              // Browsing table view
              createTableViewDescriptor(boViewEntity.getBrowsingTableView(), dataAccessView),
              // DataEntry table view
              createTableViewDescriptor(boViewEntity.getBrowsingTableView(), dataAccessModel.getDataEntryLookupView(boEntity.getEntity())),

              // Browsing form view (with data entry browsing configuration)
              createFormViewDescriptor(boViewEntity.getBrowsingFormView(), referenceBrowsingConfigDataEntry, EMPTY_SELECTION_CONFIGS,
                      dataAccessView),
              // Data entry form view
              createFormViewDescriptor(boViewEntity.getDataEntryFormView(), EMPTY_BROWSING_CONFIGS,
                      boViewEntity.getReferenceSelectionConfigs(), dataAccessView),
              // Data entry browsing form view
              createFormViewDescriptor(boViewEntity.getBrowsingFormView(), referenceBrowsingConfigDataEntry, EMPTY_SELECTION_CONFIGS,
                      this.dataAccessModel.getDataEntryLookupView(boEntity.getEntity())));

    }

    // Other view types
    return new NodeDescriptor(boEntity.getName(), boViewId, dataAccessView,
            // displayNameExpr
            displayNameExpr,
            // sortDescriptor
            sortDescriptor, boViewEntity.allowUserDefinedSort(),
            // Filters
            filters,
            // Browsing table view
            createTableViewDescriptor(boViewEntity.getBrowsingTableView(), dataAccessView),
            // Browsing form view
            createFormViewDescriptor(boViewEntity.getBrowsingFormView(), referenceBrowsingConfig, boViewEntity.getReferenceSelectionConfigs(),
                    dataAccessView));

  }

  /**
   * Parses the override as a SemQL order-by list, resolving names against the view's attributes.
   * Each item becomes a criterion holding the override text covered by that item's expression,
   * ascending unless the item is descending. For example, an override ordering by Name descending
   * and then by Id gives two criteria: (Name, false) and (Id, true).
   */
  private SortDescriptor buildSortDescriptor(final IView dataAccessView, final String sortExpressionOverride) {
    // Parse the order by list
    final ParsingResult<OrderByList> result = new SemQLParser(new SemQLDataAccessAttrProvider(dataAccessView), null, null)
            .parseOrderByList(sortExpressionOverride);

    // Create the list of sort criterions
    final List<SortDescriptor.SortCriterion> criteria = new ArrayList<>();
    for (final OrderByExpr orderByExpr : result.getSemQLElement().getOrderByExprs()) {
      // Cutting the text out of the original override keeps the expression exactly as it was
      // written, rather than a form rebuilt from the parse tree.
      final String expressionString = orderByExpr.getExpression().getPosition().substring(sortExpressionOverride);
      criteria.add(new SortDescriptor.SortCriterion(expressionString, !orderByExpr.isDescending()));
    }

    // Finally return the sort descriptor
    return new SortDescriptor(criteria);
  }

}
