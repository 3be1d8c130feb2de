/*
 * Builds business-object view metadata for a logical entity, using the entity's default table and
 * form views. createMetadata looks up the data-access view for the requested view type, then
 * builds a root node descriptor from it. Next it builds a root transition holding labels for every
 * defined locale, and finally assembles the metadata around that single root. The locales, logical
 * model and data-access model are read from the inherited MetadataFactory state set by the
 * constructor.
 */
package com.drarara.mdm.dataui.bo.logicalfactory;

import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.OnOpenBehavior;
import com.drarara.mdm.dataui.bo.SortDescriptor;
import com.drarara.mdm.dataui.bo.TransitionDescriptor;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Entity2DefaultMetaDataFactory extends MetadataFactory<IEntity> {

	public Entity2DefaultMetaDataFactory(final Set<Locale> definedLocales, final IModel logicalModel,
			final IApplication openedApplication, final IDataAccessModel dataAccessModel,
			final IDataAccessParser semQLDataAccessParser) {
		super(definedLocales, logicalModel, openedApplication, dataAccessModel, semQLDataAccessParser);
	}

	@Override
	public BusinessObjectViewMetadata createMetadata(final BusinessObjectViewId boViewId,
			final IEntity logicalArtifact, final String startingViewType) {
		return createBOViewMetaFromLogicalEntity(boViewId, logicalArtifact, startingViewType);
	}

	/**
	 * Both default views are checked before anything is built. An entity missing either one fails
	 * with IllegalArgumentException naming the entity, rather than producing a node with a missing
	 * descriptor.
	 */
	private NodeDescriptor createRootNodeDescriptor(final BusinessObjectViewId boViewId,
			final IView dataAccessView) {
		if (dataAccessView.getEntity().getDefaultTableView() == null) {
			throw new IllegalArgumentException(
					new StringBuilder("Unable to create default table view for Entity [").append(dataAccessView.getEntity()).append("]")
					.toString());
		}
		if (dataAccessView.getEntity().getDefaultFormView() == null) {
			throw new IllegalArgumentException(
					new StringBuilder("Unable to create default form view for Entity [").append(dataAccessView.getEntity()).append("]")
					.toString());
		}
		// The node takes the entity's name and has no sort. Its table and form descriptors come
		// from the two default views just checked, each bound to the same data-access view.
		return new NodeDescriptor(dataAccessView.getEntity().getName(), boViewId, dataAccessView, null,
				SortDescriptor.NO_SORT_DESCRIPTOR, true, Collections.emptyList(),
				createTableViewDescriptor(
						dataAccessView.getEntity().getDefaultTableView(), dataAccessView),
				createFormViewDescriptor(
						dataAccessView.getEntity().getDefaultFormView(), dataAccessView));
	}

	/**
	 * Builds three locale-keyed maps: singular label, plural label and description. Each entry is
	 * taken from the logical model's label provider for the root node's entity. With two defined
	 * locales, each map ends up with two entries; with none, all three maps stay empty.
	 */
	private TransitionDescriptor createRootTransitionDescriptor(final NodeDescriptor rootNodeDescriptor) {
		final Map<Locale,String> singularLabels = new HashMap<>();
		final Map<Locale,String> pluralLabels = new HashMap<>();
		final Map<Locale,String> descriptions = new HashMap<>();

		final IRuntimeLabelProvider labelProvider = logicalModel.getLabelProvider();
		for(final Locale locale : definedLocales) {
			singularLabels.put(locale, labelProvider.getLabel(rootNodeDescriptor.getDataAccessView().getEntity(), locale));
			pluralLabels.put(locale, labelProvider.getPluralLabel(rootNodeDescriptor.getDataAccessView().getEntity(), locale));
			descriptions.put(locale, labelProvider.getDescription(rootNodeDescriptor.getDataAccessView().getEntity(), locale));
		}

		// The transition is always named "root" and points at the given root node descriptor.
		return new TransitionDescriptor("root", singularLabels, pluralLabels,descriptions, rootNodeDescriptor, null);
	}

	private BusinessObjectViewMetadata createBOViewMetaFromLogicalEntity(final BusinessObjectViewId boViewId,
			final IEntity startingEntity, final String startingViewType) {

		// The starting view type chooses which view of the entity becomes the root's data-access
		// view. The default table and form views are still used for the root's descriptors.
		final IView startingView = dataAccessModel.getView(startingEntity, startingViewType);

		final NodeDescriptor rootNodeDescriptor = createRootNodeDescriptor(boViewId, startingView);
		final TransitionDescriptor rootTransitionDescriptor = createRootTransitionDescriptor(rootNodeDescriptor);

		// The node map has exactly one key, the root node, mapped to an empty list. Records open
		// with DISPLAY_ALL_RECORDS.
		return new BusinessObjectViewMetadata(createDescriptor(boViewId, startingEntity), OnOpenBehavior.DISPLAY_ALL_RECORDS,
				false, rootTransitionDescriptor, Collections.singletonMap(rootNodeDescriptor, Collections.emptyList()), null);
	}

}
