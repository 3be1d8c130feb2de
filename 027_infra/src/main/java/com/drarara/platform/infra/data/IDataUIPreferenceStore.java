package com.drarara.platform.infra.data;

/**
 * The platform preferences that the data applications apply.
 */
public interface IDataUIPreferenceStore {

	/**
	 * @return the most rows an export to CSV writes
	 */
	int getCSVExportMaxSize();

	/**
	 * @return the most rows an export to Excel writes
	 */
	int getExcelExportMaxSize();

	/**
	 * @return the image shown in the header of the data applications
	 */
	byte[] getLogoImageData();
}
