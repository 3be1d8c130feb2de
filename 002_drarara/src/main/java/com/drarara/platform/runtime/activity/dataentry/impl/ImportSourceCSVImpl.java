/*
 * Reads a delimited text file as an import source and turns each field's text into a typed value
 * through a replaceable string converter. The separator and encoding should be set before reading.
 * createPreview and computeNbRows each open their own stream and reader. getValue instead opens
 * one reader on demand, keeps it in fields and only moves forward. The constructor and close()
 * call resetReader so the next getValue starts again from the first row, and the whole file is
 * offered as one source named after the file.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.tableexp.csv.CSVTableReader;
import com.drarara.commons.util.tableexp.csv.MalformedCSVException;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.runtime.activity.dataentry.CorruptedImportSourceException;
import com.drarara.platform.runtime.activity.dataentry.IImportPreview;
import com.drarara.platform.runtime.activity.dataentry.IImportSource;
import com.drarara.platform.runtime.activity.dataentry.IImportStringConverter;
import com.drarara.platform.runtime.activity.dataentry.ImportValueConversionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportSourceCSVImpl implements IImportSource {
    private File mFile;
    private long mSizeExceeded = 0;
    private CSVTableReader mCsvReader;
    private FileInputStream mFileStream;
    /**
     * Index of the row held in mCurrentRow; -1 means no row has been read from the shared reader
     * yet.
     */
    private int mCurrentRowIndex;
    private Object[] mCurrentRow;
    private String mFieldSeparator;
    private String mFileEncoding;
    /**
     * Used by getValue to turn raw field text into a typed value; setImportStringConverter can
     * replace it but not with null.
     */
    private IImportStringConverter mStringConverter = new DefaultImportStringConverter();

    private static final Logger LOGGER = LoggerFactory.getLogger(ImportSourceCSVImpl.class);

    public ImportSourceCSVImpl(File pFile) {
        mFile = pFile;
        mSizeExceeded = 0;
        resetReader();
    }

    /**
     * Drops the shared reader and closes its stream quietly, so a later getValue reopens the file
     * from the start.
     */
    private void resetReader() {
        mCsvReader = null;
        mCurrentRow = null;
        if (mFileStream != null) {
            IOUtil.closeQuietly(mFileStream);
            mFileStream = null;
        }
        mCurrentRowIndex = -1;
    }

    @Override
    public SourceFileType getSourceFileType() {
        // Upper-casing makes the extension test case-insensitive, so "data.csv" and "DATA.CSV"
        // both match.
        String upperCasedPath = mFile.getAbsolutePath().toUpperCase();
        if (upperCasedPath.endsWith(".CSV")) {
            return SourceFileType.CSV;
        }
        // Files ending in .TSV are also reported as CSV, so both go through the same reader.
        if (upperCasedPath.endsWith(".TSV")) {
            return SourceFileType.CSV;
        }
        return SourceFileType.INVALID_FORMAT;
    }

    @Override
    public List<String> getSourceNames() {
        List<String> returnList = new ArrayList<>();
        String name = mFile.getName();
        if (name != null) {
            returnList.add(name);
        }
        return returnList;
    }

    @Override
    public void selectSourceName(String pSourceName) {
    }

    @Override
    public IImportPreview createPreview(long pNbRows) throws CorruptedImportSourceException {
        CSVTableReader previewCsvReader = null;
        FileInputStream fileStream = null;
        try {
            fileStream = new FileInputStream(mFile);
            previewCsvReader = new CSVTableReader(fileStream, mFileEncoding);
            previewCsvReader.setFieldSeparator(mFieldSeparator);
            Object[] firstRow = previewCsvReader.readRow();

            // The preview's column count is taken from the first row alone.
            int nbCols = firstRow.length;
            ImportPreviewCSVImpl preview = new ImportPreviewCSVImpl(nbCols);
            preview.addRow(firstRow, 0);

            // Starts at 1 because row 0 is already added: with pNbRows = 5, rows 0 to 4 are read
            // unless the file ends first, and pNbRows of 0 or 1 still yields the first row.
            for (int rowIndex = 1; rowIndex < pNbRows && previewCsvReader.hasNext(); rowIndex++) {
                Object[] row = previewCsvReader.readRow();
                preview.addRow(row, rowIndex);
            }
            fileStream.close();
            return preview;
        } catch (FileNotFoundException e) {
            throw new CorruptedImportSourceException(e);
        } catch (IOException e) {
            throw new CorruptedImportSourceException(e);
        } catch (MalformedCSVException e) {
            throw new CorruptedImportSourceException(e);
        }
    }

    @Override
    public long computeNbRows() throws CorruptedImportSourceException {
        FileInputStream fileStream = null;

        try {
            fileStream = new FileInputStream(mFile);

            CSVTableReader csvReader = new CSVTableReader(fileStream, mFileEncoding);
            csvReader.setFieldSeparator(mFieldSeparator);
            // Uses the same separator and encoding as getValue, so the count matches the rows
            // getValue can reach.
            long nbRows = csvReader.computeNbRows();

            fileStream.close();

            return nbRows;
        } catch (FileNotFoundException e) {
            LOGGER.error(e.toString());
            throw new CorruptedImportSourceException(e);
        } catch (IOException e) {
            LOGGER.error(e.toString());
            throw new CorruptedImportSourceException(e);
        } catch (MalformedCSVException e) {
            // Malformed content is logged with a readable message in the default locale before
            // being wrapped.
            LOGGER.error(ExceptionUtil.getFriendlyMessage(e, Locale.getDefault()));
            throw new CorruptedImportSourceException(e);
        }
    }

    @Override
    public Object getValue(int pRowIndex, Integer pColIndex, LogicalDataType pLogicalDataType)
            throws ImportValueConversionException, CorruptedImportSourceException {
        try {
            // Opens the shared reader on the first call, or on the first call after close().
            if (mCsvReader == null) {
                try {
                    mFileStream = new FileInputStream(mFile);
                    mCsvReader = new CSVTableReader(mFileStream, mFileEncoding);
                    mCsvReader.setFieldSeparator(mFieldSeparator);
                    mCurrentRowIndex = -1;
                } catch (FileNotFoundException e) {
                    throw new CorruptedImportSourceException(e);
                }
            }
            // Rows can only be read forward: asking for row 3 after row 5 throws, while asking for
            // the same row again reuses the cached mCurrentRow.
            if (mCurrentRowIndex > pRowIndex) {
                throw new IllegalArgumentException("ImportSourceCSV supports only reading rows forward");
            }
            if (mCurrentRowIndex < pRowIndex) {
                // Example: with the index at -1 and pRowIndex 2, three rows (0, 1, 2) are read and
                // the index ends at 2.
                while (mCurrentRowIndex < pRowIndex) {
                    if (!mCsvReader.hasNext()) {
                        throw new IllegalArgumentException("There is no row with index " + pRowIndex);
                    }
                    mCurrentRow = mCsvReader.readRow();
                    mCurrentRowIndex++;
                }
            }
            // pColIndex must fall within the current row's field count, or the array access
            // throws.
            String stringValue = (String) mCurrentRow[pColIndex];
            return mStringConverter.convertFromString(stringValue, pLogicalDataType);
        } catch (MalformedCSVException e) {
            throw new CorruptedImportSourceException(e);
        }
    }

    @Override
    public void setImportStringConverter(IImportStringConverter pStringConverter) {
        // Rejecting null guarantees getValue always has a converter.
        Assert.assertArgumentNotNull(pStringConverter, "stringConverter");
        mStringConverter = pStringConverter;

    }

    @Override
    public void close() {
        resetReader();
    }

    @Override
    public boolean isRowEmpty(int pRowIndex) {
        // Always returns false, so this source reports no row as empty.
        return false;
    }

    @Override
    public long getSizeExceeded() {
        // Nothing in this class changes it from 0.
        return mSizeExceeded;
    }

    @Override
    public void setFieldSeparator(String pFieldSeparator) {
        // Only affects readers created after this call; a reader already open in getValue keeps
        // the old separator until close().
        mFieldSeparator = pFieldSeparator;
    }

    @Override
    public void setFileEncoding(String pFileEncoding) {
        mFileEncoding = pFileEncoding;
    }

}
