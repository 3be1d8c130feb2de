package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchEntityViewMappingException;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Access layer over a logical model: it maps each entity to its views and navigation nodes and
 * supplies the runtime label provider.
 */
public interface IDataAccessModel {

	/**
	 * Returns the non-resolved logical datamodel.
	 *
	 * @return {@link IModel}
	 */
	IModel getModel();

	/**
	 * Returns the {@link IEntityViewMapping} for the logicalentity
	 *
	 * @param pLogicalEntity
	 *            the logical entity
	 * @return {@link IEntityViewMapping}
	 * @throws NoSuchEntityViewMappingException
	 */
	IEntityViewMapping getEntityViewMapping(IEntity pLogicalEntity)
			throws NoSuchEntityViewMappingException;

	/**
	 * Returns all {@link IEntityViewMapping}.
	 *
	 * @return {@link IEntityViewMapping}
	 */
	Collection<IEntityViewMapping> getEntityViewMappings();

	/**
	 * Return the list of all views of this data access model.
	 *
	 * @return list of all the {@link IView}
	 */
	List<IView> getViews();

	/**
	 * Return the view with the given name or null if there is no such view.
	 *
	 * @param pViewName
	 *            the name of the {@link IView}
	 * @return the {@link IView}
	 */
	IView getView(String pViewName);

	/**
	 * Returns the label provider of this data access model.
	 *
	 * @return {@link IRuntimeLabelProvider}
	 */
	IRuntimeLabelProvider getLabelProvider();

	/**
	 * Returns the one-to-many nodes in Views which point to the given view.
	 *
	 * @param pViewName
	 *            the target {@link IView}
	 * @return the one-to-many nodes pointing to the view
	 */
	List<IOneToManyNode> getOneToManyNodesToView(IView pViewName);

	/**
	 * Returns the {@link IView} for the given entity and viewType.
	 *
	 * @param pEntity
	 *            the {@link IEntity}
	 * @param pViewType
	 *            the type of the view
	 * @return the {@link IView}
	 */
	IView getView(IEntity pEntity, String pViewType);

	/**
	 * Returns the golden {@link IView} related to the given {@link IEntity}.
	 *
	 * @param pEntity
	 *            the {@link IEntity}
	 * @return the golden {@link IView}
	 */
	IView getGoldenView(IEntity pEntity);

	/**
	 * Returns the Master {@link IView} related to the given {@link IEntity}.
	 *
	 * @param pEntity
	 *            the {@link IEntity}
	 * @return the Master {@link IView}
	 */
	IView getMasterView(IEntity pEntity);

	/**
	 * Returns the SourceData view related to the given {@link IEntity}.
	 *
	 * @param pEntity
	 *            the {@link IEntity}
	 * @return the SourceData view
	 */
	IView getSourceDataView(IEntity pEntity);

	/**
	 * Returns the DataEntry view related to the given {@link IEntity}.
	 *
	 * @param pEntity
	 *            the {@link IEntity}
	 * @return the DataEntry view
	 */
	IView getDataEntryView(IEntity pEntity);

	/**
	 * Returns the DataEntry Lookup view related to the given {@link IEntity}.
	 *
	 * @param pEntity
	 *            the {@link IEntity}
	 * @return the DataEntry Lookup view
	 */
	IView getDataEntryLookupView(IEntity pEntity);

	/**
	 * Returns the Master Integration view related to the given {@link IEntity}.
	 *
	 * @param pEntity
	 *            the {@link IEntity}
	 * @return the Master Integration View
	 */
	IView getMasterIntegrationView(IEntity pEntity);

	/**
	 * Returns the Golden Integration view related to the given
	 * {@link IEntity}.
	 *
	 * @param pEntity
	 *            the {@link IEntity}
	 * @return the Golden Integration View
	 */
	IView getGoldenIntegrationView(IEntity pEntity);

	/**
	 * This method takes in input a navigation node and returns the one navigation node that reverse
	 * the navigation node provided.
	 * <p>
	 * For Many to 1 nodes (references, NK), the result node is a 1-to-M node and vice-versa. For
	 * Recursive nodes, the reversted node is the one defined on the opposite view.
	 *
	 * @param navigationNode
	 *            a node
	 * @return the node representing the reverse navigation.
	 */
	INavigationNode invertNavigation(INavigationNode navigationNode);

	/**
	 * @return the entities that the model maps to views
	 */
	default Set<IEntity> getMappedEntities() {
		final Set<IEntity> entities = new LinkedHashSet<>();
		for (final IEntityViewMapping mapping : getEntityViewMappings()) {
			entities.add(mapping.getEntity());
		}
		return entities;
	}
}
