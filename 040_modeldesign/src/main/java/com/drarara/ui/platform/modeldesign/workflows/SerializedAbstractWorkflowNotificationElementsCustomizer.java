/*
 * Customizes table columns for workflow notifications. The column whose component ID ends in
 * AbstractWorkflowNotification.recipients shows each notification's recipients, serialized for the
 * locale given at construction. Every other column falls back to the default customization.
 * Subclasses reach the locale through getLocale to format their own columns in the same way.
 */
package com.drarara.ui.platform.modeldesign.workflows;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.AbstractWorkflowNotification;
import com.drarara.ui.commons.mda.jfaceproviders.label.ITableColumnLabelProvider;
import com.drarara.ui.commons.mda.widgets.ColumnCustomizer;
import com.drarara.ui.commons.mda.widgets.DefaultTableSectionCustomizer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;

import java.util.Locale;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;

public class SerializedAbstractWorkflowNotificationElementsCustomizer extends DefaultTableSectionCustomizer {

	private Locale locale;

	public SerializedAbstractWorkflowNotificationElementsCustomizer(Locale locale) {
		this.locale = locale;
	}

	@Override
	public ColumnCustomizer customizeColumn(MDAUIComponentContext pCompContext, UIComponentDef pCompDef,
			ColumnViewer pTableViewer, ViewerColumn pColumn) {
		// Suffix match, so any component ID that ends with this text qualifies, whatever precedes
		// it.
		if (pCompDef.getComponentID().endsWith("AbstractWorkflowNotification.recipients")) { //$NON-NLS-1$
			return new ColumnCustomizer(new ITableColumnLabelProvider() {
				@Override
				public String getText(Object element, Object value) {
					// Every row in this column must be an AbstractWorkflowNotification; any other
					// element type throws ClassCastException here.
					AbstractWorkflowNotification notification = (AbstractWorkflowNotification) element;
					return notification.getSerializedRecipients(locale);
				}

				@Override
				public String[] getPropertiesToObserve() {
					// The empty array declares no model properties for this label to observe.
					return new String[0];
				}

			}

			);
		} else {
			return super.customizeColumn(pCompContext, pCompDef, pTableViewer, pColumn);
		}
	}

	/**
	 * Lets subclasses share the locale while the field stays private.
	 */
	protected Locale getLocale() {
		return locale;
	}
}
