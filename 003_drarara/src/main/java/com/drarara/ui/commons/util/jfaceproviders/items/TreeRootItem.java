package com.drarara.ui.commons.util.jfaceproviders.items;

/**
 * This class is used to create a root item between your input object and the
 * tree.
 */
public class TreeRootItem<T> {
	/**
	 * Wraps the input so the tree gets a separate root item above it.
	 */
	private T mWrappedInputElement;

	public TreeRootItem(T pWrappedInputElement) {
		super();
		this.mWrappedInputElement = pWrappedInputElement;
	}

	public T getWrappedInputElement() {
		return mWrappedInputElement;
	}

}
