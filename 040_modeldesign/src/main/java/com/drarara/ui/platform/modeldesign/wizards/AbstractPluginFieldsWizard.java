/*
 * Wizard that edits which plugin fields of an owner subject of type T are mapped to managed
 * objects of type V, using a single DefinePluginFieldsInputPage. init stores the owner subject and
 * sets a window title built from the plural label of the managed class. Subclasses supply how
 * fields are listed, named, labelled, added and removed. init has to run before addPages, because
 * the page is built from getObject.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public abstract class AbstractPluginFieldsWizard<T extends IDomainSubject,V extends IDomainSubject> extends AbstractDomainWizard<T> 
{

	private T mObject;
	private DefinePluginFieldsInputPage<T, V> mDefineFieldsPage;
	/**
	 * Class of the managed objects; it gives the plural label for the window title and is handed
	 * to the input page.
	 */
	private Class<? extends V> mManagedObjectClass;
	private String mPluginFieldsTitle;
	private String mMappedFieldsTitle;

	public AbstractPluginFieldsWizard(Class<? extends V> pManagedObjectClass, String pPluginFieldsTitle, String pMappedFieldsTitle) {
		
		mManagedObjectClass = pManagedObjectClass;
		mPluginFieldsTitle = pPluginFieldsTitle;
		mMappedFieldsTitle = pMappedFieldsTitle;
	}

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		// Unchecked cast: the owner subject passed to init is taken to be of type T.
		mObject = (T) getOwnerSubject();
		MetaModel metaModel = pWorkUnit.getMetadataProvider()
				.getMetaModel();
		
		setWindowTitle(Messages.getString("Wizards_DefineTitle", RWT.getLocale(),
				metaModel.getClassPluralLabel(mManagedObjectClass, RWT.getLocale())));
	}

	@Override
	public void addPages() {
		super.addPages();
		// Receives mObject through getObject, so it would get null if init had not run first.
		mDefineFieldsPage = new DefinePluginFieldsInputPage<>(getWorkUnit(), getObject(), mManagedObjectClass, mPluginFieldsTitle, mMappedFieldsTitle, this);
		addPage(mDefineFieldsPage);
	}

	@Override
	public T getObject() {
		return mObject;
	}


	@Override
	public boolean performFinish() {
		// The page's choices are written into the domain subject before the base finish runs.
		mDefineFieldsPage.updateDomainSubject();
		return super.performFinish();
	}

	abstract protected  List<String> getPluginFields(T ownerSubject);
	
	abstract protected Collection<V> getManagedObjects(T ownerSubject);

	abstract protected String getFieldName(V managedObject);

	abstract protected String getFieldLabel(T ownerSubject, String fieldName);
	
	abstract protected void removeManagedObject(V managedObject);

	abstract protected void addManagedObject(String fieldName);


}
