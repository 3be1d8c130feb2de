/*
 * First page of the reference wizard. It places Reference fields in three areas: general fields
 * across the top, the referencing (from) side in a left group, and the referenced (to) side in a
 * right group. getComponents builds the component list and the location map together on its first
 * call. doCreatePageCompositeContent walks that list in order and puts each component into the
 * composite for its location. validate also checks the reference's foreign attribute when one
 * exists.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Layout;

/**
 * ReferencePage1.
 */
public class ReferencePage1 extends AbstractDomainWizardPage {

	/** Component def list. */
	private List<UIComponentDef> mComponentDefs = null;

	/** Focused component. */
	private UIComponentDef mFocusedComp = null;
	
	/** Map between UI component def and its location. */
	private Map<UIComponentDef, CompDefLocation> mLocationMap;
			
	/**
	 * Constructor.
	 */
	public ReferencePage1() {
		// The page name is this class's simple name, and the page edits a Reference.
		super(ReferencePage1.class.getSimpleName(), Reference.class);
	}

	/**
	 * Method getComponents.
	 * @return List<UIComponentDef>
	 */
	@Override
	public List<UIComponentDef> getComponents() {
		// The list and the map are filled together, so every def in the list has a location when
		// the page is laid out. List order is display order within each area.
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<>();
			mLocationMap = new HashMap<>();

			addComponentDef("Reference.autoCalc", CompDefLocation.TOP);
			// Name gets initial focus.
			mFocusedComp = addComponentDef("Reference.Name", CompDefLocation.TOP);
			addComponentDef("Reference.PhysicalName", CompDefLocation.TOP);
			addComponentDef("Reference.Label", CompDefLocation.TOP);
			addComponentDef("Reference.ValidationScope", CompDefLocation.TOP); 
			
			addComponentDef("Reference.ReferenceReferencesFromEntity", CompDefLocation.LEFT); 
	        addComponentDef("Reference.FromRoleName", CompDefLocation.LEFT);
	        addComponentDef("Reference.FromRoleLabel", CompDefLocation.LEFT);
	        addComponentDef("Reference.FromRolePluralLabel", CompDefLocation.LEFT);

	        addComponentDef("Reference.ReferenceReferencesToEntity", CompDefLocation.RIGHT); 
			addComponentDef("Reference.ToRoleName", CompDefLocation.RIGHT);
			addComponentDef("Reference.ToRoleLabel", CompDefLocation.RIGHT);
			addComponentDef("Reference.OneToMany", CompDefLocation.RIGHT);
			addComponentDef("Reference.ToRolePhysicalName", CompDefLocation.RIGHT); 
		}
		
		return mComponentDefs;
	}
	
	private UIComponentDef addComponentDef(final String pCompDefID, final CompDefLocation pLocation) {
		// Must only run after mComponentDefs and mLocationMap exist. If two IDs resolve to the
		// same def, the list holds it twice and the map keeps the last location.
		final UIComponentDef compDef = uiMetaModel.getComponentDef(pCompDefID);
		mComponentDefs.add(compDef);
		mLocationMap.put(compDef, pLocation);
		return compDef;
	}

	/**
	 * Method getFocusedComponent.
	 * @return UIComponentDef
	 */
	@Override
	public UIComponentDef getFocusedComponent() {
		// Covers a call made before getComponents, which is what normally sets the focused
		// component.
		if (mFocusedComp == null) {
			mFocusedComp = uiMetaModel.getComponentDef("Reference.Name");
		}
		return mFocusedComp;
	}

	@Override
	protected void doCreatePageCompositeContent(final Composite pPageComposite) {
		// Two equal-width columns: the top composite spans both, and the left and right groups
		// take one column each.
		pPageComposite.setLayout(new GridLayout(2, true));

		final Composite topComposite = new Composite(pPageComposite, SWT.NONE);
		final GridData topGD = new GridData(GridData.FILL_HORIZONTAL);
		topGD.horizontalSpan = 2;
		topComposite.setLayoutData(topGD);
		topComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
		
		final Group leftComposite = new Group(pPageComposite, SWT.NONE);
		leftComposite.setText(Messages.getString("ReferencePage1_ReferencingGroup", RWT.getLocale()));
		// The group holds a single inner composite, so the wrapper layout has one column and no
		// margins.
		leftComposite.setLayout(createWrapperCompositeLayout());
		leftComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		final Composite leftInnerComposite = new Composite(leftComposite, SWT.NONE);
		leftInnerComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
		leftInnerComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
		
		final Group rightComposite = new Group(pPageComposite, SWT.NONE);
		rightComposite.setText(Messages.getString("ReferencePage1_ReferencedGroup", RWT.getLocale()));
		rightComposite.setLayout(createWrapperCompositeLayout());
		rightComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		final Composite rightInnerComposite = new Composite(rightComposite, SWT.NONE);
		rightInnerComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
		rightInnerComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
		
		// getComponents is called here, so the location map exists before the lookup below.
		for (final UIComponentDef comp : getComponents()) {
			final CompDefLocation loc = mLocationMap.get(comp);
			Composite compComposite = null;
			// Every def in the list was registered with a location, so the lookup always yields
			// TOP, LEFT or RIGHT.
			switch (loc) {
				case TOP :
					compComposite = topComposite;
					break;
				case LEFT :
					compComposite = leftInnerComposite;
					break;
				case RIGHT :
					compComposite = rightInnerComposite;
					break;
				default :
					break;
			}
			doCreateComponent(comp, compComposite);
		}
	}

	private Layout createWrapperCompositeLayout() {
		// One column with zero margins, so the inner section layout controls spacing inside each
		// group.
		final GridLayout gl = new GridLayout(1, true);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		return gl;
	}
	
	@Override
	public boolean validate() {
		// The base validation must pass before the foreign attribute is checked.
		if (!super.validate()) {

			return false;
		}

		final Reference reference = (Reference) getDomainObjectForPage();
		final ForeignAttribute fatt = reference.getForeignAttribute();
		// A reference without a foreign attribute passes on the base validation alone.
		if (fatt != null && !validateObject(fatt)) {
			return false;
		}
		return true;
	}

	/**
	 * Enum CompDefLocation.
	 */
	private enum CompDefLocation {
		/**
		 * Page area in which a component def is placed.
		 */
		TOP, LEFT, RIGHT;
	}

}
