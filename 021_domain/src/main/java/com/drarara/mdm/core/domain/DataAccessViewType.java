/*
 * Lists the query views over entity data, each tagged with the entity types it applies to, whether
 * a load id or batch id must be bound, and whether it may be queried publicly. Callers check a
 * view against an entity type and feature flags with isSupportedFor, ask about its binding with
 * isRequiringLoadId or isRequiringBatchId, and resolve names through valueOfWithDeprecatedAliases.
 */
package com.drarara.mdm.core.domain;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.EnumSet;
import java.util.Set;

/**
 * For any given Entity and Load combination, several pieces of data (Main
 * record, Revision history, etc) can be queried. Each of these pieces of data
 * is a kind of view on the underlying Entity data.
 */
public enum DataAccessViewType {
	GD(EntityType.ALL, RequiredBinding.NO_BINDING),
	MD(EntityType.MULTI_PUBS, RequiredBinding.NO_BINDING),
	SD(EntityType.MULTI_PUBS, RequiredBinding.NO_BINDING),
	SA(EntityType.ALL, RequiredBinding.NO_BINDING),
	SA4L(EntityType.ALL, RequiredBinding.REQUIRE_LOAD),
	SA4LK(EntityType.ALL, RequiredBinding.REQUIRE_LOAD),
	SDWE(EntityType.MULTI_PUBS, RequiredBinding.NO_BINDING),
	SE(EntityType.MULTI_PUBS, RequiredBinding.NO_BINDING),
	SAWE(EntityType.ALL, RequiredBinding.NO_BINDING),
	AE(EntityType.ALL, RequiredBinding.NO_BINDING),
	GDWE(EntityType.MULTI_PUBS, RequiredBinding.NO_BINDING),
	GE(EntityType.MULTI_PUBS, RequiredBinding.NO_BINDING),
	MI(EntityType.MULTI_PUBS, RequiredBinding.NO_BINDING),
	GI(EntityType.MULTI_PUBS, RequiredBinding.NO_BINDING),
	/**
	 * The third argument, false, keeps DU out of publiclyQueryableViewTypes; constants without it
	 * default to publicly queryable.
	 */
	DU(EntityType.FUZZY_MATCHED, RequiredBinding.NO_BINDING, false),
	
	SD4L(EntityType.MULTI_PUBS, RequiredBinding.REQUIRE_LOAD),
	SD4LK(EntityType.MULTI_PUBS, RequiredBinding.REQUIRE_LOAD),
	UM(EntityType.FUZZY_MATCHED, RequiredBinding.REQUIRE_LOAD),
	UG(EntityType.FUZZY_MATCHED, RequiredBinding.REQUIRE_LOAD),
	GX(EntityType.ALL, RequiredBinding.NO_BINDING),
	MX(EntityType.MULTI_PUBS, RequiredBinding.NO_BINDING),
	GH(EntityType.ALL, RequiredBinding.NO_BINDING),
	MH(EntityType.MULTI_PUBS, RequiredBinding.NO_BINDING),
	GH4B(EntityType.ALL, RequiredBinding.REQUIRE_BATCH),
	MH4B(EntityType.MULTI_PUBS, RequiredBinding.REQUIRE_BATCH),
	
	MS(EntityType.FUZZY_MATCHED, RequiredBinding.NO_BINDING, false),
	JOB_MATCHING(EntityType.ALL, RequiredBinding.NO_BINDING, false);

	/**
	 * Set of entity types for which this view type can be applied.
	 */
	private final EnumSet<EntityType> supportedEntityTypes;

	/**
	 * Decides which id must accompany a query: none, a load id, or a batch id.
	 */
	private final RequiredBinding requiredBinding;
	
	private boolean publiclyQueryable;
	
	DataAccessViewType(EntityType supportedEntity, RequiredBinding requiredBinding) {
		// Wraps the single type in a new one-element set, so FUZZY_MATCHED gives {FUZZY_MATCHED}.
		this(EnumSet.of(supportedEntity), requiredBinding);
	}

	DataAccessViewType(EntityType supportedEntity, RequiredBinding requiredBinding, boolean publicView) {
		this(EnumSet.of(supportedEntity), requiredBinding, publicView);
	}

	DataAccessViewType(EnumSet<EntityType> supportedEntityTypes, RequiredBinding requiredBinding) {
		// Two-argument constants become publicly queryable by default.
		this(supportedEntityTypes, requiredBinding, true); 
	}
	
	DataAccessViewType(EnumSet<EntityType> supportedEntityTypes, RequiredBinding requiredBinding, boolean publicView) {
		// The set is stored as passed, so the constants given ALL or MULTI_PUBS hold EntityType's
		// own set instances.
		this.supportedEntityTypes = supportedEntityTypes;
		this.requiredBinding = requiredBinding;
		this.publiclyQueryable = publicView;
	}

	public boolean isSupportedFor(EntityType entityType) {
		return supportedEntityTypes.contains(entityType);
	}
	
	public boolean isRequiringLoadId() {
		return (requiredBinding == RequiredBinding.REQUIRE_LOAD);
	}
	
	public boolean isRequiringBatchId() {
		return (requiredBinding == RequiredBinding.REQUIRE_BATCH);
	}
	

	public boolean isSupportedFor(EntityType entityType, boolean enableDelete, boolean goldenHistoryEnabled, boolean masterHistoryEnabled) {
		// Checks run in order: entity type first, then the delete flag for GX and MX, then the
		// history flags, which are consulted only for GH and MH. SD for a BASIC entity fails at
		// the first check, and GX for ID_MATCHED with enableDelete false fails at the second.
		if (!isSupportedFor(entityType)) return false;
		
		if (isDeletedRecordViewType() && !enableDelete)
			return false;
		
		if(this==GH && !goldenHistoryEnabled)
			return false;
		
		if(this==MH && !masterHistoryEnabled)
			return false;
		
		return true;
	}

	public boolean isDeletedRecordViewType() {
		return (this == GX) || (this == MX);
	}
	
	public boolean isErrorViewType() {
		return (this == AE) || (this == GE) || (this == SE);
	}
	
	public boolean isRecordWithErrorViewType() {
		return (this == SAWE) || (this == GDWE) || (this == SDWE);
	}
	
	/**
	 * Identity test against each argument; calling with no arguments gives false.
	 */
	public boolean isOneOf(DataAccessViewType... types) {
	    for (DataAccessViewType type : types) {
            if(this == type) {
                return true;
            }
        }
	    return false;
	}

	/**
	 * Maps the old names SDE and SDL to SD4L and SD4LK; any other name goes to valueOf, which
	 * throws IllegalArgumentException when the name is unknown. A null name throws
	 * NullPointerException at the first equals.
	 */
	public static DataAccessViewType valueOfWithDeprecatedAliases(String name) {
		if(name.equals("SDE")) {
			return SD4L;
		}
		
		if(name.equals("SDL")) {
			return SD4LK;
		}
		
		return valueOf(name);
	}

	public static Set<DataAccessViewType> publiclyQueryableViewTypes() {
		// Filters an immutable copy of values() with isPubliclyQueryable and keeps declaration
		// order; the result excludes DU, MS and JOB_MATCHING.
		return Sets.filter(ImmutableSet.copyOf(values()), DataAccessViewType::isPubliclyQueryable);
	}
	
	public boolean isPubliclyQueryable() {
		return publiclyQueryable;
	}

	private enum RequiredBinding {
		NO_BINDING, REQUIRE_LOAD, REQUIRE_BATCH;
	}

}
