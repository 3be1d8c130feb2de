package com.drarara.platform.md.metadata.mda;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIComboDef;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UICustomPageDef;
import com.drarara.commons.mda.metadata.ui.UICustomTablePageDef;
import com.drarara.commons.mda.metadata.ui.UIEditorDef;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.commons.mda.metadata.ui.UIExpressionDef;
import com.drarara.commons.mda.metadata.ui.UIFormSectionDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPropComponentDef;
import com.drarara.commons.mda.metadata.ui.UIRefPickerDef;
import com.drarara.commons.mda.metadata.ui.UISectionDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the UI metamodel of the model design domain: the components, sections and pages that the
 * metamodel gives; the SemQL expressions of the properties that the SemQL metadata registry knows;
 * the combos and SemQL expressions, the named sections and navigation nodes that the pages, wizards
 * and property tabs of the model design ask for and its own page viewers (sections.tsv beside this
 * class); and the actions of the model design (actions.tsv beside this
 * class: an action class of 040 per id, with the menus it shows in).
 */
public class UIMetaModelFactory {

	/** the file of the action definitions, beside this class */
	public static final String ACTIONS = "actions.tsv"; //$NON-NLS-1$
	/** the file of the components, sections, navigation nodes and pages, beside this class */
	public static final String SECTIONS = "sections.tsv"; //$NON-NLS-1$

	/** the editor of the form views (040 designview.form.FormViewEditor) */
	public static final String FORM_VIEW_EDITOR_ID = "com.drarara.editors.formViewEditor"; //$NON-NLS-1$
	/** the editor of the table views (040 designview.table.TableViewEditor) */
	public static final String TABLE_VIEW_EDITOR_ID = "com.drarara.editors.tableViewEditor"; //$NON-NLS-1$
	/** the editor of the forms and collections (040 designview.v4.DesignViewEditor) */
	public static final String DESIGN_VIEW_EDITOR_ID = "com.drarara.editors.designViewEditor"; //$NON-NLS-1$

	public UIMetaModel createUIMetaModel(final MetaModel pMetaModel) {
		final UIMetaModel uiMetaModel = new UIMetaModel(pMetaModel);
		// The reader fills uiMetaModel in place and must run before action and editor definitions
		// are added.
		new SectionsReader(uiMetaModel, pMetaModel).read();
		uiMetaModel.addActionDefs(UIMetaModelFactory.class, ACTIONS);
		// the views of an entity open in their design editors, which show their sections and fields
		uiMetaModel.setEditorDef(FormView.class, new UIEditorDef(FormView.class, FORM_VIEW_EDITOR_ID));
		uiMetaModel.setEditorDef(TableView.class, new UIEditorDef(TableView.class, TABLE_VIEW_EDITOR_ID));
		uiMetaModel.setEditorDef(Form.class, new UIEditorDef(Form.class, DESIGN_VIEW_EDITOR_ID));
		uiMetaModel.setEditorDef(CollectionView.class, new UIEditorDef(CollectionView.class, DESIGN_VIEW_EDITOR_ID));
		// the workflows of an application open in the generic editor, with the diagram page that 040 registers for them
		uiMetaModel.setEditorDef(DupsWorkflow.class, new UIEditorDef(DupsWorkflow.class, UIEditorDef.GENERIC_EDITOR_ID));
		uiMetaModel.setEditorDef(DataEntryWorkflow.class, new UIEditorDef(DataEntryWorkflow.class, UIEditorDef.GENERIC_EDITOR_ID));
		return uiMetaModel;
	}

	/**
	 * Reads sections.tsv into the UI metamodel. Then every class gets a name section (its whole
	 * form) and a version section (empty: the model keeps no version of its objects) unless the
	 * file gives them, as the property tabs ask for FormSection_Class_Name and _Version of any class.
	 */
	private static class SectionsReader {

		private final UIMetaModel mUIMetaModel;
		private final MetaModel mMetaModel;
		private final Map<String, Class<?>> mClasses = new HashMap<String, Class<?>>();
		/** the combos and expressions of the file, by class and property */
		private final Map<Class<?>, Map<String, UIComponentDef>> mReplaced = new HashMap<Class<?>, Map<String, UIComponentDef>>();

		SectionsReader(final UIMetaModel pUIMetaModel, final MetaModel pMetaModel) {
			mUIMetaModel = pUIMetaModel;
			mMetaModel = pMetaModel;
			// Keyed by simple name. When two classes share a simple name, the later one wins;
			// replacement checks for this.
			for (final Class<?> c : pMetaModel.getClasses()) {
				mClasses.put(c.getSimpleName(), c);
			}
		}

		void read() {
			// Runs before the file is read, so a combo line in the file overwrites the expression
			// of the same property.
			addSemQLExpressions();
			final InputStream in = UIMetaModelFactory.class.getResourceAsStream(SECTIONS);
			// A missing file fails the build of the metamodel, not just its sections.
			if (in == null) {
				throw new IllegalArgumentException("Missing resource " + SECTIONS); //$NON-NLS-1$
			}
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				String line;
				int lineNo = 0;
				while ((line = reader.readLine()) != null) {
					lineNo++;
					// Only a '#' in the first column starts a comment line.
					if (line.trim().isEmpty() || line.startsWith("#")) { //$NON-NLS-1$
						continue;
					}
					// Runs of tabs count as one separator, so an empty column cannot be written.
					// Every line must have exactly two columns.
					final String[] cols = line.split("\t+"); //$NON-NLS-1$
					final String where = SECTIONS + ":" + lineNo; //$NON-NLS-1$
					// With an underscore, the class is the second part, as in
					// "FormSection_Form_Name" giving Form. Otherwise it is the part before the
					// dot, as in "Form.Name".
					final String[] idParts = cols[0].split(cols[0].contains("_") ? "_" : "\\."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					final Class<?> objectClass = mClasses.get(idParts[cols[0].contains("_") ? 1 : 0]); //$NON-NLS-1$
					// another name takes the class of the node or section it names
					if (cols.length != 2 || idParts.length < 2 || objectClass == null && !cols[1].startsWith("=")) { //$NON-NLS-1$
						throw new IllegalArgumentException(where + ": " + line); //$NON-NLS-1$
					}
					// A section line sees only the combos and expressions of the lines above it;
					// the loop below updates only the standard sections.
					addLine(objectClass, cols[0], cols[1], where);
				}
			} catch (final IOException e) {
				throw new IllegalStateException("Cannot read " + SECTIONS, e); //$NON-NLS-1$
			}
			// The standard form and table sections of every class are updated after the file, so
			// they get the combos and expressions of every line.
			for (final Class<?> c : mMetaModel.getClasses()) {
				final String name = c.getSimpleName();
				replaceIn(c, mUIMetaModel.getSectionDef("FormSection_" + name + "_" + name)); //$NON-NLS-1$ //$NON-NLS-2$
				replaceIn(c, mUIMetaModel.getSectionDef("TableSection_" + name + "_Table")); //$NON-NLS-1$ //$NON-NLS-2$
				if (mUIMetaModel.getSectionDef("FormSection_" + name + "_Name") == null) { //$NON-NLS-1$ //$NON-NLS-2$
					// The name section takes the components of the class's main form section,
					// which was updated just above.
					mUIMetaModel.addSectionDef(new UIFormSectionDef(mUIMetaModel, "FormSection_" + name + "_Name", c), //$NON-NLS-1$ //$NON-NLS-2$
							mUIMetaModel.getSectionComponents(mUIMetaModel.getSectionDef("FormSection_" + name + "_" + name))); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (mUIMetaModel.getSectionDef("FormSection_" + name + "_Version") == null) { //$NON-NLS-1$ //$NON-NLS-2$
					mUIMetaModel.addSectionDef(new UIFormSectionDef(mUIMetaModel, "FormSection_" + name + "_Version", c), //$NON-NLS-1$ //$NON-NLS-2$
							Collections.<UIComponentDef>emptyList());
				}
			}
		}

		private void addLine(final Class<?> pClass, final String pID, final String pValue, final String pWhere) {
			// Checked before the prefixes, so "=" makes a Node_ or TableSection_ line an alias of
			// an existing definition.
			if (pValue.startsWith("=")) { //$NON-NLS-1$
				addOtherName(pID, pValue.substring(1), pWhere);
			} else if (pID.startsWith("FormPage_")) { //$NON-NLS-1$
				mUIMetaModel.setFormPageDef(pClass, new UICustomPageDef(mUIMetaModel, pID, pClass, pValue), null);
			} else if (pID.startsWith("TablePage_")) { //$NON-NLS-1$
				// Requires an existing table page for the class, whose table section the custom
				// page keeps.
				mUIMetaModel.setTablePageDef(pClass, new UICustomTablePageDef(mUIMetaModel, pID, pClass,
						mUIMetaModel.getTablePageDef(pClass).getTableSectionDef(), pValue));
			} else if (pID.startsWith("Node_")) { //$NON-NLS-1$
				// The value must be "Class.property", naming the class of the children and the
				// property that holds them.
				final String[] child = pValue.split("\\."); //$NON-NLS-1$
				final Class<?> childClass = mClasses.get(child[0]);
				if (child.length != 2 || childClass == null) {
					throw new IllegalArgumentException(pWhere + ": unknown " + pValue); //$NON-NLS-1$
				}
				addHiddenNode(new UINavNodeDef(mUIMetaModel, pID, pClass, childClass, child[1], null,
						UINavNodeDef.Cardinality.ONE_TO_MANY, Integer.MAX_VALUE));
			} else if (pID.startsWith("FormSection_") || pID.startsWith("TableSection_")) { //$NON-NLS-1$ //$NON-NLS-2$
				final List<UIComponentDef> components = new ArrayList<UIComponentDef>();
				// A value of "-" gives a section with no components.
				if (!"-".equals(pValue)) { //$NON-NLS-1$
					for (final String property : pValue.split(",")) { //$NON-NLS-1$
						components.add(component(pClass, property, pWhere));
					}
				}
				mUIMetaModel.addSectionDef(pID.startsWith("FormSection_") ? new UIFormSectionDef(mUIMetaModel, pID, pClass) //$NON-NLS-1$
						: new UITableSectionDef(mUIMetaModel, pID, pClass, false), components);
			} else {
				addComponent(pClass, pID, pValue, pWhere);
			}
		}

		/**
		 * The properties that the SemQL metadata registry knows are shown as SemQL expressions (the
		 * expression helpers of the model design edit them), the declaring classes first.
		 */
		private void addSemQLExpressions() {
			final List<Class<?>> classes = new ArrayList<Class<?>>(mMetaModel.getClasses());
			// Sorted so that superclasses come before subclasses; a class directly under Object
			// has depth 2. An expression added for a superclass makes replacement return something
			// other than the text box, so the subclass does not get its own.
			classes.sort(Comparator.comparingInt(SectionsReader::depth));
			for (final Class<?> c : classes) {
				final String name = c.getSimpleName();
				for (final UIComponentDef text : mUIMetaModel.getSectionComponents(mUIMetaModel.getSectionDef("FormSection_" + name + "_" + name))) { //$NON-NLS-1$ //$NON-NLS-2$
					// Only String properties declared by this class itself are considered;
					// inherited ones are handled through the superclass.
					if (text instanceof UIPropComponentDef && String.class.equals(text.getBeanPropType())
							&& c.equals(text.getObjectClass()) && replacement(c, text) == text
							&& SemQLMetadataRegistry.instance().isSemQLProperty(c, text.getBeanPropName())) {
						addComponent(c, text.getComponentID(), "expression", SECTIONS); //$NON-NLS-1$
					}
				}
			}
		}

		private static int depth(final Class<?> pClass) {
			int depth = 0;
			for (Class<?> c = pClass; c != null; c = c.getSuperclass()) {
				depth++;
			}
			return depth;
		}

		/**
		 * A combo or a SemQL expression in place of the text box of a property, under the ID that
		 * its combo input or expression helper is registered with; the class's subclasses show it too.
		 */
		private void addComponent(final Class<?> pClass, final String pID, final String pKind, final String pWhere) {
			final UIComponentDef text = mUIMetaModel.getComponentDef(pID);
			// The component must be a property component of exactly this class; an inherited
			// component is rejected here.
			if (!(text instanceof UIPropComponentDef) || !pClass.equals(text.getObjectClass())) {
				throw new IllegalArgumentException(pWhere + ": unknown component " + pID); //$NON-NLS-1$
			}
			final UIComponentDef component;
			if ("combo".equals(pKind)) { //$NON-NLS-1$
				component = new UIComboDef(mUIMetaModel, pID, pClass, text.getBeanPropName(), text.getBeanPropType(),
						((UIPropComponentDef) text).getPropDef());
			} else if ("expression".equals(pKind)) { //$NON-NLS-1$
				component = new UIExpressionDef(mUIMetaModel, pID, pClass, text.getBeanPropName(), text.getBeanPropType(),
						((UIPropComponentDef) text).getPropDef());
			} else {
				throw new IllegalArgumentException(pWhere + ": unknown kind " + pKind); //$NON-NLS-1$
			}
			mUIMetaModel.addComponentDef(component);
			// Keyed by property name, so a later line for the same class and property replaces the
			// earlier one.
			mReplaced.computeIfAbsent(pClass, c -> new HashMap<String, UIComponentDef>()).put(text.getBeanPropName(), component);
		}

		/**
		 * @return the component Class.Property, the combo or expression of the file when the class
		 *         or one of its superclasses has one for the property
		 */
		private UIComponentDef component(final Class<?> pClass, final String pProperty, final String pWhere) {
			final UIComponentDef component = mUIMetaModel.getComponentDef(pClass.getSimpleName() + "." + pProperty); //$NON-NLS-1$
			if (component == null) {
				throw new IllegalArgumentException(pWhere + ": unknown component " + pProperty); //$NON-NLS-1$
			}
			return replacement(pClass, component);
		}

		/**
		 * @return the combo or expression of the file for the property of pComponent, else the
		 *         component of the class that declares the property (AbstractParam.ParamName for the
		 *         name of a PluginEnricherParam), as the pages and helpers know it by that ID
		 */
		private UIComponentDef replacement(final Class<?> pClass, final UIComponentDef pComponent) {
			final List<Class<?>> superClasses = new ArrayList<Class<?>>();
			// The nearest class that has a combo or expression for the property wins. Classes are
			// collected root first, so the search below prefers the topmost class.
			for (Class<?> c = pClass; c != null; c = c.getSuperclass()) {
				final Map<String, UIComponentDef> replaced = mReplaced.get(c);
				if (replaced != null && replaced.containsKey(pComponent.getBeanPropName())) {
					return replaced.get(pComponent.getBeanPropName());
				}
				superClasses.add(0, c);
			}
			// The part after the first dot: "PluginEnricherParam.ParamName" gives "ParamName".
			final String name = pComponent.getComponentID().substring(pComponent.getComponentID().indexOf('.') + 1);
			for (final Class<?> c : superClasses) {
				// A class that loses its simple name to another class in mClasses is skipped.
				final UIComponentDef declared = mClasses.get(c.getSimpleName()) == c
						? mUIMetaModel.getComponentDef(c.getSimpleName() + "." + name) //$NON-NLS-1$
						: null;
				if (declared != null && pComponent.getBeanPropName().equals(declared.getBeanPropName())
						&& candidates(declared).equals(candidates(pComponent))) {
					return declared;
				}
			}
			// No class above declares a matching component, so the given component stays.
			return pComponent;
		}

		/**
		 * @return the kind of a component and the method giving its choices: a subclass keeps its
		 *         own component where its superclass offers other choices
		 */
		private static String candidates(final UIComponentDef pComponent) {
			final String method = pComponent instanceof UIEnumDef ? ((UIEnumDef<?>) pComponent).getCandidatesMethodName()
					: pComponent instanceof UIRefPickerDef ? ((UIRefPickerDef) pComponent).getCandidatesMethodName() : null;
			// Components that are neither enums nor reference pickers give the class name followed
			// by ":null", so they match only on kind.
			return pComponent.getClass().getName() + ":" + method; //$NON-NLS-1$
		}

		/**
		 * Puts in a section of the metamodel the combos and expressions of the file and the
		 * components of the declaring classes.
		 */
		private void replaceIn(final Class<?> pClass, final UISectionDef pSection) {
			if (pSection != null) {
				final List<UIComponentDef> components = new ArrayList<UIComponentDef>();
				for (final UIComponentDef component : mUIMetaModel.getSectionComponents(pSection)) {
					// Components without a bean property are kept as they are.
					components.add(component.getBeanPropName() == null ? component : replacement(pClass, component));
				}
				// The section is added again with the updated component list.
				mUIMetaModel.addSectionDef(pSection, components);
			}
		}

		private void addOtherName(final String pID, final String pTarget, final String pWhere) {
			final UINavNodeDef node = mUIMetaModel.getNavNodeDef(pTarget);
			final UITableSectionDef table = mUIMetaModel.getTableSectionDef(pTarget);
			// An alias copies every setting of the target node except its ID.
			if (pID.startsWith("Node_") && node != null) { //$NON-NLS-1$
				addHiddenNode(new UINavNodeDef(mUIMetaModel, pID, node.getParentClass(), node.getChildrenSuperClass(),
						node.getChildrenPropertyName(), node.getRefName(), node.getCardinality(), node.getPosition()));
			} else if (pID.startsWith("TableSection_") && table != null) { //$NON-NLS-1$
				// The copy keeps the class and editability of the target table section, and gets
				// the same replacements as a standard section.
				final UITableSectionDef copy = new UITableSectionDef(mUIMetaModel, pID, table.getObjectClass(), table.isEditable());
				mUIMetaModel.addSectionDef(copy, mUIMetaModel.getSectionComponents(table));
				replaceIn(table.getObjectClass(), copy);
			} else {
				// An alias needs a Node_ or TableSection_ ID whose target exists. A FormSection_
				// alias fails here.
				throw new IllegalArgumentException(pWhere + ": unknown " + pTarget); //$NON-NLS-1$
			}
		}

		/**
		 * A node that the pages read by its name: it adds no branch to the navigation trees and
		 * tabs, which show the nodes of the metamodel.
		 */
		private void addHiddenNode(final UINavNodeDef pNode) {
			pNode.setVisibility(false, false, true);
			mUIMetaModel.addNavNodeDef(pNode);
		}
	}
}
