/*
 * Describes one tab of an Eclipse tabbed property sheet from a fixed id, category and label, and
 * collects the sections shown on it. Callers add sections with addSection. Each section is wrapped
 * in an inner descriptor that points back to this tab's id and reports its input types as class
 * names. The constructor installs an empty list first, so addSection always has a list to append
 * to.
 */
package com.drarara.ui.platform.modeldesign.properties;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.ui.views.properties.tabbed.AbstractSectionDescriptor;
import org.eclipse.ui.views.properties.tabbed.AbstractTabDescriptor;
import org.eclipse.ui.views.properties.tabbed.ISection;

public class SimpleTabDescriptor extends AbstractTabDescriptor {

	private final String id;
	private final String category;
	private final String label;
	
	/**
	 * Inner and non-static, so that getTargetTab can read the enclosing tab's id.
	 */
	private class SectionDescriptor extends AbstractSectionDescriptor {
		
		private final ISection section;
		private final String id;
		private final List inputTypes;
		
		public SectionDescriptor(String id, ISection section, List inputTypes) {
			this.id = Preconditions.checkNotNull(id);
			this.section = Preconditions.checkNotNull(section);
			this.inputTypes = Preconditions.checkNotNull(inputTypes);
		}
		
		public String getId() {
			return this.id;
		}
		
		public ISection getSectionClass() {
			return this.section;
		}
		
		public String getTargetTab() {
			return SimpleTabDescriptor.this.id;
		}
		
		public int getEnablesFor() {
			// Returning 1 makes the section apply only when exactly one element is selected.
			return 1;
		}
		
		public List getInputTypes() {
			// Converts the stored Class objects to their fully qualified names. The list given to
			// addSection must hold Class instances, or the cast inside the loop throws.
			List<String> types = new ArrayList<String>(inputTypes.size());
			for (Iterator<Class> i = inputTypes.iterator(); i.hasNext();) {
				types.add(i.next().getName());
			}
			return types;
		}
	}
	
	public SimpleTabDescriptor(String id, String category, String label) {
		this.id = Preconditions.checkNotNull(id);
		this.category = Preconditions.checkNotNull(category);
		this.label = Preconditions.checkNotNull(label);
		setSectionDescriptors(new ArrayList());
	}
	
	public String getCategory() {
		return this.category;
	}
	
	public String getId() {
		return this.id;
	}

	public String getLabel() {
		return this.label;
	}

	public void addSection(String id, ISection section, List inputTypes) {
		SectionDescriptor descriptor = new SectionDescriptor(id, section, inputTypes);
		getSectionDescriptors().add(descriptor);
	}
}
