/*
 * Base for custom bindings that display a property in an SWT Browser and keep a typed reference to
 * it. Read-only is ignored here; only the enabled flag is pushed to the browser.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.swt.browser.Browser;

public abstract class AbstractBrowserBinding extends CustomBinding {
    private Browser browser;

    protected AbstractBrowserBinding(FormModel formModel, String propertyName,
            Class<?> requiredType, Browser control) {
        super(formModel, propertyName, requiredType, control);
        this.browser = control;
    }

    @Override
    protected void readOnlyChanged() {
    }

    @Override
    protected void enabledChanged() {
        browser.setEnabled(isEnabled());
    }

    protected Browser getBrowser() {
        return browser;
    }
}
