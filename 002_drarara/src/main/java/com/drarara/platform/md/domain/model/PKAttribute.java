package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;

/**
 * The primary key attribute of a base entity, and how the identifiers of its records are made.
 */
public class PKAttribute extends AbstractAtomicAttribute {

	/**
	 * Creates a new PKAttribute in the given object manager, or rebuilds a loaded one.
	 */
	public PKAttribute(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * How the identifiers are generated (the runtime generator type).
	 */
	@MdaProp
	public IDGeneratorType getIDGeneratorType() {
		return (IDGeneratorType) get("IDGeneratorType");
	}

	/**
	 * The generation type of the source identifiers is kept in step with this value, through the
	 * constant of the same name. A null argument, or a name that IdGenerationType lacks, makes
	 * valueOf throw after the first value is already stored.
	 */
	public void setIDGeneratorType(final IDGeneratorType pIDGeneratorType) {
		set("IDGeneratorType", pIDGeneratorType);
		set("idGenerationType", IdGenerationType.valueOf(pIDGeneratorType.name()));
	}

	@MdaProp
	public int getSequenceStartsWith() {
		// An unset start reads as 0. getIdSequenceStartsWith instead returns null when unset.
		final Integer value = (Integer) get("sequenceStartsWith");
		return value == null ? 0 : value;
	}

	public void setSequenceStartsWith(final int pSequenceStartsWith) {
		set("sequenceStartsWith", pSequenceStartsWith);
	}

	/**
	 * How the identifiers of source records are given.
	 */
	@MdaProp
	public IdGenerationType getIdGenerationType() {
		return (IdGenerationType) get("idGenerationType");
	}

	public void setIdGenerationType(final IdGenerationType pIdGenerationType) {
		set("idGenerationType", pIdGenerationType);
	}

	@MdaProp
	public Integer getIdSequenceStartsWith() {
		// The value may be null, which keeps an unset start apart from 0.
		return (Integer) get("idSequenceStartsWith");
	}

	public void setIdSequenceStartsWith(final Integer pIdSequenceStartsWith) {
		set("idSequenceStartsWith", pIdSequenceStartsWith);
	}

	/**
	 * The SemQL expression of the identifiers, for SEMQL generation.
	 */
	@MdaProp(length = 4000)
	public String getIdExpression() {
		return (String) get("idExpression");
	}

	public void setIdExpression(final String pIdExpression) {
		set("idExpression", pIdExpression);
	}

	/**
	 * How the golden identifiers of a fuzzy-matched entity are made.
	 */
	@MdaProp
	public IdGenerationType getFuzzyMatchedEntityGoldenIdGenerationType() {
		return (IdGenerationType) get("fuzzyMatchedEntityGoldenIdGenerationType");
	}

	public void setFuzzyMatchedEntityGoldenIdGenerationType(final IdGenerationType pFuzzyMatchedEntityGoldenIdGenerationType) {
		set("fuzzyMatchedEntityGoldenIdGenerationType", pFuzzyMatchedEntityGoldenIdGenerationType);
	}

	@MdaProp
	public Integer getFuzzyMatchedEntityGoldenIdSequenceStartsWith() {
		return (Integer) get("fuzzyMatchedEntityGoldenIdSequenceStartsWith");
	}

	public void setFuzzyMatchedEntityGoldenIdSequenceStartsWith(final Integer pFuzzyMatchedEntityGoldenIdSequenceStartsWith) {
		set("fuzzyMatchedEntityGoldenIdSequenceStartsWith", pFuzzyMatchedEntityGoldenIdSequenceStartsWith);
	}

	@MdaRef(name = "EntityHasPKAttribute", type = RefType.OWNERSHIP_PROP, inverse = "pkAttributes")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * Sets both the generation of the identifiers and the generator type of the runtime model.
	 */
	public void setIdGeneration(final IdGenerationType pGenerationType) {
		// Both values end up as constants of the same name. The argument must be non-null and
		// named in IDGeneratorType, or valueOf throws after the first value is stored.
		setIdGenerationType(pGenerationType);
		setIDGeneratorType(IDGeneratorType.valueOf(pGenerationType.name()));
	}

	@Override
	public boolean isMandatoryAttribute() {
		// A primary key attribute always counts as mandatory, whatever is stored.
		return true;
	}

	/**
	 * @return the name of the attribute, which the application components wizard gives as the value of the
	 *         primary key's column and field
	 */
	@Override
	public String toString() {
		// The result is null while no name is set.
		return getName();
	}
}
