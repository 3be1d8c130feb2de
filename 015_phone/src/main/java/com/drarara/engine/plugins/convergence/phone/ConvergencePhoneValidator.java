/*
 * Checks each row's phone number with libphonenumber and returns one boolean per row, in input
 * order. setUp must run first, because it stores the setup info and picks the validation level
 * from the VALIDATION_LENIENCY parameter, and isValid reads both for every row.
 */
package com.drarara.engine.plugins.convergence.phone;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowValidator;
import com.drarara.engine.extensionpoint.IRowValidatorSetupInfo;

import java.util.ArrayList;
import java.util.List;

public class ConvergencePhoneValidator implements IRowValidator {
	
	/**
	 * Names are matched case-insensitively against the VALIDATION_LENIENCY parameter, and each one
	 * selects a single libphonenumber check.
	 */
	public static enum Level {
		VALID,
		POSSIBLE,
		VALID_FOR_REGION;
	}
	private Level validationLevel;
	private IRowValidatorSetupInfo setupInfo;
	
	private boolean isValidOneRow(IDataRow pDataRow) {
		if (setupInfo.isMappedInputField(IConvergencePhoneFields.INPUT_PHONE)) {
			String inputPhone  = (String) pDataRow.getValue(IConvergencePhoneFields.INPUT_PHONE);
			// A row with no phone value passes, while an unmapped phone field fails every row.
			if (inputPhone == null) return true;
			// With region ZZ, libphonenumber parses only numbers written in international form,
			// such as "+33 1 23 45 67 89". Any other number raises NumberParseException, so the
			// row fails.
			String inputCountryCode = "ZZ";
			if (setupInfo.isMappedInputField(IConvergencePhoneFields.INPUT_COUNTRY_CODE)) inputCountryCode = (String) pDataRow.getValue(IConvergencePhoneFields.INPUT_COUNTRY_CODE);
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			try {
				Phonenumber.PhoneNumber number = phoneUtil.parse(inputPhone,inputCountryCode);
				boolean validationResult = false;
				switch (validationLevel) {
				case VALID:
					validationResult = phoneUtil.isValidNumber(number);
					break;
				case POSSIBLE:
					validationResult = phoneUtil.isPossibleNumber(number);
					break;
				case VALID_FOR_REGION:
					validationResult = phoneUtil.isValidNumberForRegion(number, inputCountryCode);
					break;
					
				}
				return validationResult;
			} catch (NumberParseException e) {
				return false;
			}
		} else {
			return false;	
		}
	}
	
	@Override
	public List<Boolean> isValid(List<IDataRow> pDataRowsBatch) {
		ArrayList<Boolean> outputBooleanList = new ArrayList<Boolean>();
		
		for (IDataRow inputRow:pDataRowsBatch) {
			outputBooleanList.add(isValidOneRow(inputRow));
		}
		return outputBooleanList;
	}
	
	@Override
	public void setUp(IRowValidatorSetupInfo setupInfo) {
		Object resultValidLevel = setupInfo.getParameter(IConvergencePhoneFields.VALIDATION_LENIENCY);
		validationLevel = Level.VALID;

		if (resultValidLevel != null) {
			try {
				// "possible" becomes POSSIBLE, but a value such as "strict" throws an exception
				// and the level falls back to VALID.
				validationLevel = Enum.valueOf(ConvergencePhoneValidator.Level.class, resultValidLevel.toString().toUpperCase());
			} catch (Exception e) {
				validationLevel = Level.VALID;
			}
		}
		this.setupInfo =setupInfo;
	}
	
	@Override
	public void tearDown() {
	}

}
