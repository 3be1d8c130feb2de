/*
 * Adds a triggers column for workflow task notifications on top of the notification recipients
 * column. A component ID ending in WorkflowTaskNotification.triggers shows the triggers serialized
 * in the inherited locale. Any other ID, including the recipients column, goes to the parent
 * customizer, so this check runs before the parent's check.
 */
package com.drarara.ui.platform.modeldesign.workflows;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.WorkflowTaskNotification;
import com.drarara.ui.commons.mda.jfaceproviders.label.ITableColumnLabelProvider;
import com.drarara.ui.commons.mda.widgets.ColumnCustomizer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;

import java.util.Locale;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;

public class SerializedWorkflowTaskNotificationElementsCustomizer extends SerializedAbstractWorkflowNotificationElementsCustomizer {

	public SerializedWorkflowTaskNotificationElementsCustomizer(Locale locale) {
		super(locale);
	}

	@Override
	public ColumnCustomizer customizeColumn(MDAUIComponentContext pCompContext, UIComponentDef pCompDef,
			ColumnViewer pTableViewer, ViewerColumn pColumn) {
		// Suffix match: any component ID ending with this text is treated as the triggers column.
		if (pCompDef.getComponentID().endsWith("WorkflowTaskNotification.triggers")) { //$NON-NLS-1$
			return new ColumnCustomizer(new ITableColumnLabelProvider() {
				@Override
				public String getText(Object element, Object value) {
					// Rows of this column must be WorkflowTaskNotification instances, or the cast
					// throws ClassCastException.
					WorkflowTaskNotification notification = (WorkflowTaskNotification) element;
					// The locale comes from getLocale because the parent's field is private.
					return notification.getSerializedTriggers(getLocale());
				}

				@Override
				public String[] getPropertiesToObserve() {
					// No model properties are declared for observation.
					return new String[0];
				}

			}

			);
		} else {
			return super.customizeColumn(pCompContext, pCompDef, pTableViewer, pColumn);
		}
	}

}
