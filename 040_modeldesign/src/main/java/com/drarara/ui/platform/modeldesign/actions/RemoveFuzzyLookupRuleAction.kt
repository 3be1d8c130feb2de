/*
 * Removes a fuzzy lookup rule from its owning entity when the inherited remove action handles an
 * object of an accepted class.
 */
package com.drarara.ui.platform.modeldesign.actions

import com.drarara.commons.mda.domainsubject.IDomainSubject
import com.drarara.platform.md.domain.model.Entity
import com.drarara.platform.md.domain.model.FuzzyLookupRule
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction

/**
 * Removal action for fuzzy lookup rules
 */
class RemoveFuzzyLookupRuleAction : AbstractPojoRemoveAction() {

    override fun removeDomainSubject(pOwner: IDomainSubject?, pObjectToRemove: IDomainSubject) {
        // A null owner removes nothing. A non-null owner is cast to Entity, so an owner of any
        // other type throws ClassCastException.
        pOwner?.let {
            (it as Entity).removeFuzzyLookupRule(pObjectToRemove as FuzzyLookupRule)
        }
    }

    override fun getAcceptedClasses(): Array<Class<*>> {
        return arrayOf(FuzzyLookupRule::class.java)
    }
}
