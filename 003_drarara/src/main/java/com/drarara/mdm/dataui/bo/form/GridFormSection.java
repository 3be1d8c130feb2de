/*
 * Builds one form section as an SWT/RAP composite: an optional title bar with a separator line,
 * then a container where each field and its label are placed on an XY grid. The constructor
 * creates one label per field through the label factory, so labels exist before any control does.
 * doCreateControl turns each field's cell data into label and field positions and fills the
 * formFieldSeparators map. The inner layout reads that map on every pass to draw a line under each
 * field, widened to cover a left-hand label.
 */
package com.drarara.mdm.dataui.bo.form;

import com.drarara.mdm.dataui.bo.FormSectionDescriptor;
import com.drarara.mdm.dataui.bo.GridLabelPosition;
import com.drarara.mdm.dataui.bo.GridLayoutDescriptor;
import com.drarara.mdm.dataui.bo.GridLayoutDescriptor.GridAttributeLayoutDescriptorData;
import com.drarara.mdm.dataui.bo.GridLayoutDescriptor.GridSectionLayoutData;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabel;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.ui.commons.util.layout.XYGridDataFactory;
import com.drarara.ui.commons.util.layout.XYGridLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.internal.textsize.TextSizeUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * composite of a field containing the section title and the section field
 * grouping.
 */
class GridFormSection extends AbstractDataUIControlManager {

	public static final String TARGET_LABEL_PROPERTY_KEY = "targetLabel"; //$NON-NLS-1$

	private static final String TITLE_SEPARATOR_VARIANT = "formSectionTitleSeparatorLine"; //$NON-NLS-1$

	private static final String TITLE_LABEL_VARIANT = "formSectionTitleLabel"; //$NON-NLS-1$

	private static final String SECTION_COMPOSITE_VARIANT = "section"; //$NON-NLS-1$

	private final String title;
	private Composite fieldsContainer;
	private Composite sectionControl;
	private final String description;
	private final Collection<FormField> formFields;
	/**
	 * Filled only in the constructor with one label per field, so getLabelFor finds a label for
	 * each field of this section.
	 */
	private final Map<FormField, FormFieldLabel> formFieldLabels;
	/**
	 * Maps each separator line to the field it underlines; filled while creating controls and read
	 * by the layout on every pass.
	 */
	private final Map<Control, FormField> formFieldSeparators;

	private final FormSectionDescriptor sectionDescriptor;
	private final GridLayoutDescriptor gridLayoutDescriptor;
	private final GridSectionLayoutData gridSectionLayoutData;
	private final int numColumns;

	/**
	 * Creates a section holding the given form fields and their labels.
	 * 
	 * @param sectionDescriptor
	 *            the descriptor of the section
	 * @param gridSectionLayoutData
	 *            the grid layout data of the section
	 * @param gridLayoutDescriptor
	 *            the grid layout descriptor of the form
	 * @param formFields
	 *            the fields of the section
	 * @param labelFactory
	 *            the factory creating the field labels
	 * @param numColumns
	 *            nb column in section
	 */
	public GridFormSection(FormSectionDescriptor sectionDescriptor, GridSectionLayoutData gridSectionLayoutData,
			GridLayoutDescriptor gridLayoutDescriptor, List<FormField> formFields, FormFieldLabelFactory labelFactory,
			int numColumns) {
		super();

		this.gridLayoutDescriptor = gridLayoutDescriptor;
		this.sectionDescriptor = sectionDescriptor;
		// Title and description are resolved once, for the locale current at construction.
		this.title = sectionDescriptor.getDisplayName(getLocaleContext().getLocale());
		this.description = sectionDescriptor.getDescription(getLocaleContext().getLocale());

		this.formFieldLabels = new HashMap<>();
		this.formFieldSeparators = new HashMap<>();
		this.formFields = new ArrayList<>();
		for (FormField holder : formFields) {

			this.formFields.add(holder);

			FormFieldLabel fieldLabel = createLabel(labelFactory, holder);

			// Every label takes the form-wide alignment from the grid descriptor, whatever the
			// field.
			fieldLabel.setAlignment(gridLayoutDescriptor.getAttributeLabelAlignment());
			this.formFieldLabels.put(holder, fieldLabel);
		}

		this.numColumns = numColumns;

		this.gridSectionLayoutData = gridSectionLayoutData;
	}

	public FormSectionDescriptor getSectionDescriptor() {

		return this.sectionDescriptor;
	}

	private FormFieldLabel createLabel(FormFieldLabelFactory labelFactory, FormField formField) {

		FormFieldLabel label = labelFactory.createFormFieldLabel(formField);
		return label;
	}

	/**
	 * Stops at the first field holding a value; a section with no fields counts as empty.
	 */
	public boolean isSectionValuesEmpty() {

		for (FormField formField : getFormFields()) {

			if (!formField.isValueEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * @return the GridSectionLayoutData object containing the grid layout
	 *         defined for this section.
	 */
	public GridSectionLayoutData getGridSectionLayoutData() {
		return gridSectionLayoutData;
	}

	@Override
	public void dispose() {

		for (final FormField formField : this.formFields) {
			formField.dispose();
		}

		super.dispose();
	}

	@Override
	protected Control doCreateControl(final Composite parent) {

		sectionControl = new Composite(parent, SWT.NONE);

		// The title bar follows the section's entry in the form-wide descriptor map, while field
		// placement below uses the layout data given to the constructor.
		GridSectionLayoutData layoutData = this.gridLayoutDescriptor.getGridSectionsLayoutData()
				.get(this.sectionDescriptor);

		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(sectionControl);

		sectionControl.setData(RWT.CUSTOM_VARIANT, SECTION_COMPOSITE_VARIANT);

		if (layoutData.isGridDisplayLabel()) {

			// Section name control
			{
				final Composite sectionTitleComposite = new Composite(sectionControl, SWT.NONE);

				GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 30).applyTo(sectionTitleComposite);

				int vspacing = 2;
				GridLayoutFactory.fillDefaults().numColumns(2).spacing(5, vspacing).applyTo(sectionTitleComposite);

				final Label titleLabel = new Label(sectionTitleComposite, SWT.LEFT);
				titleLabel.setText(this.title);
				titleLabel.setToolTipText(this.description);
				titleLabel.setData(RWT.CUSTOM_VARIANT, TITLE_LABEL_VARIANT);

				// push the title down so that it sits right above the separator
				GridDataFactory titleData = GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, SWT.DEFAULT);
				// Vertical indent is the 30-pixel bar height minus the font's character height,
				// the row spacing and fixed offsets; a 16-pixel font gives 30 - 16 - 2 - 1 - 4 =
				// 7, placing the title just above the separator.
				int vident = 30 - TextSizeUtil.getCharHeight(titleLabel.getFont()) - vspacing - 1 - 4;
				titleData.indent(6, vident).span(2, 1);

				titleData.applyTo(titleLabel);

				final Label titleSeparator = new Label(sectionTitleComposite, SWT.HORIZONTAL | SWT.SEPARATOR);

				titleSeparator.setData(RWT.CUSTOM_VARIANT, TITLE_SEPARATOR_VARIANT);

				// Grabbing the spare height with bottom alignment keeps the line on the lower edge
				// of the bar.
				GridDataFactory.fillDefaults().span(2, 1).align(SWT.FILL, SWT.BOTTOM).minSize(0, 0).grab(false, true)
						.applyTo(titleSeparator);
			}

		}

		// Section fields control
		{

			fieldsContainer = new Composite(sectionControl, SWT.NONE);

			GridDataFactory.fillDefaults().grab(true, true).applyTo(fieldsContainer);

			fieldsContainer.setLayout(new GridLayoutWithSeparator(numColumns));

			// Generate label cell layout
			for (final FormField formField : this.formFields) {

				// Cell data is looked up by the field's attribute; x, y, width and height start as
				// the whole cell and are trimmed below when a label takes part of it.
				final GridAttributeLayoutDescriptorData attributeLayoutDescriptor = gridSectionLayoutData
						.getAttributeLayoutData(formField.getAttributeDescriptor());
				int x = attributeLayoutDescriptor.getX();
				int y = attributeLayoutDescriptor.getY();
				int width = attributeLayoutDescriptor.getWidth();
				int height = attributeLayoutDescriptor.getHeight();

				// A HIDDEN label gets no control, so its field keeps the whole cell and its
				// separator later spans only the field.
				if (!GridLabelPosition.HIDDEN.equals(attributeLayoutDescriptor.getLabelPosition())) {
					XYGridDataFactory xyGridDataFactory = XYGridDataFactory.fillDefaults().move(x, y);
					switch (attributeLayoutDescriptor.getLabelPosition()) {
					// Left label: it takes labelWidth columns of the first row and the field
					// shifts right by the same amount; cell x=0, width=4, labelWidth=1 gives the
					// label column 0 and the field columns 1 to 3 over the full height.
					case LEFT:
						x += attributeLayoutDescriptor.getLabelWidth();

						// label on the left spans a single row
						xyGridDataFactory = xyGridDataFactory.size(attributeLayoutDescriptor.getLabelWidth(), 1);

						width -= attributeLayoutDescriptor.getLabelWidth();
						break;
					// Top label: it takes the whole first row and the field moves down one row and
					// loses one; y=2, height=3 puts the label on row 2 and the field on rows 3 and
					// 4.
					case TOP:
						y += 1;
						xyGridDataFactory = xyGridDataFactory.size(width, 1);
						height -= 1;

						break;
					// Other positions leave the label at the cell origin with default size and the
					// field cell unchanged.
					default:
						break;
					}

					final FormFieldLabel formFieldLabel = getLabelFor(formField);

					formFieldLabel.setWrap(attributeLayoutDescriptor.isLabelWrap());

					final Control labelControl = formFieldLabel.createControl(fieldsContainer);

					xyGridDataFactory.applyTo(labelControl);
				}

				// Generate field control

				XYGridDataFactory.fillDefaults().move(x, y).size(width, height)
						.applyTo(formField.createControl(fieldsContainer));

				// One separator per field, created after the field control and registered so the
				// layout can find its field.
				this.formFieldSeparators.put(createFieldSeparator(), formField);
			}
		}

		return sectionControl;
	}

	public Composite getFieldsContainer() {
		return fieldsContainer;
	}

	private Control createFieldSeparator() {

		final Label ctrl = new Label(fieldsContainer, SWT.HORIZONTAL | SWT.SEPARATOR);

		ctrl.setData(RWT.CUSTOM_VARIANT, "formSectionFieldSeparatorLine"); //$NON-NLS-1$

		return ctrl;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @return the form fields
	 */
	public Collection<FormField> getFormFields() {
		return this.formFields;
	}

	public FormFieldLabel getLabelFor(FormField formField) {
		return this.formFieldLabels.get(formField);
	}

	@Override
	public String toString() {

		return new StringBuilder("Section").append(" [title=").append(this.title).append(']').toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Rows of 30 pixels, 10-pixel column gaps, 3-pixel row gaps and no margins; separator
	 * placement below reads the spacing values.
	 */
	private class GridLayoutWithSeparator extends XYGridLayout {

		public GridLayoutWithSeparator(int numColumns) {
			super();

			this.numColumns = numColumns;
			this.lineHeightInPixel = 30;
			this.horizontalSpacing = 10;
			this.verticalSpacing = 3;
			this.marginHeight = 0;
			this.marginWidth = 0;
		}

		@Override
		protected Point doLayout(final List<Control> children, final boolean move, final int x, final int y,
				final int width, final int height, final boolean flushCache) {

			// The base layout places labels and fields first, so their bounds are current when the
			// separators are derived from them.
			final Point point = super.doLayout(children, move, x, y, width, height, flushCache);

			for (final Map.Entry<Control, FormField> entry : formFieldSeparators.entrySet()) {

				final Control separator = entry.getKey();

				// Bounds are set only when controls are really moved; a size-only pass leaves them
				// but still marks them visible.
				if (move) {

					final FormField field = entry.getValue();
					final Rectangle fieldBounds = field.getControl().getBounds();

					int separatorX = fieldBounds.x;
					// The line sits inside the gap below the field: (3 - 1) / 2 = 1 pixel under
					// its bottom edge, 1 pixel high.
					final int separatorY = fieldBounds.y + fieldBounds.height + ((verticalSpacing - 1) / 2);
					int separatorWidth = fieldBounds.width;
					final int separatorHeight = 1;

					final FormFieldLabel label = getLabelFor(field);

					// When the label starts at a different x than the field, as with a left label,
					// the line runs from the label across the gap and field: label x=0, width 100
					// and field width 200 give 100 + 200 + 10 = 310 pixels. A top label shares the
					// field's x, so the line stays field-wide.
					if (label.isControlCreated()) {// label may not be created
						final Rectangle labelBounds = label.getControl().getBounds();
						if (labelBounds.x != fieldBounds.x) {
							separatorX = labelBounds.x;
							separatorWidth = labelBounds.width + fieldBounds.width + horizontalSpacing;
						}
					}
					separator.setBounds(separatorX, separatorY, separatorWidth, separatorHeight);
				}

				separator.setVisible(true);
			}
			// The reported height gets one extra 3-pixel row gap, leaving room below the last row
			// where its separator is drawn.
			return new Point(point.x, point.y + verticalSpacing);
		}

	}

}
