/*
 * Builds a data access model from a logical model in three passes. First it creates one empty View
 * for each entity and each view type that supports that entity. Then it indexes every view by name
 * and fills each view using a builder chosen by its view type. Finally it groups the views per
 * entity into mappings on a new DataAccessModel that carries a label provider. Every view must
 * exist and be indexed before any builder runs, because builders look up the views they link to by
 * name.
 */
package com.drarara.mdm.runtime.model.factory.impl;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.impl.EntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.impl.label.DataAccessLabelProvider;
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;

import java.util.Map;

public class DefaultDataAccessModelFactory implements DataAccessModelFactory {

	/** BultInMetadataRegistry Factory */
	private final BuiltInMetadataRegistryFactory builtInRegistryFactory;

	public DefaultDataAccessModelFactory(BuiltInMetadataRegistryFactory builtInRegistryFactory) {
		this.builtInRegistryFactory = builtInRegistryFactory;
	}

	@Override
	public IDataAccessModel createDataAccessModel(IModel model) {


		// ArrayListMultimap keeps each entity's views in the order of ViewType.values(). That is
		// also the order in which they are populated and handed to EntityViewMapping. Calling get
		// on an entity that no view type supports returns an empty collection.
		final Multimap<IEntity, View> viewsByDef = ArrayListMultimap.create();
		// Creates the views
		for (IEntity entity : model.getEntities()) {
			// Creates the views
			for (ViewType viewType : ViewType.values()) {
				// An entity gets views only for the view types whose supportsEntity check accepts
				// it.
				if (viewType.supportsEntity(entity)) {
					final View view = new View(entity, viewType.viewName(entity.getName()), viewType.getName());
					viewsByDef.put(entity, view);
				}
			}
		}
		// Get the builtin model
		final IBuiltInMetadataRegistry builtInMetadataRegistry = builtInRegistryFactory.createBuiltinMetadataRegistry();

		// creates the View index
		final Map<String, View> modelViewsByName = Maps.uniqueIndex(viewsByDef.values(), View.TO_VIEW_NAME_FUNCTION);

		// Populate the View structures.
		for (IEntity entity : model.getEntities()) {
			// This loop starts only after the name index is complete, since builders resolve the
			// target views of references and lineage nodes from it. Maps.uniqueIndex rejects
			// duplicate keys, so view names must be unique.
			for (View view : viewsByDef.get(entity)) {
				final AbstractViewBuilder viewBuilder = createViewBuilder(builtInMetadataRegistry, view, modelViewsByName);
				viewBuilder.populateView();
			}
		}
		final DataAccessLabelProvider lblProv = new DataAccessLabelProvider(builtInMetadataRegistry, model.getLabelProvider());
		final DataAccessModel dataAccessModel = new DataAccessModel(model, lblProv);
		for (IEntity entity : model.getEntities()) {
			dataAccessModel.addEntityViewMapping(new EntityViewMapping(entity, viewsByDef.get(entity)));
		}

		return dataAccessModel;
	}

	/**
	 * Creates the builder depending on the ViewType.
	 *
	 * @param builtInMetadataRegistry builtin metadata registry.
	 * @param view view to populate in the builder
	 * @param modelViewsByName views mapped by name.
	 * @return the view builder
	 */
	private AbstractViewBuilder createViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, final View view, Map<String, View> modelViewsByName) {
		// The type name stored on the View must match a ViewType constant exactly, or valueOf
		// throws IllegalArgumentException.
		final ViewType viewType = ViewType.valueOf(view.getViewType());
		switch (viewType) {
		case GD:
			return new GdViewBuilder(builtInMetadataRegistry, view, modelViewsByName);
		case MD:
			return new MdViewBuilder(builtInMetadataRegistry, view, modelViewsByName);
		case SD:
			return new SdViewBuilder(builtInMetadataRegistry, view, modelViewsByName);
		case GI:
			return new GiViewBuilder(builtInMetadataRegistry, view, modelViewsByName);
		case MI:
			return new MiViewBuilder(builtInMetadataRegistry, view, modelViewsByName);
		case SE:
			return new SeViewBuilder(builtInMetadataRegistry, view, modelViewsByName);
		case GE:
			return new GeViewBuilder(builtInMetadataRegistry, view, modelViewsByName);
		case UM:
			return new UmViewBuilder(builtInMetadataRegistry, view, modelViewsByName);
		case UG:
			return new UgViewBuilder(builtInMetadataRegistry, view, modelViewsByName);
		case SDE:
			return new SdeViewBuilder(builtInMetadataRegistry, view, modelViewsByName);
		case SDL:
			return new SdlViewBuilder(builtInMetadataRegistry, view, modelViewsByName);
		// Reached only by a ViewType constant that has no case above, so each new view type needs
		// its own builder case here.
		default:
			throw new AssertionError("Unhandled ViewType");
		}
	}

}
