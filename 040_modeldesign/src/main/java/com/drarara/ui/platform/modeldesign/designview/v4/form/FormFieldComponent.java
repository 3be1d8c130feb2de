/*
 * Adapts a form field to the design view, backed by a field configurer. The configurer supplies
 * the field subject, the runtime data type, registry properties and the non-default property list.
 * Label and value edits go through the configurer, while adding and removing properties acts on
 * the field subject directly. The display name adds the data-type label, and the icon is chosen
 * from the field's component name.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.form;

import com.google.common.base.Strings;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.mdm.backend.field.registry.RegistryProperty;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.RuntimeDataType;
import com.drarara.platform.md.domain.model.TableColumn;
import com.drarara.platform.md.util.view.FieldConfigurer;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainEnumLabelProvider;
import com.drarara.ui.commons.util.images.ButtonImages;
import com.drarara.ui.platform.modeldesign.designview.v4.model.AbstractViewComponent;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

public class FormFieldComponent extends AbstractViewComponent {

	private final FieldConfigurer builder;

    private final DomainEnumLabelProvider enumLabelProvider;

	public FormFieldComponent(FieldConfigurer builder) {
		super(builder.getField(FormField.class));
		this.builder = builder;
		// The label provider reads the value-data-type enum definition from the TableColumn UI
		// metamodel. It uses the current RWT session locale, so it must be built within a UI
		// session.
		this.enumLabelProvider = new DomainEnumLabelProvider((UIEnumDef) MDAUIContext
				.instance()
				.getMdaUiDomain(TableColumn.class)
				.getUiMetaModel()
				.getComponentDef("AbstractField.ValueDataType"), RWT.getLocale());

	}

	@Override
	public String getDisplayName() {
		final RuntimeDataType dataType = builder.getRuntimeDataType();
		// With no data type, only the name is shown. Otherwise the result looks like "amount
		// (<label>)", where the label is the localized enum text.
		if (dataType == null) {
		    return getName();
		} else {
		    return getName() + " (" + enumLabelProvider.getText(dataType)+")";
		}
	}


    @Override
	public Collection<String> getDisplayNameProperties()
	{
		// Only valueDataType is listed, because it is the one property beyond the name that
		// getDisplayName reads.
		return Collections.singleton("valueDataType");
	}

	@Override
	public boolean supportName() {
		return true;
	}

	@Override
	public boolean supportLabel() {
		return true;
	}

	@Override
	public boolean supportRegistryProperties() {
		return true;
	}

	@Override
	public boolean hasRegistryProperties(String registryPropertyCategoryName) {
		return builder.hasRegistryProperties(registryPropertyCategoryName);
	}
	
	@Override
	public void setLabel(String newLabel) {
		builder.label(newLabel);
	}
	
	public String getComponentName() {
		return getDomainSubjectPropertiesSource().getComponentName();
	}

	@Override
	public void setValueExpression(String newValue) {
		builder.value(newValue);
	}
	

	@Override
	public FormField getDomainSubjectPropertiesSource() {
		return (FormField) super.getDomainSubjectPropertiesSource();
	}

	@Override
	public Collection<ComponentProperty> properties() {
		return builder.getNonDefaultProperties(5);
	}
	
	@Override
	public ComponentProperty addProperty(String newName) {
		// The new property is created on the field subject and named afterwards; nothing here
		// checks the name for duplicates.
		ComponentProperty prop = getDomainSubjectPropertiesSource().addComponentProperty();
		prop.setName(newName);
		return prop;
	}

	@Override
	public void removeProperties(Collection<ComponentProperty> pProperties) {
		// Properties are removed from the field subject one at a time; an empty collection changes
		// nothing.
		pProperties.forEach(c -> getDomainSubjectPropertiesSource().removeComponentProperty(c));
	}
	
	@Override
	public String valueExpressionProperty() {
		return "value";
	}
	
	@Override
	public RegistryProperty getRegistryProperty(ComponentProperty componentProperty) {
		return builder.getRegistryProperty(componentProperty.getName());
	}

    @Override
    public Image getImage()  {
        // A null or empty component name falls back to the inherited image.
        if (Strings.isNullOrEmpty(getComponentName())) {
        	return super.getImage();
        } else {
        	try {
        		// The component name is upper-cased and matched to a ButtonImages constant, so
        		// "semtextfield" maps to SEMTEXTFIELD. A name with no matching constant throws,
        		// and the text-field image is used instead.
        		return ButtonImages.valueOf(getComponentName().toUpperCase()).getImage();
        	} catch (IllegalArgumentException ex) {
        		return ButtonImages.SEMTEXTFIELD.getImage();
        	}
        }
	}

	/**
	 * Gives callers the configurer itself, for edits beyond the label and the value.
	 */
	public FieldConfigurer getFormFieldBuilder() {
		return builder;
	}
}
