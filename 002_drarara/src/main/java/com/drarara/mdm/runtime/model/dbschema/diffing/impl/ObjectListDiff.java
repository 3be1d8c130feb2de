/*
 * Holds the outcome of comparing two lists: target objects with no original counterpart, original
 * objects with no target counterpart, and per-element differences split into changed and unchanged
 * pairs. A list differ creates it with both input lists and fills the four buckets through the add
 * methods. The getters hand back those same internal lists, so callers see later additions.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

import com.drarara.mdm.runtime.model.dbschema.diffing.IDifference;

import java.util.ArrayList;
import java.util.List;

public class ObjectListDiff<T> implements IDifference<List<? extends T>>
{

    public ObjectListDiff(List<? extends T> pOriginalObject, List<? extends T> pTargetObject)
    {
        super();
        this.mOriginalObject = pOriginalObject;
        this.mTargetObject = pTargetObject;
    }

    /**
     * Filled with target-side objects only.
     */
    private List<T> mObjectsToAdd = new ArrayList<T>();

    /**
     * Filled with original-side objects only.
     */
    private List<T> mObjectsToRemove = new ArrayList<T>();

    private List<IDifference<T>> mObjectsToModify = new ArrayList<IDifference<T>>();

    /**
     * Recorded for callers but not consulted by haveDiffs.
     */
    private List<IDifference<T>> mUntouchedObjects = new ArrayList<IDifference<T>>();

    private List<? extends T> mTargetObject;

    private List<? extends T> mOriginalObject;

    /**
     * @return the objectsToAdd
     */
    public List<T> getObjectsToAdd()
    {
        return mObjectsToAdd;
    }

    /**
     * @return the objectsToRemove
     */
    public List<T> getObjectsToRemove()
    {
        return mObjectsToRemove;
    }

    /**
     * @return the objectsToModify
     */
    public List<? extends IDifference<T>> getObjectsToModify()
    {
        return mObjectsToModify;
    }

    /**
     * @return the untouchedObjects
     */
    public List<IDifference<T>> getUntouchedObjects()
    {
        return mUntouchedObjects;
    }

    public void addModifiedObject(IDifference<T> pDifference)
    {
        this.mObjectsToModify.add(pDifference);
    }

    public void addUntouchedObject(IDifference<T> pDifference)
    {
        this.mUntouchedObjects.add(pDifference);
    }

    public void addToAddObject(T pTargetObject)
    {
        this.mObjectsToAdd.add(pTargetObject);
    }

    public void addToRemoveObject(T pSourceObject)
    {
        this.mObjectsToRemove.add(pSourceObject);
    }

    @Override
    public boolean haveDiffs()
    {
        // For two empty input lists every bucket stays empty, so this returns false.
        if (this.mObjectsToAdd.isEmpty() && this.mObjectsToRemove.isEmpty() && this.mObjectsToModify.isEmpty())
        {
            return false;
        }
        return true;
    }

    @Override
    public List<? extends T> getOriginalObject()
    {
        return this.mOriginalObject;
    }

    @Override
    public List<? extends T> getTargetObject()
    {
        return this.mTargetObject;
    }
}
