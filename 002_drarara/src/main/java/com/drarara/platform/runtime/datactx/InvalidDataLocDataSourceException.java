/*
 * Unchecked exception for a data location whose data source name is unusable, keeping both values
 * so the message can be rebuilt in any locale.
 */
package com.drarara.platform.runtime.datactx;

import com.drarara.commons.util.i18n.ILocalizedException;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.runtime.i18n.Messages;

import java.util.Locale;

public class InvalidDataLocDataSourceException extends RuntimeException implements ILocalizedException {

	private static final long serialVersionUID = -3891049086054147467L;

	private String mDataSourceName;
	private DataLocation mDataLoc;
	
	public InvalidDataLocDataSourceException(
			DataLocation pDataLoc, 
			String pDataSourceName, 
			Throwable pCause) {
		// The message passed to super uses the JVM default locale at construction;
		// getMessage(Locale) rebuilds it from the stored fields.
		super(getMessage(pDataLoc, pDataSourceName, Locale.getDefault()), pCause) ;
		mDataLoc = pDataLoc;
		mDataSourceName = pDataSourceName;
	}
	
	
	
	/**
	 * The message arguments are the data location first, then the data source name.
	 */
	private static String getMessage(DataLocation pDataLoc, String pDataSourceName, Locale pLocale){
		return Messages.getString(
				"InvalidDataLocDataSourceException_InvalidDataSourceName", 
				pLocale,
				pDataLoc, 
				pDataSourceName);
	}
			
	public String getMessage(Locale pLocale){
		return getMessage(mDataLoc, mDataSourceName, pLocale);
	}
}
