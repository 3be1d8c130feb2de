/*
 * Builds the tab list of the tabbed properties view for a selection in a
 * GenericDomainSubjectEditor. getTabDescriptors takes the first selected element, and
 * getTabDescriptorsPerPart resolves it to its domain subject and that subject's UI meta model. It
 * then assembles a name tab, optional type-specific tabs from getAdditionalTabs, and a version
 * tab. Order is expressed by setting each tab's after-tab id to the id of the tab before it, so
 * the additional tabs sit between name and version. Section ids come from patterns whose
 * placeholder receives the subject's simple class name or a shared type name from getSectionName.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UISectionDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.platform.md.domain.model.HumanTaskTransition;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.ui.commons.mda.editors.GenericDomainSubjectEditor;
import com.drarara.ui.platform.modeldesign.properties.ComparableTabDescriptor;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptorProvider;

public class DiagramTabDescriptorProvider implements ITabDescriptorProvider {

	/**
	 * Tab ids used both to build the static enricher and validation tabs and as after-tab
	 * references.
	 */
	private static final String VALIDATION_TAB = "drarara.modeldesign.diagram.validations";
	private static final String ENRICHER_TAB = "drarara.modeldesign.diagram.enrichers";
	
	/**
	 * Section id patterns for MessageFormat; {0} receives a type name, so the value DETask yields
	 * FormSection_DETask_Name.
	 */
	private static final String NAME_SECTION = "FormSection_{0}_Name";
	private static final String VERSION_SECTION = "FormSection_{0}_Version";
	private static final String DETAIL_SECTION = "FormSection_{0}_Detail";
	
	// =========================================================================
	// Members
	// =========================================================================
	
	/** Empty array of ITabDescriptors */
	private static final ITabDescriptor[] EMPTY = new ITabDescriptor[0];

	
	
	/**
	 * Returns the type-specific tabs in display order, already linked by after-tab ids except the
	 * first, which the caller attaches to the name tab. Returns null for unhandled types; every
	 * other branch returns at least one tab, which the caller needs because it reads the first and
	 * last elements.
	 */
	private List<ComparableTabDescriptor> getAdditionalTabs(Object pInput, UIMetaModel pMetaModel) {
		
		// Tasks and transitions share the enricher and validation tabs; each of those tabs holds
		// one task section and one transition section, each built with its own filter instance and
		// section object.
		if (pInput instanceof DETask || pInput instanceof DETransition) {

			// Regular empty tab for the enrichers/validations
			List<ComparableTabDescriptor> list = new ArrayList<ComparableTabDescriptor>();

			// Only a task gets the business object view table tab, which is first in the list and
			// so follows the name tab directly.
			if (pInput instanceof DETask) {
				// We add a bo mapping tab before the validations and enrichers
				UINavNodeDef uiNavaNode = pMetaModel.getNavNodeDef("Node_DETask_BusinessObjectViews");
				UITableSectionDef sectionDef = (UITableSectionDef)pMetaModel.getSectionDef("TableSection_DETaskBOView_Table");
				DiagMDATableTabDescriptor boTab = new DiagMDATableTabDescriptor(sectionDef, uiNavaNode);
				list.add(boTab);
			}
			
			// Create the validations and enrichers tabs for specs 
			
			StaticSectionDesciptor enricherTask = new StaticSectionDesciptor(
					DETaskFilter.instance(),
					"drarara.modeldesign.diagram.enrichers.table.task",
					ENRICHER_TAB, 
					new EnricherTaskPropertiesSection());
			StaticSectionDesciptor validationTask = new StaticSectionDesciptor(
					DETaskFilter.instance(),
					"drarara.modeldesign.diagram.validations.table.task",
					VALIDATION_TAB,
					new ValidationTaskPropertiesSection());
			
			StaticSectionDesciptor enricherTransition = new StaticSectionDesciptor(
					DETransitionFilter.instance(),
					"drarara.modeldesign.diagram.enrichers.table.transition",
					ENRICHER_TAB, 
					new EnricherTransitionPropertiesSection());
			StaticSectionDesciptor validationTransition = new StaticSectionDesciptor(
					DETransitionFilter.instance(),
					"drarara.modeldesign.diagram.validations.table.transition",
					VALIDATION_TAB,
					new ValidationTransitionPropertiesSection());
			
			StaticTabDescriptor enricherTab = new StaticTabDescriptor(ENRICHER_TAB, Messages.getString("diagramProperties_Enrichers", RWT.getLocale()));
			enricherTab.setSectionDescriptors(Arrays.asList(enricherTask, enricherTransition));

			StaticTabDescriptor validationTab = new StaticTabDescriptor(VALIDATION_TAB, Messages.getString("diagramProperties_Validations", RWT.getLocale()));
			// The validation tab always follows the enricher tab.
			validationTab.setAfterTab(ENRICHER_TAB);
			validationTab.setSectionDescriptors(Arrays.asList(validationTask, validationTransition));
			
			// For a task the enricher tab follows the business object tab, giving name, business
			// objects, enrichers, validations, version. For a transition the list is still empty,
			// so the enricher tab is first and the caller attaches it to the name tab.
			if (list.size() > 0) {
				enricherTab.setAfterTab(list.get(list.size()-1).getId());
			}
			list.add(enricherTab);
			list.add(validationTab);
			return list;
			
		} else if (pInput instanceof DataEntryWorkflow) {
			
			// Actions tab first
			DiagMDATabDescriptor tab = new DiagMDATabDescriptor(pMetaModel.getSectionDef("FormSection_DataEntryWorkflow_Actions"));
			
			// We add a bo mapping tab after the actions tab
			UINavNodeDef uiNavaNode = pMetaModel.getNavNodeDef("Node_DataEntryWorkflow_BusinessObjectViews");
			UITableSectionDef sectionDef = (UITableSectionDef)pMetaModel.getSectionDef("TableSection_DataEntryWorkflowBOView_Table");
			DataEntryWorkflowTabDescriptor boTab = new DataEntryWorkflowTabDescriptor(sectionDef , uiNavaNode);
			// Data entry workflow order is actions, business object views, tasks, transitions,
			// each pointing at the previous tab; the caller attaches the actions tab to the name
			// tab.
			boTab.setAfterTab(tab.getId());
			
			uiNavaNode = pMetaModel.getNavNodeDef("Node_DataEntryWorkflow_Tasks");
			sectionDef = (UITableSectionDef)pMetaModel.getSectionDef("TableSection_DETask_Table");
			DiagMDATableTabDescriptor taskTab = new DiagMDATableTabDescriptor(sectionDef, uiNavaNode);
			taskTab.setAfterTab(boTab.getId());
			
			uiNavaNode = pMetaModel.getNavNodeDef("Node_DataEntryWorkflow_Transitions");
			sectionDef = (UITableSectionDef)pMetaModel.getSectionDef("TableSection_DETransition_Table");
			DiagMDATableTabDescriptor transTab = new DiagMDATableTabDescriptor(sectionDef, uiNavaNode);
			transTab.setAfterTab(taskTab.getId());
			
			return Arrays.asList(tab, boTab, taskTab, transTab);
			
		} else if (pInput instanceof DupsWorkflow) {
			
			// Managed tab first
			DiagMDATabDescriptor tab = new DiagMDATabDescriptor(pMetaModel.getSectionDef("FormSection_DupsWorkflow_Managed"));
						
			// A DupsWorkflow reuses the task and transition definitions registered for
			// AbstractHumanWorkflow and HumanTask, giving managed, tasks, transitions.
			UINavNodeDef uiNavaNode = pMetaModel.getNavNodeDef("Node_AbstractHumanWorkflow_Tasks");
			UITableSectionDef sectionDef = (UITableSectionDef)pMetaModel.getSectionDef("TableSection_HumanTask_Table");
			DiagMDATableTabDescriptor taskTab = new DiagMDATableTabDescriptor(sectionDef, uiNavaNode);
			taskTab.setAfterTab(tab.getId());
			
			uiNavaNode = pMetaModel.getNavNodeDef("Node_AbstractHumanWorkflow_Transitions");
			sectionDef = (UITableSectionDef)pMetaModel.getSectionDef("TableSection_HumanTaskTransition_Table");
			DiagMDATableTabDescriptor transTab = new DiagMDATableTabDescriptor(sectionDef, uiNavaNode);
			transTab.setAfterTab(taskTab.getId());
			
			return Arrays.asList(tab, taskTab, transTab);
		} else if (pInput instanceof Entity || pInput instanceof AbstractAttribute) {

			// The detail id uses the runtime simple class name, so an object whose class is Entity
			// is looked up under FormSection_Entity_Detail, and each other concrete type under its
			// own name.
			UISectionDef section = pMetaModel.getSectionDef(MessageFormat.format(DETAIL_SECTION, pInput.getClass().getSimpleName()));
			DiagMDATabDescriptor descriptor = new DiagMDATabDescriptor(section);
			return Arrays.asList(descriptor);
			
		} else if (pInput instanceof Reference) {
			UISectionDef section = pMetaModel.getSectionDef("FormSection_Reference_Referencing");
			DiagMDATabDescriptor descriptorRefing = new DiagMDATabDescriptor(section);
			section = pMetaModel.getSectionDef("FormSection_Reference_Referenced");
			DiagMDATabDescriptor descriptorRefed = new DiagMDATabDescriptor(section);
			descriptorRefed.setAfterTab(descriptorRefing.getId());
			return Arrays.asList(descriptorRefing, descriptorRefed);
		}
		// For other types the caller inserts nothing, so the version tab keeps its inherited
		// ordering.
		return null;
	}
	 
	/**
	 * Maps a subject to the type name used in a section id: HumanTask, HumanTaskTransition and
	 * AbstractHumanWorkflow instances, subclasses included, share those types' definitions, and
	 * the first matching check wins. Any other subject uses its runtime simple class name.
	 */
	private String getSectionName(IDomainSubject pInput, String pSectionPattern) {
		if (pInput instanceof HumanTask) {
			return MessageFormat.format(pSectionPattern, "HumanTask");
		} else if (pInput instanceof HumanTaskTransition) {
			return MessageFormat.format(pSectionPattern, "HumanTaskTransition");
		} else if (pInput instanceof AbstractHumanWorkflow) {
			return MessageFormat.format(pSectionPattern, "AbstractHumanWorkflow");
		}
		return MessageFormat.format(pSectionPattern, pInput.getClass().getSimpleName());
	}
	/**
	 * Returns EMPTY unless the input is a properties provider with a non-null domain subject;
	 * otherwise the array starts with the name tab and ends with the version tab.
	 */
	private ITabDescriptor[] getTabDescriptorsPerPart(IWorkbenchPart pPart, Object pInput) {
	
		if (pInput instanceof IDomainSubjectPropertiesProvider) {
			
			IDomainSubject subject = ((IDomainSubjectPropertiesProvider) pInput).getDomainSubjectPropertiesSource();
			if (subject != null) {
				
				// The meta model comes from the domain metadata registered for the subject's
				// runtime class.
				UIMetaModel uiMetaModel = MDAContext.instance().getDomainManager().getMetadata(subject.getClass()).getUIMetaModel();
				UISectionDef nameSection;
				
				// Name sections of DETask and DataEntryWorkflow use their own simple class name
				// and bypass getSectionName; their version sections still go through
				// getSectionName.
				if (subject instanceof DETask || subject instanceof DataEntryWorkflow) {
					nameSection = uiMetaModel.getSectionDef(MessageFormat.format(NAME_SECTION, subject.getClass().getSimpleName()));
				} else {
					nameSection = uiMetaModel.getSectionDef(getSectionName(subject, NAME_SECTION));
				}
				DiagMDATabDescriptor nameDescriptor = new DiagMDATabDescriptor(nameSection);
		
				List<ITabDescriptor> descs = new ArrayList<ITabDescriptor>();
				descs.add(nameDescriptor);
				
				
				// Version tab, placed after the additional tabs
				UISectionDef versionSection = uiMetaModel.getSectionDef(getSectionName(subject, VERSION_SECTION));
				DiagMDATabDescriptor versionDescriptor = new DiagMDATabDescriptor(versionSection);
				
				// Optional list of tabs to add in between the name and the version
				List<ComparableTabDescriptor> sup = getAdditionalTabs(subject, uiMetaModel);
				// The first additional tab follows the name tab, and the version tab follows the
				// last one; for a Reference this gives name, referencing, referenced, version.
				if (sup != null) {
					sup.get(0).setAfterTab(nameDescriptor.getId());
					versionDescriptor.setAfterTab(sup.get(sup.size() - 1).getId());
					descs.addAll(sup);
				}
				descs.add(versionDescriptor);
				
				return descs.toArray(new ITabDescriptor[descs.size()]);
			}
		}
		return EMPTY;
	}
	
		
	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.ITabDescriptorProvider#getTabDescriptors(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public ITabDescriptor[] getTabDescriptors(IWorkbenchPart pPart, ISelection pSelection) {
		// Only selections from a GenericDomainSubjectEditor get tabs; any other part, or a
		// selection that is not structured, gets the empty array.
		if (pPart instanceof GenericDomainSubjectEditor) {
			if (pSelection instanceof IStructuredSelection) {
				
				// When several elements are selected, only the first decides which tabs appear.
				Object input = ((IStructuredSelection)pSelection).getFirstElement();
				ITabDescriptor[] res = getTabDescriptorsPerPart((GenericDomainSubjectEditor)pPart, input);
				if (res != null) {
					return res;
				}
			}
		}
		return EMPTY;
	}

}
