package com.drarara.commons.util.tableexp.excel;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.ITableWriter;
import com.drarara.commons.util.tableexp.TableMetaData;

/**
 * Writes a table as an Excel workbook of one sheet: a bold header row with the labels of the
 * columns, then a row a table row, each value put by the cell value provider. The workbook is
 * written to the stream, which stays open, by the footer. Failures to write are
 * {@link UncheckedIOException}s.
 */
public class ExcelTableWriter implements ITableWriter {

	/**
	 * The formats of workbooks.
	 */
	public enum ExcelVersion {
		/** Excel 97-2003 */
		XLS,
		/** Office Open XML */
		XLSX
	}

	private final OutputStream mStream;

	private ExcelVersion mExcelVersion = ExcelVersion.XLSX;

	private CellValueProvider mCellValueProvider = new DefaultCellValueProvider();

	private boolean mFreezeFirstRow;

	private boolean mCreateAutofilter;

	private TableMetaData mMetaData;

	private Workbook mWorkbook;

	private Sheet mSheet;

	private int mNextRow;

	public ExcelTableWriter(OutputStream pStream) {
		mStream = pStream;
	}

	public void setExcelVersion(ExcelVersion pExcelVersion) {
		mExcelVersion = pExcelVersion;
	}

	public void setCellValueProvider(CellValueProvider pCellValueProvider) {
		mCellValueProvider = pCellValueProvider;
	}

	public void setFreezeFirstRow(boolean pFreezeFirstRow) {
		mFreezeFirstRow = pFreezeFirstRow;
	}

	public void setCreateAutofilter(boolean pCreateAutofilter) {
		mCreateAutofilter = pCreateAutofilter;
	}

	public TableMetaData getMetaData() {
		return mMetaData;
	}

	/**
	 * Creates the workbook and its sheet.
	 */
	@Override
	public void initMetaData(TableMetaData pMetaData) {
		mMetaData = pMetaData;
		// Any version other than XLS, null included, gives an XLSX workbook.
		mWorkbook = mExcelVersion == ExcelVersion.XLS ? new HSSFWorkbook() : new XSSFWorkbook();
		mSheet = mWorkbook.createSheet();
		// Restarts at row 0, so the header lands on the row that the freeze pane and the auto
		// filter start from.
		mNextRow = 0;
		afterSheetCreation(mSheet);
	}

	/**
	 * Called once the sheet is created; freezes its first row when asked to.
	 */
	protected void afterSheetCreation(Sheet pSheet) {
		if (mFreezeFirstRow) {
			// Column split 0, row split 1: only the top row stays in view while scrolling.
			pSheet.createFreezePane(0, 1);
		}
	}

	/**
	 * Called before the header and the rows are written to the sheet, for subclasses to set up the
	 * sheet.
	 */
	protected void beforeWriteSheet(Sheet pSheet) {
		// Nothing to set up here
	}

	@Override
	public void writeHeader() {
		// Subclasses see the sheet before its first row exists.
		beforeWriteSheet(mSheet);
		// One style shared by all the header cells, so the header adds a single style to the
		// workbook.
		CellStyle headerStyle = mWorkbook.createCellStyle();
		Font bold = mWorkbook.createFont();
		bold.setBold(true);
		headerStyle.setFont(bold);
		Row row = mSheet.createRow(mNextRow++);
		List<ColumnMetaData> columns = mMetaData.getColumnMetaDatas();
		for (int i = 0; i < columns.size(); i++) {
			Cell cell = row.createCell(i);
			cell.setCellValue(columns.get(i).getLabel());
			cell.setCellStyle(headerStyle);
		}
	}

	@Override
	public void writeRow(Object[] pValues) {
		Row row = mSheet.createRow(mNextRow++);
		List<ColumnMetaData> columns = mMetaData.getColumnMetaDatas();
		for (int i = 0; i < pValues.length; i++) {
			// A cell is created for every value; values beyond the known columns get a null
			// column.
			mCellValueProvider.updateCell(row.createCell(i), i < columns.size() ? columns.get(i) : null, pValues[i]);
		}
	}

	/**
	 * Adds the auto filter when asked to, and writes the workbook to the stream.
	 */
	@Override
	public void writeFooter() {
		// The filter spans from the header to the last row written, across every column. A header
		// plus 10 rows over 4 columns gives A1:D11. Math.max keeps row 0 when no row was written.
		if (mCreateAutofilter && mMetaData.getColumnCount() > 0) {
			mSheet.setAutoFilter(new CellRangeAddress(0, Math.max(0, mNextRow - 1), 0, mMetaData.getColumnCount() - 1));
		}
		try {
			// The workbook is written and the stream flushed before the workbook is closed; the
			// caller's stream is not closed here.
			mWorkbook.write(mStream);
			mStream.flush();
			mWorkbook.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
