/*
 * Builds the repository's UI model from its metamodel and checks what the workbench needs from it.
 * The first test checks that every action's dynamic menu IDs are among the workbench's declared
 * anchors. The second registers one action in an action cache and checks where, and under which
 * label, it is offered. The third checks that the sections, components, navigation nodes, combos,
 * expressions and custom page that the admin pages and wizards look up by ID exist, with the
 * expected types.
 */
package com.drarara.platform.repository.metadata.mda;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.metadata.ui.UIActionDef;
import com.drarara.commons.mda.metadata.ui.UIComboDef;
import com.drarara.commons.mda.metadata.ui.UICustomPageDef;
import com.drarara.commons.mda.metadata.ui.UIExpressionDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.ApiKey;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.repository.domain.repository.Role;
import com.drarara.ui.commons.mda.actions.UIActionDefLabelProvider;
import com.drarara.ui.commons.util.old.actions.ActionCache;
import com.drarara.ui.commons.util.old.actions.ActionDefinition;
import com.drarara.ui.platform.admin.custompages.RolePageViewer;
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
		// Collects the values of all public fields of the constants interface; these fields are
		// static, hence get(null), and their values are the anchors an action may name.
		for (Field f : IActionsContribConstants.class.getFields()) {
			anchors.add(f.get(null));
		}
		// The model defines exactly 75 actions, so adding or removing one changes this count.
		assertEquals(75, mUI.getActionDefs().size());
		for (UIActionDef def : mUI.getActionDefs()) {
			// An action that names any menu ID outside the anchors fails, with its action ID as
			// the message.
			assertTrue(anchors.containsAll(def.getDynamicMenuIDs()), def.getActionID());
		}
		// The model edition import is shown only under the file import/export anchor.
		assertEquals(Set.of(IActionsContribConstants.MENU_FILE_IMPEXP_ANCHOR), mUI.getActionDef("Global.ImportModelEdition").getDynamicMenuIDs());
	}

	@Test
	void aRemovalIsOfferedOnTheRowsOfItsClassUnderTheLabelOfItsID() {
		ActionCache cache = new ActionCache();
		UIActionDef def = mUI.getActionDef("Role.remove");
		// The removal action has no icon key, and the cache is given that null as it is.
		assertNull(def.getIconKey());
		// Registers the action with its class name, menus, icon key and position, labelled through
		// the UI model and loaded by the test's class loader.
		cache.addAction(def.getActionID(), def.getActionClassName(), def.getDynamicMenuIDs(), def.getIconKey(), def.getPosition(),
				new UIActionDefLabelProvider(mUI), null, getClass().getClassLoader());
		List<ActionDefinition> rowActions = cache.getAvailableActions(IActionsContribConstants.TABLEBAR_CHILD_EDIT_ANCHOR, Role.class);
		// On the child-row edit toolbar, the removal is the one action offered for Role rows, and
		// it is labelled Remove in English.
		assertEquals(1, rowActions.size());
		assertEquals("Remove", cache.getActionLabel(rowActions.get(0), Locale.ENGLISH));
		// The action is bound to its class and anchor: nothing is offered for API key rows, nor in
		// the add-new popup for roles.
		assertTrue(cache.getAvailableActions(IActionsContribConstants.TABLEBAR_CHILD_EDIT_ANCHOR, ApiKey.class).isEmpty());
		assertTrue(cache.getAvailableActions(IActionsContribConstants.POPUP_ADDNEW_ANCHOR, Role.class).isEmpty());
	}

	@Test
	void theAdminPagesAndWizardsFindTheirSectionsNodesCombosAndExpressions() {
		for (String id : List.of("FormSection_ContinuousLoad_Wizard", "FormSection_DataNotification_Wizard", "FormSection_DataNotification_Detail",
				"FormSection_DataNotification_Dataset", "FormSection_DataNotification_Trigger", "FormSection_DataNotification_Message",
				"FormSection_IntegrationJobNotificationPolicy_Detail", "FormSection_IntegrationJobNotificationPolicy_Conditions",
				"FormSection_IntegrationJobNotificationPolicy_Advanced", "FormSection_IntegrationJobNotificationPolicy_Msg",
				"FormSection_IntegrationJobNotificationPolicy_SysProps", "FormSection_PluginNotificationServer_Detail",
				"FormSection_PulseConfiguration_Detail", "FormSection_PulseConfiguration_JobDef", "FormSection_PulseConfiguration_SysProps",
				"FormSection_Role_Name", "TableSection_DataNotificationNamedQueryParam_QueryParams",
				"TableSection_DataNotificationTargetProperty_TargetProperties", "TableSection_NotificationMessageProperty_Props")) {
			// Each ID is looked up exactly, and a missing one fails with its ID as the message.
			assertNotNull(mUI.getSectionDef(id), id);
		}
		// the fields of the new API key, role and REST client wizards (a missing one fails the page)
		for (String id : List.of("ApiKey.Label", "ApiKey.UserName", "ApiKey.OriginIp", "Role.Description", "RestClient.RequestHeaders",
				"RestClient.RequestBodyFormat")) {
			assertNotNull(mUI.getComponentDef(id), id);
		}
		// The continuous loads node lists children of the ContinuousLoad class, and the recipients
		// node reads the named child property.
		assertEquals(ContinuousLoad.class, mUI.getNavNodeDef("Node_DataLocation_ContinuousLoads").getChildrenSuperClass());
		assertEquals("integrationJobNotificationRecipients",
				mUI.getNavNodeDef("Node_IntegrationJobNotificationPolicy_JobNotificationRecipients").getChildrenPropertyName());
		// the combo inputs and expression helpers are looked up by the exact ID; the forms show them
		assertInstanceOf(UIComboDef.class, mUI.getComponentDef("ApiKey.Active"));
		// The active combo must belong to the API key form section.
		assertTrue(mUI.getSectionComponents(mUI.getSectionDef("FormSection_ApiKey_ApiKey")).contains(mUI.getComponentDef("ApiKey.Active")));
		// The criteria expression must be an expression definition placed in the advanced section.
		assertTrue(mUI.getSectionComponents(mUI.getSectionDef("FormSection_IntegrationJobNotificationPolicy_Advanced"))
				.contains(assertInstanceOf(UIExpressionDef.class, mUI.getComponentDef("IntegrationJobNotificationPolicy.CriteriaExpression"))));
		// Role forms are a custom page whose viewer is referenced by the role page viewer's class
		// name.
		assertEquals(RolePageViewer.class.getName(), ((UICustomPageDef) mUI.getFormPageDefs(Role.class)).getCustomPageViewerClass());
	}
}
