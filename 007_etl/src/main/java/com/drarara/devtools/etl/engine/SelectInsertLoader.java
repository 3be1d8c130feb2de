package com.drarara.devtools.etl.engine;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectInsertLoader {
	private final static String MSG_ERROR_AT_ROW = "Error while processing record {0}";
	private final static String MSG_ERROR_WRITING_VAL_TO_STMT = "Error while writing value for variable {0}, JDBC Type {1}, Value (80 first chars): [{2}]";
	private final static String MSG_ERROR_READING_VAL_FROM_RS = "Error while reading value from source for attribute {0}, JDBC Type {1}, at position {2}";
	
	// Input variables
	private InputVariables mInputVariables;
	// Input Sequences
	private InputSequences mInputSequences;

	// Source
	private Connection mSrcConnection;
	private String mSrcSelectSQL;
	private String mSrcJdbcSQL;
	private SqlQueryParser mSrcParser;
	private PreparedStatement mSrcStmt;
	private ResultSet mSrcResultSet;
	private Map<String,SourceColumn> mSrcColumns = new HashMap<String, SourceColumn>();
	private List<SourceColumn> mSrcColumnsByPos = new ArrayList<SourceColumn>();
	private DatabaseType mSrcDatabaseType;

	// Target
	private Connection mTrgConnection;
	private String mTrgSQL;
	private String mTrgJdbcSQL;
	private SqlQueryParser mTrgParser;
	private PreparedStatement mTrgStmt;
	private DatabaseType mTrgDatabaseType;

	// Reader && Writers
	/** Source Reader */
	private IResultSetReader mSrcReader;
	/** Source Statement Writer */
	private IPreparedStatementWriter mSrcWriter;
	/** Target Statement Writer */
	private IPreparedStatementWriter mTrgWriter;


	/**
	 * 
	 * @param pSrcJDBCSql Source SQL query in the src database
	 * @param pTrgSql  Target SQL query in the Target database     - The target query can have substitution evaluated on load (e.g. Insert a new table name based on the src name). 
	 * @param pInputVariables  Variables and their values
	 * @param pInputSequences  Sequences and their values
	 * @param pSubstituteVarsAndSeqsOnInit When true, #name references to variables and sequences are substituted in both queries
	 */
	public SelectInsertLoader(DatabaseType pSrcDatabaseType,
			DatabaseType pTrgDatabaseType,
			Connection pSrcJDBCConnection,
			Connection pTrgJDBCConnection,
			String pSrcJDBCSql,
			String pTrgSql,
			InputVariables pInputVariables,
			InputSequences pInputSequences,
			boolean pSubstituteVarsAndSeqsOnInit)
	{
		String srcSQL = pSrcJDBCSql;
		String trgSQL = pTrgSql;

		// performs substitution of every value in the source pSrcSql query or in the target pTrgSql
		if (pSubstituteVarsAndSeqsOnInit && (pInputVariables != null || pInputSequences != null))
		{
			SubstitutionHelper substitutionHelper = new SubstitutionHelper();
			ISequence seq;
			IVariableValue variableValue;

			if (pInputVariables != null) {
				for (String name : pInputVariables.getVariableNames()) {
					variableValue = pInputVariables.getVariable(name);
					substitutionHelper.put ( "#"+variableValue.getName(), variableValue.getValue().toString());
				}
			}

			if (pInputSequences != null) {
				for (String name : pInputSequences.getSequenceNames()) {
					seq = pInputSequences.getSequence(name);
					seq.lock();
					substitutionHelper.put ( "#"+seq.getName(), seq.getNextValue().toString());
					seq.unlock();
				}
			}
			srcSQL = substitutionHelper.getSubstitutedText(srcSQL);
			trgSQL = substitutionHelper.getSubstitutedText(trgSQL);
		}

		mSrcConnection = pSrcJDBCConnection;
		mTrgConnection = pTrgJDBCConnection;
		mSrcSelectSQL = srcSQL;	
		mTrgSQL = trgSQL;	

		mInputVariables = pInputVariables;
		mInputSequences = pInputSequences;

		mSrcDatabaseType = pSrcDatabaseType;
		mTrgDatabaseType = pTrgDatabaseType;

		mSrcParser = new SqlQueryParser(mSrcSelectSQL);
		mSrcJdbcSQL = mSrcParser.getJdbcSql(); 

		ReaderWriterProvider srcRWProvider = new ReaderWriterProvider( mSrcDatabaseType );
		ReaderWriterProvider loadRWProvider = new ReaderWriterProvider (mSrcDatabaseType, mTrgDatabaseType );
		mSrcWriter = srcRWProvider.getPreparedStatementWriter();	
		mSrcReader = loadRWProvider.getResultSetReader();
		mTrgWriter	= loadRWProvider.getPreparedStatementWriter();	
	} 

	public long load (
			int pArrayFetchSize,
			int pBatchUpdateSize, 
			int pCommitRowCount
			) throws SQLException {
		long rowCount = 0;
		String name = null;
		Iterator<String> stringIterator = null;

		try {
			executeSrcStatement(pArrayFetchSize);
			// Must check if the target SQL has variable references to source columns
			boolean targetRequiresSubstitution = false ;
			stringIterator = mSrcColumns.keySet().iterator();
			while (stringIterator.hasNext()) {
				name = "#" + stringIterator.next();
				if (mTrgSQL.indexOf(name) >= 0)
				{
					targetRequiresSubstitution = true;
					break;
				}
			}
			// Calling the appropriate load method
			if (targetRequiresSubstitution)
				rowCount = loadWithSubstitutionAndBindings( pCommitRowCount );
			else
				rowCount = loadWithBindingsOnly ( pBatchUpdateSize, pCommitRowCount );
		} finally {
			try {
				if (mSrcResultSet != null)
					mSrcResultSet.close();
				if (mSrcStmt != null)
					mSrcStmt.close();
				if (mTrgStmt != null)
					mTrgStmt.close();
			} catch  (SQLException e) {
				// Swallow the exceptions that may still occur while closing the resources
			}
		}
		return rowCount;
	}

	/**
	 * Performs load when the target statement has to be generated dynamically.
	 * Target SQL may have substitution of column values through #AttributeName. In this case, substitution is done once per column, per row.
	 * The target statements are not batched.
	 * @param pCommitRowCount
	 * @return
	 * @throws SQLException
	 */
	private long loadWithSubstitutionAndBindings(int pCommitRowCount) throws SQLException {
		long rowCount = 0;
		SubstitutionHelper substitutionHelper = new SubstitutionHelper();
		try {
			while (mSrcResultSet.next()) {
				for ( String name : mSrcColumns.keySet()) {
					String strvalue = mSrcResultSet.getString(mSrcColumns.get(name).getPos());
					// Column name is prefixed with #
					substitutionHelper.put ( "#"+name, strvalue);
				}

				// New SQL with substitution
				String newTrgSql = substitutionHelper.getSubstitutedText(mTrgSQL);

				// preparing statement
				mTrgParser = new SqlQueryParser(newTrgSql );
				mTrgJdbcSQL = mTrgParser.getJdbcSql(); 
				BindVariablesMetadata bindVarsMetadata = mTrgParser.getBindVariables();
				mTrgStmt = mTrgConnection.prepareStatement(mTrgJdbcSQL);		

				checkBindings( bindVarsMetadata, mSrcColumns, mInputVariables, mInputSequences );		
				if (mInputVariables != null)  
					bindInputVariables ( mTrgWriter, mTrgStmt, bindVarsMetadata, mInputVariables );
				if (mInputSequences != null) 
					bindInputSequences ( mTrgWriter, mTrgStmt, bindVarsMetadata, mInputSequences );
				bindResultSetColumns (mTrgWriter, mTrgStmt, bindVarsMetadata, mSrcReader, mSrcResultSet, mSrcColumnsByPos );

				// Execute the insert
				mTrgStmt.execute();	
				mTrgStmt.close();
				rowCount++;
				if (pCommitRowCount > 0 && rowCount % pCommitRowCount == 0)
					mTrgConnection.commit();
			 }
		} catch (SQLException sqle) {
			throw new SQLException(MessageFormat.format(MSG_ERROR_AT_ROW,rowCount),sqle);
		}
		// Last commit
		if (pCommitRowCount > 0 && rowCount % pCommitRowCount > 0)
			mTrgConnection.commit();
		mSrcResultSet.close();
		mSrcStmt.close();
		return rowCount;
	}


	/**
	 * Performs load when the target statement does not have dynamic columns.
	 * The bindings are computed once at the beginning of the load and then reused for each row.
	 * Statements bearing the same number and type of values are batched (based on parameter).
	 * @param pBatchUpdateSize
	 * @param pCommitRowCount
	 * @return
	 * @throws SQLException
	 */
	private long loadWithBindingsOnly( int pBatchUpdateSize, int pCommitRowCount) throws SQLException {
		long rowCount = 0;
		BindVariablesMetadata bindVarsMetadata;
		mTrgParser = new SqlQueryParser(mTrgSQL );
		mTrgJdbcSQL = mTrgParser.getJdbcSql(); 
		bindVarsMetadata = mTrgParser.getBindVariables();
		checkBindings ( bindVarsMetadata, mSrcColumns, mInputVariables, mInputSequences );		
		mTrgStmt = mTrgConnection.prepareStatement(mTrgJdbcSQL);

		while (mSrcResultSet.next())
		{
			try {		
				rowCount++;

				if (mInputVariables != null)
					bindInputVariables(mTrgWriter, mTrgStmt, bindVarsMetadata, mInputVariables);
				if (mInputSequences != null) 
					bindInputSequences(mTrgWriter, mTrgStmt, bindVarsMetadata, mInputSequences);
				bindResultSetColumns(mTrgWriter, mTrgStmt, bindVarsMetadata, mSrcReader, mSrcResultSet, mSrcColumnsByPos);

				if (pBatchUpdateSize > 1)
				{
					mTrgStmt.addBatch();
					// batch size met : execute the batch
					if (rowCount % pBatchUpdateSize == 0)
					{
						mTrgStmt.executeBatch();
						mTrgStmt.clearBatch();	
					}
				} 
				else  // Non batched insert
					mTrgStmt.executeUpdate();
				// Commits every pCommitRowCount rows
				if (pCommitRowCount > 0 && rowCount % pCommitRowCount == 0)
					mTrgConnection.commit();
			} catch (SQLException sqle) {
				throw new SQLException(MessageFormat.format(MSG_ERROR_AT_ROW,rowCount),sqle);
			}
		}


		// When the batch mode is On, we need to flush it (i.e., excute all outstanding lines)
		if (pBatchUpdateSize > 1) 
			if (rowCount % pBatchUpdateSize > 0) {
				mTrgStmt.executeBatch();
				mTrgStmt.clearBatch();
			}
		// Last commit, also of a batch flushed after the last interval commit
		if (pCommitRowCount > 0 && (rowCount % pCommitRowCount > 0 || pBatchUpdateSize > 1 && rowCount % pBatchUpdateSize > 0))
			mTrgConnection.commit();

		// cleans up / closes the various resources
		mSrcResultSet.close();
		mSrcStmt.close();
		mTrgStmt.close();

		return rowCount;
	}



	/**
	 * Ensures that all the elements in the source & target queries are bound somehow (from other variables, sequences or resultsets)
	 * Throws BindingException if some elements are not bound.
	 * @param pBindVarsMetadata List of all bind variables found in statement (loading target statement)
	 * @param pSrcColumns List of column in the source resultset (or the statement)
	 * @param pInputVariables List of variable 
	 * @param pInputSequences  List of Sequences /Counters
	 */
	private void checkBindings (BindVariablesMetadata pBindVarsMetadata, Map<String,SourceColumn> pSrcColumns, InputVariables pInputVariables,
			InputSequences pInputSequences) {
		List<String> unboundParams = new ArrayList<String>();
		boolean soFarSoGood = false;

		for (String name : pBindVarsMetadata.getVariableNames()) {
			soFarSoGood = false;
			
			if (pSrcColumns != null && pSrcColumns.get(name) != null)
				soFarSoGood = true;

			if (pInputVariables != null && !soFarSoGood && pInputVariables.getVariable(name) != null)
				soFarSoGood = true;
			
			if (pInputSequences != null && !soFarSoGood && pInputSequences.getSequence(name) != null)
				soFarSoGood = true;

			if (!soFarSoGood)
				unboundParams.add(name);
		}

		if (unboundParams.size() > 0) 
			throw new BindingException(unboundParams);

	}

	/**
	 * Binds the pInputVariables found in the input variable container.
	 * Only the pInputVariables used in the statement object pStmt are bound.
	 * @param pStmt
	 * @param pInputVariables
	 * @throws SQLException
	 */
	private void bindInputVariables (IPreparedStatementWriter pPsWriter, PreparedStatement pStmt, BindVariablesMetadata pStmtVariables, InputVariables pInputVariables) throws SQLException {
		Iterator<Integer> integerIterator;
		IVariableValue inputVarValue;
		Object value;
		Integer position;
		for (String name : pInputVariables.getVariableNames()) {
			if (pStmtVariables.exists(name))
			{
				inputVarValue = pInputVariables.getVariable(name);
				integerIterator = pStmtVariables.getVariablePositionsInStatement(name).iterator();
				while (integerIterator.hasNext()) {
					position = integerIterator.next();
					value = inputVarValue.getValue();
					pPsWriter.setValue(pStmt, position, value, inputVarValue.getType());	
				}   
			}
		}
	}	


	/**
	 * Binds the pInputSequences found in the input sequences container.
	 * Only the pInputSequences used in the statement object pStmt are bound.
	 * @param pStmt
	 * @param pInputSequences
	 * @throws SQLException
	 */
	private void bindInputSequences (IPreparedStatementWriter pPsWriter, PreparedStatement pStmt, BindVariablesMetadata pStmtVariables, InputSequences pInputSequences) throws SQLException {
		Iterator<Integer> integerIterator;
		ISequence inputSequence;
		Object value;
		Integer position;
		for (String name : pInputSequences.getSequenceNames()) {
			if (pStmtVariables.exists(name))
			{
				inputSequence = pInputSequences.getSequence(name);
				inputSequence.lock();
				value = inputSequence.getNextValue();
				inputSequence.unlock();
				integerIterator = pStmtVariables.getVariablePositionsInStatement(name).iterator();
				while (integerIterator.hasNext()) {
					position = integerIterator.next();
					pPsWriter.setValue(pStmt, position, value, inputSequence.getType());	
				}   
			}
		}
	}	

	/**
	 * Binds the columns in the source resultset pSrcResultSet to the target statement
	 * @param pTargetStmt
	 * @param pTargetVariables
	 * @param pSrcResultSet
	 * @throws SQLException
	 */
	private void bindResultSetColumns (IPreparedStatementWriter pPsWriter,
			PreparedStatement pTargetStmt,
			BindVariablesMetadata pTargetVariables, 
			IResultSetReader pRsReader,
			ResultSet pSrcResultSet,
			List<SourceColumn> pSrcColumnsByPos) throws SQLException{	
		String name;
		Object value;
		Iterator<Integer> integerIterator;
		for (SourceColumn column : pSrcColumnsByPos)
		{
			name = column.getName();
			if (pTargetVariables.exists(name))
			{
				try {
					value = pRsReader.getValue(pSrcResultSet, column.getPos(), column.getType());
				} catch (Exception e) {
					throw new SQLException (
							MessageFormat.format(MSG_ERROR_READING_VAL_FROM_RS, name, column.getType(), column.getPos()),
							e); 
				}
				integerIterator = pTargetVariables.getVariablePositionsInStatement(name).iterator();
				Integer position;
				while (integerIterator.hasNext()) {
					position = integerIterator.next();
					try {
						pPsWriter.setValue(pTargetStmt, position, value, column.getType());
					} catch (Exception e) {
						throw new SQLException (
								MessageFormat.format(MSG_ERROR_WRITING_VAL_TO_STMT, name, column.getType(),
										value == null?"null":
											(value.toString().length() > 80? value.toString().substring(0, 80)+"...":value.toString())

										),
								e);
					}
				}  
			} 
		}
	}

	/**
	 * Execute the source statement, and positions the resultset.
	 * Also maintains the column list, and resultset metadata
	 * @param pArrayFetchSize
	 * @throws SQLException
	 */
	private void executeSrcStatement (int pArrayFetchSize) throws SQLException {
		int nbCols;
		ResultSetMetaData rsm;
		SourceColumn column;
		BindVariablesMetadata bindVarsMetadata = mSrcParser.getBindVariables();
		// kept open over the commits of the target, which may be the same connection
		mSrcStmt = mSrcConnection.prepareStatement(mSrcJdbcSQL, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
		if (pArrayFetchSize > 0)
			mSrcStmt.setFetchSize(pArrayFetchSize);
		checkBindings(bindVarsMetadata, null, mInputVariables, mInputSequences);
		if (mInputVariables != null)
			bindInputVariables(mSrcWriter, mSrcStmt, bindVarsMetadata, mInputVariables);
		if (mInputSequences != null)
			bindInputSequences(mSrcWriter, mSrcStmt, bindVarsMetadata, mInputSequences);
		mSrcResultSet = mSrcStmt.executeQuery();
		rsm = mSrcResultSet.getMetaData();
		nbCols = rsm.getColumnCount();
		for (int i=1;i<= nbCols;i++)
		{
			// named in upper case, as the bind variables and #references of the target name them
			column = new SourceColumn( rsm.getColumnName(i).toUpperCase(), rsm.getColumnType(i),i);
			mSrcColumns.put(column.getName(), column );
			mSrcColumnsByPos.add(column);
		}
	}
}
