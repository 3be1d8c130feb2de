/*
 * Builds an xlsx workbook in memory from a job log and writes it to a stream owned by the caller.
 * exportJobLog creates two shared styles, a bold one for labels and headers and one for dates. It
 * fills the Job sheet as label/value rows through property, and the Parameters and Tasks sheets as
 * tables whose first row comes from headers. Every cell goes through value, which skips nulls and
 * picks the cell type from the value's class, so missing data leaves blank cells instead of
 * failing.
 */
package com.drarara.platform.repository.job.export;

import com.drarara.platform.repository.domain.repository.AbstractTaskLog;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobLogParam;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes a job log as an Excel workbook (xlsx) of three sheets: the job (its name, status, dates,
 * counts and message), its parameters, and its tasks with their own status, dates and counts.
 */
public final class ExcelJobLogExporter {

	/**
	 * Labels of the seven counts, in the same order as the count arrays built for the job and for
	 * each task. Those arrays are indexed in step with this one, so a new count must be added to
	 * both arrays and to this list.
	 */
	static final String[] COUNT_HEADERS = { "Select Count", "Insert Count", "Update Count", "Merge Count", "Delete Count", "Error Count",
			"Row Count" };

	private ExcelJobLogExporter() {
	}

	/**
	 * Writes the workbook to the stream, which is not closed.
	 */
	public static void exportJobLog(final JobLog pJobLog, final OutputStream pOutputStream) throws IOException {
		// The try-with-resources closes the workbook once it is written, but the stream passed in
		// stays open for the caller.
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			final CellStyle header = workbook.createCellStyle();
			final Font bold = workbook.createFont();
			bold.setBold(true);
			header.setFont(bold);
			final CreationHelper helper = workbook.getCreationHelper();
			final CellStyle date = workbook.createCellStyle();
			// Excel reads mm as minutes when it follows hh, so this shows, for example,
			// year-month-day then hours:minutes:seconds.
			date.setDataFormat(helper.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));

			final Sheet job = workbook.createSheet("Job");
			int rowIndex = 0;
			// Each property call fills one row and returns the next free index, so rows follow
			// call order: Name 0, Job 1, Status 2, Start Date 3, End Date 4, counts 5 to 11,
			// Message 12.
			rowIndex = property(job, rowIndex, header, date, "Name", pJobLog.getName());
			// The null check means a log without a definition gets an empty value cell instead of
			// failing.
			rowIndex = property(job, rowIndex, header, date, "Job", pJobLog.getJobDefinition() == null ? null : pJobLog.getJobDefinition().getName());
			rowIndex = property(job, rowIndex, header, date, "Status", pJobLog.getStatus() == null ? null : pJobLog.getStatus().name());
			rowIndex = property(job, rowIndex, header, date, "Start Date", pJobLog.getStartDate());
			rowIndex = property(job, rowIndex, header, date, "End Date", pJobLog.getEndDate());
			final Long[] counts = { pJobLog.getSelectCount(), pJobLog.getInsertCount(), pJobLog.getUpdateCount(), pJobLog.getMergeCount(),
					pJobLog.getDeleteCount(), pJobLog.getErrorCount(), pJobLog.getRowCount() };
			for (int i = 0; i < counts.length; i++) {
				rowIndex = property(job, rowIndex, header, date, COUNT_HEADERS[i], counts[i]);
			}
			property(job, rowIndex, header, date, "Message", pJobLog.getMessage());
			// Only the label column is fitted; autoSizeColumn measures cells that already exist,
			// so it must run after every row is written.
			job.autoSizeColumn(0);

			final Sheet parameters = workbook.createSheet("Parameters");
			headers(parameters, header, "Name", "Type", "Value");
			// Row 0 holds the headers, so data starts at 1; the Job sheet's index variable is
			// reused here.
			rowIndex = 1;
			for (final JobLogParam param : pJobLog.getJobLogParams()) {
				final Row row = parameters.createRow(rowIndex++);
				// Every cell is given the date style, but value applies it only to Date values.
				value(row, 0, date, param.getParamName());
				value(row, 1, date, param.getParamType() == null ? null : param.getParamType().name());
				value(row, 2, date, param.getParamValue());
			}

			final Sheet tasks = workbook.createSheet("Tasks");
			// Five fixed columns followed by the seven count labels make 12 headers, with the
			// counts in columns 5 to 11 to match the 5 + i offset below.
			final String[] taskHeaders = new String[5 + COUNT_HEADERS.length];
			System.arraycopy(new String[] { "Name", "Status", "Start Date", "End Date", "Message" }, 0, taskHeaders, 0, 5);
			System.arraycopy(COUNT_HEADERS, 0, taskHeaders, 5, COUNT_HEADERS.length);
			headers(tasks, header, taskHeaders);
			rowIndex = 1;
			for (final AbstractTaskLog task : pJobLog.getTaskLogs()) {
				final Row row = tasks.createRow(rowIndex++);
				value(row, 0, date, task.getName());
				value(row, 1, date, task.getStatus() == null ? null : task.getStatus().name());
				value(row, 2, date, task.getStartDate());
				value(row, 3, date, task.getEndDate());
				value(row, 4, date, task.getMessage());
				final Long[] taskCounts = { task.getSelectCount(), task.getInsertCount(), task.getUpdateCount(), task.getMergeCount(),
						task.getDeleteCount(), task.getErrorCount(), task.getRowCount() };
				for (int i = 0; i < taskCounts.length; i++) {
					value(row, 5 + i, date, taskCounts[i]);
				}
			}
			workbook.write(pOutputStream);
		}
		// Flushes after the workbook is closed so that buffered bytes reach the caller's stream,
		// which is still open.
		pOutputStream.flush();
	}

	/**
	 * Writes a bold label in column 0 and the value in column 1 of row pRowIndex, and returns
	 * pRowIndex + 1 so that calls can be chained.
	 */
	private static int property(final Sheet pSheet, final int pRowIndex, final CellStyle pHeader, final CellStyle pDate, final String pName,
			final Object pValue) {
		final Row row = pSheet.createRow(pRowIndex);
		final Cell name = row.createCell(0);
		name.setCellValue(pName);
		name.setCellStyle(pHeader);
		value(row, 1, pDate, pValue);
		return pRowIndex + 1;
	}

	/**
	 * Writes pNames as bold cells across row 0, one column each, in the given order.
	 */
	private static void headers(final Sheet pSheet, final CellStyle pHeader, final String... pNames) {
		final Row row = pSheet.createRow(0);
		for (int i = 0; i < pNames.length; i++) {
			final Cell cell = row.createCell(i);
			cell.setCellValue(pNames[i]);
			cell.setCellStyle(pHeader);
		}
	}

	/**
	 * For a null value no cell is created. A Date gets the date style, any Number is stored as a
	 * double, and any other value is stored as its toString text, cut to 32767 characters.
	 */
	private static void value(final Row pRow, final int pColumn, final CellStyle pDate, final Object pValue) {
		if (pValue == null) {
			return;
		}
		final Cell cell = pRow.createCell(pColumn);
		if (pValue instanceof Date) {
			cell.setCellValue((Date) pValue);
			cell.setCellStyle(pDate);
		} else if (pValue instanceof Number) {
			cell.setCellValue(((Number) pValue).doubleValue());
		} else {
			final String text = pValue.toString();
			// An Excel cell holds at most 32767 characters.
			cell.setCellValue(text.length() > 32767 ? text.substring(0, 32767) : text);
		}
	}
}
