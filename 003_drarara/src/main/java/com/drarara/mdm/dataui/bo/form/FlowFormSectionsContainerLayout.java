/*
 * Arranges form sections in an SWT composite and, through the inner FieldsContainerLayout, each
 * section's fields, labels, expand controls and separator lines. The outer layout stacks visible
 * sections ten pixels apart, clamps width to maximumWidth, and shows an empty-form control when no
 * section is visible. Its computeSize and layout run one pass that differs only in whether bounds
 * are set. Each section orders its fields by descriptor position and puts labels above values once
 * the width falls below the wrapping threshold. One label column width, measured once over all
 * sections, is shared so labels align, and per-field heights must agree between sizing and layout.
 */
package com.drarara.mdm.dataui.bo.form;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.dataui.bo.FlowLayoutDescriptor;
import com.drarara.mdm.dataui.bo.FormSectionDescriptor;
import com.drarara.mdm.dataui.bo.FormViewDescriptor;
import com.drarara.mdm.dataui.bo.LabelAlignment;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Layout to use as the layout of the {@link FlowForm} container control.
 *
 */
class FlowFormSectionsContainerLayout extends Layout {

	/**
	 * Mutable state threaded through one FieldsContainerLayout.layout pass: currentY is the top of
	 * the next field, separatorIndex the next separator slot to reuse or create, and
	 * availableWidth the client width minus both inner margins.
	 */
	private static class LayoutContext {
		int currentY = 0;
		int separatorIndex = 0;
		boolean wrap;
		int availableWidth;
	}

	/**
	 * Lays out the fields of one section; it is created through createFieldsContainerLayout and
	 * reads the outer instance's spacing fields, shared label width and descriptor.
	 */
	public class FieldsContainerLayout extends Layout {
		private final FlowFormSection formSection;
		private final List<FormField> sortedFormFields;

		private FieldsContainerLayout(FlowFormSection formSection) {
			this.formSection = formSection;
			// Field order is fixed at construction by the position in each field's flow layout
			// data, and both layout and computeSize walk this order.
			this.sortedFormFields = ListUtil.sortedCopy(formSection.getFormFields(), new Comparator<FormField>() {
				@Override
				public int compare(FormField ff1, FormField ff2) {
					final int pos1 = layoutData(ff1).getPosition();
					final int pos2 = layoutData(ff2).getPosition();
					return ObjectUtils.defaultCompare(pos1, pos2);
				}
			});
		}

		private List<FormField> sortedFormFields() {
			return this.sortedFormFields;
		}

		/**
		 * Separators are requested in increasing index order during layout; an index past the
		 * existing ones makes the section add a new separator, otherwise the existing control is
		 * reused.
		 */
		private Control getSeparator(int separatorIndex) {
			if (formSection.getFieldSeparators().size() <= separatorIndex) {
				return formSection.addFieldSeparator();
			}
			return formSection.getFieldSeparators().get(separatorIndex);
		}

		/**
		 * Missing layout data counts as a single-line field.
		 */
		private int getNbLine(FormField formField) {
			FlowLayoutDescriptor.FlowAttributeLayoutDescriptorData data = layoutData(formField);
			if (data == null)
				return 1;
			return data.getNbLine();
		}

		private FlowLayoutDescriptor.FlowAttributeLayoutDescriptorData layoutData(FormField formField) {
			return formDescriptor.getFlowLayoutDescriptor().getAttributeLayoutData(formSection.getSectionDescriptor(),
					formField.getAttributeDescriptor());
		}

		@Override
		protected void layout(Composite composite, boolean flushCache) {
			// @formatter:off
			logger.debug(
					"FieldsContainerLayout.layout() for section [{}] clientAreaSize:[{},{}]",
					this.formSection.getTitle(),
					composite.getClientArea().width,
					composite.getClientArea().height
					// @formatter:on
			);
			// Wrapping is decided from the actual client width; for instance with a 120px label
			// column and a 100px minimum value width the threshold is 120+5+100+30=255, so a 250px
			// wide section puts labels above values.
			boolean wrap = composite.getClientArea().width < sectionWrappingInnerWidth();

			final LayoutContext layoutContext = new LayoutContext();
			layoutContext.wrap = wrap;
			layoutContext.availableWidth = composite.getClientArea().width - sectionInnerMargin * 2;

			// A separator goes above every visible top-level field except the first, so the first
			// field sits directly at the top.
			boolean firstVisible = true;
			for (FormField formField : sortedFormFields) {
				final boolean formFieldVisible;
				formFieldVisible = this.formSection.isFormFieldVisible(formField);
				if (formFieldVisible) {
					if (firstVisible) {
						firstVisible = false;
					} else {
						layoutSeparator(layoutContext.separatorIndex++, layoutContext.currentY, 0,
								layoutContext.availableWidth);
					}
				}
				// Layout first the main container
				layoutFormField(layoutContext, formField, formFieldVisible, false);

				// Hidden fields still pass through layoutFormField so their controls get hidden;
				// children are handled only for expandable fields and are hidden whenever the
				// parent is hidden or collapsed.
				if (this.formSection.isFormFieldExpandable(formField)) {
					// Now, layout the complex field children (if both the parent and the children are
					// visible)
					boolean previousIsChild = false;
					for (FormField childField : formSection.getChildrenFormFields(formField)) {
						final boolean childVisible = formFieldVisible && formSection.isFormFieldExpanded(formField)
								&& formSection.isFormFieldVisible(childField);
						if (childVisible) {
							// The first visible child gets a full-width separator that closes off
							// its parent row; later children get separators indented by
							// complexFieldIndent.
							if (previousIsChild) {
								layoutSeparator(layoutContext.separatorIndex++, layoutContext.currentY,
										complexFieldIndent, layoutContext.availableWidth);
							} else {
								layoutSeparator(layoutContext.separatorIndex++, layoutContext.currentY, 0,
										layoutContext.availableWidth);
							}
							previousIsChild = true;
						}
						layoutFormField(layoutContext, childField, childVisible, true);

					}
				}
			}

			// And add a separator at the end, after the last field
			layoutSeparator(layoutContext.separatorIndex++, layoutContext.currentY, 0, layoutContext.availableWidth);

			// If we already had more separators than we need, we will hide them
			// Note that we need to do this after creating the new separators
			for (int i = layoutContext.separatorIndex - 0; i < formSection.getFieldSeparators().size(); i++) {
				// Separators left over from an earlier layout with more visible fields are hidden;
				// the loop starts at separatorIndex, which already counts the trailing separator.
				formSection.getFieldSeparators().get(i).setVisible(false);
			}
		}

		/**
		 * Draws a one-pixel line just above y, inside the previous field's trailing margin,
		 * shifted right and shortened by indent.
		 */
		private void layoutSeparator(int separatorIndex, int y, int indent, int width) {
			final Control separator = getSeparator(separatorIndex);
			separator.setVisible(true);
			separator.setBounds(sectionInnerMargin + indent, y - 1, width - indent, 1);
		}

		/**
		 * Sets visibility of the field, its label and its expand control from formFieldVisible;
		 * for a visible field it places them starting at currentY and advances currentY past it.
		 * complexChild only changes the indent in wrapped mode.
		 */
		private void layoutFormField(LayoutContext layoutContext, FormField formField, boolean formFieldVisible,
				boolean complexChild) {
			final FormFieldLabel formFieldLabel = this.formSection.getLabelFor(formField);
			formField.getControl().setVisible(formFieldVisible);
			formFieldLabel.getControl().setVisible(formFieldVisible);
			if (formSection.isFormFieldExpandable(formField)) {
				formSection.getFormFieldExpandControl(formField).setVisible(formFieldVisible);
			}
			if (formFieldVisible) {
				final int x = sectionInnerMargin;
				final int width = layoutContext.availableWidth;

				final int nbLine = getNbLine(formField);
				// Each line is lineHeight plus both vertical margins plus one pixel, minus the
				// last line's margins and spacer: one line gives 33-1-2=30, two lines give
				// 66-3=63.
				final int valueHeight = (lineHeight + 2 * fieldVerticalMargin + 1) * nbLine - 1
						- 2 * fieldVerticalMargin;

				final int startY = layoutContext.currentY + fieldVerticalMargin;
				int endY = layoutContext.currentY;

				int indent = 0;
				// In wrapped mode the expand control is centered in a 16px slot on the label row,
				// and label and value both start after that slot, with children shifted a further
				// complexFieldIndent.
				if (layoutContext.wrap) {
					if (this.formSection.isFormFieldExpandable(formField)) {
						Control control = this.formSection.getFormFieldExpandControl(formField);
						layoutCentered(control,
								new Rectangle(sectionInnerMargin, startY, expandFieldControlWidth,
										wrappedLabelLineHeight));
					}
					if (complexChild) {
						indent = expandFieldControlWidth + complexFieldIndent;
					} else {
						indent = expandFieldControlWidth;
					}
					formFieldLabel.setAlignment(LabelAlignment.LEFT);
					formFieldLabel.getControl().setBounds(x + indent,
							startY, width - indent, wrappedLabelLineHeight);
					// X, Y of actual field is the Y of the label+forcedLabelHeight
					formField.getControl().setBounds(x + indent,
							startY + wrappedLabelLineHeight, width - indent, valueHeight);
					// With one line: 16 + 30 + 1 + 1 = 48, plus the top margin in startY gives 49,
					// the same as computeTotalHeight(…, true) so both passes agree.
					final int totalHeight = wrappedLabelLineHeight + valueHeight + 1 + fieldVerticalMargin;

					endY = startY + totalHeight;
				} else {
					// Side by side, the label fills the shared label column minus the
					// expand-control slot and takes the descriptor's alignment, so labels line up
					// across sections.
					if (this.formSection.isFormFieldExpandable(formField)) {
						Control control = this.formSection.getFormFieldExpandControl(formField);
						layoutCentered(control,
								new Rectangle(sectionInnerMargin, startY, expandFieldControlWidth, lineHeight));
					}
					formFieldLabel.setAlignment(formDescriptor.getFlowLayoutDescriptor().getAttributeLabelAlignment());
					formFieldLabel.getControl().setBounds(
							x + indent + expandFieldControlWidth,
							startY,
							getLabelsWidth() - expandFieldControlWidth,
							lineHeight);
					// indent is always 0 on this path, so the value column starts labelsWidth+5
					// pixels after the inner margin for top-level and child fields alike.
					final int labelWidth = (indent + getLabelsWidth()) + labelValueSpacing;
					// The value is placed on the same line, right of the labels column
					formField.getControl().setBounds(x + labelWidth, startY, width - labelWidth, valueHeight);

					// With nbLine 2 this advances by 1+63+1+1=66, matching computeTotalHeight's
					// 2*33.
					endY = startY + valueHeight + 1 + fieldVerticalMargin;
				}
				layoutContext.currentY = endY;
				// @formatter:off
				logger.debug(
						"FieldsContainerLayout.layoutFormField [{}] startY:{} "
								+ "formFieldLabelBounds:{} "
								+ "formFieldBounds:{} ",
								formField.toString(),
								startY,
								formFieldLabel.getControl().getBounds(),
								formField.getControl().getBounds()
						// @formatter:on
				);
			}
		}

		/**
		 * Centers the control's preferred size in the rectangle; a 12x12 control in a 16x30 slot
		 * at (15,y) lands at (17,y+9).
		 */
		private void layoutCentered(Control control, Rectangle rectangle) {
			final Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			final Rectangle bounds = new Rectangle(rectangle.x + (rectangle.width - size.x) / 2,
					rectangle.y + (rectangle.height - size.y) / 2, size.x, size.y);
			control.setBounds(bounds);
		}

		@Override
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			// In fact, we will ignore the hHint, as the height will be computed from the
			// wHint, fields visibility, etc...
			logger.debug("FieldsContainerLayout.computeSize() for section [{}] wHint: {} hHint: {}",
					this.formSection.getTitle(), wHint, hHint);

			// The width comes from the hint, or from the natural non-wrapped width when
			// unconstrained, and wrapping is then decided against the same threshold layout uses.
			int width = widthFromWHint(wHint);

			boolean wrap = width < sectionWrappingInnerWidth();

			int y = 0;

			for (final FormField formField : sortedFormFields()) {
				boolean formFieldVisible = this.formSection.isFormFieldVisible(formField);
				if (formFieldVisible) {

					y += computeTotalHeight(formField, wrap);

					// Child heights are added only for visible children of a visible, expanded
					// parent.
					boolean childrenVisible = this.formSection.isFormFieldExpanded(formField);
					if (childrenVisible) {
						for (FormField childField : this.formSection.getChildrenFormFields(formField)) {
							if (this.formSection.isFormFieldVisible(childField)) {
								y += computeTotalHeight(childField, wrap);
							}
						}
					}
				}
			}

			final Point size = new Point(width, y);

			// @formatter:off
			logger.debug("FieldsContainerLayout.computeSize() for section [{}] Result size: {}  wrap:{}", this.formSection.getTitle(), size, wrap);
			// @formatter:on
			return size;
		}

		/**
		 * Each line takes lineHeight+2*margin+1, which is 33, and wrapping adds the 16px label
		 * row, so one wrapped line gives 49. This must equal what layoutFormField advances
		 * currentY by, or the section's computed height will differ from the space its fields use.
		 */
		private int computeTotalHeight(FormField formField, boolean wrap) {
			final int nbLine = getNbLine(formField);
			final int height = nbLine * (lineHeight + 2 * fieldVerticalMargin + 1);

			if (wrap) {
				return height + wrappedLabelLineHeight;
			}
			return height;

		}

		/**
		 * SWT.DEFAULT means unconstrained; the natural width then fits the label column, the
		 * spacing, the maximum value width and both inner margins.
		 */
		private int widthFromWHint(int wHint) {
			int width = wHint;
			if (width == SWT.DEFAULT) {
				// Default width = labelWidth + labelValueSpacing + attribute value max width +
				// 2*sectionInnerMargin
				width = (getLabelsWidth() +
						labelValueSpacing +
						formDescriptor.getFlowLayoutDescriptor().getAttributeValueMaxWidth() +
						2 * sectionInnerMargin);
				logger.debug("using default width: {}", width);
			}
			return width;
		}
	}

	/**
	 * Section width below which labels are wrapped above their values: the width
	 * required to display both label and a minimum-width value horizontally
	 */
	private int sectionWrappingInnerWidth() {
		return sectionNonWrappedInnerWidth(formDescriptor.getFlowLayoutDescriptor().getAttributeValueMinWidth());
	}

	/**
	 * Width required to display both label and attribute horizontally, for the
	 * widest label
	 */
	private int sectionNonWrappedInnerWidth(int attrValueWidth) {
		return getLabelsWidth() + labelValueSpacing + attrValueWidth + 2 * sectionInnerMargin;
	}

	/**
	 * Minimum width of the form, with labels wrapped above the values
	 */
	int minimumWidth() {
		// Only the minimum value width and the inner and outer margins count here, e.g.
		// 100+30+20=150 with a 100px minimum value width.
		return formMarginWidth * 2
				+ sectionWrappedInnerWidth(formDescriptor.getFlowLayoutDescriptor().getAttributeValueMinWidth());
	}

	/**
	 * Widest width the form uses: side-by-side labels with the maximum value width plus outer
	 * margins; larger hints passed to layout are clamped to it.
	 */
	int maximumWidth() {
		final int attrValueWidth = formDescriptor.getFlowLayoutDescriptor().getAttributeValueMaxWidth();
		return formMarginWidth * 2 + sectionNonWrappedInnerWidth(attrValueWidth);
	}

	private int sectionWrappedInnerWidth(int attributeValueMinWidth) {
		return attributeValueMinWidth + 2 * sectionInnerMargin;
	}

	/**
	 * Optional control shown in place of the sections when none is visible; it is set through
	 * setEmptyFormControl.
	 */
	private Control emptyFormControl;
	// See getLabelsWidth()
	private Integer labelWidth = null;

	private final Logger logger = LoggerFactory.getLogger(getClass());
	private final List<FlowFormSection> sortedFlowFormSections;
	private Map<FlowFormSection, Boolean> formSectionsVisibility = new HashMap<FlowFormSection, Boolean>();
	private FormViewDescriptor formDescriptor;

	/**
	 * Spacing values shared by both layouts; the worked heights in these comments assume these
	 * defaults (lineHeight 30, vertical margin 1, wrapped label 16).
	 */
	private int complexFieldIndent = 20;
	private int labelValueSpacing = 5;
	private int lineHeight = 30;
	private int fieldVerticalMargin = 1;

	private int wrappedLabelLineHeight = 16; // Height of a label placed above its value
	private int sectionInnerMargin = 15;
	private int formMarginWidth = 10;
	private int expandFieldControlWidth = 16;

	FlowFormSectionsContainerLayout(FormViewDescriptor formDescriptor,
			Map<FormSectionDescriptor, FlowFormSection> formSectionsMap, Control emptyFormControl) {
		// Sections are first put into the descriptor's section order.
		this(formDescriptor, sortedFlowSections(formDescriptor, formSectionsMap), emptyFormControl);
	}

	public FlowFormSectionsContainerLayout(FormViewDescriptor formDescriptor,
			List<FlowFormSection> sortedFlowSections, Control emptyFormControl) {
		this.formDescriptor = formDescriptor;
		this.sortedFlowFormSections = sortedFlowSections;
	}
	
	// TODO : externalize to constructor
	public void setEmptyFormControl(Control emptyFormControl) {
		this.emptyFormControl = emptyFormControl;
	}

	
	// TODO : remove 
	public FlowFormSectionsContainerLayout(FormViewDescriptor formDescriptor, List<FlowFormSection> sortedFormSections) {
		this(formDescriptor, sortedFormSections, null);
	} 

	private static List<FlowFormSection> sortedFlowSections(FormViewDescriptor formDescriptor,
			Map<FormSectionDescriptor, FlowFormSection> formSectionsMap) {
		// Walks the descriptor's ordering of the map keys and skips descriptors that map to no
		// section.
		final List<FlowFormSection> sortedFlowFormSections = new ArrayList<FlowFormSection>(formSectionsMap.size());
		for (final FormSectionDescriptor formSectionDescriptor : formDescriptor.getFlowLayoutDescriptor()
				.sortedSectionDescriptors(formSectionsMap.keySet())) {
			FlowFormSection formSection = formSectionsMap.get(formSectionDescriptor);
			if (formSection != null) {
				sortedFlowFormSections.add(formSection);
			}
		}
		return sortedFlowFormSections;
	}

	/**
	 * Each section container needs its own instance because the instance holds that section's
	 * sorted fields.
	 */
	public Layout createFieldsContainerLayout(FlowFormSection formSection) {
		return new FieldsContainerLayout(formSection);
	}

	public void setFlowFormSectionVisible(FlowFormSection formSection, boolean visible) {
		formSectionsVisibility.put(formSection, visible);
	}

	/**
	 * Sections never given a visibility count as visible; only an explicit false hides one.
	 */
	public boolean isFlowFormSectionVisible(FlowFormSection formSection) {
		final Boolean visible = formSectionsVisibility.get(formSection);
		if ((visible != null) && !visible) {
			return false;
		}
		return true;
	}

	/**
	 * Shares the single pass with layout using apply false, so no bounds are set, though section
	 * visibility is still updated; hHint is ignored.
	 */
	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {

		logger.debug("FlowFormSectionsContainerLayout.computeSize() clienArea:{} wHint:{}", composite.getClientArea(),
				wHint);
		final Point result = layout(composite, wHint, false);
		logger.debug("FlowFormSectionsContainerLayout.computeSize() result:{}", result);
		return result;

	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		logger.debug("FlowFormSectionsContainerLayout.layout() clienArea:{}", composite.getClientArea());
		layout(composite, composite.getClientArea().width, true);
	}

	/**
	 * Places visible sections at formMarginWidth, each as tall as its own computeSize for the
	 * available width, and returns the form width with the total height.
	 */
	private Point layout(Composite composite, int widthHint, boolean apply) {

		// Fills the label width cache before any section measures its fields, since the field
		// layouts read it.
		getLabelsWidth();
		int width;
		// With maximumWidth 600, a hint of 700 yields width 600, while a hint of 400 is used as
		// given.
		if ((widthHint == SWT.DEFAULT)
				|| (widthHint > maximumWidth())) { // If the width hint is too big, do not take it into account.
			// FIXME: we do not take into account the case where the wHint is too small to
			// contain the large form
			width = maximumWidth();
		} else {
			width = widthHint;
		}
		int x = formMarginWidth;
		int y = 0;

		final int availableWidth = width - 2 * formMarginWidth;
		boolean someVisibleSections = false;
		for (FlowFormSection formSection : this.sortedFlowFormSections) {
			final boolean formSectionVisible = isFlowFormSectionVisible(formSection);
			final Control sectionControl = formSection.getControl();
			sectionControl.setVisible(formSectionVisible);
			if (formSectionVisible) {
				if (someVisibleSections) {
					y += 10; // margin between two sections
				} else {
					someVisibleSections = true;
				}
				final Point size = sectionControl.computeSize(availableWidth, SWT.DEFAULT, true);
				if (apply) {
					sectionControl.setBounds(x, y, availableWidth, size.y);
				}
				y += size.y;
			}
		}
		
		// The empty-form control is shown, and its height added, only when no section is visible.
		if (emptyFormControl != null) {
			emptyFormControl.setVisible(!someVisibleSections); 
			if (!someVisibleSections) {
				final Point size = emptyFormControl.computeSize(availableWidth, SWT.DEFAULT);
				if (apply) {
					emptyFormControl.setBounds(x, y, availableWidth, size.y);
				}
				y += size.y;				
				
			}
		}

		Point resultingSize = new Point(width, y);
		return resultingSize;
	}

	/**
	 * Computed on the first call and cached after that; top-level labels reserve
	 * expandFieldControlWidth and child labels reserve complexFieldIndent, so a 90px label with a
	 * 110px child label gives max(106, 130)=130.
	 */
	private int getLabelsWidth() {
		if (labelWidth == null) {
			Collection<FlowFormSection> formSections = this.sortedFlowFormSections;

			logger.debug("Computing label width...");
			int labelWidth = 0;
			for (FlowFormSection formSection : formSections) {
				for (FormField formField : formSection.getFormFields()) {
					final int currentLabelWidth = formSection.getLabelFor(formField).getControl()
							.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;

					labelWidth = Math.max(labelWidth, currentLabelWidth + this.expandFieldControlWidth);

					logger.trace("Computing label width: {} after {}", labelWidth, formField);
					for (final FormField childFormField : formSection.getChildrenFormFields(formField)) {
						labelWidth = Math.max(labelWidth, complexFieldIndent + formSection.getLabelFor(childFormField)
								.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).x);

					}
				}
			}
			logger.debug("Label width computed: {}", labelWidth);
			this.labelWidth = labelWidth;
		}
		return labelWidth;
	}

}
