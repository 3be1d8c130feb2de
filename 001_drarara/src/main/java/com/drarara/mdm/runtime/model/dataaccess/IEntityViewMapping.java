package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewException;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.List;
import java.util.Set;

/**
 * Mapping between entity and views
 */
public interface IEntityViewMapping {
	/**
	 * Returns the entity related to the mapping.
	 *
	 * @return the {@link IEntity}
	 */
	IEntity getEntity();

	/**
	 * Returns the list of views for the current entity.
	 *
	 * @return list of {@link IView}
	 */
	List<IView> getViews();

	/**
	 * Returns the {@link IView} with the type provided for the current entity.
	 *
	 * @param pViewType
	 *            the view type
	 * @return the {@link IView}
	 * @throws NoSuchViewException
	 *             if the {@link IView} defined by the type for the current
	 *             entity doesn't exist
	 */
	IView getViewByType(String pViewType) throws NoSuchViewException;

	/**
	 * Returns the {@link IView} with the name provided for the current entity.
	 *
	 * @param pName
	 *            the name
	 * @return the {@link IView}
	 * @throws NoSuchViewException
	 *             if the {@link IView} defined by the name for the current
	 *             entity doesn't exist
	 */
	IView getViewByName(String pName) throws NoSuchViewException;

	/**
	 * Returns all the related view types declared for the current entity.
	 *
	 * @return A set of string
	 */
	Set<String> getViewTypes();
}
