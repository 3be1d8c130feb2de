/*
 * Runs one SQL statement against a target connection, with values bound from input variables and
 * sequences. The constructor can first substitute "#name" references into the SQL text. It then
 * parses the text once to get both the JDBC text and the bind variable metadata. Each execute call
 * prepares the statement, checks that every bind variable has a source, binds variables and then
 * sequences, runs the update and closes the statement. Because each call prepares a fresh
 * statement, the instance can execute repeatedly, but substitution happens only once, at
 * construction.
 */
package com.drarara.devtools.etl.engine;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StatementExecutor {
	private InputVariables mInputVariables;
	private InputSequences mInputSequences;
	private Connection mTrgConnection; 
	private String mTrgSQL;
	/**
	 * JDBC text produced by the parser from mTrgSQL; this is what gets prepared, while mTrgSQL
	 * keeps the substituted source text.
	 */
	private String mTrgJdbcSQL;
	private SqlQueryParser mTrgParser;
	/**
	 * Set anew on every execute call and closed before that call returns, so it holds no live
	 * statement between calls.
	 */
	private PreparedStatement mTrgStmt;
	private DatabaseType mTrgDatabaseType;
	/**
	 * Chosen from the target database type, so how each value is written into the statement
	 * depends on that type.
	 */
	private IPreparedStatementWriter mTrgWriter;

	public StatementExecutor(
			DatabaseType targetDbType,
			Connection targetConnection,
			String targetSQL,
			InputVariables inputVariables,
			InputSequences inputSequences,
			boolean substituteVarsAndSeqsOnInit) {
		super();
		// Without substitution, the SQL is used exactly as passed in.
		String trgSQL = targetSQL;
		
		// Optionally substitute the "#name" references of variables and sequences into the SQL text
		// once, at construction time.
		if (substituteVarsAndSeqsOnInit && (inputVariables != null || inputSequences != null)) {
			SubstitutionHelper substitutionHelper = new SubstitutionHelper();
			if (inputVariables != null) {
				Iterator<String> strIterator = inputVariables.getVariableNames().iterator();
				while (strIterator.hasNext()) {
					String name = strIterator.next();
					IVariableValue variable = inputVariables.getVariable(name);
					// Each variable must hold a non-null value here, since its text form is taken
					// with toString.
					substitutionHelper.put("#" + variable.getName(), variable.getValue().toString());
				}
			}
			if (inputSequences != null) {
				Iterator<String> strIterator = inputSequences.getSequenceNames().iterator();
				while (strIterator.hasNext()) {
					String name = strIterator.next();
					ISequence seq = inputSequences.getSequence(name);
					seq.lock(); // we could lock more than we need
					// Every sequence in the set yields one next value here, whether or not the SQL
					// mentions it, and that value stays fixed in the text for the life of this
					// instance.
					substitutionHelper.put("#" + seq.getName(), seq.getNextValue().toString());
					seq.unlock();
				}
			}
			trgSQL = substitutionHelper.getSubstitutedText(trgSQL);			
		}
		
		mTrgConnection = targetConnection;
		mTrgSQL = trgSQL;
		// Parsing happens after substitution, so the bind variables found are only those still
		// present in the substituted text.
		mTrgParser = new SqlQueryParser(mTrgSQL);
		mTrgJdbcSQL = mTrgParser.getJdbcSql();
		mInputVariables = inputVariables;
		mInputSequences = inputSequences;
		mTrgDatabaseType = targetDbType;
		mTrgWriter = new ReaderWriterProvider(mTrgDatabaseType).getPreparedStatementWriter();
	}
	
	
	
	/**
	 * Checks if every bound variable has a corresponding source column, variable or sequence
	 * that can be bound.
	 * @param pBindVarsMetadata
	 * @throws BindingException if the source columns, variables or sequences don't cover everything
	 */
	private void checkBindings(BindVariablesMetadata pBindVarsMetadata,
			Map<String,SourceColumn> pSrcColumns, 
			InputVariables pInputVariables,
			InputSequences pInputSequences) {

		// A bind variable name is accepted if any of the three sources holds it, checked in the
		// order columns, variables, sequences; a null source is skipped. All missing names are
		// collected before throwing, so one error reports them all: with bind variables A and B,
		// variables holding only A and no sequences, the exception lists B.
		List<String> unboundParams = new ArrayList<String>();
		boolean soFarSoGood = false;
		Iterator<String> stringIterator = pBindVarsMetadata.getVariableNames().iterator();
		while (stringIterator.hasNext()) {
			soFarSoGood = false;
			String name = stringIterator.next();
			// source cols
			if (pSrcColumns != null &&  pSrcColumns.get(name) != null) {
				soFarSoGood = true;
			}
			// input vars
			if (pInputVariables != null) {
				if (soFarSoGood == false &&  pInputVariables.getVariable(name) != null) {
					soFarSoGood = true;
				}
			}
			// input seqs
			if (pInputSequences != null) {
				if (soFarSoGood == false &&  pInputSequences.getSequence(name) != null) {
					soFarSoGood = true;
				}
			}
			if (soFarSoGood == false) {
				unboundParams.add(name);
			}
		}
		
		if (unboundParams.size() > 0) {
			throw new BindingException(unboundParams);
		}
	}



	private void bindInputVariables(IPreparedStatementWriter pPsWriter, 
									PreparedStatement pStmt, 
									BindVariablesMetadata pStmtVariables,
									InputVariables pInputVariables) throws SQLException {
		// The loop runs over the input variables, not the bind variables, so variables the
		// statement does not use are skipped. A name used at several positions, say 1 and 3, is
		// written at both with the same value.
		Iterator<String> stringIterator = pInputVariables.getVariableNames().iterator();
		while (stringIterator.hasNext()) {
			String name = stringIterator.next();
			if (pStmtVariables.exists(name)) {
				IVariableValue inputVarValue = pInputVariables.getVariable(name);
				Iterator<Integer> integerIterator = pStmtVariables.getVariablePositionsInStatement(name).iterator();
				while (integerIterator.hasNext()) {
					Integer position = integerIterator.next();
					Object value = inputVarValue.getValue();
					pPsWriter.setValue(pStmt, position, value, inputVarValue.getType());
				}
			}
		}
	}

	private void bindInputSequences(IPreparedStatementWriter pPsWriter, PreparedStatement pStmt,
								 BindVariablesMetadata pStmtVariables,
								 InputSequences pInputSequences) throws SQLException {
		Iterator<String> stringIterator = pInputSequences.getSequenceNames().iterator();
		while (stringIterator.hasNext()) {
			String name = stringIterator.next();
			if (pStmtVariables.exists(name)) {
				ISequence inputSequence = pInputSequences.getSequence(name);
				// The lock covers only taking the value; one value is drawn per sequence per
				// execute and reused at every position of that name.
				inputSequence.lock();
				Object value = inputSequence.getNextValue();
				inputSequence.unlock();
				Iterator<Integer> integerIterator = pStmtVariables.getVariablePositionsInStatement(name).iterator();
				while (integerIterator.hasNext()) {
					Integer position = integerIterator.next();
					pPsWriter.setValue(pStmt, position, value, inputSequence.getType());
				}
			}
		}		
		
	}

	public int execute() throws SQLException {
		int rowcount = 0;
		BindVariablesMetadata bindVarsMetadata = mTrgParser.getBindVariables();
		// Preparing before the check means a binding failure still passes through the finally
		// block, which closes the statement.
		mTrgStmt = mTrgConnection.prepareStatement(mTrgJdbcSQL);
		try {
			// if it doesn't check, we'll get an error
			checkBindings(bindVarsMetadata, null, mInputVariables, mInputSequences);
			
			// do the bindings
			if (mInputVariables != null) {
				bindInputVariables(mTrgWriter, mTrgStmt, bindVarsMetadata, mInputVariables);
			}
			if (mInputSequences != null) {
				bindInputSequences(mTrgWriter, mTrgStmt, bindVarsMetadata, mInputSequences);
			}
			
			// execute and return the rowcount
			rowcount = mTrgStmt.executeUpdate();
		} finally {
			mTrgStmt.close();
		}
		return rowcount;
	}	
	
	
}
