/*
 * Adds a labelled flag to label viewers of component definition attributes. When the flag is set,
 * createContent looks up the label and description in the context's locale and then hands them to
 * createLabelAndWidgetContent. getContext narrows the context type to DataUIComponentContext for
 * subclasses.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.widgets.AbstractUILabelViewer;
import com.drarara.ui.commons.util.widgets.UICompContext;

import org.eclipse.swt.widgets.Composite;

public abstract class AbstractUIDataRowNodeColumnViewer extends AbstractUILabelViewer<IComponentDefinitionAttribute, IUIDataInput> {

	/* flag indiquant si le UILabel est crée ou pas */
	protected boolean mLabelled;

	/**
	 * Constructor
	 *
	 *
	 * @param pConfig
	 *            the UIComponent context
	 * @param pComponentDef
	 *            the current component definition
	 */
	protected AbstractUIDataRowNodeColumnViewer(final UICompContext pConfig,
			final IComponentDefinitionAttribute pComponentDef,
			final boolean pLabelled,
			final boolean pIndent) {
		super(pConfig, pComponentDef, pIndent);
		this.mLabelled = pLabelled;
	}

	/**
	 * Constructor
	 *
	 *
	 * @param pConfig
	 *            the UIComponent context
	 * @param pComponentDef
	 *            the current component definition
	 */
	protected AbstractUIDataRowNodeColumnViewer(final UICompContext pConfig,
			final IComponentDefinitionAttribute pComponentDef,
			final boolean pIndent) {
		// Defaults the labelled flag to true.
		this(pConfig, pComponentDef, true, pIndent);
	}

	/**
	 * @see com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer#createContent(org.eclipse.swt.widgets.Composite)
	 */
	public void createContent(final Composite pParent) {
		// When mLabelled is false, both values stay null, and createLabelAndWidgetContent receives
		// null for each.
		String label = null;
		String description = null;
		if (this.mLabelled) {
			label = this.mComponentDef.getLabel(this.getContext().getLocale());
			description = this.mComponentDef
					.getDescription(this.getContext()
							.getLocale());
		}
		this.createLabelAndWidgetContent(pParent, label, description);
	}

	@Override
	protected DataUIComponentContext getContext() {
		// The cast throws a ClassCastException if the viewer was built with a context of another
		// type.
		return (DataUIComponentContext) super.getContext();
	}

}
