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
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.platform.md.util.ModelNamingRules;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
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
		if (mBuilt == null) {
			mBuilt = build();
		}
		return (T) mBuilt;
	}

	private AbstractDisplayAttribute build() {
		if (mName == null) {
			throw new IllegalStateException("A display attribute needs a name"); //$NON-NLS-1$
		}
		final AbstractDisplayAttribute attribute;
		final Entity entity;
		if (mFormSection != null) {
			final List<Integer> positions = new ArrayList<>();
			for (final FormAttribute other : mFormSection.getFormAttributes()) {
				positions.add(other.getFlowPosition());
			}
			final FormAttribute formAttribute = mFormSection.addFormAttribute();
			formAttribute.setFlowPosition(nextPosition(positions));
			formAttribute.setFlowHeight(1);
			formAttribute.setVisibleInFlow(true);
			formAttribute.setVisibleInGrid(true);
			formAttribute.setGridX(0);
			formAttribute.setGridY(positions.size());
			formAttribute.setGridWidth(1);
			formAttribute.setGridHeight(1);
			attribute = formAttribute;
			entity = mFormSection.getFormView() == null ? null : mFormSection.getFormView().getEntity();
		} else {
			final List<Integer> positions = new ArrayList<>();
			for (final TableAttribute other : mTableView.getTableAttributes()) {
				positions.add(other.getPosInParent());
			}
			final TableAttribute tableAttribute = mTableView.addTableAttribute();
			tableAttribute.setPosInParent(nextPosition(positions));
			attribute = tableAttribute;
			entity = mTableView.getEntity();
		}
		final String semql = mSemQL == null ? mName : mSemQL;
		attribute.setName(mName);
		attribute.setSemQLExpression(semql);
		AbstractAttribute shown = entity == null ? null : entity.getAttribute(semql.trim());
		// a reference shows as FDN_ and the name of its foreign attribute, its display name in the runtime views
		if (shown == null && entity != null && semql.trim().startsWith("FDN_") //$NON-NLS-1$
				&& entity.getAttribute(semql.trim().substring(4)) instanceof ForeignAttribute) {
			shown = entity.getAttribute(semql.trim().substring(4));
		}
		attribute.setAttributeType(attributeType(shown));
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
		attribute.setFieldDisplayType(mDisplayType != null ? mDisplayType : displayTypeOf(shown));
		// the gold ID that the runtime views add has the data type of the primary key
		final AbstractAttribute typed = shown == null && entity != null && entity.getPKAttribute() != null
				&& semql.trim().equals("Gold_" + entity.getPKAttribute().getName()) ? entity.getPKAttribute() : shown; //$NON-NLS-1$
		final LogicalDataType type = typed instanceof AbstractAtomicAttribute && ((AbstractAtomicAttribute) typed).getAbstractAtomicType() != null
				? ((AbstractAtomicAttribute) typed).getAbstractAtomicType().getLogicalDataType() : null;
		for (final Map.Entry<String, String> property : displayProperties(attribute.getFieldDisplayType(), type).entrySet()) {
			attribute.setDisplayProperty(property.getKey(), property.getValue());
		}
		if (mFormSection != null) {
			attribute.setDisplayProperty("CompactMode", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return attribute;
	}

	/**
	 * @return the display properties that the design views give a field of that display type showing
	 *         data of that logical type (null if unknown), with their defaults (null for none)
	 */
	public static Map<String, String> displayProperties(final FieldDisplayType pDisplayType, final LogicalDataType pType) {
		final Map<String, String> properties = new LinkedHashMap<>();
		switch (pDisplayType) {
		case LOV_COMBO:
		case LOV_LIST:
		case LOV_MULTI:
		case LOV_MULTI_LIST:
			properties.put("LovSortMode", "CODE"); //$NON-NLS-1$ //$NON-NLS-2$
			properties.put("LovDisplayMode", "USER_PREFS"); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case EMBEDDED_URL:
			properties.put("ShowUrl", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case ID_AUTO:
		case ID_GENERATED:
		case ID_MANUAL:
			properties.put("NumberFormat", ""); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case IMAGE:
		case IMAGE_URL:
			properties.put("Alignment", "LEFT"); //$NON-NLS-1$ //$NON-NLS-2$
			properties.put("Mode", "FIT"); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case LONG_TEXT:
		case TEXT:
			properties.put("Alignment", "LEFT"); //$NON-NLS-1$ //$NON-NLS-2$
			properties.put("Multiline", null); //$NON-NLS-1$
			if (pType == LogicalDataType.BYTE_INTEGER || pType == LogicalDataType.DECIMAL || pType == LogicalDataType.INTEGER
					|| pType == LogicalDataType.LONG_INTEGER || pType == LogicalDataType.SHORT_INTEGER) {
				properties.put("NumberFormat", ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
			break;
		default:
			break;
		}
		return properties;
	}

	private static int nextPosition(final List<Integer> pPositions) {
		int max = 0;
		for (final Integer position : pPositions) {
			if (position != null && position > max) {
				max = position;
			}
		}
		return max + 1;
	}

	/**
	 * @return the kind of attribute an expression shows (atomic for any expression that is not
	 *         an attribute of the entity)
	 */
	static DisplayAttributeType attributeType(final AbstractAttribute pAttribute) {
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
		return FieldDisplayType.TEXT;
	}
}
