/*
 * Builds a fixed lookup from classes to their table and column mappings, read from their
 * annotations when the model is created. createDAOModel maps every given class at once, so a class
 * without @DAOTableMapping, or a converter that cannot be created, fails right there and not on a
 * later lookup. The model it returns knows only the classes passed to it and rejects any other.
 */
package com.drarara.commons.dao.metadata.annot;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.drarara.commons.dao.metadata.DAOClassMapping;
import com.drarara.commons.dao.metadata.DAOPropertyMapping;
import com.drarara.commons.dao.metadata.IDAOModel;
import com.drarara.commons.sql.conversion.IDBConverter;

/**
 * Builds the DAO model of classes from their {@link DAOTableMapping} and {@link DAOColMapping}
 * annotations, those of their superclasses included.
 */
public class AnnotationDAOModelFactory {

	public IDAOModel createDAOModel(Class<?>... pClasses) {
		final Map<Class<?>, DAOClassMapping> mappings = new HashMap<Class<?>, DAOClassMapping>();
		for (Class<?> mappedClass : pClasses) {
			// A class passed twice is mapped twice, and the later mapping replaces the earlier.
			mappings.put(mappedClass, createClassMapping(mappedClass));
		}
		return new IDAOModel() {
			@Override
			public DAOClassMapping getClassMapping(Class<?> pClass) {
				// The lookup is by the exact class, so a subclass of a mapped class is not found.
				DAOClassMapping mapping = mappings.get(pClass);
				if (mapping == null) {
					throw new IllegalArgumentException("Class not mapped: " + pClass.getName()); //$NON-NLS-1$
				}
				return mapping;
			}
		};
	}

	private DAOClassMapping createClassMapping(Class<?> pClass) {
		DAOTableMapping table = pClass.getAnnotation(DAOTableMapping.class);
		if (table == null) {
			throw new IllegalArgumentException("No @DAOTableMapping on " + pClass.getName()); //$NON-NLS-1$
		}
		List<DAOPropertyMapping> properties = new ArrayList<DAOPropertyMapping>();
		// The walk starts at pClass, so its own fields come before those of its superclasses; it
		// stops before Object, and the null check ends it for types that have no superclass.
		for (Class<?> current = pClass; current != null && current != Object.class; current = current.getSuperclass()) {
			for (Field field : current.getDeclaredFields()) {
				DAOColMapping column = field.getAnnotation(DAOColMapping.class);
				if (column != null) {
					// Each annotated field gets its own converter instance.
					properties.add(new DAOPropertyMapping(field, column.colName(), converter(column.converterClass()), column.updatable(), column.pk()));
				}
			}
		}
		// The annotation defaults are empty strings, which become null, as DAOClassMapping takes
		// null for no table or no view.
		return new DAOClassMapping(pClass, emptyToNull(table.tableName()), emptyToNull(table.viewSQLRes()), properties);
	}

	private static IDBConverter converter(Class<? extends IDBConverter> pConverterClass) {
		// IDBConverter.class is the annotation's default and means no converter; with null,
		// DAOPropertyMapping passes values unchanged.
		if (pConverterClass == IDBConverter.class) {
			return null;
		}
		try {
			// The converter needs a no-argument constructor; an abstract class or one lacking it
			// ends in IllegalArgumentException.
			return pConverterClass.getDeclaredConstructor().newInstance();
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			throw new IllegalArgumentException("Cannot create the converter " + pConverterClass.getName(), e); //$NON-NLS-1$
		}
	}

	private static String emptyToNull(String pText) {
		return pText.isEmpty() ? null : pText;
	}
}
