package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.List;

/**
 * A type made of several definition attributes, that complex attributes of entities use.
 */
@MdaClass(table = "MTA_MD_COMPLEX_TYPE")
public class ComplexType extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new ComplexType in the given object manager, or rebuilds a loaded one.
	 */
	public ComplexType(final ObjMgr pObjMgr) {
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
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "ModelHasComplexTypes", type = RefType.OWNERSHIP_PROP, inverse = "complexTypes")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	/**
	 * @return the definition attributes whose complexType is this ComplexType, read-only
	 */
	public List<DefinitionAttribute> getDefinitionAttributes() {
		return getRefList("definitionAttributes");
	}

	/**
	 * @return the complex attributes whose complexType is this ComplexType, read-only
	 */
	public List<ComplexAttribute> getUsedInComplexAttributes() {
		return getRefList("usedInComplexAttributes");
	}

	/**
	 * @return the complex type subject names whose complexType is this ComplexType, read-only
	 */
	public List<ComplexTypeSubjectName> getComplexTypeSubjectNames() {
		return getRefList("complexTypeSubjectNames");
	}

	/**
	 * Creates a DefinitionAttribute owned by this ComplexType.
	 */
	public DefinitionAttribute addDefinitionAttribute() {
		final DefinitionAttribute newDefinitionAttribute = new DefinitionAttribute(getObjMgr());
		newDefinitionAttribute.setComplexType(this);
		return newDefinitionAttribute;
	}

	/**
	 * Removes the given DefinitionAttribute, and the objects it owns, from the model (nothing for null).
	 */
	public void removeDefinitionAttribute(final DefinitionAttribute pDefinitionAttribute) {
		if (pDefinitionAttribute != null) {
			pDefinitionAttribute.remove();
		}
	}

	/**
	 * @return the subject name of the complex type, or null
	 */
	public ComplexTypeSubjectName getSubjectName() {
		final List<ComplexTypeSubjectName> names = getComplexTypeSubjectNames();
		// Takes the first entry. createComplexTypeSubjectName removes all others before adding, so
		// there is at most one when made through it.
		return names.isEmpty() ? null : names.get(0);
	}

	/**
	 * Replaces the subject name of the complex type by a new, empty one.
	 */
	public ComplexTypeSubjectName createComplexTypeSubjectName() {
		// Removing first keeps a single subject name on the type.
		removeComplexTypeSubjectName();
		final ComplexTypeSubjectName subjectName = new ComplexTypeSubjectName(getObjMgr());
		subjectName.setComplexType(this);
		return subjectName;
	}

	/**
	 * Replaces the subject name of the complex type by one made of the given attributes, in that
	 * order.
	 */
	public ComplexTypeSubjectName createComplexTypeSubjectName(final String pSeparator, final DefinitionAttribute... pAttributes) {
		// The no-argument overload has already dropped the previous subject name.
		final ComplexTypeSubjectName subjectName = createComplexTypeSubjectName();
		// The type's name is copied now; a later rename of the type does not follow.
		subjectName.setName(getName());
		subjectName.setSeparator(pSeparator);
		// Positions start at 1 because of the pre-increment: three attributes get 1, 2 and 3. No
		// attributes give a subject name with an empty list.
		int position = 0;
		for (final DefinitionAttribute attribute : pAttributes) {
			final SubjectNameAttribute nameAttribute = subjectName.addSubjectNameAttribute();
			nameAttribute.setAbstractAttribute(attribute);
			nameAttribute.setPosInName(++position);
		}
		return subjectName;
	}

	public void removeComplexTypeSubjectName() {
		// Iterates a copy, because each remove changes the reference list being walked.
		for (final ComplexTypeSubjectName subjectName : new ArrayList<>(getComplexTypeSubjectNames())) {
			subjectName.remove();
		}
	}

	/**
	 * Creates a definition attribute of the given type, after the others.
	 */
	public DefinitionAttribute addDefinitionAttribute(final String pName, final AbstractAtomicType pType) {
		final DefinitionAttribute attribute = addDefinitionAttribute();
		attribute.setName(pName);
		// The label and column name are derived here from the name, whatever autoCalc is.
		attribute.setLabel(ModelNamingRules.getLabelFromName(pName));
		attribute.setPhysicalColName(ModelNamingRules.getPhysicalNameFromName(pName));
		attribute.setAbstractAtomicType(pType);
		// Read after the attribute is linked, so the count includes it: the first attribute gets
		// 1, and with two already present the new one gets 3.
		attribute.setPosInParent(getDefinitionAttributes().size());
		return attribute;
	}

	/**
	 * @return the definition attribute of that name, or null
	 */
	public DefinitionAttribute getDefinitionAttribute(final String pName) {
		return ModelUtils.findByName(getDefinitionAttributes(), pName);
	}
}
