/*
 * Lets the user pick and order the attributes that make up a subject name. It uses a source/target
 * sorter with candidate attributes on one side and selected attributes on the other. The
 * constructor builds both lists in initialize and passes them to the sorter, together with a
 * comparator on posInParent. The page is valid only while at least one attribute is selected.
 * updateSubjectNameAttributes, called by the wizard at finish, reconciles the subject name's
 * SubjectNameAttribute objects with the target list and gives each a 1-based position.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractSubjectName;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.ComplexTypeSubjectName;
import com.drarara.platform.md.domain.model.SubjectNameAttribute;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.commons.mda.wizards.IValidatedWizardPage;
import com.drarara.ui.commons.util.wizards.SourceTargetSorterPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.rap.rwt.RWT;

/**
 * Page allowing to order attributes participating in a subject name.
 *
 */
public class SubjectNameAttributePage
	extends		SourceTargetSorterPage<AbstractAttribute>
	implements  IValidatedWizardPage,
				IValueChangeListener
{

	private AbstractSubjectName _subjectName;
	/**
	 * Source side of the sorter; it stays empty unless the subject name is a
	 * ComplexTypeSubjectName.
	 */
	private List<AbstractAttribute> _candidateAttributes = new ArrayList<AbstractAttribute>();
	private List<AbstractAttribute> _subjectNameAttributes = new ArrayList<AbstractAttribute>();

	public SubjectNameAttributePage(IWorkUnit pWorkUnit, AbstractSubjectName pSubjectName)
	{
		super("SubjectNameAttributePage",
		      pWorkUnit.getMetadataProvider().getMetaModel().getClassPluralLabel(SubjectNameAttribute.class, RWT.getLocale()),
		      pWorkUnit.getMetadataProvider().getMetaModel().getClassDescription(SubjectNameAttribute.class, RWT.getLocale()),
		      Messages.getString("SubjectNameAttributePage_AvailableAttributes",RWT.getLocale()),
		      Messages.getString("SubjectNameAttributePage_SelectedAttributes",RWT.getLocale()),
		      ObjectUtils.<AbstractAttribute>propertyComparator("posInParent"),
		      AbstractDomainWizardPage.createDefaultDomainLabelProvider(pWorkUnit),
		      true);

		_subjectName = pSubjectName;

		// initialize replaces both field lists, so it must run before setInput hands them to the
		// sorter.
		initialize();

		setInput(_candidateAttributes,_subjectNameAttributes);

		setImageDescriptor(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(AbstractSubjectName.class));
	}

	private void initialize()
	{
		// Any other subject name subclass gets no candidates, so only attributes already selected
		// appear.
		if(_subjectName instanceof ComplexTypeSubjectName)
		{
			ComplexType ct = ((ComplexTypeSubjectName)_subjectName).getComplexType();
			_candidateAttributes = new ArrayList<AbstractAttribute>(ct.getDefinitionAttributes());
		}

		// Drops atomic attributes whose type is named "LongText" or "Binary". Removal goes through
		// the iterator so the list is not changed under the loop, and non-atomic attributes are
		// always kept.
		Iterator<AbstractAttribute> it = _candidateAttributes.iterator();
		while (it.hasNext()) {
			AbstractAttribute attr = it.next();
			if(attr instanceof AbstractAtomicAttribute)
			{
				AbstractAtomicType datatype = ((AbstractAtomicAttribute)attr).getAbstractAtomicType();
				if("LongText".equals(datatype.getName()) || "Binary".equals(datatype.getName()))
				{
					it.remove();
				}
			}
		}

		_subjectNameAttributes = new ArrayList<AbstractAttribute>();
		Collection<SubjectNameAttribute> selectedSubjectNameAttributes = _subjectName.getSubjectNameAttributes();
		// Restores the saved order: entries with posInName 2 and 1 put the attribute at position 1
		// first.
		for(SubjectNameAttribute sna : ListUtil.sortedCopy(selectedSubjectNameAttributes,ObjectUtils.<SubjectNameAttribute>propertyComparator("posInName")))
		{
			_subjectNameAttributes.add(sna.getAbstractAttribute());
		}
	}

	@Override
    public boolean validate()
	{
		// True only when the target list holds at least one attribute.
		if(getTargetList().size()>0)
		{
			return true;
		}
		return false;
	}

	@Override
    public void handleValueChange(ValueChangeEvent pEvent)
	{
		// A value change re-runs the wizard button update, so Finish follows validate.
		getWizard().getContainer().updateButtons();
	}

	public void updateSubjectNameAttributes()
	{
		List<AbstractAttribute> newAttributes = getTargetList();

		// Keyed by attribute. If two existing entries share an attribute, the later one wins the
		// map slot and the earlier one is touched by neither loop.
		Map<AbstractAttribute, SubjectNameAttribute> currentAttributes = new HashMap<AbstractAttribute, SubjectNameAttribute>();
		for (SubjectNameAttribute sna : _subjectName.getSubjectNameAttributes()) {
			currentAttributes.put(sna.getAbstractAttribute(), sna);
		}

		for (AbstractAttribute att : newAttributes) {
			if(currentAttributes.containsKey(att))
			{
				// Position is the 1-based index in the target list, so in [A, B, C] attribute B
				// gets 2. indexOf returns the first occurrence.
				currentAttributes.get(att).setPosInName(newAttributes.indexOf(att) + 1);
			}else{
				SubjectNameAttribute sna = _subjectName.addSubjectNameAttribute();
				sna.setAbstractAttribute(att);
				sna.setPosInName(newAttributes.indexOf(att) + 1);
			}
		}

		// For example, existing {A, B} and target [B, C] moves B to 1, adds C at 2 and removes A.
		for (AbstractAttribute att : currentAttributes.keySet()) {
			if(!newAttributes.contains(att)){
				_subjectName.removeSubjectNameAttribute(currentAttributes.get(att));
			}
		}
	}

}
