package com.drarara.platform.md.util.view;

import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.field.registry.FormFieldComponentPropertyType;
import com.drarara.mdm.backend.field.registry.RegistryProperties;
import com.drarara.mdm.backend.field.registry.RegistryProperty;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.PropertyValueInterpreter;
import com.drarara.platform.md.domain.model.RuntimeDataType;
import com.drarara.platform.md.util.ModelNamingRules;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Edits a field of a form or a column of a collection the way the form designer does: setting the
 * value (a SemQL expression) also sets the data type of the value and, when the current component
 * cannot show it, the component; the component properties follow the component registry (their
 * defaults, and only the properties the component has).
 */
public class FieldConfigurer {

	/** the component that shows values of most types */
	public static final String TEXT_FIELD = "semTextField"; //$NON-NLS-1$

	private final AbstractField mField;
	private final SemQLParser mSemQLParser;
	private final DesignTimeComponentRegistryService mRegistry;
	private final boolean mReadOnly;

	public FieldConfigurer(final AbstractField pField, final SemQLParser pSemQLParser,
			final DesignTimeComponentRegistryService pRegistry) {
		this(pField, pSemQLParser, pRegistry, false);
	}

	/**
	 * @param pReadOnly true when the field may not change (its model edition is closed): the
	 *            setters then change nothing
	 */
	public FieldConfigurer(final AbstractField pField, final SemQLParser pSemQLParser,
			final DesignTimeComponentRegistryService pRegistry, final boolean pReadOnly) {
		mField = pField;
		mSemQLParser = pSemQLParser;
		mRegistry = pRegistry;
		mReadOnly = pReadOnly;
	}

	/**
	 * @return the field, as a form field or a table column
	 */
	public <T extends AbstractField> T getField(final Class<T> pClass) {
		return pClass.cast(mField);
	}

	/**
	 * @return the data type of the value of the field, or null when unknown
	 */
	public RuntimeDataType getRuntimeDataType() {
		return mField.getValueDataType();
	}

	/**
	 * Sets the name; a field without a label of its own gets one made from it.
	 */
	public FieldConfigurer name(final String pName) {
		// When read-only, every setter returns without changing anything, so chained calls still
		// work.
		if (!mReadOnly) {
			mField.setName(pName);
			// A null name leaves the label as it was.
			if (!mField.isUseCustomLabel() && pName != null) {
				mField.setLabel(ModelNamingRules.getLabelFromName(pName));
			}
		}
		return this;
	}

	/**
	 * Sets the label: an empty label goes back to the one of the value (or of the name).
	 */
	public FieldConfigurer label(final String pLabel) {
		if (!mReadOnly) {
			// A label of only whitespace counts as empty.
			if (pLabel == null || pLabel.trim().isEmpty()) {
				mField.setUseCustomLabel(false);
				mField.setLabel(derivedLabel());
			} else {
				mField.setUseCustomLabel(true);
				mField.setLabel(pLabel);
			}
		}
		return this;
	}

	/**
	 * Sets the value (a SemQL expression), its data type, and a component able to show it.
	 */
	public FieldConfigurer value(final String pValue) {
		if (mReadOnly) {
			return this;
		}
		// The value is stored first because derivedLabel reads it back from the field.
		mField.setValue(pValue);
		// The attribute is looked up once, because both the data type and the component are
		// decided by its kind before anything else.
		final AbstractAttribute attribute = shownAttribute(pValue);
		final RuntimeDataType type = dataTypeOf(attribute, pValue);
		mField.setValueDataType(type);
		if (!mField.isUseCustomLabel()) {
			mField.setLabel(derivedLabel());
		}
		final String component = mField.getComponentName();
		// The current component stays while it is still a candidate for the field. A missing or
		// unsuitable one is replaced by the one chosen for the attribute or type, and setComponent
		// also rebuilds its properties.
		if (component == null || !mField.getComponentNameCandidates().contains(component)) {
			setComponent(componentOf(attribute, type));
		}
		return this;
	}

	/**
	 * Sets the component that shows the value, and gives it the properties it has in the registry.
	 */
	public FieldConfigurer componentName(final String pComponentName) {
		if (!mReadOnly) {
			setComponent(pComponentName);
		}
		return this;
	}

	private void setComponent(final String pComponentName) {
		mField.setComponentName(pComponentName);
		updateComponentProperties(mRegistry, mField);
	}

	/**
	 * @return the attribute of the entity of the field that an expression shows (the expression is
	 *         its name), or null
	 */
	private AbstractAttribute shownAttribute(final String pValue) {
		final Entity entity = mField.getEntity();
		if (entity == null || pValue == null || pValue.trim().isEmpty()) {
			return null;
		}
		// An expression the parser rejects shows no attribute, even when its text matches an
		// attribute name. Without a parser, only the trimmed text is looked up.
		if (mSemQLParser != null && !mSemQLParser.parseExpression(pValue).isOk()) {
			return null;
		}
		return entity.getAttribute(pValue.trim());
	}

	private String derivedLabel() {
		final AbstractAttribute attribute = shownAttribute(mField.getValue());
		if (attribute != null && attribute.getLabel() != null) {
			return attribute.getLabel();
		}
		// Falls back to a label made from the name, or null when the field has no name.
		return mField.getName() == null ? null : ModelNamingRules.getLabelFromName(mField.getName());
	}

	/**
	 * @return the data type of the value an attribute or an expression shows (the current one for
	 *         an expression that is not an attribute)
	 */
	private RuntimeDataType dataTypeOf(final AbstractAttribute pAttribute, final String pValue) {
		// A complex attribute has no single data type, so the field gets none.
		if (pAttribute instanceof ComplexAttribute) {
			return null;
		}
		if (pAttribute instanceof ForeignAttribute) {
			final Entity referenced = ((ForeignAttribute) pAttribute).getReference() == null ? null
					: ((ForeignAttribute) pAttribute).getReference().getToEntity();
			// A reference shows the key of the referenced entity, so it takes the type of that
			// entity's primary key. It is STRING when the reference or its key cannot be resolved.
			return referenced == null || referenced.getPKAttribute() == null ? RuntimeDataType.STRING
					: toRuntimeDataType(referenced.getPKAttribute());
		}
		if (pAttribute instanceof AbstractAtomicAttribute) {
			return toRuntimeDataType((AbstractAtomicAttribute) pAttribute);
		}
		// For an expression that is not an attribute, an empty one gives no type. Otherwise the
		// type already set is kept, or STRING when none was set.
		if (pValue == null || pValue.trim().isEmpty()) {
			return null;
		}
		return mField.getValueDataType() == null ? RuntimeDataType.STRING : mField.getValueDataType();
	}

	/**
	 * @return the data type of the values of an atomic attribute
	 */
	public static RuntimeDataType toRuntimeDataType(final AbstractAtomicAttribute pAttribute) {
		final LogicalDataType type = pAttribute.getAbstractAtomicType() == null ? null
				: pAttribute.getAbstractAtomicType().getLogicalDataType();
		// A missing logical type gives STRING, as do the types not listed below.
		if (type == null) {
			return RuntimeDataType.STRING;
		}
		switch (type) {
		case BINARY:
			return RuntimeDataType.BINARY;
		case BOOLEAN:
			return RuntimeDataType.BOOLEAN;
		// All integer sizes become INTEGER, whose literal values getValue reads as Long.
		case BYTE_INTEGER:
		case SHORT_INTEGER:
		case INTEGER:
		case LONG_INTEGER:
			return RuntimeDataType.INTEGER;
		case DECIMAL:
			return RuntimeDataType.DECIMAL;
		case DATETIME:
			return RuntimeDataType.DATETIME;
		case TIMESTAMP:
			return RuntimeDataType.TIMESTAMP;
		case LONG_TEXT:
			return RuntimeDataType.LONG_TEXT;
		case UUID:
			return RuntimeDataType.UUID;
		default:
			return RuntimeDataType.STRING;
		}
	}

	/**
	 * @return the component that shows an attribute, or a value of a data type
	 */
	private static String componentOf(final AbstractAttribute pAttribute, final RuntimeDataType pType) {
		// The kind of attribute wins over the data type. An attribute with a list of values shows
		// as a menu whatever its type.
		if (pAttribute instanceof PKAttribute) {
			return "semIdField"; //$NON-NLS-1$
		} else if (pAttribute instanceof ForeignAttribute) {
			return "semReferenceField"; //$NON-NLS-1$
		} else if (pAttribute instanceof ComplexAttribute) {
			return "semComplexField"; //$NON-NLS-1$
		} else if (pAttribute instanceof AbstractAtomicAttribute && ((AbstractAtomicAttribute) pAttribute).getLOVType() != null) {
			return "semMenuField"; //$NON-NLS-1$
		}
		// A value without a data type shows in the text field.
		if (pType == null) {
			return TEXT_FIELD;
		}
		switch (pType) {
		case BOOLEAN:
			return "semCheckboxField"; //$NON-NLS-1$
		case DATE:
		case DATETIME:
		case TIMESTAMP:
			return "semDatePickerField"; //$NON-NLS-1$
		case BINARY:
			return "semImageField"; //$NON-NLS-1$
		default:
			return TEXT_FIELD;
		}
	}

	private RegistryProperties registryProperties() {
		return registryProperties(mRegistry, mField.getComponentName());
	}

	private static RegistryProperties registryProperties(final DesignTimeComponentRegistryService pRegistry,
			final String pComponentName) {
		// Without a registry or a component nothing is known, and updateComponentProperties then
		// leaves the properties as they are.
		if (pRegistry == null || pComponentName == null) {
			return null;
		}
		return pRegistry.getRegistryProperties(pComponentName);
	}

	/**
	 * @return what the registry says of a property of the component of the field, or null
	 */
	public RegistryProperty getRegistryProperty(final String pPropertyName) {
		final RegistryProperties properties = registryProperties();
		return properties == null ? null : properties.getProperty(pPropertyName);
	}

	/**
	 * @return true when a property of the field belongs to that category of the registry
	 */
	public boolean hasRegistryProperties(final String pCategory) {
		for (final ComponentProperty property : mField.getComponentProperties()) {
			final RegistryProperty registryProperty = getRegistryProperty(property.getName());
			if (registryProperty != null && Objects.equals(pCategory, registryProperty.getCategory())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the properties of the field whose value is not the default of the registry, by
	 *         name, at most pMax of them
	 */
	public Collection<ComponentProperty> getNonDefaultProperties(final int pMax) {
		final List<ComponentProperty> properties = new ArrayList<>();
		for (final ComponentProperty property : mField.getComponentProperties()) {
			final RegistryProperty registryProperty = getRegistryProperty(property.getName());
			// A property is left out only when its literal value equals the registry default as
			// text. SEMQL values, properties the registry does not know and properties without a
			// default always count as non-default.
			if (registryProperty == null || !registryProperty.isWithDefaultValue()
					|| property.getValueInterpreter() == PropertyValueInterpreter.SEMQL
					|| !Objects.equals(property.getValue(), text(registryProperty.getDefaultValue()))) {
				properties.add(property);
			}
		}
		// Sorting by name (nulls last) comes before the cut, so the first pMax names are kept. For
		// example, pMax 2 over C, A, B gives A, B.
		properties.sort(Comparator.comparing(ComponentProperty::getName, Comparator.nullsLast(Comparator.naturalOrder())));
		return properties.size() > pMax ? properties.subList(0, pMax) : properties;
	}

	/**
	 * Drops the properties of a field that its component does not have in the registry (nothing
	 * when the registry does not know the component), gives the default to those without a
	 * value, and adds with their default those of the component that the field lacks.
	 */
	public static void updateComponentProperties(final DesignTimeComponentRegistryService pRegistry, final AbstractField pField) {
		final RegistryProperties properties = registryProperties(pRegistry, pField.getComponentName());
		if (properties == null) {
			return;
		}
		// This loops over a copy because properties are removed from the field during the loop.
		for (final ComponentProperty property : new ArrayList<>(pField.getComponentProperties())) {
			final RegistryProperty registryProperty = properties.getProperty(property.getName());
			if (registryProperty == null) {
				pField.removeComponentProperty(property);
			} else if (property.getValue() == null) {
				applyDefault(property, registryProperty);
			}
		}
		// This second pass adds the properties the field lacks; unknown ones were already removed
		// above.
		for (final RegistryProperty registryProperty : properties.getProperties()) {
			if (pField.getComponentProperty(registryProperty.getPropertyName()) == null) {
				final ComponentProperty property = pField.addComponentProperty();
				property.setName(registryProperty.getPropertyName());
				applyDefault(property, registryProperty);
			}
		}
	}

	/**
	 * Gives every property of a field the default of the registry.
	 */
	public static void resetToDefaultComponentProperties(final DesignTimeComponentRegistryService pRegistry,
			final AbstractField pField) {
		// This loops over a copy of the list, as updateComponentProperties does.
		for (final ComponentProperty property : new ArrayList<>(pField.getComponentProperties())) {
			resetToDefault(pRegistry, property);
		}
	}

	/**
	 * Gives a property the default of the registry (no value when it has no default).
	 */
	public static void resetToDefault(final DesignTimeComponentRegistryService pRegistry, final ComponentProperty pProperty) {
		final AbstractField field = pProperty.getFormField();
		final RegistryProperties properties = registryProperties(pRegistry, field == null ? null : field.getComponentName());
		final RegistryProperty registryProperty = properties == null ? null : properties.getProperty(pProperty.getName());
		// With no registry entry or no default, the value is cleared and the interpreter goes back
		// to LITERAL, so a SEMQL expression does not survive a reset.
		if (registryProperty == null || !registryProperty.isWithDefaultValue()) {
			pProperty.setValue(null);
			pProperty.setValueInterpreter(PropertyValueInterpreter.LITERAL);
		} else {
			applyDefault(pProperty, registryProperty);
		}
	}

	private static void applyDefault(final ComponentProperty pProperty, final RegistryProperty pRegistryProperty) {
		// Defaults are literals, so a SEMQL interpreter is replaced as well.
		pProperty.setValueInterpreter(PropertyValueInterpreter.LITERAL);
		pProperty.setValue(pRegistryProperty.isWithDefaultValue() ? text(pRegistryProperty.getDefaultValue()) : null);
		// A data type already set is kept; only an untyped property gets one from the registry.
		if (pProperty.getDataType() == null) {
			pProperty.setDataType(toRuntimeDataType(pRegistryProperty));
		}
	}

	private static RuntimeDataType toRuntimeDataType(final RegistryProperty pRegistryProperty) {
		if (pRegistryProperty.getTypes() != null) {
			// BOOLEAN is checked before NUMBER, so a property accepting both is typed BOOLEAN.
			// Numbers are DECIMAL, never INTEGER.
			if (pRegistryProperty.getTypes().contains(FormFieldComponentPropertyType.BOOLEAN)) {
				return RuntimeDataType.BOOLEAN;
			} else if (pRegistryProperty.getTypes().contains(FormFieldComponentPropertyType.NUMBER)) {
				return RuntimeDataType.DECIMAL;
			}
		}
		return RuntimeDataType.STRING;
	}

	private static String text(final Object pValue) {
		return pValue == null ? null : pValue.toString();
	}

	/**
	 * @return the value a literal property holds, as an object of its data type (a Boolean, a
	 *         Long or BigDecimal, or the text)
	 * @throws NumberFormatException when a number property does not hold a number
	 */
	public static Object getValue(final String pValue, final RuntimeDataType pDataType) {
		if (pValue == null) {
			return null;
		}
		// Without a data type the text is returned untrimmed.
		if (pDataType == null) {
			return pValue;
		}
		switch (pDataType) {
		// Anything other than "1" or "true" in any case, such as "yes" or "0", reads as false.
		case BOOLEAN:
			// the property sheet stores booleans as "1" and "0"
			return "1".equals(pValue.trim()) || Boolean.parseBoolean(pValue.trim());
		// Integers are read as Long: "12.5", or a number beyond the long range, throws
		// NumberFormatException.
		case INTEGER:
			return Long.valueOf(pValue.trim());
		case DECIMAL:
			return new BigDecimal(pValue.trim());
		default:
			return pValue;
		}
	}
}
