/*
 * Configures form fields the way the form designer does, on objects in memory that are never
 * saved. FieldConfigurer sets a field's name and value. The value resolves the runtime data type,
 * and from it the component, the label and the component properties, with properties taken from a
 * component registry. The first test uses a stub registry to check defaults, resetting, custom
 * labels, the read-only mode and the static value conversion. The second uses the real registry to
 * check the text field's defaults, and the swap of properties when the component changes.
 */
package com.drarara.platform.md.util.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryServiceImpl;
import com.drarara.mdm.backend.field.registry.FormFieldComponentPropertyType;
import com.drarara.mdm.backend.field.registry.RegistryProperties;
import com.drarara.mdm.backend.field.registry.RegistryProperty;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.BuiltInTypeHelper;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.RuntimeDataType;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Form fields edited as the form designer does: value, data type, component and component
 * properties (objects in memory: nothing is saved).
 */
public class FieldConfigurerTest {

	/**
	 * The stub registry gives "semCheckboxField" one boolean property, "readOnly", in group
	 * "behavior" with default FALSE. Any other component gets no properties.
	 */
	private static final DesignTimeComponentRegistryService REGISTRY = pComponent -> "semCheckboxField".equals(pComponent)
			? new RegistryProperties(List.of(new RegistryProperty("readOnly", "behavior", Set.of(FormFieldComponentPropertyType.BOOLEAN),
					List.of(), true, Boolean.FALSE)))
			: new RegistryProperties(List.of());

	private static IWorkUnit newWorkUnit() {
		// The data source supplier returns null; the work units here never persist. The realm
		// reports isReadOnly false so the objects can be changed.
		final ModelDomain domain = new ModelDomain(() -> null) {
			@Override
			protected IMDARealm createRealm(final RealmID pRealmID) {
				return new ModelRealm(this, pRealmID) {
					@Override
					public boolean isReadOnly() {
						return false;
					}
				};
			}
		};
		return domain.getRealm(new RealmID(ModelDomain.DOMAIN_ID, UUID.randomUUID().toString())).createWorkUnit("alice");
	}

	@Test
	void theValueSetsTheDataTypeTheComponentAndItsProperties() {
		try (IWorkUnit unit = newWorkUnit()) {
			final Model model = new Model(unit.getObjMgr());
			model.setName("Sales");
			BuiltInTypeHelper.createBuiltInTypes(model);
			final Entity customer = model.addIdMatchedEntitySequenceGeneratedId("Customer");
			customer.addAtomicAttribute("IsActive", model.getBuiltinTypeHelper().getBooleanType()).setLabel("Active");
			final Form form = customer.addForm();
			final FormField field = form.addFormField();
			// The component name is cleared so the configurer must choose it from the data type.
			field.setComponentName(null);
			// "placeholder" is not a property of the checkbox component in the stub registry, so
			// configuring the field must remove it.
			final ComponentProperty stale = field.addComponentProperty();
			stale.setName("placeholder");

			// The value "IsActive" refers to the boolean attribute. This gives the BOOLEAN type,
			// the checkbox component, and the label "Active" taken from the attribute.
			final FieldConfigurer configurer = new FieldConfigurer(field, null, REGISTRY).name("IsActive").value("IsActive");
			assertEquals(RuntimeDataType.BOOLEAN, configurer.getRuntimeDataType());
			assertEquals("semCheckboxField", field.getComponentName());
			assertEquals("Active", field.getLabel());
			assertNull(field.getComponentProperty("placeholder"), "a property the component does not have is dropped");

			final ComponentProperty readOnly = field.getComponentProperty("readOnly");
			readOnly.setValue(null);
			// updateComponentProperties fills the null value with the registry default, FALSE,
			// stored as "false".
			FieldConfigurer.updateComponentProperties(REGISTRY, field);
			assertEquals("false", readOnly.getValue());
			assertTrue(configurer.hasRegistryProperties("behavior"));
			// Properties at their default count as none. After readOnly is set to "true", exactly
			// one property is reported.
			assertTrue(configurer.getNonDefaultProperties(5).isEmpty());
			readOnly.setValue("true");
			assertEquals(1, configurer.getNonDefaultProperties(5).size());
			// resetToDefault writes the registry default back, giving "false".
			FieldConfigurer.resetToDefault(REGISTRY, readOnly);
			assertEquals("false", readOnly.getValue());

			configurer.label("Enabled");
			assertTrue(field.isUseCustomLabel());
			// An empty label clears the custom-label flag and brings back the attribute's label,
			// "Active".
			configurer.label("");
			assertFalse(field.isUseCustomLabel());
			assertEquals("Active", field.getLabel());

			// The fourth argument makes the configurer read-only, so value("'x'") leaves the
			// field's value as "IsActive".
			new FieldConfigurer(field, null, REGISTRY, true).value("'x'");
			assertEquals("IsActive", field.getValue(), "a read-only configurer changes nothing");
		}
		// getValue converts text by data type: "1" gives Boolean.TRUE, "42" gives a Long, "1.5"
		// gives a BigDecimal, and null stays null.
		assertEquals(Boolean.TRUE, FieldConfigurer.getValue("1", RuntimeDataType.BOOLEAN));
		assertEquals(42L, FieldConfigurer.getValue("42", RuntimeDataType.INTEGER));
		assertEquals(new BigDecimal("1.5"), FieldConfigurer.getValue("1.5", RuntimeDataType.DECIMAL));
		assertNull(FieldConfigurer.getValue(null, RuntimeDataType.STRING));
	}

	@Test
	void aFieldHoldsThePropertiesOfItsComponentInTheRegistry() {
		// The real registry chooses "semTextField" for a string attribute; its boolean defaults
		// are stored as "0" and "1".
		final DesignTimeComponentRegistryService registry = new DesignTimeComponentRegistryServiceImpl();
		try (IWorkUnit unit = newWorkUnit()) {
			final Model model = new Model(unit.getObjMgr());
			model.setName("ParcelHub");
			BuiltInTypeHelper.createBuiltInTypes(model);
			final Entity courier = model.addIdMatchedEntitySequenceGeneratedId("Courier");
			courier.addAtomicAttribute("CourierName", model.getBuiltinTypeHelper().getStringType());
			final FormField field = courier.addForm().addFormField();
			field.setComponentName(null);

			final FieldConfigurer configurer = new FieldConfigurer(field, null, registry).name("CourierName").value("CourierName");
			assertEquals("semTextField", field.getComponentName());
			assertEquals("0", field.getComponentProperty("isMultiline").getValue());
			assertEquals("1", field.getComponentProperty("isLabelVisible").getValue());
			assertNull(field.getComponentProperty("listSourceItems"));
			assertTrue(configurer.getNonDefaultProperties(5).isEmpty(), "a new field holds the defaults");

			// Switching to "semMenuField" drops "isMultiline", adds "listSourceItems" and keeps
			// the value of "isLabelVisible", which both components share.
			configurer.componentName("semMenuField");
			assertNull(field.getComponentProperty("isMultiline"), "the text field's property is dropped");
			assertNotNull(field.getComponentProperty("listSourceItems"), "the menu's property is added");
			assertEquals("1", field.getComponentProperty("isLabelVisible").getValue());
		}
	}
}
