/*
 * Builds the business object view metadata for a logical entity directly from its data access
 * views, with no designed layout. Starting from one entity, it collects every entity reachable
 * through one-to-many navigations across the view types that the lineage config gives for the
 * starting view type. It then builds one node (a table view plus a two-section form) per entity
 * and view type, keyed as "entityName.viewType". After that it adds a transition for each
 * one-to-many navigation and each configured lineage navigation, filed under its source node. All
 * nodes must exist before any transition is built, because transitions find both of their ends in
 * that node map.
 */
package com.drarara.mdm.dataui.bo.logicalfactory;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.BrowsingMode;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.ComplexAttributeDescriptor;
import com.drarara.mdm.dataui.bo.FlowLayoutDescriptor;
import com.drarara.mdm.dataui.bo.FormLayoutType;
import com.drarara.mdm.dataui.bo.FormSectionDescriptor;
import com.drarara.mdm.dataui.bo.FormViewDescriptor;
import com.drarara.mdm.dataui.bo.HelpContent;
import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.dataui.bo.LabelAlignment;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.OnOpenBehavior;
import com.drarara.mdm.dataui.bo.ReferenceAttributeDescriptor;
import com.drarara.mdm.dataui.bo.SectionNavigatorConfig;
import com.drarara.mdm.dataui.bo.SortDescriptor;
import com.drarara.mdm.dataui.bo.TableViewDescriptor;
import com.drarara.mdm.dataui.bo.TransitionDescriptor;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Create Business Object View Metadata from an Entity
 * (equivalent to a Native metadata generation).
 */
class Entity2NativeMetaDataFactory extends MetadataFactory<IEntity> {

	/**
	 * Help content setting passed to every attribute descriptor built in this class, whether
	 * atomic, complex, id or reference.
	 */
	private static final HelpContent DEFAULT_HELP_CONTENT = HelpContent.BOTH;

	/**
	 * Only forwards its arguments to the superclass; the fields used below (definedLocales,
	 * logicalModel, dataAccessModel, semQLDataAccessParser) are read from there.
	 */
	public Entity2NativeMetaDataFactory(final Set<Locale> definedLocales, IModel logicalModel, final IApplication openedApplication,
			final IDataAccessModel dataAccessModel, final IDataAccessParser semQLDataAccessParser ) {
		super(definedLocales, logicalModel, openedApplication, dataAccessModel, semQLDataAccessParser);
	}

	/**
	 * Entry point: the whole node graph is rebuilt on every call, since the node and transition
	 * maps are local to the build method.
	 */
	@Override
	public BusinessObjectViewMetadata createMetadata(BusinessObjectViewId boViewId, final IEntity logicalArtifact, String startingViewType) {
		return createBOViewMetaFromLogicalEntity(boViewId, logicalArtifact, startingViewType);
	}

	/**
	 * @param entity the logical entity
	 * @param viewType the view type
	 * @return the identifier used in the cache.  
	 * It's composed of the name of the entity and the view type. 
	 */
	private String nodeCacheId(IEntity entity, String viewType) {
		// String.valueOf means a null entity name yields the key "null.SE" rather than throwing;
		// an entity named Order with view type SE gives "Order.SE". Nodes and transitions use this
		// same key, so both must build it the same way.
		return new StringBuilder(String.valueOf(entity.getName())).append(".").append(viewType).toString();
	}
	
	/**
	 * Works in two passes: first a node for every reachable entity and view type, then transitions
	 * between those nodes. Both the starting entity and the start view type must have a node, or
	 * the root lookup fails.
	 */
	private BusinessObjectViewMetadata createBOViewMetaFromLogicalEntity(BusinessObjectViewId boViewId,
			final IEntity startingEntity, String startingViewType) {
		
		// Node lookup by cache id, filled in step 1 and read by every transition lookup in step 2.
		final Map<String, NodeDescriptor> nodeDescriptors = new HashMap<String, NodeDescriptor>();
		// Outgoing transitions per node; each list is created empty in step 1 so that
		// registerTransition can append without a null check.
		final Map<NodeDescriptor, List<TransitionDescriptor>> nodeTransitions = new HashMap<NodeDescriptor, List<TransitionDescriptor>>();

		// The lineage config, chosen by the starting view type, decides which view types get nodes
		// and which lineage navigations become transitions.
		final LineageConfig lineageConfig = getLineageConfig(startingViewType);

		// A set, so an entity reached along several paths still gets only one node per view type.
		final Set<IEntity> reacheableEntities = new HashSet<IEntity>();
		
		// 1- Build nodes
		buildReacheableEntities(startingEntity, lineageConfig.getViewTypes(), reacheableEntities);
		// for each entity --> view type
		for (final IEntity entity : reacheableEntities) {
			
			// Every reachable entity gets a node for every configured view type, whether or not a
			// navigation leads to that view type. With 3 entities and 2 view types that makes 6
			// nodes.
			for (final String viewType : lineageConfig.getViewTypes()) {
				// node
				NodeDescriptor nodeDescriptor = createNodeDescriptor(boViewId, viewType, entity);
				// Keyed by entity name and view type; two entities sharing a name would overwrite
				// each other here.
				nodeDescriptors.put(nodeCacheId(entity, viewType), nodeDescriptor);
				
				// prepare transition list for next step.
				nodeTransitions.put(nodeDescriptor, new ArrayList<TransitionDescriptor>());
			}
		}
		
		// Relies on startingViewType being one of the lineage config's view types, since only
		// those nodes were put in the map.
		final TransitionDescriptor rootTransitionDescriptor = createRootTransitionDescriptor(nodeDescriptors.get(nodeCacheId(startingEntity, startingViewType)));
		
		// 2- Build transitions
		for (final IEntity entity : reacheableEntities) {
			// 1- add data access nav. nodes
			for (final String viewType : lineageConfig.getViewTypes()) {			
				// The node always exists here, because step 1 made one for this same entity and
				// view type pair.
				NodeDescriptor sourceNode = nodeDescriptors.get(nodeCacheId(entity, viewType));
				// Each one-to-many navigation of the view becomes a transition. Its target entity
				// is already in the reachable set, since buildReacheableEntities walked these same
				// navigations.
				for (IOneToManyNode navNode : sourceNode.getDataAccessView().getOneToManyNodes()) {
					
					// Source and target are both found by cache id; a target whose view type is
					// not configured gives a null target node.
					TransitionDescriptor transitionDescriptor = createTransitionDescriptor(nodeDescriptors, navNode);
					// Filed under the transition's own source node, which is the node of the view
					// this navigation belongs to.
					registerTransition(nodeTransitions, transitionDescriptor);
				}
			}
		}
		// Lineage transitions come after all one-to-many ones, so in each node's list they follow
		// the navigation transitions.
		for (final IEntity entity : reacheableEntities) {
			// 2 - add lineage nodes
			for (final LineageConfig.LineageNodeDesc lineageNodeDesc : lineageConfig.getLineageNodes()) {
				// Each lineage entry is applied to every reachable entity, starting from that
				// entity's node for the entry's source view type.
				NodeDescriptor sourceNode = nodeDescriptors.get(nodeCacheId(entity, lineageNodeDesc.getFromViewType()));
				// Looked up by the configured navigation name on the source view.
				ILineageNode navNode = sourceNode.getDataAccessView().getLineageNode(lineageNodeDesc.getNavigationName());
				
				TransitionDescriptor transitionDescriptor = createTransitionDescriptor(nodeDescriptors, navNode);
				registerTransition(nodeTransitions, transitionDescriptor);
			}
		}
		
		// Generated views open on the full record list, with no search step on open.
		OnOpenBehavior onOpenBehavior = OnOpenBehavior.DISPLAY_ALL_RECORDS;
		boolean useSearchOnOpen = false;
		
		// The top-level descriptor is built by the superclass from the starting entity, while the
		// root transition and per-node transitions come from the passes above.
		return new BusinessObjectViewMetadata(createDescriptor(boViewId, startingEntity), onOpenBehavior, useSearchOnOpen, rootTransitionDescriptor , nodeTransitions, null);
	}
	
	/**
	 * @param entity the starting entity
	 * @param reacheableEntities The entities reachable from the starting one
	 * through one-to-many navigations, followed recursively over all levels.
	 * The starting entity is included.
	 */
	private void buildReacheableEntities(IEntity entity, Set<String> viewTypes,
			Set<IEntity> reacheableEntities) {
		
		// The visited check stops recursion on cycles (for example A to B to A) and on entities
		// already reached by another path.
		if(reacheableEntities.contains(entity)) {
			return;
		}
		
		// Marked as visited before recursing, so a navigation that leads back to this entity
		// returns at once.
		reacheableEntities.add(entity);
		
		// Navigations are taken from every configured view type, so an entity reachable from only
		// one view type still gets nodes for all of them.
		for (String viewType : viewTypes) {
			final IView view = dataAccessModel.getView(entity, viewType);

			for (INavigationNode node : view.getOneToManyNodes()) {
				// Depth-first: the target entity's whole subgraph is collected before the next
				// navigation of this view is followed.
				final IEntity toEntity = node.getToView().getEntity();
				// entity -> e1 - > e2
				// ends when the web is closed.
				buildReacheableEntities(toEntity, viewTypes, reacheableEntities);
			}
		}
	}

	/**
	 * Builds the entry transition into the starting node, named "root" and with no navigation
	 * node. Its labels come from the logical model's label provider for the entity, unlike the
	 * navigation transitions, which use the data access labels.
	 */
	private TransitionDescriptor createRootTransitionDescriptor(final NodeDescriptor rootNodeDescriptor) {
		final Map<Locale, String> singularLabels =  new HashMap<Locale, String>();
		final Map<Locale, String> pluralLabels = new HashMap<Locale, String>();
		final Map<Locale, String> descriptions =  new HashMap<Locale, String>();

		IRuntimeLabelProvider labelProvider = logicalModel.getLabelProvider();
		// One entry per defined locale in each of the three maps; with no defined locales the maps
		// stay empty.
		for (Locale locale : definedLocales) {
			singularLabels.put(locale, labelProvider.getLabel(rootNodeDescriptor.getDataAccessView().getEntity(), locale));
			pluralLabels.put(locale, labelProvider.getPluralLabel(rootNodeDescriptor.getDataAccessView().getEntity(), locale));
			descriptions.put(locale, labelProvider.getDescription(rootNodeDescriptor.getDataAccessView().getEntity(), locale));
		}
		return new TransitionDescriptor("root", 
				singularLabels, pluralLabels, descriptions,rootNodeDescriptor ,null);
	}
	
	/**
	 * Turns a data access navigation, either one-to-many or lineage, into a transition. Both end
	 * nodes are resolved through the shared node map, so this must run only after every node has
	 * been built.
	 */
	private TransitionDescriptor createTransitionDescriptor(final Map<String, NodeDescriptor> nodeDescriptors,
			INavigationNode navNode) {
		
		// Source and target ids are derived from the navigation's own views, not from the caller's
		// loop variables, so the lookup matches the key format used in step 1.
		String sourceNodeId = nodeCacheId(navNode.getView().getEntity(), navNode.getView().getViewType());
		String targetNodeId = nodeCacheId(navNode.getToView().getEntity(), navNode.getToView().getViewType());
		 
		final NodeDescriptor sourceNodeDescriptor = nodeDescriptors.get(sourceNodeId);
		final NodeDescriptor targetNodeDescriptor = nodeDescriptors.get(targetNodeId);

		final Map<Locale, String> singularLabels =  new HashMap<Locale, String>();
		final Map<Locale, String> pluralLabels = new HashMap<Locale, String>();
		final Map<Locale, String> descriptions =  new HashMap<Locale, String>();

		// Labels come from the data access model here, taken from the navigation node itself for
		// each defined locale.
		IRuntimeLabelProvider dataAccessLabelProvider = dataAccessModel.getLabelProvider();
		for (Locale locale : definedLocales) {
			singularLabels.put(locale, dataAccessLabelProvider.getLabel(navNode, locale));
			pluralLabels.put(locale, dataAccessLabelProvider.getPluralLabel(navNode, locale));
			descriptions.put(locale, dataAccessLabelProvider.getDescription(navNode, locale));
		}

		// The navigation node is kept on the transition along with both node descriptors.
		TransitionDescriptor transitionDescriptor = new TransitionDescriptor(navNode.getName(),
				singularLabels, pluralLabels, descriptions,sourceNodeDescriptor,
				targetNodeDescriptor,navNode, null);
		return transitionDescriptor;
	}
	
	/**
	 * Appends the transition to the list of its source node. That list must have been created in
	 * step 1, otherwise get returns null and the append throws.
	 */
	private static void registerTransition(
			final Map<NodeDescriptor, List<TransitionDescriptor>> nodeTransitions,
			TransitionDescriptor transitionDescriptor) {
		
		NodeDescriptor sourceNodeDescriptor = transitionDescriptor.getSourceNodeDescriptor();

		nodeTransitions.get(sourceNodeDescriptor)
				.add(transitionDescriptor);
	}

	/**
	 * Each view gets both a table and a form. The table lists all user attributes, complex-atomic
	 * ones included, followed by the built-in attributes. The form shows user attributes without
	 * the complex-atomic ones in one section and built-in attributes in another.
	 */
	private NodeDescriptor createNodeDescriptor(BusinessObjectViewId boViewId, final String viewType, final IEntity entity) {
		final IView view = dataAccessModel.getView(entity, viewType);
		
		// 1- Create  user Attributes
		List<AttributeDescriptor> allUserAttrDescriptors = buildUserAttributeDescriptors(view, true);
		// Second pass over the same view, differing only in leaving out complex-atomic attributes.
		List<AttributeDescriptor> userAttrDescriptorsWithoutComplexAtomic = buildUserAttributeDescriptors(view, false);
		
		// 2- Create built-in Attributes
		List<AttributeDescriptor> systemAttrdescriptors = buildDescriptorsForBuiltinViewAttributes(view);

		// 3- Create Table View
		TableViewDescriptor tableViewDescriptor = createTableViewDescriptor(ListUtil.concat(allUserAttrDescriptors, systemAttrdescriptors));
		
		// 4- Create Form View
		FormViewDescriptor formViewDescriptor = createFormViewDescriptor(userAttrDescriptorsWithoutComplexAtomic, systemAttrdescriptors);
		// Node named after the entity, with no sort and an empty list for the other collection
		// argument.
		return new NodeDescriptor(entity.getName(), boViewId, view, null,  SortDescriptor.NO_SORT_DESCRIPTOR, true, Collections.emptyList(), tableViewDescriptor, formViewDescriptor);
	}

	/**
	 * Puts the id attribute first. For SE and GE views it instead adds the batch id, the id, the
	 * constraint name and the constraint type, in that order. Then each view attribute is matched
	 * against the attribute kinds in a fixed order; the first match builds the descriptor and
	 * continues the loop. Attributes matching no branch, such as built-in ones, are left to
	 * buildDescriptorsForBuiltinViewAttributes.
	 */
	private List<AttributeDescriptor> buildUserAttributeDescriptors(final IView view, boolean includeComplexAtomic) {
		List<AttributeDescriptor> descriptors = new ArrayList<AttributeDescriptor>();

	    if(!view.getViewType().equals("SE") && !view.getViewType().equals("GE")) {
	    	descriptors.add(idAttributeDescriptor(view.getAttribute(AttributeNames.idAttribute(view))));
	    } else {
	    	// error views also expose the batch id and the violated constraint
	    	descriptors.add(createAtomicDescriptor(view.getAttribute(AttributeNames.batchId(view))));
	    	descriptors.add(idAttributeDescriptor(view.getAttribute(AttributeNames.idAttribute(view))));
	        descriptors.add(createAtomicDescriptor(view.getAttribute(AttributeNames.constraintName(view))));
	        descriptors.add(createAtomicDescriptor(view.getAttribute(AttributeNames.constraintType(view))));
	    }
	    
		// Branch order matters: an attribute matching several interfaces gets the descriptor of
		// the first matching branch.
		for (final IViewAttribute<?> viewAttribute : view.getAttributes()) {
			
			// 1 - atomic
			if(viewAttribute instanceof IAtomicViewAttribute ) {
				descriptors.add(createAtomicDescriptor((IViewAttribute<? extends IAttribute>) viewAttribute));
				continue;
			} 
			
			// 2 - complex
			if( viewAttribute instanceof IComplexViewAttribute) {
				
				String attrName = viewAttribute.getName();
				// The complex attribute is parsed as a select expression by name on this view; the
				// same expression feeds both the child descriptors and the complex descriptor.
				DataAccessSelectExpression attrExpression = semQLDataAccessParser.parseSelectExpression(view, viewAttribute.getName());
				List<AttributeDescriptor> complexAtomicDescriptors 
						= Logical2MetaDataUtil.createComplexAttributeChildDescriptors(attrName, attrExpression, definedLocales, 
								semQLDataAccessParser,
								dataAccessModel, DEFAULT_HELP_CONTENT, false, false);
				
				Map<Locale, String> displayNames = Logical2MetaDataUtil.displayNames(definedLocales, dataAccessModel.getLabelProvider(), (IViewAttribute<? extends IAttribute>) viewAttribute);
				Map<Locale, String> descriptions = Logical2MetaDataUtil.descriptions(definedLocales, dataAccessModel.getLabelProvider(), (IViewAttribute<? extends IAttribute>) viewAttribute);
				IComplexAttribute complexAttribute = ( (IComplexViewAttribute) viewAttribute).getAttribute();
				IComplexType cplxType = complexAttribute.getComplexType();
				// Complex attributes use the COMPLEX display type, which the form layout below
				// marks as expandable.
				descriptors.add(AttributeDescriptor.complexAttributeDescriptor(attrName, 
						displayNames, descriptions, new FieldDisplayDescriptor(FieldDisplayDescriptor.FieldDisplayType.COMPLEX), 
						new DataAccessSelectExpressionExpressionDescriptor(attrExpression), 
						complexAtomicDescriptors, DEFAULT_HELP_CONTENT, false, cplxType));
				continue;
			} 
			
			// 3 - foreign reference
			if( viewAttribute instanceof IForeignDNViewAttribute) {
				
				IForeignDNViewAttribute fdn = (IForeignDNViewAttribute ) viewAttribute;
				IManyToOneNode manyToOneNode = fdn.getManyToOneNode();
				
				// overwrite the name of the attribute according to the navigation name.
				String descriptorAttrName = manyToOneNode.getName();
				String displayNameExpr = fdn.getName();
				
				Map<Locale, String> displayNames = Logical2MetaDataUtil.displayNames(definedLocales, dataAccessModel.getLabelProvider(), (IViewAttribute<? extends IAttribute>) fdn);
				Map<Locale, String> descriptions = Logical2MetaDataUtil.descriptions(definedLocales, dataAccessModel.getLabelProvider(), (IViewAttribute<? extends IAttribute>) fdn);
				
				// The reference points at the native view generated for the target entity and view
				// type, so browsing it opens metadata built by this same kind of factory.
				BusinessObjectViewId targetBusinessObjectViewId= LogicalBusinessObjectViewId.createNativeBusinessObjectViewId(manyToOneNode.getToView().getEntity(), manyToOneNode.getToView().getViewType());

				ReferenceAttributeDescriptor refDescriptor =  Logical2MetaDataUtil.createReferenceAttributeDescriptor(descriptorAttrName,
						displayNames, descriptions,
						Arrays.asList(manyToOneNode), displayNameExpr, definedLocales,
						dataAccessModel, semQLDataAccessParser, targetBusinessObjectViewId , Collections.<String, String> emptyMap(),
						BrowsingMode.BUSINESS_OBJECT_VIEW, DEFAULT_HELP_CONTENT, false);

				descriptors.add(refDescriptor);

				continue;
			}	
		
			// 4- Foreign
			if( viewAttribute instanceof IForeignViewAttribute) {
				// Checked after the DN branch, so an attribute matching both is built as a
				// reference, and only the others become plain atomic fields.
				descriptors.add(createAtomicDescriptor((IViewAttribute<? extends IAttribute>) viewAttribute));
				continue;
			}	
			
			// Complex-atomic attributes are added only when the flag is set, which keeps them in
			// the table but out of the form's user section.
			if( viewAttribute instanceof IComplexAtomicViewAttribute && includeComplexAtomic ) {
				descriptors.add(createAtomicDescriptor((IViewAttribute<? extends IAttribute>) viewAttribute));
				continue;
			}
		}
		
		return descriptors;
	}


	private List<AttributeDescriptor> buildDescriptorsForBuiltinViewAttributes(IView view) {

		// Names left out of the built-in list. The id, and for SE and GE views the batch id and
		// the two constraint attributes, are already at the head of the user list, so skipping
		// them keeps them from appearing in both form sections. Source id and publisher id are
		// left out only when the view has them.
		Set<String> skipAttributes = new HashSet<String>();
		if (AttributeNames.hasSourceId(view)) {
			skipAttributes.add(AttributeNames.sourceIdName(view));			
		}
		if (AttributeNames.hasPublisherId(view)) {
			skipAttributes.add(AttributeNames.publisherIdName(view));			
		}
		skipAttributes.add(AttributeNames.idAttribute(view));
		if (view.getViewType().equals("SE") || view.getViewType().equals("GE")) {	
			skipAttributes.add(AttributeNames.batchId(view));
			skipAttributes.add(AttributeNames.constraintName(view));
			skipAttributes.add(AttributeNames.constraintType(view));
		}
		
		// we do not need the ID attribute as it has been handled already.
		List<AttributeDescriptor> descriptors = new ArrayList<AttributeDescriptor>();
		for (final IViewAttribute<?> viewAttribute : view.getAttributes()) {
			// Only built-in attributes are kept; user attributes were handled by
			// buildUserAttributeDescriptors.
			if( viewAttribute instanceof IBuiltInViewAttribute && !skipAttributes.contains(viewAttribute.getName())) {
				descriptors.add(createAtomicDescriptor((IViewAttribute<? extends IAttribute>) viewAttribute));
			}			
		}
		
		return descriptors;
	}
	
	
	private IdAttributeDescriptor idAttributeDescriptor(
			IViewAttribute<?> idAttribute) {
		
		Set<Locale >definedLocales = this.definedLocales;
		IDataAccessModel dataAccessModel = this.dataAccessModel;
		IDataAccessParser semQLDataAccessParser = this.semQLDataAccessParser;
		Map<Locale, String> displayNames = Logical2MetaDataUtil.displayNames(definedLocales, dataAccessModel.getLabelProvider(), (IViewAttribute<? extends IAttribute>) idAttribute);
		Map<Locale, String> descriptions = Logical2MetaDataUtil.descriptions(definedLocales, dataAccessModel.getLabelProvider(), (IViewAttribute<? extends IAttribute>) idAttribute);

		String attributeDescriptorName = idAttribute.getName();
		
		// The expression is parsed against the attribute's own view, not a view passed in by the
		// caller.
		DataAccessSelectExpression idAttrSemQLExpression = semQLDataAccessParser.parseSelectExpression(idAttribute.getView(), idAttribute.getName());
		return Logical2MetaDataUtil.idAttributeDescriptor(attributeDescriptorName, displayNames, descriptions, 
				idAttrSemQLExpression, definedLocales, dataAccessModel, semQLDataAccessParser, Collections.<String, String> emptyMap(), DEFAULT_HELP_CONTENT,  false);
	}

	

	/**
	 * When a parent name is given, the descriptor name is combined with it through
	 * childDescriptorName; the SemQL expression still uses the plain attribute name on its view.
	 */
	private AttributeDescriptor createAtomicDescriptor(
			String parentAttributeName, IViewAttribute<? extends IAttribute> viewAttribute) {
		String name = viewAttribute.getName(); // field name without its parent complex attribute.
		if (parentAttributeName != null) {
			name = Logical2MetaDataUtil.childDescriptorName(parentAttributeName, name);
		}
		return Logical2MetaDataUtil.createAtomicDescriptor(name, viewAttribute.getView(), viewAttribute.getName(), 
				definedLocales, 
				semQLDataAccessParser, dataAccessModel,  DEFAULT_HELP_CONTENT,  false);
	}
	
	private AttributeDescriptor createAtomicDescriptor(IViewAttribute<? extends IAttribute> viewAttribute) {
		// Every call site in this class goes through this overload, so the parent-name branch is
		// always evaluated with the same value.
		return createAtomicDescriptor("", viewAttribute);
	}
	
	/**
	 * Gets the localized messages for the specific message key.
	 * 
	 * @param messageKey the message key to lookup.
	 * @return the localized messages for the specific message key
	 */
	private Map<Locale, String> getLocalizedMessage(final String messageKey) {
		// One entry per defined locale; a key missing from the message bundle is handled however
		// Messages.getString handles it.
		Map<Locale, String> mapLocalizedMessage = new HashMap<Locale, String>();
		for (Locale locale : definedLocales) {
			mapLocalizedMessage.put(locale, Messages.getString(messageKey, locale));
		}
		return mapLocalizedMessage;
	}	
	
	/**
	 * Builds a fixed two-section flow form, with user attributes first and built-in ones second.
	 */
	private FormViewDescriptor createFormViewDescriptor(List<AttributeDescriptor> userAttrDescriptors, List<AttributeDescriptor> systemAttrdescriptors){
		
		// user attribute section
		Map<Locale, String> userAttrSectionLabels = getLocalizedMessage("LogicalFactory_NativeMetadataSection_UserAttribute");
		Map<Locale, String> userAttrSectionDescription = getLocalizedMessage("LogicalFactory_NativeMetadataSection_UserAttributeDescription");
		FormSectionDescriptor userAttrSection = new FormSectionDescriptor("userAttrSection", userAttrSectionLabels, userAttrSectionDescription, userAttrDescriptors);
		
		//builtin attribute section
		Map<Locale, String> systemAttrSectionLabels = getLocalizedMessage("LogicalFactory_NativeMetadataSection_BuiltinAttributes");
		Map<Locale, String> systemAttrSectionDescription = getLocalizedMessage("LogicalFactory_NativeMetadataSection_BuiltinAttributesDescription");
		FormSectionDescriptor systemAttrSection = new FormSectionDescriptor("builtinAttrSection", systemAttrSectionLabels, systemAttrSectionDescription, systemAttrdescriptors);
		
		// List order sets the section indexes: the user section gets 0 and the built-in section
		// gets 1.
		List<FormSectionDescriptor> sections = Arrays.asList(userAttrSection, systemAttrSection);
		
		// build simple flow layout
		int sectionIdx = 0;
		Map<FormSectionDescriptor, FlowLayoutDescriptor.FlowSectionLayoutData> sectionLayoutData = new HashMap<FormSectionDescriptor, FlowLayoutDescriptor.FlowSectionLayoutData>();
		for (FormSectionDescriptor formSectionDescriptor : sections) {
			Map<AttributeDescriptor, FlowLayoutDescriptor.FlowAttributeLayoutDescriptorData> attrLayoutData = new HashMap<AttributeDescriptor, FlowLayoutDescriptor.FlowAttributeLayoutDescriptorData>();
			// Attribute indexes restart at 0 in each section; a section with 3 attributes gets 0,
			// 1 and 2.
			int attrIdx = 0;
			for (AttributeDescriptor attributeDescriptor : formSectionDescriptor
					.getAttributeDescriptors()) {
				// Only complex attribute descriptors are expandable, so their child fields can be
				// opened in place.
				boolean expandable = attributeDescriptor instanceof ComplexAttributeDescriptor;
				attrLayoutData 
					.put(attributeDescriptor, new FlowLayoutDescriptor.FlowAttributeLayoutDescriptorData(attrIdx++, 1, expandable, false));
			}
			// Layout data is keyed by section object; both sections are distinct instances, so
			// neither entry replaces the other.
			sectionLayoutData.put(formSectionDescriptor, new FlowLayoutDescriptor.FlowSectionLayoutData(sectionIdx++, attrLayoutData));
		}
		// Labels are right-aligned, and a section navigator on the left works as a table of
		// contents over the two sections.
		FlowLayoutDescriptor flowDescriptor = 
				new FlowLayoutDescriptor(LabelAlignment.RIGHT, 200, 1024, 
							sectionLayoutData, 
									new SectionNavigatorConfig(true, SectionNavigatorConfig.SectionNavigatorPosition.LEFT, SectionNavigatorConfig.SectionNavigatorBehavior.TOC)
									, false);		
	
		// Named "builtin" with a flow layout, and the sections are passed in the same order used
		// for the layout indexes.
		FormViewDescriptor formViewDescriptor = 
				new FormViewDescriptor("builtin",FormLayoutType.FLOW, false,0,false, sections,flowDescriptor, null);
		
		return formViewDescriptor;
	}
	
	private TableViewDescriptor createTableViewDescriptor(List<AttributeDescriptor> attrDescriptors) {
		// Column order follows the list order given by createNodeDescriptor; the map argument is
		// empty.
		return new TableViewDescriptor("builtin", attrDescriptors, Collections.<AttributeDescriptor, Integer>emptyMap());
	}	
}
