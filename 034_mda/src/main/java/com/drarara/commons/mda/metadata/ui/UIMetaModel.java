package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.util.i18n.LocalizationSupport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The UI model of a domain: the components that show the properties and references of its
 * classes, the form and table sections, the pages, the navigation nodes between objects, the
 * editors and the actions.
 * <p>
 * The constructor builds the UI model that the model alone gives; the UI model factory of a domain
 * then adds its actions ({@link #addActionDefs}) and replaces or adds what it shows differently.
 * By default:
 * <ul>
 * <li>each stored property of a class gets a component "Class.Property" (the bean name with a
 * capital): a check box for a Boolean, a choice for an enum, a text area for a long text, a text
 * box otherwise;</li>
 * <li>each reference that is not an ownership gets a component "Class.RefName": a picker when the
 * class has the getter of its candidates, {@code get<Reference>Candidates()}, a link otherwise;</li>
 * <li>each class gets the form section "FormSection_Class_Class" of these components, the table
 * section "TableSection_Class_Table" of its property components, a table page and a form page
 * with the form section and one table section per list of objects it owns;</li>
 * <li>each list of referencing objects (the inverse of a reference) gets the navigation node
 * "Node_Class_List";</li>
 * <li>the classes without owner, and the classes their objects own, get the generic editor.</li>
 * </ul>
 */
public class UIMetaModel {

	private final MetaModel mMetaModel;
	/**
	 * All maps keep insertion order, so scans and the getters follow the order in which
	 * definitions were built and added.
	 */
	private final Map<String, UIComponentDef> mComponentDefs = new LinkedHashMap<String, UIComponentDef>();
	private final Map<String, UISectionDef> mSectionDefs = new LinkedHashMap<String, UISectionDef>();
	private final Map<UISectionDef, List<UIComponentDef>> mSectionComponents = new LinkedHashMap<UISectionDef, List<UIComponentDef>>();
	private final Map<String, UINavNodeDef> mNavNodeDefs = new LinkedHashMap<String, UINavNodeDef>();
	private final Map<Class<?>, UINonTablePageDef> mFormPageDefs = new LinkedHashMap<Class<?>, UINonTablePageDef>();
	private final Map<UIPageDef, List<UIFormPageSection>> mFormPageSections = new LinkedHashMap<UIPageDef, List<UIFormPageSection>>();
	private final Map<Class<?>, UITablePageDef> mTablePageDefs = new LinkedHashMap<Class<?>, UITablePageDef>();
	private final Map<Class<?>, UIEditorDef> mEditorDefs = new LinkedHashMap<Class<?>, UIEditorDef>();
	private final Map<String, UIActionDef> mActionDefs = new LinkedHashMap<String, UIActionDef>();

	/**
	 * Builds the UI model that pMetaModel gives.
	 */
	public UIMetaModel(MetaModel pMetaModel) {
		// Three passes over all classes, in this order. buildPages looks up sections by ID,
		// including the table section of another class, and reads the navigation nodes, so the
		// components and nodes of every class must exist before any page is built.
		mMetaModel = pMetaModel;
		for (Class<?> c : pMetaModel.getClasses()) {
			buildComponents(c);
		}
		for (Class<?> c : pMetaModel.getClasses()) {
			buildNavNodes(c);
		}
		for (Class<?> c : pMetaModel.getClasses()) {
			buildPages(c);
		}
	}

	private static String capitalize(String pName) {
		// Upper-cases only the first character: "posInParent" gives "PosInParent". An empty name
		// throws StringIndexOutOfBoundsException.
		return Character.toUpperCase(pName.charAt(0)) + pName.substring(1);
	}

	/**
	 * getMethod finds only public methods, inherited ones included. A getter that takes parameters
	 * does not count.
	 */
	private String candidatesMethod(Class<?> pClass, String pBean) {
		String name = "get" + capitalize(pBean) + "Candidates"; //$NON-NLS-1$ //$NON-NLS-2$
		try {
			pClass.getMethod(name);
			return name;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * Null when there is no public getter; buildNavNodes then takes the node as one-to-many.
	 */
	private static Class<?> getterType(Class<?> pClass, String pBean) {
		try {
			return pClass.getMethod("get" + capitalize(pBean)).getReturnType(); //$NON-NLS-1$
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private void buildComponents(Class<?> pClass) {
		String cls = pClass.getSimpleName();
		// For class Order these are "FormSection_Order_Order" and "TableSection_Order_Table".
		// buildPages finds them by the same strings, so both places must change together.
		UIFormSectionDef form = new UIFormSectionDef(this, "FormSection_" + cls + "_" + cls, pClass); //$NON-NLS-1$ //$NON-NLS-2$
		UITableSectionDef table = new UITableSectionDef(this, "TableSection_" + cls + "_Table", pClass, false); //$NON-NLS-1$ //$NON-NLS-2$
		List<UIComponentDef> formComponents = new ArrayList<UIComponentDef>();
		List<UIComponentDef> columns = new ArrayList<UIComponentDef>();
		for (PropDef def : mMetaModel.getPropDefs(pClass)) {
			// Property "amount" of Order gives "Order.Amount".
			String id = cls + "." + capitalize(def.getName()); //$NON-NLS-1$
			Class<?> type = def.getJavaType();
			UIComponentDef comp;
			// Only the wrapper Boolean.class matches, by identity.
			if (type == Boolean.class) {
				comp = new UICheckBoxDef(this, id, pClass, def.getName(), type, def);
			} else if (type.isEnum()) {
				comp = new UIEnumDef(this, id, pClass, def.getName(), type, def, candidatesMethod(pClass, def.getName()));
			} else if (type == byte[].class) {
				// Byte arrays get no component: none is registered, and none appears in the form
				// or the table.
				continue;
			} else if (def.isLob()) {
				comp = new UITextAreaDef(this, id, pClass, def.getName(), type, def);
			} else {
				comp = new UITextBoxDef(this, id, pClass, def.getName(), type, def);
			}
			// Replaces any component already registered under the same ID.
			addComponentDef(comp);
			formComponents.add(comp);
			// The position of an object under its owner is its order, not a column
			if (!def.isLob() && !ObjMgr.POS_IN_PARENT.equals(def.getName())) {
				// Long texts appear in the form only.
				columns.add(comp);
			}
		}
		for (RefDef def : mMetaModel.getRefDefs(pClass)) {
			// Owned objects are shown by a table section on the owner's form page, not by a
			// component.
			if (def.isOwnership()) {
				continue;
			}
			// The reference name is used as it is, without the capital that property IDs get.
			String id = cls + "." + def.getRefName(); //$NON-NLS-1$
			String candidates = candidatesMethod(pClass, def.getBeanToRefName());
			UIComponentDef comp = candidates != null ? new UIRefPickerDef(this, id, pClass, def, candidates)
					: new UIPropRefPickerDef(this, id, pClass, def.getBeanToRefName(), def.getToClass());
			addComponentDef(comp);
			formComponents.add(comp);
		}
		addSectionDef(form, formComponents);
		addSectionDef(table, columns);
		// For Order the ID is "TablePage_Order". It needs only the table section, so it is built
		// here, before the pages pass.
		setTablePageDef(pClass, new UITablePageDef(this, "TablePage_" + cls, pClass, table)); //$NON-NLS-1$
	}

	private void buildNavNodes(Class<?> pClass) {
		// Positions count from 0 for each referenced class, in the order of getAllRefDefs;
		// getNavNodeDefs sorts on them.
		int position = 0;
		for (RefDef def : mMetaModel.getAllRefDefs()) {
			// Only references with an inverse bean name give a node. The node belongs to the
			// referenced class and leads to the referencing objects.
			if (def.getToClass() == pClass && def.getBeanFromRefName() != null) {
				// Customer with the inverse "orders" gives "Node_Customer_Orders".
				String id = "Node_" + pClass.getSimpleName() + "_" + capitalize(def.getBeanFromRefName()); //$NON-NLS-1$ //$NON-NLS-2$
				// A list of referencing objects, or the one object that the getter of the inverse gives
				Class<?> children = getterType(pClass, def.getBeanFromRefName());
				// No public getter, or one returning a Collection, gives ONE_TO_MANY; any other
				// return type gives ONE_TO_ONE.
				addNavNodeDef(new UINavNodeDef(this, id, pClass, def.getFromClass(), def.getBeanFromRefName(), def.getRefName(),
						children == null || Collection.class.isAssignableFrom(children) ? UINavNodeDef.Cardinality.ONE_TO_MANY
								: UINavNodeDef.Cardinality.ONE_TO_ONE, position++));
			}
		}
	}

	private void buildPages(Class<?> pClass) {
		String cls = pClass.getSimpleName();
		UIFormPageDef page = new UIFormPageDef(this, "FormPage_" + cls, pClass); //$NON-NLS-1$
		List<UIFormPageSection> sections = new ArrayList<UIFormPageSection>();
		// The form section comes first and expanded, found by the ID buildComponents gave it.
		sections.add(new UIFormPageSection(getSectionDef("FormSection_" + cls + "_" + cls), null, true)); //$NON-NLS-1$ //$NON-NLS-2$
		for (UINavNodeDef node : getNavNodeDefs(pClass)) {
			// A node without a reference name never becomes a table section.
			RefDef ref = node.getRefName() == null ? null : mMetaModel.getRefDef(node.getRefName());
			// Only one-to-many ownerships get a section: the table section of the owned class,
			// built in the components pass.
			if (ref != null && ref.isOwnership() && node.getCardinality() == UINavNodeDef.Cardinality.ONE_TO_MANY) {
				sections.add(new UIFormPageSection(getTableSectionDef("TableSection_" + node.getChildrenSuperClass().getSimpleName() + "_Table"), //$NON-NLS-1$ //$NON-NLS-2$
						node, true));
			}
		}
		setFormPageDef(pClass, page, sections);
		// Non-abstract classes without an owner, or owned directly by such a class, get the
		// generic editor; deeper classes get none here.
		if (ownershipDepth(pClass) <= 1 && !Modifier.isAbstract(pClass.getModifiers())) {
			setEditorDef(pClass, new UIEditorDef(pClass, UIEditorDef.GENERIC_EDITOR_ID));
		}
	}

	/**
	 * @return 0 for a class without owner, 1 for a class owned by such a class, and so on
	 */
	private int ownershipDepth(Class<?> pClass) {
		int depth = 0;
		Class<?> current = pClass;
		// Capped at 10 so that an ownership cycle still ends. Only the first owner of a class is
		// followed.
		while (depth < 10) {
			List<RefDef> owners = mMetaModel.getOwnershipRefDefs(current);
			if (owners.isEmpty()) {
				return depth;
			}
			current = owners.get(0).getToClass();
			depth++;
		}
		return depth;
	}

	public MetaModel getMetaModel() {
		return mMetaModel;
	}

	public LocalizationSupport getLocalizationSupport() {
		return mMetaModel.getLocalizationSupport();
	}

	// ------------------------------------------------------------------ building

	/**
	 * Adds a component, replacing the one with the same ID.
	 */
	public void addComponentDef(UIComponentDef pComponentDef) {
		mComponentDefs.put(pComponentDef.getComponentID(), pComponentDef);
	}

	/**
	 * Adds a section with its components (its columns for a table section), replacing the one with
	 * the same ID.
	 */
	public void addSectionDef(UISectionDef pSectionDef, List<? extends UIComponentDef> pComponents) {
		// Replacing a section drops the old section's components; getSectionComponents then gives
		// none for the old object.
		UISectionDef old = mSectionDefs.put(pSectionDef.getSectionID(), pSectionDef);
		if (old != null) {
			mSectionComponents.remove(old);
		}
		// Copied and read-only, so later changes to the caller's list do not show.
		mSectionComponents.put(pSectionDef, Collections.unmodifiableList(new ArrayList<UIComponentDef>(pComponents)));
	}

	public void addNavNodeDef(UINavNodeDef pNavNodeDef) {
		mNavNodeDefs.put(pNavNodeDef.getNodeID(), pNavNodeDef);
	}

	/**
	 * Sets the page that shows the objects of pClass; pSections are the sections of a form page.
	 */
	public void setFormPageDef(Class<?> pClass, UINonTablePageDef pPageDef, List<UIFormPageSection> pSections) {
		mFormPageDefs.put(pClass, pPageDef);
		// Null sections, as for a custom page, are stored as an empty list. The page object is the
		// key, so getFormPageSections needs that very page.
		mFormPageSections.put(pPageDef, pSections == null ? Collections.<UIFormPageSection>emptyList()
				: Collections.unmodifiableList(new ArrayList<UIFormPageSection>(pSections)));
	}

	public void setTablePageDef(Class<?> pClass, UITablePageDef pPageDef) {
		mTablePageDefs.put(pClass, pPageDef);
	}

	/**
	 * Sets the editor of the objects of pClass and its subclasses, null for none.
	 */
	public void setEditorDef(Class<?> pClass, UIEditorDef pEditorDef) {
		if (pEditorDef == null) {
			// Removing the entry lets getEditorDef fall back to the editor of a superclass.
			mEditorDefs.remove(pClass);
		} else {
			mEditorDefs.put(pClass, pEditorDef);
		}
	}

	public void addActionDef(UIActionDef pActionDef) {
		// Linked before it is stored, so getLabel works on every action the model holds. An action
		// with the same ID is replaced without error.
		pActionDef.setUIMetaModel(this);
		mActionDefs.put(pActionDef.getActionID(), pActionDef);
	}

	/**
	 * Adds the actions that the resource pResourceName beside pAnchorClass lists, one line per
	 * action, five columns separated by tabs:
	 * <pre>
	 * id	class	menus	icon	position
	 * </pre>
	 * <i>menus</i>: the anchors of the menus and tool bars that show the action, separated by
	 * commas, "-" for none; an anchor that does not start with "com." is read after "com.drarara."
	 * ("popup.addNew" is "com.drarara.popup.addNew"). <i>icon</i>: the image key of the action
	 * ("Class_Overlay", or "img:path"), "-" for none. <i>position</i>: its rank in a menu. Empty
	 * lines and lines that start with # are skipped.
	 *
	 * @throws IllegalArgumentException if the resource is missing, a line does not have the five
	 *         columns, or an ID is listed twice
	 */
	public void addActionDefs(Class<?> pAnchorClass, String pResourceName) {
		// Class.getResourceAsStream reads a name without a leading "/" relative to the package of
		// pAnchorClass.
		InputStream in = pAnchorClass.getResourceAsStream(pResourceName);
		if (in == null) {
			throw new IllegalArgumentException("No action definitions " + pResourceName + " beside " + pAnchorClass.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Set<String> read = new HashSet<String>();
		// Reads as UTF-8 whatever the platform charset. The stream is closed even when a line is
		// rejected.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			int lineNo = 0;
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lineNo++;
				// Only a # in the first column marks a comment; an indented one is parsed as an
				// action line.
				if (line.isBlank() || line.startsWith("#")) { //$NON-NLS-1$
					continue;
				}
				// A run of tabs counts as one separator, so columns can be aligned: "a\t\tb" gives
				// ["a", "b"]. Trailing tabs are dropped, and a leading tab gives an empty ID.
				String[] cols = line.split("\t+"); //$NON-NLS-1$
				// The position is checked before parseInt, so a bad one is reported with its line.
				// A number beyond the int range still passes, and parseInt then throws
				// NumberFormatException without the line.
				if (cols.length != 5 || !cols[4].trim().matches("-?\\d+")) { //$NON-NLS-1$
					throw new IllegalArgumentException(pResourceName + ":" + lineNo + ": not \"id class menus icon position\": " + line); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// Duplicates are checked within this resource only. On any error, the actions of
				// earlier lines stay added.
				if (!read.add(cols[0].trim())) {
					throw new IllegalArgumentException(pResourceName + ":" + lineNo + ": " + cols[0].trim() + " is listed twice"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				Set<String> menus = new LinkedHashSet<String>();
				if (!"-".equals(cols[2].trim())) { //$NON-NLS-1$
					for (String menu : cols[2].split(",")) { //$NON-NLS-1$
						menu = menu.trim();
						// "popup.addNew" becomes "com.drarara.popup.addNew"; an anchor starting
						// with "com." is kept as it is.
						menus.add(menu.startsWith("com.") ? menu : "com.drarara." + menu); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				String icon = cols[3].trim();
				addActionDef(new UIActionDef(cols[0].trim(), cols[1].trim(), menus, "-".equals(icon) ? null : icon, //$NON-NLS-1$
						Integer.parseInt(cols[4].trim())));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ------------------------------------------------------------------ lookups

	/**
	 * @return the component with the ID pComponentID ("Class.Property"; the case of the first
	 *         letter of the property does not matter), null if none
	 */
	public UIComponentDef getComponentDef(String pComponentID) {
		// An exact match comes first. Otherwise a scan compares the whole ID without case, and the
		// first match in insertion order wins. A null ID gives null.
		UIComponentDef def = mComponentDefs.get(pComponentID);
		if (def == null && pComponentID != null) {
			for (Map.Entry<String, UIComponentDef> e : mComponentDefs.entrySet()) {
				if (e.getKey().equalsIgnoreCase(pComponentID)) {
					return e.getValue();
				}
			}
		}
		return def;
	}

	/**
	 * @return the section with the ID pSectionID, null if none
	 */
	public UISectionDef getSectionDef(String pSectionID) {
		return mSectionDefs.get(pSectionID);
	}

	/**
	 * @return the table section with the ID pSectionID, null if none
	 */
	public UITableSectionDef getTableSectionDef(String pSectionID) {
		UISectionDef def = mSectionDefs.get(pSectionID);
		// A form section with this ID gives null, as a missing one does.
		return def instanceof UITableSectionDef ? (UITableSectionDef) def : null;
	}

	/**
	 * @return the components of a form section, or the columns of a table section
	 */
	public List<UIComponentDef> getSectionComponents(UISectionDef pSectionDef) {
		List<UIComponentDef> components = mSectionComponents.get(pSectionDef);
		// The stored list is already read-only; an unknown section gives an empty list, never
		// null.
		return components == null ? Collections.<UIComponentDef>emptyList() : components;
	}

	/**
	 * @return the page that shows an object of pClass, of its nearest class that has one; null if
	 *         none
	 */
	public UINonTablePageDef getFormPageDefs(Class<?> pClass) {
		// Follows superclasses only, not interfaces, up to Object.
		for (Class<?> c = pClass; c != null; c = c.getSuperclass()) {
			UINonTablePageDef def = mFormPageDefs.get(c);
			if (def != null) {
				return def;
			}
		}
		return null;
	}

	public List<UIFormPageSection> getFormPageSections(UIPageDef pPageDef) {
		List<UIFormPageSection> sections = mFormPageSections.get(pPageDef);
		return sections == null ? Collections.<UIFormPageSection>emptyList() : sections;
	}

	/**
	 * @return the table page of the objects of pClass, of its nearest class that has one; null if
	 *         none
	 */
	public UITablePageDef getTablePageDef(Class<?> pClass) {
		for (Class<?> c = pClass; c != null; c = c.getSuperclass()) {
			UITablePageDef def = mTablePageDefs.get(c);
			if (def != null) {
				return def;
			}
		}
		return null;
	}

	public UINavNodeDef getNavNodeDef(String pNodeID) {
		return mNavNodeDefs.get(pNodeID);
	}

	/**
	 * @return the navigation nodes from objects of pClass (those of its superclasses included),
	 *         ordered by position
	 */
	public List<UINavNodeDef> getNavNodeDefs(Class<?> pClass) {
		List<UINavNodeDef> result = new ArrayList<UINavNodeDef>();
		for (UINavNodeDef def : mNavNodeDefs.values()) {
			// Includes the nodes of every superclass and interface of pClass.
			if (def.getParentClass().isAssignableFrom(pClass)) {
				result.add(def);
			}
		}
		// List.sort is stable, so nodes with equal positions keep the order they were added in. A
		// class and its superclass are numbered separately, so their positions can be equal.
		result.sort((a, b) -> Integer.compare(a.getPosition(), b.getPosition()));
		return result;
	}

	/**
	 * @return the editor of the objects of pClass, of its nearest class that has one; null if none
	 */
	public UIEditorDef getEditorDef(Class<?> pClass) {
		for (Class<?> c = pClass; c != null; c = c.getSuperclass()) {
			UIEditorDef def = mEditorDefs.get(c);
			if (def != null) {
				return def;
			}
		}
		return null;
	}

	public UIActionDef getActionDef(String pActionID) {
		return mActionDefs.get(pActionID);
	}

	public Collection<UIActionDef> getActionDefs() {
		// A read-only view that shows later additions, in the order they were added.
		return Collections.unmodifiableCollection(mActionDefs.values());
	}

	/**
	 * @return the message of the action ID in the bundle of the model, else the last part of the ID
	 *         split into words ("Global.openModelEdition" gives "Open Model Edition")
	 */
	public String getActionLabel(UIActionDef pActionDef, Locale pLocale) {
		LocalizationSupport support = getLocalizationSupport();
		String id = pActionDef.getActionID();
		if (support != null && support.containsMessageID(id, pLocale)) {
			return support.getMessage(id, new Object[0], pLocale);
		}
		// An ID without a dot is used whole.
		String last = id.substring(id.lastIndexOf('.') + 1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < last.length(); i++) {
			char c = last.charAt(i);
			// A space goes only between a lower-case and an upper-case letter: "openXMLFile" gives
			// "Open XMLFile".
			if (i > 0 && Character.isUpperCase(c) && Character.isLowerCase(last.charAt(i - 1))) {
				sb.append(' ');
			}
			sb.append(i == 0 ? Character.toUpperCase(c) : c);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return "UIMetaModel[" + mMetaModel.getDomainID() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
