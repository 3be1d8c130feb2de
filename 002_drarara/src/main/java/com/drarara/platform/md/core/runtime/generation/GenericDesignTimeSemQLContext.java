package com.drarara.platform.md.core.runtime.generation;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.ISemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;

import java.util.Optional;

/**
 * The runtime models generated at design time from a design model, for the SemQL editors of the
 * model design: the logical model, the built-in metadata, the data access and SemQL models, and
 * the SemQL attributes of the entity being edited when there is one.
 */
public class GenericDesignTimeSemQLContext {

	private final IModel mModel;
	private final IBuiltInMetadataRegistry mBuiltInRegistry;
	private final IDataAccessModel mDataAccessModel;
	private final ISemQLModel mSemQLModel;
	/**
	 * May be null: the context of a model alone, or of an entity for which the SemQL model
	 * returned no mapping.
	 */
	private final ISemQLAttrMapping mSemQLAttrMapping;

	public GenericDesignTimeSemQLContext(final IModel pModel, final IBuiltInMetadataRegistry pBuiltInRegistry,
			final IDataAccessModel pDataAccessModel, final ISemQLModel pSemQLModel, final ISemQLAttrMapping pSemQLAttrMapping) {
		mModel = pModel;
		mBuiltInRegistry = pBuiltInRegistry;
		mDataAccessModel = pDataAccessModel;
		mSemQLModel = pSemQLModel;
		mSemQLAttrMapping = pSemQLAttrMapping;
	}

	public IModel getModel() {
		return mModel;
	}

	public IBuiltInMetadataRegistry getBuiltInRegistry() {
		return mBuiltInRegistry;
	}

	public IDataAccessModel getDataAccessModel() {
		return mDataAccessModel;
	}

	public ISemQLModel getSemQLModel() {
		return mSemQLModel;
	}

	/**
	 * @return the SemQL attributes of the entity of the context (empty when the context was made
	 *         for the model alone)
	 */
	public Optional<SemQLAttrMapping> getSemQLAttrMapping() {
		// A null mapping becomes an empty Optional, so callers test for presence instead of null.
		return Optional.ofNullable((SemQLAttrMapping) mSemQLAttrMapping);
	}
}
