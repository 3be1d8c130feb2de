package com.drarara.platform.md.domain.model;

/**
 * Lays out the attributes of a form section in the flow layout.
 */
public class FormSectionFlowLayout {

	private final FormSection mSection;

	public FormSectionFlowLayout(final FormSection pSection) {
		mSection = pSection;
	}

	/**
	 * Shows the given attributes in the flow layout, in that order, after the attributes already
	 * placed before them.
	 */
	public FormSectionFlowLayout attributes(final FormAttribute... pAttributes) {
		int position = 0;
		for (final FormAttribute attribute : pAttributes) {
			attribute.setFlowPosition(position++);
			attribute.setVisibleInFlow(true);
		}
		return this;
	}
}
