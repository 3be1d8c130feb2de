// Stand-in for the tabbed properties' TabbedPropertySheetWidgetFactory (not served for RAP): the widget toolkit of the sections.
package org.eclipse.ui.views.properties.tabbed;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The forms toolkit the sections of a tabbed property page create their widgets with.
 */
public class TabbedPropertySheetWidgetFactory extends FormToolkit {

	public TabbedPropertySheetWidgetFactory() {
		super(Display.getCurrent());
	}
}
