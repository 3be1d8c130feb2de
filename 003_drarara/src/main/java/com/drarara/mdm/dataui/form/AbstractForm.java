/*
 * Base form that wraps one FormModel and serves the Form contract by handing reads and
 * replacements of the edited object to that model. The constructor builds one binding factory over
 * the same model, so bindings made through getBindingFactory work on this form's model. The id is
 * free text that only toString uses.
 */
package com.drarara.mdm.dataui.form;

import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.dataui.form.binding.DefaultBindingFactory;

public abstract class AbstractForm extends AbstractDataUIControlManager
        implements Form {
    private final FormModel formModel;
    private final BindingFactory bindingFactory;
    private String id;

    protected AbstractForm(FormModel formModel) {
        this.formModel = formModel;
        // Built here from the constructor's model, so the factory and the form always share one
        // model instance.
        this.bindingFactory = new DefaultBindingFactory(formModel);
    }

    @Override
    public FormModel getFormModel() {
        return this.formModel;
    }

    public BindingFactory getBindingFactory() {
        return this.bindingFactory;
    }

    @Override
    public Object getFormObject() {
        return this.formModel.getFormObject();
    }

    @Override
    public void setFormObject(Object formObject) {
        this.formModel.setFormObject(formObject);
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return new StringBuilder("Form '").append(this.id).append("'")
                .toString();
    }
}
