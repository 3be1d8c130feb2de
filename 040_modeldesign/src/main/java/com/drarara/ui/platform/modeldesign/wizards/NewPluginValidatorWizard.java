/*
 * Creates a plugin validator on an Entity. init adds the validator, marks it auto-calculated and
 * sets a localized title. performFinish reads the plugin's metadata for the session locale and
 * adds one validator parameter per parameter field and one input per input field, copying each
 * field name. It then runs the base finish. Any exception, including one from the base finish,
 * opens an error dialog and returns false.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.engine.extensionpoint.Field;
import com.drarara.engine.extensionpoint.IRowValidatorMetadata;
import com.drarara.engine.extensionpoint.Parameter;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.rap.rwt.RWT;

public class NewPluginValidatorWizard extends AbstractDomainWizard<PluginValidator> {

	private PluginValidator mObject;

	@Override
	public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		// An owner that is not an Entity throws a ClassCastException at this cast.
		Entity entity = (Entity)getOwnerSubject();

		mObject = entity.addPluginValidator();
		mObject.setAutoCalc(true);
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(PluginValidator.class, RWT.getLocale())));
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new NewPluginValidatorPage());
	}

	@Override
	public PluginValidator getObject() {
		return mObject;
	}

	@Override
	public boolean performFinish() {
		try {
			final IRowValidatorMetadata meta = mObject.getPluginMeta(RWT.getLocale());
			// When there is no metadata, no parameters or inputs are added and the base finish
			// still runs.
			if (meta != null) {
				List<Parameter> parameters = meta.getParameterList().getFields();
				// The double cast through a raw List lets the parameter list be walked as Field
				// elements so getName can be read. For example, parameters p1 and p2 add two
				// validator params named p1 and p2.
				for (Field field : (List<Field>) (List) parameters)
					mObject.addPluginValidatorParam().setParamName(field.getName());
				List<Field> inputfields = meta.getInputFieldList().getFields();
				// Each input field adds one validator input carrying the same name, so two input
				// fields give two inputs.
				for (Field field : inputfields) {
					mObject.addPluginValidatorInput().setInputName(field.getName());
				}
			}
			return super.performFinish();
		} catch (Exception e) {
			// The dialog uses the wizard title and a localized message. The exception is wrapped
			// in an error Status under this bundle's symbolic name.
			ErrorDialog.openError(getShell(), getWindowTitle(),
					Messages.getString("PluginWizardError_Text", RWT.getLocale()), new Status(Status.ERROR,
							ModelDesignContext.instance().getBundle().getSymbolicName(), e.getMessage(), e));
			// Returning false keeps the wizard open. Any parameters or inputs added before the
			// failure remain on the validator.
			return false;
		}

	}
}
