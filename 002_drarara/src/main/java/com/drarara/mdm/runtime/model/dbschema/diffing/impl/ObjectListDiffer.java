/*
 * Diffs two lists by pairing elements whose match keys, computed by a supplied function, are
 * equal. Each pair is compared with a supplied element differ; unpaired targets are recorded as
 * additions and unpaired originals as removals. The public computeDiff forwards the stored
 * function and differ to a private overload. That overload indexes originals by key in a HashMap,
 * walks the targets against it, then rescans the originals for leftover keys.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDifference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObjectListDiffer<OBJ_TYPE, ID_TYPE> implements IObjectDiffer<List<? extends OBJ_TYPE>>
{
    private IObjectDiffer<? super OBJ_TYPE> mFunctionalComparer;

    private Function<? super OBJ_TYPE, ID_TYPE> mObjToMatchIDFunction;

    public ObjectListDiffer(Function<? super OBJ_TYPE, ID_TYPE> pObjToMatchIDFunction,
            IObjectDiffer<? super OBJ_TYPE> pFunctionalComparer)
    {
        super();
        this.mObjToMatchIDFunction = pObjToMatchIDFunction;
        this.mFunctionalComparer = pFunctionalComparer;
    }

    @Override
    public ObjectListDiff<OBJ_TYPE> computeDiff(List<? extends OBJ_TYPE> pOrigObjects, List<? extends OBJ_TYPE> pTargetObjects)
    {
        return computeDiff(pOrigObjects, pTargetObjects, this.mObjToMatchIDFunction, this.mFunctionalComparer);
    }

    private ObjectListDiff<OBJ_TYPE> computeDiff(List<? extends OBJ_TYPE> pOrigObjects,
            List<? extends OBJ_TYPE> pTargetObjects, Function<? super OBJ_TYPE, ID_TYPE> pObjToMatchIDFunction,
            IObjectDiffer<? super OBJ_TYPE> pFunctionalComparer)
    {
        ObjectListDiff<OBJ_TYPE> diff = new ObjectListDiff<OBJ_TYPE>(pOrigObjects, pTargetObjects);
        // Keys rely on ID_TYPE's equals and hashCode. When two originals share a key, the later
        // replaces the earlier here, so only the later is compared and the earlier is neither
        // compared nor removed.
        Map<ID_TYPE, OBJ_TYPE> origObjectsByIDs = new HashMap<ID_TYPE, OBJ_TYPE>();
        for (OBJ_TYPE origObject : pOrigObjects)
        {
            ID_TYPE origID = pObjToMatchIDFunction.apply(origObject);
            origObjectsByIDs.put(origID, origObject);
        }
        for (OBJ_TYPE targetObject : pTargetObjects)
        {
            ID_TYPE targetID = pObjToMatchIDFunction.apply(targetObject);
            OBJ_TYPE origObject = origObjectsByIDs.get(targetID);
            if (origObject != null)
            {
                IDifference<?> difference = pFunctionalComparer.computeDiff(origObject, targetObject);
                if (difference.haveDiffs())
                {
                    diff.addModifiedObject((IDifference<OBJ_TYPE>) difference);
                }
                else
                {
                    diff.addUntouchedObject((IDifference<OBJ_TYPE>) difference);
                }
                // Dropping the matched key leaves only unpaired originals in the map; a second
                // target with the same key then finds nothing and becomes an addition.
                origObjectsByIDs.remove(targetID);
            }
            else
            {
                diff.addToAddObject(targetObject);
            }
        }
        Set<ID_TYPE> idsToRemove = origObjectsByIDs.keySet();
        // Rescanning the original list rather than the map keeps removals in original order.
        for (OBJ_TYPE origObject : pOrigObjects)
        {
            if (idsToRemove.contains(pObjToMatchIDFunction.apply(origObject)))
            {
                diff.addToRemoveObject(origObject);
            }
        }
        return diff;
    }
}
