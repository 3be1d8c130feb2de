package com.drarara.platform.md.util.view;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.DisplayAttributeType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FieldDisplayType;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.ModelUtils;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.platform.md.util.ModelNamingRules;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds a display attribute (a form attribute to a form section, or a column to a table view) in a
 * few chained calls:
 *
 * <pre>
 * FormAttribute email = new DisplayAttributeBuilder(section, generationService, modelEdition)
 * 		.name("EmailLink").semql("EmailAddress || '|mailto:' || EmailAddress").label("Email")
 * 		.displayType(FieldDisplayType.HYPERLINK).get();
 * </pre>
 *
 * What is not given is derived: an expression that names an attribute of the entity shows that
 * attribute (its label, and the display type of its data type); another expression shows as text
 * under a label made from the name.
 */
public class DisplayAttributeBuilder {

	/**
	 * Exactly one of these is set, depending on the constructor. build() takes the form branch
	 * when the form section is set.
	 */
	private final FormSection mFormSection;
	private final TableView mTableView;
	private final RuntimeGenerationService mGenerationService;
	private final ModelEdition mModelEdition;
	private String mName;
	private String mSemQL;
	private String mLabel;
	private FieldDisplayType mDisplayType;
	private AbstractDisplayAttribute mBuilt;

	/**
	 * A builder of an attribute of a form section.
	 */
	public DisplayAttributeBuilder(final FormSection pFormSection, final RuntimeGenerationService pGenerationService,
			final ModelEdition pModelEdition) {
		mFormSection = pFormSection;
		mTableView = null;
		mGenerationService = pGenerationService;
		mModelEdition = pModelEdition;
	}

	/**
	 * A builder of a column of a table view.
	 */
	public DisplayAttributeBuilder(final TableView pTableView, final RuntimeGenerationService pGenerationService,
			final ModelEdition pModelEdition) {
		mFormSection = null;
		mTableView = pTableView;
		mGenerationService = pGenerationService;
		mModelEdition = pModelEdition;
	}

	/**
	 * @return the service the runtime models of the edition come from
	 */
	public RuntimeGenerationService getGenerationService() {
		return mGenerationService;
	}

	/**
	 * @return the edition of the model the attribute is added to
	 */
	public ModelEdition getModelEdition() {
		return mModelEdition;
	}

	public DisplayAttributeBuilder name(final String pName) {
		mName = pName;
		return this;
	}

	public DisplayAttributeBuilder semql(final String pSemQL) {
		mSemQL = pSemQL;
		return this;
	}

	/**
	 * Gives the attribute a label of its own (a custom label).
	 */
	public DisplayAttributeBuilder label(final String pLabel) {
		mLabel = pLabel;
		return this;
	}

	public DisplayAttributeBuilder displayType(final FieldDisplayType pDisplayType) {
		mDisplayType = pDisplayType;
		return this;
	}

	/**
	 * Adds the attribute (once: later calls return the same one).
	 *
	 * @return the attribute, a {@link FormAttribute} or a {@link TableAttribute}
	 */
	@SuppressWarnings("unchecked")
	public <T extends AbstractDisplayAttribute> T get() {
		// Built once. Setters called after the first get() have no effect.
		if (mBuilt == null) {
			mBuilt = build();
		}
		return (T) mBuilt;
	}

	private AbstractDisplayAttribute build() {
		// The name is checked before anything is added to the section or view.
		if (mName == null) {
			throw new IllegalStateException("A display attribute needs a name"); //$NON-NLS-1$
		}
		final AbstractDisplayAttribute attribute;
		final Entity entity;
		if (mFormSection != null) {
			// Counted before adding, so with 3 attributes the new one gets gridY 3.
			final int others = mFormSection.getFormAttributes().size();
			// added after the last one in the flow
			final FormAttribute formAttribute = mFormSection.addFormAttribute();
			formAttribute.setFlowHeight(1);
			formAttribute.setVisibleInFlow(true);
			formAttribute.setVisibleInGrid(true);
			formAttribute.setGridX(0);
			formAttribute.setGridY(others);
			formAttribute.setGridWidth(1);
			formAttribute.setGridHeight(1);
			attribute = formAttribute;
			// A section with no form view has no entity, so the expression shows as text.
			entity = mFormSection.getFormView() == null ? null : mFormSection.getFormView().getEntity();
		} else {
			// Positions are collected before adding, so the new column is placed after all the
			// others.
			final List<Integer> positions = new ArrayList<>();
			for (final TableAttribute other : mTableView.getTableAttributes()) {
				positions.add(other.getPosInParent());
			}
			final TableAttribute tableAttribute = mTableView.addTableAttribute();
			tableAttribute.setPosInParent(ModelUtils.nextPosition(positions));
			attribute = tableAttribute;
			entity = mTableView.getEntity();
		}
		// Without an expression the name serves as one, so name "EmailAddress" alone shows that
		// attribute.
		final String semql = mSemQL == null ? mName : mSemQL;
		attribute.setName(mName);
		attribute.setSemQLExpression(semql);
		// The trim applies only to the lookup. The stored expression keeps its blanks.
		final String expression = semql.trim();
		AbstractAttribute shown = entity == null ? null : entity.getAttribute(expression);
		// a reference shows as FDN_ and the name of its foreign attribute, its display name in the runtime views
		if (shown == null && entity != null && expression.startsWith("FDN_")) { //$NON-NLS-1$
			// "FDN_" is 4 characters, so "FDN_Customer" looks up "Customer". Only a foreign
			// attribute is accepted.
			final AbstractAttribute foreign = entity.getAttribute(expression.substring(4));
			shown = foreign instanceof ForeignAttribute ? foreign : null;
		}
		attribute.setAttributeType(attributeType(shown));
		// A given label is custom. Otherwise the attribute's label, or a label from its name, is
		// not custom. For a bare expression, a label from the builder name is custom.
		if (mLabel != null) {
			attribute.setUseCustomLabel(true);
			attribute.setLabel(mLabel);
		} else if (shown != null) {
			attribute.setUseCustomLabel(false);
			attribute.setLabel(shown.getLabel() == null ? ModelNamingRules.getLabelFromName(shown.getName()) : shown.getLabel());
		} else {
			attribute.setUseCustomLabel(true);
			attribute.setLabel(ModelNamingRules.getLabelFromName(mName));
		}
		// A given display type wins over the one derived from the attribute.
		attribute.setFieldDisplayType(mDisplayType != null ? mDisplayType : displayTypeOf(shown));
		// the gold ID that the runtime views add has the data type of the primary key
		final AbstractAttribute typed = shown == null && entity != null && entity.getPKAttribute() != null
				&& expression.equals("Gold_" + entity.getPKAttribute().getName()) ? entity.getPKAttribute() : shown; //$NON-NLS-1$
		// Only an atomic attribute with an atomic type gives a logical type. Anything else passes
		// null.
		final LogicalDataType type = typed instanceof AbstractAtomicAttribute && ((AbstractAtomicAttribute) typed).getAbstractAtomicType() != null
				? ((AbstractAtomicAttribute) typed).getAbstractAtomicType().getLogicalDataType() : null;
		// Properties follow the final display type, whether given or derived.
		for (final Map.Entry<String, String> property : displayProperties(attribute.getFieldDisplayType(), type).entrySet()) {
			attribute.setDisplayProperty(property.getKey(), property.getValue());
		}
		if (mFormSection != null) {
			// Set after the defaults, so form attributes always end with CompactMode false.
			attribute.setDisplayProperty("CompactMode", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return attribute;
	}

	/**
	 * @return the display properties that the design views give a field of that display type showing
	 *         data of that logical type (null if unknown), with their defaults (null for none)
	 */
	public static Map<String, String> displayProperties(final FieldDisplayType displayType, final LogicalDataType logicalDataType) {
		Map<String, String> propertiesAndDefValues = new HashMap<String, String>();

		// displayType must not be null, since a switch on null throws NullPointerException.
		switch (displayType) {
		case LOV_COMBO:
		case LOV_LIST:
		case LOV_MULTI:
		case LOV_MULTI_LIST:
			// Default values for the display properties that each field display type supports. A
			// null value adds the property without a value.
			propertiesAndDefValues.put("LovSortMode", FieldDisplayDescriptor.LovSortMode.CODE.name());
			propertiesAndDefValues.put("LovDisplayMode", FieldDisplayDescriptor.LovDisplayMode.USER_PREFS.name());
			break;
		case EMBEDDED_URL:
			propertiesAndDefValues.put("ShowUrl", String.valueOf(Boolean.TRUE));
			break;
		case ID_AUTO:
		case ID_GENERATED:
		case ID_MANUAL:
			// An empty string is a value, unlike the null given to Multiline.
			propertiesAndDefValues.put("NumberFormat", "");
			break;
		case IMAGE:
		case IMAGE_URL:
			propertiesAndDefValues.put("Alignment", FieldDisplayDescriptor.Alignment.LEFT.toString());
			propertiesAndDefValues.put("Mode", FieldDisplayDescriptor.Mode.FIT.toString());
			break;
		case LONG_TEXT:
		case TEXT:
			propertiesAndDefValues.put("Alignment", FieldDisplayDescriptor.Alignment.LEFT.name());
			// Multiline is added with no default value.
			propertiesAndDefValues.put("Multiline", null);
			// Numeric data shown as text also gets a NumberFormat property.
			if (logicalDataType != null) {
				switch (logicalDataType) {
				case BYTE_INTEGER:
				case DECIMAL:
				case INTEGER:
				case LONG_INTEGER:
				case SHORT_INTEGER:
					propertiesAndDefValues.put("NumberFormat", "");
					break;
				default:
					break;
				}
			}
			break;
		// Every other display type gets an empty map.
		default:
		}

		return propertiesAndDefValues;
	}

	/**
	 * @return the kind of attribute an expression shows (atomic for any expression that is not
	 *         an attribute of the entity)
	 */
	static DisplayAttributeType attributeType(final AbstractAttribute pAttribute) {
		// A null attribute, meaning an expression, gives ATOMIC.
		if (pAttribute instanceof PKAttribute) {
			return DisplayAttributeType.ID;
		} else if (pAttribute instanceof ForeignAttribute) {
			return DisplayAttributeType.REFERENCE;
		} else if (pAttribute instanceof ComplexAttribute) {
			return DisplayAttributeType.COMPLEX;
		}
		return DisplayAttributeType.ATOMIC;
	}

	/**
	 * @return the display type that suits an attribute (text for an expression)
	 */
	public static FieldDisplayType displayTypeOf(final AbstractAttribute pAttribute) {
		if (pAttribute instanceof PKAttribute) {
			return FieldDisplayType.ID;
		} else if (pAttribute instanceof ForeignAttribute) {
			return FieldDisplayType.REF_PICKER;
		} else if (pAttribute instanceof ComplexAttribute) {
			return FieldDisplayType.COMPLEX;
		} else if (pAttribute instanceof AbstractAtomicAttribute) {
			final AbstractAtomicAttribute atomic = (AbstractAtomicAttribute) pAttribute;
			// A list of values wins over the data type, so a boolean with a list of values shows
			// as a combo.
			if (atomic.getLOVType() != null) {
				return FieldDisplayType.LOV_COMBO;
			}
			final LogicalDataType type = atomic.getAbstractAtomicType() == null ? null
					: atomic.getAbstractAtomicType().getLogicalDataType();
			if (type != null) {
				switch (type) {
				case BOOLEAN:
					return FieldDisplayType.CHECKBOX;
				case DATETIME:
				case TIMESTAMP:
					return FieldDisplayType.DATE;
				case LONG_TEXT:
					return FieldDisplayType.LONG_TEXT;
				case BINARY:
					return FieldDisplayType.BINARY;
				default:
					break;
				}
			}
		}
		// Null, and atomic types not listed above, give TEXT.
		return FieldDisplayType.TEXT;
	}
}
