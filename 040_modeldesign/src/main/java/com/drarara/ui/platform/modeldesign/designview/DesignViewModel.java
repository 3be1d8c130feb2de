/*
 * This contract lets design pages and the comparator read, edit, create, move, copy, hide and
 * delete a domain subject's managed objects through named properties. It also supplies the models
 * that drive the SemQL attribute picker.
 */
package com.drarara.ui.platform.modeldesign.designview;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.ISemQLAttrMapping;
import com.drarara.ui.platform.modeldesign.designview.form.ViewPosition;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;

/**
 * Contract to adapt a model to design view pages.
 */
public interface DesignViewModel<T extends IDomainSubject> {
	static public enum PropertyType {
		STRING, SEMQL, BOOLEAN
	}

	void addPropertyChangeListener(PropertyChangeListener pAListener);

	void removePropertyChangeListener(PropertyChangeListener pAListener);

	void setDomainSubject(T pDomainSubject);

	T getDomainSubject();

	String getTitle(Locale pLocale);

	String getHeading(Locale pLocale);

	String getLabel(String pProperty, Locale pLocale);

	IObservableSet getChildren(Object pParent);

	String getValueLabel(String pProperty, Object pObject, Locale pLocale);

	Object getValue(String pProperty, Object pObject);

	void setValue(String pProperty, Object pObject, Object pValue);

	List<Object> getListOfValues(String pProperty, Object pObject);

	/**
	 * The design page calls this with "semQLExpression" and casts each element to String when
	 * matching attribute names.
	 */
	Set<Object> getValueSet(String property);

	Image getImage(String pProperty, Object pObject);

	Image getImage(Class<?> pManagedClass, String pType);

	/**
	 * These classes drive the create buttons, and selected objects are matched against them by
	 * exact class.
	 */
	Class<?>[] getManagedObjectClass();

	List<Object> create(String pClassName, ViewPosition position);

	String getLabel(Class<?> pManagedClass, Locale pLocale);

	PropertyType getType(String pProperty);

	Color getForeground(String pProperty, Object pObject);

	IModel getLogicalModel();

	IDataAccessModel getDataAccessModel();

	IBuiltInMetadataRegistry getBuiltInMetadataRegistry();

	ISemQLAttrMapping getSemQLAttributeMapping();

	void dispose();

	boolean validateDrop(ViewPosition pPosition);

	boolean isEditable(String property, Object object);

	/**
	 * Its values must be Comparable for elements of the same class, because the comparator casts
	 * them.
	 */
	String getSortProperty();

	List<Object> move(final List<Object> pObjects, ViewPosition position);

	List<Object> copy(final List<Object> pObjects, ViewPosition position);

	void toggleVisibility(final List<Object> pObjects, boolean visible);

	/**
	 * This name serves both as the getValue property and as the data key on the toggle button.
	 */
	String getVisibleInProperty();

	void delete(final List<Object> pObjects);

	boolean upgrade();

	boolean upgrade(final IProgressMonitor monitor, final String currentVersion);

	ITabDescriptor[] getPropertiesTabDescriptor(final Object managedObject);
}
