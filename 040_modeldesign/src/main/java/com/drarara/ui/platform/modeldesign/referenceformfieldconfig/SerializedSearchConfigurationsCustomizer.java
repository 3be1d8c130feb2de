/*
 * Table-column customizer that changes how the serialized search configurations column of
 * reference form field configs is rendered, showing the text the config builds for a locale fixed
 * at construction. Every other column gets the default customization from the superclass.
 */
package com.drarara.ui.platform.modeldesign.referenceformfieldconfig;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.ReferenceFormFieldConfig;
import com.drarara.ui.commons.mda.jfaceproviders.label.ITableColumnLabelProvider;
import com.drarara.ui.commons.mda.widgets.ColumnCustomizer;
import com.drarara.ui.commons.mda.widgets.DefaultTableSectionCustomizer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;

import java.util.Locale;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;

public class SerializedSearchConfigurationsCustomizer extends DefaultTableSectionCustomizer {

	/**
	 * Fixed for the customizer's lifetime; every cell of the redefined column is rendered in this
	 * locale.
	 */
	private Locale locale;

	public SerializedSearchConfigurationsCustomizer(Locale locale) {
		this.locale = locale;
	}

	@Override
	public ColumnCustomizer customizeColumn(final MDAUIComponentContext pCompContext,
			UIComponentDef pCompDef, ColumnViewer pTableViewer, ViewerColumn pColumn) {

		//Redefine only the serialized search configuration string column.
		if (pCompDef.getComponentID().endsWith(
				"ReferenceFormFieldConfig.serializedSearchConfigurations")) {
			// The label provider ignores the column value and asks the row element, which must be
			// a ReferenceFormFieldConfig, for its serialized text in the stored locale.
			return new ColumnCustomizer(new ITableColumnLabelProvider() {

				@Override
				public String getText(Object element, Object value) {
					ReferenceFormFieldConfig config = (ReferenceFormFieldConfig) element;
					return config.getSerializedSearchConfigurations(locale);
				}

				@Override
				public String[] getPropertiesToObserve() {
					return new String[0];
				}
			});
		} else {
			// Any component id not ending with that suffix keeps the superclass behaviour
			// unchanged.
			return super.customizeColumn(pCompContext, pCompDef, pTableViewer, pColumn);
		}
	}

}
