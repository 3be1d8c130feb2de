package com.drarara.devtools.etl.engine;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * CallableProgExecutor is a helper class to execute SQL procedures/functions on a database.  
 */
public class CallableProgExecutor {

	private InputVariables mInputVariables;
	private InputSequences mInputSequences;
	private Connection mTrgConnection;
	private String mTrgSQL;
	private String mTrgJdbcSQL;
	private SqlQueryParser mTrgParser;
	private CallableStatement mTrgStmt;
	private DatabaseType mTrgDatabaseType;
	private IPreparedStatementWriter mTrgWriter;

	/**
	 * Creates an Executor
	 * @param targetDbType type of database, see {@link DatabaseType}
	 * @param targetConnection Connection
	 * @param targetSQL statement to execute on target
	 * @param inputVariables input variables list, see {@link InputVariables}
	 * @param inputSequences input sequences list {@link InputSequences}
	 * @param substituteVarsAndSeqsOnInit when set to true it substitutes the variables and sequences in the code with values
	 * provided in inputVariables and inputSequences lists directly as text  
	 */
	public CallableProgExecutor(DatabaseType targetDbType, Connection targetConnection, String targetSQL, InputVariables inputVariables, 
			InputSequences inputSequences, boolean substituteVarsAndSeqsOnInit) {
		
		String trgSQL = targetSQL;
		
		// Substitution only runs when the flag is set and at least one of the lists is present,
		// otherwise the SQL text is kept as given.
		if (substituteVarsAndSeqsOnInit && (inputVariables != null || inputSequences != null) ) {
			SubstitutionHelper substitutionHelper = new SubstitutionHelper();
			if (inputVariables  != null) {				
				Iterator<String> strIterator = inputVariables.getVariableNames().iterator();
				while (strIterator.hasNext()) {
					String name = strIterator.next();	
					IVariableValue var = inputVariables.getVariable(name);
					// Replacement is plain text "#name"; a null value throws NullPointerException
					// here.
					substitutionHelper.put("#" + var.getName(), var.getValue().toString());
				}
			}
			if (inputSequences != null) {
				Iterator<String> strIterator = inputSequences.getSequenceNames().iterator();
				while (strIterator.hasNext()) {
					String name = strIterator.next();
					ISequence seq = inputSequences.getSequence(name);
					// Consuming a value here means the sequence advances once at construction, and
					// again for each bound call.
					seq.lock();
					substitutionHelper.put("#" + seq.getName(), seq.getNextValue().toString());
					seq.unlock();
				}		
			}
			
			// Parsing happens after substitution, so substituted names no longer appear as bind
			// variables.
			trgSQL = substitutionHelper.getSubstitutedText(trgSQL);
		}
		
		mTrgConnection = targetConnection;
		mTrgSQL = trgSQL;		
		mTrgParser = new SqlQueryParser(mTrgSQL);
		mTrgJdbcSQL = mTrgParser.getJdbcSql();
		
		mInputVariables = inputVariables;
		mInputSequences = inputSequences;
		
		mTrgDatabaseType = targetDbType;		 
		mTrgWriter = new ReaderWriterProvider(mTrgDatabaseType).getPreparedStatementWriter();
		
	}
	
	/**
	 * Controls the bindings: Bind variables can be either a source column
	 * or it has to be an input variable or an input sequence. 
	 * @param pBindVarsMetadata Bind Variable metadata
	 * @param pSrcColumns source columns {@link SourceColumn} 
	 * @param pInputVariables input variables {@link InputVariables}
	 * @param pInputSequences input sequences {@link InputSequences}
	 */
	private void checkBindings(BindVariablesMetadata pBindVarsMetadata, 
			Map <String, SourceColumn> pSrcColumns, InputVariables pInputVariables, InputSequences pInputSequences) {
		
		List <String> unboundParams = new ArrayList<String>();
		// Reset for every name; a name counts as bound if it matches a source column, an input
		// variable or an input sequence, checked in that order.
		boolean soFarSoGood = false;
		
		for (String name: pBindVarsMetadata.getVariableNames()) {
			soFarSoGood = false;
			if (pSrcColumns != null) {
				if (pSrcColumns.get(name) != null) {
					soFarSoGood = true;
				}
			}
			
			if (pInputVariables != null) {
				if (!soFarSoGood) {
					if (pInputVariables.getVariable(name) != null) {
						soFarSoGood = true;
					}
				}
			}
			
			if (pInputSequences != null) {
				if (!soFarSoGood) {
					if (pInputSequences.getSequence(name) != null) {
						soFarSoGood = true;
					}
				}
			}
			
			if (!soFarSoGood) {
				unboundParams.add(name);
			}
		}

		// All names are checked before throwing, so the exception reports every unbound parameter
		// together.
		if (unboundParams.size() > 0 ) {
			throw new BindingException(unboundParams);
		}
		
	}	
	

	/**
     * Binds input variables to a {@link CallableStatement}
     
     * @param pPsWriter {@link IPreparedStatementWriter} to bind input variables 
     * @param pStmt {@link CallableStatement} to be bound
     * @param pStmtVariables bind variables metadata of a {@link CallableStatement}
     * @param pInputVariables input variables list
     * @param offset offset for return parameter when calling a function 
     * @throws SQLException
     */
	private void bindInputVariables(IPreparedStatementWriter pPsWriter,
                                    CallableStatement pStmt,
                                    BindVariablesMetadata pStmtVariables,                                   
	                                InputVariables pInputVariables,
	                                int offset) throws SQLException  { 
	    
		for (String name: pInputVariables.getVariableNames()) {
			if (pStmtVariables.exists(name)) {
				IVariableValue inputVarValue =  pInputVariables.getVariable(name);
				for (int position: pStmtVariables.getVariablePositionsInStatement(name)) {										
					Object value =  inputVarValue.getValue();
					// JDBC positions start at 1; offset 1 moves past the "? =" return slot of a
					// function call.
					pPsWriter.setValue(pStmt, position + offset, value, inputVarValue.getType());					
				}
			} 
		}	
	}
	
    /**
	 * Binds input sequences to a {@link CallableStatement}
	 *  
	 * @param pPsWriter {@link IPreparedStatementWriter} to bind input sequences
	 * @param pStmt {@link CallableStatement} to be bound
	 * @param pStmtVariables bind variables metadata of a {@link CallableStatement}
	 * @param pInputSequences input sequences list to be bound
	 * @param offset offset for return parameter when calling a function
	 * @throws SQLException
	 */
	private void bindInputSequences(IPreparedStatementWriter pPsWriter,	CallableStatement pStmt, 
			BindVariablesMetadata pStmtVariables, InputSequences pInputSequences, int offset) throws SQLException  { 
		
		Object value = null;
		
		for (String name: pInputSequences.getSequenceNames()) {
			if (pStmtVariables.exists(name)) {
				ISequence inputSequence =  pInputSequences.getSequence(name);
				// The next value is taken once per name, so every occurrence of that name in the
				// statement gets the same value.
				inputSequence.lock();
				value = inputSequence.getNextValue();
				inputSequence.unlock();
				
				for (int position: pStmtVariables.getVariablePositionsInStatement(name)) {	
					pPsWriter.setValue(pStmt, position + offset, value, inputSequence.getType());					
				}
			} 
		}
		
	}
	
	/**
	 * Executes a procedure call. Does not need the name of the output variable
	 *  
	 * @throws SQLException
	 */
	public void executeProcedure() throws SQLException {
		 BindVariablesMetadata bindVarsMetadata = mTrgParser.getBindVariables();	
		 mTrgStmt = mTrgConnection.prepareCall("{call " + mTrgJdbcSQL + "}");				
		 // Bindings are checked after the call is prepared, so an unbound name throws
		 // BindingException before anything is executed.
		 checkBindings(bindVarsMetadata, null, mInputVariables, mInputSequences);
		 if (mInputVariables != null) {
			 bindInputVariables(mTrgWriter, mTrgStmt, bindVarsMetadata, mInputVariables, 0);
		 }
		
		 if (mInputSequences != null) {
		    bindInputSequences(mTrgWriter, mTrgStmt,  bindVarsMetadata, mInputSequences,0);
		 }
		 mTrgStmt.execute();
		 // The statement is not closed if execute throws.
		 mTrgStmt.close();		
	}
	
	/**
	 * Executes a function call with return output variable. If the output variable is not included in {@link InputVariables} it throws an exception
	 * 
	 * @param pOutputVarName Output Variable name
	 * @throws SQLException
	 */
	public void executeFunction(String pOutputVarName) throws SQLException {
		
		// mInputVariables must not be null here, because the output variable is looked up in it.
		if (mInputVariables.getVariable(pOutputVarName) == null) {
			throw new RuntimeException("Undefined output variable for function call: " + pOutputVarName);
		}
		
		IVariableValue outputVal = mInputVariables.getVariable(pOutputVarName);
		
		 BindVariablesMetadata bindVarsMetadata = mTrgParser.getBindVariables();
		 // Parameter 1 is the return value; input parameters are shifted by one to match.
		 mTrgStmt = mTrgConnection.prepareCall("{? = call " + mTrgJdbcSQL + "}");		
		 checkBindings(bindVarsMetadata, null, mInputVariables, mInputSequences);
		 // The output parameter is registered with the variable's own type, and the result is read
		 // back into that variable after execution.
		 mTrgStmt.registerOutParameter(1, outputVal.getType());
		 if (mInputVariables != null) {
			 bindInputVariables(mTrgWriter, mTrgStmt, bindVarsMetadata, mInputVariables, 1);
		 }
		
		 if (mInputSequences != null) {
		    bindInputSequences(mTrgWriter, mTrgStmt,  bindVarsMetadata, mInputSequences,1);
		 }
		 mTrgStmt.execute();
		 outputVal.setValue(mTrgStmt.getObject(1));
		 mTrgStmt.close();	
	}

}
