package com.drarara.commons.mda.validation;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The validators of the classes of a domain: validators of whole objects, of one property, or of
 * one reference, each for some scopes. A validator registered for a class also validates its
 * subclasses. The mandatory properties and references of the model get a
 * {@link MandatoryPropValidator} for every scope.
 */
public class ValidationRegistry {

	/**
	 * mPropName and mRefName are both null for a validator of whole objects. At most one of them
	 * is set.
	 */
	private static final class Entry {
		final Class<?> mClass;
		final String mPropName;
		final String mRefName;
		final IValidator mValidator;
		final Set<Scope> mScopes;

		Entry(Class<?> pClass, String pPropName, String pRefName, IValidator pValidator, Scope[] pScopes) {
			mClass = pClass;
			mPropName = pPropName;
			mRefName = pRefName;
			mValidator = pValidator;
			// No scopes means every scope. An empty array must not reach EnumSet.copyOf, which
			// throws on an empty collection that is not an EnumSet.
			mScopes = pScopes.length == 0 ? EnumSet.allOf(Scope.class) : EnumSet.copyOf(Arrays.asList(pScopes));
		}
	}

	/**
	 * Copy-on-write lets lookups iterate while validators are registered. Entries keep
	 * registration order, which is the order lookups return them in.
	 */
	private final List<Entry> mEntries = new CopyOnWriteArrayList<Entry>();

	public ValidationRegistry(MetaModel pMetaModel) {
		for (Class<?> c : pMetaModel.getClasses()) {
			for (PropDef def : pMetaModel.getPropDefs(c)) {
				// A property is registered only on its declaring class. Lookups match subclasses
				// with isAssignableFrom, so this one entry already covers them and no validator
				// runs twice.
				if (def.isMandatory() && def.getObjectClass() == c) {
					registerPropValidator(c, def.getName(), new MandatoryPropValidator(def));
				}
			}
			for (RefDef def : pMetaModel.getRefDefs(c)) {
				if (def.isMandatory() && def.getFromClass() == c) {
					// A reference is registered under its ref name, which getRefValidators
					// matches. The validator itself reads the value by the to-one bean name.
					registerRefValidator(c, def.getRefName(), new MandatoryPropValidator(def));
				}
			}
		}
	}

	/**
	 * Registers a validator of whole objects of pClass, for the scopes given (all if none).
	 */
	public void registerValidator(Class<?> pClass, IValidator pValidator, Scope... pScopes) {
		mEntries.add(new Entry(pClass, null, null, pValidator, pScopes));
	}

	/**
	 * Registers a validator of the property pPropName of pClass, for the scopes given (all if none).
	 */
	public void registerPropValidator(Class<?> pClass, String pPropName, IValidator pValidator, Scope... pScopes) {
		mEntries.add(new Entry(pClass, pPropName, null, pValidator, pScopes));
	}

	/**
	 * Registers a validator of the reference pRefName of pClass, for the scopes given (all if none).
	 */
	public void registerRefValidator(Class<?> pClass, String pRefName, IValidator pValidator, Scope... pScopes) {
		mEntries.add(new Entry(pClass, null, pRefName, pValidator, pScopes));
	}

	public List<IValidator> getPropValidators(Class<?> pClass, String pPropName, Scope pScope) {
		List<IValidator> result = new ArrayList<IValidator>();
		for (Entry e : mEntries) {
			// pPropName must not be null. Entries for whole objects or references have a null
			// mPropName and never match.
			if (pPropName.equals(e.mPropName) && e.mClass.isAssignableFrom(pClass) && e.mScopes.contains(pScope)) {
				result.add(e.mValidator);
			}
		}
		return result;
	}

	public List<IValidator> getRefValidators(Class<?> pClass, String pRefName, Scope pScope) {
		List<IValidator> result = new ArrayList<IValidator>();
		for (Entry e : mEntries) {
			if (pRefName.equals(e.mRefName) && e.mClass.isAssignableFrom(pClass) && e.mScopes.contains(pScope)) {
				result.add(e.mValidator);
			}
		}
		return result;
	}

	/**
	 * @return every validator of objects of pClass for pScope: of whole objects, properties and
	 *         references
	 */
	public List<IValidator> getValidators(Class<?> pClass, Scope pScope) {
		List<IValidator> result = new ArrayList<IValidator>();
		for (Entry e : mEntries) {
			// Names are ignored here, so property and reference entries are included. A validator
			// registered in two matching entries is returned twice.
			if (e.mClass.isAssignableFrom(pClass) && e.mScopes.contains(pScope)) {
				result.add(e.mValidator);
			}
		}
		return result;
	}
}
