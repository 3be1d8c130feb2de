/*
 * A TextFormatter base that holds at most one SWT Label at a time and a locale fixed at
 * construction. install accepts only a non-null Label and only when none is held; uninstall clears
 * it so install can succeed again.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.form.binding.TextFormatter;

import java.io.Serializable;
import java.util.Locale;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * This {@link TextFormatter} is used to redirect the display of a label
 * binding.
 */
public abstract class AbstractLabelTextFormatter implements TextFormatter, Serializable {

  private Label label;

  private Locale locale;

  public AbstractLabelTextFormatter(Locale locale) {
    super();
    this.locale = locale;
  }

  public Locale getLocale() {
    return locale;
  }

  @Override
  public void install(Control textControl) {
    Assert.assertState(label == null, "Formatter already installed");
    Assert.assertArgumentNotNull(textControl, "textControl must not be null");
    Assert.assertArgumentCondition(textControl instanceof Label, "textControl must be instanceof Label");

    label = (Label) textControl;
  }

  @Override
  public void uninstall() {
    label = null;
  }

  @Override
  public Object textToValue(String text) {
    // Text maps back to the value unchanged, with no parsing or use of the locale.
    return text;
  }

  @Override
  public Control getControl() {
    return label;
  }

  protected Label getLabel() {
    return label;
  }
}
