/*
 * Models a named business object as the collection of its business-object entities, one of which
 * is set as the root. addBOEntity builds each entity with this object as its owner and stores it
 * in an IndexedList keyed through ToNameFunction, which lets getBOEntity find it by name. The root
 * and filter are set separately and stay null until their setters run.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchBOEntityException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class BusinessObjectImpl implements IBusinessObject {
	private ModelImpl mModel;
	private String mName;
	private String mFilter;
	private BOEntityImpl mRootBOEntity;
	private IndexedList<String, IBOEntity> mAllBOEntities = new IndexedList<String, IBOEntity>(
	    new ToNameFunction());

	BusinessObjectImpl(ModelImpl pModelImpl, String pName) {
		this.mModel = pModelImpl;
		this.mName = pName;
	}

	public void setRootBOEntity(BOEntityImpl pRootBOEntity) {
		this.mRootBOEntity = pRootBOEntity;
	}

	@Override
	public String getUniqueName() {
		return this.mName;
	}

	@Override
	public IModel getModel() {
		return this.mModel;
	}

	@Override
	public String getName() {
		return this.mName;
	}

	@Override
	public IBOEntity getRootBOEntity() {
		return this.mRootBOEntity;
	}

	@Override
	public String getFilter() {
		return this.mFilter;
	}

	public void setFilter(String pFilter) {
		this.mFilter = pFilter;
	}

	public BOEntityImpl addBOEntity(String pName, IEntity pEntity) {
		BOEntityImpl boEntityImpl = new BOEntityImpl(this, pName, pEntity);
		this.mAllBOEntities.add(boEntityImpl);
		return boEntityImpl;
	}

	@Override
	public List<IBOEntity> getAllBOEntities() {
		return mAllBOEntities;
	}

	@Override
	public IBOEntity getBOEntity(String pName) throws NoSuchBOEntityException {
	  IBOEntity res = mAllBOEntities.getByIndex(pName);
	  // A missing name becomes NoSuchBOEntityException, so this method never returns null.
	  if (res == null) {
	    throw new NoSuchBOEntityException(this, pName);
	  }
	  return res;
	}

	@Override
	public String getPrefixedUniqueName() {
		return "BusinessObject." + getUniqueName();
	}

	@Override
	public String toString() {
		return getUniqueName();
	}

	@Override
	public Collection<IBOEntity> getBOEntities(IEntity pEntity) {
		// Scans every entity and keeps those whose underlying entity equals the argument. One
		// entity used under two names therefore yields two results. The result is a read-only
		// snapshot of the matches.
		Collection<IBOEntity> entities = new ArrayList<IBOEntity>();
		for (IBOEntity boe : getAllBOEntities()) {
			if (boe.getEntity().equals(pEntity)) {
				entities.add(boe);
			}
		}
		return Collections.unmodifiableCollection(entities);
	}

	@Override
	public Set<IEntity> getAllEntities() {
    // Maps each business-object entity to its underlying entity and collects the results into an
    // ImmutableSet, which drops duplicates. ImmutableSet rejects null elements, so an entry
    // without an underlying entity makes this throw.
    return ImmutableSet.copyOf(Iterables.transform(getAllBOEntities(), new Function<IBOEntity, IEntity>() {
      @Override
      public IEntity apply(IBOEntity element) {
        return element.getEntity();
      }
    }));
	}
}
