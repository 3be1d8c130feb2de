/*
 * Sets up a wizard-driven creation action for fuzzy lookup rules. It gives the inherited action
 * framework three things: the wizard to open, the child type it creates and the owner type that
 * child belongs to.
 */
package com.drarara.ui.platform.modeldesign.actions

import com.drarara.commons.mda.domainsubject.IDomainSubject
import com.drarara.platform.md.domain.model.Entity
import com.drarara.platform.md.domain.model.FuzzyLookupRule
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard
import com.drarara.ui.platform.modeldesign.wizards.FuzzyLookupRuleWizard

/**
 * Wizard based creation action for a subject.
 */
class NewFuzzyLookupRuleWizAction : AbstractWizCreateAction() {

    init {
        // This is set at construction, so the focus-on-created flag is already on for every
        // instance before any action runs.
        isFocusOnCreatedObject = true
    }

    override fun getWizardClass(): Class<out AbstractDomainWizard<*>> {
        return FuzzyLookupRuleWizard::class.java
    }

    override fun getChildClass(): Class<out IDomainSubject> {
        return FuzzyLookupRule::class.java
    }

    override fun getOwnerClass(): Class<out IDomainSubject> {
        return Entity::class.java
    }
}
