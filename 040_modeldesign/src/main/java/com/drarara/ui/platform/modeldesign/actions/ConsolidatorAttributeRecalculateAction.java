/*
 * Recomputes the attribute list of an FLC-type Consolidator from the SemQL output attributes of
 * its entity. executeAction takes the Consolidator from the modify context and runs
 * synchronizeAttributes. It shows a GenerateRuntimeModelException in a dialog, then still runs the
 * after-create step. synchronizeAttributes indexes the existing attributes by name, lets
 * processAttribute consume the matches and add the missing ones, and deletes whatever was left
 * unmatched. Consolidators of any other type are left unchanged.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.semql.column.SemQLAttrColumn;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.SemQLAttrUtil;
import com.drarara.platform.md.core.runtime.GenerateRuntimeModelException;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.mdm.runtime.model.logical.ConsolidatorType;
import com.drarara.mdm.runtime.model.logical.FLCType;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsolidatorAttributeRecalculateAction extends AbstractCreateAction
{

    @Override
    protected Class<? extends IDomainSubject> getChildClass()
    {
        return ConsolidatorAttribute.class;
    }

    @Override
    protected Class<? extends IDomainSubject> getOwnerClass()
    {
        return Consolidator.class;
    }

    @Override
    public Object executeAction(ActionSelection actionSelection)
    {
        ModifyActionContext ctx = getActionContext(actionSelection);
        if (ctx == null)
            return null;

        Consolidator conso = (Consolidator) ctx.getOwner();

        try
        {
            synchronizeAttributes(conso);
        } catch (GenerateRuntimeModelException ex)
        {
            EditorUtility.handleException(getSite().getShell(), null, ex);
        }

        performAfterCreate(ctx, conso);

        return conso;
    }

    public static void synchronizeAttributes(Consolidator consolidator)
    {

        if (consolidator.getConsolidatorType() == ConsolidatorType.FLC)
        {

            // Existing attributes keyed by attribute name; an entry still in this map after the
            // loop below has no matching output attribute. Two existing attributes with the same
            // name share one key, so only the last one put is tracked.
            Map<String, ConsolidatorAttribute> oldNames = new HashMap<String, ConsolidatorAttribute>();

            for (ConsolidatorAttribute cattr : consolidator.getConsolidatorAttributes())
            {
                oldNames.put(cattr.getAttributeName(), cattr);
            }

            // Builds the SemQL mapping for the consolidator's entity and takes its consolidator
            // output attribute provider. flatten turns that provider into a single list to walk.
            ISemQLAttrProvider consoOutputAttrProvider = ModelDesignContext
                    .buildSemQLEntityMapping(consolidator.getEntity(), new LazySemProgressMonitor())
                    .getSemQLAttrMapping().getConsolidatorOutputAttrProvider();

            List<ISemQLAttr> semQLAttrs = SemQLAttrUtil.flatten(consoOutputAttrProvider);

            for (ISemQLAttr semQLAttr : semQLAttrs)
            {
                processAttribute(semQLAttr, consolidator, oldNames);
            }

            // Example: existing {A, B}, output {B, C}. B is matched and kept as is, and C is
            // added. A is still in the map, so it is removed here, leaving {B, C}.
            for (String name : oldNames.keySet())
            {
                consolidator.removeConsolidatorAttribute(oldNames.get(name));
            }

        }
    }

    private static void processAttribute(ISemQLAttr attribute, Consolidator consolidator,
            Map<String, ConsolidatorAttribute> oldNames)
    {
        // Removing the qualified name both detects an existing attribute and marks it as kept. A
        // matched attribute keeps its current FLC type; only new attributes get a default.
        if (oldNames.remove(attribute.getQualifiedName()) == null)
        {
            ConsolidatorAttribute consoAttribute = consolidator.addConsolidatorAttribute();
            consoAttribute.setAttributeName(attribute.getQualifiedName());


            if (attribute instanceof SemQLAttrColumn)
            {

                IAttribute attr = ((SemQLAttrColumn) attribute).getAttribute();
                // Binary and long text columns default to LONGEST_VALUE, and every other logical
                // type to MOST_FREQ_VALUE. Outputs that are not column attributes get no FLC type
                // here.
                if (attr instanceof IColumnAttribute)
                {
                    // Set the default FLC Type depending on the data type
                    switch (((IColumnAttribute) attr).getLogicalType())
                    {

                    case BINARY:
                    case LONG_TEXT:
                        consoAttribute.setFLCType(FLCType.LONGEST_VALUE);
                        break;

                    default:
                        consoAttribute.setFLCType(FLCType.MOST_FREQ_VALUE);
                        break;
                    }
                }
            }
        }
    }

}
