package com.drarara.commons.mda.metadata;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.i18n.LocalizationSupport;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The metadata of an MDA domain: its classes, their properties and the references between them,
 * read from the {@link MdaClass}, {@link MdaProp}, {@link MdaRef} and {@link ComputedProperty}
 * annotations of the domain classes, and their labels.
 * <p>
 * Labels are looked up with the keys {@code <SimpleName>}, {@code <SimpleName>.plural},
 * {@code <SimpleName>.description}, {@code <SimpleName>.<prop>},
 * {@code <SimpleName>.<prop>.description}, {@code <refName>} and {@code <EnumSimpleName>.<CONSTANT>};
 * a key without a message gives the name split into words.
 */
public class MetaModel {

	/** The name of the ID property of every domain class. */
	public static final String ID_PROPERTY = "internalID"; //$NON-NLS-1$

	/** The column of the ID property. */
	public static final String ID_COLUMN = "UUID"; //$NON-NLS-1$

	private final String mDomainID;
	/**
	 * Insertion order puts superclasses before subclasses, because classInfo finishes a superclass
	 * before registering its subclass. getClasses and getSubClasses rely on that.
	 */
	private final Map<Class<?>, ClassInfo> mClasses = new LinkedHashMap<Class<?>, ClassInfo>();
	/**
	 * Keyed by reference name over the whole domain, not per class.
	 */
	private final Map<String, RefDef> mRefDefs = new LinkedHashMap<String, RefDef>();
	/**
	 * Concurrent because getInverseRefDefs fills it lazily on reads. The other maps are written
	 * only while the constructor runs.
	 */
	private final Map<Class<?>, List<RefDef>> mInverseRefDefs = new ConcurrentHashMap<Class<?>, List<RefDef>>();
	private LocalizationSupport mLocalizationSupport;

	/**
	 * A subclass copies its superclass's property, reference and computed-dependency maps, so each
	 * holds the inherited entries. Root, table and ID PropDef are shared with the root.
	 */
	private static final class ClassInfo {
		Class<?> mClass;
		Class<?> mRootClass;
		String mTableName;
		PropDef mIDPropDef;
		final Map<String, PropDef> mPropDefs = new LinkedHashMap<String, PropDef>();
		final Map<String, RefDef> mRefDefs = new LinkedHashMap<String, RefDef>();
		final Map<String, Set<String>> mComputedDependents = new HashMap<String, Set<String>>();
	}

	/**
	 * Reads the metadata of the classes of a domain.
	 *
	 * @param pDomainID the domain, such as "com.drarara.mda.domain.repository"
	 * @param pClasses every domain class of the domain; their domain superclasses are added
	 */
	public MetaModel(String pDomainID, Collection<? extends Class<? extends IDomainSubject>> pClasses) {
		mDomainID = pDomainID;
		for (Class<?> cls : pClasses) {
			// Walking up the chain adds a domain superclass even when pClasses omits it. classInfo
			// returns a class already read, so a class met twice is read once.
			for (Class<?> c = cls; isDomainClassType(c); c = c.getSuperclass()) {
				classInfo(c);
			}
		}
	}

	private static boolean isDomainClassType(Class<?> pClass) {
		// AbstractDomainSubject itself has no table. Its methods are merged into each root
		// instead.
		return pClass != null && pClass != AbstractDomainSubject.class && AbstractDomainSubject.class.isAssignableFrom(pClass);
	}

	private ClassInfo classInfo(Class<?> pClass) {
		ClassInfo info = mClasses.get(pClass);
		if (info != null) {
			return info;
		}
		info = new ClassInfo();
		info.mClass = pClass;
		// The superclass is completed first, so its maps are ready to copy and it enters mClasses
		// before this class.
		ClassInfo superInfo = isDomainClassType(pClass.getSuperclass()) ? classInfo(pClass.getSuperclass()) : null;
		if (superInfo == null) {
			info.mRootClass = pClass;
			MdaClass mapping = pClass.getAnnotation(MdaClass.class);
			info.mTableName = mapping != null && !mapping.table().isEmpty() ? mapping.table()
					: "MTA_" + words(pClass.getSimpleName(), "_").toUpperCase(Locale.ROOT); //$NON-NLS-1$ //$NON-NLS-2$
			// Each root gets its own ID PropDef, declared on the root, and its subclasses share
			// that instance.
			info.mIDPropDef = new PropDef(this, pClass, ID_PROPERTY, UUID.class, true, 0, false, ID_COLUMN, true);
		} else {
			info.mRootClass = superInfo.mRootClass;
			info.mTableName = superInfo.mTableName;
			info.mIDPropDef = superInfo.mIDPropDef;
			info.mPropDefs.putAll(superInfo.mPropDefs);
			info.mRefDefs.putAll(superInfo.mRefDefs);
			// The sets are copied so that dependents added for a subclass do not reach the
			// superclass's sets.
			for (Map.Entry<String, Set<String>> e : superInfo.mComputedDependents.entrySet()) {
				info.mComputedDependents.put(e.getKey(), new LinkedHashSet<String>(e.getValue()));
			}
		}
		// Only methods declared here are read; inherited ones come from the copied maps. An
		// overriding getter with MdaProp replaces the inherited entry, while one repeating an
		// MdaRef throws as a duplicate name.
		List<Method> methods = sortedDeclaredMethods(pClass);
		if (superInfo == null) {
			// The computed properties of the base class, such as displayName
			methods.addAll(0, sortedDeclaredMethods(AbstractDomainSubject.class));
		}
		for (Method m : methods) {
			String bean = beanName(m);
			// A method that is not a getter is skipped even when annotated.
			if (bean == null) {
				continue;
			}
			MdaProp prop = m.getAnnotation(MdaProp.class);
			MdaRef ref = m.getAnnotation(MdaRef.class);
			ComputedProperty computed = m.getAnnotation(ComputedProperty.class);
			// MdaProp wins over MdaRef on the same getter. ComputedProperty is read in every case.
			if (prop != null) {
				String column = prop.column().isEmpty() ? bean.toUpperCase(Locale.ROOT) : prop.column();
				// A length above 4000 forces lob. Example: length 5000 gives lob true, and the
				// PropType is then not length-validatable.
				info.mPropDefs.put(bean, new PropDef(this, pClass, bean, box(m.getReturnType()), prop.mandatory(),
						prop.length(), prop.lob() || prop.length() > 4000, column, false));
			} else if (ref != null) {
				String column = ref.column().isEmpty() ? "O_" + bean.toUpperCase(Locale.ROOT) : ref.column(); //$NON-NLS-1$
				RefDef refDef = new RefDef(this, ref.name(), pClass, m.getReturnType(), bean,
						ref.inverse().isEmpty() ? null : ref.inverse(), ref.type(), column, ref.dependsOn());
				// The name is checked against every class of the domain, not only this one.
				if (mRefDefs.containsKey(ref.name())) {
					throw new IllegalStateException("Reference " + ref.name() + " is declared twice in " + mDomainID); //$NON-NLS-1$ //$NON-NLS-2$
				}
				mRefDefs.put(ref.name(), refDef);
				info.mRefDefs.put(bean, refDef);
			}
			if (computed != null) {
				for (String dependency : computed.dependencies()) {
					// Maps each read property to the computed properties reading it. Example:
					// dependencies {"name"} on getDisplayName gives name -> {displayName}.
					// Dependency names are not checked against known properties.
					info.mComputedDependents.computeIfAbsent(dependency, k -> new LinkedHashSet<String>()).add(bean);
				}
			}
		}
		mClasses.put(pClass, info);
		return info;
	}

	/**
	 * The declared methods in a stable order (the order of the JVM is not specified), so that
	 * columns come out in the same order on every run.
	 */
	private static List<Method> sortedDeclaredMethods(Class<?> pClass) {
		List<Method> methods = new ArrayList<Method>();
		for (Method m : pClass.getDeclaredMethods()) {
			// Bridge methods are excluded so that a covariant override does not yield a second
			// getter for the same bean name.
			if (!m.isSynthetic() && !m.isBridge() && Modifier.isPublic(m.getModifiers())) {
				methods.add(m);
			}
		}
		methods.sort((a, b) -> a.getName().compareTo(b.getName()));
		return methods;
	}

	/**
	 * @return the bean name of a getter without parameters, null for another method
	 */
	static String beanName(Method pMethod) {
		// Methods with parameters or without a result are never getters.
		if (pMethod.getParameterCount() != 0 || pMethod.getReturnType() == void.class) {
			return null;
		}
		String name = pMethod.getName();
		// "get" alone is no getter. Introspector.decapitalize keeps a leading pair of capitals, so
		// getURL gives "URL".
		if (name.startsWith("get") && name.length() > 3) { //$NON-NLS-1$
			return Introspector.decapitalize(name.substring(3));
		}
		// "is" counts only for boolean or Boolean results.
		if (name.startsWith("is") && name.length() > 2 //$NON-NLS-1$
				&& (pMethod.getReturnType() == boolean.class || pMethod.getReturnType() == Boolean.class)) {
			return Introspector.decapitalize(name.substring(2));
		}
		return null;
	}

	private static Class<?> box(Class<?> pType) {
		if (!pType.isPrimitive()) {
			return pType;
		}
		if (pType == boolean.class) {
			return Boolean.class;
		} else if (pType == int.class) {
			return Integer.class;
		} else if (pType == long.class) {
			return Long.class;
		} else if (pType == double.class) {
			return Double.class;
		} else if (pType == float.class) {
			return Float.class;
		} else if (pType == short.class) {
			return Short.class;
		}
		return pType;
	}

	/**
	 * Splits a name at its capitals: "DataSourceName" gives "Data Source Name" with a blank.
	 */
	static String words(String pName, String pSeparator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pName.length(); i++) {
			char c = pName.charAt(i);
			// A capital starts a word after a lower-case letter, or when it ends a run of capitals
			// followed by a lower-case letter. "HTMLParser" gives "HTML Parser". After a digit no
			// word starts, so "Item2Name" stays whole.
			boolean boundary = i > 0 && Character.isUpperCase(c)
					&& (Character.isLowerCase(pName.charAt(i - 1))
							|| (i + 1 < pName.length() && Character.isLowerCase(pName.charAt(i + 1)) && Character.isUpperCase(pName.charAt(i - 1))));
			if (boundary) {
				sb.append(pSeparator);
			}
			// Only the first character is upper-cased, and an empty name gives an empty string.
			sb.append(i == 0 ? Character.toUpperCase(c) : c);
		}
		return sb.toString();
	}

	public String getDomainID() {
		return mDomainID;
	}

	/**
	 * @return the domain classes, superclasses before their subclasses
	 */
	public Collection<Class<?>> getClasses() {
		// A read-only live view in registration order.
		return Collections.unmodifiableCollection(mClasses.keySet());
	}

	public boolean isDomainClass(Class<?> pClass) {
		return mClasses.containsKey(pClass);
	}

	private ClassInfo info(Class<?> pClass) {
		ClassInfo info = mClasses.get(pClass);
		// Lookups that must not fail read mClasses directly and return null instead.
		if (info == null) {
			throw new IllegalArgumentException(pClass.getName() + " is not a class of domain " + mDomainID); //$NON-NLS-1$
		}
		return info;
	}

	/**
	 * @return the topmost domain class of the hierarchy of pClass, whose table holds the hierarchy
	 */
	public Class<?> getRootClass(Class<?> pClass) {
		return info(pClass).mRootClass;
	}

	/**
	 * @return the classes of the hierarchy of pClass: pClass and its domain subclasses
	 */
	public List<Class<?>> getSubClasses(Class<?> pClass) {
		List<Class<?>> result = new ArrayList<Class<?>>();
		for (Class<?> c : mClasses.keySet()) {
			// pClass itself is included when it is a domain class. Any class or interface works,
			// and the result keeps superclasses before subclasses.
			if (pClass.isAssignableFrom(c)) {
				result.add(c);
			}
		}
		return result;
	}

	/**
	 * @return the domain class of pClass with the simple name pSimpleName, null if none
	 */
	public Class<?> getClassBySimpleName(String pSimpleName) {
		// The first class in registration order wins when simple names repeat. Label keys, which
		// use simple names, collide the same way.
		for (Class<?> c : mClasses.keySet()) {
			if (c.getSimpleName().equals(pSimpleName)) {
				return c;
			}
		}
		return null;
	}

	public String getTableName(Class<?> pClass) {
		return info(pClass).mTableName;
	}

	public PropDef getIDPropDef(Class<?> pClass) {
		return info(pClass).mIDPropDef;
	}

	/**
	 * @return the stored simple properties of pClass, inherited ones included, the ID excluded
	 */
	public Collection<PropDef> getPropDefs(Class<?> pClass) {
		return Collections.unmodifiableCollection(info(pClass).mPropDefs.values());
	}

	/**
	 * @return the property of pClass named pName (the case of its first letter does not matter,
	 *         "internalID" names the ID), null if none
	 */
	public PropDef getPropDef(Class<?> pClass, String pName) {
		ClassInfo info = mClasses.get(pClass);
		if (info == null || pName == null || pName.isEmpty()) {
			return null;
		}
		// "Name" and "name" both find "name", and "InternalID" gives the ID.
		String name = Introspector.decapitalize(pName);
		if (ID_PROPERTY.equals(name)) {
			return info.mIDPropDef;
		}
		PropDef def = info.mPropDefs.get(name);
		// The fallback covers names that decapitalize leaves as they are because the first two
		// letters are capitals: "URLPath" finds "uRLPath".
		return def != null ? def : info.mPropDefs.get(Character.toLowerCase(pName.charAt(0)) + pName.substring(1));
	}

	/**
	 * @return the to-one references that pClass holds, inherited ones included
	 */
	public Collection<RefDef> getRefDefs(Class<?> pClass) {
		return Collections.unmodifiableCollection(info(pClass).mRefDefs.values());
	}

	/**
	 * @return the to-one reference of pClass with the bean name pBeanToRefName, null if none
	 */
	public RefDef getRefDef(Class<?> pClass, String pBeanToRefName) {
		ClassInfo info = mClasses.get(pClass);
		// Unlike getPropDef, there is no fallback lookup, and an unknown class gives null instead
		// of throwing.
		return info == null ? null : info.mRefDefs.get(Introspector.decapitalize(pBeanToRefName));
	}

	/**
	 * @return the reference named pRefName, null if none
	 */
	public RefDef getRefDef(String pRefName) {
		return mRefDefs.get(pRefName);
	}

	public Collection<RefDef> getAllRefDefs() {
		return Collections.unmodifiableCollection(mRefDefs.values());
	}

	/**
	 * @return the references to objects of pClass: those whose to class is pClass or one of its
	 *         superclasses
	 */
	public List<RefDef> getInverseRefDefs(Class<?> pClass) {
		// Built once per class and cached, also for classes outside the domain. References whose
		// to class is a superclass or an interface of pClass are included, in declaration order.
		return mInverseRefDefs.computeIfAbsent(pClass, c -> {
			List<RefDef> result = new ArrayList<RefDef>();
			for (RefDef def : mRefDefs.values()) {
				if (def.getToClass().isAssignableFrom(c)) {
					result.add(def);
				}
			}
			return Collections.unmodifiableList(result);
		});
	}

	/**
	 * @return the reference to pClass whose list on pClass is named pBeanFromRefName, null if none
	 */
	public RefDef getInverseRefDef(Class<?> pClass, String pBeanFromRefName) {
		for (RefDef def : getInverseRefDefs(pClass)) {
			// pBeanFromRefName must not be null. The first match wins.
			if (pBeanFromRefName.equals(def.getBeanFromRefName())) {
				return def;
			}
		}
		return null;
	}

	/**
	 * @return the ownership references that pClass holds
	 */
	public List<RefDef> getOwnershipRefDefs(Class<?> pClass) {
		List<RefDef> result = new ArrayList<RefDef>();
		// Inherited references come first, so the parent in getToParentRefDef is the first
		// ownership reference, in method-name order, of the topmost class declaring one.
		for (RefDef def : getRefDefs(pClass)) {
			if (def.isOwnership()) {
				result.add(def);
			}
		}
		return result;
	}

	/**
	 * @return the ownership reference from pClass to its parent (the first one when there are
	 *         several), null for a class without owner
	 */
	public RefDef getToParentRefDef(Class<?> pClass) {
		List<RefDef> owners = getOwnershipRefDefs(pClass);
		return owners.isEmpty() ? null : owners.get(0);
	}

	/**
	 * @return the computed properties of pClass declared as depending on the property pName
	 */
	public Set<String> getComputedDependents(Class<?> pClass, String pName) {
		ClassInfo info = mClasses.get(pClass);
		Set<String> result = info == null ? null : info.mComputedDependents.get(pName);
		// The internal set is returned, and callers must not modify it. Dependents declared on
		// superclasses are included.
		return result == null ? Collections.<String>emptySet() : result;
	}

	/**
	 * @return the references followed by the dotted path of bean names pPath from pClass
	 */
	List<RefDef> resolveRefPath(Class<?> pClass, String pPath) {
		List<RefDef> path = new ArrayList<RefDef>();
		Class<?> current = pClass;
		// Each segment is looked up on the to class of the one before. An empty path throws, since
		// split gives one empty segment.
		for (String bean : pPath.split("\\.")) { //$NON-NLS-1$
			RefDef def = getRefDef(current, bean);
			if (def == null) {
				throw new IllegalStateException("No reference " + bean + " in " + current.getName()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			path.add(def);
			current = def.getToClass();
		}
		return path;
	}

	public IDValue buildSimpleIDValue(Class<?> pClass, UUID pInternalID) {
		Map<PropDef, Object> values = new LinkedHashMap<PropDef, Object>();
		// Holds only the ID, for a class whose identity is its UUID.
		values.put(getIDPropDef(pClass), pInternalID);
		return new IDValue(pClass, values);
	}

	/**
	 * Sets the bundle where labels are looked up.
	 */
	public void setLocalizationSupport(LocalizationSupport pLocalizationSupport) {
		mLocalizationSupport = pLocalizationSupport;
	}

	/**
	 * @return the bundle of the labels, null if none was set
	 */
	public LocalizationSupport getLocalizationSupport() {
		return mLocalizationSupport;
	}

	private String message(String pKey, Locale pLocale, String pDefault) {
		// A missing bundle or key gives the default. The message takes no arguments.
		if (mLocalizationSupport != null && mLocalizationSupport.containsMessageID(pKey, pLocale)) {
			return mLocalizationSupport.getMessage(pKey, new Object[0], pLocale);
		}
		return pDefault;
	}

	public String getClassLabel(Class<?> pClass, Locale pLocale) {
		return message(pClass.getSimpleName(), pLocale, words(pClass.getSimpleName(), " ")); //$NON-NLS-1$
	}

	public String getClassPluralLabel(Class<?> pClass, Locale pLocale) {
		String label = getClassLabel(pClass, pLocale);
		// "Category" gives "Categories", "Key" gives "Keys" and "Class" gives "Classes". The label
		// may come from the bundle, and the ".plural" key still overrides.
		String plural = label.endsWith("y") && !label.endsWith("ey") ? label.substring(0, label.length() - 1) + "ies" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				: label.endsWith("s") ? label + "es" : label + "s"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return message(pClass.getSimpleName() + ".plural", pLocale, plural); //$NON-NLS-1$
	}

	public String getClassDescription(Class<?> pClass, Locale pLocale) {
		return message(pClass.getSimpleName() + ".description", pLocale, getClassLabel(pClass, pLocale)); //$NON-NLS-1$
	}

	/**
	 * @return the label of a property; a key given for a superclass serves its subclasses
	 */
	public String getLabel(MdaPropertyHandle pProperty, Locale pLocale) {
		String def = words(pProperty.getPropertyName(), " "); //$NON-NLS-1$
		// The walk goes past the domain classes up to Object. The default uses the property name
		// only.
		for (Class<?> c = pProperty.getObjectClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			String msg = message(c.getSimpleName() + "." + pProperty.getPropertyName(), pLocale, null); //$NON-NLS-1$
			if (msg != null) {
				return msg;
			}
		}
		return def;
	}

	public String getDescription(MdaPropertyHandle pProperty, Locale pLocale) {
		for (Class<?> c = pProperty.getObjectClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			String msg = message(c.getSimpleName() + "." + pProperty.getPropertyName() + ".description", pLocale, null); //$NON-NLS-1$ //$NON-NLS-2$
			if (msg != null) {
				return msg;
			}
		}
		// Without a description key anywhere in the hierarchy, the label stands in, with its own
		// hierarchy search.
		return getLabel(pProperty, pLocale);
	}

	/**
	 * @return the label of a reference seen from the referencing class
	 */
	public String getLabelTo(MdaReferenceHandle pReference, Locale pLocale) {
		RefDef def = getRefDef(pReference.getRefName());
		// The default is the label of the getter on the from class, so a key such as
		// "<FromClass>.<bean>" serves. The "<refName>" key overrides it.
		String dflt = def == null ? words(pReference.getRefName(), " ") //$NON-NLS-1$
				: getLabel(MdaPropertyHandle.create(def.getFromClass(), def.getBeanToRefName()), pLocale);
		return message(pReference.getRefName(), pLocale, dflt);
	}

	/**
	 * @return the label of a reference seen from the referenced class (the list of referencing
	 *         objects)
	 */
	public String getLabelFrom(MdaReferenceHandle pReference, Locale pLocale) {
		RefDef def = getRefDef(pReference.getRefName());
		// With no list on the to class, the default is the reference name split into words. The
		// "<refName>.from" key overrides it.
		String dflt = def == null || def.getBeanFromRefName() == null ? words(pReference.getRefName(), " ") //$NON-NLS-1$
				: getLabel(MdaPropertyHandle.create(def.getToClass(), def.getBeanFromRefName()), pLocale);
		return message(pReference.getRefName() + ".from", pLocale, dflt); //$NON-NLS-1$
	}

	/**
	 * @return the label and description of each constant of pEnumClass in pLocale, in the order
	 *         of the constants
	 */
	public Map<Enum<?>, EnumValDef> getEnumValues(Class<?> pEnumClass, Locale pLocale) {
		Map<Enum<?>, EnumValDef> result = new LinkedHashMap<Enum<?>, EnumValDef>();
		// A class that is not an enum gives null here, and so an empty map.
		Object[] constants = pEnumClass.getEnumConstants();
		if (constants != null) {
			for (Object o : constants) {
				result.put((Enum<?>) o, getEnumValDef((Enum<?>) o, pLocale));
			}
		}
		return result;
	}

	public EnumValDef getEnumValDef(Enum<?> pValue, Locale pLocale) {
		// getDeclaringClass keeps the enum's name for a constant that has a body of its own.
		String key = pValue.getDeclaringClass().getSimpleName() + "." + pValue.name(); //$NON-NLS-1$
		// The description defaults to the label.
		String label = message(key, pLocale, enumWords(pValue.name()));
		return new EnumValDef(pValue, label, message(key + ".description", pLocale, label)); //$NON-NLS-1$
	}

	/**
	 * "READ_WRITE" gives "Read Write".
	 */
	private static String enumWords(String pName) {
		StringBuilder sb = new StringBuilder();
		// Empty pieces from leading or doubled underscores are skipped: "_A__B" gives "A B". The
		// first letter of each word is kept as it stands.
		for (String w : pName.split("_")) { //$NON-NLS-1$
			if (!w.isEmpty()) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(w.charAt(0)).append(w.substring(1).toLowerCase(Locale.ROOT));
			}
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return "MetaModel[" + mDomainID + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
