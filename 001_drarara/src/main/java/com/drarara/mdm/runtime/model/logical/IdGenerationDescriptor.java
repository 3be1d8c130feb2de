package com.drarara.mdm.runtime.model.logical;

import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * Describes how the technical ID is generated.
 * 
 * 
 */
public class IdGenerationDescriptor implements Serializable {

	/**
	 * Sentinel start value stored for every type except SEQUENCE. sequenceStartsWith() never
	 * returns it, because that method rejects non-sequence descriptors.
	 */
	private static final long NO_SEQ_STARTS_WITH = -1L;
	/**
	 * All fields are fixed in the constructor and only read afterwards.
	 */
	private final IDGeneratorType idGeneratorType;
	private final long sequenceStartsWith;
	private final String sequenceName;
	private String semqlExpression;

	/**
	 * Create an IdGenerationDescriptor for the given generator type
	 */
	@Deprecated
	public IdGenerationDescriptor(IDGeneratorType idGeneratorType, String sequenceName, long idSequenceStartsWith) {
		// Passes a null SemQL expression, so this constructor fails on SEMQL, which requires an
		// expression. For SEQUENCE it needs a non-null sequence name; for other types, the name
		// and start value are dropped.
		this(idGeneratorType, sequenceName, idSequenceStartsWith, null);
	}

	/**
	 * Normalises the fields by type. For SEQUENCE it keeps the name and start value; for SEMQL it
	 * keeps the expression; for every other type it stores null or the sentinel, whatever was
	 * passed in. Example: uuid() stores a null name and -1 as the start value.
	 */
	private IdGenerationDescriptor(IDGeneratorType idGeneratorType, String sequenceName, long idSequenceStartsWith, String semqlExpression) {
		// A null type throws NullPointerException before any other check runs.
		this.idGeneratorType = Preconditions.checkNotNull(idGeneratorType);
		if (idGeneratorType == IDGeneratorType.SEQUENCE) {
			// The sequence name is mandatory, but only for SEQUENCE. The start value is stored as
			// given, with no range check, so it may be negative or zero.
			this.sequenceName = Preconditions.checkNotNull(sequenceName);
			this.sequenceStartsWith = idSequenceStartsWith;
		} else {
			this.sequenceName = null;
			this.sequenceStartsWith = NO_SEQ_STARTS_WITH;
		}

		if (idGeneratorType == IDGeneratorType.SEMQL) {
			// Without an expression a SEMQL descriptor would have nothing to generate IDs from, so
			// a null expression throws NullPointerException with this message.
			this.semqlExpression = Preconditions.checkNotNull(semqlExpression, "semqlExpression mandatory for SEMQL idGeneration");
		} else {
			this.semqlExpression = null;
		}
	}

	/**
	 * Create an IdGenerationDescriptor for a manual entity ID.
	 * 
	 * @return the manual IDGenerationDescriptor
	 */
	public static IdGenerationDescriptor manual() {
		// MANUAL carries no sequence and no expression.
		return new IdGenerationDescriptor(IDGeneratorType.MANUAL, null, NO_SEQ_STARTS_WITH, null);
	}

	/**
	 * Create an IdGenerationDescriptor for a sequence generated entityUID
	 * 
	 * @param sequenceName
	 *            the name of the sequence to use.
	 * @param idSequenceStartWith
	 *            the start of the sequence
	 * 
	 * @return the sequence based IDGenerationDescriptor
	 */
	public static IdGenerationDescriptor sequence(String sequenceName, long idSequenceStartWith) {
		// A null sequenceName throws NullPointerException.
		return new IdGenerationDescriptor(IDGeneratorType.SEQUENCE, sequenceName, idSequenceStartWith, null);
	}

	/**
	 * Create an IdGenerationDescriptor for a UUId generated entityID
	 * 
	 * @return the UUID based IDGenerationDescriptor
	 */
	public static IdGenerationDescriptor uuid() {
		return new IdGenerationDescriptor(IDGeneratorType.UUID, null, NO_SEQ_STARTS_WITH, null);
	}

	/**
	 * Create an entityID generate using a SEMQL expression.
	 * 
	 * @param semqlExpression
	 *            the SEMQL expression used to build the ID.
	 * @return the entityId generator
	 */
	public static IdGenerationDescriptor semql(String semqlExpression) {
		// A null semqlExpression throws NullPointerException.
		return new IdGenerationDescriptor(IDGeneratorType.SEMQL, null, NO_SEQ_STARTS_WITH, semqlExpression);
	}

	/**
	 * Returns the Id generation type.
	 * 
	 * @return the ID Generator Type
	 */
	public IDGeneratorType idGenerationType() {
		return idGeneratorType;
	}

	/**
	 * Returns <em>true</em> if the ID uses a sequence generator.
	 * 
	 * @return true for the sequence generated entity ID
	 */
	public boolean isSequence() {
		return idGeneratorType == IDGeneratorType.SEQUENCE;
	}

	/**
	 * Returns the value the sequence should start with. Only valid for a sequence generator.
	 * 
	 * @return the sequence start
	 */
	public long sequenceStartsWith() {
		// Throws IllegalStateException unless the type is SEQUENCE, so the -1 sentinel never leaks
		// out.
		Preconditions.checkState(isSequence());
		return sequenceStartsWith;
	}

	/**
	 * Returns the name of the sequence used to generate the Id
	 * 
	 * @return the name of the sequence used to generate the Id
	 */
	public String sequenceName() {
		// Throws IllegalStateException for any type other than SEQUENCE. For SEQUENCE the name is
		// never null.
		Preconditions.checkState(isSequence());
		return sequenceName;
	}

	/**
	 * Returns the SemQL expression used to generate de Id.
	 * 
	 * @return the SemQL expression
	 */
	public String semqlExpression() {
		// Throws IllegalStateException unless the type is SEMQL. For SEMQL the expression is never
		// null.
		Preconditions.checkState(idGenerationType() == IDGeneratorType.SEMQL);
		return semqlExpression;
	}

}
