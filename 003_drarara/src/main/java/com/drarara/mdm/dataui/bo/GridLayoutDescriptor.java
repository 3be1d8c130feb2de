/*
 * Holds a form's grid layout: a label alignment and, for each FormSectionDescriptor, a
 * GridSectionLayoutData. Each GridSectionLayoutData holds the section's coordinates and size, a
 * label flag, and layout data for each attribute. The attribute entries give their own coordinates
 * and size, label position, label width and wrap flag. Lookups return null for sections or
 * attributes that have no entry.
 */
package com.drarara.mdm.dataui.bo;

import static com.drarara.commons.util.lang.Assert.assertArgumentNotNull;

import com.drarara.commons.util.collections.MapUtil;

import java.io.Serializable;
import java.util.Map;

public class GridLayoutDescriptor implements Serializable {

	private final LabelAlignment attributeLabelAlignment;
	private final Map<FormSectionDescriptor, GridSectionLayoutData> gridSectionsLayoutData;

	public static class GridSectionLayoutData implements Serializable {

		private boolean gridDisplayLabel;
		private int x;
		private int y;
		private int width;
		private int height;
		private Map<AttributeDescriptor, GridAttributeLayoutDescriptorData> gridAttributesLayoutData;

		public GridSectionLayoutData(final boolean gridDisplayLabel, final int gridX, final int gridY, final int gridWidth, final int gridHeight,
				final Map<AttributeDescriptor, GridAttributeLayoutDescriptorData> gridAttributesLayoutData) {
			// Only the attribute map is null-checked, then passed through MapUtil.immutableCopy;
			// the section's coordinates and size are stored without checks.
			assertArgumentNotNull(gridAttributesLayoutData);
			this.gridDisplayLabel = gridDisplayLabel;
			this.x = gridX;
			this.y = gridY;
			this.width = gridWidth;
			this.height = gridHeight;
			this.gridAttributesLayoutData = MapUtil.immutableCopy(gridAttributesLayoutData);
		}

		/**
		 * Returns null for an attribute that has no grid entry in this section.
		 */
		public GridAttributeLayoutDescriptorData getAttributeLayoutData(final AttributeDescriptor attributeDescriptor) {
			return this.gridAttributesLayoutData.get(attributeDescriptor);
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

	public static class GridAttributeLayoutDescriptorData implements Serializable {

		private int x;
		private int y;
		private int width;
		private int height;
		private GridLabelPosition labelPosition;
		private int labelWidth;
		private boolean labelWrap;

		/**
		 * No argument is validated: labelPosition may be null, and sizes may be zero or negative.
		 */
		public GridAttributeLayoutDescriptorData(final int x, final int y, final int width, final int height, final GridLabelPosition labelPosition, final int labelWidth,
				final boolean labelWrap) {
			super();
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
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
	 * Unlike the flow layout, neither argument is checked and the map reference is stored as
	 * given. The caller and this descriptor therefore share the same map, and
	 * getGridSectionsLayoutData returns that map.
	 */
	public GridLayoutDescriptor(final LabelAlignment attributeLabelAlignment, final Map<FormSectionDescriptor, GridSectionLayoutData> gridSectionsLayoutData) {
		this.attributeLabelAlignment = attributeLabelAlignment;
		this.gridSectionsLayoutData = gridSectionsLayoutData;
	}

	public LabelAlignment getAttributeLabelAlignment() {
		return attributeLabelAlignment;
	}

	public Map<FormSectionDescriptor, GridSectionLayoutData> getGridSectionsLayoutData() {
		return gridSectionsLayoutData;
	}

}
