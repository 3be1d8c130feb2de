/*
 * Lets data binding read and write the text of a forms Hyperlink as a String, so a hyperlink can
 * be bound like any text widget.
 */
package com.drarara.ui.platform.data.widgets;

import org.eclipse.jface.databinding.swt.WidgetValueProperty;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class HyperlinkTextProperty extends WidgetValueProperty {

  @Override
  public Object getValueType() {
    return String.class;
  }

  @Override
  protected Object doGetValue(final Object pSource) {
    // The source must be a Hyperlink, and on set the value must be a String or null, or the casts
    // throw ClassCastException.
    return ((Hyperlink)pSource).getText();
  }

  @Override
  protected void doSetValue(final Object pSource, final Object pValue) {
    ((Hyperlink)pSource).setText((String)pValue);
  }

}
