/*
 * Editor input that names a subject class and a sort property for a list editor. The parent input
 * is given an empty domain element and the work unit. The display name comes from the class's
 * plural label in the domain metadata, and the tooltip from a message key built from the class's
 * simple name. Identity depends only on the subject class, so two inputs for the same class are
 * equal even when their sort property or work unit differ.
 */
package com.drarara.ui.commons.mda.editors;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.ui.commons.mda.databinding.DomainEmptyElement;
import com.drarara.ui.commons.mda.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * The {@link IEditorInput} that supports a list of subjects.<br>
 *
 *
 */
public class ListOfSubjectEditorInput extends DomainSubjectEditorInput {

	private Class<?> mClass;
	private String mSortProperty;

	/**
	 * Constructor.
	 *
	 * @param pClass the subject class
	 * @param pWorkUnit the work unit
	 * @param pSortProperty the sort property name
	 */
	public ListOfSubjectEditorInput(final Class<?> pClass, final String pSortProperty, final WorkUnit pWorkUnit) {
		// A DomainEmptyElement stands in for a single subject, since this input covers a whole
		// class.
		super(new DomainEmptyElement(), pWorkUnit);
		mClass = pClass;
		mSortProperty = pSortProperty;
	}

	@Override
	public String getName() {
		return MDAContext.instance().getDomainManager().getMetadata(mClass).getMetaModel().getClassPluralLabel(mClass,
				RWT.getLocale());
	}

	/**
	 * Returns the mClass.
	 *
	 * @return the mClass
	 */
	public Class<?> getSubjectClass() {
		return mClass;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash uses only mClass, matching equals; a null class hashes to 31.
		result = prime * result + ((mClass == null) ? 0 : mClass.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ListOfSubjectEditorInput other = (ListOfSubjectEditorInput) obj;
		if (mClass == null) {
			if (other.mClass != null)
				return false;
		} else if (!mClass.equals(other.mClass))
			return false;
		return true;
	}

	public String getSortProperty() {
		return mSortProperty;
	}

	@Override
	public String getToolTipText() {
		// The key is the simple class name plus "_Tooltip", e.g. Customer_Tooltip for a class
		// named Customer.
		return Messages.getString(getSubjectClass().getSimpleName() + "_Tooltip", RWT.getLocale());
	}

}
