/*
 * Row transformer that splits a person-name column into surname and given name and adds gender
 * estimates, writing one output row per input row. setUp reads the surname-position and case
 * parameters, falling back to SURNAME_LAST and CAMEL_CASE, and builds the PersonNameParser over
 * the shared provider. transform must only be called after setUp, because the parser is created
 * there. Each row's PERSON_NAME and optional COUNTRY_CODE go to the parser, and the result is
 * written into a new row under the OUTPUT keys. Input columns are not copied across.
 */
package com.drarara.engine.plugins.convergence.personname;

import com.google.common.collect.ImmutableSet;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;

import java.util.ArrayList;
import java.util.List;

public class PersonNameEnricher implements IRowTransformer {
	public static final String PARAM_SURNAME_POSITION = "SURNAME_POSITION";  
	public static final String PARAM_CASE_TRANSFORMATION = "CASE_TRANSFORMATION";
    /**
     * PARAMS, INPUTS and OUTPUTS list the keys this transformer reads and writes.
     */
    public static final ImmutableSet<String> PARAMS = ImmutableSet.of(PARAM_SURNAME_POSITION, PARAM_CASE_TRANSFORMATION);
    
	public static final String INPUT_PERSON_NAME = "PERSON_NAME";
	public static final String INPUT_COUNTRY_CODE = "COUNTRY_CODE";
    public static final ImmutableSet<String> INPUTS = ImmutableSet.of(INPUT_PERSON_NAME, INPUT_COUNTRY_CODE);


	public static final String OUTPUT_FULL_NAME ="FULL_NAME";
	public static final String OUTPUT_GIVEN_NAME ="GIVEN_NAME";
	public static final String OUTPUT_MATCHED_GIVEN_NAME ="MATCHED_GIVEN_NAME";
	public static final String OUTPUT_SURNAME ="SURNAME";
	public static final String OUTPUT_NAMES_PARSING_CONFIDENCE ="NAMES_PARSING_CONFIDENCE";
	/**
	 * This key has the same string value as PARAM_SURNAME_POSITION, though one names an output
	 * column and the other a setup parameter.
	 */
	public static final String OUTPUT_SURNAME_POSITION = "SURNAME_POSITION";

	public static final String OUTPUT_GENDER ="GENDER";
	public static final String OUTPUT_MOST_FREQUENT_GENDER ="MOST_FREQUENT_GENDER";
	public static final String OUTPUT_GENDER_CONFIDENCE ="GENDER_CONFIDENCE";
	
    public static final ImmutableSet<String> OUTPUTS = ImmutableSet.of(
    		OUTPUT_FULL_NAME
    		,OUTPUT_GIVEN_NAME
    		,OUTPUT_MATCHED_GIVEN_NAME
    		,OUTPUT_SURNAME
    		,OUTPUT_NAMES_PARSING_CONFIDENCE
    		,OUTPUT_SURNAME_POSITION
    		,OUTPUT_GENDER
    		,OUTPUT_MOST_FREQUENT_GENDER
    		,OUTPUT_GENDER_CONFIDENCE);
    
	public static final String ROW_TRANSFORMER_ID = "com.drarara.engine.plugins.convergence.personname.personNameEnricher";

	private PersonNameParser.SurnamePosition surnamePosition = PersonNameParser.SurnamePosition.SURNAME_LAST;
	private PersonNameParser.CaseTransformation caseTransformation = PersonNameParser.CaseTransformation.CAMEL_CASE;
	
	private PersonNameParser personNameParser;
	
	@Override
	public void setUp(IRowTransformerSetupInfo setupInfo) {
		try {
			// valueOf needs the exact constant name, including case. The cast also fails on a
			// non-String value.
			this.surnamePosition = PersonNameParser.SurnamePosition.valueOf((String)setupInfo.getParameter(PARAM_SURNAME_POSITION));
		} catch (Exception e) {
			// missing or invalid parameter: keep the default
		}
		try {
			this.caseTransformation = PersonNameParser.CaseTransformation.valueOf((String)setupInfo.getParameter(PARAM_CASE_TRANSFORMATION));
		} catch (Exception e) {
			// missing or invalid parameter: keep the default
		}
		
		// The parser is built only after both parameters are settled, so it sees the final values.
		// A second setUp call replaces it.
		this.personNameParser = new PersonNameParser(caseTransformation,surnamePosition,GivenNameRepositoryProviderHolder.instance());
	}

	@Override
	public List<IDataRow> transform(List<IDataRow> pDataRowsBatch) {

		List<IDataRow> outputlist = new ArrayList<IDataRow>();
		for (IDataRow dr : pDataRowsBatch) {
			String inputName = dr.getValueAsString(INPUT_PERSON_NAME);
			// A row without a country column passes null to the parser.
			String country = dr.containsValue(INPUT_COUNTRY_CODE) ? dr.getValueAsString(INPUT_COUNTRY_CODE) : null;
			ParsedPersonName parsedResult = this.personNameParser.parsePersonName(inputName,country);
		
			DataRow outputRow = new DataRow();
			outputRow.setValue(OUTPUT_FULL_NAME,parsedResult.getFullName());
			outputRow.setValue(OUTPUT_GIVEN_NAME,parsedResult.getGivenName());
			outputRow.setValue(OUTPUT_MATCHED_GIVEN_NAME,parsedResult.getMatchedGivenName());
			outputRow.setValue(OUTPUT_SURNAME,parsedResult.getSurname());
			// Numbers are written as decimal strings. Enum values go through asString, so null
			// stays null.
			outputRow.setValue(OUTPUT_NAMES_PARSING_CONFIDENCE,Integer.toString(parsedResult.getNamesParsingQuality()));
			outputRow.setValue(OUTPUT_SURNAME_POSITION,asString(parsedResult.getSurnamePosition()));

			outputRow.setValue(OUTPUT_GENDER,asString(parsedResult.getGivenNameGender()));
			outputRow.setValue(OUTPUT_MOST_FREQUENT_GENDER,asString(parsedResult.getMoreFrequentGender()));
			outputRow.setValue(OUTPUT_GENDER_CONFIDENCE,Integer.toString(parsedResult.getGenderConfidence()));

			
			// Rows are added in input order, so the output list matches the input batch one to
			// one.
			outputlist.add((IDataRow) outputRow);		
		}

		return outputlist;
	}

	/**
	 * Passes null through unchanged, so a missing value is not turned into the text "null".
	 */
	private Object asString(Object object) {
		if(object==null) {
			return object;
		}
		else {
			return object.toString();
		}
	}

	@Override
	public void tearDown() {

	}
}
