/*
 * Immutable-field description of a grid form layout. It holds the label alignment plus grid layout
 * data per visible section and per visible attribute, each giving a cell position and span. As in
 * the flow descriptor, visibility is membership in the matching map. getSectionLayoutData and
 * getAttributeLayoutData assert that membership, so callers test isVisible first.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;
import java.util.Map;

public class FormGridLayoutDescriptor implements Serializable {

	/**
	 * Where an attribute's label sits relative to its grid cell; HIDDEN shows no label.
	 */
	public enum GridLabelPosition {
		HIDDEN, LEFT, TOP
	}

	private final FormLabelAlignment attributeLabelAlignment;
	/**
	 * Sections without an entry are treated as not visible, so the map doubles as the visibility
	 * set.
	 */
	private final Map<IFormSection, SectionGridLayoutData> gridSectionsLayoutData;
	private final Map<IFormAttribute, AttributeGridLayoutData> gridAttributesLayoutData;

	/**
	 * 
	 * @param attributeLabelAlignment             The alignment of the attribute
	 *                                            labels
	 * @param gridSectionLayoutData               The grid layout data of the
	 *                                            visible sections
	 * @param gridAttributeLayoutData             The grid layout data of the
	 *                                            visible attributes
	 */
	public FormGridLayoutDescriptor(final FormLabelAlignment attributeLabelAlignment,
			final Map<IFormSection, SectionGridLayoutData> gridSectionLayoutData,
			final Map<IFormAttribute, AttributeGridLayoutData> gridAttributeLayoutData) {
		// Both maps must be non-empty, checked before any field is assigned. A null map throws
		// NullPointerException from isEmpty.
		Assert.assertArgumentCondition(!gridSectionLayoutData.isEmpty(), "gridSectionLayoutData must have elements");
		Assert.assertArgumentCondition(!gridAttributeLayoutData.isEmpty(),
				"gridAttributeLayoutData must have elements");
		// Alignment must be non-null; the map copies below are only made after all three checks
		// pass.
		this.attributeLabelAlignment = Assert.assertArgumentNotNull(attributeLabelAlignment);
		gridSectionsLayoutData = MapUtil.immutableCopy(gridSectionLayoutData);
		this.gridAttributesLayoutData = MapUtil.immutableCopy(gridAttributeLayoutData);
	}

	public FormLabelAlignment getAttributeLabelAlignment() {
		return attributeLabelAlignment;
	}

	public SectionGridLayoutData getSectionLayoutData(final IFormSection formSection) {
		Assert.assertState(isVisible(formSection), "section " + formSection + " not visible in grid");
		return gridSectionsLayoutData.get(formSection);
	}

	/**
	 * Looking up a hidden attribute throws IllegalStateException through the state assertion
	 * rather than returning null.
	 */
	public AttributeGridLayoutData getAttributeLayoutData(final IFormAttribute formAttribute)
			throws IllegalStateException {
		Assert.assertState(isVisible(formAttribute), "attribute " + formAttribute + " not visible in grid");
		return gridAttributesLayoutData.get(formAttribute);
	}

	/**
	 * Map membership alone decides visibility; both layout getters use these checks.
	 */
	public boolean isVisible(final IFormAttribute attribute) {
		return gridAttributesLayoutData.containsKey(attribute);
	}

	public boolean isVisible(final IFormSection formSection) {
		return gridSectionsLayoutData.containsKey(formSection);
	}

	/**
	 * Grid cell position, span and label settings of one attribute. Values are stored without
	 * validation, so labelPosition may be null and sizes may be zero or negative if passed so.
	 */
	public static class AttributeGridLayoutData implements Serializable {

		/**
		 * Fields are not final, but the class offers no setters, so values stay as constructed.
		 */
		private int x;
		private int y;
		private int width;
		private int height;

		private GridLabelPosition labelPosition;
		private int labelWidth;
		private boolean labelWrap;

		public AttributeGridLayoutData(final int attrX, final int attrY, final int attrWidth, final int attrHeight,
				final GridLabelPosition labelPosition, final int labelWidth, final boolean labelWrap) {
			this.x = attrX;
			this.y = attrY;
			this.width = attrWidth;
			this.height = attrHeight;
			this.labelPosition = labelPosition;
			this.labelWidth = labelWidth;
			this.labelWrap = labelWrap;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public GridLabelPosition getLabelPosition() {
			return labelPosition;
		}

		public int getLabelWidth() {
			return labelWidth;
		}

		public boolean isLabelWrap() {
			return labelWrap;
		}
	}

	/**
	 * Grid cell position and span of one section plus whether its label is shown; values are
	 * stored unchecked.
	 */
	public static class SectionGridLayoutData implements Serializable {

		private boolean gridDisplayLabel;
		private int x;
		private int y;
		private int width;
		private int height;

		public SectionGridLayoutData(final boolean gridDisplayLabel, final int gridX, final int gridY,
				final int gridWidth, final int gridHeight) {
			this.gridDisplayLabel = gridDisplayLabel;
			this.x = gridX;
			this.y = gridY;
			this.width = gridWidth;
			this.height = gridHeight;
		}

		public boolean isGridDisplayLabel() {
			return gridDisplayLabel;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

	}

}
