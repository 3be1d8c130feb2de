/*
 * Groups a set of root items under one tree node that carries a label, an image and a position,
 * set through chaining setters. Equality and hash depend only on the root item set. Two items with
 * the same set but different labels or positions are therefore equal.
 */
package com.drarara.ui.commons.mda.jfaceproviders.items;

import java.util.Set;

import org.eclipse.swt.graphics.Image;

/**
 * 
 * Class modelling a tree item grouping root items. It could contain an
 * image, a label and a position
 * 
 * 
 */
public class GenericTreeItem {

	/**
	 * Held by reference, not copied. Changing the set's contents after the item is placed in a
	 * hash-based collection changes its hash.
	 */
	private Set<Object> rootItems;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((rootItems == null) ? 0 : rootItems.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		GenericTreeItem other = (GenericTreeItem) obj;
		if (rootItems == null) {
			if (other.rootItems != null) {
				return false;
			}
		} else if (!rootItems.equals(other.rootItems)) {
			return false;
		}
		return true;
	}

	private Image image;

	private String label = "item";

	private int position = 0;

	public int getPosition() {
		return position;
	}

	public GenericTreeItem(Set<Object> rootItems) {
		this.rootItems = rootItems;
	}

	public Set<Object> getRootItems() {
		return rootItems;
	}

	public GenericTreeItem image(Image image) {
		this.image = image;
		return this;
	}

	public GenericTreeItem label(String label) {
		this.label = label;
		return this;
	}

	public String getLabel() {
		return label;
	}

	public Image getImage() {
		return image;
	}

	public GenericTreeItem position(int position) {
		this.position = position;
		return this;
	}
}
