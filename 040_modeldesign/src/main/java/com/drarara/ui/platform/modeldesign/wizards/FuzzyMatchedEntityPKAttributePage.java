/*
 * Adds two enum choices to a PK attribute page, after the generic metadata-driven components, and
 * binds both to the page's domain object. The first is the golden ID generation type for fuzzy
 * matched entities, a SEQUENCE/UUID radio group whose sequence option carries a starts-with field;
 * the second is the plain ID generation type. createControlAfterMDAComps builds the widgets and
 * keeps their UI observables in fields, then the bind methods pair each one with a
 * DomainObservableValue. updateInput calls the bind methods again, and each drops its old binding
 * and observable before making new ones.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.metadata.ui.Condition;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.util.Map;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FuzzyMatchedEntityPKAttributePage extends AbstractPKAttributePage {

	/**
	 * Constructor.
	 **/
	public FuzzyMatchedEntityPKAttributePage() {
		super(FuzzyMatchedEntityPKAttributePage.class.getSimpleName(), PKAttribute.class);
	}

	/* --------------------------------------------------------------------
	 * Fuzzy matched entity golden ID generation type
	 * ------------------------------------------------------------------*/
	private DomainObservableValue fuzzyMatchedEntityGoldenIdGenerationTypeObservable;
	/**
	 * Link between the radio group selection and the domain observable; it is disposed and
	 * replaced on each rebind.
	 */
	private Binding fuzzyMatchedEntityGoldenIdGenerationTypeBinding;
	/**
	 * Selection observable of the golden ID radio group; it is created once with the widgets and
	 * reused by every rebind.
	 */
	private IObservableValue uiFuzzyMatchedEntityGoldenIdGenerationTypeObservable;

	/* --------------------------------------------------------------------
	 * ID Gen Type
	 * ------------------------------------------------------------------*/
	private DomainObservableValue idGenerationTypeObservable;
	private Binding idGenerationTypeBinding;
	/**
	 * UI observable for the plain ID generation type; every call to bindIdGenerationType binds it
	 * again.
	 */
	private IObservableValue uiIdGenerationTypeObservable;

	@Override
	protected void createControlAfterMDAComps(Composite pageComposite, Composite genericComponentComposite) {
		final Composite additionalComponentsComposite = new Composite(pageComposite, SWT.NONE);
		// Two columns: a label on the left and its value widgets on the right.
		additionalComponentsComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
		additionalComponentsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// The field has to be set before the bind call, because the binding reads it as the UI
		// side.
		uiFuzzyMatchedEntityGoldenIdGenerationTypeObservable = createFuzzyMatchedEntityGoldenIdGenerationTypeComponents(
				additionalComponentsComposite);
		bindFuzzyMatchedEntityGoldenIdGenerationType();

		uiIdGenerationTypeObservable = createIdGenerationTypeComponents(additionalComponentsComposite);
		bindIdGenerationType();

	}

	private IObservableValue createFuzzyMatchedEntityGoldenIdGenerationTypeComponents(
			Composite additionalComponentsComposite) {

		// The cast assumes the metadata defines this component as an enum component.
		final UIEnumDef compDef = (UIEnumDef) getUIMetaModel()
				.getComponentDef("PKAttribute.FuzzyMatchedEntityGoldenIdGenerationType");
		final Label label = MDAUIComponentUtils.createLabelForCompDef(getToolkit(), additionalComponentsComposite,
				compDef, RWT.getLocale());
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, true));

		final Composite idGenValueComposite = new Composite(additionalComponentsComposite, SWT.NONE);
		idGenValueCompositeGridDataFactory().applyTo(idGenValueComposite);
		idGenValueComposite.setLayout(LayoutUtil.createCompactGridLayout(2));

		// Localized entries for the IdGenerationType constants; the radio button labels are read
		// from them, so entries for SEQUENCE and UUID have to exist.
		final Map<Enum<?>, EnumValDef> enumValues = getUIMetaModel().getMetaModel().getEnumValues(IdGenerationType.class,
				RWT.getLocale());

		final RadioButtonGroup radioButtonGroup = new RadioButtonGroup();

		createGoldenIdSequenceRadioButtonAndOptions(idGenValueComposite, enumValues, radioButtonGroup);
		createGoldenIdUuidRadioButton(idGenValueComposite, enumValues, radioButtonGroup);

		// The observed value is the enum constant registered for the chosen button, for example
		// IdGenerationType.UUID when the UUID button is selected.
		return radioButtonGroup.observeSelection();
	}

	private void createGoldenIdSequenceRadioButtonAndOptions(Composite idGenValueComposite,
			final Map<Enum<?>, EnumValDef> enumValues, final RadioButtonGroup radioButtonGroup) {
		final Button sequenceButton = getToolkit().createButton(idGenValueComposite,
				enumValues.get(IdGenerationType.SEQUENCE).getLabel(), SWT.RADIO);
		radioButtonWithOptionsGridDataFactory().applyTo(sequenceButton);
		radioButtonGroup.registerButton(sequenceButton, IdGenerationType.SEQUENCE);

		final Composite sequenceOptionsWrapper = new Composite(idGenValueComposite, SWT.NONE);
		sequenceOptionsWrapper.setLayout(LayoutUtil.createCompactGridLayout(2));
		optionsGridDataFactory().applyTo(sequenceOptionsWrapper);

		// The starts-with field is enabled only while the golden ID type equals SEQUENCE; the
		// second argument names the property that the condition depends on.
		UIComponentDef startsWith = uiMetaModel.getComponentDef("PKAttribute.FuzzyMatchedEntityGoldenIdSequenceStartsWith").forceEnabled(Condition.partialCondition(
						"(it.getFuzzyMatchedEntityGoldenIdGenerationType() == com.drarara.platform.md.domain.model.IdGenerationType.SEQUENCE)", "fuzzyMatchedEntityGoldenIdGenerationType"));
		// The field is built by the superclass, so it gets the same handling as the generic
		// components, but inside the options wrapper next to the sequence button.
		super.doCreateComponent(startsWith, sequenceOptionsWrapper);
	}

	private void createGoldenIdUuidRadioButton(Composite idGenValueComposite, final Map<Enum<?>, EnumValDef> enumValues,
			final RadioButtonGroup radioButtonGroup) {
		final Button uuidRadioButton = getToolkit().createButton(idGenValueComposite,
				enumValues.get(IdGenerationType.UUID).getLabel(), SWT.RADIO);
		radioButtonGridDataFactory().applyTo(uuidRadioButton);
		radioButtonGroup.registerButton(uuidRadioButton, IdGenerationType.UUID);
	}

	private void bindFuzzyMatchedEntityGoldenIdGenerationType() {
		// Without these disposals, each updateInput would leave an extra live binding on the same
		// radio group.
		if (fuzzyMatchedEntityGoldenIdGenerationTypeBinding != null) {
			fuzzyMatchedEntityGoldenIdGenerationTypeBinding.dispose();
		}
		if (fuzzyMatchedEntityGoldenIdGenerationTypeObservable != null) {
			fuzzyMatchedEntityGoldenIdGenerationTypeObservable.dispose();
		}
		// With no domain object the old binding is still disposed and no new one is made, so the
		// radio group stays unbound.
		if (getDomainObjectForPage() != null) {
			fuzzyMatchedEntityGoldenIdGenerationTypeObservable = new DomainObservableValue(getWorkUnit(),
					getDomainObjectForPage(), "fuzzyMatchedEntityGoldenIdGenerationType", IdGenerationType.class);

			// The UI observable is the target and the domain observable is the model, so a radio
			// selection writes the enum into the domain object.
			fuzzyMatchedEntityGoldenIdGenerationTypeBinding = getDataBindingContext().bindValue(
					uiFuzzyMatchedEntityGoldenIdGenerationTypeObservable, fuzzyMatchedEntityGoldenIdGenerationTypeObservable);
		}
	}

	private void bindIdGenerationType() {
		if (idGenerationTypeBinding != null) {
			idGenerationTypeBinding.dispose();
		}
		if (idGenerationTypeObservable != null) {
			idGenerationTypeObservable.dispose();
		}
		if (getDomainObjectForPage() != null) {
			idGenerationTypeObservable = new DomainObservableValue(getWorkUnit(), getDomainObjectForPage(),
					"idGenerationType", IdGenerationType.class);

			idGenerationTypeBinding = getDataBindingContext().bindValue(uiIdGenerationTypeObservable,
					idGenerationTypeObservable);
		}
	}

	@Override
	public void updateInput() {
		// Both enum bindings are rebuilt against whatever getDomainObjectForPage returns after the
		// base update.
		super.updateInput();
		bindFuzzyMatchedEntityGoldenIdGenerationType();
		bindIdGenerationType();
	}
}
