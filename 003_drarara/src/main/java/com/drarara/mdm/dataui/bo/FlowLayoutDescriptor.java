/*
 * Holds a form's flow layout settings: label alignment, a min and max width for attribute values,
 * the section navigation config, a section-expandable flag, and layout data for each section keyed
 * by FormSectionDescriptor. Each FlowSectionLayoutData holds a section position and, for each
 * attribute, a FlowAttributeLayoutDescriptorData keyed by AttributeDescriptor. A section or
 * attribute counts as shown in the flow only when it has an entry in these maps. The two sorted
 * methods first drop items that have no entry, then order the rest by stored position. Every field
 * is final and set only in the constructors.
 */
package com.drarara.mdm.dataui.bo;

import static com.drarara.commons.util.lang.Assert.assertArgumentNotNull;
import static com.drarara.commons.util.lang.Assert.assertArgumentPositive;
import static com.drarara.commons.util.lang.Assert.assertArgumentRange;
import static com.drarara.commons.util.lang.Assert.assertArgumentStrictlyPositive;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.ObjectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FlowLayoutDescriptor implements Serializable {

	private final LabelAlignment attributeLabelAlignment;
	private final int attributeValueMinWidth;
	private final int attributeValueMaxWidth;
	/**
	 * A section with no key here is reported hidden by isVisibleInFlow and is left out by
	 * sortedSectionDescriptors.
	 */
	private final Map<FormSectionDescriptor, FlowSectionLayoutData> flowSectionsLayoutData;
	private final SectionNavigatorConfig sectionNavigationConfig;
	private final boolean sectionExpandables;

	public static class FlowSectionLayoutData implements Serializable {

		private final int sectionPosition;
		/**
		 * An attribute with no key here gets null from getAttributeLayoutData, which marks it
		 * hidden in this section.
		 */
		private final Map<AttributeDescriptor, FlowAttributeLayoutDescriptorData> flowAttributesLayoutData;

		public FlowSectionLayoutData(final int sectionPosition,
				final Map<AttributeDescriptor, FlowAttributeLayoutDescriptorData> flowAttributesLayoutData) {
			assertArgumentNotNull(flowAttributesLayoutData);
			this.sectionPosition = sectionPosition;
			this.flowAttributesLayoutData = MapUtil.immutableCopy(flowAttributesLayoutData);
		}

		public int getPosition() {
			return sectionPosition;
		}

		public FlowAttributeLayoutDescriptorData getAttributeLayoutData(final AttributeDescriptor attributeDescriptor) {
			return this.flowAttributesLayoutData.get(attributeDescriptor);
		}

		// Sort attribute by position
		private Comparator<AttributeDescriptor> attributeComparator() {
			// Looks up layout data for both sides on every comparison, so it only works on
			// attributes that have an entry here; an unmapped one would make getPosition
			// dereference null.
			return new Comparator<AttributeDescriptor>() {

				@Override
				public int compare(final AttributeDescriptor o1, final AttributeDescriptor o2) {
					final int p1 = getAttributeLayoutData(o1).getPosition();
					final int p2 = getAttributeLayoutData(o2).getPosition();
					return ObjectUtils.defaultCompare(p1, p2);
				}
			};
		}

		/**
		 * Filters, then sorts: attributes without layout data are skipped first, so the comparator
		 * never sees them. Example: A at position 2, B unmapped and C at position 0 give [C, A].
		 * Collections.sort is stable, so attributes with equal positions keep their input order.
		 * An empty input gives an empty list, and the result is a new ArrayList apart from the
		 * input collection.
		 */
		public List<AttributeDescriptor> sortedAttributeDescriptors(final Collection<AttributeDescriptor> attributeDescriptors) {
			final List<AttributeDescriptor> list = new ArrayList<AttributeDescriptor>(attributeDescriptors.size());
			for (final AttributeDescriptor attributeDescriptor : attributeDescriptors) {
				if (getAttributeLayoutData(attributeDescriptor) != null) {
					list.add(attributeDescriptor);
				}
			}
			Collections.sort(list, attributeComparator());
			return list;
		}

	}

	public static class FlowAttributeLayoutDescriptorData implements Serializable {

		private final int position;
		private final int nbLine;
		private final boolean expandable;
		private final boolean expanded;

		public FlowAttributeLayoutDescriptorData(final int position, final int nbLine, final boolean expandable,
				final boolean expanded) {
			assertArgumentPositive(position, "position");
			assertArgumentStrictlyPositive(nbLine, "nbLine");
			this.position = position;
			this.nbLine = nbLine;
			this.expandable = expandable;
			// An attribute counts as expanded only when it is also expandable: expanded true with
			// expandable false stores false, so isExpanded never reports true for a non-expandable
			// attribute.
			this.expanded = expanded && expandable;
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

		public boolean isExpanded() {
			return expanded;
		}

	}

	public FlowLayoutDescriptor(final LabelAlignment attributeLabelAlignment, final int attributeValueMinWidth, final int attributeValueMaxWidth,
			final Map<FormSectionDescriptor, FlowSectionLayoutData> flowSectionsLayoutData,
			final SectionNavigatorConfig sectionNavigationConfig, final boolean sectionExpandables) {
		this.attributeLabelAlignment = assertArgumentNotNull(attributeLabelAlignment);
		assertArgumentPositive(attributeValueMinWidth, "attributeValueMinWidth");
		// The max width is range-checked with the min width as its lower bound, so a pair such as
		// min 100 and max 80 fails the check. The min is validated first, so that bound is itself
		// checked.
		assertArgumentRange(attributeValueMaxWidth, "attributeValueMaxWidth", attributeValueMinWidth, Integer.MAX_VALUE);
		this.attributeValueMinWidth = attributeValueMinWidth;
		this.attributeValueMaxWidth = attributeValueMaxWidth;
		assertArgumentNotNull(flowSectionsLayoutData);
		this.flowSectionsLayoutData = MapUtil.immutableCopy(flowSectionsLayoutData);
		this.sectionNavigationConfig = assertArgumentNotNull(sectionNavigationConfig);
		this.sectionExpandables = sectionExpandables;
	}

	public LabelAlignment getAttributeLabelAlignment() {
		return attributeLabelAlignment;
	}

	public int getAttributeValueMaxWidth() {
		return attributeValueMaxWidth;
	}

	public int getAttributeValueMinWidth() {
		return attributeValueMinWidth;
	}

	public FlowSectionLayoutData getFlowSectionLayoutData(final FormSectionDescriptor formSectionDescriptor) {
		return flowSectionsLayoutData.get(formSectionDescriptor);
	}

	private Comparator<FormSectionDescriptor> sectionComparator() {
		// Has the same precondition as the attribute comparator: both sections must have flow
		// layout data, or getPosition is called on null.
		return new Comparator<FormSectionDescriptor>() {

			@Override
			public int compare(final FormSectionDescriptor o1, final FormSectionDescriptor o2) {
				final int p1 = getFlowSectionLayoutData(o1).getPosition();
				final int p2 = getFlowSectionLayoutData(o2).getPosition();
				return ObjectUtils.defaultCompare(p1, p2);
			}
		};
	}

	/**
	 * Uses the same filter-then-sort as sortedAttributeDescriptors, but over sections: sections
	 * without flow data are left out and the rest are ordered by position, with ties kept in input
	 * order.
	 */
	public List<FormSectionDescriptor> sortedSectionDescriptors(final Collection<FormSectionDescriptor> formSections) {
		final List<FormSectionDescriptor> list = new ArrayList<FormSectionDescriptor>(formSections.size());
		for (final FormSectionDescriptor formSectionDescriptor : formSections) {
			if (getFlowSectionLayoutData(formSectionDescriptor) != null) {
				list.add(formSectionDescriptor);
			}
		}
		Collections.sort(list, sectionComparator());
		return list;
	}

	public FlowAttributeLayoutDescriptorData getAttributeLayoutData(final FormSectionDescriptor formSectionDescriptor,
			final AttributeDescriptor attributeDescriptor) {
		// The section must have flow layout data. getFlowSectionLayoutData returns null for an
		// unmapped section, and the chained call then throws NullPointerException, so check
		// isVisibleInFlow(section) first.
		return getFlowSectionLayoutData(formSectionDescriptor).getAttributeLayoutData(attributeDescriptor);
	}

	public SectionNavigatorConfig getSectionNavigationConfig() {
		return sectionNavigationConfig;
	}

	public boolean isSectionExpandables() {
		return sectionExpandables;
	}

	/**
	 * Returns true only when the attribute has layout data in that section. Like
	 * getAttributeLayoutData, it expects the section itself to be mapped.
	 */
	public boolean isVisibleInFlow(final FormSectionDescriptor formSectionDescriptor, final AttributeDescriptor attributeDescriptor) {
		if (getAttributeLayoutData(formSectionDescriptor, attributeDescriptor) != null) {
			return true;
		}
		return false;
	}

	public boolean isVisibleInFlow(final FormSectionDescriptor formSectionDescriptor) {
		if (getFlowSectionLayoutData(formSectionDescriptor) != null) {
			return true;
		}
		return false;
	}

}
