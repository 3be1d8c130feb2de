/*
 * Builds the wizard page that defines the primary key attribute of the entity held by an
 * AbstractEntityWizard. getComponents lazily lists the generic components. When the base class
 * creates the physical column name component, doCreateComponent adds more widgets right after it:
 * an ID generator radio group, then datatype, length, scale and precision fields, each enabled by
 * conditions on the generator type and the chosen atomic type. bindIDGenerator ties the radio
 * selection to the attribute's IDGeneratorType property, once after those widgets exist and again
 * on every updateInput.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.metadata.ui.Condition;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Wizard's page for primary key attribute creation.
 * Enables the datatype fields when the ID generator type is set to manual.
 */
public class PKAttrDefinitionPage extends AbstractDomainWizardPage {
	
	/**
	 * Built on the first getComponents call and returned unchanged afterwards.
	 */
	private ArrayList<UIComponentDef> mComponentDefs;
	/**
	 * Null until getComponents has run.
	 */
	private UIComponentDef mFocusedComp;
	/**
	 * Decides whether the MANUAL radio button is offered and forms part of the page name.
	 */
	private MatchingBehavior mMatchingBehavior;

	// ======
	// For IDGeneratorType
	// ======
	private DomainObservableValue mIdGeneratorObservable;
	/**
	 * Replaced by each bindIDGenerator call, which disposes the previous one first.
	 */
	private Binding mIDGeneratorBinding;
	/**
	 * Assigned while the generator widgets are built; bindIDGenerator uses it as the UI side of
	 * the binding.
	 */
	private IObservableValue mUIGeneratorTypeObservable;
	/**
	 * Kept so doCreateComponent can recognise this exact instance by identity and insert the
	 * generator widgets after it.
	 */
	private UIComponentDef mPhysColNameComp;
	
	public PKAttrDefinitionPage(MatchingBehavior pMatchingBehavior) {
		// The name joins the class name and the behavior, for example
		// "PKAttrDefinitionPageEXACT_ID_MATCHING", so pages for different behaviors get distinct
		// names.
		super(PKAttrDefinitionPage.class.getSimpleName()+pMatchingBehavior.name(), PKAttribute.class);
		mMatchingBehavior = pMatchingBehavior;
	}
	
	@Override
	public List<UIComponentDef> getComponents() {
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();

			// ======
			// Primary Key Generation
			// ======
			mComponentDefs.add(this.uiMetaModel.getComponentDef("AbstractAtomicAttribute.autoCalc").forceEnabled(true));
			
			// ======
			// Properties Name/Label/Physical Named
			// ======
			mFocusedComp = this.uiMetaModel.getComponentDef("PKAttribute.Name").forceEnabled(true);
	        mComponentDefs.add(mFocusedComp);
	        mComponentDefs.add(this.uiMetaModel.getComponentDef("PKAttribute.Label").forceEnabled(true));
	        // List order matters, because the generator and datatype widgets are created right
	        // after this component.
	        mPhysColNameComp = this.uiMetaModel.getComponentDef("PKAttribute.PhysicalColName").forceEnabled(true);
	        mComponentDefs.add(mPhysColNameComp);
	       
		}
		return mComponentDefs;
	}
	
	@Override
	public UIComponentDef getFocusedComponent() {
		return mFocusedComp;
	}

	@Override
	protected IDomainSubject getDomainObjectForPage() {
        // The wizard must be an AbstractEntityWizard, or this cast fails.
        Entity ent = ((AbstractEntityWizard)getWizard()).getObject();
		// Null when the entity has no declared primary key attribute; validate and bindIDGenerator
		// check for that.
		return ent.getDeclaredPKAttribute();
	}
	
	@Override
	public boolean validate() {
		// Without a primary key attribute there is nothing to check, so the page counts as valid.
		if (getDomainObjectForPage() != null) {
            return super.validate();
        } else {
        	return true;
        }
	}
	
	@Override
	protected void doCreateComponent(UIComponentDef pComp, Composite pComponentsComposite) {
		super.doCreateComponent(pComp, pComponentsComposite);
        
		// Identity comparison, so only the stored physical column name definition triggers the
		// extra widgets.
		if (pComp == mPhysColNameComp) {
			Locale locale = RWT.getLocale();
			UIEnumDef compDef = (UIEnumDef)getUIMetaModel().getComponentDef("PKAttribute.IDGeneratorType");
			Label label = MDAUIComponentUtils.createLabelForCompDef(getToolkit(), pComponentsComposite, compDef, locale);
			// Top alignment keeps the label level with the first line of the multi-row radio
			// group.
			GridData gd = new GridData(SWT.BEGINNING, SWT.TOP, false, true);
			label.setLayoutData(gd);

			Composite idGenValueComposite = new Composite(pComponentsComposite, SWT.NONE);
			GridData idGenLayoutData = new GridData(GridData.FILL_BOTH);
			idGenLayoutData.horizontalIndent = 5;
			idGenValueComposite.setLayoutData(idGenLayoutData);
			// Two columns: the sequence button sits beside its options composite, while the UUID
			// and manual buttons span both columns.
			final int COLS = 2;
			idGenValueComposite.setLayout(LayoutUtil.createCompactGridLayout(COLS));

			Map<Enum<?>, EnumValDef> enumValues = getUIMetaModel().getMetaModel().getEnumValues(IDGeneratorType.class, locale);

			RadioButtonGroup radioButtonGroup = new RadioButtonGroup();
			mUIGeneratorTypeObservable = radioButtonGroup.observeSelection();
			// The localized enum map must hold an entry for each offered generator type, or
			// getLabel is called on null.
			Button sequenceButton = getToolkit().createButton(idGenValueComposite, enumValues.get(IDGeneratorType.SEQUENCE).getLabel(), SWT.RADIO);
			sequenceButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));
			radioButtonGroup.registerButton(sequenceButton, IDGeneratorType.SEQUENCE );
			
			Composite options4SequenceComposite = new Composite(idGenValueComposite, SWT.NONE);
			options4SequenceComposite.setLayout(LayoutUtil.createCompactGridLayout(2));
			GridData optiondata = new GridData(SWT.FILL, SWT.FILL, true, true);
			optiondata.verticalIndent = 3;
			options4SequenceComposite.setLayoutData(optiondata);
			
			// The start value field is enabled only while SEQUENCE is selected. It is created
			// through the base method inside the sequence options composite, not in the main grid.
			UIComponentDef startsWith = uiMetaModel.getComponentDef("PKAttribute.SequenceStartsWith").forceEnabled(Condition.partialCondition("(it.getIDGeneratorType() == com.drarara.mdm.runtime.model.logical.IDGeneratorType.SEQUENCE)", new String[] { "IDGeneratorType" }));
			super.doCreateComponent(startsWith, options4SequenceComposite);
			
			Button uuidButton = getToolkit().createButton(idGenValueComposite, enumValues.get(IDGeneratorType.UUID).getLabel(), SWT.RADIO);
			GridData uuidButtonGD = new GridData(GridData.FILL_HORIZONTAL);
			uuidButtonGD.horizontalSpan = COLS;
			uuidButton.setLayoutData(uuidButtonGD);
			radioButtonGroup.registerButton(uuidButton, IDGeneratorType.UUID);
			
			// Other matching behaviors get only the SEQUENCE and UUID choices.
			if (mMatchingBehavior == MatchingBehavior.EXACT_ID_MATCHING) {
				Button manualButton = getToolkit().createButton(idGenValueComposite, enumValues.get(IDGeneratorType.MANUAL).getLabel(), SWT.RADIO);
				GridData manualButtonGD = new GridData(GridData.FILL_HORIZONTAL);
				manualButtonGD.horizontalSpan = COLS;
				manualButton.setLayoutData(manualButtonGD);
				radioButtonGroup.registerButton(manualButton, IDGeneratorType.MANUAL);
			}
			

			// Shared by the datatype, length, scale and precision fields, so all of them stay
			// disabled unless MANUAL is selected.
			Condition manualOnlyCondition = Condition.partialCondition("(it.getIDGeneratorType() == com.drarara.mdm.runtime.model.logical.IDGeneratorType.MANUAL)", new String[] { "IDGeneratorType" });

			// ======
			// Datatypes
			// ======
			UIComponentDef type = this.uiMetaModel.getComponentDef("PKAttribute.AbstractAtomicAttributeReferencesAbstractAtomicType").forceEnabled(manualOnlyCondition);
			// Goes through this override, but the identity check fails for this definition, so no
			// second generator group is built.
			doCreateComponent(type, pComponentsComposite);
			
			// Length, Precision and Scale
			Condition lengthModifiableCond = Condition.partialCondition("(it.getAbstractAtomicType() != null "
					+ "&& it.getAbstractAtomicType().isLengthModifiable() "
					+ ")", new String[] {"abstractAtomicType","abstractAtomicType.lengthModifiable"});
			
			// Both conditions must hold. For example, with MANUAL selected and an atomic type that
			// is not length-modifiable, the field stays disabled.
			UIComponentDef lengthComp = 
					this.uiMetaModel.getComponentDef("PKAttribute.Length").forceEnabled(Condition.and(manualOnlyCondition, lengthModifiableCond));
			doCreateComponent(lengthComp, pComponentsComposite);

			Condition scaleModifiableCond = Condition.partialCondition("((it.getAbstractAtomicType() != null) "
				            + "&& (it.getAbstractAtomicType().isScaleModifiable()))", new String[] {"abstractAtomicType","abstractAtomicType.scaleModifiable"});
	  
	        UIComponentDef scaleComp = this.uiMetaModel.getComponentDef("PKAttribute.Scale").forceEnabled(Condition.and(manualOnlyCondition, scaleModifiableCond));
			doCreateComponent(scaleComp, pComponentsComposite);

			Condition precisionModifiableCond = Condition.partialCondition("((it.getAbstractAtomicType() != null) "
					+ "&& (it.getAbstractAtomicType().isPrecisionModifiable()))", new String[] {"abstractAtomicType","abstractAtomicType.precisionModifiable"});

			UIComponentDef precisionComp = this.uiMetaModel.getComponentDef("PKAttribute.Precision").forceEnabled(Condition.and(manualOnlyCondition, precisionModifiableCond));
			doCreateComponent(precisionComp, pComponentsComposite);

			// Binding happens only after the radio group and its observable exist.
			bindIDGenerator();
		}
	}

	/**
	 * Left empty so no controls are added after the generic components.
	 */
	@Override
	protected void createControlAfterMDAComps(Composite pPageComp, Composite pGenericComponentComposite) {
		//nothing
	}
	
	private void bindIDGenerator() {
		// Disposing the old binding and observable stops repeated updateInput calls from stacking
		// bindings to earlier domain objects.
		if (mIDGeneratorBinding != null) {
			mIDGeneratorBinding.dispose();
		}
		if (mIdGeneratorObservable != null) {
			mIdGeneratorObservable.dispose();
		}
		// With no primary key attribute, no new binding is made and the disposed objects stay in
		// the fields.
		if (this.getDomainObjectForPage() != null) {
			mIdGeneratorObservable = new DomainObservableValue(getWorkUnit(), this.getDomainObjectForPage(), "IDGeneratorType", IDGeneratorType.class);
			mIDGeneratorBinding = this.getDataBindingContext().bindValue(mUIGeneratorTypeObservable, mIdGeneratorObservable);
		}
	}
	
	@Override
	public void updateInput() {
		super.updateInput();
		// Rebinding after the base update attaches the radio group to the page's current primary
		// key attribute.
		bindIDGenerator();
	}
}
