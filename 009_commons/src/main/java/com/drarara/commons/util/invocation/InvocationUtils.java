package com.drarara.commons.util.invocation;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import com.drarara.commons.util.lang.Assert;

/**
 * Reads and writes bean properties and invokes methods by name, through reflection.
 * <p>
 * A simple property is a JavaBean property (getX/isX, setX). A computed property is a public
 * method without parameters named after the property. A nested property is a path of simple or
 * computed properties separated by dots, such as {@code owner.name}.
 */
public final class InvocationUtils {

	/**
	 * The value of a nested property that cannot be reached because a property on its path is null.
	 */
	public static final Object UNDEFINED_VALUE = new Object() {
		// This object is compared by identity. Its text only shows where the value is printed.
		@Override
		public String toString() {
			return "<undefined>"; //$NON-NLS-1$
		}
	};

	private InvocationUtils() {
	}

	/**
	 * @return the value of the simple property pPropertyName of pObject
	 */
	public static Object getSimpleProperty(Object pObject, String pPropertyName) {
		Assert.assertArgumentNotNull(pObject, "pObject"); //$NON-NLS-1$
		// findDescriptor throws when the class has no such property. A property with a setter and
		// no getter reaches the null check below.
		Method getter = findDescriptor(pObject.getClass(), pPropertyName).getReadMethod();
		if (getter == null) {
			throw new IllegalArgumentException("No getter for property " + pPropertyName + " of " + pObject.getClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return invoke(getter, pObject);
	}

	/**
	 * Sets the simple property pPropertyName of pObject to pValue.
	 */
	public static void setSimpleProperty(Object pObject, String pPropertyName, Object pValue) {
		Assert.assertArgumentNotNull(pObject, "pObject"); //$NON-NLS-1$
		Method setter = findDescriptor(pObject.getClass(), pPropertyName).getWriteMethod();
		if (setter == null) {
			throw new IllegalArgumentException("No setter for property " + pPropertyName + " of " + pObject.getClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		invoke(setter, pObject, pValue);
	}

	/**
	 * @return the value of the simple or computed property pPropertyName of pObject
	 */
	public static Object getSimpleOrComputedProperty(Object pObject, String pPropertyName) {
		Assert.assertArgumentNotNull(pObject, "pObject"); //$NON-NLS-1$
		return invoke(getterOf(pObject.getClass(), pPropertyName), pObject);
	}

	/**
	 * @return the method reading the simple or computed property pPropertyName of pClass, null if
	 *         pClass has none
	 */
	public static Method getSimpleOrComputedPropertyGetterMethod(Class<?> pClass, String pPropertyName) {
		// A JavaBean getter is preferred over a method of the same name. getMethod finds public
		// methods only, inherited ones included, and only the one without parameters.
		PropertyDescriptor descriptor = findDescriptorOrNull(pClass, pPropertyName);
		if (descriptor != null && descriptor.getReadMethod() != null) {
			return descriptor.getReadMethod();
		}
		try {
			return pClass.getMethod(pPropertyName);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private static Method getterOf(Class<?> pClass, String pPropertyName) {
		Method getter = getSimpleOrComputedPropertyGetterMethod(pClass, pPropertyName);
		if (getter == null) {
			throw new IllegalArgumentException("No property " + pPropertyName + " in " + pClass.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return getter;
	}

	/**
	 * @return the value of the nested property pPropertyPath of pObject, {@link #UNDEFINED_VALUE}
	 *         if a property before its last is null
	 */
	public static Object getNestedProperty(Object pObject, String pPropertyPath) {
		Object current = Assert.assertArgumentNotNull(pObject, "pObject"); //$NON-NLS-1$
		// split takes a regular expression, so the dot is escaped: "owner.name" gives "owner" then
		// "name". Null is checked before each step, so a null last value is returned as null, not
		// as UNDEFINED_VALUE.
		String[] names = pPropertyPath.split("\\."); //$NON-NLS-1$
		for (int i = 0; i < names.length; i++) {
			if (current == null) {
				return UNDEFINED_VALUE;
			}
			current = getSimpleOrComputedProperty(current, names[i]);
		}
		return current;
	}

	/**
	 * @return the value of the nested property pPropertyPath of pObject, read with getters only;
	 *         null if a property on the path is null
	 */
	public static Object getPropertyUsingGetters(Object pObject, String pPropertyPath) {
		Object current = pObject;
		// Unlike getNestedProperty, a null on the path gives null here, so a null value and an
		// unreachable one cannot be told apart.
		for (String name : pPropertyPath.split("\\.")) { //$NON-NLS-1$
			if (current == null) {
				return null;
			}
			current = getSimpleProperty(current, name);
		}
		return current;
	}

	/**
	 * Sets the last property of the nested property pPropertyPath of pObject to pValue.
	 *
	 * @throws IllegalStateException if a property before the last is null
	 */
	public static void setNestedProperty(Object pObject, String pPropertyPath, Object pValue) {
		// With no dot, lastDot is -1, so substring(lastDot + 1) is the whole path, set on pObject
		// itself. For "owner.name", the owner is read and then its name is set.
		int lastDot = pPropertyPath.lastIndexOf('.');
		Object owner = pObject;
		if (lastDot >= 0) {
			owner = getNestedProperty(pObject, pPropertyPath.substring(0, lastDot));
			// Both checks are needed: the owner is null when the property just before the last is
			// null, and UNDEFINED_VALUE when an earlier one is.
			if (owner == null || owner == UNDEFINED_VALUE) {
				throw new IllegalStateException("Cannot set " + pPropertyPath + ": " + pPropertyPath.substring(0, lastDot) + " is null"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		setSimpleProperty(owner, pPropertyPath.substring(lastDot + 1), pValue);
	}

	/**
	 * @return the type of the nested property pPropertyPath of pObject, as the getters declare it
	 */
	public static Class<?> getPropertyType(Object pObject, String pPropertyPath) {
		Object current = Assert.assertArgumentNotNull(pObject, "pObject"); //$NON-NLS-1$
		Class<?> type = current.getClass();
		for (String name : pPropertyPath.split("\\.")) { //$NON-NLS-1$
			// The runtime class of a value is more precise than the declared type, when there is a value
			Class<?> ownerType = current != null ? current.getClass() : type;
			Method getter = getterOf(ownerType, name);
			type = getter.getReturnType();
			// Once a value on the path is null, the remaining steps go by declared return types
			// alone, so a type is still found past a null.
			current = current != null ? invoke(getter, current) : null;
		}
		return type;
	}

	/**
	 * @return the collection that the method pMethodName of pObject, without parameters, returns
	 */
	public static Collection<?> getCollection(Object pObject, String pMethodName) {
		// A result that is not a Collection fails with a ClassCastException. Null is returned as
		// null.
		return (Collection<?>) invokeMethod(pObject, pMethodName, null);
	}

	/**
	 * Invokes the public method pMethodName of pObject that takes as many parameters as pArgs holds
	 * and accepts them.
	 *
	 * @param pArgs the arguments, null for none
	 * @return what the method returns
	 */
	public static Object invokeMethod(Object pObject, String pMethodName, Object[] pArgs) {
		Assert.assertArgumentNotNull(pObject, "pObject"); //$NON-NLS-1$
		Object[] args = pArgs == null ? new Object[0] : pArgs;
		// getMethods returns public methods only, in no fixed order. When several overloads accept
		// the arguments, which one is invoked is not fixed.
		for (Method method : pObject.getClass().getMethods()) {
			if (method.getName().equals(pMethodName) && accepts(method.getParameterTypes(), args)) {
				return invoke(method, pObject, args);
			}
		}
		throw new IllegalArgumentException("No method " + pMethodName + " for " + args.length + " arguments in " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ pObject.getClass().getName());
	}

	private static boolean accepts(Class<?>[] pTypes, Object[] pArgs) {
		if (pTypes.length != pArgs.length) {
			return false;
		}
		for (int i = 0; i < pTypes.length; i++) {
			// A null argument matches any parameter type. isInstance is false for primitive
			// classes, so a primitive parameter is checked against its wrapper. An Integer matches
			// int, but there is no widening: an Integer does not match long.
			if (pArgs[i] != null && !wrapper(pTypes[i]).isInstance(pArgs[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> wrapper(Class<?> pType) {
		if (!pType.isPrimitive()) {
			return pType;
		}
		if (pType == int.class) {
			return Integer.class;
		} else if (pType == long.class) {
			return Long.class;
		} else if (pType == boolean.class) {
			return Boolean.class;
		} else if (pType == double.class) {
			return Double.class;
		} else if (pType == float.class) {
			return Float.class;
		} else if (pType == short.class) {
			return Short.class;
		} else if (pType == byte.class) {
			return Byte.class;
		}
		// Parameter types are never void, so char is the only primitive left here.
		return Character.class;
	}

	private static PropertyDescriptor findDescriptor(Class<?> pClass, String pPropertyName) {
		PropertyDescriptor descriptor = findDescriptorOrNull(pClass, pPropertyName);
		if (descriptor == null) {
			throw new IllegalArgumentException("No property " + pPropertyName + " in " + pClass.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return descriptor;
	}

	private static PropertyDescriptor findDescriptorOrNull(Class<?> pClass, String pPropertyName) {
		try {
			// The first descriptor with the name is returned. Bean info includes inherited
			// properties, so "class", from getClass, is a property too.
			for (PropertyDescriptor descriptor : Introspector.getBeanInfo(pClass).getPropertyDescriptors()) {
				if (descriptor.getName().equals(pPropertyName)) {
					return descriptor;
				}
			}
			return null;
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException("Cannot introspect " + pClass.getName(), e); //$NON-NLS-1$
		}
	}

	private static Object invoke(Method pMethod, Object pTarget, Object... pArgs) {
		try {
			// setAccessible lets a public method of a non-public class be invoked, such as a
			// getter declared in a private nested class.
			if (!pMethod.canAccess(pTarget)) {
				pMethod.setAccessible(true);
			}
			return pMethod.invoke(pTarget, pArgs);
		} catch (InvocationTargetException e) {
			// Unchecked exceptions and errors of the invoked method are rethrown as they are, so
			// callers see what a direct call would throw. Checked ones are wrapped.
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw new IllegalStateException("Invoking " + pMethod + " failed", e.getCause()); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Cannot invoke " + pMethod, e); //$NON-NLS-1$
		}
	}
}
