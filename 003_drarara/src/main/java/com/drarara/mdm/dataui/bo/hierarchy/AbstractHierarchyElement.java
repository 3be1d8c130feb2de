package com.drarara.mdm.dataui.bo.hierarchy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Neutral base implementation for hierarchy elements, providing the base structure based on parent
 * references.
 */
public abstract class AbstractHierarchyElement implements HierarchyElement {

	protected AbstractHierarchyElement() {
	}

	@Override
	public HierarchyElement[] getPath() {
		// The list is built from this node upward and then reversed, so the result runs root first
		// and ends with this node.
		List<HierarchyElement> elements = new ArrayList<>();
		elements.add(this);
		HierarchyElement parent = getParent();
		while (parent != null) {
			elements.add(parent);
			parent = parent.getParent();
		}
		// Reversing in place keeps the walk a single pass; for a data row two levels deep, [row,
		// level, root] becomes [root, level, row].
		Collections.reverse(elements);
		return elements.toArray(new HierarchyElement[elements.size()]);
	}

}
