package com.drarara.ui.platform.modeldesign.designview.table;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.domain.model.DisplayAttributeType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.commons.mda.properties.MDATabDescriptor;
import com.drarara.ui.platform.modeldesign.designview.AbstractDesignViewModel;
import com.drarara.ui.platform.modeldesign.designview.form.FlowPosition;
import com.drarara.ui.platform.modeldesign.designview.form.ViewPosition;
import com.drarara.ui.platform.modeldesign.designview.properties.DisplayTypePropertiesSection;
import com.drarara.ui.platform.modeldesign.designview.properties.FieldDisplayTypeSection;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties.StaticSectionDesciptor;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties.StaticTabDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;

/**
 * Model for the {@link TableView} Design View.
 * 
 */
public class TableViewModel extends AbstractDesignViewModel<TableView> {

	/**
	 * Supported Entities.
	 */
	private static final Class<?>[] NEW_SUPPORTED_CLASS = { TableAttribute.class };

	/**
	 * Sort Property : {@link TableAttribute} position in View.
	 */
	public static final String PROPERTY_SORT = "posInParent";

	/**
	 * Height Property.
	 */
	public static final String PROPERTY_HEIGHT = "height";

	/**
	 * @see AbstractDesignViewModel#AbstractDesignViewModel(String,
	 *      Class,IWorkUnit)
	 * @param editorWorkUnit
	 *            editor work unit
	 */
	public TableViewModel(final IWorkUnit editorWorkUnit) {
		super("DesignLayoutModel_TableLayoutTitle", TableAttribute.class, editorWorkUnit);
	}

	
	/* (non-Javadoc)
	 * @see com.drarara.commons.mda.databinding.IDomainViewerModel#getChildren(java.lang.Object)
	 */
	@Override
	public IObservableSet getChildren(Object parent) {
		if (this.equals(parent)) {
			final DomainObservableCollection collection = new DomainObservableCollection(
					editorWorkUnit, getDomainSubject(), "attributes",
					TableAttribute.class);
			return collection;
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.drarara.ui.platform.modeldesign.designview.AbstractDesignViewModel
	 * #upgrade()
	 */
	@Override
	public boolean upgrade() {
		return upgrade(getDomainSubject());
	}

	/* (non-Javadoc)
	 * @see com.drarara.ui.platform.modeldesign.designview.AbstractDesignViewModel#setValue(java.lang.String, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void setValue(String property, Object object, Object value) {
		if (PROPERTY_HEIGHT.equals(property)) {
			Integer height = null;
			try {
				// The value is expected as a String; a non-String or non-numeric value leaves
				// height null, which clears the stored height.
				height = Integer.parseInt((String) value);
			} catch (Exception e) {
				// not a number: height is cleared
			}
			observableCache.observeValue((IDomainSubject) object, PROPERTY_HEIGHT,
					Integer.class).setValue(height);
		} else {
			super.setValue(property, object, value);
		}
	}

	/* (non-Javadoc)
	 * @see com.drarara.commons.mda.databinding.IDomainViewerModel#getManagedObjectClass()
	 */
	@Override
	public Class<?>[] getManagedObjectClass() {
		return NEW_SUPPORTED_CLASS;
	}
	
	/**
	 * Shifts the attributes at and after the drop point to make a gap of attributeToInsert
	 * positions, and returns the first position of that gap. LOCATION_AFTER means after the
	 * target, so the target itself is not shifted and the gap starts one past it. Example: target
	 * at position 5, inserting 2 before it: the target and its followers become 8, 9, ... and 5 is
	 * returned; after it, followers become 8, 9, ... and 6 is returned. Positions 5 to 7 stay
	 * free, so the gap is one slot wider than needed when inserting before.
	 */
	private int attributeOrder(final TableAttribute targetAttribute, int dropLocation, int attributeToInsert){
		//Calculate new position (drop)
		final int dropPositionIndex = targetAttribute.getPosInParent();
		int newIndex = -1;
		
		//Reorder following attributes
		final List<TableAttribute> sortedAttributes = targetAttribute.getTableView().getSortedAttributes();
		// Relies on getSortedAttributes being ordered by posInParent; if the target is not found,
		// indexOf gives -1 and get(-1) throws.
		int indexInTable = sortedAttributes.indexOf(targetAttribute);
		newIndex = dropPositionIndex;
		
		int startIndex = indexInTable;
		if (ViewerDropAdapter.LOCATION_AFTER == dropLocation) {
			// After : keep same drop index, but insert after
			startIndex++;
			newIndex++;
		}
		int inc = 1;
		for (int i = startIndex; i < sortedAttributes.size(); i++) {
			// Followers are renumbered from the target's position rather than kept relative to
			// their own, so earlier gaps after the drop point are closed.
			sortedAttributes.get(i).setPosInParent(dropPositionIndex + inc + attributeToInsert);
			inc++;
		}
		return newIndex;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.drarara.commons.mda.databinding.IDomainViewerModel#create(java.lang
	 * .String,
	 * com.drarara.ui.platform.modeldesign.designview.form.ViewPosition)
	 */
	@Override
	public List<Object> create(String cmd, ViewPosition target) {
		//If create TableAttribute only (Default)
		if (TableAttribute.class.getName().equals(cmd)) {
			
			Object newObject;
			//If dropped into an existing attribute, reorder all others that follows and fix the position of new one
			if (target.getTargetObject() instanceof TableAttribute) {
				//Keep info about drop target
				final TableAttribute targetAttribute = (TableAttribute) target.getTargetObject();
				// Assumes any target whose object is a TableAttribute is a FlowPosition; another
				// ViewPosition type throws ClassCastException.
				final int dropLocation = ((FlowPosition) target).getDropLocation();
				
				//Insert ONLY ONE new attribute (1)
				final int newIndex = attributeOrder(targetAttribute, dropLocation, 1);
				
				//Create new attribute
				final TableAttribute newAttribute = addTableAttribute();
				// Set new position
				if (newIndex != -1) {
					newAttribute.setPosInParent(newIndex);
				}
				newObject = newAttribute;
			} else {
				//Just create new Table Attribute
				newObject = addTableAttribute();
			}
			// Single-attribute creation keeps the generated default name and sets no expression.
			return Arrays.asList(newObject);
		}
		else {
			final List<Object> newly = new ArrayList<Object>();
			
			// Get all tokens
			String[] attributes = StringUtils.split(cmd, "|");
			// -1 means no drop target; new attributes then keep the position addTableAttribute
			// gives them.
			int oldPosition = -1;
			//If dropped into an existing attribute, reorder all others that follows and fix the position of new ones 
			if (target.getTargetObject() instanceof TableAttribute) {
				//Keep info about drop target
				final TableAttribute targetAttribute = (TableAttribute) target.getTargetObject();
				final int dropLocation = ((FlowPosition) target).getDropLocation();
				
				//Insert ALL new attributes (x)
				oldPosition = attributeOrder(targetAttribute, dropLocation, attributes.length);
			}
			// Create one attribute per token
			for (int i = 0; i < attributes.length; i++) {
				final TableAttribute newAttribute = addTableAttribute();
				if (oldPosition != -1) {
					newAttribute.setPosInParent(oldPosition + i);
				}
				// Each token is used as the SemQL expression and its derived default name replaces
				// the generated name; both go through setValue so the change is bound like a user
				// edit.
				setValue("semQLExpression", newAttribute, attributes[i]);
				setValue("name", newAttribute, getAttributeDefaultName(attributes[i]));
				newly.add(newAttribute);
			}
			return newly;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.drarara.commons.mda.databinding.IDomainViewerModel#getSortProperty()
	 */
	@Override
	public String getSortProperty() {
		return PROPERTY_SORT;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.drarara.commons.mda.databinding.IDomainViewerModel#move(java.util
	 * .List,
	 * com.drarara.ui.platform.modeldesign.designview.form.ViewPosition)
	 */
	@Override
	public List<Object> move(List<Object> source, ViewPosition target) {
		if (target.getTargetObject() instanceof TableAttribute) {

			// Keep info about drop target
			final int dropLocation = ((FlowPosition) target).getDropLocation();
			final TableAttribute targetAttribute = (TableAttribute) target
					.getTargetObject();
			
			// attributeOrder never returns -1, so this branch always runs when the target is an
			// attribute. Moved attributes that sat after the target were shifted by the loop first
			// and are then overwritten with their new positions.
			final int startNewIndex = attributeOrder(targetAttribute, dropLocation, source.size());
			
			if (startNewIndex != -1) {
				for (int i = 0; i < source.size(); i++) {
					final TableAttribute field = (TableAttribute) source.get(i);
					field.setPosInParent(startNewIndex + i);
				}
				return source;
			}
		}
		// Dropping somewhere other than an attribute moves nothing and reports an empty result.
		return Collections.emptyList();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.drarara.ui.platform.modeldesign.designview.AbstractDesignViewModel
	 * #validateDrop(com.drarara.ui.platform.modeldesign.designview.form.
	 * ViewPosition)
	 */
	@Override
	public boolean validateDrop(ViewPosition target) {
		// Inside a flow, attributes may be dropped only before or after another attribute;
		// LOCATION_ON, onto it, is refused.
		if (target instanceof FlowPosition) {
			if (ViewerDropAdapter.LOCATION_ON != ((FlowPosition) target).getDropLocation())
				return true;
			return false;
		}
		return super.validateDrop(target);
	}

	/**
	 * Add a new Table Attribute in current TableView, with a default name.
	 * 
	 * @return created attribute
	 */
	protected TableAttribute addTableAttribute() {
		// Names are collected just before each creation, so several attributes made in one loop
		// each see the names already taken and get distinct defaults.
		final Set<String> usedNames = new HashSet<String>();
		for (final TableAttribute name : getDomainSubject().getAttributes()) {
			usedNames.add(name.getName());
		}
		// 128 is passed to NameUtil as the limit for the generated name.
		final String name = NameUtil.createUnusedName("Attribute", usedNames, 128); //$NON-NLS-1$
		final TableAttribute tableAttribute = getDomainSubject()
				.addTableAttribute();
		tableAttribute.setName(name);
		tableAttribute.setAttributeType(DisplayAttributeType.ATOMIC);
		return tableAttribute;
	}

	/* (non-Javadoc)
	 * @see com.drarara.commons.mda.databinding.IDomainViewerModel#copy(java.util.List, com.drarara.ui.platform.modeldesign.designview.form.ViewPosition)
	 */
	@Override
	public List<Object> copy(List<Object> source, ViewPosition target) {
		final List<Object> newly = new ArrayList<Object>();
		if (target.getTargetObject() instanceof TableAttribute) {
			// Keep info about drop location
			TableAttribute targetAttribute = (TableAttribute) target.getTargetObject();
			final int dropLocation = ((FlowPosition) target).getDropLocation();
			
			//Calculate new index
			final int startNewIndex = attributeOrder(targetAttribute, dropLocation, source.size());
			
			for(int i = 0; i < source.size(); i++){
				final TableAttribute table = (TableAttribute) source.get(i);
				final TableAttribute newAttribute = addTableAttribute();
				// The copy receives the source's properties, which may replace the generated
				// unique name; the position is set after the copy so it wins over the source's
				// position.
				newAttribute.copy(table);
				// fix position
				if (startNewIndex != -1) {
					newAttribute.setPosInParent(startNewIndex + i);
				}
				newly.add(newAttribute);
			}
		}
		else{
			for(int i = 0; i < source.size(); i++){
				final TableAttribute table = (TableAttribute) source.get(i);
				final TableAttribute newAttribute = addTableAttribute();
				newAttribute.copy(table);
				newly.add(newAttribute);
			}
		}
		return newly;
	}

	/* (non-Javadoc)
	 * @see com.drarara.ui.platform.modeldesign.designview.AbstractDesignViewModel#getEntity()
	 */
	@Override
	protected Entity getEntity() {
		return getDomainSubject().getEntity();
	}


	/* (non-Javadoc)
	 * @see com.drarara.commons.mda.databinding.IDomainViewerModel#delete(java.util.List)
	 */
	@Override
	public void delete(List<Object> selectedObjects) {
		// Objects that are not TableAttribute are skipped without error.
		for(final Object object:selectedObjects){
			if(object instanceof TableAttribute){
				((TableAttribute)object).getTableView().removeTableAttribute((TableAttribute)object);
			}
		}
	}

	/**
	 * Lists all expression in TableAttribute.
	 */
	@Override
	public Set<Object> getValueSet(String property) {
		if ("semQLExpression".equals(property)) {
			// Collects the distinct expressions already used in this view; a null expression is
			// kept as one null entry.
			Set<Object> set = new HashSet<>();
			for (TableAttribute attribute : getDomainSubject().getAttributes()) {
				set.add(attribute.getSemQLExpression());
			}
			return set;
		}
		return Collections.emptySet();
	}

	@Override
	public ITabDescriptor[] getPropertiesTabDescriptor(Object object) {
		// Returns null for objects that are neither a view nor an attribute, meaning no property
		// tabs.
		final UIMetaModel uiMetaModel = metadata.getUIMetaModel();
		if (object instanceof TableView) {
			return new ITabDescriptor[] {
					new MDATabDescriptor(uiMetaModel
							.getSectionDef("FormSection_TableView_Name")),
					new MDATabDescriptor(uiMetaModel
							.getSectionDef("FormSection_TableView_Version")) };
		} else if (object instanceof TableAttribute) {
				// The display tab is built by hand so it can hold both the field display type
				// section and the display properties section, titled in the current RWT session
				// locale.
				StaticTabDescriptor displayDescriptor = new StaticTabDescriptor("TableSection_DisplayProperty_DisplayProperties",
			    		 uiMetaModel.getSectionDef("TableSection_DisplayProperty_DisplayProperties")
			             .getLabel(RWT.getLocale()));
			    
			    FieldDisplayTypeSection fdsection = new FieldDisplayTypeSection((UIEnumDef)uiMetaModel.getComponentDef("AbstractDisplayAttribute.FieldDisplayType"));
			    StaticSectionDesciptor fddesc = new StaticSectionDesciptor(fdsection,"AbstractDisplayAttribute.FieldDisplayType","FormSection_TableAttribute_Definition", fdsection);
			    
			    DisplayTypePropertiesSection dtSection = new DisplayTypePropertiesSection();
			    // Both section descriptors are given the field display type section as their first
			    // argument, tying the properties section to that section.
			    StaticSectionDesciptor dtdesc = new StaticSectionDesciptor(fdsection,"AbstractDisplayAttribute.DisplayProperties","FormSection_TableAttribute_Definition", dtSection);
			    
			    displayDescriptor.setSectionDescriptors(Arrays.asList(fddesc,dtdesc));
			return new ITabDescriptor[] {
					new MDATabDescriptor(uiMetaModel
							.getSectionDef("FormSection_TableAttribute_Name")),
					displayDescriptor,
					new MDATabDescriptor(uiMetaModel
			                    .getSectionDef("FormSection_TableAttribute_Advanced")),
					new MDATabDescriptor(uiMetaModel
							.getSectionDef("FormSection_TableAttribute_Version")) };
		}
		return null;
	}

}
