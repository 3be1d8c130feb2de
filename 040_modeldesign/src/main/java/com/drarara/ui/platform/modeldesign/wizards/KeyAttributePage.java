/*
 * Wizard page for picking and ordering the attributes that form a unique key, using a two-list
 * source/target sorter. The constructor fills the source list with the entity's key attribute
 * candidates and the target list with the key's current attributes in posInKey order. validate
 * accepts the page only when the target list holds at least one attribute, and handleValueChange
 * refreshes the wizard buttons. updateKeyAttributes later writes the target list's membership and
 * order back into the key's KeyAttribute objects.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.commons.mda.wizards.IValidatedWizardPage;
import com.drarara.ui.commons.util.wizards.SourceTargetSorterPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.rap.rwt.RWT;

public class KeyAttributePage extends SourceTargetSorterPage<AbstractAttribute> implements IValidatedWizardPage, IValueChangeListener
{
    private UniqueKey naturalKey;
    /**
     * Both lists are replaced in initialize before setInput, so these empty starting lists are
     * never shown.
     */
    private List<AbstractAttribute> candidateAttributes = new ArrayList<AbstractAttribute>();
    private List<AbstractAttribute> keyAttributes = new ArrayList<AbstractAttribute>();
   
    public KeyAttributePage(IWorkUnit workUnit, UniqueKey naturalKey)
    {
        // Attributes in the lists are compared by their posInParent property.
        super("NaturalKeyAttributePage", workUnit.getMetadataProvider().getMetaModel().getClassPluralLabel(KeyAttribute.class, RWT.getLocale()), workUnit.getMetadataProvider().getMetaModel().getClassDescription(KeyAttribute.class, RWT.getLocale()),
              Messages.getString("KeyAttributePage_AvailableAttributes", RWT.getLocale()), Messages.getString("KeyAttributePage_KeyAttributes", RWT.getLocale()), 
                ObjectUtils.propertyComparator("posInParent"), AbstractDomainWizardPage.createDefaultDomainLabelProvider(workUnit), true);
        this.naturalKey = naturalKey;
        // initialize must run before setInput, since it builds the two lists handed to the sorter.
        initialize();
        setInput(candidateAttributes, keyAttributes);
    }
    
    private void initialize()
    {
        this.candidateAttributes = new ArrayList<AbstractAttribute>(naturalKey.getEntity().getKeyAttributeCandidates());
        
        setImageDescriptor(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(UniqueKey.class));
        
        keyAttributes = new ArrayList<AbstractAttribute>();
        Collection<KeyAttribute> actualKeyAttributes = naturalKey.getKeyAttributes();
        // Sort by posInKey so the target list starts in the key's current order; e.g. positions 2
        // and 1 put the attribute at position 1 first.
        actualKeyAttributes = ListUtil.sortedCopy(actualKeyAttributes, ObjectUtils.propertyComparator("posInKey"));
        for (KeyAttribute nka : actualKeyAttributes)
        {
            this.keyAttributes.add(nka.getAbstractAttribute());
        }
    }

    @Override
    public boolean validate()
    {
        // An empty key is refused: validate stays false until an attribute is moved to the target
        // list.
        if (this.getTargetList().size()>0)
        {
            return true;
        }
        
        return false;
    }

    public void handleValueChange(ValueChangeEvent pEvent)
    {
        // Asks the container to recompute its button states, so Finish follows validate.
        getWizard().getContainer().updateButtons();
    }

    
    /**
     * Syncs the key with the target list in three cases: kept attributes get their new 1-based
     * position, new ones get a fresh KeyAttribute, and dropped ones are removed. Example: the key
     * holds B at 1 and C at 2, and the target list is [A, B]; B is set to position 2, A is added
     * at 1, and C's KeyAttribute is removed.
     */
    public void updateKeyAttributes()
    {
        List<AbstractAttribute> newKeyAttributes = getTargetList();
        // Maps each attribute to its current KeyAttribute; if two KeyAttributes point at one
        // attribute, the later one wins.
        Map<AbstractAttribute, KeyAttribute> currentKeyAttributes = new HashMap<AbstractAttribute, KeyAttribute>();
        for (KeyAttribute nka : naturalKey.getKeyAttributes())
        {
            currentKeyAttributes.put(nka.getAbstractAttribute(), nka);
        }
        
        for (AbstractAttribute att : newKeyAttributes)
        {
            if (currentKeyAttributes.containsKey(att))
            {
                // indexOf returns the first match, so the positions assume each attribute appears
                // once in the target list.
                currentKeyAttributes.get(att).setPosInKey(newKeyAttributes.indexOf(att)+1);
            }
            else
            {
                KeyAttribute nka = naturalKey.addKeyAttribute();
                nka.setAbstractAttribute(att);
                nka.setPosInKey(newKeyAttributes.indexOf(att)+1);
            }
        }
        
        for (AbstractAttribute att : currentKeyAttributes.keySet())
        {
            if (!newKeyAttributes.contains(att))
            {
                naturalKey.removeKeyAttribute(currentKeyAttributes.get(att));
            }
        }
    }
}
