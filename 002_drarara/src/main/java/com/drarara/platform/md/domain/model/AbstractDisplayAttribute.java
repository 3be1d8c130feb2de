package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An attribute shown by a form or table view: a SemQL expression on the records of the entity,
 * shown with a display type and display properties.
 */
@MdaClass(table = "MTA_MD_DISPLAY_ATTRIBUTE")
public abstract class AbstractDisplayAttribute extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractDisplayAttribute in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractDisplayAttribute(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	/**
	 * This is a plain setter: unlike the other model classes, the label is never derived from the
	 * name here, whatever the auto-calculation flag says.
	 */
	public void setName(final String pName) {
		set("name", pName);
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

	@MdaProp(length = 4000)
	public String getSemQLExpression() {
		return (String) get("semQLExpression");
	}

	public void setSemQLExpression(final String pSemQLExpression) {
		set("semQLExpression", pSemQLExpression);
	}

	@MdaProp
	public FieldDisplayType getFieldDisplayType() {
		return (FieldDisplayType) get("fieldDisplayType");
	}

	public void setFieldDisplayType(final FieldDisplayType pFieldDisplayType) {
		set("fieldDisplayType", pFieldDisplayType);
	}

	@MdaProp
	public DisplayAttributeType getAttributeType() {
		return (DisplayAttributeType) get("attributeType");
	}

	public void setAttributeType(final DisplayAttributeType pAttributeType) {
		set("attributeType", pAttributeType);
	}

	@MdaProp
	public boolean isUseCustomLabel() {
		return Boolean.TRUE.equals(get("useCustomLabel"));
	}

	public void setUseCustomLabel(final boolean pUseCustomLabel) {
		set("useCustomLabel", pUseCustomLabel);
	}

	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	/**
	 * @return the display propertys whose formAttribute is this AbstractDisplayAttribute, read-only
	 */
	public List<DisplayProperty> getDisplayProperties() {
		return getRefList("displayProperties");
	}

	/**
	 * Creates a DisplayProperty owned by this AbstractDisplayAttribute.
	 */
	public DisplayProperty addDisplayProperty() {
		final DisplayProperty newDisplayProperty = new DisplayProperty(getObjMgr());
		// Setting the form attribute is what attaches the new property to this attribute and puts
		// it in getDisplayProperties.
		newDisplayProperty.setFormAttribute(this);
		return newDisplayProperty;
	}

	/**
	 * Removes the given DisplayProperty, and the objects it owns, from the model (nothing for null).
	 */
	public void removeDisplayProperty(final DisplayProperty pDisplayProperty) {
		if (pDisplayProperty != null) {
			pDisplayProperty.remove();
		}
	}

	/**
	 * @return the entity whose records the view shows
	 */
	public abstract Entity getEntity();

	/**
	 * @return the display type of the field
	 */
	public FieldDisplayType getDisplayType() {
		return getFieldDisplayType();
	}

	/**
	 * @return the values of the display properties by name
	 */
	public Map<String, String> getDisplayPropertyValues() {
		// The LinkedHashMap keeps the order of getDisplayProperties. When two properties share a
		// name, the later one's value wins.
		final Map<String, String> properties = new LinkedHashMap<>();
		for (final DisplayProperty property : getDisplayProperties()) {
			properties.put(property.getName(), property.getValue());
		}
		return properties;
	}

	/**
	 * @return the display property of that name, or null
	 */
	public DisplayProperty getDisplayProperty(final String pName) {
		return ModelUtils.findByName(getDisplayProperties(), pName);
	}

	/**
	 * Sets the value of a display property, created when missing.
	 */
	public void setDisplayProperty(final String pName, final String pValue) {
		// A property is created only when none has that name, so repeated calls update one
		// property rather than adding duplicates.
		DisplayProperty property = getDisplayProperty(pName);
		if (property == null) {
			property = addDisplayProperty();
			property.setName(pName);
		}
		property.setValue(pValue);
	}

	/**
	 * @return the entity that a REFERENCE attribute leads to: the entity referenced by the foreign
	 *         attribute named by the expression, as such or as FDN_ and its name; null for other attributes
	 */
	public Entity getReferencedEntity() {
		// The scan runs only for REFERENCE attributes with an entity; any other attribute gives
		// null.
		if (getAttributeType() != DisplayAttributeType.REFERENCE || getEntity() == null) {
			return null;
		}
		for (final ForeignAttribute attribute : getEntity().getAllForeignAttributes()) {
			// A foreign attribute named Customer matches the expression Customer or FDN_Customer.
			// Attributes without a name are skipped. A null expression matches nothing, and the
			// first match in getAllForeignAttributes order wins.
			if (attribute.getName() != null && (attribute.getName().equals(getSemQLExpression())
					|| ("FDN_" + attribute.getName()).equals(getSemQLExpression()))) { //$NON-NLS-1$
				return attribute.getReference().getToEntity();
			}
		}
		return null;
	}

	/**
	 * The referenced entity follows from the attribute type and the expression, set with it:
	 * nothing more is stored.
	 */
	public void setReferencedEntity(final Entity pReferencedEntity) {
	}

	/**
	 * Copies what the other attribute shows (expression, type, label, display properties).
	 */
	public void copy(final AbstractDisplayAttribute pOther) {
		setName(pOther.getName());
		setLabel(pOther.getLabel());
		setDescription(pOther.getDescription());
		setSemQLExpression(pOther.getSemQLExpression());
		setFieldDisplayType(pOther.getFieldDisplayType());
		setAttributeType(pOther.getAttributeType());
		setUseCustomLabel(pOther.isUseCustomLabel());
		// The loop runs over a copy so that removing properties does not disturb the list being
		// iterated.
		for (final DisplayProperty property : new ArrayList<>(getDisplayProperties())) {
			property.remove();
		}
		// The other attribute's properties are read through their name map, so properties it holds
		// under a repeated name arrive as one.
		for (final Map.Entry<String, String> property : pOther.getDisplayPropertyValues().entrySet()) {
			setDisplayProperty(property.getKey(), property.getValue());
		}
	}
}
