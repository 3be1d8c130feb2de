/*
 * Represents one TableColumn in the collection design view, with label, value and registry
 * property lookups delegated to a FieldConfigurer while component properties are added to and
 * removed from the column directly. The display name appends the column's runtime data type,
 * rendered through a locale-aware enum label provider. The icon is picked from ButtonImages by the
 * column's component name.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.collection;

import com.google.common.base.Strings;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.mdm.backend.field.registry.RegistryProperty;
import com.drarara.platform.md.domain.model.ComponentProperty;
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

public class TableColumnComponent extends AbstractViewComponent {

	private final FieldConfigurer builder;
	private final DomainEnumLabelProvider enumLabelProvider;

	public TableColumnComponent(final FieldConfigurer builder) {
		super(builder.getField(TableColumn.class));
		this.builder = builder;
		// The label provider is built once per component from the "AbstractField.ValueDataType"
		// enum definition in the current RWT locale.
		enumLabelProvider = new DomainEnumLabelProvider((UIEnumDef) MDAUIContext.instance().getMdaUiDomain(TableColumn.class)
				.getUiMetaModel().getComponentDef("AbstractField.ValueDataType"), RWT.getLocale());
	}

	@Override
	public String getDisplayName() {
		// Without a data type only the name is shown; otherwise the result is the name followed by
		// the type label in parentheses.
		final RuntimeDataType dataType = builder.getRuntimeDataType();
		if (dataType == null) {
			return getName();
		}
		return getName() + " (" + enumLabelProvider.getText(dataType) + ")";
	}

	@Override
	public Collection<String> getDisplayNameProperties() {
		// The display name depends on valueDataType, so a change to that property tells viewers to
		// refresh it.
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
	public boolean hasRegistryProperties(String category) {
		return this.builder.hasRegistryProperties(category);
	}

	@Override
	public boolean supportRegistryProperties() {
		return true;
	}

	@Override
	public TableColumn getDomainSubjectPropertiesSource() {
		return (TableColumn) super.getDomainSubjectPropertiesSource();
	}

	@Override
	public void setLabel(String label) {
		builder.label(label);
	}

	public String getComponentName() {
		return getDomainSubjectPropertiesSource().getComponentName();
	}

	@Override
	public void setValueExpression(String value) {
		builder.value(value);
	}

	@Override
	public Collection<ComponentProperty> properties() {
		return builder.getNonDefaultProperties(5);
	}

	@Override
	public ComponentProperty addProperty(String propName) {
		// The property is created on the column, named, and returned to the caller for further
		// setup.
		final ComponentProperty prop = getDomainSubjectPropertiesSource().addComponentProperty();
		prop.setName(propName);
		return prop;
	}

	@Override
	public void removeProperties(Collection<ComponentProperty> value) {
		value.forEach((c) -> getDomainSubjectPropertiesSource().removeComponentProperty(c));
	}

	@Override
	public String valueExpressionProperty() {
		return "value";
	}

	@Override
	public Image getImage() {
		// With no component name the default image is used. Otherwise the upper-cased name is
		// looked up as a ButtonImages constant, and an unknown name (valueOf throws
		// IllegalArgumentException) falls back to SEMTEXTFIELD.
		if (Strings.isNullOrEmpty(getComponentName())) {
			return super.getImage();
		}
		try {
			return ButtonImages.valueOf(getComponentName().toUpperCase()).getImage();
		} catch (final IllegalArgumentException e) {
			return ButtonImages.SEMTEXTFIELD.getImage();
		}
	}

	@Override
	public RegistryProperty getRegistryProperty(ComponentProperty componentProperty) {
		return builder.getRegistryProperty(componentProperty.getName());
	}

	/**
	 * @return the builder
	 */
	public FieldConfigurer getFormFieldBuilder() {
		return builder;
	}
}
