package com.drarara.platform.md.core.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.metadata.ui.UIActionDef;
import com.drarara.commons.mda.metadata.ui.UIComboDef;
import com.drarara.commons.mda.metadata.ui.UIEditorDef;
import com.drarara.commons.mda.metadata.ui.UIExpressionDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UIRefPickerDef;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.md.domain.model.Model;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The metadata of the model design domain: every class mapped to a table, and the actions, editors,
 * sections, nodes and components of the model design in its UI metamodel.
 */
public class ModelDomainTest {

	@Test
	void everyClassIsMappedAndTheActionsAreDeclared() {
		// The data source supplier returns null: the metadata, mapping and DDL are built without a
		// connection, and nothing here opens one.
		final ModelDomain domain = new ModelDomain(() -> null);
		assertTrue(domain.isQualified());
		// Every class in CLASSES ends up in the metamodel, no more and no fewer.
		assertEquals(ModelDomain.CLASSES.size(), domain.getMetaModel().getClasses().size());
		assertTrue(domain.getDomainMetaData().getModelMapper().getTableName(Entity.class).startsWith("MTA_MD_"));
		// The DDL is only generated as text here, never executed.
		assertTrue(domain.getDomainMetaData().getModelMapper().createTableDDL(Model.class).contains("MTA_MD_MODEL"));

		final UIMetaModel ui = domain.getDomainMetaData().getUIMetaModel();
		// Keyed by action ID, so a duplicate ID keeps only its last definition and the size counts
		// distinct IDs.
		final Map<String, UIActionDef> actions = new HashMap<>();
		for (final UIActionDef action : ui.getActionDefs()) {
			actions.put(action.getActionID(), action);
		}
		// Any count above 300 passes, so adding actions keeps this true.
		assertTrue(actions.size() > 300);
		assertEquals("com.drarara.ui.platform.modeldesign.actions.NewEntityWizAction",
				actions.get("Model.addEntity").getActionClassName());
		assertTrue(actions.get("Model.removeEntity").getDynamicMenuIDs().contains("com.drarara.popup.edit"));
	}

	@Test
	void theUIMetaModelGivesTheEditorsSectionsNodesAndComponentsThatThePagesRead() {
		final UIMetaModel ui = new ModelDomain(() -> null).getDomainMetaData().getUIMetaModel();
		// a form view and what it holds open in the form view editor, a v4 form in the design editor
		assertEquals("com.drarara.editors.formViewEditor", ui.getEditorDef(FormView.class).getEditorID());
		assertEquals("com.drarara.editors.designViewEditor", ui.getEditorDef(Form.class).getEditorID());
		// Entity has no dedicated editor and falls back to the generic one.
		assertEquals(UIEditorDef.GENERIC_EDITOR_ID, ui.getEditorDef(Entity.class).getEditorID());

		// the named sections and nodes that the pages and wizards read (sections.tsv)
		assertTrue(ui.getSectionComponents(ui.getSectionDef("FormSection_Entity_Name")).contains(ui.getComponentDef("Entity.Name")));
		// The physical table name is kept out of the name section and shows only in the detail
		// section.
		assertFalse(ui.getSectionComponents(ui.getSectionDef("FormSection_Entity_Name")).contains(ui.getComponentDef("Entity.PhysicalTableName")));
		assertTrue(ui.getSectionComponents(ui.getSectionDef("FormSection_Entity_Detail")).contains(ui.getComponentDef("Entity.PhysicalTableName")));
		// Both transition nodes read their children from the same property.
		assertEquals(ui.getNavNodeDef("Node_BOEntity_BOTransitions").getChildrenPropertyName(),
				ui.getNavNodeDef("Node_BOEntity_Transitions").getChildrenPropertyName());
		assertFalse(ui.getNavNodeDef("Node_BOEntity_Transitions").isChildVisible());
		assertEquals("declaredAttributes", ui.getNavNodeDef("Node_Entity_Attributes").getChildrenPropertyName());
		// a nullable reference with candidates is picked among them (the Add Entity wizard's parent entity)
		assertTrue(ui.getComponentDef("Entity.EntityReferencesParentEntity") instanceof UIRefPickerDef);
		// the combos and SemQL expressions are shown, under the IDs their inputs are registered with,
		// in the forms of the class and of its subclasses
		assertTrue(ui.getSectionComponents(ui.getSectionDef("FormSection_PluginEnricher_Name")).contains(ui.getComponentDef("AbstractEnricher.Condition")));
		assertTrue(ui.getComponentDef("AbstractEnricher.Condition") instanceof UIExpressionDef);
		assertTrue(ui.getSectionComponents(ui.getSectionDef("FormSection_UrlAction_UrlAction")).contains(ui.getComponentDef("AbstractAppAction.RequiredRole")));
		assertTrue(ui.getComponentDef("AbstractAppAction.RequiredRole") instanceof UIComboDef);
		// so are the properties that the SemQL metadata registry knows
		assertTrue(ui.getComponentDef("DatabaseView.Filter") instanceof UIExpressionDef);
		assertTrue(ui.getSectionComponents(ui.getSectionDef("FormSection_DatabaseView_Name")).contains(ui.getComponentDef("DatabaseView.Filter")));
		// a property shows under the component of the class that declares it, the ID the pages compare
		assertTrue(ui.getSectionComponents(ui.getSectionDef("TableSection_PluginEnricherParam_Table")).contains(ui.getComponentDef("AbstractParam.ParamName")));
		// a class that the file does not name still has its name (whole form) and version tabs
		assertEquals(ui.getSectionComponents(ui.getSectionDef("FormSection_Model_Model")),
				ui.getSectionComponents(ui.getSectionDef("FormSection_Model_Name")));
		// The version tab exists but holds no components.
		assertTrue(ui.getSectionComponents(ui.getSectionDef("FormSection_Model_Version")).isEmpty());
		// the consolidator page reads the type combo first in its description and RLC sections
		assertEquals("consolidatorType", ui.getSectionComponents(ui.getSectionDef("FormSection_Consolidator_Description")).get(0).getBeanPropName());
		for (final String rlc : new String[] { "ANY_VALUE", "CUSTOM_RANKING", "PREFERRED_SOURCE" }) {
			assertEquals("RLCType", ui.getSectionComponents(ui.getSectionDef("FormSection_Consolidator_" + rlc)).get(0).getBeanPropName());
		}
	}
}
