/*
 * Exports the header texts and the displayed cell texts of an SWT Table as comma-separated CSV,
 * with CRLF at the end of each record. saveToCSV(Table) returns UTF-8 bytes held in memory, and
 * the stream form writes to any OutputStream in a given charset. TableToCSVDownloadCallback keeps
 * one export as bytes so that a download can stream it.
 */
package com.drarara.ui.commons.util.widgets.columnviewer;

import com.drarara.commons.util.tableexp.TableMetaData;
import com.drarara.commons.util.tableexp.csv.CSVTableWriter;
import com.drarara.commons.util.tableexp.csv.DefaultCSVFormatter;
import com.drarara.ui.commons.util.download.DownloadCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class TableToCSVSupport {
	private TableToCSVSupport() {
	}

	public static byte[] saveToCSV(final Table pTable) {
		final ByteArrayOutputStream csvStream = new ByteArrayOutputStream();
		saveToCSV(pTable, csvStream, "UTF-8");

		final byte[] exportedTableContent = csvStream.toByteArray();
		return exportedTableContent;
	}

	public static class TableToCSVDownloadCallback implements DownloadCallback{
		private Table mTable;
		private String mCharSet="UTF-8";
		private String mFileName;
		/**
		 * Starts empty, so a download before the first updateFromTable gives zero bytes. Each
		 * updateFromTable call replaces this snapshot with the table's current state.
		 */
		private byte[] mContent=new byte[0];
		
		public TableToCSVDownloadCallback(final Table pTable,final String pFileName) {
			mTable=pTable;
			mFileName=pFileName;
		}
		
		public void updateFromTable() {
			final ByteArrayOutputStream os=new ByteArrayOutputStream();
			saveToCSV(mTable,os,mCharSet);
			mContent=os.toByteArray();
		}
		
		public Table getTable() {
			return mTable;
		}
		/**
		 * The charset only takes effect on the next updateFromTable call.
		 */
		public void setCharSet(String pCharSet) {
			mCharSet = pCharSet;
		}
		public String getCharSet() {
			return mCharSet;
		}
		public InputStream createInputStream() throws IOException {
			return new ByteArrayInputStream(mContent);
		}
		
		public String getFileName() {
			return mFileName;
		}
		
		public void downloadFinished() {
		}
	} 
	
	public static void saveToCSV(final Table pTable, final OutputStream pOutputStream, final String pCharSetName) {

		final CSVTableWriter csvWriter = new CSVTableWriter(pOutputStream, pCharSetName);
		csvWriter.setRecordSeparator("\r\n");
		csvWriter.setFieldSeparator(",");
		csvWriter.setCSVValueFormatter(new DefaultCSVFormatter());

		// The metadata starts with no columns and gets one per table column, named by its header
		// text and kept in the table's column order.
		final TableMetaData meta = new TableMetaData(new String[0]);

		for (final TableColumn col : pTable.getColumns()) {
			meta.addColumn(col.getText());
		}
		csvWriter.initMetaData(meta);
		csvWriter.writeHeader();
		
		// The list is reused for every item and cleared after each row is written. With 3 columns
		// and 2 items, the writer gets the header, then two rows of 3 texts each.
		final List<String> row = new ArrayList<String>(meta.getColumnCount());
		for (final TableItem item : pTable.getItems()) {
			for (int i = 0; i < meta.getColumnCount(); i++) {
				row.add(item.getText(i));
			}
			csvWriter.writeRow(row.toArray());
			row.clear();
		}

		// Called after every row, closing the output that writeHeader began.
		csvWriter.writeFooter();
	}


}
