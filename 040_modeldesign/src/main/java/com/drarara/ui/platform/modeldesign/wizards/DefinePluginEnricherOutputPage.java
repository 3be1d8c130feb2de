/*
 * Wizard page that lets the user move attribute names between the attributes the enricher could
 * write and those it does write, each chosen name becoming a PluginEnricherOutput. The constructor
 * fills both lists in initialize and hands them to SourceTargetSorterPage. Nothing on the enricher
 * changes until updateEnricher turns the sorter's target list into added and removed outputs.
 * Value changes only refresh the wizard buttons, and validate accepts any state.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.wizards.IValidatedWizardPage;
import com.drarara.ui.commons.util.wizards.SourceTargetSorterPage;
import com.drarara.ui.platform.modeldesign.custompages.SemQLEnricherPageViewer;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

public class DefinePluginEnricherOutputPage extends
		SourceTargetSorterPage<String> implements IValidatedWizardPage,
		IValueChangeListener
{

	/**
	 * Column 0 shows the shared attribute icon and column 1 the element's toString(). Other
	 * columns get neither.
	 */
	public static class SimpleLabelProvider extends LabelProvider implements
			ITableLabelProvider
	{

		private Image mIcon;

		SimpleLabelProvider(Image pIcon)
		{
			mIcon = pIcon;
		}

		@Override
		public Image getColumnImage(Object pElement, int pColumnIndex)
		{
			if (pColumnIndex == 0)
			{
				return mIcon;
			}
			return null;
		}

		@Override
		public String getColumnText(Object pElement, int pColumnIndex)
		{
			if (pColumnIndex == 1)
			{
				return pElement.toString();
			}
			return null;
		}

	}

	private PluginEnricher mPluginEnricher;

	/**
	 * Each element must implement Comparable of its own type, otherwise the unchecked cast throws
	 * ClassCastException. Strings sort in natural order.
	 */
	public static class DefaultComparator<T> implements Comparator<T>
	{
		@SuppressWarnings({ "unchecked" })
		@Override
		public int compare(T pO1, T pO2)
		{
			return ((Comparable<T>) pO1).compareTo(pO2);
		}
	}

	private List<String> mCandidateAttributes = new ArrayList<>();
	private List<String> mUserSetAttributes = new ArrayList<>();

	public DefinePluginEnricherOutputPage(IWorkUnit pWorkUnit,
			PluginEnricher pPluginEnricher)
	{
		super("DefineBtInTemplatesPage",
				pWorkUnit.getMetadataProvider().getMetaModel()
						.getClassPluralLabel(PluginEnricherOutput.class,
								RWT.getLocale()),
				pWorkUnit.getMetadataProvider().getMetaModel()
						.getClassDescription(PluginEnricherOutput.class,
								RWT.getLocale()),
				Messages.getString("DefinePluginEnricherOutputPage_AvailableAttributes",
						RWT.getLocale()),
				Messages.getString("DefinePluginEnricherOutputPage_PluginExprs",
						RWT.getLocale()),
				new DefaultComparator<String>(),
				new SimpleLabelProvider(MDAUIContext.instance()
						.getImageProvider().getImageForClass(
								AbstractAttribute.class)),
				false);
		// mPluginEnricher must be set before initialize, which reads its entity and outputs.
		// initialize must run before setInput so that the lists passed are filled.
		mPluginEnricher = pPluginEnricher;
		initialize();
		setInput(mCandidateAttributes, mUserSetAttributes);

	}

	private void initialize()
	{
		setImageDescriptor(MDAUIContext.instance().getImageProvider()
				.getLargeImageDescriptorForClass(PluginEnricher.class));
		// Candidates are the entity's possible enricher outputs. The targets start as the
		// attribute names of the outputs already defined.
		mCandidateAttributes = SemQLEnricherPageViewer
				.getPossibleEnricherOutputs(mPluginEnricher.getEntity());
		mUserSetAttributes =new ArrayList<>();
		Collection<PluginEnricherOutput> outputs = mPluginEnricher
				.getPluginOutputs();
		
		for (PluginEnricherOutput output : outputs)
		{
			mUserSetAttributes.add(output.getAttributeName());
		}
	}

	@Override
	public boolean validate()
	{
		return true;
	}

	@Override
	public void handleValueChange(ValueChangeEvent pEvent)
	{
		getWizard().getContainer().updateButtons();
	}

	public void updateEnricher()
	{
		// Existing outputs are indexed by attribute name so that the diff below touches only
		// changed names. Outputs whose name is still listed keep their existing objects.
		Map<String, PluginEnricherOutput> beforeMerge = new HashMap<>();
		for (PluginEnricherOutput expression : mPluginEnricher
				.getPluginOutputs())
		{
			beforeMerge.put(expression.getAttributeName(), expression);
		}

		// Copying to a set collapses duplicate names in the target list. Example: with outputs for
		// A and B and a target list of [B, C], A is removed, C is added and B is left untouched.
		Set<String> trgLst = new HashSet<>(getTargetList());

		// Removed attributes : delete their outputs
		Set<String> toRemove = new HashSet<>(beforeMerge.keySet());
		toRemove.removeAll(trgLst);
		for (String attrName : toRemove)
		{
			mPluginEnricher.removePluginEnricherOutput(beforeMerge
					.get(attrName));
		}

		// Added attributes : create their outputs
		Set<String> toAdd = new HashSet<>(trgLst);
		toAdd.removeAll(beforeMerge.keySet());
		for (String attrName : toAdd)
		{
			// The output is created on the enricher, then named after the attribute.
			mPluginEnricher.addPluginEnricherOutput().setAttributeName(
					attrName);
		}
	}
}
