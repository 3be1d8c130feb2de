/*
 * Holds the settings of one import run: a name, whether the first row is a header, the CSV
 * encoding, separators and date formats, the ID option, and a many-to-many mapping between source
 * column indexes and target attribute names. The mapping lives in two maps that mirror each other.
 * setMapping, clearMapping and clearAll update both maps, guessMapping fills them from column
 * headers, and the copy constructor, through duplicate, builds a copy that shares no sets with its
 * source.
 */
package com.drarara.platform.runtime.activity.dataentry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImportDataRowsProperties {

	public enum IDOption {
		ALL_NEW, SELECT_COLUMN;
	}

	private String mName = "";
	/**
	 * Passed to the preview's getHeader by guessMapping, so it decides which header text is
	 * matched.
	 */
	private boolean mUseHeader = true;

	/**
	 * Maps a column index to the attribute names it feeds, since one column may feed several
	 * attributes. It is package-private so that duplicate can read another instance's map
	 * directly.
	 */
	Map<Integer, Set<String>> mColIndexToAttrMap;
	/**
	 * The reverse index, from an attribute name to the columns feeding it. clearMapping drops an
	 * entry once its set is empty, and isMapped relies on that.
	 */
	Map<String, Set<Integer>> mAttrToColIndexMap;

	private String mCsvFileEncoding;
	private String mCsvFieldSeparator;
	private String mCsvDecimalSeparator;
	private String mCsvDateFormat;
	private String mCsvDateTimeFormat;

	/**
	 * guessMapping passes this option to the target when it asks for the possible expressions.
	 */
	private IDOption mIDOptionSelected = IDOption.SELECT_COLUMN;

	public ImportDataRowsProperties() {
		mColIndexToAttrMap = new HashMap<>();
		mAttrToColIndexMap = new HashMap<>();
	}

	/**
	 * Public constructor using a copy. Properties are duplicated
	 * 
	 * @param pCopyFrom
	 */
	public ImportDataRowsProperties(ImportDataRowsProperties pCopyFrom) {
		// duplicate copies every field except mIDOptionSelected, which is copied here.
		duplicate(pCopyFrom);
		mIDOptionSelected = pCopyFrom.getIDOptionSelected();
	}

	/**
	 * Replaces this object's mappings wholesale rather than merging them, and leaves
	 * mIDOptionSelected as it was.
	 */
	public void duplicate(ImportDataRowsProperties pCopyFrom) {
		mName = pCopyFrom.getName();
		mUseHeader = pCopyFrom.isUseHeader();
		mCsvFileEncoding = pCopyFrom.getCsvFileEncoding();
		mCsvFieldSeparator = pCopyFrom.getCsvFieldSeparator();
		mCsvDecimalSeparator = pCopyFrom.getCsvDecimalSeparator();
		mCsvDateFormat = pCopyFrom.getCsvDateFormat();
		mCsvDateTimeFormat = pCopyFrom.getCsvDateTimeFormat();
		// Both the outer maps and the inner Sets are new, so the copy is independent of the source.
		mColIndexToAttrMap = new HashMap<>();
		for (Map.Entry<Integer, Set<String>> entry : pCopyFrom.mColIndexToAttrMap.entrySet()) {
			mColIndexToAttrMap.put(entry.getKey(), new HashSet<>(entry.getValue()));
		}
		mAttrToColIndexMap = new HashMap<>();
		for (Map.Entry<String, Set<Integer>> entry : pCopyFrom.mAttrToColIndexMap.entrySet()) {
			mAttrToColIndexMap.put(entry.getKey(), new HashSet<>(entry.getValue()));
		}
	}

	/**
	 * Checks only for the presence of a reverse-map entry. Because clearMapping removes emptied
	 * entries, a present entry normally holds at least one column.
	 */
	public boolean isMapped(String pAttributeName) {
		if (getSourceColIndex(pAttributeName) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Creates each set on first use and adds to both maps. For example, setMapping(2, "Name") and
	 * then setMapping(4, "Name") give 2→{Name}, 4→{Name} and Name→{2, 4}. Repeating a pair changes
	 * nothing, because these are sets.
	 */
	public void setMapping(Integer pSourceColIndex, String pTargetAttributeName) {
		Set<String> attributesNamesSet = mColIndexToAttrMap.get(pSourceColIndex);
		if (attributesNamesSet == null) {
			attributesNamesSet = new HashSet<String>();
			mColIndexToAttrMap.put(pSourceColIndex, attributesNamesSet);
		}
		attributesNamesSet.add(pTargetAttributeName);

		Set<Integer> colIndexSet = mAttrToColIndexMap.get(pTargetAttributeName);
		if (colIndexSet == null) {
			colIndexSet = new HashSet<Integer>();
			mAttrToColIndexMap.put(pTargetAttributeName, colIndexSet);
		}
		colIndexSet.add(pSourceColIndex);
	}

	/**
	 * An empty set adds no mapping.
	 */
	public void setMapping(Integer pSourceColIndex, Set<String> pTargetAttributeNameSet) {
		for (String attributeName : pTargetAttributeNameSet) {
			setMapping(pSourceColIndex, attributeName);
		}
	}

	/**
	 * Unlinks the column from each listed attribute and drops any attribute left with no column.
	 * The column's own entry is emptied but kept, so afterwards getTargetAttributes returns an
	 * empty set instead of null.
	 */
	public void clearMapping(Integer pSourceColIndexToClear, Set<String> pAttributeNameSetToClear) {

		for (String attributeName : pAttributeNameSetToClear) {
			Set<Integer> colIndexSet = mAttrToColIndexMap.get(attributeName);
			if (colIndexSet != null) {
				colIndexSet.remove(pSourceColIndexToClear);
				if (colIndexSet.size() == 0) {
					mAttrToColIndexMap.remove(attributeName);
				}
			}
		}

		Set<String> attributesNamesSet = mColIndexToAttrMap.get(pSourceColIndexToClear);
		if (attributesNamesSet != null) {
			attributesNamesSet.clear();
		}
	}

	/**
	 * Returns the stored set itself, or null for a column that was never mapped. Changing the
	 * returned set bypasses the reverse map.
	 */
	public Set<String> getTargetAttributes(int pSourceColIndex) {
		return mColIndexToAttrMap.get(pSourceColIndex);
	}

	/**
	 * Returns the stored set, or null when the attribute is unmapped. As with getTargetAttributes,
	 * a change to it is not mirrored.
	 */
	public Set<Integer> getSourceColIndex(String pAttributeName) {
		return mAttrToColIndexMap.get(pAttributeName);
	}

	/**
	 * Adds to the existing mapping without clearing it. It calls toUpperCase on every header, so
	 * getHeader must not return null. If two expressions differ only in case, the later one wins.
	 * For example, the header "firstname" maps its column to the expression "FirstName".
	 */
	public void guessMapping(IImportPreview pPreview, IImportTarget pTarget) {
		// Match column headers to possible expressions, case-insensitively
		Map<String, String> linkWithUppercasedKeys = new HashMap<String, String>();
		for (String key : pTarget.getPossibleExpressionsList(mIDOptionSelected)) {
			linkWithUppercasedKeys.put(key.toUpperCase(), key);
		}
		int nbOfRows = pPreview.getNumberOfColumns();
		// The loop counts columns, despite the variable's name.
		for (int colIndex = 0; colIndex < nbOfRows; colIndex++) {
			String colHeader = pPreview.getHeader(isUseHeader(), colIndex).toUpperCase();
			if (linkWithUppercasedKeys.containsKey(colHeader)) {
				setMapping(colIndex, linkWithUppercasedKeys.get(colHeader));
			}
		}
	}

	/**
	 * Leaves the name, the header flag, the CSV settings and the ID option untouched.
	 */
	public void clearAll() {
		mColIndexToAttrMap.clear();
		mAttrToColIndexMap.clear();
	}

	public boolean isUseHeader() {
		return mUseHeader;
	}

	public void setUseHeader(boolean pUseHeader) {
		this.mUseHeader = pUseHeader;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * @return the csvFileEncoding
	 */
	public String getCsvFileEncoding() {
		return mCsvFileEncoding;
	}

	/**
	 * @return the csvFieldSeparator
	 */
	public String getCsvFieldSeparator() {
		return mCsvFieldSeparator;
	}

	/**
	 * @return the csvDecimalSeparator
	 */
	public String getCsvDecimalSeparator() {
		return mCsvDecimalSeparator;
	}

	/**
	 * @return the csvDateFormat
	 */
	public String getCsvDateFormat() {
		return mCsvDateFormat;
	}

	/**
	 * @return the csvDateTimeFormat
	 */
	public String getCsvDateTimeFormat() {
		return mCsvDateTimeFormat;
	}

	/**
	 * @param pCsvFileEncoding
	 *            the csvFileEncoding to set
	 */
	public void setCsvFileEncoding(String pCsvFileEncoding) {
		this.mCsvFileEncoding = pCsvFileEncoding;
	}

	/**
	 * @param pCsvFieldSeparator
	 *            the csvFieldSeparator to set
	 */
	public void setCsvFieldSeparator(String pCsvFieldSeparator) {
		this.mCsvFieldSeparator = pCsvFieldSeparator;
	}

	/**
	 * @param pCsvDecimalSeparator
	 *            the csvDecimalSeparator to set
	 */
	public void setCsvDecimalSeparator(String pCsvDecimalSeparator) {
		this.mCsvDecimalSeparator = pCsvDecimalSeparator;
	}

	/**
	 * @param pCsvDateFormat
	 *            the csvDateFormat to set
	 */
	public void setCsvDateFormat(String pCsvDateFormat) {
		this.mCsvDateFormat = pCsvDateFormat;
	}

	/**
	 * @param pCsvDateTimeFormat
	 *            the csvDateTimeFormat to set
	 */
	public void setCsvDateTimeFormat(String pCsvDateTimeFormat) {
		this.mCsvDateTimeFormat = pCsvDateTimeFormat;
	}

	/**
	 * @return the iDOptionSelected
	 */
	public IDOption getIDOptionSelected() {
		return mIDOptionSelected;
	}

	/**
	 * @param pIDOptionSelected
	 *            the iDOptionSelected to set
	 */
	public void setIDOptionSelected(IDOption pIDOptionSelected) {
		this.mIDOptionSelected = pIDOptionSelected;
	}

	/**
	 * @return The target attributes contained in the mapping (can include the
	 *         import ID attributes).
	 */
	public Set<String> getMappedAttributes() {
		// Returns the reverse map's live key set, so it reflects later mapping changes. Removing a
		// key from it alters only the reverse map.
		return mAttrToColIndexMap.keySet();
	}

}
