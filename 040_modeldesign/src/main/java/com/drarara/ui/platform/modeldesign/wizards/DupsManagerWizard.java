/*
 * Creates a dups manager under an entity and fills it from the entity's defaults before the single
 * DupsManagerPage is shown. init casts the owner to Entity, sets the window title from the
 * localized class label and creates the manager with autoCalc on. If the entity has a default
 * collection view, init copies it and its allowed display modes. It then assigns the entity's
 * default display card. getObject returns that manager.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.CollectionDisplayType;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * A wizard which can create a dups manager
 * 
 */
public class DupsManagerWizard extends AbstractDomainWizard<DupsManager> {

	private Entity _mOwnerSubject;
	private DupsManager _mNewly;
	
	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {

		super.init(pWorkUnit, pOwnerSubject);
		
		_mOwnerSubject = (Entity) getOwnerSubject();
		
		final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(DupsManager.class, RWT.getLocale())));
		_mNewly = _mOwnerSubject.addDupsManager();
		_mNewly.setAutoCalc(true);

		final CollectionView defcol = _mOwnerSubject.getDefaultCollection();
		if(defcol != null){
			_mNewly.setCollectionView(defcol);
			_mNewly.setCheckoutDisplayGridAllowed(defcol.isGridAllowed());
			_mNewly.setCheckoutDisplayTableAllowed(defcol.isTableAllowed());
			_mNewly.setCheckoutDisplayListAllowed(defcol.isListAllowed());
			// The default display type is set only when table display is not allowed. For example,
			// with grid allowed it becomes GRID, otherwise LIST. When table display is allowed,
			// the manager keeps whatever default it already had.
			if(!defcol.isTableAllowed()){
				if(!defcol.isGridAllowed())
					_mNewly.setCheckoutDefaultDisplayType(CollectionDisplayType.LIST);
				else
					_mNewly.setCheckoutDefaultDisplayType(CollectionDisplayType.GRID);
			}
		}
		
		_mNewly.setDisplayCard(_mOwnerSubject.getDefaultDisplayCard());
	}
	
	@Override
	public void addPages() {
		super.addPages();
		addPage(new DupsManagerPage());
	}

	@Override
	public DupsManager getObject() {
		return _mNewly;
	}
}
