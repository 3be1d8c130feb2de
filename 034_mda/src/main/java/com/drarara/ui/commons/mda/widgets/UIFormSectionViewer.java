/*
 * Builds a form section whose contents are the UI components that the metamodel assigns to this
 * section definition. Each component is created as its own viewer, draws its content inside the
 * section composite, and is added to mChildComponents. The section ID from the definition serves
 * as the id.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIFormSectionDef;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.AbstractUIFormSectionViewer;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class UIFormSectionViewer extends
		AbstractUIFormSectionViewer<UIFormSectionDef, IDomainSubject> {

	public UIFormSectionViewer(final MDAUIComponentContext pConfig,
			final UIFormSectionDef pComponentDef,
			final int pColumnSize,
			final boolean pExpanded) {
		super(pConfig,
				pComponentDef,
				pColumnSize,
				pExpanded);
	}

	public UIFormSectionViewer(final MDAUIComponentContext pConfig,
			final UIFormSectionDef pComponentDef,
			final boolean pExpanded) {
		// Defaults to two columns.
		this(pConfig, pComponentDef, 2, pExpanded);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createContent(Composite pParent) {
		final List<UIComponentDef> compDefs =
				mComponentDef.getUIMetaModel().getSectionComponents(mComponentDef);
		// For a null or empty component list, no section composite or child viewer is created.
		if (compDefs != null && compDefs.size() > 0) {
			final Composite sectionComposite = createSectionContent(pParent,
					mComponentDef.getLabel(getContext().getLocale()));
			AbstractUIComponentViewer<?, IDomainSubject> viewer;
			for (final UIComponentDef compDef : compDefs) {
				// Child viewers are created, drawn and added in the order the metamodel returns
				// them.
				viewer =
						MDAUIComponentUtils.instantiateViewer(getContext(),
								compDef);
				viewer.createContent(sectionComposite);
				mChildComponents.add(viewer);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected MDAUIComponentContext getContext() {
		return (MDAUIComponentContext) super.getContext();
	}

	@Override
	protected String getId() {
		return this.mComponentDef.getSectionID();
	}


}
