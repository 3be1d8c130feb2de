/*
 * Orders entities by name through ObjectUtils.defaultCompare; a null entity on either side gives
 * -1, even when both are null.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.Comparator;

public class EntityComparator implements Comparator<IEntity> {

	@Override
	public int compare(final IEntity entity1, final IEntity entity2){
		if(entity1 == null || entity2 == null){
			return -1;
		}
		return ObjectUtils.defaultCompare(entity1.getName(), entity2.getName());
	}

}
