/*
 * Exports entity rows to an Excel or CSV stream. exportData checks export permission, then walks
 * the attribute descriptors to build the table's column metadata and, in step, a list of select
 * expressions whose entry i feeds column i. It then refetches each exportable row by ID with those
 * expressions, picks a table writer from the class of the options, and writes header, rows and
 * footer in that order. Each column's metadata holds its descriptor and locale, and label columns
 * also hold a LovFormat; ExportFormatHelper reads this metadata to format a value.
 */
package com.drarara.mdm.dataui.bo.export;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.ITableWriter;
import com.drarara.commons.util.tableexp.TableMetaData;
import com.drarara.commons.util.tableexp.csv.CSVTableWriter;
import com.drarara.commons.util.tableexp.excel.ExcelTableWriter;
import com.drarara.commons.util.tableexp.excel.ExcelTableWriter.ExcelVersion;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.ComplexAttributeDescriptor;
import com.drarara.mdm.dataui.bo.FieldDisplayUtil;
import com.drarara.mdm.dataui.bo.ReferenceAttributeDescriptor;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.data.DataValueFormatter.LovFormat;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.CSVDataExportOptions;
import com.drarara.platform.data.core.datamgr.DataExportOptions;
import com.drarara.platform.data.core.datamgr.DataExportOptions.ComplexTypeFormat;
import com.drarara.platform.data.core.datamgr.DataExportOptions.HeaderColFormat;
import com.drarara.platform.data.core.datamgr.DataExportOptions.ReferenceFormat;
import com.drarara.platform.data.core.datamgr.ExcelDataExportOptions;
import com.drarara.platform.data.core.datamgr.ExcelDataExportOptions.ExcelFormat;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.ui.platform.data.i18n.Messages;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class ExportDataService{
	/**
	 * Suffixes added to an expression header for the extra LOV label and reference ID columns;
	 * with ATTR_LABEL headers the label column uses LOV_LABEL_SUFFIX and reference columns use
	 * localized messages instead.
	 */
	private static final String LOV_NAME_SUFFIX = ".label";
	private static final String LOV_LABEL_SUFFIX = " (label)";
	private static final String COMPLEX_FOREIGN_NAME_SUFFIX = ".ForeignID";
	private static final String COMPLEX_SOURCE_NAME_SUFFIX = ".SourceID";
	private static final String COMPLEX_PUBLISHER_NAME_SUFFIX = ".ForeignPublisherID";

	private IDataAccessModelSecurityProvider dataAccessSecurityProvider;
	private IDataManager dataManager;

	public ExportDataService(IDataAccessModelSecurityProvider dataAccessSecurityProvider, IDataManager dataManager) {
		super();
		this.dataAccessSecurityProvider = dataAccessSecurityProvider;
		this.dataManager = dataManager;
	}

	/**
	 * When datas is empty nothing is written, not even a header. Attributes the provider may not
	 * read get no column. The stream is written to but not closed here.
	 */
	public void exportData(List<AttributeDescriptor> attributes, List<IEntityDataRow> datas, DataExportOptions exportOptions, OutputStream outputStream) {
		if (datas.size() > 0) {
			// Only the first row's view is checked, and the same view is later passed to the Excel
			// writer.
			IView view = datas.get(0).getView();
			if (!dataAccessSecurityProvider.isExportAuthorized(view)) {
				throw DataAccessPermissionDeniedException.exportDenied(view);
			}

			// Whenever a column goes into tableMeta its select expression is appended here, so
			// position i supplies column i's value. The LOV branch can add the same expression
			// twice, once for the code and once for the label column.
			List<String> uniqueCols = new ArrayList<>(attributes.size());
			TableMetaData tableMeta = new TableMetaData(new String[] {});

			for (AttributeDescriptor attrDesc : attributes) {
				if (attrDesc.getExpressionDescriptor().maybeReadAuthorized(dataAccessSecurityProvider)) {
					String colLabel = attrDesc.getExpressionDescriptor().getSelectExpressionAsString();
					// Headers default to the select expression and become the localized display
					// name only under ATTR_LABEL.
					if (HeaderColFormat.ATTR_LABEL.equals(exportOptions.getColumnFormat())) {
						colLabel = attrDesc.getDisplayName(exportOptions.getLocale());
					}
					//UNFOLDING COMPLEX ATTRIBUTE CASE
					if (ComplexTypeFormat.CT_DETAILED.equals(exportOptions.getComplexTypeFormat()) && attrDesc instanceof ComplexAttributeDescriptor) {
						// In detailed mode the complex attribute gets no column of its own; each
						// child gets one read by the child's expression, headed under ATTR_LABEL
						// by the parent label with the child's name in parentheses, e.g. Address
						// (City).
						ComplexAttributeDescriptor complexDesc = (ComplexAttributeDescriptor) attrDesc;
						for (AttributeDescriptor childDesc : complexDesc.getChildAttributes()) {
							String childLabel = childDesc.getExpressionDescriptor().getSelectExpressionAsString();
							if (HeaderColFormat.ATTR_LABEL.equals(exportOptions.getColumnFormat())) {
								childLabel = new StringBuilder(colLabel).append(" (").append(childDesc.getDisplayName(exportOptions.getLocale())).append(')').toString();
							}

							uniqueCols.add(childDesc.getExpressionDescriptor().getSelectExpressionAsString());
							ColumnMetaData colMeta = tableMeta.addColumn(childLabel);
							colMeta.setMeta(AttributeDescriptor.class.getName(), childDesc);
							colMeta.setMeta(Locale.class.getName(), exportOptions.getLocale());
						}
					} else {
						// Without type info neither the LOV nor the reference handling runs, so
						// the attribute gets one plain column.
						DataTypeInfo dataTypeInfo = attrDesc.getExpressionDescriptor().getDataTypeInfo();
						boolean doit = true;
						if (dataTypeInfo != null) {
							if (dataTypeInfo.getLov() != null) {
								// AS_DISPLAYED is replaced by the format from the field's display
								// properties, so the checks below see a concrete format.
								LovFormat lovFormat = exportOptions.getLOVExportMode();
								if(LovFormat.AS_DISPLAYED.equals(lovFormat)) {
									lovFormat = FieldDisplayUtil.getLovFormat(attrDesc.getFieldDisplayDescriptor().getDisplayProperties());
								}
								//A LABEL COLUMN IS ADDED UNLESS ONLY THE CODE IS EXPORTED
								if (!LovFormat.CODE.equals(lovFormat)) {
									// Outcomes: CODE skips this block and keeps one code column;
									// LABEL gives only the label column; LABEL_AND_CODE gives the
									// label column then the code column; any other format gives
									// the code column then the label column.
									String lovColLabel;
									if (HeaderColFormat.ATTR_LABEL.equals(exportOptions.getColumnFormat())) {
										// E.g. display name Country gives Country (label), while
										// expression headers turn Country into Country.label.
										lovColLabel = colLabel + LOV_LABEL_SUFFIX;
									} else {
										lovColLabel = colLabel + LOV_NAME_SUFFIX;
									}

									if (LovFormat.LABEL.equals(lovFormat)) {
										//JUST ADDINGTHE LABEL COLUMN, WE DO NOT ADD THE CODE
										doit = false;
									}

									if (doit && !LovFormat.LABEL_AND_CODE.equals(lovFormat)) {
										uniqueCols.add(attrDesc.getExpressionDescriptor().getSelectExpressionAsString());
										ColumnMetaData colMeta = tableMeta.addColumn(colLabel);
										colMeta.setMeta(AttributeDescriptor.class.getName(), attrDesc);
										colMeta.setMeta(Locale.class.getName(), exportOptions.getLocale());

										// Both columns read the same expression; only the LABEL
										// entry in the second column's metadata makes it render as
										// a label, since a column without that entry is formatted
										// as a code.
										uniqueCols.add(attrDesc.getExpressionDescriptor().getSelectExpressionAsString());
										ColumnMetaData colLabelMeta = tableMeta.addColumn(lovColLabel);
										colLabelMeta.setMeta(AttributeDescriptor.class.getName(), attrDesc);
										colLabelMeta.setMeta(LovFormat.class.getName(), LovFormat.LABEL);
										colLabelMeta.setMeta(Locale.class.getName(), exportOptions.getLocale());
										//NORMAL COLUMN NOT ADDED WE DID IT CUSTOM ABOVE
										doit = false;
									} else {
										uniqueCols.add(attrDesc.getExpressionDescriptor().getSelectExpressionAsString());
										ColumnMetaData colLabelMeta = tableMeta.addColumn(lovColLabel);
										colLabelMeta.setMeta(AttributeDescriptor.class.getName(), attrDesc);
										colLabelMeta.setMeta(LovFormat.class.getName(), LovFormat.LABEL);
										colLabelMeta.setMeta(Locale.class.getName(), exportOptions.getLocale());

										//NORMAL COLUMN ADDED AFTER THE LABEL COLUMN
										if (LovFormat.LABEL_AND_CODE.equals(lovFormat)) {
											doit = true;
										}
									}
								}
							} else if (attrDesc instanceof ReferenceAttributeDescriptor) {
								// REF_ID gives only the ID columns, REF_ID_DISPLAY gives them
								// followed by the normal column from the shared block below, and
								// other formats leave just the normal column.
								if (ReferenceFormat.REF_ID.equals(exportOptions.getReferenceFormat())) {
									//JUST ADDING CUSTOM COLUMN, NO NORMAL COLUMN
									doit = false;
								}
								
								switch (exportOptions.getReferenceFormat()) {
								case REF_ID:
								case REF_ID_DISPLAY:
									ReferenceAttributeDescriptor refDesc = (ReferenceAttributeDescriptor) attrDesc;

									//IF PUBLISHER ID
									if (refDesc.hasPublisherIdAttributeDescriptor()) {
										AttributeDescriptor pubDesc = refDesc.getPublisherIdAttributeDescriptor();
										// Each ID column is added only when present and readable,
										// in the order publisher, source, golden, so under REF_ID
										// a reference with none readable gets no column at all.
										if (pubDesc.getExpressionDescriptor().maybeReadAuthorized(dataAccessSecurityProvider)) {
											String labelPub;
											if (HeaderColFormat.ATTR_LABEL.equals(exportOptions.getColumnFormat())) {
												labelPub = colLabel + Messages.getString("ExportDataService_ExportForeignPublisherLabel", exportOptions.getLocale()); //$NON-NLS-1$
											} else {
												labelPub = colLabel + COMPLEX_PUBLISHER_NAME_SUFFIX;
											}

											uniqueCols.add(pubDesc.getExpressionDescriptor().getSelectExpressionAsString());
											ColumnMetaData colLabelMeta = tableMeta.addColumn(labelPub);
											colLabelMeta.setMeta(AttributeDescriptor.class.getName(), pubDesc);
											colLabelMeta.setMeta(Locale.class.getName(), exportOptions.getLocale());
										}

									}

									//IF SOURCE ID
									if (refDesc.hasSourceIdAttributeDescriptor()) {
										AttributeDescriptor sourceDesc = refDesc.getSourceIdAttributeDescriptor();
										if (sourceDesc.getExpressionDescriptor().maybeReadAuthorized(dataAccessSecurityProvider)) {
											String labelPub;
											if (HeaderColFormat.ATTR_LABEL.equals(exportOptions.getColumnFormat())) {
												labelPub = colLabel + Messages.getString("ExportDataService_ExportSourceLabel", exportOptions.getLocale()); //$NON-NLS-1$
											} else {
												labelPub = colLabel + COMPLEX_SOURCE_NAME_SUFFIX;
											}

											uniqueCols.add(sourceDesc.getExpressionDescriptor().getSelectExpressionAsString());
											ColumnMetaData colLabelMeta = tableMeta.addColumn(labelPub);
											colLabelMeta.setMeta(AttributeDescriptor.class.getName(), sourceDesc);
											colLabelMeta.setMeta(Locale.class.getName(), exportOptions.getLocale());
										}

									}

									//IF GOLDEN ID
									if (refDesc.hasGoldenIdAttributeDescriptor()) {
										AttributeDescriptor goldDesc = refDesc.getGoldenIdAttributeDescriptor();
										if (goldDesc.getExpressionDescriptor().maybeReadAuthorized(dataAccessSecurityProvider)) {
											String childLabel;
											if (HeaderColFormat.ATTR_LABEL.equals(exportOptions.getColumnFormat())) {
												childLabel = colLabel + Messages.getString("ExportDataService_ExportForeignLabel", exportOptions.getLocale()); //$NON-NLS-1$
											} else {
												childLabel = colLabel + COMPLEX_FOREIGN_NAME_SUFFIX;
											}

											uniqueCols.add(goldDesc.getExpressionDescriptor().getSelectExpressionAsString());
											ColumnMetaData colLabelMeta = tableMeta.addColumn(childLabel);
											colLabelMeta.setMeta(AttributeDescriptor.class.getName(), goldDesc);
											colLabelMeta.setMeta(Locale.class.getName(), exportOptions.getLocale());
										}
									}

									break;
									default:
										break;
								}
								
							}
						}

						// Plain attributes, CODE LOVs, the trailing code column of LABEL_AND_CODE
						// and references not in REF_ID mode are added here.
						if (doit) {
							uniqueCols.add(attrDesc.getExpressionDescriptor().getSelectExpressionAsString());
							ColumnMetaData colMeta = tableMeta.addColumn(colLabel);
							colMeta.setMeta(AttributeDescriptor.class.getName(), attrDesc);
							colMeta.setMeta(Locale.class.getName(), exportOptions.getLocale());
						}
					}
				}
			}

			// Rows failing isExportAllowed are dropped without notice. Values come from each
			// refetched row, not from the passed one; the HashSet asks for each expression once.
			List<IDataRow> exportableDataRows = new ArrayList<>(datas.size());
			for (IEntityDataRow data : datas) {
				if (data.isExportAllowed()) {
					exportableDataRows.add(dataManager.getById(data.getRowID(), new HashSet<>(uniqueCols)));
				}
			}

			// Any options class other than the Excel and CSV ones raises a RuntimeException, after
			// the rows have already been fetched.
			ITableWriter writer = null;
			if (exportOptions instanceof ExcelDataExportOptions) {
				ExcelDataExportOptions excelExportOptions = (ExcelDataExportOptions) exportOptions;
				// The Excel writer gets the view and the provider's user name, and cells are
				// rendered by a provider bound to the options' locale.
				ExcelTableWriter xlWriter = new DataRowExcelWriter(outputStream, view, dataAccessSecurityProvider.getUsername());
				xlWriter.setCellValueProvider(new DataRowCellValueProvider(excelExportOptions.getLocale()));
				switch (((ExcelDataExportOptions) exportOptions).getExportFormat()) {
				case XLSX:
					xlWriter.setExcelVersion(ExcelVersion.XLSX);
					break;
				case XLS:
					xlWriter.setExcelVersion(ExcelVersion.XLS);
					break;
				default:
					break;
				}

				xlWriter.setFreezeFirstRow(true);

				// The header row is always frozen, but an autofilter is created only for XLSX.
				if (((ExcelDataExportOptions) exportOptions).getExportFormat() == ExcelFormat.XLSX) {
					xlWriter.setCreateAutofilter(true);
				} else {
					xlWriter.setCreateAutofilter(false);
				}

				writer = xlWriter;
			} else if (exportOptions instanceof CSVDataExportOptions) {
				CSVDataExportOptions csvOptions = (CSVDataExportOptions) exportOptions;
				CSVTableWriter csvWriter = new CSVTableWriter(outputStream, csvOptions.getEncoding());

				DataRowCSVFormatter formatter = new DataRowCSVFormatter();

				// Numbers keep the locale's format except the decimal separator, which is the
				// first character of the option string.
				DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols(csvOptions.getLocale());
				decimalSymbols.setDecimalSeparator(csvOptions.getDecimalSeparator().charAt(0));
				DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(csvOptions.getLocale());
				decimalFormat.setDecimalFormatSymbols(decimalSymbols);
				formatter.setDecimalFormat(decimalFormat);

				// Date patterns are applied as localized patterns, so their letters follow the
				// options' locale; a blank option leaves that format unset here.
				if(StringUtils.hasText(csvOptions.getDateFormat())) {
					SimpleDateFormat format = new SimpleDateFormat("", csvOptions.getLocale()); //$NON-NLS-1$
					format.applyLocalizedPattern(csvOptions.getDateFormat());
					formatter.setDateFormat(format);
				}
				if(StringUtils.hasText(csvOptions.getDateTimeFormat())) {
					SimpleDateFormat format = new SimpleDateFormat("", csvOptions.getLocale()); //$NON-NLS-1$
					format.applyLocalizedPattern(csvOptions.getDateTimeFormat());
					formatter.setDateTimeFormat(format);
				}

				csvWriter.setCSVValueFormatter(formatter);

				csvWriter.setRecordSeparator(csvOptions.getRecordSeparator());
				csvWriter.setFieldSeparator(csvOptions.getFieldSeparator());

				writer = csvWriter;
			} else {
				//SHOULD NOT HAVE THAT HAPPEN
				throw new RuntimeException("Unexpected DataExportOption class");
			}

			// Metadata must reach the writer before the header, and rows go between header and
			// footer.
			writer.initMetaData(tableMeta);
			writer.writeHeader();
			// One list is cleared and reused per row; toArray hands the writer a new array each
			// time.
			List<Object> rowFields = new ArrayList<>(attributes.size());

			for (IDataRow entityDataRow : exportableDataRows) {
				rowFields.clear();
				// Values are read in uniqueCols order, which matches tableMeta's columns, so a
				// repeated expression gives its code and label columns the same raw value.
				for (int i = 0; i < uniqueCols.size(); i++) {
					Object obj = entityDataRow.getValue(uniqueCols.get(i));
					rowFields.add(obj);
				}
				writer.writeRow(rowFields.toArray());
			}

			writer.writeFooter();
		}
	}
}
