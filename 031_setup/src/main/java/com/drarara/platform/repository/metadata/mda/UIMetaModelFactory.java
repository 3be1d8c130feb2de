package com.drarara.platform.repository.metadata.mda;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIComboDef;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UICustomPageDef;
import com.drarara.commons.mda.metadata.ui.UIExpressionDef;
import com.drarara.commons.mda.metadata.ui.UIFormSectionDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPropComponentDef;
import com.drarara.commons.mda.metadata.ui.UISectionDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the UI model of the repository domain: the forms, lists and actions of its classes; the
 * combos and expressions, the named sections and navigation nodes that the admin pages and wizards
 * ask for and their page viewers (sections.tsv beside this class). The actions are listed in
 * actions.tsv beside this class.
 */
public class UIMetaModelFactory {

	/** the file of the components, sections, navigation nodes and pages, beside this class */
	public static final String SECTIONS = "sections.tsv"; //$NON-NLS-1$

	/**
	 * The sections file is read before the actions. Its lines look up definitions already in the
	 * model, and earlier lines of the same file.
	 */
	public UIMetaModel createUIMetaModel(final MetaModel pMetaModel) {
		final UIMetaModel uiMetaModel = new UIMetaModel(pMetaModel);
		readSections(uiMetaModel, pMetaModel);
		uiMetaModel.addActionDefs(UIMetaModelFactory.class, "actions.tsv"); //$NON-NLS-1$
		return uiMetaModel;
	}

	/**
	 * Reads sections.tsv into the UI model (its lines are described at its top).
	 */
	private static void readSections(final UIMetaModel pUIMetaModel, final MetaModel pMetaModel) {
		// Classes are keyed by simple name. When two classes share one, the last one read wins.
		final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();
		for (final Class<?> c : pMetaModel.getClasses()) {
			classes.put(c.getSimpleName(), c);
		}
		// The resource is resolved relative to this class's package.
		final InputStream in = UIMetaModelFactory.class.getResourceAsStream(SECTIONS);
		if (in == null) {
			throw new IllegalArgumentException("Missing resource " + SECTIONS); //$NON-NLS-1$
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			int lineNo = 0;
			while ((line = reader.readLine()) != null) {
				lineNo++;
				// Only a # in the first column starts a comment. A # after leading spaces does
				// not.
				if (line.trim().isEmpty() || line.startsWith("#")) { //$NON-NLS-1$
					continue;
				}
				// Runs of tabs count as one separator, so columns may be aligned. A valid line has
				// exactly two columns: the id and the value.
				final String[] cols = line.split("\t+"); //$NON-NLS-1$
				final String id = cols[0];
				// An id with an underscore names its class in the second part, as
				// "Node_Role_Users" names Role. Otherwise the class is the part before the dot, as
				// "Role.emails" names Role.
				final String[] idParts = id.split(id.contains("_") ? "_" : "\\."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				final Class<?> objectClass = idParts.length < 2 ? null : classes.get(idParts[id.contains("_") ? 1 : 0]); //$NON-NLS-1$
				// Any bad line stops the read, reporting the file and line number, for example
				// "sections.tsv:12: " followed by the line.
				if (cols.length != 2 || objectClass == null
						|| !addLine(pUIMetaModel, classes, objectClass, id, cols[1])) {
					throw new IllegalArgumentException(SECTIONS + ":" + lineNo + ": " + line); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		} catch (final IOException e) {
			throw new IllegalStateException("Cannot read " + SECTIONS, e); //$NON-NLS-1$
		}
	}

	/**
	 * @return false when the line names a class, component, node or section that the model lacks
	 */
	private static boolean addLine(final UIMetaModel pUI, final Map<String, Class<?>> pClasses, final Class<?> pClass,
			final String pID, final String pValue) {
		if (pID.startsWith("FormPage_")) { //$NON-NLS-1$
			pUI.setFormPageDef(pClass, new UICustomPageDef(pUI, pID, pClass, pValue), null);
		} else if (pID.startsWith("Node_")) { //$NON-NLS-1$
			// A value "=Node_X" copies node Node_X: its parent class, property, reference,
			// cardinality and position, plus the class of its children. A value "Class.property"
			// makes a one-to-many node of this class over that property.
			final UINavNodeDef other = pValue.startsWith("=") ? pUI.getNavNodeDef(pValue.substring(1)) : null; //$NON-NLS-1$
			final String[] child = pValue.split("\\."); //$NON-NLS-1$
			final Class<?> childClass = other != null ? other.getChildrenSuperClass() : child.length == 2 ? pClasses.get(child[0]) : null;
			if (childClass == null) {
				return false;
			}
			final UINavNodeDef node = other != null
					? new UINavNodeDef(pUI, pID, other.getParentClass(), childClass, other.getChildrenPropertyName(), other.getRefName(),
							other.getCardinality(), other.getPosition())
					: new UINavNodeDef(pUI, pID, pClass, childClass, child[1], null, UINavNodeDef.Cardinality.ONE_TO_MANY, Integer.MAX_VALUE);
			// read by its name: no branch of the navigation trees
			node.setVisibility(false, false, true);
			pUI.addNavNodeDef(node);
		} else if (pID.startsWith("TableSection_")) { //$NON-NLS-1$
			// The value must be "=" plus an existing table section id. The new section copies that
			// section's class, editability and components.
			final UITableSectionDef table = pUI.getTableSectionDef(pValue.substring(1));
			if (!pValue.startsWith("=") || table == null) { //$NON-NLS-1$
				return false;
			}
			pUI.addSectionDef(new UITableSectionDef(pUI, pID, table.getObjectClass(), table.isEditable()), pUI.getSectionComponents(table));
		} else if (pID.startsWith("FormSection_")) { //$NON-NLS-1$
			final List<UIComponentDef> components = new ArrayList<UIComponentDef>();
			// The value lists properties of the class, separated by commas, and each needs a
			// component "Class.property". A "-" gives a section with no components.
			for (final String property : "-".equals(pValue) ? new String[0] : pValue.split(",")) { //$NON-NLS-1$ //$NON-NLS-2$
				final UIComponentDef component = pUI.getComponentDef(pClass.getSimpleName() + "." + property); //$NON-NLS-1$
				if (component == null) {
					return false;
				}
				components.add(component);
			}
			pUI.addSectionDef(new UIFormSectionDef(pUI, pID, pClass), components);
		} else {
			// Any other id is a component line "Class.property" whose value is "combo" or
			// "expression".
			return addComponent(pUI, pClass, pID, pValue);
		}
		return true;
	}

	/**
	 * A combo or an expression in place of the text box of a property, in the form and table
	 * sections of its class and of the subclasses.
	 */
	private static boolean addComponent(final UIMetaModel pUI, final Class<?> pClass, final String pID, final String pKind) {
		final UIComponentDef text = pUI.getComponentDef(pID);
		// The id must name a property component registered under that same id.
		if (!(text instanceof UIPropComponentDef) || !pID.equals(text.getComponentID())) {
			return false;
		}
		final UIPropComponentDef prop = (UIPropComponentDef) text;
		final UIComponentDef component;
		if ("combo".equals(pKind)) { //$NON-NLS-1$
			component = new UIComboDef(pUI, pID, pClass, prop.getBeanPropName(), prop.getBeanPropType(), prop.getPropDef());
		} else if ("expression".equals(pKind)) { //$NON-NLS-1$
			component = new UIExpressionDef(pUI, pID, pClass, prop.getBeanPropName(), prop.getBeanPropType(), prop.getPropDef());
		} else {
			return false;
		}
		pUI.addComponentDef(component);
		// For this class and each of its subclasses, the default form section "FormSection_C_C"
		// and table section "TableSection_C_Table" take the new component.
		for (final Class<?> c : pUI.getMetaModel().getClasses()) {
			if (pClass.isAssignableFrom(c)) {
				for (final UISectionDef section : new UISectionDef[] { pUI.getSectionDef("FormSection_" + c.getSimpleName() + "_" + c.getSimpleName()), //$NON-NLS-1$ //$NON-NLS-2$
						pUI.getSectionDef("TableSection_" + c.getSimpleName() + "_Table") }) { //$NON-NLS-1$ //$NON-NLS-2$
					final List<UIComponentDef> components = new ArrayList<UIComponentDef>(pUI.getSectionComponents(section));
					// Matching is by bean property name, so every component bound to that property
					// is replaced, whatever its id.
					components.replaceAll(d -> prop.getBeanPropName().equals(d.getBeanPropName()) ? component : d);
					pUI.addSectionDef(section, components);
				}
			}
		}
		return true;
	}
}
