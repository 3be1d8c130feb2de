/*
 * Lets the user choose which of the group's entity's declared attributes belong to an attribute
 * group and in what order, using a source/target sorter. The constructor loads the entity's
 * attributes as candidates and the group's current members sorted by posInGroup, then hands both
 * lists to the sorter. The wizards in this package call updateAttrGroupAttributes from
 * performFinish to write the target list back into the group's AttrGroupAttribute records.
 * validate requires at least one selected attribute, and handleValueChange asks the wizard
 * container to re-evaluate its buttons.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AttrGroupAttribute;
import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.platform.md.domain.model.Entity;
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

public class AttrGroupAttributePage extends SourceTargetSorterPage<AbstractAttribute> 
	implements IValidatedWizardPage, IValueChangeListener{
	private AttributeGroup mAttributeGroup;
	/**
	 * Both lists are replaced by initialize before setInput reads them, so these starting empty
	 * lists are never shown.
	 */
	private List<AbstractAttribute> mCandidateAttributes = new ArrayList<AbstractAttribute>();
	private List<AbstractAttribute> mAttGroupAttributes = new ArrayList<AbstractAttribute>();
	
	public AttrGroupAttributePage(IWorkUnit pWorkUnit, AttributeGroup pAttributeGroup){
		super("AttrGroupAttributePage", 
				pWorkUnit.getMetadataProvider().getMetaModel().getClassPluralLabel(AttrGroupAttribute.class, RWT.getLocale()),
				pWorkUnit.getMetadataProvider().getMetaModel().getClassDescription(AttrGroupAttribute.class, RWT.getLocale()),
				Messages.getString("AttrGroupAttributePage_AvailableAttributes", RWT.getLocale()),
				Messages.getString("AttrGroupAttributePage_GroupAttributes", RWT.getLocale()),
				null, AbstractDomainWizardPage.createDefaultDomainLabelProvider(pWorkUnit),
				true);
		// The group must be assigned before initialize, which reads its entity and members;
		// initialize must in turn run before setInput, which receives the lists it builds.
		mAttributeGroup = pAttributeGroup;
		initialize();
		setInput(mCandidateAttributes, mAttGroupAttributes);
		setImageDescriptor(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(AttributeGroup.class));
	}
	
	private void initialize(){
		Entity entity = mAttributeGroup.getEntity();
		// Candidates are every declared attribute of the entity; attributes already in the group
		// are not removed from this list here.
		mCandidateAttributes = new ArrayList<AbstractAttribute>(entity.getDeclaredAttributes());
		mAttGroupAttributes = new ArrayList<AbstractAttribute>();
		Collection<AttrGroupAttribute> actualAttributes = mAttributeGroup.getAttrGroupAttributes();
		// Sorting by posInGroup makes the target list show members in their stored order, e.g.
		// records at positions 2, 1, 3 appear in the order 1, 2, 3.
		actualAttributes = ListUtil.sortedCopy(actualAttributes, ObjectUtils.propertyComparator("posInGroup"));
		for( AttrGroupAttribute aga : actualAttributes ){
			mAttGroupAttributes.add(aga.getAbstractAttribute());
		}
	}

	/**
	 * {@inheritDoc}
	 * @see com.drarara.ui.commons.mda.wizards.IValidatedWizardPage#validate()
	 */
	@Override
	public boolean validate() {
		// An empty target list fails validation, so a group must end up with at least one
		// attribute.
		if( getTargetList().size() > 0 ){
			return true;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 * @see org.eclipse.core.databinding.observable.value.IValueChangeListener#handleValueChange(org.eclipse.core.databinding.observable.value.ValueChangeEvent)
	 */
	@Override
	public void handleValueChange(ValueChangeEvent pEvent) {
		getWizard().getContainer().updateButtons();
	}
	
	public void updateAttrGroupAttributes(){
		List<AbstractAttribute> newAttributes = getTargetList();
		// Existing records are keyed by their attribute so that each selected attribute can be
		// matched to the record it already has.
		Map<AbstractAttribute, AttrGroupAttribute> currentAttributes = new HashMap<AbstractAttribute, AttrGroupAttribute>();
		for( AttrGroupAttribute aga : mAttributeGroup.getAttrGroupAttributes() ){
			currentAttributes.put(aga.getAbstractAttribute(), aga);
		}
		for( AbstractAttribute att : newAttributes){
			if( currentAttributes.containsKey(att) ){
				// Position is the 1-based index in the target list, e.g. for target [A, B, C] the
				// record for B gets posInGroup 2.
				currentAttributes.get(att).setPosInGroup(newAttributes.indexOf(att) + 1);
			}
			else{
				// A selected attribute with no record yet gets a new one created through the
				// group, then linked and positioned the same way.
				AttrGroupAttribute attgatt = mAttributeGroup.addAttrGroupAttribute();
				attgatt.setAbstractAttribute(att);
				attgatt.setPosInGroup(newAttributes.indexOf(att) + 1);
			}
		}
		// Records whose attribute is no longer in the target list are removed; iteration runs over
		// the map's keys rather than the group's own collection, so removing from the group does
		// not disturb this loop.
		for( AbstractAttribute att : currentAttributes.keySet() ){
			if( !newAttributes.contains(att)){
				mAttributeGroup.removeAttrGroupAttribute(currentAttributes.get(att));
			}
		}
	}
}
