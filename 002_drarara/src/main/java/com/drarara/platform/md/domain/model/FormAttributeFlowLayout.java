package com.drarara.platform.md.domain.model;

/**
 * Sets how a form attribute shows in the flow layout.
 */
public class FormAttributeFlowLayout {

	/**
	 * The attribute every setter writes to. Nothing is buffered here, so each call changes the
	 * attribute at once.
	 */
	private final FormAttribute mAttribute;

	public FormAttributeFlowLayout(final FormAttribute pAttribute) {
		mAttribute = pAttribute;
	}

	/**
	 * Sets whether the attribute (a complex one) may be expanded and collapsed.
	 */
	public FormAttributeFlowLayout expandable(final boolean pExpandable) {
		mAttribute.setFlowExpandable(pExpandable);
		// Each setter returns this, so several settings can be chained on one attribute.
		return this;
	}

	/**
	 * Sets whether the attribute shows expanded when the form opens.
	 */
	public FormAttributeFlowLayout expanded(final boolean pExpanded) {
		mAttribute.setFlowExpanded(pExpanded);
		return this;
	}

	/**
	 * Sets the height of the field, in lines.
	 */
	public FormAttributeFlowLayout height(final int pHeight) {
		mAttribute.setFlowHeight(pHeight);
		return this;
	}
}
