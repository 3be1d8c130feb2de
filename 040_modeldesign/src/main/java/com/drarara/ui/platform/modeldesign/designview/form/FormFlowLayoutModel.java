/*
 * Drives the flow-layout page of the form design view. It shows a form view's sections and their
 * attributes as a tree, with a visibility checkbox, a flow position used for sorting and a
 * per-attribute flow height. Each attribute stores its own visibility through the observable
 * cache, while a section's visibility is derived: it reads true when any of its attributes is
 * visible in the flow. setValue, toggleVisibility and a listener on each section's attribute
 * collection keep section-level property change events in step with attribute changes. move, copy
 * and create handle drops, calling attributeOrder or sectionOrder to shift neighbouring flow
 * positions before placing new items.
 */
package com.drarara.ui.platform.modeldesign.designview.form;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.modeldesign.designview.DesignViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.set.ISetChangeListener;
import org.eclipse.core.databinding.observable.set.SetChangeEvent;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.graphics.Image;

@SuppressWarnings({"rawtypes" ,"unchecked"})
public class FormFlowLayoutModel extends AbstractFormLayoutModel {

	/** Indique si un attribut (ou une section, via ses attributs) est visible dans le form flow */
	public static final String PROPERTY_VISIBLE = "visibleInFlow";

	// Property name returned by getSortProperty; it holds each section's and attribute's place in
	// the flow.
	public static final String PROPERTY_SORT = "flowPosition";

	// Flow height property; only attributes can edit it or show a label for it.
	public static final String PROPERTY_FLOW_HEIGHT = "flowHeight";

	// getChildren registers this listener on every section attribute collection it builds, so
	// adding or removing a visible attribute refreshes the checkbox of its section.
	private ISetChangeListener attributeCollectionListener = new ISetChangeListener() {

		@Override
		public void handleSetChange(final SetChangeEvent event) {
			// An added visible attribute makes its section visible, so a false-to-true event is
			// fired for the section without checking its previous state.
			for (final Object object : event.diff.getAdditions()) {
				if (object instanceof FormAttribute) {
					final FormAttribute attribute = (FormAttribute) object;
					if (attribute.isVisibleInFlow()) {
						firePropertyChangeEvent(attribute.getFormSection(), PROPERTY_VISIBLE, Boolean.FALSE, Boolean.TRUE);
					}
				}
			}
			// On removal the section is re-evaluated, and it is reported as turned off only when
			// getValue for the section now returns false, meaning no remaining attribute is
			// visible.
			for (final Object object : event.diff.getRemovals()) {
				if (object instanceof FormAttribute) {
					final FormAttribute attribute = (FormAttribute) object;
					if (attribute.isVisibleInFlow()) {
						final Object value = getValue(PROPERTY_VISIBLE, attribute.getFormSection());
						if (Boolean.FALSE.equals(value)) {
							firePropertyChangeEvent(attribute.getFormSection(), PROPERTY_VISIBLE, Boolean.TRUE, Boolean.FALSE);
						}
					}
				}
			}

		}
	};

	// The title argument is a message key; the work unit is read back as editorWorkUnit to build
	// the observable collections in getChildren.
	public FormFlowLayoutModel(final IWorkUnit editorWorkUnit) {

		super("DesignLayoutModel_FlowLayoutTitle", editorWorkUnit);
	}

	// Only the visibility property is typed as boolean here; every other property type comes from
	// the superclass.
	@Override
	public DesignViewModel.PropertyType getType(final String propertyName) {

		if (PROPERTY_VISIBLE.equals(propertyName)) {
			return DesignViewModel.PropertyType.BOOLEAN;
		} else {
			return super.getType(propertyName);
		}

	}

	// The model itself is the root and yields the form view's sections, a section yields its
	// attributes, and any other parent has no children. A new observable collection is built on
	// each call, and each attribute collection gets the attribute listener.
	@Override
	public IObservableSet getChildren(final Object parent) {

		if (this.equals(parent)) {
			final DomainObservableCollection formSections = new DomainObservableCollection(this.editorWorkUnit, getDomainSubject(),
					"formSections", FormSection.class);
			return formSections;
		} else if (parent instanceof FormSection) {
			final DomainObservableCollection attributes = new DomainObservableCollection(this.editorWorkUnit, (IDomainSubject) parent,
					"attributes", FormAttribute.class);
			attributes.addSetChangeListener(this.attributeCollectionListener);
			return attributes;
		}
		return null;
	}

	@Override
	public String getSortProperty() {
		return PROPERTY_SORT;
	}

	// Visibility is drawn as a checked or unchecked icon from getValue, which for a section is the
	// derived any-attribute-visible value.
	@Override
	public Image getImage(final String property, final Object object) {
		if (PROPERTY_VISIBLE.equals(property)) {
			final Boolean value = (Boolean) getValue(PROPERTY_VISIBLE, object);
			if (value) {
				return CommonIcons.CHECKED.getImage();
			} else {
				return CommonIcons.UNCHECKED.getImage();
			}
		} else {
			return super.getImage(property, object);
		}
	}

	@Override
	public String getVisibleInProperty() {
		return FormFlowLayoutModel.PROPERTY_VISIBLE;
	}

	// Visibility returns no label, so its cell shows only the icon from getImage. Flow height has
	// no label on anything but an attribute.
	@Override
	public String getValueLabel(final String property, final Object object, final Locale lo) {
		if (PROPERTY_VISIBLE.equals(property)) {
			return null;
		} else if (PROPERTY_FLOW_HEIGHT.equals(property) && !(object instanceof FormAttribute)) {
			return null;
		} else {
			return super.getValueLabel(property, object, lo);
		}
	}

	// Flow height is editable only on attributes, matching the label rule in getValueLabel.
	@Override
	public boolean isEditable(final String propName, final Object element) {
		if (PROPERTY_FLOW_HEIGHT.equals(propName)) {
			return element instanceof FormAttribute;
		} else {
			return super.isEditable(propName, element);
		}
	}

	// Handles visibility with section events and flow height parsed from text; every other
	// property goes to the superclass.
	@Override
	public void setValue(final String property, final Object object, final Object value) {
		if (PROPERTY_VISIBLE.equals(property)) {
			/*
			 * Si on passe une section on inverse la visibilité de tous les attributs
			 */
			if (!(object instanceof FormAttribute)) {
				// For a section the passed value is not used: the section's current derived value
				// is inverted and written to every attribute. For example, a section with one of
				// three attributes visible reads true, so all three attributes are set to false
				// and one true-to-false event is fired.
				final FormSection section = (FormSection) object;
				final boolean oldForSection = ((Boolean) getValue(PROPERTY_VISIBLE, section)).booleanValue();
				for (final FormAttribute attribute : section.getAttributes()) {
					super.setValue(PROPERTY_VISIBLE, attribute, !oldForSection);
				}
				firePropertyChangeEvent(section, PROPERTY_VISIBLE, oldForSection, (!oldForSection));
			} else {
				final FormAttribute attribute = (FormAttribute) object;
				// The section's derived value is captured before the write, so the change can be
				// compared afterwards and the section event fired at most once.
				final Object oldForSection = getValue(PROPERTY_VISIBLE, attribute.getFormSection());
				super.setValue(property, object, value);
				/*
				 * Evite de notifier deux fois le meme event
				 */
				if (Boolean.TRUE.equals(value)) {

					// Turning an attribute on can only make its section visible, so an event is
					// needed only when the section was off before.
					if (Boolean.FALSE.equals(oldForSection)) {
						firePropertyChangeEvent(attribute.getFormSection(), PROPERTY_VISIBLE, Boolean.FALSE, Boolean.TRUE);
					}
				} else {
					// Turning an attribute off hides the section only if it was the last visible
					// one, so the derived value is read again and compared.
					final Object newv = getValue(PROPERTY_VISIBLE, attribute.getFormSection());

					if (!oldForSection.equals(newv)) {
						firePropertyChangeEvent(attribute.getFormSection(), PROPERTY_VISIBLE, oldForSection,newv);
					}
				}
			}
		} else if (PROPERTY_FLOW_HEIGHT.equals(property)) {
			// Input arrives as text. Any failure to parse it, including a null or non-string
			// value, stores null and so clears the height.
			Integer height = null;
			try {
				height = Integer.parseInt((String) value);
			} catch (final Exception e) {
				// invalid input leaves the height unset
			}
			this.observableCache.observeValue((IDomainSubject) object, PROPERTY_FLOW_HEIGHT, Integer.class).setValue(
					height);
		} else {
			super.setValue(property, object, value);
		}
	}

	// For an attribute the stored flag is read through the observable cache. For a section the
	// result is true as soon as one attribute reports isVisibleInFlow, and false for a section
	// with no attributes.
	@Override
	public Object getValue(final String property, final Object object) {
		if (PROPERTY_VISIBLE.equals(property)) {
			if (object instanceof FormAttribute) {
				return this.observableCache.observeValue((IDomainSubject) object, PROPERTY_VISIBLE, null).getValue();
			} else {
				final FormSection section = (FormSection) object;
				for (final FormAttribute attribute : section.getAttributes()) {
					if (attribute.isVisibleInFlow()) {
						return true;
					}
				}
			}
			return false;
		}
		return super.getValue(property, object);
	}

	// The first selected item decides whether the selection is treated as attributes or as
	// sections, and every item is then cast to that type. Attributes that change section are
	// re-created in the target section by copying, and the originals are removed. The returned
	// list therefore holds the objects that should become the new selection.
	@Override
	public List<Object> move(final List<Object> selection, final ViewPosition position) {
		final List<Object> newSelection = new ArrayList<Object>();
		// The drop location is read before any branch, so position must be a FlowPosition.
		final int dropLocation = ((FlowPosition) position).getDropLocation();
		if (position.getTargetObject() instanceof FormSection) {
			((FormSection) position.getTargetObject()).getFlowPosition();
			// Attributes dropped on a section are appended as copies; no flow position is assigned
			// to them here.
			if (!(selection.get(0) instanceof FormSection)) {// Then Attributes

				for (int i = 0; i < selection.size(); i++) {
					final FormAttribute selectionAttribute = (FormAttribute) selection.get(i);
					final FormAttribute newAttribute = addFormAttribute((FormSection) position.getTargetObject());
					newAttribute.copy(selectionAttribute);
					selectionAttribute.getFormSection().removeFormAttribute(selectionAttribute);
					newSelection.add(newAttribute);
				}
				return newSelection;
			}
			// Sections dropped on a section are placed before or after it and numbered
			// consecutively from the returned position.
			final int newIndex = sectionOrder((FormSection) position.getTargetObject(), dropLocation, selection.size());
			if (newIndex != -1) {
				for (int i = 0; i < selection.size(); i++) {
					final FormSection selectionSection = (FormSection) selection.get(i);
					selectionSection.setFlowPosition(newIndex + i);
					newSelection.add(selectionSection);
				}
				return newSelection;
			} else {
				return newSelection;
			}
		} else if (position.getTargetObject() instanceof FormAttribute) {
			final FormAttribute targetAttribute = (FormAttribute) position.getTargetObject();
			// Sections dropped on an attribute are placed relative to that attribute's section.
			if (selection.get(0) instanceof FormSection) {// Then Sections, placed around the target's section
				final int sectionIndex = sectionOrder(targetAttribute.getFormSection(), dropLocation, selection.size());
				if (sectionIndex != -1) {
					for (int i = 0; i < selection.size(); i++) {
						final FormSection selectionSection = (FormSection) selection.get(i);
						selectionSection.setFlowPosition(sectionIndex + i);
						newSelection.add(selectionSection);
					}
				}
				return newSelection;
			}
			// Room is made around the target attribute first. Attributes from the same section
			// then only get new positions, while those from other sections are copied in and
			// removed from their old section.
			final int newIndex = attributeOrder(targetAttribute, dropLocation, selection.size());

			for (int i = 0; i < selection.size(); i++) {
				final FormAttribute selectionAttribute = (FormAttribute) selection.get(i);
				if (targetAttribute.getFormSection().equals(selectionAttribute.getFormSection())) {
					if (newIndex != -1) {
						selectionAttribute.setFlowPosition(newIndex + i);
					}
					newSelection.add(selectionAttribute);
				} else {

					final FormAttribute newAttribute = addFormAttribute(targetAttribute.getFormSection());
					newAttribute.copy(selectionAttribute);
					if (newIndex != -1) {
						newAttribute.setFlowPosition(newIndex + i);
					}
					selectionAttribute.getFormSection().removeFormAttribute(selectionAttribute);
					newSelection.add(newAttribute);
				}

			}
			return newSelection;
		} else {
			// With no target object, attributes go into a new section and sections go after the
			// last section. That last section is taken from the sorted list, using the size of the
			// unsorted collection.
			if (!(selection.get(0) instanceof FormSection)) {// Then Attributes
				final FormSection newSection = addFormSection();
				for (int i = 0; i < selection.size(); i++) {
					final FormAttribute selectionAttribute = (FormAttribute) selection.get(i);
					final FormAttribute newAttribute = addFormAttribute(newSection);
					newAttribute.copy(selectionAttribute);
					selectionAttribute.getFormSection().removeFormAttribute(selectionAttribute);
					newSelection.add(newAttribute);
				}
				return newSelection;
			}
			// drop after the last section
			final int newIndex = sectionOrder(getDomainSubject().getSortedFormSections().get(
					this.getDomainSubject().getFormSections().size() - 1), 2, selection.size());
			if (newIndex != -1) {
				for (int i = 0; i < selection.size(); i++) {
					final FormSection selectionSection = (FormSection) selection.get(i);
					selectionSection.setFlowPosition(newIndex + i);
					newSelection.add(selectionSection);
				}
				return newSelection;
			} else {

				return newSelection;
			}
		}
	}

	// Copies only attributes: selected sections are skipped in every branch, and the originals
	// stay in place. Copies go to the end of a target section, next to a target attribute, or into
	// a new section when there is no target.
	@Override
	public List<Object> copy(final List<Object> selection, final ViewPosition position) {

		final List<Object> newSelection = new ArrayList<Object>();

		if (position.getTargetObject() instanceof FormSection) {
			final FormSection section = (FormSection) position.getTargetObject();
			for (final Object object : selection) {
				if (object instanceof FormAttribute) {
					final FormAttribute selectionAttribute = (FormAttribute) object;
					final FormAttribute newAttribute = addFormAttribute(section);
					newAttribute.copy(selectionAttribute);
					newSelection.add(newAttribute);
				}
			}
			return newSelection;
		} else if (position.getTargetObject() instanceof FormAttribute) {
			final FormAttribute targetAttribute = (FormAttribute) position.getTargetObject();
			final int dropLocation = ((FlowPosition) position).getDropLocation();
			final int oldIndex = attributeOrder(targetAttribute, dropLocation, selection.size());
			final FormSection section = targetAttribute.getFormSection();
			// The index i counts every selection item, so a skipped section leaves a gap in the
			// assigned flow positions.
			for (int i = 0; i < selection.size(); i++) {
				final Object object = selection.get(i);
				if (object instanceof FormAttribute) {
					final FormAttribute selectionAttribute = (FormAttribute) object;
					final FormAttribute newAttribute = addFormAttribute(section);
					newAttribute.copy(selectionAttribute);
					if (oldIndex != -1) {
						newAttribute.setFlowPosition(oldIndex + i);
					}
					newSelection.add(newAttribute);
				}
			}
			return newSelection;
		} else {
			final FormSection newSection = addFormSection();
			for (int i = 0; i < selection.size(); i++) {
				final Object object = selection.get(i);
				if (object instanceof FormAttribute) {
					final FormAttribute selectionAttribute = (FormAttribute) object;
					final FormAttribute newAttribute = addFormAttribute(newSection);
					newAttribute.copy(selectionAttribute);
					newSelection.add(newAttribute);
				}
			}
			return newSelection;
		}
	}

	/**
	 * Shifts the attributes following the drop point and returns the flow position for the inserted ones.
	 */
	private int attributeOrder(final FormAttribute targetAttribute, final int dropLocation, final int attributeToInsert) {
		// The insertion point is the target's flow position, or 0 when it has none, and the
		// target's index in the sorted list decides where shifting begins. With LOCATION_AFTER
		// both move one step on; any other location inserts before the target and shifts the
		// target too.
		final int dropPositionIndex = targetAttribute.getFlowPosition() == null ? 0 : targetAttribute.getFlowPosition();
		int newIndex = -1;
		final List<FormAttribute> allAttributes = targetAttribute.getFormSection().getSortedAttributes();
		final int oldIndex = allAttributes.indexOf(targetAttribute);
		newIndex = dropPositionIndex;
		int startIndex = oldIndex;
		if (ViewerDropAdapter.LOCATION_AFTER == dropLocation) {
			startIndex++;
			newIndex++;
		}
		int inc = 1;
		// Each following attribute is renumbered past the inserted block. Example: a target at
		// position 4 and sorted index 2, dropped after, inserting 2, returns 5. The inserted
		// attributes take 5 and 6, and the attributes at sorted indexes 3 and 4 get 4+1+2=7 and
		// 4+2+2=8.
		for (int i = startIndex; i < allAttributes.size(); i++) {
			allAttributes.get(i).setFlowPosition(dropPositionIndex + inc + attributeToInsert);
			inc++;
		}
		return newIndex;
	}

	/**
	 * Shifts the sections following the drop point and returns the flow position for the inserted ones.
	 */
	private int sectionOrder(final FormSection targetSection, final int dropLocation, final int sectionToInsert) {
		// Same scheme as attributeOrder, applied to the sorted sections of the target's form view.
		final int dropPositionIndex = targetSection.getFlowPosition() == null ? 0 : targetSection.getFlowPosition();
		int newIndex = -1;
		final List<FormSection> allSubSection = targetSection.getFormView().getSortedFormSections();
		final int oldIndex = allSubSection.indexOf(targetSection);
		newIndex = dropPositionIndex;
		int startIndex = oldIndex;
		// Dropping before the target, for example a target at position 3 inserting 1, returns 3.
		// It renumbers the target to 3+1+1=5 and the next section to 6, leaving 4 unused.
		if (ViewerDropAdapter.LOCATION_AFTER == dropLocation) {
			startIndex++;
			newIndex++;
		}
		int inc = 1;
		for (int i = startIndex; i < allSubSection.size(); i++) {
			allSubSection.get(i).setFlowPosition(dropPositionIndex + inc + sectionToInsert);
			inc++;
		}
		return newIndex;
	}

	// Three command forms: the FormSection class name creates a section, and the FormAttribute
	// class name creates an attribute. Anything else is read as a "|"-separated list of
	// expressions, and each one becomes a new attribute.
	@Override
	public List<Object> create(final String command, final ViewPosition position) {

		if (FormSection.class.getName().equals(command)) {
			FormSection section = null;
			int oldIndex = -1;
			Object newObject = null;
			if (position.getTargetObject() instanceof FormSection) {
				section = (FormSection) position.getTargetObject();
			} else if (position.getTargetObject() instanceof FormAttribute) {
				section = ((FormAttribute) position.getTargetObject()).getFormSection();
			}
			if (section != null) {
				final int dropLocation = ((FlowPosition) position).getDropLocation();
				// Only one section is inserted, so one slot is opened around the target section or
				// the target attribute's section. With no target, the new section keeps the
				// position addFormSection gives it.
				oldIndex = sectionOrder(section, dropLocation, 1);
			}

			final FormSection newSection = addFormSection();
			if (oldIndex != -1) {
				newSection.setFlowPosition(oldIndex);
			}
			newObject = newSection;
			return Arrays.asList(newObject);
		}
		if (FormAttribute.class.getName().equals(command)) {
			Object newObject = null;
			if (position.getTargetObject() instanceof FormSection) {
				final FormSection section = (FormSection) position.getTargetObject();
				newObject = addFormAttribute(section);
			} else if (position.getTargetObject() instanceof FormAttribute) {
				final FormAttribute targetAttribute = (FormAttribute) position.getTargetObject();
				final int dropLocation = ((FlowPosition) position).getDropLocation();
				final int oldIndex = attributeOrder(targetAttribute, dropLocation, 1);

				final FormAttribute newAttribute = addFormAttribute(targetAttribute.getFormSection());
				if (oldIndex != -1) {
					newAttribute.setFlowPosition(oldIndex);
				}
				newObject = newAttribute;
			} else {
				final FormSection newSection = addFormSection();
				newObject = addFormAttribute(newSection);
			}
			return Arrays.asList(newObject);
		} else {
			// Each part becomes an attribute whose expression and name are set through setValue,
			// which passes these properties to the superclass. With a section target no flow
			// position is assigned, and without a target a new section receives the attributes.
			final String[] attributes = StringUtils.split(command, "|");
			final List<Object> newSelection = new ArrayList<Object>();
			int oldIndex = -1;
			Object newObject = null;
			// Read before the target is examined, so the position must be a FlowPosition even when
			// there is no target.
			final int dropLocation = ((FlowPosition) position).getDropLocation();
			FormSection section;
			if (position.getTargetObject() instanceof FormSection) {
				section = (FormSection) position.getTargetObject();
			} else if (position.getTargetObject() instanceof FormAttribute) {
				final FormAttribute targetAttribute = (FormAttribute) position.getTargetObject();
				section = targetAttribute.getFormSection();
				// Opens as many slots as there are expressions, next to the target attribute.
				oldIndex = attributeOrder(targetAttribute, dropLocation, attributes.length);
			} else {
				section = addFormSection();
			}
			for (int i = 0; i < attributes.length; i++) {
				final FormAttribute newAttribute = section.addFormAttribute();
				if (oldIndex != -1) {
					newAttribute.setFlowPosition(oldIndex + i);
				}
				setValue("semQLExpression", newAttribute, attributes[i]);
				setValue("name", newAttribute, getAttributeDefaultName(attributes[i]));
				newObject = newAttribute;
				newSelection.add(newObject);			
			}
			return newSelection;
		}

	}

	// Returns the key of the flow-layout property section definition for the object's type, or
	// null for any other object.
	@Override
	protected String getSpecifcSectionDef(final Object object) {
		if (object instanceof FormView) {
			return ("FormSection_FormView_Flow"); //$NON-NLS-1$
		} else if (object instanceof FormSection) {
			return ("FormSection_FormSection_Flow"); //$NON-NLS-1$
		} else if (object instanceof FormAttribute) {
			return ("FormSection_FormAttribute_FlowLayout"); //$NON-NLS-1$
		}
		return null;
	}

	@Override
	public boolean validateDrop(final ViewPosition position) {
		// Flow positions onto a section are always accepted. Onto anything else, LOCATION_ON is
		// refused.
		if (position instanceof FlowPosition) {
			if (position.getTargetObject() instanceof FormSection) {
				return true;
			} else {
				// A drop with no target and a location other than LOCATION_ON is also accepted,
				// which leads move, copy and create into their new-section branches.
				final int dropLocation = ((FlowPosition) position).getDropLocation();
				if (ViewerDropAdapter.LOCATION_ON != dropLocation) {
					return true;
				} else {
					return false;
				}
			}
		}
		return super.validateDrop(position);
	}

	// Unlike setValue on a section, which inverts, this writes the given visibility to every
	// attribute of a selected section or to a selected attribute. Each write goes through
	// setValue, so section events stay consistent.
	@Override
	public void toggleVisibility(final List<Object> element, final boolean visibility) {
		for (final Object object : element) {
			if (object instanceof FormSection) {
				final FormSection section = (FormSection) object;
				for (final FormAttribute selectionAttribute : section.getAttributes()) {
					doToggleVisibilityAttribute(selectionAttribute, visibility);
				}
			} else if (object instanceof FormAttribute) {
				doToggleVisibilityAttribute((FormAttribute) object, visibility);
			}
		}
	}

	// Boxes the flag and uses the attribute branch of setValue.
	private void doToggleVisibilityAttribute(final FormAttribute selectionAttribute, final boolean visibility) {
		this.setValue(PROPERTY_VISIBLE, selectionAttribute, Boolean.valueOf(visibility));
	}

}
