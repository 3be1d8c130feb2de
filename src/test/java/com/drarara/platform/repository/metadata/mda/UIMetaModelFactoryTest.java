package com.drarara.platform.repository.metadata.mda;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.metadata.ui.UIActionDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.ApiKey;
import com.drarara.platform.repository.domain.repository.Role;
import com.drarara.ui.commons.mda.actions.UIActionDefLabelProvider;
import com.drarara.ui.commons.util.old.actions.ActionCache;
import com.drarara.ui.commons.util.old.actions.ActionDefinition;
import com.drarara.ui.platform.workbench.actions.IActionsContribConstants;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The repository's actions reach the workbench menus through its UI model and the action cache.
 */
class UIMetaModelFactoryTest {

	private final UIMetaModel mUI = new UIMetaModelFactory().createUIMetaModel(new RepositoryDomain(() -> null).getMetaModel());

	@Test
	void everyActionIsShownInMenusThatTheWorkbenchReads() throws IllegalAccessException {
		Set<Object> anchors = new HashSet<Object>();
		for (Field f : IActionsContribConstants.class.getFields()) {
			anchors.add(f.get(null));
		}
		assertEquals(75, mUI.getActionDefs().size());
		for (UIActionDef def : mUI.getActionDefs()) {
			assertTrue(anchors.containsAll(def.getDynamicMenuIDs()), def.getActionID());
		}
		assertEquals(Set.of(IActionsContribConstants.MENU_FILE_IMPEXP_ANCHOR), mUI.getActionDef("Global.ImportModelEdition").getDynamicMenuIDs());
	}

	@Test
	void aRemovalIsOfferedOnTheRowsOfItsClassUnderTheLabelOfItsID() {
		ActionCache cache = new ActionCache();
		UIActionDef def = mUI.getActionDef("Role.remove");
		assertNull(def.getIconKey());
		cache.addAction(def.getActionID(), def.getActionClassName(), def.getDynamicMenuIDs(), def.getIconKey(), def.getPosition(),
				new UIActionDefLabelProvider(mUI), null, getClass().getClassLoader());
		List<ActionDefinition> rowActions = cache.getAvailableActions(IActionsContribConstants.TABLEBAR_CHILD_EDIT_ANCHOR, Role.class);
		assertEquals(1, rowActions.size());
		assertEquals("Remove", cache.getActionLabel(rowActions.get(0), Locale.ENGLISH));
		assertTrue(cache.getAvailableActions(IActionsContribConstants.TABLEBAR_CHILD_EDIT_ANCHOR, ApiKey.class).isEmpty());
		assertTrue(cache.getAvailableActions(IActionsContribConstants.POPUP_ADDNEW_ANCHOR, Role.class).isEmpty());
	}
}
