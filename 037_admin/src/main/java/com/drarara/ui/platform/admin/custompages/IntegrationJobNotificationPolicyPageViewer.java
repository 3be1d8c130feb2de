/*
 * Builds the page for a notification policy from form sections, a properties table and a system
 * properties section. It shows either the simple conditions section or the advanced one, according
 * to the policy's advancedCriteria flag. doCreateContent must run before doSetInput, which uses
 * the sections and listener it creates. Each new input moves the listener from the previous policy
 * to the new one through the work unit, so changing the flag switches sections while editing.
 */
package com.drarara.ui.platform.admin.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;

import org.eclipse.swt.widgets.Composite;

/**
 * Custom page viewer for IntegrationJobNotificationPolicy.
 *
 */
public class IntegrationJobNotificationPolicyPageViewer extends AbstractUIPageViewer {
	/**
	 * This is the nested property name passed to the work unit when registering and unregistering
	 * the listener.
	 */
	private static final String PROP_ADVANCED_CRITERIA = "advancedCriteria";

	private UIFormSectionViewer detailSection;
	private UIFormSectionViewer messageSection;
	private UIFormSectionViewer sysPropertiesSection;
	private UIFormSectionViewer conditionSection;
	private UIFormSectionViewer advancedCondition;
	private UITableSectionViewer propertiesTable;
	private IPojoNestedPropertyListener advancedCriteriaListener;
	/**
	 * Holds the policy the listener is currently registered on. It is null before the first input,
	 * and a non-null value means there is a registration to remove before switching input or
	 * disposing.
	 */
	private IntegrationJobNotificationPolicy observedSubject = null;
	/**
	 * Kept so that manageCondition can lay out the page again after section visibility changes.
	 */
	private Composite pageComposite;

	public IntegrationJobNotificationPolicyPageViewer(final MDAUIComponentContext config, final UIPageDef componentDef) {
		super(config, componentDef);
	}

	@Override
	protected void doCreateContent(final Composite pageComposite) {
		this.pageComposite = pageComposite;
		final UIMetaModel metaModel = getContext().getUIMetaModel();
		detailSection = createFormSectionViewer("FormSection_IntegrationJobNotificationPolicy_Detail");
		detailSection.createContent(pageComposite);
		conditionSection = createFormSectionViewer("FormSection_IntegrationJobNotificationPolicy_Conditions");
		conditionSection.createContent(pageComposite);
		advancedCondition = createFormSectionViewer("FormSection_IntegrationJobNotificationPolicy_Advanced");
		advancedCondition.createContent(pageComposite);
		messageSection = createFormSectionViewer("FormSection_IntegrationJobNotificationPolicy_Msg");
		messageSection.createContent(pageComposite);
		final UINavNodeDef uiNavNode = metaModel.getNavNodeDef("Node_IntegrationJobNotificationPolicy_NotificationMessageProperties");
		propertiesTable = createTableSectionViewer("TableSection_NotificationMessageProperty_Props", uiNavNode, 200);
		propertiesTable.createContent(pageComposite);
		sysPropertiesSection = createFormSectionViewer("FormSection_IntegrationJobNotificationPolicy_SysProps", false);
		sysPropertiesSection.createContent(pageComposite);
		// The listener is only created here. It is registered on a policy in doSetInput.
		advancedCriteriaListener = new IPojoNestedPropertyListener() {

			@Override
			public void propertyChanged(final NestedPropChangedEvent pChangeEvent) {
				// Boolean.TRUE.equals treats a null or non-Boolean new value as not advanced.
				boolean advanced = Boolean.TRUE.equals(pChangeEvent.getObservedPropertyNewValue());
				manageCondition(advanced, true);
			}
		};
	}

	/**
	 * Exactly one of the two condition sections is visible. For example, advanced true hides
	 * conditionSection and shows advancedCondition. The layout flag decides whether the composite
	 * is laid out again.
	 */
	private void manageCondition(final boolean advanced, boolean layout) {
		conditionSection.setVisible(!advanced);
		advancedCondition.setVisible(advanced);
		if (layout) {
			pageComposite.layout();
		}
	}

	@Override
	protected void doSetInput(final IDomainSubject input) {
		// Unregistering from the previous policy first stops its flag changes from toggling this
		// page.
		if (observedSubject != null) {
			getContext().getWorkUnit().unregisterNestedPropertyListener(advancedCriteriaListener, observedSubject, PROP_ADVANCED_CRITERIA);
		}
		// The input must be an IntegrationJobNotificationPolicy, or the cast throws
		// ClassCastException.
		observedSubject = (IntegrationJobNotificationPolicy) input;
		detailSection.setInput(input);
		conditionSection.setInput(input);
		messageSection.setInput(input);
		advancedCondition.setInput(input);
		propertiesTable.setInput(input);
		sysPropertiesSection.setInput(input);
		// The initial visibility follows the stored flag without a layout call. Listener-driven
		// changes pass true instead.
		manageCondition(observedSubject.isAdvancedCriteria(), false);
		// The listener is registered only after every section has its input and the initial
		// visibility is set.
		getContext().getWorkUnit().registerNestedPropertyListener(advancedCriteriaListener, observedSubject, PROP_ADVANCED_CRITERIA);
	}

	@Override
	public void dispose() {
		// The same guard as in doSetInput. If no input was ever set, there is no registration to
		// remove.
		if (observedSubject != null) {
			getContext().getWorkUnit().unregisterNestedPropertyListener(advancedCriteriaListener, observedSubject, PROP_ADVANCED_CRITERIA);
		}
		detailSection.dispose();
		conditionSection.dispose();
		messageSection.dispose();
		advancedCondition.dispose();
		propertiesTable.dispose();
		sysPropertiesSection.dispose();
		// The parent is disposed only after the listener is removed and every section is disposed.
		super.dispose();
	}
}
