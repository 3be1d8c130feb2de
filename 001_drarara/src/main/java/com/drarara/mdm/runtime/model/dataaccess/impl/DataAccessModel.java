/*
 * Holds the data-access layer for one logical model. It keeps one view mapping per entity, plus a
 * name-indexed list of every view from those mappings. addEntityViewMapping fills both
 * collections, after checking that the entity belongs to the model and has no mapping yet. The
 * view lookups by entity go through getEntityViewMapping and then the mapping's type index.
 * invertNavigation finds the opposite-direction node for a reference navigation or a lineage
 * navigation.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.google.common.base.Function;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.dataaccess.ReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.exception.DuplicateEntityViewMappingException;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchEntityViewMappingException;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchNavigationNodeException;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewException;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataAccessModel implements IDataAccessModel {

    private final IModel                              mModel;
    /**
     * Views are indexed by getViewName; getByIndex returns null for an unknown name, which the
     * code below relies on.
     */
    private final IndexedList<String, IView>          views                = new IndexedList<>(new Function<IView, String>() {
        @Override
        public String apply(IView pElement) {
            return pElement.getViewName();
        }
    });
    /**
     * At most one mapping per entity, keyed by IEntity's equals and hashCode.
     */
    private final Map<IEntity, IEntityViewMapping>    entityViewMappings   = new HashMap<>();
    private final IRuntimeLabelProvider               mLabelProvider;


    public DataAccessModel(IModel pModel, IRuntimeLabelProvider pLabelProvider) {
        this.mModel = pModel;
        this.mLabelProvider = pLabelProvider;
    }

    @Override
    public IModel getModel() {
        return mModel;
    }

    @Override
    public IRuntimeLabelProvider getLabelProvider() {
        return mLabelProvider;
    }


    public void addEntityViewMapping(EntityViewMapping entityViewMapping) throws DuplicateEntityViewMappingException {
        // Rejects an entity from another model; a null entity passes this check.
        assertEntityInModel(entityViewMapping.getEntity());

        if (entityViewMappings.containsKey(entityViewMapping.getEntity())) {
            throw new DuplicateEntityViewMappingException();
        }

        // The mapping is stored before its views are checked. A view name clash therefore throws
        // IllegalArgumentException with the mapping already registered and any earlier views of
        // that mapping already added.
        this.entityViewMappings.put(entityViewMapping.getEntity(), entityViewMapping);

        for (IView view : entityViewMapping.getViews()) {
            // View names must be unique across all mappings, not just within one.
            if (this.views.getByIndex(view.getViewName()) != null) {
                throw new IllegalArgumentException("DataAccessModel already contains a view named " + view.getViewName());
            }
            this.views.add(view);
        }
    }

    @Override
    public IEntityViewMapping getEntityViewMapping(IEntity pEntity) throws NoSuchEntityViewMappingException {
        assertEntityInModel(pEntity);

        if (!entityViewMappings.containsKey(pEntity)) {
            throw new NoSuchEntityViewMappingException();
        }

        return entityViewMappings.get(pEntity);
    }

    private void assertEntityInModel(IEntity pEntity) {
        // Null is accepted. Otherwise the entity's model must equal this model, or
        // IllegalArgumentException is thrown.
        if (pEntity != null && !getModel().equals(pEntity.getModel())) {
            throw new IllegalArgumentException("Entity does not belong to logical model");
        }
    }

    @Override
    public Collection<IEntityViewMapping> getEntityViewMappings() {
        // Returns the map's live values view.
        return entityViewMappings.values();
    }

    @Override
    public List<IView> getViews() {
        // Returns the indexed list itself, not a copy.
        return views;
    }

    @Override
    public IView getView(String pViewName) {
        // An unknown name becomes NoSuchViewException instead of a null return.
        if (views.getByIndex(pViewName) == null) {
            throw new NoSuchViewException("No view named " + pViewName);
        }

        return views.getByIndex(pViewName);
    }

    @Override
    public List<IOneToManyNode> getOneToManyNodesToView(IView pToView) {
        // Scans every one-to-many node of every view. Matches come in view order, and the result
        // is an empty list when no node targets pToView.
        List<IOneToManyNode> navNodes = new ArrayList<IOneToManyNode>();

        for (IView view : this.getViews()) {
            for (IOneToManyNode node : view.getOneToManyNodes()) {
                if (node.getToView().equals(pToView)) {
                    navNodes.add(node);
                }
            }
        }

        return navNodes;
    }

    @Override
    public IView getView(IEntity pEntity, String pViewType) {
        // Throws NoSuchEntityViewMappingException when the entity has no mapping, and
        // NoSuchViewException from getViewByType when the mapping lacks that type code.
        return getEntityViewMapping(pEntity).getViewByType(pViewType);
    }

    @Override
    public IView getGoldenView(IEntity pEntity) {
        // Each of these getters only fixes the type code passed to getView; here it is "GD".
        return getView(pEntity, "GD");
    }

    @Override
    public IView getMasterView(IEntity pEntity) {
        return getView(pEntity, "MD");
    }

    @Override
    public IView getSourceDataView(IEntity pEntity) {
        return getView(pEntity, "SD");
    }

    @Override
    public IView getDataEntryView(IEntity pEntity) {
        return getView(pEntity, "SDE");
    }

    @Override
    public IView getDataEntryLookupView(IEntity pEntity) {
        return getView(pEntity, "SDL");
    }

    @Override
    public IView getGoldenIntegrationView(IEntity pEntity) {
        return getView(pEntity, "GI");
    }

    @Override
    public IView getMasterIntegrationView(IEntity pEntity) {
        return getView(pEntity, "MI");
    }

    @Override
    public INavigationNode invertNavigation(INavigationNode navigation) {
        if (navigation instanceof ReferenceNavigation) {
            IReference ref = ((ReferenceNavigation) navigation).getReference();
            IView toView = navigation.getToView();

            try {
                // A MANY_TO_ONE navigation inverts to the target view's one-to-many node for the
                // same reference. Any other cardinality inverts to its many-to-one node. A missing
                // node yields null rather than an exception.
                if (navigation.getCardinality() == NavigationCardinality.MANY_TO_ONE) {
                    return toView.getOneToManyNavigation(ref);
                } else {
                    return toView.getManyToOneNavigation(ref);
                }
            } catch (NoSuchNavigationNodeException e) {
                return null;
            }
        } else if (navigation instanceof ILineageNode) {
            // Each predicate is inverted and collected in a set, so the comparison below ignores
            // order and duplicates.
            Set<JoinPredicate> invertedPredicates = new HashSet<>();

            for (JoinPredicate joinPredicates : navigation.getJoinPredicates()) {
                invertedPredicates.add(joinPredicates.invert());
            }

            for (ILineageNode candidate : navigation.getToView().getLineageNodes()) {
                // A candidate must lead back to the source view and carry exactly the inverted
                // predicate set; the first match wins.
                if (candidate.getToView().equals(navigation.getView()) && invertedPredicates.equals(new HashSet<>(candidate.getJoinPredicates()))) {
                    return candidate;
                }
            }

            // No lineage node leads back with matching predicates.
            return null;
        } else {
            // Only reference and lineage navigations can be inverted.
            throw new IllegalArgumentException("Unexpected navigation type: " + navigation);
        }
    }
}
