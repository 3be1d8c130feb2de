/*
 * Builds the JFace columns of a RAP table that shows HierarchyData rows: an optional leading check
 * box column tied to a shared HierarchyDataSelectionModel, and one column per attribute whose
 * label provider and optional editing support depend on the attribute's display type. Every cell
 * value is read through doGetValue, which looks up the row's data row by the attribute's select
 * expression. All label providers highlight checked rows, and most also blend in colors from an
 * optional DataTableDecoration. Link-style columns store their column index on the viewer under
 * their expression and share one table selection listener that opens a detail dialog when a markup
 * link is clicked.
 */
package com.drarara.mdm.dataui.bo.table;

import com.drarara.commons.util.lang.Pair;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor;
import com.drarara.mdm.dataui.bo.FieldDisplayUtil;
import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.dataui.bo.ThemeHelper;
import com.drarara.mdm.dataui.bo.form.field.support.AbstractDetailDialog;
import com.drarara.mdm.dataui.bo.form.field.support.TextDetailDialog;
import com.drarara.mdm.dataui.bo.form.field.support.ViewBinaryDialog;
import com.drarara.mdm.dataui.bo.form.field.support.ViewBinaryImageDialog;
import com.drarara.mdm.dataui.bo.form.field.support.ViewEmbeddedTextDialog;
import com.drarara.mdm.dataui.bo.form.field.support.ViewUrlContentDialog;
import com.drarara.mdm.dataui.bo.form.field.support.ViewUrlImageDialog;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.conversion.ConverterRegistry;
import com.drarara.mdm.dataui.conversion.converters.LongBinaryToImageConverter;
import com.drarara.mdm.dataui.conversion.converters.LongTextToStringConverter;
import com.drarara.mdm.dataui.conversion.converters.UrlToImageConverter;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.platform.data.core.datamgr.impl.DataConversionUtil;
import com.drarara.ui.commons.util.ColorUtil;
import com.drarara.ui.commons.util.databinding.conversion.CompositeConverter;
import com.drarara.ui.commons.util.databinding.conversion.DateToStringConverter;
import com.drarara.ui.commons.util.databinding.conversion.NumberParser;
import com.drarara.ui.commons.util.databinding.conversion.NumberToStringConverter;
import com.drarara.ui.commons.util.databinding.conversion.RuntimeComputedObjectToStringConverter;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.commons.util.widgets.TextUtil;
import com.drarara.ui.platform.data.databinding.StringToLOVConverter;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.jfaceproviders.label.DataRowTableLabelProvider;
import com.drarara.ui.platform.data.jfaceproviders.label.LovLabelProvider;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Locale;

import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.widgets.MarkupUtil;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Holds no per-column state itself; column state lives in widget data on the viewer, table and
 * columns, so one factory instance can build every column of a table.
 */
public class DefaultTableFieldFactory implements Serializable {

	/**
	 * Index at which createCheckBoxColumn inserts its column; attribute columns created before it
	 * shift one place to the right.
	 */
	public static final int CHECK_BOX_COLUMN_INDEX = 0;

	/**
	 * Widget data key on each attribute TableColumn that holds its AttributeDescriptor, read back
	 * by the link handler and the check box column's dispose listener.
	 */
	private static final String ATTRIBUTE_DESCRIPTOR_KEY = "attributeDescriptor";
	/**
	 * Viewer data key for the header toggle state of the check box column; absent means not all
	 * checked.
	 */
	private static final String ALL_CHECKED_KEY = "allChecked";
	/**
	 * Viewer data key marking that the shared link selection listener is already attached, so it
	 * is added at most once per viewer.
	 */
	private static final String SELECTION_LISTENER_KEY = "selectionListener";

	/**
	 * Read once at class load; Boolean.getBoolean is true only when the system property equals
	 * "true", ignoring case.
	 */
	private static final boolean MARKUP_VALIDATION_DISABLED = Boolean.getBoolean("com.drarara.mdm.dataui.markup.validation.disabled");

	private LocaleContext localeContext;

	private HierarchyDataSelectionModel selectionModel;
	private ConverterRegistry defaultConverterRegistry;
	private DataTableDecoration dataTableDecoration;
	/**
	 * When true, identifier attributes show the source id value instead of their own expression's
	 * value.
	 */
	private boolean shouldOnlyShowSourceId;

	public DefaultTableFieldFactory(boolean shouldOnlyShowSourceId, LocaleContext localeContext, HierarchyDataSelectionModel selectionModel, ConverterRegistry defaultConverterRegistry) {
		this.shouldOnlyShowSourceId = shouldOnlyShowSourceId;
		this.localeContext = localeContext;
		this.selectionModel = selectionModel;
		this.defaultConverterRegistry = defaultConverterRegistry;

	}

	/**
	 * Single accessor used by every label provider and editing support below. Throws
	 * IllegalArgumentException for any element that is not a HierarchyData, so the viewer's
	 * content must only hold HierarchyData. Returns whatever the data row holds for the
	 * expression, possibly null.
	 */
	protected Object doGetValue(Object element, AttributeDescriptor attributeDescriptor) {
		if (!(element instanceof HierarchyData)) {
			throw new IllegalArgumentException("element must be instanceof HierarchyData");
		}

		IEntityDataRow datarow = ((HierarchyData) element).getDataRow();

		// An IdAttributeDescriptor reads the select expression of its nested source-id descriptor
		// only when shouldOnlyShowSourceId is set; otherwise it is read like any other attribute.
		if (attributeDescriptor instanceof IdAttributeDescriptor && this.shouldOnlyShowSourceId) {

			return datarow.getValue(((IdAttributeDescriptor) attributeDescriptor).getSourceIdAttributeDescriptor().getExpressionDescriptor().getSelectExpressionAsString());
		} else {

			return datarow.getValue(attributeDescriptor.getExpressionDescriptor().getSelectExpressionAsString());
		}
	}

	/**
	 * Registers a listener on the selection model, so the check image of a row follows model
	 * changes made from anywhere, not only from this column. The listener is removed again when
	 * the column is disposed.
	 */
	public TableViewerColumn createCheckBoxColumn(final TableViewer tableViewer) {

		HierarchyDataSelectionListener selectionListener = new HierarchyDataSelectionListener() {

			@Override
			public void selectionAdded(HierarchyData data) {
				selectionChanged(data);
			}

			@Override
			public void selectionRemoved(HierarchyData data) {
				selectionChanged(data);

			}

			// Refreshes only the changed row and clears the native table selection, so the checked
			// state shows through the check image and selected-row background rather than the
			// platform highlight.
			private void selectionChanged(HierarchyData data) {
				tableViewer.update(data, null);
				tableViewer.getTable().deselectAll();

			}

		};

		selectionModel.addHierarchyDataSelectionListener(selectionListener);
		TableViewerColumn colviewer = new TableViewerColumn(tableViewer, SWT.NONE, CHECK_BOX_COLUMN_INDEX);
		// Without this removal the selection model would keep calling update on a viewer whose
		// column no longer exists.
		colviewer.getColumn().addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent event) {
				selectionModel.removeHierarchyDataSelectionListener(selectionListener);

			}
		});
		colviewer.getColumn().setResizable(false);
		colviewer.setLabelProvider(new AbstractBaseDataLabelProvider() {

			@Override
			public Image getImage(Object element) {

				// The image is recomputed on each refresh from the selection model via isChecked,
				// so no check state is cached in the table.
				return ThemeHelper.instance().getTableCheckBoxImage(isChecked(element));
			}

			@Override
			public String getText(Object element) {

				return "";
			}
			
		});
		// A header click toggles between checking all rows and clearing the selection. The state
		// is kept on the viewer under ALL_CHECKED_KEY; the first click finds null and therefore
		// checks all.
		colviewer.getColumn().addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				Boolean allchecked = (Boolean) tableViewer.getData(ALL_CHECKED_KEY);

				if (allchecked == null || !allchecked) {
					tableViewer.setData(ALL_CHECKED_KEY, Boolean.TRUE);
					// Adds only the elements the table currently holds as items, by index through
					// getElementAt.
					for (int i = 0; i < tableViewer.getTable().getItemCount(); i++) {
						selectionModel.addSelection((HierarchyData) tableViewer.getElementAt(i));
					}
				} else {
					tableViewer.setData(ALL_CHECKED_KEY, Boolean.FALSE);
					// Clears the whole selection model, including entries that are not rows of
					// this table.
					selectionModel.clearSelection();
				}

			}

		});
		
		colviewer.getColumn().setWidth(30);
		// A CheckboxCellEditor flips the Boolean returned by getValue, and setValue maps true or
		// false onto adding or removing the element in the selection model; the listener above
		// then repaints the row.
		colviewer.setEditingSupport(new EditingSupport(tableViewer) {

			@Override
			protected void setValue(Object element, Object value) {

				if (value instanceof Boolean) {
					if ((Boolean) value) {
						selectionModel.addSelection((HierarchyData) element);
					} else {
						selectionModel.removeSelection((HierarchyData) element);
					}
				}

			}

			@Override
			protected Object getValue(Object element) {
				return isChecked(element);
			}

			@Override
			protected CellEditor getCellEditor(Object element) {
				return new CheckboxCellEditor(tableViewer.getTable());
			}

			// Every row is editable; clearing the native selection here keeps a click on the check
			// box from also highlighting the row.
			@Override
			protected boolean canEdit(Object element) {
				tableViewer.getTable().deselectAll();
				return true;
			}
		});

		// Inserting this column at index 0 moved every link column one place right after
		// addLinkSelectionListener stored its index. When this column is disposed, each stored
		// index is decreased by one, for example an expression stored at 3 becomes 2, so the link
		// handler still finds the right column.
		colviewer.getColumn().addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent event) {

				for (TableColumn column : tableViewer.getTable().getColumns()) {
					Object desc = column.getData(ATTRIBUTE_DESCRIPTOR_KEY);
					if (desc != null) {
						String expression = ((AttributeDescriptor) desc).getExpressionDescriptor().getSelectExpressionAsString();
						Object colindex = tableViewer.getData(expression);

						if (colindex != null) {
							tableViewer.setData(expression, (((Integer) colindex).intValue() - 1));
						}
					}

				}

			}
		});
		
		return colviewer;
	}

	/**
	 * Inserts a column at the given index, tags it with its descriptor, titles it with the
	 * localized display name, and picks label provider and editing support from the field display
	 * type. Types not matched by a case get a plain HierarchyDataLabelProvider.
	 */
	@SuppressWarnings("deprecation")
	public TableViewerColumn createTableField(final AttributeDescriptor attributeDescriptor, int index, final TableViewer tableViewer) {

		TableViewerColumn colviewer = new TableViewerColumn(tableViewer, SWT.NONE, index);
		colviewer.getColumn().setData(ATTRIBUTE_DESCRIPTOR_KEY, attributeDescriptor);
		colviewer.getColumn().setResizable(true);
		colviewer.getColumn().setText(attributeDescriptor.getDisplayName(this.localeContext.getLocale()));

		// Both answers are read at render time, so enabling markup on the table later, as link
		// columns do, also changes how earlier columns escape their text.
		LabelProviderConfigurationCallback configCallback = new LabelProviderConfigurationCallback() {

			@Override
			public boolean isMarkupEnabled() {
				return MarkupUtil.isMarkupEnabledFor(tableViewer.getControl());
			}

			@Override
			public int getRowHeight() {
				return tableViewer.getTable().getItemHeight();
			}
		};

		switch (attributeDescriptor.getFieldDisplayDescriptor().getDisplayType()) {

		case LONG_TEXT:

			colviewer.setLabelProvider(new HierarchyDataLabelProvider(attributeDescriptor, configCallback) {

				public String getText(Object element) {
					ILongText text = (ILongText) doGetValue(element, attributeDescriptor);

					if (text != null) {
						// Shows only as many characters as fit the current column width; for
						// example if about 40 characters fit and the text has 100, the first 40
						// are shown.
						int size = (int) Math.min(TextUtil.getSupportedCharInWidth(colviewer.getColumn()), text.length());
						String res = text.getSubString(size);
						if (this.configCallback.isMarkupEnabled()) {
							res = com.drarara.ui.platform.commons.widgets.MarkupUtil.escapeMarkup(res);
						}
						return res;
					}
					return "";
				}

			});

			// Because the shown prefix depends on the width, a resize refreshes the whole viewer
			// so the cut is recomputed.
			colviewer.getColumn().addControlListener(new ControlAdapter() {
				@Override
				public void controlResized(ControlEvent e) {

					tableViewer.refresh(true);
				}
			});

			colviewer.setEditingSupport(new TextEditingSupport(tableViewer, attributeDescriptor) {

				@Override
				protected String doGetStringValue(Object element) {
					return ((ILongText) doGetValue(element, attributeDescriptor)).getAsString();
				}

				// Clears the native selection only when the dialog is actually going to open,
				// which the parent allows only for non-null values.
				@Override
				protected boolean canEdit(Object element) {
					boolean canEdit = super.canEdit(element);
					if (canEdit) {
						tableViewer.getTable().deselectAll();
					}
					return canEdit;
				}
			});

			break;

		case DATE:
			DateFormat dateFormat = null;

			Locale locale = localeContext.getLocale();
			DataTypeInfo info = attributeDescriptor.getExpressionDescriptor().getDataTypeInfo();
			// With no type info a date-only format is used; DATETIME also maps to the date-only
			// format here, while TIMESTAMP and every other logical type map to the date-time
			// format.
			if (info != null) {// It will be null when the attribute is of
								// RuntimeComputedType
				switch (info.getLogicalType()) {
				case DATETIME:
					dateFormat = FormatProviderHolder.getDateFormat(locale);

					break;
				case TIMESTAMP:
					dateFormat = FormatProviderHolder.getDateTimeFormat(locale);

					break;
				default:
					dateFormat = FormatProviderHolder.getDateTimeFormat(locale);

					break;
				}
			} else {
				dateFormat = FormatProviderHolder.getDateFormat(locale);
			}
			colviewer.setLabelProvider(new ConverterDataLabelProvider(attributeDescriptor, new DateToStringConverter(dateFormat), configCallback));

			break;

		case CHECKBOX:
			// Shows a checked icon only for a non-null value that is Boolean true; null and false
			// both show unchecked, and no text is drawn.
			colviewer.setLabelProvider(new HierarchyDataLabelProvider(attributeDescriptor, configCallback) {
				@Override
				public Image getImage(Object element) {
					final Object val = doGetValue(element, attributeDescriptor);
					if (val != null && (Boolean) val) {
						return CommonIcons.CHECKED.getImage();
					} else {
						return CommonIcons.UNCHECKED.getImage();
					}
				}

				@Override
				public String getText(Object element) {
					return "";
				}

			});
			break;

		case REF_PICKER:
			colviewer.setLabelProvider(new HierarchyDataLabelProvider(attributeDescriptor, configCallback));

			break;

		case LOV_COMBO:
		case LOV_LIST:
			// Single-value LOV columns translate stored codes into localized labels; see
			// LovDataLabelProvider.
			colviewer.setLabelProvider(new LovDataLabelProvider(attributeDescriptor, configCallback));

			break;

		case LOV_MULTI_LIST:
		case LOV_MULTI:
			colviewer.setLabelProvider(new MultiLovDataLabelProvider(attributeDescriptor, configCallback));

			break;

		case IMAGE:
			// Converts the stored long binary into an Image for each cell and registers the column
			// for link clicks, so clicking the image opens a full image dialog.
			colviewer.setLabelProvider(new ImageLabelProvider(attributeDescriptor, configCallback, new LongBinaryToImageConverter(tableViewer.getTable().getDisplay(), false)));
			addLinkSelectionListener(tableViewer, attributeDescriptor.getExpressionDescriptor().getSelectExpressionAsString(), index);
			break;

		case IMAGE_POPUP:
			colviewer.setLabelProvider(new HierarchyDataLabelProvider(attributeDescriptor, configCallback) {
				@Override
				public String getText(Object element) {
					// The cell shows a fixed localized link text rather than the image; the link
					// carries the internal link built from the descriptor so the shared handler
					// can resolve the column.
					return FieldDisplayUtil.getMarkupLink(FieldDisplayUtil.formatInternalLink(attributeDescriptor), Messages.getString("PoupImageFormField_View", localeContext.getLocale()),
							tableViewer.getTable().getFont(), "_rwt");

				}
			});
			addLinkSelectionListener(tableViewer, attributeDescriptor.getExpressionDescriptor().getSelectExpressionAsString(), index);
			break;

		case IMAGE_URL:

			UrlToImageConverter urlToImageConverter = new UrlToImageConverter(tableViewer.getTable().getDisplay(), false);
			IConverter c;
			// A LONG_TEXT value is first turned into a String, then the String is used as a URL
			// for the image; any other type is passed to the URL converter directly.
			if (attributeDescriptor.getExpressionDescriptor().getDataTypeInfo() != null && LogicalDataType.LONG_TEXT.equals(attributeDescriptor.getExpressionDescriptor().getDataTypeInfo().getLogicalType())) {
				c = new CompositeConverter(new LongTextToStringConverter(), urlToImageConverter);
			} else {
				c = urlToImageConverter;
			}
			colviewer.setLabelProvider(new ImageLabelProvider(attributeDescriptor, configCallback, c));
			addLinkSelectionListener(tableViewer, attributeDescriptor.getExpressionDescriptor().getSelectExpressionAsString(), index);

			break;

		case IMAGE_URL_POPUP:
			colviewer.setLabelProvider(new ConverterDataLabelProvider(attributeDescriptor, configCallback) {
				@Override
				public String getText(Object element) {
					// The converted string is parsed as a hyperlink, its left part becomes the
					// visible text and the target is the internal link, so a click opens the URL
					// image dialog instead of navigating.
					String res = (String) converter.convert(doGetValue(element, attributeDescriptor));
					if (res != null) {
						Pair<String, String> parsedLink = FieldDisplayUtil.parseHyperlink(res);
						return FieldDisplayUtil.getMarkupLink(FieldDisplayUtil.formatInternalLink(attributeDescriptor), parsedLink.getLeft(), tableViewer.getTable().getFont(), "_rwt");
					}
					return "";
				}
			});
			addLinkSelectionListener(tableViewer, attributeDescriptor.getExpressionDescriptor().getSelectExpressionAsString(), index);
			break;

		case BINARY:
		case BINARY_POPUP:
		case EMBEDDED_TEXT:
		case EMBEDDED_TEXT_POPUP:
		case EMBEDDED_URL:
			// These five display types share one cell rendering, a fixed localized link; the
			// dialog they open is chosen later from the type encoded in the internal link.
			colviewer.setLabelProvider(new HierarchyDataLabelProvider(attributeDescriptor, configCallback) {
				@Override
				public String getText(Object element) {
					return FieldDisplayUtil.getMarkupLink(FieldDisplayUtil.formatInternalLink(attributeDescriptor), Messages.getString("PoupEmbeddedBinaryFormField_View", localeContext.getLocale()),
							tableViewer.getTable().getFont(), "_rwt");

				}
			});
			addLinkSelectionListener(tableViewer, attributeDescriptor.getExpressionDescriptor().getSelectExpressionAsString(), index);
			break;

		case TEXT:
			colviewer.setLabelProvider(new ConverterDataLabelProvider(attributeDescriptor, configCallback));
			// Only multiline text gets an editing support, which opens a text detail dialog for
			// the full value.
			if (FieldDisplayUtil.isMultiline(attributeDescriptor.getFieldDisplayDescriptor().getDisplayProperties())) {
				colviewer.setEditingSupport(new TextEditingSupport(tableViewer, attributeDescriptor));
			}

			break;
		case HYPERLINK:
			colviewer.setLabelProvider(new ConverterDataLabelProvider(attributeDescriptor, configCallback) {
				@Override
				public String getText(Object element) {
					// Here the right part of the parsed link is the real target and opens in a new
					// browser window, so these links bypass the shared link handler.
					String res = (String) converter.convert(doGetValue(element, attributeDescriptor));
					if (res != null) {
						Pair<String, String> parsedLink = FieldDisplayUtil.parseHyperlink(res);
						return FieldDisplayUtil.getMarkupLink(parsedLink.getRight(), parsedLink.getLeft(), tableViewer.getTable().getFont(), "_blank");
					}
					return "";
				}
			});
			// Turns on RAP markup for the whole table, which from then on makes isMarkupEnabled
			// true for every column's callback.
			tableViewer.getTable().setData("org.eclipse.rap.rwt.markupEnabled", Boolean.TRUE);
			break;

		case COMPLEX:
			colviewer.setLabelProvider(new HierarchyDataLabelProvider(attributeDescriptor, configCallback));
			break;
		default:
			colviewer.setLabelProvider(new HierarchyDataLabelProvider(attributeDescriptor, configCallback));

			break;
		}

		return colviewer;
	}

	/**
	 * Can be set after the columns exist, because the label providers read the field on each color
	 * lookup; null disables decoration.
	 */
	public void setDataTableDecoration(DataTableDecoration dataTableDecoration) {
		this.dataTableDecoration = dataTableDecoration;

	}

	/**
	 * Records which column holds the expression, enables markup on the table, and attaches the
	 * click handler once per viewer. The stored index is the creation index, later shifted only by
	 * the check box column's dispose listener.
	 */
	private void addLinkSelectionListener(final TableViewer tableViewer, String expression, final int colIndex) {
		tableViewer.setData(expression, colIndex);
		tableViewer.getTable().setData("org.eclipse.rap.rwt.markupEnabled", Boolean.TRUE);

		if (MARKUP_VALIDATION_DISABLED) {
			tableViewer.getTable().setData("org.eclipse.rap.rwt.markupValidationDisabled", Boolean.TRUE);
		}

		if (tableViewer.getData(SELECTION_LISTENER_KEY) == null) {
			tableViewer.setData(SELECTION_LISTENER_KEY, Boolean.TRUE);

			tableViewer.getTable().addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					// selection detail sent by RAP when a markup hyperlink is clicked
					if (e.detail == 67108864) {
						// The link text encodes the display type and the select expression; the
						// expression is used both to read the row value and to look up the stored
						// column index.
						Pair<FieldDisplayDescriptor.FieldDisplayType, String> expr = FieldDisplayUtil.parseInternalLink(e.text);
						TableItem item = (TableItem) e.item;
						int rowIndex = tableViewer.getTable().indexOf(item);
						HierarchyData data = (HierarchyData) tableViewer.getElementAt(rowIndex);
						Object value = data.getDataRow().getValue(expr.getRight());
						AbstractDetailDialog dialog = null;
						// Empty values open nothing, since each dialog needs the value itself.
						if (value != null) {
							// Relies on addLinkSelectionListener having stored an index for this
							// expression; the descriptor is then taken from that column's widget
							// data.
							int col = (Integer) tableViewer.getData(expr.getRight());
							AttributeDescriptor desc = (AttributeDescriptor) tableViewer.getTable().getColumn(col).getData(ATTRIBUTE_DESCRIPTOR_KEY);

							switch (expr.getLeft()) {

							case IMAGE:
							case IMAGE_POPUP:
								dialog = new ViewBinaryImageDialog(tableViewer.getTable(), desc.getDisplayName(localeContext.getLocale()), (ILongBinary) value, localeContext.getLocale());
								break;

							case IMAGE_URL:
							case IMAGE_URL_POPUP:
								// URL, embedded text and embedded URL values are turned into a
								// String through the default converter registry, keyed by the
								// value's runtime class.
								dialog = new ViewUrlImageDialog(tableViewer.getTable(), desc.getDisplayName(localeContext.getLocale()),
										(String) defaultConverterRegistry.getConverter(value.getClass(), String.class).convert(value));
								break;

							case BINARY:
							case BINARY_POPUP:
								dialog = new ViewBinaryDialog(tableViewer.getTable(), desc.getDisplayName(localeContext.getLocale()), (ILongBinary) value, localeContext.getLocale());
								break;

							case EMBEDDED_TEXT:
							case EMBEDDED_TEXT_POPUP:
								dialog = new ViewEmbeddedTextDialog(tableViewer.getTable(), desc.getDisplayName(localeContext.getLocale()),
										(String) defaultConverterRegistry.getConverter(value.getClass(), String.class).convert(value));
								break;

							case EMBEDDED_URL:
								dialog = new ViewUrlContentDialog(tableViewer.getTable(), desc.getDisplayName(localeContext.getLocale()),
										(String) defaultConverterRegistry.getConverter(value.getClass(), String.class).convert(value));
								break;

							case LONG_TEXT:
								break;

							case CHECKBOX:
								break;

							case DATE:
								break;

							case HYPERLINK:
								break;

							case LOV_COMBO:
							case LOV_LIST:
								break;

							case LOV_MULTI:
							case LOV_MULTI_LIST:
								break;

							case TEXT:
								break;

							default:
								break;
							}

							// The dialog opens first so its shell has a size, then it is moved
							// below the clicked cell and pushed back inside the display. For
							// example with a display 1024 wide, a cell at x 900 and a dialog 300
							// wide, 1200 exceeds 1024, so x becomes 724.
							if (dialog != null) {
								dialog.open();
								Rectangle itemBounds = item.getBounds(col);
								Point location = tableViewer.getTable().toDisplay(itemBounds.x, itemBounds.y + itemBounds.height);
								int x = location.x;
								int y = location.y;

								Rectangle windowDimension = tableViewer.getControl().getDisplay().getBounds();

								Rectangle dialogBounds = dialog.getShell().getBounds();

								if (x + dialogBounds.width > windowDimension.width) {
									x = windowDimension.width - dialogBounds.width;
								}

								if (y + dialogBounds.height > windowDimension.height) {
									y = windowDimension.height - dialogBounds.height;
								}
								dialog.getShell().setLocation(x, y);

							}
						}

					}
				}
			});
		}

	}

	/**
	 * Converts the selection to a list and scans it on every call, so the cost grows with the
	 * number of selected rows and the method runs for each cell repaint.
	 */
	private boolean isChecked(Object element) {
		return Arrays.asList(selectionModel.getSelection()).contains(element);
	}

	/**
	 * Renders an image cell as markup containing an image link; conversion failures show a
	 * broken-image icon instead of failing the whole row.
	 */
	private class ImageLabelProvider extends HierarchyDataLabelProvider {

		private IConverter converter;

		public ImageLabelProvider(AttributeDescriptor attributeDescriptor, LabelProviderConfigurationCallback callback, IConverter converter) {
			super(attributeDescriptor, callback);
			this.converter = converter;
		}

		@Override
		public String getText(Object element) {
			Image orig;
			boolean broken;
			try {
				orig = (Image) converter.convert(doGetValue(element, this.attributeDescriptor));
				broken = false;
			} catch (RuntimeException e) {
				orig = DataIcons.BROKEN_IMAGE.getImage();
				broken = true;
			}
			if (orig != null) {

				try {
					// The image is sized to four pixels less than the row height, for example 20
					// for a 24-pixel row.
					return FieldDisplayUtil.getMarkupImage(FieldDisplayUtil.formatInternalLink(this.attributeDescriptor), orig, configCallback.getRowHeight() - 4);
				} finally {
					// The converted image is freed once its markup string exists, while the shared
					// broken-image icon must stay alive for later cells.
					if (!broken) {

						orig.dispose();
					}

				}

			} else {

				return "";
			}
		}

	};

	/**
	 * Base provider for attribute columns: text is the value's toString, markup-escaped when the
	 * table renders markup, and colors combine the check highlight with the optional decoration.
	 */
	private class HierarchyDataLabelProvider extends AbstractBaseDataLabelProvider {
		protected AttributeDescriptor attributeDescriptor;
		protected LabelProviderConfigurationCallback configCallback;

		public HierarchyDataLabelProvider(AttributeDescriptor attributeDescriptor, LabelProviderConfigurationCallback callback) {
			super();
			this.attributeDescriptor = attributeDescriptor;
			this.configCallback = callback;
		}

		@Override
		public String getText(Object element) {
			String res;
			// Null values render as an empty string rather than "null".
			if (doGetValue(element, this.attributeDescriptor) != null) {
				res = doGetValue(element, this.attributeDescriptor).toString();
				if (this.configCallback.isMarkupEnabled()) {
					res = com.drarara.ui.platform.commons.widgets.MarkupUtil.escapeMarkup(res);
				}
			} else {
				res = "";
			}

			return res;
		}

		@Override
		public Color getBackground(Object element) {

			// When both the decoration color and the checked-row color exist, each channel is
			// averaged; for example (200,100,0) and (100,100,100) give (150,100,50). When only one
			// exists it is used as is.
			if (dataTableDecoration != null && element instanceof HierarchyData) {
				Color c1 = dataTableDecoration.getBackground(this.attributeDescriptor, (HierarchyData) element);
				Color c2 = super.getBackground(element);

				if (c1 != null && c2 != null) {
					return ColorUtil.getColor((int) ((c1.getRed() + c2.getRed()) * 0.5), (int) ((c1.getGreen() + c2.getGreen()) * 0.5), (int) ((c1.getBlue() + c2.getBlue()) * 0.5));

				} else {
					return c1 != null ? c1 : c2;
				}

			} else {
				return super.getBackground(element);
			}

		}
		
		@Override
		public Color getForeground(Object element) {

			// With a decoration present its foreground wins outright, even when it returns null.
			if (dataTableDecoration != null && element instanceof HierarchyData) {
				return dataTableDecoration.getForeground(this.attributeDescriptor, (HierarchyData) element);
			} else {
				return super.getForeground(element);
			}

		}

	}

	/**
	 * Formats a value through an IConverter; the two-argument constructor derives the converter
	 * from the attribute's data type.
	 */
	private class ConverterDataLabelProvider extends HierarchyDataLabelProvider {

		protected IConverter converter;

		public ConverterDataLabelProvider(AttributeDescriptor attributeDescriptor, IConverter converter, LabelProviderConfigurationCallback callback) {
			super(attributeDescriptor, callback);
			this.converter = converter;
		}

		/**
		 * DECIMAL uses a parser built from the type's precision, scale and the locale; other
		 * logical types map to their Java type and fetch a converter to String from the registry;
		 * without type info a runtime-computed converter is used.
		 */
		public ConverterDataLabelProvider(AttributeDescriptor attributeDescriptor, LabelProviderConfigurationCallback callback) {
			super(attributeDescriptor, callback);

			Class<?> type = Object.class;
			DataTypeInfo info = attributeDescriptor.getExpressionDescriptor().getDataTypeInfo();
			if (info != null) {// It will be null when the attribute is of
								// RuntimeComputedType
				if (LogicalDataType.DECIMAL.equals(info.getLogicalType())) {

					NumberParser parser = NumberParser.createDecimalParser(info.getPrecision(), info.getScale(), localeContext.getLocale());

					converter = new NumberToStringConverter(parser);

				} else {

					type = DataConversionUtil.dataManagerJavaType(info.getLogicalType());
					converter = defaultConverterRegistry.getConverter(type, String.class);
				}
			} else {
				converter = new RuntimeComputedObjectToStringConverter(localeContext.getLocale());
			}

		}

		@Override
		public String getText(Object element) {
			// The converter's result is cast to String, so a converter for this column must
			// produce strings, including for null input.
			String res = (String) converter.convert(doGetValue(element, this.attributeDescriptor));
			if (this.configCallback.isMarkupEnabled()) {
				res = com.drarara.ui.platform.commons.widgets.MarkupUtil.escapeMarkup(res);
			}
			return res;
		}

	};

	/**
	 * Formats a multi-valued LOV value through FieldDisplayUtil using the attribute's type info
	 * and the locale.
	 */
	private class MultiLovDataLabelProvider extends HierarchyDataLabelProvider {

		public MultiLovDataLabelProvider(AttributeDescriptor attributeDescriptor, LabelProviderConfigurationCallback callback) {
			super(attributeDescriptor, callback);
		}

		@Override
		public String getText(Object element) {
			Object res = doGetValue(element, this.attributeDescriptor);

			String text = FieldDisplayUtil.formatMultiLov(res, this.attributeDescriptor.getExpressionDescriptor().getDataTypeInfo(), localeContext.getLocale());
			if (this.configCallback.isMarkupEnabled()) {
				text = com.drarara.ui.platform.commons.widgets.MarkupUtil.escapeMarkup(text);
			}
			return text;
		}

	};

	/**
	 * Needs non-null type info with a LOV, since the constructor reads the LOV directly from it.
	 */
	private class LovDataLabelProvider extends HierarchyDataLabelProvider {

		private ILabelProvider labelProvider;

		private ILov lov;
		StringToLOVConverter converter;

		public LovDataLabelProvider(AttributeDescriptor attributeDescriptor, LabelProviderConfigurationCallback callback) {
			super(attributeDescriptor, callback);
			this.lov = attributeDescriptor.getExpressionDescriptor().getDataTypeInfo().getLov();
			this.labelProvider = new LovLabelProvider(lov, localeContext.getLocale());
			converter = new StringToLOVConverter(lov);
		}

		@Override
		public String getText(Object element) {

			// The stored value is the LOV code and must be a String.
			String res = (String) doGetValue(element, this.attributeDescriptor);

			if (res != null) {

				ILovValue validLov = (ILovValue) this.converter.convert(res);

				String text;

				// Codes that the converter does not recognize come back as an
				// InvalidOrNullLovValue marker and are shown in the invalid-code format instead of
				// a label.
				if (validLov instanceof StringToLOVConverter.InvalidOrNullLovValue) {
					text = DataValueFormatter.formatInvalidLovCode(res, DataRowTableLabelProvider.getLovFormat());
				} else {
					text = this.labelProvider.getText(this.lov.getLovValue(res));
				}
				if (this.configCallback.isMarkupEnabled()) {
					text = com.drarara.ui.platform.commons.widgets.MarkupUtil.escapeMarkup(text);
				}
				return text;

			} else {
				return "";
			}

		}
	}

	/**
	 * Editing here means opening a detail dialog to view the full text; the value returned by the
	 * cell editor is null.
	 */
	private class TextEditingSupport extends EditingSupport {

		protected AttributeDescriptor attributeDescriptor;

		public TextEditingSupport(ColumnViewer viewer, AttributeDescriptor attributeDescriptor) {
			super(viewer);
			this.attributeDescriptor = attributeDescriptor;
		}

		@Override
		protected final void setValue(Object element, Object value) {

		}

		/**
		 * Subclasses override this when the stored value is not a String, as the long text column
		 * does.
		 */
		protected String doGetStringValue(Object element) {
			return (String) doGetValue(element, this.attributeDescriptor);
		}

		@Override
		protected final CellEditor getCellEditor(final Object element) {

			// A null return from openDialogBox tells the JFace DialogCellEditor that no new value
			// was chosen.
			return new DialogCellEditor((Composite) getViewer().getControl()) {

				@Override
				protected Object openDialogBox(Control cellEditorWindow) {

					openDialog(cellEditorWindow, element);
					return null;
				}
			};

		}

		protected void openDialog(Control cellEditorWindow, Object element) {
			TextDetailDialog dialog = new TextDetailDialog(cellEditorWindow, getDialogTitle(attributeDescriptor), doGetStringValue(element), null, false);
			dialog.open();
		}

		/**
		 * The title is a localized message that receives the attribute's display name as its
		 * argument.
		 */
		protected final String getDialogTitle(AttributeDescriptor attributeDescriptor) {
			Locale locale = localeContext.getLocale();
			return Messages.getString("FormFieldDialog_Title", locale, attributeDescriptor.getDisplayName(locale));
		}

		/**
		 * Only cells that hold a value can open the dialog.
		 */
		@Override
		protected boolean canEdit(Object element) {
			if (doGetValue(element, this.attributeDescriptor) != null) {
				return true;
			}
			return false;
		}

		@Override
		protected final Object getValue(Object element) {
			return doGetStringValue(element);
		}

	}

	/**
	 * Lets label providers ask the owning table, at render time, whether markup is on and how tall
	 * a row is.
	 */
	private interface LabelProviderConfigurationCallback {
		boolean isMarkupEnabled();

		int getRowHeight();

	}

	/**
	 * Gives every column, including the check box column, the selected-item background for rows
	 * checked in the selection model.
	 */
	private abstract class AbstractBaseDataLabelProvider extends ColumnLabelProvider {

		@Override
		public Color getBackground(Object element) {

			if (isChecked(element)) {

				return ThemeHelper.instance().getTableSelectedItemColor();

			} else {
				return super.getBackground(element);
			}

		}

	}

}
