/*
 * Wizard page that lists the candidate properties of a query object's entity and hands back the
 * ones the user selected. The constructor builds the page title from the localized plural label of
 * ObjectProperty and takes its large icon from the image provider. createControl must run before
 * getSelectedObjects, because only createControl assigns the list viewer.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Locale;
import java.util.Objects;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class QueryObjectPropertyPage extends WizardPage {

	/** The properties list viewer. */
	private QueryObjectPropertiesListViewer listViewer;

	/** Current query object */
	private final QueryObject queryObject;

	private final Locale locale;

	/**
	 * Both arguments are required. The locale is kept for the list viewer, and it also localizes
	 * the title passed to the WizardPage constructor.
	 */
	public QueryObjectPropertyPage(final QueryObject iQueryObject, final Locale iLocale) {
		super("QueryObjectPropertyPage",
			Messages.getString("Wizards_CreateNewTitle", iLocale,
				ModelDesignContext.getMdaUiMetaModel().getMetaModel().getClassPluralLabel(ObjectProperty.class, iLocale)),
			MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(ObjectProperty.class));

		this.queryObject = Objects.requireNonNull(iQueryObject);
		this.locale = Objects.requireNonNull(iLocale);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(final Composite parent) {
		final Composite container = new Composite(parent, SWT.NONE);
		// The container becomes the page control before its content is added.
		this.setControl(container);
		container.setLayout(new GridLayout(1, false));

		// The list is filled for the entity of the query object being edited, not for the query
		// object itself.
		this.listViewer = QueryObjectPropertiesListViewer.createListViewer(container, this.locale).forEntity(this.queryObject.getEntity());
	}

	/**
	 * Method getSelectedObjects.
	 * @return the properties selected in the list viewer.
	 */
	public QueryObjectProperty[] getSelectedObjects() {
		// Delegates to the list viewer that createControl created.
		return this.listViewer.getSelectedElements();
	}
}
