package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.runtime.activity.dataentry.CorruptedImportSourceException;
import com.drarara.platform.runtime.activity.dataentry.IImportPreview;
import com.drarara.platform.runtime.activity.dataentry.IImportSource;
import com.drarara.platform.runtime.activity.dataentry.IImportStringConverter;
import com.drarara.platform.runtime.activity.dataentry.ImportValueConversionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel import source for XLS and XLSX; the workbook is kept through a soft reference and read
 * again from the file when the GC clears it.
 */
public class ImportSourceExcelImpl implements IImportSource {
	public static final String CELLTYPE_STRING = "STRING";
	public static final String CELLTYPE_NUMERIC = "NUMERIC";
	public static final String CELLTYPE_DATE = "DATE";
	public static final String CELLTYPE_FORMULA = "FORMULA";
	public static final String CELLTYPE_ERROR = "ERROR";
	public static final String CELLTYPE_BOOLEAN = "BOOLEAN";
	public static final String CELLTYPE_BLANK = "BLANK";

	/**
	 * Size factors divide a 200 MB budget, so XLS files are limited to 20 MB and XLSX to 2 MB,
	 * since XLSX takes more memory once loaded.
	 */
	public static int XLS_SIZE_FACTOR = 10;
	public static int XLSX_SIZE_FACTOR = 100;

	private File mFile;

	private String mSelectedSheetName;

	private long mSizeExceeded = 0;

	// référence souple : le workbook peut être libéré par le GC puis rechargé à la demande
	private SoftReference<Workbook> mWorkBookSoftRef = null;

	private List<String> mSheetNameList;
	private ImportPreviewExcelImpl mPreview;

	//@formatter:off
	/**
	 * Renvoi vrai si le source est un XLS
	 * 
	 * @param fileName
	 *            nom du fichier à tester
	 */
	//@formatter:on
	public static boolean isXLS(String fileName) {
		return fileName.toUpperCase().endsWith(".XLS");
	}

	//@formatter:off
	/**
	 * Renvoi vrai si le source est un XLSX
	 * 
	 * @param fileName
	 *            nom du fichier à tester
	 */
	//@formatter:on
	public static boolean isXLSX(String fileName) {
		return fileName.toUpperCase().endsWith(".XLSX");
	}

	/**
	 * Constructeur
	 * 
	 * @param pFile
	 *            fichier excel
	 */
	public ImportSourceExcelImpl(File pFile) {
		this.mFile = pFile;

		// évaluation de la taille max possible du fichier, avec un facteur de taille selon le format de source
		if (getSourceFileType() == SourceFileType.XLS) {
			// Example: XLS limit = 209715200 / 10 = 20971520 bytes; a file at or above this is not
			// loaded and the limit is kept in mSizeExceeded.
			if (mFile.length() < (200 * 1024 * 1024) / XLS_SIZE_FACTOR) {
				mSizeExceeded = 0;
				// mise à jour de la liste des noms de feuilles
				initSheetList();
			} else {
				// A non-zero value means the file is too large, and mSheetNameList stays null.
				mSizeExceeded = (200 * 1024 * 1024) / XLS_SIZE_FACTOR;
			}
		} else if (getSourceFileType() == SourceFileType.XLSX) {
			// Example: XLSX limit = 209715200 / 100 = 2097152 bytes.
			if (mFile.length() < (200 * 1024 * 1024) / XLSX_SIZE_FACTOR) {
				mSizeExceeded = 0;
				// mise à jour de la liste des noms de feuilles
				initSheetList();
			} else {
				mSizeExceeded = (200 * 1024 * 1024) / XLSX_SIZE_FACTOR;
			}
		}
	}

	//@formatter:off
	/**
	 * Valorise la liste des noms de feuilles de la source
	 */
	//@formatter:on
	private void initSheetList() {
		// Loads the whole workbook; this is the costly step the size check guards.
		Workbook workbook = getWorkBook();
		// parcours des feuilles xls pour obtenir les noms des feuilles
		mSheetNameList = new ArrayList<String>();
		for (int i = 0, nbOfSheet = workbook.getNumberOfSheets(); i < nbOfSheet; i++) {
			Sheet sh = workbook.getSheetAt(i);
			mSheetNameList.add(sh.getSheetName());
		}
	}

	//@formatter:off
	/**
	 * Lecture du Workbook actuel / (re)chargement si besoin
	 * 
	 * @return instance de Workbook (xls ou xlsx)
	 */
	//@formatter:on
	private Workbook getWorkBook() {
		// A cleared soft reference gives null, which triggers a new load.
		Workbook workbook = (mWorkBookSoftRef == null ? null : mWorkBookSoftRef.get());

		// le workbook n'est pas en cache => (re)chargement
		if (workbook == null) {
			try {
				// The stream is not closed if the workbook constructor throws.
				FileInputStream inputStream = new FileInputStream(mFile);

				if (getSourceFileType() == SourceFileType.XLS) {
					workbook = new HSSFWorkbook(new POIFSFileSystem(inputStream));
					inputStream.close();
				} else if (getSourceFileType() == SourceFileType.XLSX) {
					workbook = new XSSFWorkbook(inputStream);
					inputStream.close();
				}

			} catch (IOException e) {
				// For an invalid type the workbook stays null, and a null is cached in the soft
				// reference.
				throw new CorruptedImportSourceException(e);
			}

			mWorkBookSoftRef = new SoftReference<Workbook>(workbook);
		}

		return workbook;

	}

	/**
	 * @see IImportSource#getSourceFileType()
	 */
	@Override
	public SourceFileType getSourceFileType() {
		if (isXLS(mFile.getAbsolutePath())) {
			return SourceFileType.XLS;
		}
		if (isXLSX(mFile.getAbsolutePath())) {
			return SourceFileType.XLSX;
		}
		return SourceFileType.INVALID_FORMAT;
	}

	/**
	 * @see IImportSource#getSourceNames()
	 */
	@Override
	public List<String> getSourceNames() {
		// Null when the file was too large or has an unknown extension.
		return mSheetNameList;
	}

	/**
	 * @see IImportSource#createPreview(long)
	 */
	@Override
	public IImportPreview createPreview(long pNbRows) throws CorruptedImportSourceException {
		Sheet sh = getSelectedSheet();

		// limitation du nombre max de lignes en preview
		long nbRowsToPreview = Math.min(pNbRows, computeNbRows());

		// First pass: the width is the largest getLastCellNum of the previewed rows, which is the
		// last cell index + 1; missing rows are skipped.
		int nbCols = 0;
		for (int rowIdx = 0; rowIdx < nbRowsToPreview; rowIdx++) {
			Row row = sh.getRow(rowIdx);
			if (row != null) {
				nbCols = Math.max(nbCols, row.getLastCellNum());
			}
		}

		// création de l'instance de preview du contenu Excel
		mPreview = new ImportPreviewExcelImpl(nbCols);

		// Second pass: missing rows are still passed as null, so preview indexes line up with
		// sheet row indexes.
		for (int rowIdx = 0; rowIdx < nbRowsToPreview; rowIdx++) {
			Row row = sh.getRow(rowIdx);
			mPreview.addRow(row, rowIdx);
		}

		return mPreview;
	}

	/**
	 * @see IImportSource#selectSourceName(String)
	 */
	@Override
	public void selectSourceName(String pSourceName) {
		// Not checked here; an unknown name fails later in getSelectedSheet.
		mSelectedSheetName = pSourceName;
	}

	/**
	 * @see IImportSource#computeNbRows()
	 */
	@Override
	public long computeNbRows() throws CorruptedImportSourceException {
		Sheet sheet = getSelectedSheet();
		// getLastRowNum is 0-based, so +1 gives a count that includes gaps; a sheet with no rows
		// may still give 1.
		return sheet.getLastRowNum() + 1;
	}

	//@formatter:off
	/**
	 * Renvoi une instance de la feuille Excel en cours de source exploitée.
	 * 
	 * @return la feuille sélectionnée
	 * @throws CorruptedImportSourceException
	 *             si la feuille n'existe pas
	 */
	//@formatter:on
	protected Sheet getSelectedSheet() throws CorruptedImportSourceException {
		Workbook workBook = getWorkBook();
		// Needs selectSourceName to have been called with an existing sheet name first.
		Sheet sheet = workBook.getSheet(mSelectedSheetName);
		if (sheet == null) {
			throw new CorruptedImportSourceException("No such sheet " + mSelectedSheetName);
		}
		return sheet;
	}

	//@formatter:off
	/**
	 * Renvoi la valeur d'un cellule Excel associée à une ligne et ue colonne dans la source
	 * Récupération / conversion d'une valeur dans un cellule Excel source en valeur @see{LogicalDataType}
	 * 
	 * @param pRowIndex
	 *            index de la ligne dans la source
	 * @param pColIndex
	 *            index de la colonne dans la source
	 * @param pLogicalDataType
	 *            le type logique Mdm de la donnée
	 * @return the value of the row and the column converted to the given data type.
	 * @throws ImportValueConversionException
	 *             si la valeur ne peut pas être convertie
	 *             
	 * @see IImportSource#getValue(int, java.lang.Integer, LogicalDataType)
	 */
	//@formatter:on
	@Override
	public Object getValue(int pRowIndex, Integer pColIndex, LogicalDataType pLogicalDataType)
			throws ImportValueConversionException, CorruptedImportSourceException {
		// récupération de la ligne d'index spécifiée
		Row row = getSelectedSheet().getRow(pRowIndex);
		// A missing row or cell means no value, not an error.
		if (row == null) {
			return null;
		}

		// récupération de la cellule à l'index de la colonne
		Cell cell = row.getCell(pColIndex);
		if (cell == null) {
			return null;
		}

		// récupération de la valeur Java associée à la cellule
		Object javaValue = getJavaValue(cell);
		if (javaValue == null) {
			return null;
		}

		// interprétation de la valeur de la cellule selon le type logique MDM associé
		switch (pLogicalDataType) {
		case BOOLEAN:
			// cas où la colonne MDM est un boolean => la valeur lue sur la cellule doit être un boolean

			// cas 1 de boolean : la valeur Java obtenue à partir de la valeur de cellule est directement booléenne
			if (javaValue instanceof Boolean) {
				return javaValue;

				// conversion booléen si la donnée est une String TRUE/FALSE/0/1/-1
			} else if (javaValue instanceof String) {
				String castedValue = (String) javaValue;
				// Both "0" and "-1" mean false, and only "1" means true; case is ignored for
				// TRUE/FALSE.
				if (castedValue.equals("0") || castedValue.equals("-1") || castedValue.toUpperCase().equals("FALSE")) {
					return Boolean.FALSE;
				}
				if (castedValue.equals("1") || castedValue.toUpperCase().equals("TRUE")) {
					return Boolean.TRUE;
				}
			}

			// la valeur ne peut pas être interprétée comme un boolean
			throw new ImportValueConversionException(
					"Conversion error: expected type was Boolean and got " + javaValue.getClass().getSimpleName());

		case BYTE_INTEGER:
			if (javaValue instanceof BigDecimal) {
				// conversion du BigDecimal
				try {
					// byteValueExact fails if there is a fractional part or the value is outside
					// -128..127, for example 2.5 or 300.
					return ((BigDecimal) javaValue).byteValueExact();
				} catch (java.lang.ArithmeticException ae) {
					// valeur hors limites ou non entière
					throw new ImportValueConversionException(ae.getMessage());
				}
			} else {
				// valeur non numérique
				throw new ImportValueConversionException(
						"Conversion error: expected type was ByteInteger and got " + javaValue.getClass().getSimpleName());
			}

		case DATETIME:

			if (javaValue instanceof Date) {
				// valeur directement au bon format
				return javaValue;
			} else {
				// le cas n'est pas prévu => la source n'est pas une date
				throw new ImportValueConversionException(
						"Conversion error: expected type was DateTime and got " + javaValue.getClass().getSimpleName());
			}

		case DECIMAL:
			if (javaValue instanceof BigDecimal) {
				return javaValue;
			} else {
				throw new ImportValueConversionException(
						"Conversion error: expected type was Decimal and got " + javaValue.getClass().getSimpleName());
			}

		case INTEGER:
			if (javaValue instanceof BigDecimal) {
				try {
					// Whole numbers stored as doubles such as 42.0 convert; 42.5 throws.
					return ((BigDecimal) javaValue).intValueExact();
				} catch (java.lang.ArithmeticException ae) {
					// valeur hors limites ou non entière
					throw new ImportValueConversionException(ae.getMessage());
				}
			} else {
				// valeur non numérique
				throw new ImportValueConversionException(
						"Conversion error: expected type was Integer and got " + javaValue.getClass().getSimpleName());
			}

		case LONG_INTEGER:
			if (javaValue instanceof BigDecimal) {
				try {
					return ((BigDecimal) javaValue).longValueExact();
				} catch (java.lang.ArithmeticException ae) {
					// valeur hors limites ou non entière
					throw new ImportValueConversionException(ae.getMessage());
				}
			} else {
				// valeur non numérique
				throw new ImportValueConversionException(
						"Conversion error: expected type was LongInteger and got " + javaValue.getClass().getSimpleName());
			}

		case LONG_TEXT:
		case STRING:
			// Other cell types are returned as the text Excel shows, formulas evaluated, so 3.0 in
			// a "0.00" format becomes "3.00".
			if (javaValue instanceof String) {
				return javaValue;
			} else {
				// si la célule est d'un autre type que String => il faut le convertir et le formater

				// évaluateur
				FormulaEvaluator evaluator = getSelectedSheet().getWorkbook().getCreationHelper().createFormulaEvaluator();
				DataFormatter dataFormatter = new DataFormatter();
				return dataFormatter.formatCellValue(cell, evaluator);
			}

		case SHORT_INTEGER:
			if (javaValue instanceof BigDecimal) {
				try {
					return ((BigDecimal) javaValue).shortValueExact();
				} catch (java.lang.ArithmeticException ae) {
					// valeur hors limites ou non entière
					throw new ImportValueConversionException(ae.getMessage());
				}
			} else {
				throw new ImportValueConversionException(
						"Conversion error: expected type was ShortInteger and got " + javaValue.getClass().getSimpleName());
			}

		case TIMESTAMP:
			if (javaValue instanceof Date) {
				return javaValue;
			} else {
				// le cas n'est pas prévu ( ou pas simple à convertir )
				throw new ImportValueConversionException(
						"Conversion error: expected type was Timestamp and got " + javaValue.getClass().getSimpleName());
			}

		case UUID:
			if (javaValue instanceof String) {
				// UUID.fromString throws IllegalArgumentException on bad text, which is turned
				// into ImportValueConversionException.
				try {
					return UUID.fromString((String) javaValue);
				} catch (IllegalArgumentException iae) {
					throw new ImportValueConversionException(iae.getMessage());
				}
			} else {
				throw new ImportValueConversionException(
						"Conversion error: expected type was UUID and got " + javaValue.getClass().getSimpleName());
			}

		default:
			throw new ImportValueConversionException("Unexpected end of value process");
		}
	}

	//@formatter:off
	/**
	 * Récupération / conversion d'une valeur dans un cellule Excel en valeur Java.
	 * Les cellules sont soumis à un format Excel et il faut les convertir / formatter en une valeur Java.
	 * 
	 * @param pCell
	 *            cellule à convertir
	 * @return la valeur déduite
	 * @throws ImportValueConversionException
	 * @throws CorruptedImportSourceException  
	 *             
	 * @see IImportSource#getValue(int, java.lang.Integer, LogicalDataType)
	 */
	//@formatter:on
	private Object getJavaValue(Cell pCell) throws ImportValueConversionException, CorruptedImportSourceException {
		// Numbers become BigDecimal or Date from the cell format; an empty string becomes null.
		switch (pCell.getCellType()) {
		// valeur numérique
		case Cell.CELL_TYPE_NUMERIC:
			// options de mise en forme Excel deviennent Dates / BigDecimal...
			if (DateUtil.isCellDateFormatted(pCell)) {
				// la mise en forme (masks excel) des cellules permet de déduire qu'elle est Date ?
				return pCell.getDateCellValue();
			} else {
				// pas une date => valeur numérique
				return BigDecimal.valueOf(pCell.getNumericCellValue());
			}

			// cellule de type String
		case Cell.CELL_TYPE_STRING:
			String strValue = pCell.getStringCellValue();
			// An empty string is treated like a blank cell.
			return "".equals(strValue) ? null : strValue;

			// cellule qui est une formule à exécuter
		case Cell.CELL_TYPE_FORMULA:
			return getFormulaValue(pCell);

			// cellule vide
		case Cell.CELL_TYPE_BLANK:
			return null;

			// cellule booléene
		case Cell.CELL_TYPE_BOOLEAN:
			return pCell.getBooleanCellValue();

			// erreur de type de cellule
		case Cell.CELL_TYPE_ERROR:
			throw new ImportValueConversionException("Cell contains error.");

		default:
			throw new ImportValueConversionException("Unexpected cell type.");
		}
	}

	//@formatter:off
	/**
	 * Gestion des résultats des formules en cellule
	 * 
	 * @param pCell
	 *            la cellule contenant la formule
	 * @return la valeur formatée à partir de la fonction / formule Excel
	 * @throws ImportValueConversionException
	 * @throws CorruptedImportSourceException 
	 *             
	 * @see IImportSource#getValue(int, java.lang.Integer, LogicalDataType)
	 */
	//@formatter:on
	private Object getFormulaValue(Cell pCell) throws ImportValueConversionException, CorruptedImportSourceException {

		// évaluateur
		FormulaEvaluator evaluator = getSelectedSheet().getWorkbook().getCreationHelper().createFormulaEvaluator();

		// évaluation de la formule
		CellValue cellValue;
		try {
			// Evaluator failures, such as unsupported functions, become conversion errors for this
			// one cell.
			cellValue = evaluator.evaluate(pCell);
		} catch (RuntimeException e) {
			throw new ImportValueConversionException("Unable to evaluate formula.", e);
		}

		// selon le type de la cellule évaluée à partir de sa formule
		switch (cellValue.getCellType()) {
		// valeur numérique
		case Cell.CELL_TYPE_NUMERIC:
			// The number is read from cellValue, the result of the evaluation just done.
			if (DateUtil.isCellDateFormatted(pCell)) {
				// mise en forme Excel considérée comme date
				return DateUtil.getJavaDate(cellValue.getNumberValue());
			} else {
				// cas par défaut => c'est un nombre !
				return BigDecimal.valueOf(cellValue.getNumberValue());
			}

		case Cell.CELL_TYPE_STRING:
			String strValue = cellValue.getStringValue();
			return "".equals(strValue) ? null : strValue;

			// erreur de calcul de formule
		case Cell.CELL_TYPE_FORMULA:
			// An evaluated result should never be of FORMULA type, so it is handled as an error.
			throw new ImportValueConversionException("Cell contains a formula error.");

			// cellule vide
		case Cell.CELL_TYPE_BLANK:
			return null;

			// cellule booléene
		case Cell.CELL_TYPE_BOOLEAN:
			return cellValue.getBooleanValue();

			// erreur de type de cellule
		case Cell.CELL_TYPE_ERROR:
			throw new ImportValueConversionException("Cell contains error.");

		default:
			throw new ImportValueConversionException("Error in formula process.");
		}
	}

	/**
	 * @see IImportSource#getSizeExceeded()
	 */
	@Override
	public long getSizeExceeded() {
		return mSizeExceeded;
	}

	/**
	 * @see IImportSource#setImportStringConverter(IImportStringConverter)
	 */
	@Override
	public void setImportStringConverter(IImportStringConverter pStringConverter) {
	}

	/**
	 * @see IImportSource#setFieldSeparator(String)
	 */
	@Override
	public void setFieldSeparator(String pFieldSeparator) {
	}

	/**
	 * @see IImportSource#setFileEncoding(String)
	 */
	@Override
	public void setFileEncoding(String pFileEncoding) {
	}

	/**
	 * @see IImportSource#close()
	 */
	@Override
	public void close() {
	}

	/**
	 * @see IImportSource#isRowEmpty(int)
	 */
	@Override
	public boolean isRowEmpty(int pRowIndex) throws CorruptedImportSourceException {
		// Only rows missing from the sheet count as empty; a row whose cells are all blank does
		// not.
		Row row = getSelectedSheet().getRow(pRowIndex);
		if (row == null) {
			return true;
		} else {
			return false;
		}

	}
}
