/*
 * Edits which consolidated attributes a StandardSurvivorshipRule (the owner subject) lists,
 * through one AttrProviderChooserPage. addPages generates a design-time SemQL context for the
 * rule's entity, resolves the rule's current attribute names into expressions, and builds the page
 * with them as the initial selection. performFinish compares the page's selection with that
 * initial list: it adds rule attributes for new picks and removes the ones no longer selected.
 * init must run first because addPages reads the rule it sets.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.google.common.collect.Iterables;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessSortingSemQLAttrExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.InvalidSemQLQualifiedNameException;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.md.core.runtime.generation.GenericDesignTimeSemQLContext;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.StandardSurvivorshipRule;
import com.drarara.platform.md.domain.model.SurvivorshipRuleAttribute;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.commons.wizard.AttrProviderChooserPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.semql.SemQLModelAttributeLabelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard for {@link SurvivorshipRuleAttribute} creation.
 */
public class DefineSurvivorshipRuleAttributeWizard extends AbstractDomainWizard<SurvivorshipRuleAttribute> {

    private StandardSurvivorshipRule parent;
    private AttrProviderChooserPage page;
    /**
     * Expressions resolved from the rule's attributes when the pages were built; performFinish
     * compares the final selection against this list.
     */
    private List<SemQLAttributeExpression> initial;

    @Override
    public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);

        parent =  (StandardSurvivorshipRule) getOwnerSubject();

        final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(SurvivorshipRuleAttribute.class, RWT.getLocale()))); //$NON-NLS-1$        
    }

    @Override
    public void addPages() {
        super.addPages();

        final Entity entity = parent.getEntity();
        // Design-time context for the entity's whole model; the label provider and the attribute
        // provider below both come from it.
        final GenericDesignTimeSemQLContext genResult = ModelDesignContext.generateDesignTimeSemQLContext( entity.getModel(), entity, new LazySemProgressMonitor());

        final ISemQLAttributeLabelProvider semQLAttributesLabelProvider = new SemQLModelAttributeLabelProvider(genResult.getModel().getLabelProvider(),genResult.getBuiltInRegistry().getLabelProvider(), genResult.getDataAccessModel().getLabelProvider());

        // Candidates are the consolidator output attributes of the entity, found by name in the
        // generated model and wrapped in a sorting provider.
        final SemQLAttributeExpressionProvider semQLAttrProvider  = new SemQLDataAccessSortingSemQLAttrExpressionProvider(genResult.getSemQLModel().getSemQLAttrMapping(genResult.getModel().getEntity(entity.getName())).getConsolidatorOutputAttrProvider());
        initial = new ArrayList<SemQLAttributeExpression>();

        // Walking a copy lets the catch block remove attributes from the rule without altering the
        // collection being iterated.
        final Collection<SurvivorshipRuleAttribute> iterationCopy = new ArrayList<SurvivorshipRuleAttribute>( parent.getAttributes());
        
        iterationCopy.forEach(ruleAttribute -> {
            try {
                // A name that no longer resolves gets no entry in initial and is dropped from the
                // rule, so opening the wizard can itself change the rule.
                initial.add(SemQLAttrExpressionUtil.resolveAttribute(semQLAttrProvider, ruleAttribute.getAttributeName()));
            } catch (final InvalidSemQLQualifiedNameException e) {
                // Ignore: the rule attribute cannot be found by name and is removed from the survivorship rule
                parent.removeSurvivorshipRuleAttribute(ruleAttribute);
            }
        });
        page = new AttrProviderChooserPage(semQLAttrProvider,  initial, semQLAttributesLabelProvider);
        // Allows finishing with nothing selected, which removes every attribute from the rule.
        page.setAllowEmpty(true);
        addPage(page);
    }

    @Override
    public boolean performFinish() {

        final List<SemQLAttributeExpression> selected = page.getSelectedAttributes();

        final List<SemQLAttributeExpression> initialCopy = new ArrayList<SemQLAttributeExpression>(initial);

        // Add the selected attributes to the survivorship rule
        for (SemQLAttributeExpression semQLAttributeExpression : selected) {
            // List.remove takes one equal entry out of the copy; whatever is left afterwards was
            // selected at first and is no longer. Example: initial [X,Y] and selected [Y,Z] means
            // Y is removed and kept, Z becomes a new rule attribute, and X stays in the copy to be
            // removed below.
            if (! initialCopy.remove(semQLAttributeExpression)) {
                // Adding any new attribute turns off the default-rule flag; removals alone leave
                // the flag as it is.
                parent.setDefaultRule(false);

                final SurvivorshipRuleAttribute attr = parent.addSurvivorshipRuleAttribute();
                attr.setAttributeName(semQLAttributeExpression.getSemQLText());
            }
        }
        // Now let's remove attributes which are no longer selected
        for (SemQLAttributeExpression semQLAttributeExpression : initialCopy) {
            // Picks the rule attribute whose name equals the expression's SemQL text;
            // Iterables.find throws NoSuchElementException when none matches.
            final SurvivorshipRuleAttribute ruleAttribute = Iterables.find(parent.getAttributes(), candidate -> candidate.getAttributeName().equals(semQLAttributeExpression.getSemQLText()) );
            parent.removeSurvivorshipRuleAttribute(ruleAttribute);
        }


        // All rule changes are already applied when the base class finish runs.
        return super.performFinish();
    }

    @Override
    public SurvivorshipRuleAttribute getObject() {
        return null;
    }

}
