package com.drarara.platform.md.util.lovimport;

import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.platform.md.i18n.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Imports the values of a list of values from the first sheet of an Excel file (.xls or .xlsx):
 * a header row, then one row per value with its code, its label and its description, in that
 * order. A merge keeps the values that the file does not hold; a replace removes them.
 */
public class LOVValuesImporter {

	private static final int CODE = 0;
	private static final int LABEL = 1;
	private static final int DESCRIPTION = 2;

	private final LOVType mLOVType;
	private final String mFileName;
	private final Locale mLocale;
	private final Workbook mWorkbook;

	/**
	 * Reads the file; it is checked by {@link #validateInput()}.
	 *
	 * @throws IllegalArgumentException when the file is not an Excel file
	 */
	public LOVValuesImporter(final LOVType pLOVType, final String pFileName, final InputStream pInput, final Locale pLocale) {
		mLOVType = pLOVType;
		mFileName = pFileName;
		mLocale = pLocale;
		// The stream is closed here, whether reading succeeds or not.
		try (InputStream input = pInput) {
			// Only a name ending in ".xlsx", in any case, is read as the XML format. Every other
			// name, ".xls" included, is read as the binary format.
			mWorkbook = pFileName.toLowerCase(Locale.ENGLISH).endsWith(".xlsx") ? new XSSFWorkbook(input) : new HSSFWorkbook(input); //$NON-NLS-1$
		} catch (final IOException | RuntimeException e) {
			throw new IllegalArgumentException(Messages.getString("LOVValuesImporter_NotExcel", pLocale, pFileName), e); //$NON-NLS-1$
		}
	}

	/**
	 * Checks that the file has a sheet with a header row and at least one value, and that the codes
	 * fit in the length of the list.
	 *
	 * @throws IllegalArgumentException with the reason when the file cannot be imported
	 */
	public void validateInput() {
		// Counts only rows that exist. Two means a header and one value, but a value row with a
		// blank code is still skipped later.
		if (mWorkbook.getNumberOfSheets() == 0 || mWorkbook.getSheetAt(0).getPhysicalNumberOfRows() < 2) {
			throw new IllegalArgumentException(Messages.getString("LOVValuesImporter_Empty", mLocale, mFileName)); //$NON-NLS-1$
		}
		for (final String[] row : readRows()) {
			// A null length sets no limit. The comparison is in characters.
			if (mLOVType.getLength() != null && row[CODE].length() > mLOVType.getLength()) {
				throw new IllegalArgumentException(Messages.getString("LOVValuesImporter_CodeTooLong", mLocale, row[CODE], //$NON-NLS-1$
						mLOVType.getLength()));
			}
		}
	}

	/**
	 * @return the rows of values of the file, as code, label and description; rows without code
	 *         are skipped
	 */
	private List<String[]> readRows() {
		final List<String[]> rows = new ArrayList<>();
		final DataFormatter formatter = new DataFormatter(mLocale);
		final Sheet sheet = mWorkbook.getSheetAt(0);
		for (final Row row : sheet) {
			// The header is the first row that exists, which may not be row 0.
			if (row.getRowNum() == sheet.getFirstRowNum()) {
				continue;
			}
			final String[] values = new String[3];
			for (int i = 0; i < values.length; i++) {
				final Cell cell = row.getCell(i);
				// Text is formatted as the cell shows it in the locale, so a numeric code 42 reads
				// "42".
				final String text = cell == null ? "" : formatter.formatCellValue(cell).trim(); //$NON-NLS-1$
				// An empty code stays "" for the test below. An empty label or description becomes
				// null, so it matches a null stored value in Objects.equals.
				values[i] = text.isEmpty() && i != CODE ? null : text;
			}
			if (!values[CODE].isEmpty()) {
				rows.add(values);
			}
		}
		return rows;
	}

	/**
	 * Imports the values of the file into the list, or only tells what the import would do.
	 *
	 * @param pMerge true to keep the values that the file does not hold, false to remove them
	 * @param pPreview true to change nothing
	 * @return what the import does
	 */
	public ImportStatistics importValues(final boolean pMerge, final boolean pPreview) {
		final ImportStatistics statistics = new ImportStatistics();
		// A linked map keeps file order, and the first row of a code wins. Codes A, B, A import A
		// from its first row and report A as ignored.
		final Map<String, String[]> source = new LinkedHashMap<>();
		for (final String[] row : readRows()) {
			if (source.containsKey(row[CODE])) {
				statistics.ignored(row[CODE]);
			} else {
				source.put(row[CODE], row);
			}
		}
		// Filled before any change, so the removals below work from this map.
		final Map<String, LOVValue> existing = new LinkedHashMap<>();
		for (final LOVValue value : mLOVType.getLOVValues()) {
			existing.put(value.getCode(), value);
		}
		for (final String[] row : source.values()) {
			final LOVValue value = existing.get(row[CODE]);
			if (value == null) {
				statistics.created(row[CODE]);
				// A preview records the statistics but changes nothing.
				if (!pPreview) {
					mLOVType.addLOVValue(row[CODE], row[LABEL]).setDescription(row[DESCRIPTION]);
				}
			} else if (Objects.equals(value.getLabel(), row[LABEL]) && Objects.equals(value.getDescription(), row[DESCRIPTION])) {
				statistics.untouched(row[CODE]);
			} else {
				statistics.updated(row[CODE]);
				if (!pPreview) {
					value.setLabel(row[LABEL]);
					value.setDescription(row[DESCRIPTION]);
				}
			}
		}
		// Existing values absent from the file are reported untouched by a merge and removed by a
		// replace.
		for (final Map.Entry<String, LOVValue> value : existing.entrySet()) {
			if (!source.containsKey(value.getKey())) {
				if (pMerge) {
					statistics.untouched(value.getKey());
				} else {
					statistics.removed(value.getKey());
					if (!pPreview) {
						mLOVType.removeLOVValue(value.getValue());
					}
				}
			}
		}
		return statistics;
	}
}
