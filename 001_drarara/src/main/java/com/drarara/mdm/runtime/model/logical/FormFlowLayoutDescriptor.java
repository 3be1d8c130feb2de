/*
 * Immutable-field description of a flow form layout: how attribute labels align, the section
 * navigator configuration, the bounds for attribute value widths, whether sections are expandable,
 * and per-section and per-attribute layout data. Visibility is map membership. A section or
 * attribute is visible exactly when its map holds an entry for it. The layout-data getters assert
 * visibility first, so callers should test isVisible before asking.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;
import java.util.Map;

public class FormFlowLayoutDescriptor implements Serializable {

	private final FormLabelAlignment attributeLabelAlignment;
	private final SectionNavigatorConfig sectionNavigatorConfig;
	private final int minAttributeValueWidth;
	private final int maxAttributeValueWidth;
	/**
	 * Keyed by the form element; a missing key means the element is hidden, not that it has
	 * default layout.
	 */
	private final Map<IFormSection, SectionFlowLayoutData> flowSectionsLayoutData;
	private final Map<IFormAttribute, AttributeFlowLayoutData> flowAttributesLayoutData;
	private final boolean sectionExpandables;

	public FormFlowLayoutDescriptor(final FormLabelAlignment attributeLabelAlignment, final SectionNavigatorConfig sectionNavigatorConfig, final int minAttributeValueWidth, final int maxAttributeValueWidth, final Map<IFormSection, SectionFlowLayoutData> flowSectionsLayoutData, final Map<IFormAttribute, AttributeFlowLayoutData> flowAttributesLayoutData, final boolean sectionExpandables) {
		// Both maps must be non-empty; an empty map fails here before any field is assigned. A
		// null map throws NullPointerException from isEmpty.
		Assert.assertArgumentCondition(!flowSectionsLayoutData.isEmpty(), "flowSectionsLayoutData must have elements");
		Assert.assertArgumentCondition(!flowAttributesLayoutData.isEmpty(), "flowAttributesLayoutData must have elements");
		this.attributeLabelAlignment = Assert.assertArgumentNotNull(attributeLabelAlignment);
		this.sectionNavigatorConfig = Assert.assertArgumentNotNull(sectionNavigatorConfig);
		// Min and max widths are stored as given, with no check of sign or that min does not
		// exceed max.
		this.minAttributeValueWidth = minAttributeValueWidth;
		this.maxAttributeValueWidth = maxAttributeValueWidth;
		this.flowSectionsLayoutData = MapUtil.immutableCopy(flowSectionsLayoutData);
		this.flowAttributesLayoutData = MapUtil.immutableCopy(flowAttributesLayoutData);
		this.sectionExpandables = sectionExpandables;
	}

	public FormLabelAlignment getAttributeLabelAlignment() {
		return attributeLabelAlignment;
	}

	public SectionNavigatorConfig getSectionNavigatorConfig() {
		return sectionNavigatorConfig;
	}

	public int getMinAttributeValueWidth() {
		return minAttributeValueWidth;
	}

	public int getMaxAttributeValueWidth() {
		return maxAttributeValueWidth;
	}

	/**
	 * Only map membership decides visibility; the two layout-data getters rely on this same test.
	 */
	public boolean isVisible(final IFormAttribute attribute) {
		return flowAttributesLayoutData.containsKey(attribute);
	}

	public boolean isVisible(final IFormSection section) {
		return flowSectionsLayoutData.containsKey(section);
	}

	public SectionFlowLayoutData getSectionLayoutData(final IFormSection formSection) {
		// A hidden section fails the state assertion instead of yielding null from the map.
		Assert.assertState(isVisible(formSection), "section " + formSection + " not visible in grid");
		return flowSectionsLayoutData.get(formSection);
	}

	public AttributeFlowLayoutData getFlowAttributeLayoutData(final IFormAttribute formAttribute) {
		Assert.assertState(isVisible(formAttribute), "attribute " + formAttribute + " not visible in grid");
		return flowAttributesLayoutData.get(formAttribute);
	}

	public boolean isSectionExpandables() {
		return sectionExpandables;
	}



	/**
	 * Position is stored unchecked, unlike the attribute variant; the field is not final but
	 * nothing here reassigns it.
	 */
	public static class SectionFlowLayoutData implements Serializable {
		private int position;

		public SectionFlowLayoutData(final int sectionPosition) {
			position = sectionPosition;
		}

		public int getPosition() {
			return position;
		}
	}

	public static class AttributeFlowLayoutData implements Serializable {
		private final int position;
		private final int nbLine;
		private final boolean expandable;
		private final boolean defaultExpanded;

		public AttributeFlowLayoutData(final int position, final int nbLine, final boolean expandable, final boolean defaultExpanded) {
			// Position goes through assertArgumentPositive while nbLine must pass the strict
			// variant, so both are rejected before any field is set.
			Assert.assertArgumentPositive(position, "position");
			Assert.assertArgumentStrictlyPositive(nbLine, "nbLine");
			this.position = position;
			this.nbLine = nbLine;
			this.expandable = expandable;
			// A default-expanded flag is kept only when the attribute is expandable. For example,
			// expandable false with defaultExpanded true stores false, so isDefaultExpanded never
			// reports true for a non-expandable attribute.
			this.defaultExpanded = defaultExpanded && expandable;
		}

		public int getPosition() {
			return position;
		}

		public int getNbLine() {
			return nbLine;
		}

		public boolean isExpandable() {
			return expandable;
		}

		public boolean isDefaultExpanded() {
			return defaultExpanded;
		}


	}
}
