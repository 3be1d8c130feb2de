/*
 * Defines the primary key attribute of an entity: its physical column, its column sizing, its
 * logical type and two ID generation descriptors, one for source records and one for golden
 * records. Which descriptor drives ID generation depends on whether the declaring entity is fuzzy
 * matched: fuzzy-matched entities use the golden descriptor, others use the source one. The golden
 * descriptor can only be read for fuzzy-matched entities, so getIDGeneratorType and
 * getSequenceStartsWith check the entity before choosing which descriptor to read.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;

public class PKAttributeImpl extends ColumnAttributeImpl implements IPKAttribute {


	private final String physicalColName;

	private final IEntity declaringEntity;

	private final LogicalDataType mLogicalDataType;

	private boolean mSearchable;

	private final IdGenerationDescriptor sourceIdGenerationDescriptor;
	private final IdGenerationDescriptor goldenIdGenerationDescriptor;

	/**
	 * The source descriptor, the physical column name and the declaring entity must be non-null,
	 * or checkNotNull throws NullPointerException. The golden descriptor is not checked, since it
	 * is only read for fuzzy-matched entities.
	 */
	public PKAttributeImpl(IEntity declaringEntity, final String pkAttrName, String physicalColName,
			 IdGenerationDescriptor sourceIdGenerationDescriptor,
			 IdGenerationDescriptor goldenIdGenerationDescriptor,
			final PhysicalDataType pPhysicalType, Integer pLength,
			final Integer pPrecision, final Integer pScale, final LogicalDataType logicalDataType) {
		super(pkAttrName);

		this.sourceIdGenerationDescriptor = Preconditions.checkNotNull(sourceIdGenerationDescriptor);
		this.goldenIdGenerationDescriptor = goldenIdGenerationDescriptor;

		this.physicalColName = Preconditions.checkNotNull(physicalColName);
		this.declaringEntity= Preconditions.checkNotNull(declaringEntity);
		this.setLength(pLength);
		this.setPrecision(pPrecision);
		this.setScale(pScale);
		setPhysicalDataType(pPhysicalType);

		this.mLogicalDataType = logicalDataType;
	}

	@Override
	public IEntity getDeclaringEntity() {
		return this.declaringEntity;
	}

	@Override
	public String getPhysicalName(){
		return this.physicalColName;
	}

	@Override
	public String toString() {
		return IPKAttribute.class.getSimpleName() + " " + getName();
	}

	/**
	 * Prefixes the entity's unique name, so attribute ID of entity Customer gives Customer.ID, and
	 * getPrefixedUniqueName gives Attribute.Customer.ID.
	 */
	@Override
	public String getUniqueName() {
		return this.getDeclaringEntity().getUniqueName()+"."+this.getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		return "Attribute."+this.getUniqueName();
	}

	@Override
	public LogicalDataType getLogicalType() {
		return mLogicalDataType;
	}

	@Override
	public IDGeneratorType getIDGeneratorType() {
		if (this.declaringEntity.isFuzzyMatched()) {
			return this.getGoldenIdGenerationDescriptor().idGenerationType();
		}
		else {
			return this.getSourceIdGenerationDescriptor().idGenerationType();
		}
	}

	/**
	 * The descriptor's value is cast to int, so it must fit in the int range to come out
	 * unchanged.
	 */
	@Override
	public int getSequenceStartsWith() {
		if (this.declaringEntity.isFuzzyMatched()) {
			return (int) this.getGoldenIdGenerationDescriptor().sequenceStartsWith();
		}
		else {
			return (int) this.getSourceIdGenerationDescriptor().sequenceStartsWith();
		}
	}

	@Override
	public boolean isSearchable() {
		return this.mSearchable;
	}

	public void setSearchable(boolean pSearchable) {
		this.mSearchable = pSearchable;
	}

	@Override
	public IdGenerationDescriptor getSourceIdGenerationDescriptor()  {
		return sourceIdGenerationDescriptor;
	}

	/**
	 * Throws IllegalStateException when the declaring entity is not fuzzy matched, even if a
	 * golden descriptor was passed in.
	 */
	@Override
	public IdGenerationDescriptor getGoldenIdGenerationDescriptor() {
		Preconditions.checkState(this.declaringEntity.isFuzzyMatched());
		return goldenIdGenerationDescriptor;
	}



}
