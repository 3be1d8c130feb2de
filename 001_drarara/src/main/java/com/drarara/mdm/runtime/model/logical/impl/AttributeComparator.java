/*
 * Orders attributes by name using String.compareTo, which is lexicographic and case-sensitive, so
 * "Zip" sorts before "age".
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.common.IAttribute;

import java.util.Comparator;

public class AttributeComparator implements Comparator<IAttribute> {

	@Override
	public int compare(IAttribute pO1, IAttribute pO2) {
		return pO1.getName().compareTo(pO2.getName());
	}
}
