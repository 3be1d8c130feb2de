/*
 * Builds a wizard page of radio buttons, one per FLCType value, that writes the chosen type
 * straight onto the ConsolidatorAttribute passed in. Each change asks the wizard container to
 * refresh its buttons, which makes the wizard read isPageComplete again. isPageComplete clears the
 * error message and runs the UI-scope validators registered for the property behind the enum
 * component, showing the first error it finds. The component definition is looked up in
 * createControl and used during validation, so the control must be built before validation can
 * run.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.validation.Scope;
import com.drarara.commons.mda.validation.ValidationRegistry;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.IValidator;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.mdm.runtime.model.logical.FLCType;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** Wizard page which edits the FLC type of a {@link ConsolidatorAttribute}. */
public class DefineFLCStrategyTypePage extends WizardPage {

   private UIMetaModel        mMetaModel;

   private Locale             mCurrentLocale;

   private ConsolidatorAttribute mConsoAttribute;

   /**
    * Set only in createControl. getInvolvedValidators reads its property definition, so it is null
    * until the page's control exists.
    */
   private UIEnumDef          mCompDef;

   private IWorkUnit mWorkUnit;

   public DefineFLCStrategyTypePage(final UIMetaModel pMetaModel,
         final Locale pLocale,
         final ConsolidatorAttribute pConsoAttribute,
         final IWorkUnit pWorkUnit) {
      super("FLCType");
      mMetaModel = pMetaModel;
      mCurrentLocale = pLocale;
      mConsoAttribute = pConsoAttribute;
      mWorkUnit = pWorkUnit;
   }

   @Override
   public void createControl(final Composite parent) {
      mCompDef = (UIEnumDef) mMetaModel
            .getComponentDef("ConsolidatorAttribute.FLCType");
      final Composite container = new Composite(parent, SWT.NULL);
      setControl(container);
      container.setLayout(new GridLayout(1, false));

      final Label label = new Label(container, SWT.NONE);
      label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
      label.setText(mCompDef.getLabel(mCurrentLocale));

      final Composite buttonContainer = new Composite(container, SWT.NONE);
      buttonContainer
            .setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 1, 1));
      buttonContainer.setLayout(new GridLayout(1, false));
      final RadioButtonGroup flcType = new RadioButtonGroup();
      // Each enum constant gets its own radio button, registered with the group under that
      // constant so the group can map a selection back to a value.
      for (final FLCType pType : FLCType.values()) {
         final Button button = new Button(buttonContainer, SWT.RADIO);
         flcType.registerButton(button, pType);

         // Writes the clicked type at once and refreshes the buttons; the observable listener
         // below does the same work when the group's value changes.
         button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
               mConsoAttribute.setFLCType(pType);
               DefineFLCStrategyTypePage.this.getWizard().getContainer().updateButtons();
            }
         });
         button.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
         button.setText(mCompDef.getEnumLabel(pType, mCurrentLocale));
         button.setToolTipText(mCompDef.getEnumDescription(pType, mCurrentLocale));
      }
      // Shows the attribute's current type. The value listener is added only afterwards, so this
      // first selection does not write back to the attribute.
      flcType.setSelectedValue(mConsoAttribute.getFLCType());
      flcType.observeSelection().addValueChangeListener(new IValueChangeListener() {
         @Override
         public void handleValueChange(final ValueChangeEvent pEvent) {
            mConsoAttribute.setFLCType((FLCType) flcType.getSelectedValue());
            DefineFLCStrategyTypePage.this.getWizard().getContainer().updateButtons();
         }
      });
   }

   /**
    * Returns false at the first validator whose report has errors, showing that report's first
    * error message. With no validators, or none failing, it returns true.
    */
   public final boolean validateObject(final Object pObject) {
      final Collection<IValidator> validators = getInvolvedValidators(pObject);
      // Validation runs against the work unit's object manager and in the UI scope only.
      final IValidationContext validationContext = MDAContext
            .instance()
            .getDomainManager()
            .createValidationContext(mWorkUnit.getObjMgr(), Arrays.asList(Scope.UI));
      for (final IValidator validator : validators) {
         final ValidationReport rep = validator.validate(pObject, validationContext);
         if (rep.getErrorsCount() > 0) {
            setErrorMessage(((ValidationMessage) rep.getErrorMessages().get(0)).getMessage(RWT.getLocale()));
            return false;
         }

      }
      return true;
   }

   /**
    * Validators come from the registry of the object's runtime class, limited to the enum's
    * property and the UI scope. If the component has no property definition, the list stays empty
    * and the object passes.
    */
   private List<IValidator> getInvolvedValidators(final Object pObject) {
      final ValidationRegistry validationReg = MDAContext
            .instance()
            .getDomainManager()
            .getMetadata(pObject.getClass())
            .getValidationRegistry();

      final List<IValidator> validatorsToApply = new ArrayList<IValidator>();
      final PropDef propDef = mCompDef.getPropDef();
      if (propDef != null)
         validatorsToApply.addAll(validationReg.getPropValidators(
               pObject.getClass(),
               propDef.getName(),
               Scope.UI));

      return validatorsToApply;
   }

   @Override
   public boolean isPageComplete() {
      // Clearing first removes a stale message once validation passes; validateObject sets a new
      // message when a validator fails.
      setErrorMessage(null);
      return validateObject(mConsoAttribute);

   }
}
