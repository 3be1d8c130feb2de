/*
 * Creates a new attribute on a table view during init, gives it the position one past the highest
 * existing position, and titles the window with the localized class label. The attribute built in
 * init is what getObject returns, so init must run first.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard for creating Table Attributes.
 *
 */
public class TableAttributeWizard extends AbstractDomainWizard<TableAttribute> {

	private TableAttribute mNewly;
	private TableView mParent;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		// The owner subject is cast to TableView, so any other owner type fails here with a
		// ClassCastException.
		mParent = (TableView) getOwnerSubject();
		final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), //$NON-NLS-1$
				metaModel.getClassLabel(TableAttribute.class, RWT.getLocale())));
		// Starting at 0 gives position 1 for an empty view; positions 1, 4, 2 give 5.
		int max = 0;
		final Collection<TableAttribute> col = mParent.getAttributes();
		for (final TableAttribute child : col) {
			if (child.getPosInParent().intValue() > max) {
				max = child.getPosInParent().intValue();
			}
		}
		max++;

		// The position is computed before the new attribute is added.
		mNewly = mParent.addTableAttribute();
		mNewly.setPosInParent(max);
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new TableAttributeNamePage());
	}

	@Override
	public TableAttribute getObject() {
		// Null until init has run.
		return mNewly;
	}
}
