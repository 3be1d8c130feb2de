/*
 * Design-view model for a FormView's layout. It exposes form sections and form attributes as the
 * objects users edit, creates them under unique generated names, and deletes them. It also builds
 * the property tabs shown for a selected view, section or attribute. Subclasses supply one
 * optional extra section definition per object through getSpecifcSectionDef, and that tab is
 * placed right after the name tab.
 */
package com.drarara.ui.platform.modeldesign.designview.form;

import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.md.domain.model.DisplayAttributeType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FieldDisplayType;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.ui.commons.mda.properties.MDATabDescriptor;
import com.drarara.ui.platform.modeldesign.designview.AbstractDesignViewModel;
import com.drarara.ui.platform.modeldesign.designview.properties.DisplayTypePropertiesSection;
import com.drarara.ui.platform.modeldesign.designview.properties.FieldDisplayTypeSection;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties.StaticSectionDesciptor;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties.StaticTabDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;

public abstract class AbstractFormLayoutModel extends AbstractDesignViewModel<FormView> {
	
	/**
	 * Types returned by getManagedObjectClass. Only FormAttribute is also handed to the superclass
	 * constructor.
	 */
	private static final Class<?>[] NEW_SUPPORTED_CLASS = new Class<?>[] { FormSection.class, FormAttribute.class };

	public AbstractFormLayoutModel(String titleKey, IWorkUnit workUnit) {
		super(titleKey, FormAttribute.class, workUnit);
	}

	
	@Override
	public Class<?>[] getManagedObjectClass() {
		return NEW_SUPPORTED_CLASS;
	}

	@Override
	protected Entity getEntity() {
		return getDomainSubject().getEntity();
	}
	
	@Override
	protected Map<String, String> computeDisplayProperties(FieldDisplayType displayType, LogicalDataType logicalDataType) {
		Map<String, String> computedProperties = super.computeDisplayProperties(displayType, logicalDataType);
		// Overrides any CompactMode value the superclass computed with "false". The map returned
		// by super must accept put for this to work.
		computedProperties.put("CompactMode", Boolean.FALSE.toString());
		return computedProperties;
	}
	
	/**
	 * Returns the key of the extra section definition for the selected object, or null to add no
	 * extra tab. It is called once per getPropertiesTabDescriptor call, before the object's type
	 * is checked.
	 */
	protected abstract String getSpecifcSectionDef(Object object);
	
	/**
	 * The name is unique only among attributes of the given section. Attributes in other sections
	 * may share it.
	 */
	protected FormAttribute addFormAttribute(final FormSection section) {
		final Set<String> usedNames = new HashSet<>();
		for (final FormAttribute name : section.getAttributes()) {
			usedNames.add(name.getName());
		}
		final String name = NameUtil.createUnusedName("Attribute", usedNames, 128);
		// The attribute is created by the section itself and then named and set to ATOMIC.
		final FormAttribute attribute = section.addFormAttribute();
		attribute.setName(name);
		attribute.setAttributeType(DisplayAttributeType.ATOMIC);

		return attribute;
	}

	@Override
	public boolean upgrade() {
		return upgrade(getDomainSubject());
	}

	/**
	 * Section names are unique within the current FormView, and each new section starts with
	 * auto-calculation turned on.
	 */
	protected FormSection addFormSection() {
		final Set<String> usedNames = new HashSet<>();
		for (final FormSection name : getDomainSubject().getFormSections()) {
			usedNames.add(name.getName());
		}
		final String name = NameUtil.createUnusedName("Section", usedNames, 128);

		final FormSection section = getDomainSubject().addFormSection();
		section.setAutoCalc(true);
		section.setName(name);

		return section;

	}
	
	
	/**
	 * Sections are only collected during the loop. An attribute is skipped if its section was seen
	 * earlier in the list. If the attribute comes before its section, it is removed on its own
	 * first. Either way it leaves with the section.
	 */
	@Override
	public void delete(List<Object> list) {
		final Set<FormSection> sectionRemoved = new HashSet<>();
		for (final Object object : list) {
			if (object instanceof FormSection) {
				sectionRemoved.add((FormSection) object);
			} else if (object instanceof FormAttribute) {
				if (!sectionRemoved.contains(((FormAttribute) object).getFormSection())) {
					((FormAttribute) object).getFormSection().removeFormAttribute((FormAttribute) object);
				}
			}
		}
		// Sections are removed after all attributes are handled. The attribute check above asks
		// each attribute for its section.
		for (final FormSection formSection : sectionRemoved) {
			formSection.getFormView().removeFormSection(formSection);
		}

	}
	
	
	/**
	 * Tab order is name, then the optional subclass tab, then type-specific tabs, then version.
	 * Objects that are not a view, section or attribute get an empty array.
	 */
	@Override
	public ITabDescriptor[] getPropertiesTabDescriptor(Object object) {
		final List<ITabDescriptor> descriptors = new ArrayList<>();
		final UIMetaModel uiMetaModel = metadata.getUIMetaModel();
		final String sectionDef = getSpecifcSectionDef(object);
		if (object instanceof FormView) {
			descriptors.add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_FormView_Name"))); //$NON-NLS-1$
			if (sectionDef != null) {
				descriptors.add(
						new MDATabDescriptor(uiMetaModel.getSectionDef(sectionDef)));
			}
			descriptors.add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_FormView_Version"))); //$NON-NLS-1$
		} else if (object instanceof FormSection) {
			descriptors.add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_FormSection_Name"))); //$NON-NLS-1$
			if (sectionDef != null) {
				descriptors.add(
						new MDATabDescriptor(uiMetaModel.getSectionDef(sectionDef)));
				}
			descriptors.add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_FormSection_Version"))); //$NON-NLS-1$
		} else if (object instanceof FormAttribute) {
			// Attributes get a display tab built in code rather than from metadata. Its label
			// comes from the metadata section definition, localised to the current RWT locale.
			final StaticTabDescriptor displayDescriptor = 
					new StaticTabDescriptor("TableSection_DisplayProperty_DisplayProperties", uiMetaModel.getSectionDef("TableSection_DisplayProperty_DisplayProperties").getLabel(RWT.getLocale()));	
			final FieldDisplayTypeSection fdsection = new FieldDisplayTypeSection((UIEnumDef) uiMetaModel.getComponentDef("AbstractDisplayAttribute.FieldDisplayType"));
			// The field-display-type chooser and the display-properties section share the
			// definition id "FormSection_FormAttribute_Definition". Both are created with
			// fdsection as their first argument.
			final StaticSectionDesciptor fddesc = new StaticSectionDesciptor(fdsection, "AbstractDisplayAttribute.FieldDisplayType",
					 "FormSection_FormAttribute_Definition" ,fdsection);
			final DisplayTypePropertiesSection dtSection = new DisplayTypePropertiesSection();
			final StaticSectionDesciptor dtdesc = new StaticSectionDesciptor(fdsection, "AbstractDisplayAttribute.DisplayProperties",
					 "FormSection_FormAttribute_Definition" ,dtSection);
			displayDescriptor.setSectionDescriptors(Arrays.asList(new StaticSectionDesciptor[] {fddesc,dtdesc}));
			
			descriptors.add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_FormAttribute_Name")));//$NON-NLS-1$
			if (sectionDef != null) {
				descriptors.add(
						new MDATabDescriptor(uiMetaModel.getSectionDef(sectionDef)));
			}
			descriptors.add(displayDescriptor);
			descriptors.add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_FormAttribute_Advanced"))); //$NON-NLS-1$
			descriptors.add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_FormAttribute_Version"))); //$NON-NLS-1$
		}

		return descriptors.toArray(new ITabDescriptor[descriptors.size()]);
	}
	
	
	
	/**
	 * For "semQLExpression" this collects the expressions of every attribute in every section of
	 * the view. The HashSet collapses duplicates, so two attributes with the same expression add
	 * one entry. Any other property gets an empty set.
	 */
	@Override
	public Set<Object> getValueSet(String property) {
		if ("semQLExpression".equals(property)) {
			Set<Object> set = new HashSet<>();
			for (FormSection section : getDomainSubject().getFormSections()) {
				for (FormAttribute attribute :section.getAttributes()) {
					set.add(attribute.getSemQLExpression());
				}
			}
			return set;
		}
		return Collections.emptySet();
	}
	
	

}
