package com.drarara.ui.platform.data.editors;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.ui.platform.data.DataUIContext;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input of the editor showing the statistics of an entity. Two inputs on the same entity are
 * equal, so each entity has at most one such editor.
 */
public class EntityStatsEditorInput implements IEditorInput {

	private final DataUIContext mDataUIContext;

	private final IEntity mEntity;

	/**
	 * An input for the entity in the data UI context of the session.
	 */
	public EntityStatsEditorInput(IEntity pEntity) {
		// A null context means the session's data UI context, which the editor looks up when
		// needed.
		this(null, pEntity);
	}

	public EntityStatsEditorInput(DataUIContext pDataUIContext, IEntity pEntity) {
		mDataUIContext = pDataUIContext;
		// getName, equals and hashCode dereference the entity, so it must not be null.
		mEntity = pEntity;
	}

	/**
	 * @return the data UI context given at creation, null when the session's one is meant
	 */
	public DataUIContext getDataUIContext() {
		return mDataUIContext;
	}

	public IEntity getEntity() {
		return mEntity;
	}

	@Override
	public <T> T getAdapter(Class<T> pAdapter) {
		return null;
	}

	/**
	 * The statistics are always read anew, so the input is kept out of the recently opened list.
	 */
	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return mEntity.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public boolean equals(Object pObj) {
		// The data UI context is not compared, so inputs on the same entity in different contexts
		// are equal.
		return pObj instanceof EntityStatsEditorInput && mEntity.equals(((EntityStatsEditorInput) pObj).mEntity);
	}

	@Override
	public int hashCode() {
		return mEntity.hashCode();
	}

}
