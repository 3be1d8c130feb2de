package com.drarara.platform.md.core.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.metadata.ui.UIActionDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The metadata of the model design domain: every class mapped to a table, and the actions of the
 * model design in its UI metamodel.
 */
public class ModelDomainTest {

	@Test
	void everyClassIsMappedAndTheActionsAreDeclared() {
		final ModelDomain domain = new ModelDomain(() -> null);
		assertTrue(domain.isQualified());
		assertEquals(ModelDomain.CLASSES.size(), domain.getMetaModel().getClasses().size());
		assertTrue(domain.getDomainMetaData().getModelMapper().getTableName(Entity.class).startsWith("MTA_MD_"));
		assertTrue(domain.getDomainMetaData().getModelMapper().createTableDDL(Model.class).contains("MTA_MD_MODEL"));

		final UIMetaModel ui = domain.getDomainMetaData().getUIMetaModel();
		final Map<String, UIActionDef> actions = new HashMap<>();
		for (final UIActionDef action : ui.getActionDefs()) {
			actions.put(action.getActionID(), action);
		}
		assertTrue(actions.size() > 300);
		assertEquals("com.drarara.ui.platform.modeldesign.actions.NewEntityWizAction",
				actions.get("Model.addEntity").getActionClassName());
		assertTrue(actions.get("Model.removeEntity").getDynamicMenuIDs().contains("com.drarara.popup.edit"));
	}
}
