/*
 * Builds form steps under a collection step from the items checked in a tree viewer. Each checked
 * form section or form tab becomes a new FormStep in the parent's stepper. The step takes the
 * container's name and label, is linked to that container, and gets one reference field
 * configuration for each field returned by flattenListReferenceFields. Checked elements of any
 * other type are skipped.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.platform.md.domain.model.AbstractFormContainer;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.FormSection2;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.ReferenceFormFieldConfig;
import com.drarara.platform.md.domain.model.ReferencePickerType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CheckboxTreeViewer;

public final class StepWizardsUtils {
	
	public static List<FormStep> createSubStepsOnParentStep(final CollectionStep parentStep, CheckboxTreeViewer checkedTreeViewer)
	{
		// Collects only the steps created in this call, in the order the viewer returns the
		// checked elements.
		List<FormStep> createdSteps = new ArrayList<FormStep>();
		// create children steps from the checked form section
		for (Object element : checkedTreeViewer.getCheckedElements()) 
		{
			// check if the element is a form section/ tab
			if (element instanceof FormSection2 || element instanceof FormTab) 
			{
				// The step is added to the stepper before the type is checked, so both branches
				// fill in the same newly attached step.
				FormStep formStep = parentStep.getStepper().addFormStep(parentStep);
				if (element instanceof FormSection2) {
					FormSection2 formSection = (FormSection2) element;
					formStep.setName(formSection.getName());
					formStep.setLabel(formSection.getLabel());
					formStep.setFormSection(formSection);
					// add referenceFormFieldConfigs
					addReferenceFormFieldConfigsToFormStep(formStep, formSection);
				} else if (element instanceof FormTab) {
					FormTab formTab = (FormTab) element;
					formStep.setName(formTab.getName());
					formStep.setLabel(formTab.getLabel());
					formStep.setFormTab(formTab);
					// add referenceFormFieldConfigs
					addReferenceFormFieldConfigsToFormStep(formStep, formTab);
				}
				createdSteps.add(formStep);
			}
		}
		return createdSteps;
	}
	
	public static void addReferenceFormFieldConfigsToFormStep(final FormStep formStep, final AbstractFormContainer container)
	{
		for (FormField formField : container.flattenListReferenceFields()) 
		{
			createReferenceFormFieldConfig(formStep, formField);
		}
		
	}
	
	public static void createReferenceFormFieldConfig(final FormStep formStep, final FormField formField)
	{
		ReferenceFormFieldConfig refConfig = formStep.addReferenceFormFieldConfig();
		// The picker type depends on the referenced entity's default collection. AUTO_COMPLETE,
		// with that collection as the picker view, is used only when the collection exists and has
		// a display card; otherwise the type is NONE and no view is set.
		CollectionView defaultCollection = formField.getReferencedEntity().getDefaultCollection();

		if(defaultCollection != null && defaultCollection.getDisplayCard() != null)
		{
			refConfig.setReferencePickerCollectionView(defaultCollection);
			refConfig.setReferencePickerType(ReferencePickerType.AUTO_COMPLETE);
		}
		else
		{
			refConfig.setReferencePickerType(ReferencePickerType.NONE);
		}
		// The configuration is tied to its form field in both branches, so every created config
		// points back to the field it came from.
		refConfig.setFDNFormField(formField);
	}
	
}
