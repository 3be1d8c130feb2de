/*
 * Extends the primary-key attribute wizard page with controls for the ID generation type and for
 * the attribute's data type, length, scale and precision. After the generic metadata components
 * are built, a two-column section is added below them. The ID generation type control is bound to
 * the page's domain object, and the data type group is enabled only under expressions evaluated on
 * that object. updateInput rebinds the generation type when the input changes, so the binding
 * follows the current domain object.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.Condition;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class NonFuzzyMatchedEntityPKAttributePage
		extends
		AbstractPKAttributePage {

	/**
	 * Model-side observable for idGenerationType on the current domain object; it is recreated on
	 * each rebind.
	 */
	private DomainObservableValue idGenerationTypeObservable;
	/**
	 * Held so that the previous binding can be disposed before a new one is made.
	 */
	private Binding idGenerationTypeBinding;

	/**
	 * UI-side observable from createIdGenerationTypeComponents; it is created once with the
	 * controls and reused across every rebind.
	 */
	private IObservableValue uiIdGenerationTypeObservable;

	public NonFuzzyMatchedEntityPKAttributePage() {
		super(NonFuzzyMatchedEntityPKAttributePage.class.getSimpleName(),
				PKAttribute.class);
	}

	@Override
	protected void createControlAfterMDAComps(final Composite pageComposite,
			Composite genericComponentComposite) {
		// A separate composite, filling horizontally but not growing vertically, holds the extra
		// controls.
		Composite additionalComponentsComposite = new Composite(pageComposite,
				SWT.NONE);
		additionalComponentsComposite
				.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		additionalComponentsComposite.setLayoutData(gd);
		// The UI observable must exist before bindIdGenerationType runs, which is why binding is
		// the last step here.
		uiIdGenerationTypeObservable = createIdGenerationTypeComponents(additionalComponentsComposite);

		// The data type components are created after the generation type control, so they follow
		// it in the two-column layout.
		createDataTypeComponents(additionalComponentsComposite);

		bindIdGenerationType();
	}

	private void bindIdGenerationType() {
		// Disposing the old binding and observable first keeps a previous domain object from
		// staying linked to the control.
		if (idGenerationTypeBinding != null) {
			idGenerationTypeBinding.dispose();
		}
		if (idGenerationTypeObservable != null) {
			idGenerationTypeObservable.dispose();
		}
		// With no domain object, the old binding is still disposed but no new one is created,
		// which leaves the control unbound.
		if(getDomainObjectForPage() != null) {
			idGenerationTypeObservable = new DomainObservableValue(
					getWorkUnit(),
					getDomainObjectForPage(),
					"idGenerationType",
					IdGenerationType.class);
			idGenerationTypeBinding = getDataBindingContext().bindValue(
					uiIdGenerationTypeObservable,
					idGenerationTypeObservable);
			idGenerationTypeObservable.getValue();
		}	
	}

	private void createDataTypeComponents(
			Composite additionalComponentsComposite) {
		// The data type and its sizes are editable only when the generation type is MANUAL or
		// SEMQL. The property name passed after the expression names the property that the
		// expression reads.
		final Condition dataTypeEditableCondition = Condition
				.partialCondition(
						"(it.getIdGenerationType() == com.drarara.platform.md.domain.model.IdGenerationType.MANUAL||it.getIdGenerationType() == com.drarara.platform.md.domain.model.IdGenerationType.SEMQL)",
						"idGenerationType");
		final UIComponentDef type = uiMetaModel
				.getComponentDef(
						"PKAttribute.AbstractAtomicAttributeReferencesAbstractAtomicType")
				.forceEnabled(dataTypeEditableCondition);
		doCreateComponent(type, additionalComponentsComposite);

		// Length is enabled only when the data type condition holds and the chosen atomic type is
		// non-null and length-modifiable. For example, MANUAL generation with a type whose
		// isLengthModifiable is false leaves length disabled. Scale and precision below follow the
		// same pattern.
		final Condition lengthModifiableCond = Condition
				.partialCondition(
						"(it.getAbstractAtomicType() != null && it.getAbstractAtomicType().isLengthModifiable() )",
						"abstractAtomicType",
						"abstractAtomicType.lengthModifiable");

		final UIComponentDef lengthComp = uiMetaModel
				.getComponentDef("PKAttribute.Length").forceEnabled(
						Condition.and(dataTypeEditableCondition,
								lengthModifiableCond));
		doCreateComponent(lengthComp, additionalComponentsComposite);

		final Condition scaleModifiableCond = Condition
				.partialCondition(
						"((it.getAbstractAtomicType() != null) && (it.getAbstractAtomicType().isScaleModifiable()))",
						"abstractAtomicType",
						"abstractAtomicType.scaleModifiable");

		final UIComponentDef scaleComp = uiMetaModel
				.getComponentDef("PKAttribute.Scale").forceEnabled(
						Condition.and(dataTypeEditableCondition,
								scaleModifiableCond));
		doCreateComponent(scaleComp, additionalComponentsComposite);

		final Condition precisionModifiableCond = Condition
				.partialCondition(
						"((it.getAbstractAtomicType() != null) && (it.getAbstractAtomicType().isPrecisionModifiable()))",
						"abstractAtomicType",
						"abstractAtomicType.precisionModifiable");
		final UIComponentDef precisionComp = uiMetaModel
				.getComponentDef("PKAttribute.Precision")
				.forceEnabled(
						Condition.and(dataTypeEditableCondition,
								precisionModifiableCond));
		doCreateComponent(precisionComp, additionalComponentsComposite);

	}

	@Override
	public void updateInput() {
		super.updateInput();
		bindIdGenerationType();

	}

}
