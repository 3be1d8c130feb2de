package com.drarara.mdm.dataui.bo.logicalfactory;

import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.BrowsingMode;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.HelpContent;
import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.dataui.bo.ReferenceAttributeDescriptor;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.AttributeDisplayType;
import com.drarara.mdm.runtime.model.logical.FieldDisplayType;
import com.drarara.mdm.runtime.model.logical.FieldDisplayTypesMatrix;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.ReferenceSelectionConfig;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Utility class used to build the various attribute descriptors of a business
 * object from the logical model.
 */
class Logical2MetaDataUtil {

	/**
	 * Name given to the Golden ID sub-attribute.
	 */
	private static final String GOLDEN_ID_ATTR_DESCRIPTOR = "GoldenID";

	/** Name given to the Source ID sub-attribute. */
	private static final String SOURCE_ID_ATTR_DESCRIPTOR = "SourceID";

	/**
	 * Name given to the Publisher ID sub-attribute.
	 */
	private static final String PUBLISHER_ID_ATTR_DESCRIPTOR = "PublisherID";

	/**
	 * Separator (".") used when building attribute identifiers. These identifiers
	 * are composed of path information (regular name of the parent attributes)
	 * separated with this separator.
	 */
	static final String ID_SEP = ".";

	/**
	 * Separator (".") used when building descriptor names for sub-attributes. Child
	 * descriptor names are built for case like navigation attributes to many-to-one
	 * id attributes, publisherID or source id attributes.
	 */
	static final String CHILD_SEP = ".";

	/**
	 * Private constructor
	 */
	private Logical2MetaDataUtil() {
	}

	/**
	 * Builds the appropriate display descriptor based on the field display provided
	 * by the logical model, the attribute display provided by the data access model
	 * or a default value of the selectExpression is being used.
	 *
	 * @param logicalFieldDisplayType    Logic Field display type explicitly defined
	 *                                   on the mapped logical field or
	 *                                   <code>null</code> if undefined.
	 *
	 * @param attributeDisplayType       Attribute display type explicitly defined
	 *                                   on the viewAttribute or <code>null</code>.
	 *
	 * @param selectExpression           SelectExpression that defines the value of
	 *                                   the field. The underlying attribute is used
	 *                                   to validate if the display type is
	 *                                   compatible with the underlying data.
	 *
	 * @param displayProperties          Field display properties.
	 *
	 * @return the displayDescriptor.
	 */
	static FieldDisplayDescriptor displayDescriptor(FieldDisplayType logicalFieldDisplayType,
			AttributeDisplayType attributeDisplayType, DataAccessSelectExpression selectExpression,
			Map<String, String> displayProperties) {

		// Find out the display type.
		FieldDisplayDescriptor.FieldDisplayType fieldDisplayType;
		// The logical field display type wins over the view attribute's display type, and both win
		// over the data type default.
		if (logicalFieldDisplayType != null) {
			fieldDisplayType = convertToFieldDescriptorFieldDisplayType(logicalFieldDisplayType);
		} else if (attributeDisplayType != null) {
			// The attribute display type is resolved against the expression's data type, so the
			// same display type can map differently per data type.
			fieldDisplayType = convertToFieldDisplayType(attributeDisplayType, selectExpression.getTypeInfo());
		} else {
			fieldDisplayType = defaultDisplayType(selectExpression.getTypeInfo());
		}

		// Check if it is a valid field display type for this expression.
		List<FieldDisplayDescriptor.FieldDisplayType> validTypes = convertFromLogicalModelFieldDisplayType(
				FieldDisplayTypesMatrix.validDisplayTypes(selectExpression.getTypeInfo()));
		// Whichever source was chosen, the result is checked against the types valid for the data
		// type, and the first valid type replaces it when it does not match.
		if (!validTypes.contains(fieldDisplayType)) {
			// Revert to the default field descriptor if the current type does not match
			// with the data type of the data access expression
			fieldDisplayType = validTypes.get(0);

		}
		return new FieldDisplayDescriptor(fieldDisplayType, displayProperties);
	}

	/**
	 * Converts a logical model {@link AttributeDisplayType} to a metadata
	 * {@link FieldDisplayDescriptor.FieldDisplayType}.
	 *
	 * @param attributeDisplayType The logical model {@link AttributeDisplayType}
	 * @param dataTypeInfo         The target {@link DataTypeInfo} to which the
	 *                             display type will be applied.
	 * @return The corresponding metadata
	 *         {@link FieldDisplayDescriptor.FieldDisplayType}.
	 */
	private static FieldDisplayDescriptor.FieldDisplayType convertToFieldDisplayType(
			AttributeDisplayType attributeDisplayType, DataTypeInfo dataTypeInfo) {
		return convertToFieldDescriptorFieldDisplayType(
				FieldDisplayTypesMatrix.convertToFieldDisplayType(attributeDisplayType, dataTypeInfo));
	}

	/**
	 * Returns the default metadata {@link FieldDisplayDescriptor.FieldDisplayType}
	 * for the {@link DataTypeInfo} of the underlying data expression.
	 *
	 * @param dataTypeInfo The target {@link DataTypeInfo} .
	 * @return A {@link FieldDisplayDescriptor.FieldDisplayType}
	 */
	private static FieldDisplayDescriptor.FieldDisplayType defaultDisplayType(DataTypeInfo dataTypeInfo) {
		// The default is the first entry of the valid types, the same fallback displayDescriptor
		// uses.
		return convertToFieldDescriptorFieldDisplayType(FieldDisplayTypesMatrix.validDisplayTypes(dataTypeInfo).get(0));
	}

	/**
	 * Converts a logical model {@link FieldDisplayType} to a metadata
	 * {@link FieldDisplayDescriptor.FieldDisplayType}
	 *
	 * @param type The logical model type.
	 *
	 * @return The matching metadata type.
	 */
	private static FieldDisplayDescriptor.FieldDisplayType convertToFieldDescriptorFieldDisplayType(
			FieldDisplayType type) {
		// The mapping is by enum constant name, so both enums must keep matching constant names; a
		// name missing on the metadata side throws IllegalArgumentException.
		return FieldDisplayDescriptor.FieldDisplayType.valueOf(type.toString());
	}

	/**
	 * Converts a list of logial model {@link FieldDisplayType} to a list of
	 * metadata {@link FieldDisplayDescriptor.FieldDisplayType}.
	 *
	 * @param fromLogicalType The logical model list.
	 * @return The matching list of metadata values.
	 */
	private static List<FieldDisplayDescriptor.FieldDisplayType> convertFromLogicalModelFieldDisplayType(
			List<FieldDisplayType> fromLogicalType) {
		// The order of the input is kept, because callers treat the first element as the default.
		List<FieldDisplayDescriptor.FieldDisplayType> returnList = new ArrayList<FieldDisplayDescriptor.FieldDisplayType>();
		for (FieldDisplayType type : fromLogicalType) {
			returnList.add(convertToFieldDescriptorFieldDisplayType(type));
		}
		return returnList;
	}

	/**
	 * Builds an attribute descriptor name for a sub-attribute of a complex
	 * attribute. Depending on the parentAttributeName and childName, this might
	 * return something like:
	 * 
	 * <pre>
	 * parentAttribute.Child
	 * </pre>
	 *
	 * @param parentAttributeName The parent name can be empty (then just childName
	 *                            is used) or null (then just render the childName
	 *                            also.
	 * @param childName           This is used as the suffix if the parent is empty.
	 * @return The builded name.
	 */
	static final String childDescriptorName(String parentAttributeName, String childName) {
		// A null, empty or whitespace-only parent gives just the child name; for example,
		// ("Address", "City") gives "Address.City" and ("", "City") gives "City".
		if (StringUtils.hasText(parentAttributeName)) {
			return new StringBuilder(parentAttributeName).append(CHILD_SEP).append(childName).toString();
		} else {
			return childName;
		}
	}

	/**
	 * Creates the attribute descriptors used by a complex attribute.
	 *
	 * @param parentName           Complex attribute descriptor name.
	 * @param selectExpression     Complex attribute select expression.
	 * @param definedLocales       All locales defined in the data access model's
	 *                             labelprovider.
	 * @param semQLDataAccessParser The {@link IDataAccessParser} to use
	 *                             to resolve the data expressions.
	 * @param dataAccessModel      The data access model that connects the logical
	 *                             model to the data.
	 * @param helpContent          Help content used to get help text from the help
	 *                             management service.
	 * @return The list of child atomic attributes for this complex attribute.
	 */
	static List<AttributeDescriptor> createComplexAttributeChildDescriptors(String parentName,
			DataAccessSelectExpression selectExpression, Set<Locale> definedLocales,
			IDataAccessParser semQLDataAccessParser, IDataAccessModel dataAccessModel, HelpContent helpContent,
			boolean forceReadOnly, boolean isCompactModeEnabled) {
		// The check message names the parameter "name", not "parentName".
		Assert.assertArgumentNotNull(parentName, "name");
		Assert.assertArgumentNotNull(selectExpression, "selectExpression");
		Assert.assertArgumentNotNull(definedLocales, "definedLocales");
		Assert.assertArgumentNotNull(semQLDataAccessParser, "semQLDataAccessParser");
		Assert.assertArgumentNotNull(dataAccessModel, "dataAccessModel");
		// The selected attribute must be complex, since its atomic children are listed below.
		Assert.assertArgumentCondition(selectExpression.isViewOrNestedAttribute(),
				"selectExpression must be an view or nested attribute");
		Assert.assertArgumentCondition(selectExpression.getViewAttribute() instanceof IComplexViewAttribute,
				"selectExpression");

		IComplexViewAttribute complexAttribute = (IComplexViewAttribute) selectExpression.getViewAttribute();
		// This is the view path before accessing the child attributes. This can also
		// be
		// the empty string if the initial expression is a view attribute.
		String viewPathPrefix = viewPathPrefix(selectExpression);
		// Extract the child attributes descriptor value from the view
		// attribute's general AttributeDesc.
		final List<AttributeDescriptor> childAttributes = new ArrayList<AttributeDescriptor>();
		IView startingView = selectExpression.getView();
		
		// Every child descriptor gets the same CompactMode value as the parent, as the text "true"
		// or "false".
		Map<String, String> compactModeDisplayProperty = new HashMap<String, String>();
		compactModeDisplayProperty.put("CompactMode", isCompactModeEnabled ? Boolean.TRUE.toString(): Boolean.FALSE.toString());
		
		for (IComplexAtomicViewAttribute complexAto : complexAttribute.getComplexAtomicViewAttributes()) {
			// Each child is parsed from the starting view using the parent's path prefix, so
			// children of a nested complex resolve through the same path.
			String childStrExpr = new StringBuilder(viewPathPrefix).append(complexAto.getName()).toString();
			DataAccessSelectExpression childExpression = semQLDataAccessParser.parseSelectExpression(startingView,
					childStrExpr);
			IRuntimeLabelProvider rtLabelProvider = dataAccessModel.getLabelProvider();
			AttributeDescriptor attributeDescriptor = AttributeDescriptor.atomicAttributeDescriptor(
					childDescriptorName(parentName, complexAto.getSimpleName()),
					displayNames(definedLocales, rtLabelProvider, childExpression.getViewAttribute()),
					descriptions(definedLocales, rtLabelProvider, childExpression.getViewAttribute()),
					displayDescriptor(null, null, childExpression, Collections.unmodifiableMap(compactModeDisplayProperty)),
					new DataAccessSelectExpressionExpressionDescriptor(childExpression), helpContent, forceReadOnly);
			childAttributes.add(attributeDescriptor);
		}
		return childAttributes;
	}

	/**
	 * Returns the view path prefix for a {@link DataAccessSelectExpression}. For a
	 * simple view attribute, this is the empty string ; for a nested attribute, it
	 * might be something like <code><i>root</i>.<i>root2</i>.</code>.
	 *
	 * @param selectExpression The select expression
	 * @return The view prefix for this expression.
	 */
	static String viewPathPrefix(DataAccessSelectExpression selectExpression) {
		// A bare view attribute has no prefix; otherwise the attribute's own name is cut off the
		// end of the trimmed expression.
		Assert.assertArgumentCondition(selectExpression.isViewOrNestedAttribute(),
				"selectExpression must be a simple or nested view attribute");
		if (selectExpression.isViewAttribute()) {
			return "";
		}

		String trimmed = selectExpression.getExpression().trim();
		// For example, "root.root2.City" with attribute name "City" gives "root.root2.". This
		// assumes the expression ends exactly with the attribute name.
		return trimmed.substring(0, trimmed.length() - selectExpression.getViewAttribute().getName().length());
	}

	/**
	 * Creates a {@link ReferenceAttributeDescriptor} object.
	 *
	 * @param descriptorAttrName               The complex's reference descriptor
	 *                                         name.
	 * @param displayNames                      Display names of the reference
	 *                                         attribute.
	 * @param descriptions                      Descriptions of the reference
	 *                                         attribute.
	 * @param referencePath                     Reference path of the reference
	 *                                         attribute.
	 * @param displayNameExpr                   Display name of the reference
	 *                                         attribute.
	 * @param definedLocales                    Defined locales of the reference
	 *                                         attribute.
	 * @param dataAccessModel                   Data model of the reference
	 *                                         attribute.
	 * @param semQLDataAccessParser             Data access parser service.
	 * @param browsingTargetBusinessObjectViewId Target business object view id of
	 *                                          the reference attribute.
	 * @param displayProperties                 Display properties.
	 * @param navigationMode                    {@link BrowsingMode} of records when
	 *                                          navigating
	 * @param helpContent                       A pre-built help content object used
	 *                                          to retrieve help for attributes.
	 * @param refSelectionConfig                Reference selection configuration,
	 *                                          or <code>null</code>. When set, it
	 *                                          provides the picker filtering and
	 *                                          whether the referenced id input
	 *                                          field is enabled.
	 * @return A {@link ReferenceAttributeDescriptor}.
	 */
	static ReferenceAttributeDescriptor createReferenceAttributeDescriptor(String descriptorAttrName,
			Map<Locale, String> displayNames, Map<Locale, String> descriptions, List<IManyToOneNode> referencePath,
			String displayNameExpr, Set<Locale> definedLocales, IDataAccessModel dataAccessModel,
			IDataAccessParser semQLDataAccessParser, BusinessObjectViewId browsingTargetBusinessObjectViewId,
			Map<String, String> displayProperties, BrowsingMode navigationMode, HelpContent helpContent,
			boolean forceReadOnly, ReferenceSelectionConfig refSelectionConfig,
			BusinessObjectViewId pickingTargetBusinessObjectViewId) {
		// The path must hold at least one node; every expression here is parsed from the first
		// node's view.
		IView startingView = referencePath.get(0).getView();
		DataAccessSelectExpression attrExpression = semQLDataAccessParser.parseSelectExpression(startingView,
				displayNameExpr);

		// The last reference computes the forward id value (the id attribute
		// descriptor)
		IManyToOneNode lastNode = referencePath.get(referencePath.size() - 1);
		// All nodes except the last form the prefix, and the last node supplies the referenced id
		// columns. For nodes A and B, the prefix is "A." and the id expression is "A." plus B's
		// referenced id name.
		String viewPrefix = viewPathPrefix(referencePath.subList(0, referencePath.size() - 1));

		// Now get the name of that id attribute
		String referencedIdAttrName = AttributeNames.referencedIdName(lastNode);
		// Create the attributeDescriptor for the ID field.
		AttributeDescriptor idAttributeDescriptor = createAtomicDescriptor(
				childDescriptorName(descriptorAttrName, referencedIdAttrName), startingView,
				new StringBuilder(viewPrefix).append(referencedIdAttrName).toString(), definedLocales,
				semQLDataAccessParser, dataAccessModel, helpContent, forceReadOnly);

		AttributeDescriptor goldenIdAttributeDescriptor = null;
		// The golden, publisher and source id sub-descriptors are built only when the last node
		// exposes them, and stay null otherwise.
		if (AttributeNames.hasReferencedGoldenId(lastNode)) {
			String childAttrName = AttributeNames.referencedGoldenIdName(lastNode);
			// Create the descriptor information for the id
			goldenIdAttributeDescriptor = createAtomicDescriptor(
					childDescriptorName(descriptorAttrName, GOLDEN_ID_ATTR_DESCRIPTOR), startingView,
					new StringBuilder(viewPrefix).append(childAttrName).toString(), definedLocales,
					semQLDataAccessParser, dataAccessModel, helpContent, forceReadOnly);
		}

		// Publisher ID and it's descriptor if defined
		AttributeDescriptor publisherIDAttributeDescriptor = null;
		if (AttributeNames.hasReferencedPublisherId(lastNode)) {
			String childAttrName = AttributeNames.referencedPublisherdIdName(lastNode);
			// Create the descriptor information for the id
			publisherIDAttributeDescriptor = createAtomicDescriptor(
					childDescriptorName(descriptorAttrName, PUBLISHER_ID_ATTR_DESCRIPTOR), startingView,
					new StringBuilder(viewPrefix).append(childAttrName).toString(), definedLocales,
					semQLDataAccessParser, dataAccessModel, helpContent, forceReadOnly);
		}

		// Source ID + source id descriptor information
		AttributeDescriptor sourceIDAttributeDescriptor = null;
		if (AttributeNames.hasReferencedSourceId(lastNode)) {
			String childAttrName = AttributeNames.referencedSourceIdName(lastNode);
			// Create the descriptor information for the id
			sourceIDAttributeDescriptor = createAtomicDescriptor(
					childDescriptorName(descriptorAttrName, SOURCE_ID_ATTR_DESCRIPTOR), startingView,
					new StringBuilder(viewPrefix).append(childAttrName).toString(), definedLocales,
					semQLDataAccessParser, dataAccessModel, helpContent, forceReadOnly);
		}

		// Only set the referencedIdInputFieldEnabled and picker filtering if the
		// reference selection config is set.
		if (refSelectionConfig != null) {
			// The display type is always REF_PICKER here, whatever the display properties contain.
			return AttributeDescriptor.referenceAttributeDescriptor(descriptorAttrName, displayNames, descriptions,
					new FieldDisplayDescriptor(FieldDisplayDescriptor.FieldDisplayType.REF_PICKER, displayProperties),
					new DataAccessSelectExpressionExpressionDescriptor(attrExpression), referencePath,
					idAttributeDescriptor, goldenIdAttributeDescriptor, publisherIDAttributeDescriptor,
					sourceIDAttributeDescriptor, browsingTargetBusinessObjectViewId, navigationMode, helpContent,
					forceReadOnly, refSelectionConfig.isReferencedIdInputFieldEnabled(),
					pickingTargetBusinessObjectViewId,
					refSelectionConfig.getPickerFiltering());
		} else {
			// Without a selection config, the shorter factory overload is used, and the picking
			// target view id is dropped.
			return AttributeDescriptor.referenceAttributeDescriptor(descriptorAttrName, displayNames, descriptions,
					new FieldDisplayDescriptor(FieldDisplayDescriptor.FieldDisplayType.REF_PICKER, displayProperties),
					new DataAccessSelectExpressionExpressionDescriptor(attrExpression), referencePath,
					idAttributeDescriptor, goldenIdAttributeDescriptor, publisherIDAttributeDescriptor,
					sourceIDAttributeDescriptor, browsingTargetBusinessObjectViewId, navigationMode, helpContent,
					forceReadOnly);
		}
	}

	/**
	 * Creates a {@link ReferenceAttributeDescriptor} object without a reference
	 * selection configuration.
	 *
	 * @param descriptorAttrName               The complex's reference descriptor
	 *                                         name.
	 * @param displayNames                      Display names of the reference
	 *                                         attribute.
	 * @param descriptions                      Descriptions of the reference
	 *                                         attribute.
	 * @param referencePath                     Reference path of the reference
	 *                                         attribute.
	 * @param displayNameExpr                   Display name of the reference
	 *                                         attribute.
	 * @param definedLocales                    Defined locales of the reference
	 *                                         attribute.
	 * @param dataAccessModel                   Data model of the reference
	 *                                         attribute.
	 * @param semQLDataAccessParser             Data access parser service.
	 * @param browsingTargetBusinessObjectViewId Target business object view id of
	 *                                          the reference attribute.
	 * @param displayProperties                 Display properties.
	 * @param navigationMode                    {@link BrowsingMode} of records when
	 *                                          navigating.
	 * @param helpContent                       A pre-built help content object used
	 *                                          to retrieve help for attributes.
	 * @return A {@link ReferenceAttributeDescriptor}.
	 */
	static ReferenceAttributeDescriptor createReferenceAttributeDescriptor(String descriptorAttrName,
			Map<Locale, String> displayNames, Map<Locale, String> descriptions, List<IManyToOneNode> referencePath,
			String displayNameExpr, Set<Locale> definedLocales, IDataAccessModel dataAccessModel,
			IDataAccessParser semQLDataAccessParser, BusinessObjectViewId browsingTargetBusinessObjectViewId,
			Map<String, String> displayProperties, BrowsingMode navigationMode, HelpContent helpContent,
			boolean forceReadOnly) {
		// This passes null for both the selection config and the picking target, so the reference
		// is built through the no-config branch.
		return createReferenceAttributeDescriptor(descriptorAttrName, displayNames, descriptions, referencePath,
				displayNameExpr, definedLocales, dataAccessModel, semQLDataAccessParser,
				browsingTargetBusinessObjectViewId, displayProperties, navigationMode, helpContent, forceReadOnly, null,
				null);
	}

	/**
	 * Builds an attribute descriptor for an ID attribute.
	 *
	 * @param attributeDescriptorName       IDAttribute descriptor name.
	 * @param displayNames                  ID attribute display names.
	 * @param descriptions                  ID descriptions.
	 * @param idDataAccessSelectExpression  ID attribute select expression.
	 * @param definedLocales                Defined locales of the ID attribute.
	 * @param dataAccessModel               ID attribute data model.
	 * @param semQLDataAccessParser          Data access parser service.
	 * @param displayProperties             Display properties.
	 * @param helpContent                   A pre-built help content object used to
	 *                                      retrieve help for attributes.
	 * @param forceReadOnly                 When true, the attribute is forced read
	 *                                      only even when it would by default be
	 *                                      editable in the model.
	 * @return The {@link AttributeDescriptor} built for the ID attribute.
	 */
	static IdAttributeDescriptor idAttributeDescriptor(final String attributeDescriptorName,
			Map<Locale, String> displayNames, Map<Locale, String> descriptions,
			DataAccessSelectExpression idDataAccessSelectExpression, Set<Locale> definedLocales,
			IDataAccessModel dataAccessModel, IDataAccessParser semQLDataAccessParser,
			Map<String, String> displayProperties, HelpContent helpContent, boolean forceReadOnly) {

		// idView is the view that owns the id attribute and may be reached through a path, while
		// startingView is where the path begins; sub-id expressions are parsed from startingView
		// with the same prefix.
		IView idView = idDataAccessSelectExpression.getViewAttribute().getView();
		IView startingView = idDataAccessSelectExpression.getView();
		String viewPathPrefix = viewPathPrefix(idDataAccessSelectExpression);
		// Check if there is a golden ID
		AttributeDescriptor goldenIdAttributeDesc = null;
		// Each sub-id descriptor is built only if the owning view defines that column.
		if (AttributeNames.hasGoldenId(idView)) {
			IViewAttribute<? extends IAttribute> goldenIdAttr = idView.getAttribute(AttributeNames.goldenIdName(idView));
			goldenIdAttributeDesc = createAtomicDescriptor(
					childDescriptorName(attributeDescriptorName, GOLDEN_ID_ATTR_DESCRIPTOR), startingView,
					new StringBuilder(viewPathPrefix).append(goldenIdAttr.getName()).toString(), definedLocales,
					semQLDataAccessParser, dataAccessModel, helpContent, forceReadOnly);

		}

		AttributeDescriptor sourceIdAttributeDesc = null;
		if (AttributeNames.hasSourceId(idView)) {
			IViewAttribute<? extends IAttribute> sourceIdAttr = idView.getAttribute(AttributeNames.sourceIdName(idView));
			sourceIdAttributeDesc = createAtomicDescriptor(
					childDescriptorName(attributeDescriptorName, SOURCE_ID_ATTR_DESCRIPTOR), startingView,
					new StringBuilder(viewPathPrefix).append(sourceIdAttr.getName()).toString(), definedLocales,
					semQLDataAccessParser, dataAccessModel, helpContent, forceReadOnly);
		}

		AttributeDescriptor publisherIdAttributeDesc = null;
		if (AttributeNames.hasPublisherId(idView)) {
			IViewAttribute<? extends IAttribute> publisherIdAttr = idView
					.getAttribute(AttributeNames.publisherIdName(idView));
			publisherIdAttributeDesc = createAtomicDescriptor(
					childDescriptorName(attributeDescriptorName, PUBLISHER_ID_ATTR_DESCRIPTOR), startingView,
					new StringBuilder(viewPathPrefix).append(publisherIdAttr.getName()).toString(), definedLocales,
					semQLDataAccessParser, dataAccessModel, helpContent, forceReadOnly);
		}

		FieldDisplayDescriptor.FieldDisplayType type = null;
		// Fuzzy entities get a generated ID.
		if (idView.getEntity().isFuzzy()) {
			type = FieldDisplayDescriptor.FieldDisplayType.ID_GENERATED;
		} else {
			// When not fuzzy, the ID is ID_MANUAL if its generator type is MANUAL,
			// otherwise ID_AUTO.
			if (idView.getEntity().getPKAttribute().getIDGeneratorType() == IDGeneratorType.MANUAL) {
				type = FieldDisplayDescriptor.FieldDisplayType.ID_MANUAL;
			} else {
				type = FieldDisplayDescriptor.FieldDisplayType.ID_AUTO;

			}
		}

		// The argument order here is golden, publisher, source, which differs from the order the
		// descriptors are built above.
		return AttributeDescriptor.idAttributeDescriptor(attributeDescriptorName, displayNames, descriptions,
				new FieldDisplayDescriptor(type, displayProperties),
				new DataAccessSelectExpressionExpressionDescriptor(idDataAccessSelectExpression),
				goldenIdAttributeDesc, publisherIdAttributeDesc, sourceIdAttributeDesc, helpContent, forceReadOnly);
	}

	/**
	 * Returns a simple atomic attribute descriptor for a given attribute.
	 *
	 * @param attrDescName            Atomic attribute descriptor name.
	 * @param startingView            View to evaluate syntax of the expression from.
	 * @param expressionAsString      Atomic attribute select expression as a string.
	 * @param definedLocales          Defined locales in the data model.
	 * @param semQLDataAccessParser    Data access parser service.
	 * @param dataAccessModel         Data access model - Gives access to the label
	 *                                provider and underlying runtime model.
	 * @param helpContent             A pre-built help content object used to
	 *                                retrieve help for attributes.
	 * @param forceReadOnly           When true, the attribute is forced read only
	 *                                even when it would by default be editable in
	 *                                the model.
	 * @return A simple atomic attribute descriptor.
	 */
	static AttributeDescriptor createAtomicDescriptor(String attrDescName, IView startingView,
			String expressionAsString, Set<Locale> definedLocales, IDataAccessParser semQLDataAccessParser,
			IDataAccessModel dataAccessModel, HelpContent helpContent, boolean forceReadOnly) {
		// Parsing happens before the labels are read, so an expression that does not parse fails
		// before any label lookup.
		DataAccessSelectExpression childExpression = semQLDataAccessParser.parseSelectExpression(startingView,
				expressionAsString);

		IRuntimeLabelProvider rtLabelProvider = dataAccessModel.getLabelProvider();
		return AttributeDescriptor.atomicAttributeDescriptor(attrDescName,
				displayNames(definedLocales, rtLabelProvider, childExpression.getViewAttribute()),
				descriptions(definedLocales, rtLabelProvider, childExpression.getViewAttribute()),
				displayDescriptor(null, null, childExpression, Collections.emptyMap()),
				new DataAccessSelectExpressionExpressionDescriptor(childExpression), helpContent, forceReadOnly);
	}

	/**
	 * Returns the display names for a given attribute.
	 *
	 * @param definedLocales            Defined {@link Locale}s by the data access
	 *                                  label provider.
	 * @param dataAccessLabelProvider   The Data access model label provider.
	 * @param viewAttribute             The attribute from which to extract the
	 *                                  labels.
	 * @return A map with each locale - display name as a map entry.
	 */
	static Map<Locale, String> displayNames(Set<Locale> definedLocales,
			IRuntimeLabelProvider dataAccessLabelProvider, IViewAttribute<? extends IAttribute> viewAttribute) {
		Map<Locale, String> displayNames = new HashMap<Locale, String>();
		// The map gets one entry per defined locale, possibly with a null value; an empty locale
		// set gives an empty map.
		for (Locale locale : definedLocales) {
			displayNames.put(locale, dataAccessLabelProvider.getLabel(viewAttribute, locale));
		}
		return displayNames;
	}

	/**
	 * Returns the descriptions for a given attribute.
	 *
	 * @param definedLocales          Defined {@link Locale}s by the data access
	 *                                model.
	 * @param dataAccessLabelProvider The Labelprovider to use to resolve the
	 *                                description.
	 * @param viewAttribute           The attribute from which to extract the
	 *                                descriptions.
	 * @return A map with each locale - description as a map entry.
	 */
	static Map<Locale, String> descriptions(Set<Locale> definedLocales,
			IRuntimeLabelProvider dataAccessLabelProvider, IViewAttribute<? extends IAttribute> viewAttribute) {
		Map<Locale, String> descriptionNames = new HashMap<Locale, String>();
		for (Locale locale : definedLocales) {
			descriptionNames.put(locale, dataAccessLabelProvider.getDescription(viewAttribute, locale));
		}
		return descriptionNames;
	}

	/**
	 * Creates a complex attribute descriptor
	 *
	 * @param attributeDescriptorName The complex descriptor name.
	 * @param displayProperties       The complex display properties
	 * @param displayNames            The complex attribute display name
	 * @param descriptions            The complex attribute descriptions
	 * @param definedLocales          The complex attribute defined locales from the
	 *                                data access model.
	 * @param dataAccessModel         The complex attribute data access model.
	 * @param semQLDataAccessParser    The data access parser service.
	 * @param attrExpression          The complex attribute data access select
	 *                                expression.
	 * @param helpContent             A pre-built help content object used to
	 *                                retrieve help for attributes.
	 * @param forceReadOnly           Forces the complex attribute to be read only.
	 * @return A {@link AttributeDescriptor} for this complex attribute.
	 */
	static AttributeDescriptor createComplexAttributeDescriptor(String attributeDescriptorName,
			Map<String, String> displayProperties, Map<Locale, String> displayNames, Map<Locale, String> descriptions,
			Set<Locale> definedLocales, IDataAccessModel dataAccessModel, IDataAccessParser semQLDataAccessParser,
			DataAccessSelectExpression attrExpression, HelpContent helpContent, boolean forceReadOnly) {
		// Extract the child attributes descriptor value from the view
		// attribute's general AttributeDesc.
		List<AttributeDescriptor> complexAtomicDescriptors = createComplexAttributeChildDescriptors(
				attributeDescriptorName, attrExpression, definedLocales, semQLDataAccessParser, dataAccessModel,
				helpContent, forceReadOnly, Boolean.valueOf(displayProperties.get("CompactMode")));
		// Store the complex type of the attribute as well
		IViewAttribute<? extends IAttribute> viewAttribute = attrExpression.getViewAttribute();
		// This assumes the expression is a complex view attribute whose attribute is an
		// IComplexAttribute, which is also asserted in the child builder.
		IComplexAttribute complexAttribute = ((IComplexViewAttribute) viewAttribute).getAttribute();
		IComplexType cplxType = complexAttribute.getComplexType();
		return AttributeDescriptor.complexAttributeDescriptor(attributeDescriptorName, displayNames, descriptions,
				new FieldDisplayDescriptor(FieldDisplayDescriptor.FieldDisplayType.COMPLEX, displayProperties),
				new DataAccessSelectExpressionExpressionDescriptor(attrExpression), complexAtomicDescriptors,
				helpContent, forceReadOnly, cplxType);
	}

	/**
	 * Renders the string value corresponding to the view path prefix of this list
	 * of many-to-one nodes. This corresponds to the attribute names path before the
	 * attribute in the expression. For instance, in the expression
	 * <code><i>root</i>.<i>root2</i>.<i>attributeName</i></code>, will return
	 * <code><i>root</i>.<i>root2</i>.</code>
	 *
	 * @param referencePath A list of many-to-one nodes
	 * @return A string representing the path of this list of many-to-one nodes.
	 */
	static String viewPathPrefix(List<IManyToOneNode> referencePath) {
		// Every node is followed by ".", so the result ends with a separator and an empty path
		// gives ""; for example, nodes A and B give "A.B.".
		return StringUtils.join(referencePath, "", new Appender<IManyToOneNode>() {
			@Override
			public void append(Appendable appendable, IManyToOneNode object) throws IOException {
				appendable.append(object.getName()).append(ID_SEP);
			}
		});
	}
}
