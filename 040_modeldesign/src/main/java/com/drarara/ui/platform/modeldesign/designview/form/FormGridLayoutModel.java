/*
 * Adapts a form view to a grid designer, where sections and their attributes each get x, y, width
 * and height cells, and a section counts as shown only while all four are set. The designer reads
 * the tree through getChildren (view to sections, section to attributes) and edits it through
 * create, move and copy, which all take a GridPosition. create builds sections or attributes and
 * then either places them itself or hands them to move. copy duplicates attributes before
 * delegating to move. firePropertyChangeEvent adds a derived visibleInGrid change for sections
 * whenever one of their four grid properties changes.
 */
package com.drarara.ui.platform.modeldesign.designview.form;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.md.domain.model.LabelPosition;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.rap.rwt.RWT;

public class FormGridLayoutModel extends AbstractFormLayoutModel {

	/**
	 * Size in grid cells given to a new section when no width or height is known.
	 */
	private static final int DEFAULT_SECTION_HEIGHT = 4;
	private static final int DEFAULT_SECTION_WIDTH = 6;

	public static final String PROPERTY_X = "gridX";
	public static final String PROPERTY_Y = "gridY";
	public static final String PROPERTY_WIDTH = "gridWidth";
	public static final String PROPERTY_HEIGHT = "gridHeight";
	public static final String PROPERTY_VISIBLE = "visibleInGrid";
	public static final String PROPERTY_DISPLAY_LABEL = "gridDisplayLabel";

	public static final String PROPERTY_LABEL_POSITION = "gridLabelPosition";
	public static final String PROPERTY_LABEL_WIDTH = "gridLabelWidth";

	/**
	 * Localized labels for each LabelPosition value, looked up once with the RAP session locale
	 * when the model is built and read by getValueLabel.
	 */
	private Map<Enum<?>, EnumValDef> enumValues = metadata.getMetaModel().getEnumValues(LabelPosition.class,
			RWT.getLocale());


	/**
	 * The four properties that must all be non-null for a section to be shown; a change to any of
	 * them can flip the derived visibility.
	 */
	private static final Set<String> VISIBLE_PROPERTIES = SetUtil.asSet(PROPERTY_X, PROPERTY_Y, PROPERTY_WIDTH,
			PROPERTY_HEIGHT);

	public FormGridLayoutModel(IWorkUnit editorWorkUnit) {
		super("DesignLayoutModel_GridLayoutTitle", editorWorkUnit);
	}

	/**
	 * Label position is shown by its localized enum label from enumValues instead of the
	 * superclass formatting.
	 */
	@Override
	public String getValueLabel(String property, Object object, Locale locale) {
		if (PROPERTY_LABEL_POSITION.equals(property)) {
			return enumValues.get(getValue(property, object)).getLabel();
		}
		return super.getValueLabel(property, object, locale);
	}

	/**
	 * Picks the property-sheet section definition by domain class; any other object gets null.
	 */
	@Override
	protected String getSpecifcSectionDef(Object object) {
		if (object instanceof FormView) {
			return "FormSection_FormView_Grid";
		}
		if (object instanceof FormSection) {
			return "FormSection_FormSection_Grid";
		}
		if (object instanceof FormAttribute) {
			return "FormSection_FormAttribute_GridLayout";
		}
		return null;
	}

	/**
	 * The model itself is the tree root, whose children are the view's formSections; a section's
	 * children are its attributes, and anything else, attributes included, has no children (null).
	 */
	@Override
	public IObservableSet getChildren(Object parent) {
		if (equals(parent)) {
			DomainObservableCollection collection = new DomainObservableCollection(this.editorWorkUnit,
					getDomainSubject(), "formSections", FormSection.class);
			return collection;
		} else if (parent instanceof FormSection) {
			DomainObservableCollection collection = new DomainObservableCollection(this.editorWorkUnit, (IDomainSubject) parent,
					"attributes", FormAttribute.class);
			return collection;
		}
		return null;
	}

	/**
	 * True only when getValue returns non-null for every one of x, y, width and height.
	 */
	private boolean isSectionVisible(FormSection formSection) {
		for (String string : VISIBLE_PROPERTIES) {
			if (getValue(string, formSection) == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * For sections visibleInGrid is not stored but computed from the grid cells; every other
	 * property and object goes to the superclass.
	 */
	@Override
	public Object getValue(String pProperty, Object pObject) {
		if (PROPERTY_VISIBLE.equals(pProperty) && pObject instanceof FormSection) {
			FormSection section = (FormSection) pObject;
			return isSectionVisible(section);
		}
		return super.getValue(pProperty, pObject);
	}

	/**
	 * After passing the event on, emits a derived visibility change. Example: a section with
	 * width, height and x set gets y changed from null to 3, so it is now shown and old was null,
	 * which fires false to true. Clearing any of the four (new value null) fires true to false.
	 * Changing y from 2 to 3 fires nothing extra.
	 */
	@Override
	protected void firePropertyChangeEvent(Object pElement, String pPropertyName, Object pOldValue, Object pNewValue) {
		super.firePropertyChangeEvent(pElement, pPropertyName, pOldValue, pNewValue);
		if (pElement instanceof FormSection && VISIBLE_PROPERTIES.contains(pPropertyName)) {
			boolean visible = isSectionVisible((FormSection) pElement);
			if (visible) {
				if (pOldValue == null) {
					super.firePropertyChangeEvent(pElement, PROPERTY_VISIBLE, Boolean.FALSE, Boolean.TRUE);
				}
			} else if (pNewValue == null) {
				super.firePropertyChangeEvent(pElement, PROPERTY_VISIBLE, Boolean.TRUE, Boolean.FALSE);
			}
		}
	}

	@Override
	public String getVisibleInProperty() {
		return PROPERTY_VISIBLE;
	}

	/**
	 * pStringData chooses what to build: the FormSection class name, the FormAttribute class name,
	 * or otherwise a "|" separated list of expressions that each become an attribute. Positions
	 * that are not GridPositions create nothing.
	 */
	@Override
	public List<Object> create(String pStringData, ViewPosition pPosition) {

		if (!(pPosition instanceof GridPosition)) {
			return Collections.emptyList();
		}

		GridPosition position = (GridPosition) pPosition;

		if (FormSection.class.getName().equals(pStringData)) {
			// Sections cannot be dropped onto a section.
			if (position.getTargetObject() instanceof FormSection) {
				return Collections.emptyList();
			}
			FormSection newSection = addFormSection();
			// With a drop point, move places the section and fills in a missing size. Without one,
			// it goes at x 1 just below the lowest section, e.g. a section at y 1 with height 4
			// puts the new one at y 5.
			if (position.hasPosition()) {
				return move(Arrays.asList((Object) newSection), pPosition);
			} else {
				setValue(PROPERTY_X, newSection, 1);
				setValue(PROPERTY_Y, newSection, getFirstAvailableY());
				setValue(PROPERTY_WIDTH, newSection, DEFAULT_SECTION_WIDTH);
				setValue(PROPERTY_HEIGHT, newSection, DEFAULT_SECTION_HEIGHT);
				return Arrays.asList((Object) newSection);
			}
		} else if (FormAttribute.class.getName().equals(pStringData)) {
			Object targetObject = position.getTargetObject();
			FormSection formSection;
			boolean move = true;
			if (targetObject instanceof FormSection) {
				formSection = (FormSection) targetObject;

			} else if (targetObject instanceof FormAttribute) {
				formSection = ((FormAttribute) targetObject).getFormSection();
			} else {
				// Dropped on empty space, the attribute first gets a new section there. Because
				// that section's cells are then already set, the attribute is not moved but placed
				// at its top-left.
				formSection = (FormSection) create(FormSection.class.getName(), pPosition).get(0);
				move = false;
			}
			FormAttribute formAttribute = addFormAttribute(formSection);
			if (move && position.hasPosition()) {
				return move(Arrays.asList((Object) formAttribute), pPosition);
			} else {
				// Places the attribute as one full-width row at the top-left of its section.
				setValue(PROPERTY_VISIBLE, formAttribute, true);
				setValue(PROPERTY_LABEL_WIDTH, formAttribute, 1);
				setValue(PROPERTY_X, formAttribute, 1);
				setValue(PROPERTY_Y, formAttribute, 1);
				setValue(PROPERTY_WIDTH, formAttribute, getValue(PROPERTY_WIDTH, formSection));
				setValue(PROPERTY_HEIGHT, formAttribute, 1);
				return Arrays.asList((Object) formAttribute);
			}
		} else {
			String[] attributes = StringUtils.split(pStringData, "|");

			List<Object> created = new ArrayList<Object>();
			Object atPosition = position.getTargetObject();
			// On a section, each attribute is placed by move at the drop point, and each after the
			// first is pushed down by its index, e.g. three expressions dropped at y 2 end up at y
			// 2, 3 and 4.
			if (atPosition instanceof FormSection) {
				for (int index = 0; index < attributes.length; index++) {
					FormAttribute newAttribute = ((FormSection) atPosition).addFormAttribute();
					setValue("semQLExpression", newAttribute, attributes[index]);
					setValue("name", newAttribute, getAttributeDefaultName(attributes[index]));
					created.addAll(move(Arrays.asList((Object) newAttribute), pPosition));
					if (index > 0) {
						Object previous = getValue(PROPERTY_Y, newAttribute);
						if (previous != null) {
							setValue(PROPERTY_Y, newAttribute, (Integer) previous + index);
						}
					}
				}
			} else {
				// Otherwise a new section is made at the position, one row taller than the number
				// of expressions. For example, three expressions give height 4 with attributes in
				// rows 1 to 3.
				FormSection newFormSection = (FormSection) create(FormSection.class.getName(), position).get(0);

				setValue(PROPERTY_HEIGHT, newFormSection, attributes.length + 1);
				for (int index = 0; index < attributes.length; index++) {
					FormAttribute newAttribute = newFormSection.addFormAttribute();
					setValue("semQLExpression", newAttribute, attributes[index]);
					// The name is the expression with dots turned into underscores, cut to its
					// first 128 characters.
					String name = attributes[index].replace('.', '_');
					if (name.length() > 128) {
						name = name.substring(0, 128);
					}
					setValue("name", newAttribute, name);
					setValue(PROPERTY_VISIBLE, newAttribute, true);
					setValue(PROPERTY_LABEL_WIDTH, newAttribute, 1);
					setValue(PROPERTY_X, newAttribute, 1);
					setValue(PROPERTY_Y, newAttribute, 1 + index);
					setValue(PROPERTY_WIDTH, newAttribute, getValue(PROPERTY_WIDTH, newFormSection));
					setValue(PROPERTY_HEIGHT, newAttribute, 1);
					created.add(newAttribute);
				}
			}
			return created;
		}
	}

	@Override
	public String getSortProperty() {
		return null;
	}

	/**
	 * Returns the first row below the lowest visible attribute that has both y and height, e.g. y
	 * 2 and height 3 give 5, or 0 when there is none.
	 */
	private int getSectionVisibleHeight(FormSection section) {
		int height = 0;
		for (FormAttribute attr : section.getAttributes()) {
			if (attr.isVisibleInGrid() && attr.getGridHeight() != null && attr.getGridY() != null) {
				height = Math.max(height, attr.getGridY() + attr.getGridHeight());
			}
		}
		return height;
	}

	/**
	 * Only the first element of pSource is handled. The returned list holds the placed object,
	 * which for an attribute moved to another section is a new copy rather than the one passed in.
	 */
	@Override
	public List<Object> move(List<Object> pSource, ViewPosition pPosition) {
		if (pPosition instanceof GridPosition) {
			GridPosition position = (GridPosition) pPosition;
			Object source = pSource.get(0);

			// Sections cannot be nested.
			if ((source instanceof FormSection) && (position.getTargetObject() instanceof FormSection)) {
				return Collections.emptyList();
			} else if (source instanceof FormSection) {
				setValue(PROPERTY_X, source, position.getX());
				setValue(PROPERTY_Y, source, position.getY());
				FormSection section = (FormSection) source;
				if (section.getGridWidth() == null) {
					setValue(PROPERTY_WIDTH, source, DEFAULT_SECTION_WIDTH);
				}
				// A missing height is derived from the attributes already placed. If none are
				// placed, every attribute is laid out one per row in sorted order, and the height
				// becomes one past the last row (3 attributes give height 4). With no attributes
				// the height stays 4.
				if (section.getGridHeight() == null) {
					int height = getSectionVisibleHeight(section);
					if (height == 0) {
						int y = 1;
						height = DEFAULT_SECTION_HEIGHT;
						for (FormAttribute attr : section.getSortedAttributes()) {
							setValue(PROPERTY_VISIBLE, attr, true);
							setValue(PROPERTY_LABEL_WIDTH, attr, 1);
							setValue(PROPERTY_X, attr, 1);
							setValue(PROPERTY_Y, attr, y);
							setValue(PROPERTY_WIDTH, attr, section.getGridWidth());
							setValue(PROPERTY_HEIGHT, attr, 1);
							y++;
							height = y;
						}
					}
					setValue(PROPERTY_HEIGHT, source, height);
				}
			} else if (source instanceof FormAttribute) {
				FormAttribute src = (FormAttribute) source;
				int x = position.getX();
				int y = position.getY();
				Object atPosition = position.getTargetObject();
				// An attribute leaving its section is rebuilt. For a target section, a copy is
				// added there and the original is removed. On empty space, if its section is shown
				// a new section is opened there and the copy goes to its top-left. If its section
				// is hidden, the section itself is moved to the drop point and the attribute keeps
				// its own cells, with missing ones taken as 1. Any other target leaves it in its
				// section.
				if (!src.getFormSection().equals(atPosition)) {
					FormSection section = null;
					if (atPosition instanceof FormSection) {
						section = (FormSection) atPosition;
					} else if (atPosition == null) {
						if (Boolean.TRUE.equals(getValue(PROPERTY_VISIBLE, src.getFormSection()))) {
							section = (FormSection) create(FormSection.class.getName(), pPosition).get(0);
							x = 1;
							y = 1;
						} else {
							move(Arrays.asList((Object) src.getFormSection()), position);
							if (src.getGridX() == null) {
								x = 1;
							} else {
								x = src.getGridX();
							}
							if (src.getGridY() == null) {
								y = 1;
							} else {
								y = src.getGridY();
							}

						}
					}
					if (section != null) {
						FormAttribute attr = addFormAttribute(section);
						attr.copy(src);
						src.getFormSection().removeFormAttribute(src);
						src = attr;
						source = attr;
					}
				}

				setValue(PROPERTY_X, source, x);
				setValue(PROPERTY_Y, source, y);
				// A missing width fills the columns left from x to the section's right edge, e.g.
				// section width 6 and x 3 give 4.
				if (src.getGridWidth() == null) {
					setValue(PROPERTY_WIDTH, source, src.getFormSection().getGridWidth() - (x - 1));
				}
				if (src.getGridHeight() == null) {
					setValue(PROPERTY_HEIGHT, source, 1);
				}
				// The label width defaults to 1 only when the label sits left of the field.
				if (src.getGridLabelWidth() == null && LabelPosition.LEFT.equals(src.getGridLabelPosition())) {
					setValue(PROPERTY_LABEL_WIDTH, source, 1);
				}
				setValue(PROPERTY_VISIBLE, source, true);
			}
			return Arrays.asList(source);
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Each source goes through move. Attributes that are not duplicated and all other sources,
	 * sections included, are moved as they are, and sources that move rejects are skipped. Results
	 * after the first are stacked directly below the previous one at its y plus height, e.g. a
	 * first result at y 2 with height 1 puts the next at y 3.
	 */
	@Override
	public List<Object> copy(List<Object> pSource, ViewPosition pPosition) {
		if (pPosition instanceof GridPosition) {
			List<Object> copied = new ArrayList<Object>();
			int nexty = 0;
			for (Object source : pSource) {
				if (source instanceof FormAttribute) {
					GridPosition position = (GridPosition) pPosition;
					Object atPosition = position.getTargetObject();
					FormSection section = ((FormAttribute) source).getFormSection();
					// Attributes copied into another section are duplicated first; otherwise move
					// relocates the original object. Copied onto empty grid space while its section
					// is shown, the duplicate is made in that section and move carries it into the
					// new section it opens there, so the original stays where it was.
					if (!section.equals(atPosition) && (atPosition instanceof FormSection || atPosition == null && Boolean.TRUE.equals(getValue(PROPERTY_VISIBLE, section)))) {
						// The duplicate goes into the target section, or for empty space into the
						// attribute's own section.
						FormAttribute attr = addFormAttribute(atPosition instanceof FormSection ? (FormSection) atPosition : section);
						attr.copy((AbstractDisplayAttribute) source);
						source = attr;
					}
				}
				List<Object> movedList = move(Arrays.asList(source), pPosition);
				if (movedList.isEmpty()) {
					continue;
				}
				Object moved = movedList.get(0);
				copied.add(moved);
				if (nexty != 0) {
					setValue(PROPERTY_Y, moved, nexty);
				}
				nexty = (Integer) getValue(PROPERTY_Y, moved) + (Integer) getValue(PROPERTY_HEIGHT, moved);
			}
			return copied;
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Row just below the lowest section that has both y and height, or 1 when there is none.
	 */
	private int getFirstAvailableY() {
		int y = 1;
		for (FormSection section : getDomainSubject().getFormSections()) {
			if (section.getGridY() != null && section.getGridHeight() != null) {
				y = Math.max(y, section.getGridY() + section.getGridHeight());
			}
		}
		return y;
	}

	/**
	 * Showing a section puts it at x 1 on the first free row; hiding one clears x and y, which
	 * makes isSectionVisible false. Its attributes then take the same visibility.
	 */
	@Override
	public void toggleVisibility(List<Object> pSelection, boolean pIsVisible) {
		for (Object object : pSelection) {
			if (object instanceof FormSection) {
				if (pIsVisible) {
					((FormSection) object).setGridX(1);
					((FormSection) object).setGridY(getFirstAvailableY());
				} else {
					((FormSection) object).setGridX(null);
					((FormSection) object).setGridY(null);
				}
				for (FormAttribute attr : ((FormSection) object).getAttributes()) {
					doToggleVisibility(attr, pIsVisible);
				}
			} else if (object instanceof FormAttribute) {
				doToggleVisibility((FormAttribute) object, pIsVisible);
			}
		}
	}

	private void doToggleVisibility(FormAttribute attr, boolean pIsVisible) {
		setValue(PROPERTY_VISIBLE, attr, pIsVisible);
	}

}
