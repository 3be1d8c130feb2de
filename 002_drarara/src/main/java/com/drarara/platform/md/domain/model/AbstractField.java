package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A field of a form or a column of a collection: a value, shown by a component of the component
 * registry configured by component properties.
 */
@MdaClass(table = "MTA_MD_FIELD")
public abstract class AbstractField extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractField in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractField(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp(lob = true)
	public String getDocumentation() {
		return (String) get("documentation");
	}

	public void setDocumentation(final String pDocumentation) {
		set("documentation", pDocumentation);
	}

	@MdaProp
	public boolean isUseCustomLabel() {
		return Boolean.TRUE.equals(get("useCustomLabel"));
	}

	public void setUseCustomLabel(final boolean pUseCustomLabel) {
		set("useCustomLabel", pUseCustomLabel);
	}

	@MdaProp(length = 128)
	public String getComponentName() {
		return (String) get("componentName");
	}

	public void setComponentName(final String pComponentName) {
		set("componentName", pComponentName);
	}

	/**
	 * The SemQL expression of the value.
	 */
	@MdaProp(length = 4000, column = "VAL")
	public String getValue() {
		return (String) get("value");
	}

	public void setValue(final String pValue) {
		set("value", pValue);
	}

	@MdaProp
	public RuntimeDataType getValueDataType() {
		return (RuntimeDataType) get("valueDataType");
	}

	public void setValueDataType(final RuntimeDataType pValueDataType) {
		set("valueDataType", pValueDataType);
	}

	@MdaProp
	public int getPosInParent() {
		final Integer value = (Integer) get("posInParent");
		// An unset position reads as 0.
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
	}

	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	/**
	 * Sets the name; while auto-calculation is on, the derived names follow it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// Only the label is derived. A label set by hand is overwritten on the next rename while
		// auto-calculation is on.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "AbstractFieldReferencesDisplayCard", type = RefType.NULLABLE_REF)
	public DisplayCard getDisplayCard() {
		return getRef("displayCard");
	}

	public void setDisplayCard(final DisplayCard pDisplayCard) {
		setRef("displayCard", pDisplayCard);
	}

	/**
	 * @return the objects of the model that displayCard may be set to
	 */
	public List<DisplayCard> getDisplayCardCandidates() {
		// A field not yet in a work unit has no candidate cards and gets an empty list.
		return getWorkUnit() == null ? Collections.<DisplayCard> emptyList() : getWorkUnit().getObjects(DisplayCard.class, null);
	}

	/**
	 * @return the component propertys whose formField is this AbstractField, read-only
	 */
	public List<ComponentProperty> getComponentProperties() {
		return getRefList("componentProperties");
	}

	/**
	 * Creates a ComponentProperty owned by this AbstractField.
	 */
	public ComponentProperty addComponentProperty() {
		final ComponentProperty newComponentProperty = new ComponentProperty(getObjMgr());
		// Setting the form field is what attaches the new property to this field and puts it in
		// getComponentProperties.
		newComponentProperty.setFormField(this);
		return newComponentProperty;
	}

	/**
	 * Removes the given ComponentProperty, and the objects it owns, from the model (nothing for null).
	 */
	public void removeComponentProperty(final ComponentProperty pComponentProperty) {
		if (pComponentProperty != null) {
			pComponentProperty.remove();
		}
	}

	/**
	 * The components of the platform and the data types of the values they show; the complex and
	 * object components show values without a data type.
	 */
	private static final Map<String, Set<RuntimeDataType>> COMPONENTS = new LinkedHashMap<>();

	static {
		COMPONENTS.put("semTextField", EnumSet.of(RuntimeDataType.STRING, RuntimeDataType.LONG_TEXT, RuntimeDataType.INTEGER, //$NON-NLS-1$
				RuntimeDataType.DECIMAL, RuntimeDataType.UUID));
		COMPONENTS.put("semMarkdownField", EnumSet.of(RuntimeDataType.STRING, RuntimeDataType.LONG_TEXT)); //$NON-NLS-1$
		COMPONENTS.put("semCheckboxField", EnumSet.of(RuntimeDataType.BOOLEAN)); //$NON-NLS-1$
		COMPONENTS.put("semDatePickerField", EnumSet.of(RuntimeDataType.DATE, RuntimeDataType.DATETIME, RuntimeDataType.TIMESTAMP)); //$NON-NLS-1$
		COMPONENTS.put("semHyperlinkField", EnumSet.of(RuntimeDataType.STRING)); //$NON-NLS-1$
		COMPONENTS.put("semImageField", EnumSet.of(RuntimeDataType.BINARY, RuntimeDataType.STRING)); //$NON-NLS-1$
		COMPONENTS.put("semMenuField", EnumSet.of(RuntimeDataType.STRING)); //$NON-NLS-1$
		COMPONENTS.put("semChipsField", EnumSet.of(RuntimeDataType.STRING)); //$NON-NLS-1$
		COMPONENTS.put("semIdField", EnumSet.of(RuntimeDataType.STRING, RuntimeDataType.INTEGER, RuntimeDataType.UUID)); //$NON-NLS-1$
		COMPONENTS.put("semReferenceField", EnumSet.of(RuntimeDataType.STRING, RuntimeDataType.INTEGER, RuntimeDataType.UUID)); //$NON-NLS-1$
		// An empty set marks the components offered when the value has no data type. Giving one of
		// them a type would drop it from that list.
		COMPONENTS.put("semComplexField", EnumSet.noneOf(RuntimeDataType.class)); //$NON-NLS-1$
		COMPONENTS.put("semObjectField", EnumSet.noneOf(RuntimeDataType.class)); //$NON-NLS-1$
	}

	/**
	 * @return the names of the components that may show the value of this field, by its data
	 *         type: without a data type, those showing complex values and objects
	 */
	public List<String> getComponentNameCandidates() {
		final List<String> names = new ArrayList<>();
		for (final Map.Entry<String, Set<RuntimeDataType>> component : COMPONENTS.entrySet()) {
			// STRING gives eight components: text, markdown, hyperlink, image, menu, chips, id and
			// reference. BOOLEAN gives only semCheckboxField. A null type gives semComplexField
			// and semObjectField. A type listed under no component gives an empty list.
			if (getValueDataType() == null ? component.getValue().isEmpty() : component.getValue().contains(getValueDataType())) {
				names.add(component.getKey());
			}
		}
		return names;
	}

	/**
	 * @return the component property of that name, or null
	 */
	public ComponentProperty getComponentProperty(final String pName) {
		// Null when no property has that name.
		return ModelUtils.findByName(getComponentProperties(), pName);
	}

	/**
	 * @return the entity whose records the field belongs to
	 */
	public abstract Entity getEntity();

	/**
	 * @return the entity of the record that the value of the field leads to, when the value is a
	 *         reference (the role name of a foreign attribute); null otherwise
	 */
	public Entity getReferencedEntity() {
		// A field without an entity or without a value gives null before any scan.
		if (getEntity() == null || getValue() == null) {
			return null;
		}
		for (final ForeignAttribute attribute : getEntity().getAllForeignAttributes()) {
			// Only the exact role name matches; unlike display attributes, no FDN_ prefix is
			// accepted. Foreign attributes without a name never match, and the first match wins.
			if (getValue().equals(attribute.getName())) {
				return attribute.getReference().getToEntity();
			}
		}
		return null;
	}
}
