/*
 * Compares an original object with a target one, returning their difference.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

import com.drarara.mdm.runtime.model.dbschema.diffing.IDifference;

public interface IObjectDiffer<T>
{
    IDifference<T> computeDiff(T pOrigObject, T pTargetObject);
}
