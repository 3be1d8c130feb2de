/*
 * Builds the rendering for one JFace/RAP table column from an AttributeDescriptor. configureColumn
 * stores the descriptor on the column, sets its header and width, and then picks a label provider,
 * and where needed a converter, from the field's display type. Every label provider reads cell
 * values through getAttributeValue. That method resolves the expression to read, using the source
 * id expression for id attributes in "SDE" views, and converts the value through the
 * ConverterRegistry. Markup columns enable RAP markup on the whole table and call
 * installLinkSelectionHandler. That handler adds a single listener per viewer, which maps a
 * clicked link back to its column through the stored descriptor and opens a detail dialog below
 * the cell.
 */
package com.drarara.mdm.dataui.bo.table;

import com.drarara.commons.util.lang.Pair;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.ExpressionDescriptor;
import com.drarara.mdm.dataui.bo.FieldDisplayUtil;
import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.support.AbstractDetailDialog;
import com.drarara.mdm.dataui.bo.form.field.support.ViewBinaryDialog;
import com.drarara.mdm.dataui.bo.form.field.support.ViewBinaryImageDialog;
import com.drarara.mdm.dataui.bo.form.field.support.ViewEmbeddedTextDialog;
import com.drarara.mdm.dataui.bo.form.field.support.ViewUrlContentDialog;
import com.drarara.mdm.dataui.bo.form.field.support.ViewUrlImageDialog;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.conversion.ConverterRegistry;
import com.drarara.mdm.dataui.conversion.converters.LongTextToStringConverter;
import com.drarara.mdm.dataui.conversion.converters.RuntimeComputedObjectToStringConverter;
import com.drarara.mdm.dataui.conversion.converters.StringToLOVConverter;
import com.drarara.mdm.dataui.conversion.converters.StringUrlToImageConverter;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.LogicalDataTypeUtils;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.platform.data.core.datamgr.impl.DataConversionUtil;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor;
import com.drarara.ui.commons.util.databinding.conversion.CompositeConverter;
import com.drarara.ui.commons.util.databinding.conversion.DateToStringConverter;
import com.drarara.ui.commons.util.databinding.conversion.NumberFormattedToStringConverter;
import com.drarara.ui.commons.util.databinding.conversion.NumberParser;
import com.drarara.ui.commons.util.databinding.conversion.NumberToStringConverter;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.commons.util.widgets.TextUtil;
import com.drarara.ui.platform.commons.widgets.MarkupUtil;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TableItem;

/**
 * Helper class that configures a column according to the specified
 * {@link AttributeDescriptor}.
 *
 *
 */
public class AttributeDescriptorColumnConfigurer {

	/**
	 * Read once when the class loads, through Boolean.getBoolean, so it is true only when the
	 * system property equals "true", ignoring case. When it is true, installLinkSelectionHandler
	 * marks each table it handles to skip RAP markup validation.
	 */
	protected static final boolean MARKUP_VALIDATION_DISABLED = Boolean.getBoolean("com.drarara.mdm.dataui.markup.validation.disabled");

	// As soon as you want to add a listener on the table viewer you have to
	// register it
	// in the viewer
	protected static final String ATTRIBUTE_DESCRIPTOR_KEY = "attributeDescriptor";
	/**
	 * Viewer data key used as a flag, so that only one hyperlink selection listener is added per
	 * viewer even when several markup columns call installLinkSelectionHandler.
	 */
	protected static final String SELECTION_LISTENER_KEY = "selectionListener";

	/**
	 * Looked up by source and target type, both for cell text and for the values passed to detail
	 * dialogs.
	 */
	private final ConverterRegistry converterRegistry;
	/**
	 * Used for display names, message lookups, and number and date formats.
	 */
	final Locale locale;

	/**
	 * The registry and locale are kept for the configurer's lifetime and shared by every label
	 * provider created through it, since those providers are inner classes.
	 */
	public AttributeDescriptorColumnConfigurer(ConverterRegistry converterRegistry, Locale locale) {
		this.converterRegistry = converterRegistry;
		this.locale = locale;
	}

	/**
	 * Configures specified column according to the specified column
	 * descriptor.
	 *
	 * @param column
	 *            column to configure
	 * @param attributeDescriptor
	 *            attributeDescriptor to take into account while configuring
	 *            the column
	 */
	public void configureColumn(TableViewerColumn column, AttributeDescriptor attributeDescriptor) {
		// The link selection handler finds a column by comparing this descriptor's name with the
		// link text, so the descriptor must be stored here before any link in the column can be
		// handled.
		column.getColumn().setData(ATTRIBUTE_DESCRIPTOR_KEY, attributeDescriptor);
		column.getColumn().setResizable(true);
		column.getColumn().setText(attributeDescriptor.getDisplayName(locale));
		// Every column starts 100 pixels wide, whatever its display type.
		column.getColumn().setWidth(100);
		Map<String, String> displayProperties = attributeDescriptor.getFieldDisplayDescriptor().getDisplayProperties();
		// Each branch installs exactly one label provider. Display types not listed fall through
		// to a plain provider that asks the registry for a String.
		switch (attributeDescriptor.getFieldDisplayDescriptor().getDisplayType()) {
		case TEXT:
			// Stays null when no branch below assigns it, for example a number type with a format
			// that matches none of the five listed logical types. In that case
			// SimpleColumnLabelProvider falls back to a registry conversion to String.
			IConverter converter = null;
			DataTypeInfo typeInfo = attributeDescriptor.getExpressionDescriptor().getDataTypeInfo();

			String numberFormat = FieldDisplayUtil.getNumberFormat(displayProperties);

			// Without type info the value is treated as runtime computed, and the number format,
			// which may be null, goes to RuntimeComputedObjectToStringConverter.
			if (typeInfo != null) {
				LogicalDataType logicalType = typeInfo.getLogicalType();
				if (LogicalDataTypeUtils.isNumber(logicalType)) {
					// With an explicit format, the boxed Java class is chosen from the logical
					// type so the formatted converter knows its source type; for example, INTEGER
					// gives Integer.class.
					if (numberFormat != null) {
						if (LogicalDataType.BYTE_INTEGER.equals(logicalType)) {
							converter = new NumberFormattedToStringConverter(Byte.class, numberFormat, locale);
						} else if (LogicalDataType.DECIMAL.equals(logicalType)) {
							converter = new NumberFormattedToStringConverter(BigDecimal.class, numberFormat, locale);
						} else if (LogicalDataType.INTEGER.equals(logicalType)) {
							converter = new NumberFormattedToStringConverter(Integer.class, numberFormat, locale);
						} else if (LogicalDataType.LONG_INTEGER.equals(logicalType)) {
							converter = new NumberFormattedToStringConverter(Long.class, numberFormat, locale);
						} else if (LogicalDataType.SHORT_INTEGER.equals(logicalType)) {
							converter = new NumberFormattedToStringConverter(Short.class, numberFormat, locale);
						}
					} else {
						// Without a format, the type's precision and scale build a locale-aware
						// decimal parser, and that parser renders the number.
						NumberParser parser = NumberParser.createDecimalParser(typeInfo.getPrecision(), typeInfo.getScale(), locale);
						converter = new NumberToStringConverter(parser);
					}
				} else {
					// Non-numeric types map to the Java type used by the data manager, and the
					// registry supplies a converter to String. When there is no mapping, the
					// converter stays null.
					Class<?> sourceType = DataConversionUtil.dataManagerJavaType(logicalType);
					if (sourceType != null) {
						converter = this.converterRegistry.getConverter(sourceType, String.class);
					}
				}
			} else {
				converter = new RuntimeComputedObjectToStringConverter(numberFormat, locale);
			}

			column.setLabelProvider(new SimpleColumnLabelProvider(attributeDescriptor, column, converter));

			// Only multiline text columns get editing support that shows the full text.
			if (FieldDisplayUtil.isMultiline(displayProperties)) {
				installFullTextPopupDialog(column, attributeDescriptor);
			}

			// Only LEFT, CENTER and RIGHT are mapped; any other value leaves the column's
			// alignment unchanged.
			switch (FieldDisplayUtil.getAlignment(displayProperties)) {
			case LEFT:
				column.getColumn().setAlignment(SWT.LEFT);
				break;
			case CENTER:
				column.getColumn().setAlignment(SWT.CENTER);
				break;
			case RIGHT:
				column.getColumn().setAlignment(SWT.RIGHT);
				break;
			}
			break;
		case LONG_TEXT:
			// Long text is cut to what fits in the column instead of being converted whole.
			column.setLabelProvider(new SimpleColumnLabelProvider(attributeDescriptor, column, new Converter(ILongText.class, String.class) {

				@Override
				public Object convert(Object fromObject) {
					ILongText text = (ILongText) fromObject;
					// A null long text renders as an empty cell.
					if (text == null) {
						return "";
					}
					// Takes the smaller of the characters that fit the current column width and
					// the text length. For example, if 40 characters fit and the text has 1000,
					// the cell shows the first 40.
					int size = (int) Math.min(TextUtil.getSupportedCharInWidth(column.getColumn()), text.length());
					return text.getSubString(size);
				}
			}));
			// Because the truncation depends on the width, every resize refreshes the whole viewer
			// so the labels are recomputed at the new size.
			column.getColumn().addControlListener(new ControlAdapter() {
				@Override
				public void controlResized(ControlEvent e) {
					// ugly workaround to force the refresh of the table
					// whenever the
					// column gets resized
					column.getViewer().refresh(true);
				}
			});
			// Unlike TEXT, long text always gets the full text editing support, whatever the
			// multiline property says.
			installFullTextPopupDialog(column, attributeDescriptor);

			break;
		case IMAGE:
			// No converter is given, so the provider asks the registry for an Image directly.
			column.setLabelProvider(new ImageMarkupLabelProvider(attributeDescriptor, column));
			// Casts the column's viewer to TableViewer, as each markup branch here does.
			installLinkSelectionHandler((TableViewer) column.getViewer());
			break;
		case IMAGE_POPUP:
			column.setLabelProvider(new AbstractMarkupLabelProvider(attributeDescriptor, column) {

				@Override
				public String getText(Object element) {
					// Shows a "view" link instead of the image. The attribute name is the link
					// value that the selection handler compares with e.text to find this column
					// and open the image dialog.
					return FieldDisplayUtil.getMarkupLink(attributeDescriptor.getName(), Messages.getString("PoupImageFormField_View",
							locale), ((TableViewer) column.getViewer()).getTable().getFont(), "_rwt");
				}
			});
			installLinkSelectionHandler((TableViewer) column.getViewer());
			break;
		case IMAGE_URL:
			// Converts a URL string into an Image created on this column's display.
			StringUrlToImageConverter stringUrlToImageConverter = new StringUrlToImageConverter(column.getColumn().getDisplay(), false);
			IConverter imageConverter = stringUrlToImageConverter;
			// A URL stored as LONG_TEXT is first turned into a String and then into an image by
			// the composite converter.
			if (attributeDescriptor.getExpressionDescriptor().getDataTypeInfo() != null
					&& LogicalDataType.LONG_TEXT.equals(attributeDescriptor.getExpressionDescriptor().getDataTypeInfo().getLogicalType())) {
				imageConverter = new CompositeConverter(new LongTextToStringConverter(), stringUrlToImageConverter);
			}
			column.setLabelProvider(new ImageMarkupLabelProvider(attributeDescriptor, column, imageConverter));
			installLinkSelectionHandler((TableViewer) column.getViewer());
			break;
		case IMAGE_URL_POPUP:
			column.setLabelProvider(new AbstractMarkupLabelProvider(attributeDescriptor, column) {

				@Override
				public String getText(Object element) {
					// Uses the left part of the parsed value as the link label. The link still
					// carries the attribute name, so a click opens the URL image dialog. A null
					// value gives an empty cell.
					String value = getAttributeValue(attributeDescriptor, (IEntityDataRow) element, String.class);
					if (value != null) {
						Pair<String, String> parsedLink = FieldDisplayUtil.parseHyperlink(value);
						return FieldDisplayUtil.getMarkupLink(attributeDescriptor.getName(), parsedLink.getLeft(),
								((TableViewer) column.getViewer()).getTable().getFont(), "_rwt");
					}
					return "";
				}
			});
			installLinkSelectionHandler((TableViewer) column.getViewer());
			break;
		case DATE:
			// DATETIME uses the date-only format; TIMESTAMP and every other logical type use the
			// date-time format.
			DateFormat dateFormat = null;
			DataTypeInfo info = attributeDescriptor.getExpressionDescriptor().getDataTypeInfo();
			if (info != null) {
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
				// provide the longer format in case of runtime computed
				// object
				dateFormat = FormatProviderHolder.getDateTimeFormat(locale);
			}
			// The cell text is the selected format applied to the raw value.
			column.setLabelProvider(new SimpleColumnLabelProvider(attributeDescriptor, column, new DateToStringConverter(dateFormat)));
			break;
		case BINARY:
		case BINARY_POPUP:
		case EMBEDDED_TEXT:
		case EMBEDDED_TEXT_POPUP: {
			// The four binary and embedded text types show the same link, and the selection
			// handler tells them apart by display type when it picks the dialog.
			column.setLabelProvider(new AbstractMarkupLabelProvider(attributeDescriptor, column) {

				@Override
				public String getText(Object element) {
					return FieldDisplayUtil.getMarkupLink(attributeDescriptor.getName(), Messages.getString(
							"PoupEmbeddedBinaryFormField_View", locale), ((TableViewer) column.getViewer()).getTable().getFont(), "_rwt");
				}
			});
			installLinkSelectionHandler((TableViewer) column.getViewer());
		}
			break;
		case EMBEDDED_URL: {
			// Same link as the binary case, but the handler opens ViewUrlContentDialog and passes
			// the show-url display property.
			column.setLabelProvider(new AbstractMarkupLabelProvider(attributeDescriptor, column) {

				@Override
				public String getText(Object element) {
					return FieldDisplayUtil.getMarkupLink(attributeDescriptor.getName(), Messages.getString(
							"PoupEmbeddedBinaryFormField_View", locale), ((TableViewer) column.getViewer()).getTable().getFont(), "_rwt");
				}
			});
			installLinkSelectionHandler((TableViewer) column.getViewer());
		}
			break;
		case HYPERLINK:
			column.setLabelProvider(new AbstractMarkupLabelProvider(attributeDescriptor, column) {

				@Override
				public String getText(Object element) {
					// The raw value is parsed into a label (left) and a target (right), and the
					// link opens with target "_blank". This branch installs no link selection
					// handler.
					String value = (String) getAttributeValue(attributeDescriptor, (IEntityDataRow) element);
					if (value != null) {
						Pair<String, String> parsedLink = FieldDisplayUtil.parseHyperlink(value);
						return FieldDisplayUtil.getMarkupLink(parsedLink.getRight(), parsedLink.getLeft(),
								((TableViewer) column.getViewer()).getTable().getFont(), "_blank");
					}
					return "";
				}
			});

			break;
		case LOV_COMBO:
		case LOV_LIST:

			// Single-value LOV types share one provider, formatted by the LOV format taken from
			// the display properties.
			column.setLabelProvider(new LovLabelProvider(attributeDescriptor, column,
					FieldDisplayUtil.getLovFormat(displayProperties)));
			break;
		case LOV_MULTI:
		case LOV_MULTI_LIST:
			// Multi-value LOV types delegate all formatting, including nulls, to
			// FieldDisplayUtil.formatMultiLov.
			column.setLabelProvider(new MultiLovLabelProvider(attributeDescriptor, column, FieldDisplayUtil
					.getLovFormat(displayProperties)));
			break;
		case CHECKBOX:
			// Renders a checked or unchecked icon with no text.
			column.setLabelProvider(new CheckBoxLabelProvider(attributeDescriptor, column));
			break;
		default:
			column.setLabelProvider(new SimpleColumnLabelProvider(attributeDescriptor, column));
			break;
		}
	}

	/**
	 * Listen to link selection in an Abstract markup cell and provide specific
	 * behavior.
	 */
	protected void installLinkSelectionHandler(final TableViewer tableViewer) {

		// Applied on every call, not only the first one for a viewer.
		if (MARKUP_VALIDATION_DISABLED) {
			tableViewer.getTable().setData("org.eclipse.rap.rwt.markupValidationDisabled", Boolean.TRUE);
		}

		// The flag on the viewer keeps later markup columns from adding a second listener, which
		// would open two dialogs per click.
		if (tableViewer.getData(SELECTION_LISTENER_KEY) == null) {
			tableViewer.setData(SELECTION_LISTENER_KEY, Boolean.TRUE);
			tableViewer.getTable().addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// event detail sent when a hyperlink in a markup cell is selected
					if (e.detail == RWT.HYPERLINK) {
						AttributeDescriptor attributeDescriptor = null;
						int columnIndex = -1;
						// Scans the columns in order and stops at the first one whose stored
						// descriptor name equals the link value in e.text. Columns without a
						// descriptor are skipped.
						for (int i = 0; i < tableViewer.getTable().getColumnCount(); i++) {
							AttributeDescriptor attr = (AttributeDescriptor) tableViewer.getTable().getColumn(i)
									.getData(ATTRIBUTE_DESCRIPTOR_KEY);
							if (attr != null) {
								if (attr.getName().equals(e.text)) {
									columnIndex = i;
									attributeDescriptor = attr;
									break;
								}
							}
						}
						TableItem tableItem = (TableItem) e.item;
						// The clicked item's row index gives the viewer element. Hierarchy rows
						// wrap the data row in HierarchyData, so it is unwrapped there.
						int rowIndex = tableViewer.getTable().indexOf(tableItem);
						IEntityDataRow dataRow = null;
						if (tableViewer.getElementAt(rowIndex) instanceof HierarchyData) {
							dataRow = ((HierarchyData) tableViewer.getElementAt(rowIndex)).getDataRow();
						} else {
							dataRow = (IEntityDataRow) tableViewer.getElementAt(rowIndex);
						}
						// The raw value is read without conversion. A null value opens no dialog.
						Object value = getAttributeValue(attributeDescriptor, dataRow);
						if (value != null) {
							AbstractDetailDialog dialog = null;
							// The dialog is chosen by display type. The image and binary types
							// pass the value as ILongBinary, while the URL and text types first
							// convert it to String with a registry converter looked up by the
							// value's runtime class.
							switch (attributeDescriptor.getFieldDisplayDescriptor().getDisplayType()) {
							case IMAGE:
							case IMAGE_POPUP:
								dialog = new ViewBinaryImageDialog(tableViewer.getTable(), attributeDescriptor
										.getDisplayName(locale), (ILongBinary) value, locale);
								break;
							case IMAGE_URL:
							case IMAGE_URL_POPUP:
								dialog = new ViewUrlImageDialog(tableViewer.getTable(), attributeDescriptor.getDisplayName(locale),
										(String) converterRegistry.getConverter(value.getClass(), String.class).convert(value));
								break;
							case BINARY:
							case BINARY_POPUP:
								dialog = new ViewBinaryDialog(tableViewer.getTable(), attributeDescriptor.getDisplayName(locale),
										(ILongBinary) value, locale);
								break;
							case EMBEDDED_TEXT:
							case EMBEDDED_TEXT_POPUP:
								dialog = new ViewEmbeddedTextDialog(tableViewer.getTable(), attributeDescriptor.getDisplayName(locale),
										(String) converterRegistry.getConverter(value.getClass(), String.class).convert(value));
								break;
							case EMBEDDED_URL:
								dialog = new ViewUrlContentDialog(tableViewer.getTable(), attributeDescriptor.getDisplayName(locale),
										(String) converterRegistry.getConverter(value.getClass(), String.class).convert(value),
										FieldDisplayUtil.isShowUrl(attributeDescriptor.getFieldDisplayDescriptor().getDisplayProperties()));
								break;

							// Other display types open no dialog.
							default:
								break;
							}
							if (dialog != null) {
								// The position is computed after open, from the bounds of the
								// dialog's shell.
								dialog.open();
								// change the location of the popup in order to
								// display it below the
								// markup link
								Rectangle itemBounds = tableItem.getBounds(columnIndex);
								// The cell's bottom-left corner becomes display coordinates. For
								// example, a cell at y 20 with height 24 anchors the dialog at
								// table y 44.
								Point location = tableViewer.getTable().toDisplay(itemBounds.x, itemBounds.y + itemBounds.height);
								int x = location.x;
								int y = location.y;
								Rectangle windowDimension = tableViewer.getControl().getDisplay().getBounds();
								Rectangle dialogBounds = dialog.getShell().getBounds();
								// Clamps the dialog to the display. For example, with a display
								// width of 1280, a dialog width of 400 and x at 1000, the sum 1400
								// is too wide, so x becomes 880. The same check applies to y.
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
	 * An abstract label provider that waits for a {@link AttributeDescriptor}.
	 *
	 *
	 */
	protected abstract class AttributeDescriptorLabelProvider extends ColumnLabelProvider {

		/**
		 * column descriptor to use while computing the label
		 */
		private AttributeDescriptor attributeDescriptor;
		/**
		 * The viewer column this provider renders, used to reach the table and its data.
		 */
		private TableViewerColumn column;

		public AttributeDescriptorLabelProvider(AttributeDescriptor attributeDescriptor, TableViewerColumn column) {
			this.attributeDescriptor = attributeDescriptor;
			this.column = column;
		}

		protected TableViewerColumn getViewerColumn() {
			return column;
		}

		protected TableViewer getTableViewer() {
			// Assumes the column belongs to a TableViewer; the other providers rely on this cast.
			return (TableViewer) this.column.getViewer();
		}

		/**
		 * @return the attributeDescriptor
		 */
		protected AttributeDescriptor getAttributeDescriptor() {
			return this.attributeDescriptor;
		}
	}

	/**
	 * A simple column label provider.
	 *
	 *
	 */
	protected class SimpleColumnLabelProvider extends AttributeDescriptorLabelProvider {

		/**
		 * When this is null, getText asks the registry to convert the value to String.
		 */
		private IConverter toStringConverter;

		public SimpleColumnLabelProvider(AttributeDescriptor attributeDescriptor, TableViewerColumn column) {
			this(attributeDescriptor, column, null);
		}

		public SimpleColumnLabelProvider(AttributeDescriptor attributeDescriptor, TableViewerColumn column, IConverter toStringConverter) {
			super(attributeDescriptor, column);
			this.toStringConverter = toStringConverter;
		}

		/**
		 * @return true if the text should be escaped if the attribute is
		 *         embedded in a a markup field.
		 */
		private boolean shouldEscapeMarkup() {
			// AbstractMarkupLabelProvider sets this flag on the whole table, so once any markup
			// column exists, plain text columns escape their text. The identity check works
			// because Boolean.TRUE is the object that gets stored.
			Boolean b = (Boolean) getViewerColumn().getColumn().getParent().getData("org.eclipse.rap.rwt.markupEnabled");
			if (b == Boolean.TRUE) {
				return true;
			}
			return false;
		}

		@Override
		public String getText(Object element) {
			String text = null;
			if (toStringConverter != null) {
				// The converter receives the raw value, and its result is cast to String.
				text = (String) toStringConverter.convert(getAttributeValue(getAttributeDescriptor(), (IEntityDataRow) element));
			} else {
				text = getAttributeValue(getAttributeDescriptor(), (IEntityDataRow) element, String.class);
			}
			if (shouldEscapeMarkup()) {
				return MarkupUtil.escapeMarkup(text);
			} else {
				return text;
			}
		}

	}

	/**
	 * A label provider that computes the label according to the format pattern
	 * specified in the properties provided by the column descriptor.
	 *
	 *
	 */
	protected class LovLabelProvider extends SimpleColumnLabelProvider {

		public LovLabelProvider(final AttributeDescriptor attributeDescriptor, TableViewerColumn column,
				final DataValueFormatter.LovFormat lovFormat) {
			// Turns a stored LOV code into its display label.
			super(attributeDescriptor, column, new Converter(String.class, String.class) {

				@Override
				public Object convert(Object fromObject) {
					// A null code renders as an empty cell.
					if (fromObject == null) {
						return "";
					}
					// The LOV comes from the expression's data type info, so a LOV column needs
					// that info to be present.
					final ILov lov = attributeDescriptor.getExpressionDescriptor().getDataTypeInfo().getLov();
					ILovValue lovValue = (ILovValue) new StringToLOVConverter(lov).convert(fromObject);
					// Codes the converter reports as invalid are shown through
					// formatInvalidLovCode with the same format.
					if (lovValue instanceof StringToLOVConverter.InvalidOrNullLovValue) {
						return DataValueFormatter.formatInvalidLovCode((String) fromObject, lovFormat);
					} else {
						// Fully qualified because it shares its simple name with this inner class.
						// It formats the LOV value looked up for the code.
						return new com.drarara.ui.platform.data.jfaceproviders.label.LovLabelProvider(lov, locale, lovFormat)
								.getText(lov.getLovValue((String) fromObject));
					}
				}
			});
		}
	}

	/**
	 * A label provider that computes the label according to the format pattern
	 * specified in the properties provided by the column descriptor.
	 *
	 *
	 */
	protected class MultiLovLabelProvider extends SimpleColumnLabelProvider {

		public MultiLovLabelProvider(final AttributeDescriptor attributeDescriptor, TableViewerColumn column,
				final DataValueFormatter.LovFormat lovFormat) {
			super(attributeDescriptor, column, new Converter(String.class, String.class) {

				@Override
				public Object convert(Object fromObject) {

					// The raw value, its type info, the format and the locale all go to
					// formatMultiLov, which does all the work.
					return FieldDisplayUtil.formatMultiLov(fromObject, attributeDescriptor.getExpressionDescriptor().getDataTypeInfo(),
							lovFormat, locale);
				}
			});
		}
	}

	/**
	 * A label provider that enables the markup rendering on the table.
	 *
	 *
	 */
	protected abstract class AbstractMarkupLabelProvider extends AttributeDescriptorLabelProvider {

		/**
		 * The flag set below applies to the whole table, not just this column. It also switches
		 * escaping on in SimpleColumnLabelProvider for the table's other columns.
		 */
		public AbstractMarkupLabelProvider(AttributeDescriptor attributeDescriptor, TableViewerColumn column) {
			super(attributeDescriptor, column);
			// Enable the markup rendering on the column
			column.getColumn().getParent().setData("org.eclipse.rap.rwt.markupEnabled", Boolean.TRUE);
		}
	}

	/**
	 * A label provider that displays checked images.
	 *
	 *
	 */
	protected class CheckBoxLabelProvider extends AttributeDescriptorLabelProvider {

		public CheckBoxLabelProvider(AttributeDescriptor attributeDescriptor, TableViewerColumn column) {
			super(attributeDescriptor, column);
		}

		@Override
		public Image getImage(Object element) {
			// Only Boolean TRUE shows the checked icon; both null and false show the unchecked
			// one.
			Boolean value = (Boolean) getAttributeValue(getAttributeDescriptor(), (IEntityDataRow) element);
			if (value != null && value.booleanValue() == true) {
				return CommonIcons.CHECKED.getImage();
			}
			return CommonIcons.UNCHECKED.getImage();
		}

		@Override
		public String getText(Object element) {
			// Empty text so the cell shows only the icon.
			return "";
		}

	}

	/**
	 * A label provider that creates an html markup for the label. It is used to
	 * display images and links.
	 *
	 */
	protected class ImageMarkupLabelProvider extends AbstractMarkupLabelProvider {

		/**
		 * When this is null, the registry converts the value to Image directly.
		 */
		private IConverter toImageConverter;

		public ImageMarkupLabelProvider(AttributeDescriptor attributeDescriptor, TableViewerColumn column, IConverter toImageConverter) {
			super(attributeDescriptor, column);
			this.toImageConverter = toImageConverter;
		}

		public ImageMarkupLabelProvider(AttributeDescriptor attributeDescriptor, TableViewerColumn column) {
			this(attributeDescriptor, column, null);
		}

		@Override
		public String getText(Object element) {
			Image image;
			try {
				// Any RuntimeException during conversion is replaced by the shared broken-image
				// icon instead of failing the whole table render.
				image = (Image) (toImageConverter != null ? toImageConverter.convert(getAttributeValue(getAttributeDescriptor(),
						(IEntityDataRow) element)) : getAttributeValue(getAttributeDescriptor(), (IEntityDataRow) element, Image.class));
			} catch (RuntimeException e) {
				image = DataIcons.BROKEN_IMAGE.getImage();
			}
			// A null image renders as an empty cell.
			if (image != null) {
				try {
					// The image height is the row height minus 4. For example, a 24-pixel row
					// gives 20.
					return FieldDisplayUtil.getMarkupImage(getAttributeDescriptor().getName(), image, getTableViewer().getTable()
							.getItemHeight() - 4);
				} finally {
					// dispose the image that was created
					if (image != DataIcons.BROKEN_IMAGE.getImage()) {
						// Runs in finally, so the converted image is disposed even if building the
						// markup throws. The shared broken-image icon is never disposed.
						image.dispose();
					}

				}
			}
			return "";
		}

	}

	/**
	 * Install a popup dialog that displays the ability to display the entire
	 * Text of a field.
	 *
	 * @param column
	 *            cell to apply the dialog on
	 * @param attributeDescriptor
	 *            column descriptor to use
	 */
	protected void installFullTextPopupDialog(TableViewerColumn column, AttributeDescriptor attributeDescriptor) {
		// This configurer is passed to the editing support, so the popup can reuse its value
		// lookup.
		column.setEditingSupport(new AttributeDescriptorTextEditingSupport(this, column.getViewer(), attributeDescriptor));
	}

	/**
	 * Gather the attribute value from the specified data entity record.
	 *
	 * @param attributeDescriptor
	 *            column descriptor
	 * @param dataRow
	 *            data row
	 * @param requiredType
	 *            the value expected
	 */
	protected <T> T getAttributeValue(AttributeDescriptor attributeDescriptor, IEntityDataRow dataRow, Class<T> requiredType) {
		// The row's actual view type decides which expression is read.
		ExpressionDescriptor expressionDescriptor = getActualExpressionDescriptor(attributeDescriptor, dataRow.getActualView()
				.getViewType());
		// Object.class is the source type when there is no type info, so the registry lookup then
		// works from Object.
		Class<?> sourceType = Object.class;
		DataTypeInfo info = expressionDescriptor.getDataTypeInfo();
		if (info != null) {
			sourceType = DataConversionUtil.dataManagerJavaType(info.getLogicalType());
		}
		// The converter is looked up by source type and required type, then applied to the value
		// read through the select expression string.
		IConverter converter = converterRegistry.getConverter(sourceType, requiredType);
		@SuppressWarnings("unchecked")
		T val = (T) converter.convert(dataRow.getValue(expressionDescriptor.getSelectExpressionAsString()));
		return val;
	}

	/**
	 * Gather the attribute value from the specified data entity record.
	 *
	 * @param attributeDescriptor
	 *            column descriptor
	 * @param dataRow
	 *            data row
	 * @return value as an object
	 */
	protected Object getAttributeValue(AttributeDescriptor attributeDescriptor, IEntityDataRow dataRow) {
		ExpressionDescriptor expressionDescriptor = getActualExpressionDescriptor(attributeDescriptor, dataRow.getActualView()
				.getViewType());
		// Returns the raw value with no conversion, so callers cast or convert it themselves.
		return dataRow.getValue(expressionDescriptor.getSelectExpressionAsString());
	}

	/**
	 * Compute the expression descriptor to read: for an id attribute in an
	 * "SDE" view, it corresponds to the source id expression.
	 */
	protected ExpressionDescriptor getActualExpressionDescriptor(AttributeDescriptor attribute, String dataAccessViewType) {
		// Only id attributes in a view whose type is exactly "SDE" read the source id expression;
		// everything else reads the attribute's own expression.
		if (attribute instanceof IdAttributeDescriptor && "SDE".equals(dataAccessViewType)) {

			return ((IdAttributeDescriptor) attribute).getSourceIdAttributeDescriptor().getExpressionDescriptor();
		}
		return attribute.getExpressionDescriptor();
	}

}
