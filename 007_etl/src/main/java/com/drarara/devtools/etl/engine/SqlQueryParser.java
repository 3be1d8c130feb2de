package com.drarara.devtools.etl.engine;

import java.io.StringWriter;

/**
 * Parses a SQL statement and substitutes various patterns: 
 * - Replaces :Bind elements with '?' 
 * - Keeps quoted strings, line and block comments unchanged
 */
public class SqlQueryParser {
	/** Original SQL with :Bind elements */
	private String mOdiSql;

	/** JDBC-compliant SQL */
	private String mJdbcSql="";

	/** Bind Variables referenced in the SQL */
	private BindVariablesMetadata mBindVariables = new BindVariablesMetadata();
	

	/** Characters that end a bind variable name */
	protected static final char SEPARATORS[] = {',',' ', '\n', '\r', '(', ')', '\t'};

	public SqlQueryParser(String pOdiSql) {
		mOdiSql = pOdiSql;
		parse();
	}

	public BindVariablesMetadata getBindVariables () {
		return mBindVariables;
	}

	/**
	 * Gets the JDBC compliant SQL: 
	 * -Bind variables replaced by '?', numbered in order of appearance
	 * @return
	 */
	public String getJdbcSql() {
		return mJdbcSql;
	}

	/**
	 * Parses the original SQL statement to extract the various elements.
	 *  - Make sure comments are not treated as bindings
	 *  - Make sure that the JDBC SQL consists of the same elements as the initial
	 *  statement
	 *
	 */
	private void parse() {
		// JDBC parameter index, counted from 1 in order of appearance. For "a=:X and b=:Y or
		// c=:X", X gets 1 and 3 and Y gets 2.
		int positionInStatement = 1;
		boolean cont = true;
		boolean inQuotedString = false;
		int textLength = mOdiSql.length();	
		String vname;
		StringWriter jdbcSqlStringWriter = new StringWriter();

		for (int i=0; i<textLength; i++ ) {
			// True means the character at i was already copied, so the final append skips it.
			inQuotedString = false;
			// Find quoted strings: ' character: Escapes text between to the next single quote.
			if ((i+1) < textLength && mOdiSql.charAt(i) == '\'')
			{
				inQuotedString = true;
				jdbcSqlStringWriter.append(mOdiSql.charAt(i));
				while ((i + 1) < textLength    // iterate upto allowed length
						&&  mOdiSql.charAt(i+1) != '\'') {		   
					i ++;
					jdbcSqlStringWriter.append(mOdiSql.charAt(i));
				}
				if (i < textLength-1 ) {
					i++;
					jdbcSqlStringWriter.append(mOdiSql.charAt(i));
				}
			} 
			// Find quoted strings: " character: Escapes text between to the next double quote, and copies it as is 
			if ( (i+1) < textLength    && mOdiSql.charAt(i) == '"') {
				inQuotedString = true;
				jdbcSqlStringWriter.append(mOdiSql.charAt(i));
				while (((i + 1) < textLength) && (mOdiSql.charAt(i+1) != '"')) {		   
					i ++;
					jdbcSqlStringWriter.append(mOdiSql.charAt(i));
				}
				if (i < textLength -1) {
					i++;
					jdbcSqlStringWriter.append(mOdiSql.charAt(i));
				}
			} 

			// Find block comments with the /* */ operators. Make sure those are still there.
			if ((i+1) < textLength && mOdiSql.charAt(i) == '/' && mOdiSql.charAt(i+1) == '*' && mOdiSql.indexOf("*/", i) != -1  ) {		    		    	
				while ( (mOdiSql.charAt(i) != '*' || mOdiSql.charAt(i+1) != '/') && ((i + 1) < textLength)) {
					jdbcSqlStringWriter.append(mOdiSql.charAt(i));
					i ++; 
				}
				if (i <= textLength -2) {
					jdbcSqlStringWriter.append(mOdiSql.charAt(i));
					jdbcSqlStringWriter.append(mOdiSql.charAt(i+1));
					i=i+2;
				}
			} 


			// Find line comments with 2 consecutive dashes: copies the rest of the line as is.   
			if ((i+1) < textLength  &&  mOdiSql.charAt(i) == '-' && mOdiSql.charAt(i+1) == '-' ) {		    		    	
				while (i < textLength && mOdiSql.charAt(i) != '\n') {
					jdbcSqlStringWriter.append(mOdiSql.charAt(i));
					i ++;
				}
				if (i <= textLength -1) {
					jdbcSqlStringWriter.append(mOdiSql.charAt(i));
					i++;
				}
			} 

			// Find bind variables with the : operator (vs the := that sets a value)
			// Makes sure that the variable is not escaped (\:)
			if ((i +1) < textLength && mOdiSql.charAt(i) == ':' && mOdiSql.charAt(i+1) != '=' && mOdiSql.charAt(i+1) != ':' && !(i!= 0 && (mOdiSql.charAt(i-1) == '\\' || mOdiSql.charAt(i-1) == ':'))) {
				cont = true;
				vname = "";
				// Get the bind variable name and position as of the original text
				int positionInText = i;
				i++;
				while (cont && i < textLength) {
					for (int j=0; j < SEPARATORS.length; j++) {
						if (mOdiSql.charAt(i) == SEPARATORS[j]) cont = false;
					}
					if (cont) {
						vname = vname + mOdiSql.charAt(i);
						i ++; 
					}
				}
				// Add the variable as found
				if (vname.length() > 0) {
					// positionInText is the index of the colon in the original text.
					mBindVariables.addVariable(vname, positionInText, positionInStatement);
					positionInStatement++;
					jdbcSqlStringWriter.append('?');
				}
			}
			// The character is appended to the JDBC SQL string if it is not quoted
			// Note that Comments, Strings and Bind Variables are all excluded by the appendance rules above.
			if (!inQuotedString && i <= textLength -1) {
				jdbcSqlStringWriter.append(mOdiSql.charAt(i));
			}
		}
		mJdbcSql = jdbcSqlStringWriter.toString();
	}
}
