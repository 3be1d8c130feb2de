/*
 * Turns logical-model artifacts into UI metadata descriptors: a localized business object view
 * descriptor, table view descriptors, and form view descriptors with flow and grid layouts. Each
 * table or form attribute's SemQL expression is parsed against the view type, classified, and
 * handed to one of four builders (complex, id, reference, atomic). Attributes whose expression
 * yields no parse result are skipped. Forms are built in two passes: first the sections and
 * attribute descriptors go into maps keyed by the logical objects, then both layout builders read
 * those maps. Labels are computed for every locale in the shared definedLocales set, and
 * subclasses supply createMetadata.
 */
package com.drarara.mdm.dataui.bo.logicalfactory;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.BrowsingMode;
import com.drarara.mdm.dataui.bo.BusinessObjectViewDescriptor;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.ComplexAttributeDescriptor;
import com.drarara.mdm.dataui.bo.FlowLayoutDescriptor;
import com.drarara.mdm.dataui.bo.FormLayoutType;
import com.drarara.mdm.dataui.bo.FormSectionDescriptor;
import com.drarara.mdm.dataui.bo.FormViewDescriptor;
import com.drarara.mdm.dataui.bo.GridLabelPosition;
import com.drarara.mdm.dataui.bo.GridLayoutDescriptor;
import com.drarara.mdm.dataui.bo.HelpContent;
import com.drarara.mdm.dataui.bo.LabelAlignment;
import com.drarara.mdm.dataui.bo.TableViewDescriptor;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.ExpressionLabelHelper;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.FormFlowLayoutDescriptor;
import com.drarara.mdm.runtime.model.logical.FormGridLayoutDescriptor;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDisplayViewAttribute;
import com.drarara.mdm.runtime.model.logical.IFormAttribute;
import com.drarara.mdm.runtime.model.logical.IFormSection;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.ITableAttribute;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.mdm.runtime.model.logical.ReferenceBrowsingConfig;
import com.drarara.mdm.runtime.model.logical.ReferenceSelectionConfig;
import com.drarara.mdm.runtime.model.logical.SectionNavigatorConfig;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.language.semql.rewrite.PrefixingRootAttributesRewriteCallback;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/* package */abstract class MetadataFactory<LOGICAL_ARTIFACT> implements Serializable {
	
	/**
	 * Shared immutable empty maps for the two-argument createFormViewDescriptor, so every lookup
	 * of a form attribute returns null and references fall back to their default browsing and
	 * selection behavior.
	 */
	public final static Map<IFormAttribute, ReferenceSelectionConfig> EMPTY_SELECTION_CONFIGS = Collections.emptyMap();
	
	public final static Map<IFormAttribute, ReferenceBrowsingConfig> EMPTY_BROWSING_CONFIGS = Collections.emptyMap();
	
	/**
	 * Every label and description map built in this class gets exactly one entry per locale in
	 * this set, and an empty set yields empty maps.
	 */
	protected final Set<Locale> definedLocales;
	
	protected final IModel logicalModel;
	
	protected final IDataAccessModel dataAccessModel;
	
	protected final IDataAccessParser semQLDataAccessParser;

	protected final IApplication application;

	/**
	 * Supplies per-locale labels and descriptions for table and form attributes. Sections and the
	 * artifact itself use the logical model's label provider instead.
	 */
	private final ExpressionLabelHelper expressionHelper;
	
	public MetadataFactory(Set<Locale> definedLocales, IModel logicalModel, IApplication openedApplication,IDataAccessModel dataAccessModel, IDataAccessParser semQLDataAccessParser) {
		this.definedLocales = definedLocales;
		this.logicalModel = logicalModel;
		this.application = openedApplication;
		this.dataAccessModel = dataAccessModel;
		this.semQLDataAccessParser = semQLDataAccessParser;
		// The helper is built once here, so every attribute label is resolved against the same
		// data access model that was given to the factory.
		this.expressionHelper = new ExpressionLabelHelper(dataAccessModel);
	}
	
	
	/**
	 * Resolves the artifact's label and description for each defined locale through the logical
	 * model's label provider, then wraps both maps with the given view id.
	 */
	public BusinessObjectViewDescriptor createDescriptor(BusinessObjectViewId boViewId,
			LOGICAL_ARTIFACT logicalArtifact) {
		Map<Locale, String> displayNames = new HashMap<>();
		Map<Locale, String> descriptions = new HashMap<>();
		for (Locale locale : definedLocales) {
			displayNames.put(locale, logicalModel.getLabelProvider().getLabel(logicalArtifact, locale));
			descriptions.put(locale, logicalModel.getLabelProvider().getDescription(logicalArtifact, locale));
		}
		return new BusinessObjectViewDescriptor(boViewId, displayNames, descriptions);
	}
	
	/**
	 * Left to subclasses, which can build on the protected table and form builders and on
	 * getLineageConfig below.
	 */
	public abstract BusinessObjectViewMetadata createMetadata(BusinessObjectViewId viewId, LOGICAL_ARTIFACT logicalArtifact, String fetchWhereClause);
	
	/**
	 * Classifies a display attribute's expression. If it resolves to a foreign attribute, the
	 * result is a reference whose node path is the navigation path followed by that attribute's
	 * own many-to-one node. Otherwise a valid expression becomes a plain select expression, and an
	 * invalid one yields null.
	 */
	private DisplayAttributeParseResult parseDisplayAttributeExpression(IDisplayViewAttribute displayViewAttribute, IView viewType) {
		DataAccessSelectExpression selectExpressionForRef = this.semQLDataAccessParser.parseSelectExpression(viewType, displayViewAttribute.getSemQLExpression());
		if (selectExpressionForRef.isValid() && selectExpressionForRef.isViewOrNestedAttribute()
				&& selectExpressionForRef.getViewAttribute() instanceof IForeignDNViewAttribute) {
			final IManyToOneNode manyToOneNode = ((IForeignDNViewAttribute) selectExpressionForRef.getViewAttribute()).getManyToOneNode();
			ArrayList<IManyToOneNode> nodePaths = new ArrayList<IManyToOneNode>();
			// Each node of the view path is cast to a many-to-one node, so a node of any other
			// type would raise ClassCastException here.
			selectExpressionForRef.getViewPath().forEach(node -> nodePaths.add((IManyToOneNode) node));
			// Appending the foreign attribute's node keeps it last, which
			// createReferenceAttributeDescriptor relies on. Example: path [A, B] plus foreign node
			// C gives [A, B, C].
			nodePaths.add(manyToOneNode);
			return DisplayAttributeParseResult.reference(new ReferenceExpression(nodePaths));
		} else {
			// Parses the same expression again for the non-reference case, and its validity
			// decides between a select-expression result and null.
			DataAccessSelectExpression selectExpression = this.semQLDataAccessParser.parseSelectExpression(viewType, displayViewAttribute.getSemQLExpression());
			if (selectExpression.isValid()) {
				return DisplayAttributeParseResult.selectExpr(selectExpression);
			}
		}
		// Reached only for an invalid expression; both descriptor builders skip the attribute when
		// they get null.
		return null;
	}
	
	/**
	 * Maps "GD" and "MD" to predefined configurations, and any other view type gets a fresh config
	 * with an empty set. A null argument throws NullPointerException from equals.
	 */
	protected LineageConfig getLineageConfig(String startingViewType) {
		if (startingViewType.equals("GD")) {
			return LineageConfig.STANDARD_GD;
		} else if (startingViewType.equals("MD")) {
			return LineageConfig.STANDARD_MD;
		} else {
			return new LineageConfig(startingViewType, Collections.emptySet());
		}
	}
	
	/**
	 * Builds one column descriptor per table attribute whose expression parses, keeping the
	 * table's attribute order. A minimum height is recorded only for columns that declare one.
	 */
	protected final TableViewDescriptor createTableViewDescriptor(ITableView tableView, IView viewType) {
		List<AttributeDescriptor> attributeDescriptors = new ArrayList<>();
		Map<AttributeDescriptor,Integer> minimumHeights = new HashMap<AttributeDescriptor, Integer>();
		
		for (ITableAttribute tableAttribute : tableView.getAttributes()) {
			final DisplayAttributeParseResult parsed = parseDisplayAttributeExpression(tableAttribute, viewType);
			if (parsed != null) {
				// The attribute is a reference or a column
				final HelpContent helpContent = HelpContent.valueOf(tableAttribute.getHelpContent().toString());		
				final Map<Locale, String> displayNames = new HashMap<>();
				final Map<Locale, String> descriptions = new HashMap<>();
				for (Locale locale : definedLocales) {
					displayNames.put(locale, this.expressionHelper.getLabel(tableAttribute, locale));
					descriptions.put(locale, this.expressionHelper.getDescription(tableAttribute, locale));
				}
				AttributeDescriptor attributeDescriptor = null;
				// At this point we know what this is (selectExpression)
				switch(parsed.getAttrType()) {
					case COMPLEX:	
						// Table columns never force read-only; only form attributes pass their own
						// flag.
						attributeDescriptor = createComplexAttributeDescriptor(tableAttribute,
								displayNames, descriptions, helpContent, false,
								parsed, viewType);
						break;
					case ID:
						attributeDescriptor = createIdAttributeDescriptor(tableAttribute, displayNames, descriptions, helpContent, false, parsed, viewType);
						break;
					case REF:
						// Tables have no browsing or selection configuration, so both are null.
						// The reference builder also makes every table reference not navigable.
						attributeDescriptor = createReferenceAttributeDescriptor(tableAttribute, displayNames, descriptions, helpContent, false, parsed, null, null, viewType);
						break;
					case ATOMIC:
						attributeDescriptor = createAtomicAttributeDescriptor(tableAttribute, displayNames, descriptions, helpContent, false, parsed, viewType);
						break;
				}
				if(attributeDescriptor!=null) {
					attributeDescriptors.add(attributeDescriptor);
					// Columns without a height get no map entry rather than a default value.
					if(tableAttribute.getHeight()!=null) {
						minimumHeights.put(attributeDescriptor, tableAttribute.getHeight());
					}
				}
			}
		}
		return new TableViewDescriptor(tableView.getName(), attributeDescriptors,minimumHeights);
	}
	
	/**
	 * Overload with no per-attribute reference configuration. Every map lookup returns null, so
	 * form references browse to the referenced entity's default form.
	 */
	protected final FormViewDescriptor createFormViewDescriptor(IFormView formView, IView viewType) {
		return createFormViewDescriptor(formView, EMPTY_BROWSING_CONFIGS, EMPTY_SELECTION_CONFIGS, viewType);
	}

	protected final FormViewDescriptor createFormViewDescriptor(IFormView formView, Map<IFormAttribute, ReferenceBrowsingConfig> referenceBrowsingConfigs, Map<IFormAttribute, ReferenceSelectionConfig> referenceSelectionConfigs, IView viewType) {
		// Maps each successfully built form attribute to its descriptor. The layout builders use
		// this map both to find descriptors and to skip attributes that produced none.
		Map<IFormAttribute, AttributeDescriptor> formAttrMapAttrDescriptors = new HashMap<>();
		Map<IFormSection, FormSectionDescriptor> sectionDescriptors = new HashMap<>();
		for(IFormSection formSection : formView.getFormSections()) {
			final Collection<AttributeDescriptor> sectionAttrDescriptors = new ArrayList<>();
			for(IFormAttribute formAttribute : formSection.getFormAttributes()) {
				final DisplayAttributeParseResult parsed = parseDisplayAttributeExpression(formAttribute, viewType);
				if (parsed != null) {
					// The attribute is a reference or a column
					final HelpContent helpContent = HelpContent.valueOf(formAttribute.getHelpContent().toString());		
					final Map<Locale, String> displayNames = new HashMap<>();
					final Map<Locale, String> descriptions = new HashMap<>();
					for (Locale locale : definedLocales) {
						displayNames.put(locale, this.expressionHelper.getLabel(formAttribute, locale));
						descriptions.put(locale, this.expressionHelper.getDescription(formAttribute, locale));
					}
					AttributeDescriptor attributeDescriptor = null;
					// At this point we know what this is (selectExpression)
					switch(parsed.getAttrType()) {
						case COMPLEX:	
							attributeDescriptor = createComplexAttributeDescriptor(formAttribute,
									displayNames, descriptions, helpContent, formAttribute.isForceReadOnly(),
									parsed, viewType);
							break;
						case ID:
							attributeDescriptor = createIdAttributeDescriptor(formAttribute, displayNames, descriptions, helpContent, formAttribute.isForceReadOnly(), parsed, viewType);
							break;
						case REF:
							// Per-attribute configurations are looked up by form attribute. A
							// missing entry gives null, and the reference builder then applies its
							// defaults.
							attributeDescriptor = createReferenceAttributeDescriptor(formAttribute, displayNames, descriptions, helpContent, formAttribute.isForceReadOnly(), parsed, referenceBrowsingConfigs.get(formAttribute), referenceSelectionConfigs.get(formAttribute), viewType);
							break;
						case ATOMIC:
							attributeDescriptor = createAtomicAttributeDescriptor(formAttribute, displayNames, descriptions, helpContent, formAttribute.isForceReadOnly(), parsed, viewType);
							break;
					}
					if(attributeDescriptor!=null) {
						formAttrMapAttrDescriptors.put(formAttribute,attributeDescriptor);
						sectionAttrDescriptors.add(attributeDescriptor);
					}
				}
			}
			
			// Section labels come from the logical model's label provider, not from the expression
			// helper used for attributes.
			final Map<Locale, String> displayNames = new HashMap<>();
			final Map<Locale, String> descriptions = new HashMap<>();
			for (Locale locale : definedLocales) {
				displayNames.put(locale, logicalModel.getLabelProvider().getLabel(formSection, locale));
				descriptions.put(locale, logicalModel.getLabelProvider().getDescription(formSection, locale));
			}
			
			// A section is kept even when none of its attributes produced a descriptor, in which
			// case it holds an empty collection.
			FormSectionDescriptor formSectionDescriptor = new FormSectionDescriptor(formSection.getName(), displayNames,descriptions,sectionAttrDescriptors);
			sectionDescriptors.put(formSection, formSectionDescriptor);
		}
		
		// Must run after every section is built, because both layouts read the completed attribute
		// and section maps. Each returns null when the form defines no such layout.
		final FlowLayoutDescriptor flowDescriptor = createFlowLayoutDescriptor(formView, formAttrMapAttrDescriptors, sectionDescriptors);
		final GridLayoutDescriptor gridLayoutDescriptor = createGridLayoutDescriptor(formView, formAttrMapAttrDescriptors, sectionDescriptors);
		
		// Sections come from HashMap.values(), so their order here is unspecified; the flow layout
		// carries explicit section indexes instead. The default layout is converted into
		// FormLayoutType by name.
		return new FormViewDescriptor(formView.getName(), FormLayoutType.valueOf(formView.getDefaultLayout().toString()), formView.isAllowUserLayoutSwitch(), formView.getAutoLayoutSwitchWidth(), formView.isAutoLayoutSwitch(), sectionDescriptors.values(), flowDescriptor, gridLayoutDescriptor);
	}


	/**
	 * Builds grid positions only for sections and attributes that the logical grid marks visible.
	 * Hidden sections get no entry in the result map at all.
	 */
	private GridLayoutDescriptor createGridLayoutDescriptor(IFormView formView, Map<IFormAttribute, AttributeDescriptor> formAttrMapAttrDescriptors, Map<IFormSection, FormSectionDescriptor> sectionDescriptors) {
		final FormGridLayoutDescriptor logicalFormGridDescriptor = formView.getGridLayoutDescriptor();

		if (logicalFormGridDescriptor == null) return null;
		final Map<FormSectionDescriptor, GridLayoutDescriptor.GridSectionLayoutData> gridSectionLayoutData = new HashMap<>();

		for (IFormSection formSection : formView.getFormSections()) {
			
			if (logicalFormGridDescriptor.isVisible(formSection)) {
		
				final Map<AttributeDescriptor, GridLayoutDescriptor.GridAttributeLayoutDescriptorData> gridAttributeLayoutData = new HashMap<>();
				
				for (IFormAttribute formAttribute : formSection.getFormAttributes()) {
					final AttributeDescriptor attributeDescriptor = formAttrMapAttrDescriptors.get(formAttribute);
					
					if (attributeDescriptor == null) continue; // No descriptor when the attribute expression could not be parsed
						
					// Attributes that have a descriptor but are hidden in the grid are left out of
					// the section's attribute map.
					if (logicalFormGridDescriptor.isVisible(formAttribute)) {
										
						final FormGridLayoutDescriptor.AttributeGridLayoutData logicalGridLayoutData = logicalFormGridDescriptor.getAttributeLayoutData(formAttribute);
						
						gridAttributeLayoutData.put(attributeDescriptor, new GridLayoutDescriptor.GridAttributeLayoutDescriptorData(
								logicalGridLayoutData.getX(),
								logicalGridLayoutData.getY(),
								logicalGridLayoutData.getWidth(),
								logicalGridLayoutData.getHeight(),
								GridLabelPosition.valueOf(logicalGridLayoutData.getLabelPosition().toString()),
								logicalGridLayoutData.getLabelWidth(),
								logicalGridLayoutData.isLabelWrap()
								));
					}
				}
				
				final FormGridLayoutDescriptor.SectionGridLayoutData logicalGridSectionLayoutData = logicalFormGridDescriptor.getSectionLayoutData(formSection);

				// Keyed by the section descriptor built in createFormViewDescriptor, so the same
				// descriptor instance links a section to its layout data.
				gridSectionLayoutData.put(sectionDescriptors.get(formSection), new GridLayoutDescriptor.GridSectionLayoutData(
						logicalGridSectionLayoutData.isGridDisplayLabel(), 
						logicalGridSectionLayoutData.getX(), 
						logicalGridSectionLayoutData.getY(), 
						logicalGridSectionLayoutData.getWidth(), 
						logicalGridSectionLayoutData.getHeight(), 
						gridAttributeLayoutData
						));
			}
		}
		
		// The label alignment is converted between enum types by constant name.
		GridLayoutDescriptor gridDescriptor = new GridLayoutDescriptor(LabelAlignment.valueOf(logicalFormGridDescriptor.getAttributeLabelAlignment().toString()), gridSectionLayoutData);
				
		return gridDescriptor;
	}


	/**
	 * Unlike the grid, this adds an entry for every section, in the form's section order, indexed
	 * from zero. Attributes are included only when they have a descriptor and are visible in the
	 * flow layout.
	 */
	private FlowLayoutDescriptor createFlowLayoutDescriptor(IFormView formView, Map<IFormAttribute, AttributeDescriptor> formAttrMapAttrDescriptors,Map<IFormSection, FormSectionDescriptor> sectionDescriptors) {
		FormFlowLayoutDescriptor logicalFlowLayoutDescriptor = formView.getFlowLayoutDescriptor();
		if(logicalFlowLayoutDescriptor==null) {
			return null;
		}
		int sectionFlowIndex = 0;
		Map<FormSectionDescriptor,FlowLayoutDescriptor.FlowSectionLayoutData> flowSectionLayoutData = new HashMap<>();
		for(IFormSection formSection : formView.getFormSections()) {
			Map<AttributeDescriptor,FlowLayoutDescriptor.FlowAttributeLayoutDescriptorData> flowAttributeLayoutData = new HashMap<>();
			int attributeFlowIndex = 0;
			for(IFormAttribute formAttribute : formSection.getFormAttributes()) {
				final AttributeDescriptor attributeDescriptor = formAttrMapAttrDescriptors.get(formAttribute);
				if(attributeDescriptor != null && logicalFlowLayoutDescriptor.isVisible(formAttribute)) {
					final FormFlowLayoutDescriptor.AttributeFlowLayoutData logicalFlowLayoutData = logicalFlowLayoutDescriptor.getFlowAttributeLayoutData(formAttribute);
					// Only complex attributes can be expandable, and an attribute starts expanded
					// only if it is expandable, whatever the logical default flag says.
					final boolean expandable = (attributeDescriptor instanceof ComplexAttributeDescriptor) && logicalFlowLayoutData.isExpandable(); 
					final boolean expanded = expandable && logicalFlowLayoutData.isDefaultExpanded();					
					// The index advances only for included attributes, so indexes stay contiguous.
					// With A visible, B unparsed and C visible, A gets 0 and C gets 1.
					flowAttributeLayoutData.put(attributeDescriptor, new FlowLayoutDescriptor.FlowAttributeLayoutDescriptorData(attributeFlowIndex++, logicalFlowLayoutData.getNbLine(), expandable,expanded));
				}
			}

			// Sections with no visible attributes still get an index and an empty attribute map.
			flowSectionLayoutData.put(sectionDescriptors.get(formSection), new FlowLayoutDescriptor.FlowSectionLayoutData(sectionFlowIndex++, flowAttributeLayoutData));
		}
		final SectionNavigatorConfig logicalNavigatorConfig = logicalFlowLayoutDescriptor.getSectionNavigatorConfig();
		// Copies the logical section navigator settings into the UI-side SectionNavigatorConfig.
		// The position, behavior and label alignment enums are converted by constant name.
		final FlowLayoutDescriptor flowDescriptor = new FlowLayoutDescriptor(LabelAlignment.valueOf(logicalFlowLayoutDescriptor.getAttributeLabelAlignment().name()),logicalFlowLayoutDescriptor.getMinAttributeValueWidth(),logicalFlowLayoutDescriptor.getMaxAttributeValueWidth(),flowSectionLayoutData, new com.drarara.mdm.dataui.bo.SectionNavigatorConfig(logicalNavigatorConfig.isNavigatorEnabled(), com.drarara.mdm.dataui.bo.SectionNavigatorConfig.SectionNavigatorPosition.valueOf(logicalNavigatorConfig.getNavigatorPosition().name()), com.drarara.mdm.dataui.bo.SectionNavigatorConfig.SectionNavigatorBehavior.valueOf(logicalNavigatorConfig.getNavigatorBehavior().name())),logicalFlowLayoutDescriptor.isSectionExpandables());
		return flowDescriptor;
	}

	
	/**
	 * Passes the parsed select expression, the locales and the data access services to the shared
	 * utility, which builds the id descriptor.
	 */
	private AttributeDescriptor createIdAttributeDescriptor(IDisplayViewAttribute displayViewAttribute, Map<Locale, String> displayNames, Map<Locale, String> descriptions, final HelpContent helpContent, boolean forceReadOnly, DisplayAttributeParseResult parseResult, IView viewType) {
		
		return Logical2MetaDataUtil.idAttributeDescriptor(displayViewAttribute.getName(), 
				displayNames, 
				descriptions, 
				parseResult.getSelectExpression(), 
				this.definedLocales, 
				this.dataAccessModel, 
				this.semQLDataAccessParser,
				displayViewAttribute.getFieldDisplayProperties(),
				helpContent,
				forceReadOnly);
		
	}
	
	private AttributeDescriptor createAtomicAttributeDescriptor(IDisplayViewAttribute displayViewAttribute,
			Map<Locale, String> displayNames, Map<Locale, String> descriptions, HelpContent helpContent,
			boolean forceReadOnly, DisplayAttributeParseResult parseResult, IView viewType) {
		
		// Builds the display descriptor from the attribute's field display type, display type and
		// properties together with the parsed expression. The same expression is also wrapped as
		// the value expression.
		return AttributeDescriptor.atomicAttributeDescriptor(
				displayViewAttribute.getName(),
				displayNames,
				descriptions,
				Logical2MetaDataUtil.displayDescriptor(displayViewAttribute.getFieldDisplayType(), displayViewAttribute.getDisplayType(), parseResult.getSelectExpression(), displayViewAttribute.getFieldDisplayProperties()),
				new DataAccessSelectExpressionExpressionDescriptor(parseResult.getSelectExpression()),
				helpContent,
				forceReadOnly
				);
	}
	
	/**
	 * Delegates to the shared utility with the parsed select expression, the locales and the data
	 * access services.
	 */
	private AttributeDescriptor createComplexAttributeDescriptor(IDisplayViewAttribute displayAttribute,
			Map<Locale, String> displayNames, Map<Locale, String> descriptions, HelpContent helpContent, boolean forceReadOnly, DisplayAttributeParseResult parseResult, IView viewType){
		
		return Logical2MetaDataUtil.createComplexAttributeDescriptor(displayAttribute.getName(),
				displayAttribute.getFieldDisplayProperties(),
				displayNames, 
				descriptions, 
				this.definedLocales,
				this.dataAccessModel, 
				this.semQLDataAccessParser,
				parseResult.getSelectExpression(), 
				helpContent, forceReadOnly);
	}

	/**
	 * Builds a reference descriptor from the node path found during parsing. It derives the SemQL
	 * expression shown for the referenced record, the browsing mode and target, and, for SDE
	 * forms, a picking target.
	 */
	private AttributeDescriptor createReferenceAttributeDescriptor(IDisplayViewAttribute displayViewAttribute, Map<Locale, String> displayNames, Map<Locale, String> descriptions, final HelpContent helpContent, boolean forceReadOnly, DisplayAttributeParseResult parseResult, ReferenceBrowsingConfig referenceBrowsingConfig, ReferenceSelectionConfig referenceSelectionConfig, IView viewType) {
		
		List<IManyToOneNode> referencePath = parseResult.getReferenceExpression().getNodePaths();
		// The path always has at least one node here, because parsing appends the foreign
		// attribute's node; the last node is therefore the reference itself.
		IManyToOneNode lastNode = referencePath.get(referencePath.size()-1);
		String displayNameExpr = null;
		// An overriding expression is parsed against the view the last node points to. Its root
		// attributes are then rewritten with the prefix built from the full path, last node
		// included.
		if (displayViewAttribute.isOverrideReferencedDisplayName()) {
			String viewPath = Logical2MetaDataUtil.viewPathPrefix(referencePath);

			SemQLParser parser = new SemQLParser(new SemQLDataAccessAttrProvider(lastNode.getToView()), null, null);
			ParsingResult<IExpression> displayNameParseResult = parser.parseExpression(displayViewAttribute.getReferencedDisplayNameExpression());
				
			displayNameExpr = SemQLRewriteUtil.rewriteSemQL(displayNameParseResult, new PrefixingRootAttributesRewriteCallback(viewPath));
		} else {
			// Without an override, the prefix covers every node except the last. The last node
			// contributes its referenced foreign display name, or its referenced id name when it
			// has none.
			String viewPathPrefix = Logical2MetaDataUtil.viewPathPrefix(referencePath.subList(0, referencePath.size()-1));
			if (AttributeNames.hasReferencedForeignDisplayName(lastNode)) {
				displayNameExpr = viewPathPrefix+AttributeNames.referencedForeignDisplayName(lastNode);
			} else {
				displayNameExpr = viewPathPrefix+AttributeNames.referencedIdName(lastNode);
			}
		}
		
		BrowsingMode browsingMode = null;
		// Table references are never navigable. Form references use the configured mode, falling
		// back to a modal default form when no configuration exists.
		if (displayViewAttribute instanceof ITableAttribute) {
			browsingMode = BrowsingMode.NOT_NAVIGABLE;
		} else if (referenceBrowsingConfig != null){
			browsingMode = BrowsingMode.valueOf(referenceBrowsingConfig.getBrowsingMode().name());
		} else {
			// If the later was not found, this mean that the reference does not specify any browsing config, and so we browse to the default view of the referenced entity.
			browsingMode = BrowsingMode.MODAL_DEFAULT_FORM;
		}

		BusinessObjectViewId browsingTargetBusinessObjectViewId = null;
		
		// BUSINESS_OBJECT_VIEW can only come from a non-null browsing configuration, so reading
		// that configuration below is covered. Modes other than the two handled here leave the
		// browsing target null.
		switch (browsingMode) {
			case BUSINESS_OBJECT_VIEW:
				// Looks up the target view named in the configuration in the application, then
				// pairs it with the view type of the view the last node points to.
				IBusinessObjectView targetBOView = application.getBOView(referenceBrowsingConfig.getTargetView());
				browsingTargetBusinessObjectViewId = LogicalBusinessObjectViewId.createBusinessObjectViewId(targetBOView, lastNode.getToView().getViewType());
				break;
			case MODAL_DEFAULT_FORM:
				// Targets the default view of the referenced view's entity, in that view's view
				// type.
				IView referencedView = parseResult.getReferenceExpression().getTargetView();
				browsingTargetBusinessObjectViewId = LogicalBusinessObjectViewId.createDefaultBusinessObjectViewId(referencedView.getEntity(), referencedView.getViewType());
				break;
		}
		
		BusinessObjectViewId pickingTargetBusinessObjectViewId = null;
		// Picking targets exist only for form attributes in SDE views. Elsewhere the picking
		// target stays null, and the selection config is passed on as received, which is null for
		// tables.
		if("SDE".equals(viewType.getViewType()) && displayViewAttribute instanceof IFormAttribute) {
			if(referenceSelectionConfig==null) {
				// A form attribute without a selection configuration gets one built from false and
				// null, so the utility receives a non-null config in this case.
				referenceSelectionConfig = new ReferenceSelectionConfig(false, null);
			}
			IView referencedView = parseResult.getReferenceExpression().getTargetView();
			pickingTargetBusinessObjectViewId = LogicalBusinessObjectViewId.createDefaultBusinessObjectViewId(referencedView.getEntity(), referencedView.getViewType());
		}

		// The utility receives the computed display expression, the browsing mode and both
		// targets, along with the shared locales and data access services.
		return Logical2MetaDataUtil.createReferenceAttributeDescriptor(displayViewAttribute.getName(), displayNames, descriptions, referencePath, displayNameExpr, definedLocales, dataAccessModel, semQLDataAccessParser, browsingTargetBusinessObjectViewId, displayViewAttribute.getFieldDisplayProperties(), browsingMode, helpContent, forceReadOnly, referenceSelectionConfig, pickingTargetBusinessObjectViewId);
	}

}
