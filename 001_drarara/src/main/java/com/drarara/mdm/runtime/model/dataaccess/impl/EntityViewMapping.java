/*
 * Groups one entity's views as an immutable mapping indexed by view name and by view type. The
 * constructor checks that every view belongs to the entity, copies the views, and builds both
 * unique indexes. The by-type and by-name lookups throw NoSuchViewException on a miss instead of
 * returning null.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewException;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class EntityViewMapping implements IEntityViewMapping {

    private final IEntity             entity;
    private final List<IView>         views;
    private final Map<String, IView>  viewsByName;
    private final Map<String, IView>  viewsByType;

    public EntityViewMapping(IEntity entity, Iterable<? extends IView> views) throws IllegalArgumentException {
        // A null entity throws NullPointerException.
        this.entity = Preconditions.checkNotNull(entity);

        for (IView view : views) {
            // A view of another entity rejects the whole mapping with IllegalArgumentException.
            Preconditions.checkArgument(view.getEntity().equals(entity), "View.getEntity do not matched Entity");
        }

        // The views are copied, so later changes to the caller's iterable are not seen here;
        // ImmutableList.copyOf also rejects null elements.
        this.views = ImmutableList.copyOf(views);
        // Maps.uniqueIndex throws IllegalArgumentException on a repeated key, so two views with
        // the same name, or the same type on the next line, cannot share a mapping.
        this.viewsByName = Maps.uniqueIndex(this.views, View.TO_VIEW_NAME_FUNCTION);
        this.viewsByType = Maps.uniqueIndex(this.views, View.TO_VIEW_TYPE_FUNCTION);
    }

    @Override
    public IEntity getEntity() {
        return entity;
    }

    @Override
    public List<IView> getViews() {
        return views;
    }

    @Override
    public IView getViewByType(String viewType) throws NoSuchViewException {
        // A null type throws NullPointerException instead of missing in the map.
        Preconditions.checkNotNull(viewType);

        IView view = viewsByType.get(viewType);
        if (view == null) {
            throw new NoSuchViewException("No View defined for type " + viewType);
        }

        return view;
    }

    @Override
    public IView getViewByName(String pViewName) throws NoSuchViewException {
        Preconditions.checkNotNull(pViewName);

        IView view = viewsByName.get(pViewName);
        if (view == null) {
            throw new NoSuchViewException("No view named " + pViewName);
        }

        return view;
    }

    @Override
    public Set<String> getViewTypes() {
        // Key set of the immutable type index, iterated in view order.
        return viewsByType.keySet();
    }

    @Override
    public String toString() {
        return "ViewMapping [" + entity.getName() + "]";
    }
}
