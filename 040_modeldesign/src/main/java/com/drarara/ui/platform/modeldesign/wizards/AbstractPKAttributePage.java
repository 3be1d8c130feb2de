/*
 * Edits the declared primary-key attribute of the entity held by the enclosing
 * AbstractEntityWizard. getComponents lazily builds the metadata-driven fields (autoCalc, name,
 * label and physical column name), all force-enabled, and records the name field as the one to
 * focus. createIdGenerationTypeComponents adds a label and a two-column grid of radio buttons for
 * SEQUENCE, UUID, SEMQL and MANUAL. It wires them into one RadioButtonGroup and returns that
 * group's selection observable for the caller to bind. The SEQUENCE and SEMQL buttons each get an
 * option field beside them that is enabled only while that generation type is selected.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.metadata.ui.Condition;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class AbstractPKAttributePage extends AbstractDomainWizardPage {

	/**
	 * Column count of the id-generation grid: the radio button sits in column one and its options
	 * wrapper in column two, while buttons without options span both columns.
	 */
	protected static final int ID_GEN_COMPOSITE_COLS = 2;
	private ArrayList<UIComponentDef> mComponentDefs;
	/**
	 * Assigned only inside getComponents, so getFocusedComponent returns null until getComponents
	 * has run once.
	 */
	private UIComponentDef mFocusedComp;
	
	protected AbstractPKAttributePage(String pPageName,
			Class<?> pObjectClass) {
		super(pPageName, pObjectClass);
	}

	/**
	 * Builds the list on the first call and returns the same list afterwards; the order of
	 * additions is the order of the returned components.
	 */
	public List<UIComponentDef> getComponents() {
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			mComponentDefs.add(uiMetaModel
					.getComponentDef("AbstractAtomicAttribute.autoCalc")
					.forceEnabled(true));
			mFocusedComp = uiMetaModel
					.getComponentDef("PKAttribute.Name").forceEnabled(true);
			mComponentDefs.add(mFocusedComp);
			mComponentDefs.add(uiMetaModel
					.getComponentDef("PKAttribute.Label").forceEnabled(true));
			UIComponentDef physColNameComp = uiMetaModel
					.getComponentDef("PKAttribute.PhysicalColName")
					.forceEnabled(true);
			mComponentDefs.add(physColNameComp);
		}
		return mComponentDefs;
	}

	public UIComponentDef getFocusedComponent() {
		return mFocusedComp;
	}



	@Override
	protected PKAttribute getDomainObjectForPage() {
		// The page only works inside an AbstractEntityWizard; any other wizard makes this cast
		// throw ClassCastException.
		Entity ent = ((AbstractEntityWizard) getWizard()).getObject();
		return ent.getDeclaredPKAttribute();
	}

	@Override
	public boolean validate() {
		// When the entity has no declared PK attribute there is nothing to check, so the page
		// reports valid instead of running the base validation.
		if (getDomainObjectForPage() != null) {
			return super.validate();
		}
		return true;
	}

	protected GridDataFactory radioButtonGridDataFactory() {
		// Used for UUID and MANUAL, which have no options, so the button fills a whole row of the
		// two-column grid.
		return GridDataFactory.fillDefaults().grab(true, false).span(2, 1);
	}

	protected GridDataFactory radioButtonWithOptionsGridDataFactory() {
		return GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING);
	}

	protected GridDataFactory optionsGridDataFactory() {
		// The options wrapper takes the rest of the row's width, is top-aligned, and gets a
		// 3-pixel top indent.
		return GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).indent(0, 3);
	}

	protected IObservableValue createIdGenerationTypeComponents(Composite additionalComponentsComposite) {
		UIEnumDef compDef = (UIEnumDef) getUIMetaModel().getComponentDef("PKAttribute.IdGenerationType");
		Label label = MDAUIComponentUtils.createLabelForCompDef(getToolkit(), additionalComponentsComposite, compDef,
				RWT.getLocale());
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, true));

		Composite idGenValueComposite = new Composite(additionalComponentsComposite, SWT.NONE);
		idGenValueCompositeGridDataFactory().applyTo(idGenValueComposite);
		idGenValueComposite.setLayout(LayoutUtil.createCompactGridLayout(ID_GEN_COMPOSITE_COLS));

		Map<Enum<?>, EnumValDef> enumValues = getUIMetaModel().getMetaModel()
				.getEnumValues(IdGenerationType.class, RWT.getLocale());
		RadioButtonGroup radioButtonGroup = new RadioButtonGroup();
		// The observable is taken from the group before any buttons are registered; the caller
		// binds it to the attribute's id generation type.
		IObservableValue idGenerationTypeObservable = radioButtonGroup.observeSelection();

		// Call order sets the grid rows: sequence button plus options, UUID across both columns,
		// SEMQL button plus options, then MANUAL across both columns.
		createSourceIdSequenceRadioButtonAndOptions(idGenValueComposite, enumValues, radioButtonGroup);
		createSourceIdUuidRadioButton(idGenValueComposite, enumValues, radioButtonGroup);
		createSourceIdSemqlRadioButtonAndOptions(idGenValueComposite, enumValues, radioButtonGroup);
		createSourceIdManualRadioButton(idGenValueComposite, enumValues, radioButtonGroup);
		return idGenerationTypeObservable;
	}

	protected GridDataFactory idGenValueCompositeGridDataFactory() {
		return GridDataFactory.fillDefaults().grab(true, true).indent(5, 0);
	}

	private void createSourceIdSequenceRadioButtonAndOptions(Composite idGenValueComposite,
			Map<Enum<?>, EnumValDef> enumValues, RadioButtonGroup radioButtonGroup) {
		// The enum-value map must hold an entry for SEQUENCE, or getLabel is called on null.
		Button sequenceButton = getToolkit().createButton(idGenValueComposite,
				enumValues.get(IdGenerationType.SEQUENCE).getLabel(), SWT.RADIO);
		radioButtonWithOptionsGridDataFactory().applyTo(sequenceButton);
		radioButtonGroup.registerButton(sequenceButton, IdGenerationType.SEQUENCE);
		Composite sequenceOptionsWrapper = new Composite(idGenValueComposite, SWT.NONE);
		sequenceOptionsWrapper.setLayout(LayoutUtil.createCompactGridLayout(2));
		optionsGridDataFactory().applyTo(sequenceOptionsWrapper);
		// The condition enables the start-with field only while the generation type equals
		// SEQUENCE, and it names idGenerationType as the property the expression reads.
		UIComponentDef startsWith = uiMetaModel.getComponentDef("PKAttribute.IdSequenceStartsWith")
				.forceEnabled(Condition.partialCondition(
						"(it.getIdGenerationType() == com.drarara.platform.md.domain.model.IdGenerationType.SEQUENCE)",
						"idGenerationType"));
		super.doCreateComponent(startsWith, sequenceOptionsWrapper);
	}

	private void createSourceIdSemqlRadioButtonAndOptions(Composite idGenValueComposite,
			Map<Enum<?>, EnumValDef> enumValues, RadioButtonGroup radioButtonGroup) {
		Button semqlRadioButton = getToolkit().createButton(idGenValueComposite,
				enumValues.get(IdGenerationType.SEMQL).getLabel(), SWT.RADIO);
		radioButtonWithOptionsGridDataFactory().applyTo(semqlRadioButton);
		radioButtonGroup.registerButton(semqlRadioButton, IdGenerationType.SEMQL);
		Composite semqlOptionsWrapper = new Composite(idGenValueComposite, SWT.NONE);
		semqlOptionsWrapper.setLayout(LayoutUtil.createCompactGridLayout(2));
		optionsGridDataFactory().applyTo(semqlOptionsWrapper);
		// Same pattern as the sequence options: the expression field is enabled only while the
		// generation type is SEMQL.
		UIComponentDef semqlExpression = uiMetaModel
				.getComponentDef("PKAttribute.IdExpression")
						.forceEnabled(Condition.partialCondition(
								"(it.getIdGenerationType() == com.drarara.platform.md.domain.model.IdGenerationType.SEMQL)",
								"idGenerationType"));
		super.doCreateComponent(semqlExpression, semqlOptionsWrapper);
	}

	private void createSourceIdUuidRadioButton(Composite idGenValueComposite, Map<Enum<?>, EnumValDef> enumValues,
			RadioButtonGroup radioButtonGroup) {
		Button uuidRadioButton = getToolkit().createButton(idGenValueComposite,
				enumValues.get(IdGenerationType.UUID).getLabel(), SWT.RADIO);
		radioButtonGridDataFactory().applyTo(uuidRadioButton);
		radioButtonGroup.registerButton(uuidRadioButton, IdGenerationType.UUID);
	}

	private void createSourceIdManualRadioButton(Composite idGenValueComposite, Map<Enum<?>, EnumValDef> enumValues,
			RadioButtonGroup radioButtonGroup) {
		Button manualRadioButton = getToolkit().createButton(idGenValueComposite,
				enumValues.get(IdGenerationType.MANUAL).getLabel(), SWT.RADIO);
		radioButtonGridDataFactory().applyTo(manualRadioButton);
		radioButtonGroup.registerButton(manualRadioButton, IdGenerationType.MANUAL);
	}

}
