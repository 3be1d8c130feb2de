/*
 * Drives creation of a fuzzy lookup rule. init titles the window with the metamodel's localized
 * class label and at once adds a new rule to the owning entity. addPages shows a single
 * form-section page, and getObject returns that rule. init must run before getObject, because the
 * rule is a lateinit field that only init sets.
 */
package com.drarara.ui.platform.modeldesign.wizards

import com.drarara.commons.mda.domainsubject.IDomainSubject
import com.drarara.commons.mda.workunit.IWorkUnit
import com.drarara.platform.md.domain.model.Entity
import com.drarara.platform.md.domain.model.FuzzyLookupRule
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage
import com.drarara.ui.platform.modeldesign.ModelDesignContext
import com.drarara.ui.platform.modeldesign.i18n.Messages
import org.eclipse.rap.rwt.RWT

/**
 * Wizard for a subject creation.
 */
class FuzzyLookupRuleWizard : AbstractDomainWizard<FuzzyLookupRule>() {

    /**
     * Only init assigns this field, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rule: FuzzyLookupRule

    override fun init(pWorkUnit: IWorkUnit, pOwnerSubject: IDomainSubject) {
        super.init(pWorkUnit, pOwnerSubject)
        val entity = this.getOwnerSubject() as Entity
        val metaModel = pWorkUnit.metadataProvider.metaModel
        val locale = RWT.getLocale()

        windowTitle = Messages.getString("Wizards_CreateNewTitle", locale,
                metaModel.getClassLabel(FuzzyLookupRule::class.java, RWT.getLocale())
        )

        // The rule is added to the entity while the wizard is being set up, not when it completes.
        rule = entity.addFuzzyLookupRule()
    }

    override fun addPages() {
        addPage(MDAFormSectionBasedWizardPage<FuzzyLookupRule>(ModelDesignContext.getMdaUiMetaModel(),
                "FormSection_FuzzyLookupRule_Name"))
    }

    override fun getObject(): FuzzyLookupRule {
        return rule
    }
}
