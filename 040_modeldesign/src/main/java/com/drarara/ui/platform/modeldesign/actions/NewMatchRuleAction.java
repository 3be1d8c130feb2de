/*
 * Creates a SemQLMatchRule under a SemQLMatcher without a wizard. executeAction resolves the
 * action context, reads the matcher's current rule names, adds a rule, sets its AutoCalc flag and
 * gives it a localized default name chosen against those names. performAfterCreate then runs the
 * inherited post-creation step.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.domain.model.SemQLMatchRule;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Locale;
import java.util.Set;

import org.eclipse.rap.rwt.RWT;

/**
 * 
 * this action allow to create a new Match Rule
 * 
 */
public class NewMatchRuleAction extends AbstractCreateAction {

	public NewMatchRuleAction() {
		super();
		setFocusOnCreatedObject(true);
	}

	protected Class<? extends IDomainSubject> getChildClass() {
		return SemQLMatchRule.class;
	}

	protected Class<? extends IDomainSubject> getOwnerClass() {
		return SemQLMatcher.class;
	}

	public Object executeAction(ActionSelection pActionSelection) {
		ModifyActionContext context = getActionContext(pActionSelection);
		// A null context means nothing is created, and the method returns null, the same result as
		// a successful run.
		if (context == null) {
			return null;
		}

		// The owner is cast without a check, so the context must hold a SemQLMatcher, matching
		// getOwnerClass.
		SemQLMatcher matcher = (SemQLMatcher) context.getOwner();
		// Names are read before the new rule is added; they feed createUnusedName below.
		Set<String> usedNames = matcher.getMatchRuleNames();
		Locale locale = RWT.getLocale();
		// The default name base is looked up under the key SemQLMatchRule_DefaultName in the
		// locale of the current RWT session.
		String nameBase = Messages.getString("SemQLMatchRule_DefaultName", locale);
		SemQLMatchRule newGuy = matcher.addSemQLMatchRule();
		newGuy.setAutoCalc(true);
		newGuy.setName(NameUtil.createUnusedName(nameBase, usedNames, 128));

		performAfterCreate(context, newGuy);
		return null;
	}

}
