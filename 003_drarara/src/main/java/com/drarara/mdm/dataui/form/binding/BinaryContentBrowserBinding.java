/*
 * Shows a long binary property as browser content, requiring values of type ILongBinary.
 * setControlValue stores the value and streams it into the browser, and getControlValue returns
 * that stored object, so the browser only displays this property.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.ui.commons.util.widgets.BrowserUtil;

import org.eclipse.swt.browser.Browser;

public class BinaryContentBrowserBinding extends AbstractBrowserBinding {
    private ILongBinary content;

    public BinaryContentBrowserBinding(FormModel formModel, String propertyName,
            Browser control) {
        super(formModel, propertyName, ILongBinary.class, control);
    }

    @Override
    protected void setControlValue(Object newValue) {
        this.content = (ILongBinary) newValue;
        if (this.content != null) {
            try {
                BrowserUtil.setBrowserContent(this.getBrowser(),
                        content.getBinaryStream(), true);
            } catch (Exception ex) {
                // Failures from reading the stream or loading the content are rethrown unchecked,
                // because this override declares no exceptions.
                throw new RuntimeException(ex);
            }
        } else {
            // Null clears the browser by showing empty text.
            this.getBrowser().setText("");
        }
    }

    @Override
    protected Object getControlValue() {
        return content;
    }
}
