/*
 * Reorders an entity's attribute groups. Through its two overrides it supplies ListGroupSorterPage
 * with posInOwner as the sort key and, for a move, swaps the posInOwner values of the two groups
 * involved. The input is the entity's own group collection, so position changes land on the groups
 * themselves. validate always passes, so ordering never blocks the wizard, and value changes make
 * the container refresh its buttons.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.wizards.IValidatedWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.rap.rwt.RWT;

public class AttributeGroupSorterPage extends ListGroupSorterPage<AttributeGroup> 
	implements IValidatedWizardPage, IValueChangeListener{
	private Entity mEntity;
	
	public AttributeGroupSorterPage(IWorkUnit pWorkUnit, Entity pEntity) {
		super("AttributeGroupSorterPage", 
				pWorkUnit.getMetadataProvider().getMetaModel().getClassPluralLabel(AttributeGroup.class, RWT.getLocale()),
				pWorkUnit.getMetadataProvider().getMetaModel().getClassDescription(AttributeGroup.class, RWT.getLocale()),
				Messages.getString("AttributeGroupSorterPage_AvailableAttributes", RWT.getLocale()),
				pWorkUnit);
		mEntity = pEntity;
		// The entity's own group collection is passed in, so processSubjectMoving changes the
		// positions of the real groups.
		setInput(mEntity.getAttributeGroups());
	}

	/**	{@inheritDoc}	 */
	@Override
	protected void processSubjectMoving(AttributeGroup pSelectedSubject, AttributeGroup pReplacedSubject) {
		// Both positions are read before either is written, so neither is lost: selected at 2 and
		// replaced at 3 end up at 3 and 2.
		int posSelected = pSelectedSubject.getPosInOwner();
		int posReplaced = pReplacedSubject.getPosInOwner();
		pSelectedSubject.setPosInOwner(posReplaced);
		pReplacedSubject.setPosInOwner(posSelected);
	}

	/**	{@inheritDoc}	 */
	@Override
	protected Collection<AttributeGroup> getSortedCollection(Collection<AttributeGroup> pCol) {
		// Returns a copy sorted by posInOwner; the collection passed in keeps its order.
		return ListUtil.sortedCopy(pCol, ObjectUtils.propertyComparator("posInOwner"));
	}

	/**
	 * {@inheritDoc}
	 * @see com.drarara.ui.commons.mda.wizards.IValidatedWizardPage#validate()
	 */
	@Override
	public boolean validate() {
		// Any order of groups is acceptable, so the page is always valid.
		return true;
	}

	/**
	 * {@inheritDoc}
	 * @see org.eclipse.core.databinding.observable.value.IValueChangeListener#handleValueChange(org.eclipse.core.databinding.observable.value.ValueChangeEvent)
	 */
	@Override
	public void handleValueChange(ValueChangeEvent pEvent) {
		getWizard().getContainer().updateButtons();
	}
}
