/*
 * Implements the property hooks with JavaBeans introspection of the backing object's runtime
 * class. Descriptors are cached by name and rebuilt when the holder supplies an object of a
 * different class. A property is readable or writable when its descriptor has a read or write
 * method. Reads and writes invoke those methods by reflection on the current backing object.
 * Unknown names make type, read and write throw a RuntimeException, while the readable and
 * writable checks return false.
 */
package com.drarara.mdm.dataui.binding;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.databinding.observable.value.IObservableValue;

public class BeanObservablePropertyAccessStrategy extends
		AbstractObservablePropertyAccessStrategy {

	/**
	 * Keyed by the names Introspector reports, which include "class" from getClass.
	 */
	private final Map<String, PropertyDescriptor> beanPropertyDescriptors = new HashMap<>();

	/**
	 * The class the cache was built for; null until a non-null bean is seen.
	 */
	private Class<?> beanClass;

	public BeanObservablePropertyAccessStrategy(Object bean) {
		super(bean);
		// A null bean leaves the cache empty, so every property counts as neither readable nor
		// writable until a non-null bean arrives.
		if (bean != null) {
			beanClass = bean.getClass();
			initBeanPropertyDescriptors();
		}
	}

	public BeanObservablePropertyAccessStrategy(IObservableValue beanHolder) {
		super(beanHolder);
		// The holder may already hold a bean, so the cache is built from its current value.
		if (getBackingObject() != null) {
			beanClass = getBackingObject().getClass();
			initBeanPropertyDescriptors();
		}
	}

	private void initBeanPropertyDescriptors() {
		// Cleared first so that properties of a previous class do not linger.
		beanPropertyDescriptors.clear();
		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
			for (PropertyDescriptor propertyDescriptor : beanInfo
					.getPropertyDescriptors()) {
				beanPropertyDescriptors.put(propertyDescriptor.getName(),
						propertyDescriptor);
			}
		} catch (IntrospectionException e) {
			throw new RuntimeException(
					"Unexpected exception during bean instrospection", e); //$NON-NLS-1$
		}
	}

	@Override
	protected void backingObjectChanged() {
		// Rebuilt only on a class change; a same-class replacement or a null keeps the existing
		// descriptors.
		if (getBackingObject() != null
				&& getBackingObject().getClass() != beanClass) {
			beanClass = getBackingObject().getClass();
			initBeanPropertyDescriptors();
		}
		super.backingObjectChanged();
	}

	@Override
	protected boolean isPropertyWritable(String propertyName) {
		PropertyDescriptor propertyDescriptor = beanPropertyDescriptors
				.get(propertyName);
		if (propertyDescriptor != null
				&& propertyDescriptor.getWriteMethod() != null) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isPropertyReadable(String propertyName) {
		PropertyDescriptor propertyDescriptor = beanPropertyDescriptors
				.get(propertyName);
		if (propertyDescriptor != null
				&& propertyDescriptor.getReadMethod() != null) {
			return true;
		}
		return false;
	}

	private PropertyDescriptor getPropertyDescriptorOrThrowExceptionIfNotFound(
			String propertyName) throws RuntimeException {
		PropertyDescriptor propertyDescriptor = beanPropertyDescriptors
				.get(propertyName);
		if (propertyDescriptor == null) {
			throw new RuntimeException(new StringBuilder()
					.append("No property with name '").append(propertyName)
					.append("' exists for bean class [").append(beanClass)
					.append("]").toString());
		}
		return propertyDescriptor;
	}

	@Override
	protected Class<?> getPropertyType(String propertyName) {
		return getPropertyDescriptorOrThrowExceptionIfNotFound(propertyName)
				.getPropertyType();
	}

	@Override
	protected Object getPropertyValue(String propertyName) {
		PropertyDescriptor propertyDescriptor = getPropertyDescriptorOrThrowExceptionIfNotFound(propertyName);
		try {
			// Checked reflection failures are wrapped with the property name and bean class, and
			// the same holds for the setter below.
			return propertyDescriptor.getReadMethod()
					.invoke(getBackingObject());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(
					new StringBuilder().append("Getter method access failure for property '")
					.append(propertyName)
					.append("' of bean class [").append(beanClass).append("]")
					.toString(), e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(
					new StringBuilder().append("Getter method invocation failure for property '")
					.append(propertyName)
					.append("' of bean class [").append(beanClass).append("]")
					.toString(), e);
		}
	}

	@Override
	protected void setPropertyValue(String propertyName, Object propertyValue) {
		PropertyDescriptor propertyDescriptor = getPropertyDescriptorOrThrowExceptionIfNotFound(propertyName);
		try {
			propertyDescriptor.getWriteMethod().invoke(getBackingObject(),
					propertyValue);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(
					new StringBuilder().append("Setter method access failure for property '")
							.append(propertyName)
							.append("' of bean class [").append(beanClass)
							.append("]").toString(), e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(
					new StringBuilder().append("Setter method invocation failure for property '")
							.append(propertyName)
							.append("' of bean class [").append(beanClass)
							.append("]").toString(), e);
		}
	}

}
