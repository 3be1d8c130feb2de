package com.drarara.devtools.etl.engine;

/**
 *  Provides the appropriate Reader and Writer!
 */
public class ReaderWriterProvider {

	private DatabaseType mSrcDbType ;
	private DatabaseType mTrgDbType ;
	
	private IResultSetReader mReader;
	private IPreparedStatementWriter mWriter;
	
	public ReaderWriterProvider(DatabaseType pSrcDbType, DatabaseType pTrgDbType) {
		mSrcDbType = pSrcDbType;
		mTrgDbType = pTrgDbType;
		setReaderWriter();
	}

	public ReaderWriterProvider(DatabaseType pSrcDbType) {
		mSrcDbType = pSrcDbType;
		// With one type given, source and target are treated as the same database, which gives the
		// pass-through reader.
		mTrgDbType = pSrcDbType;
		setReaderWriter();
	}
	
	public IResultSetReader getResultSetReader() {
		return mReader;
	}
	
	public  IPreparedStatementWriter getPreparedStatementWriter() {
		return mWriter;
	}
	
	private void setReaderWriter() {
	
		// reader depends on source, writer always stays the same
		if (mSrcDbType == mTrgDbType) 
		{
			// support for same databases
			mReader = new PassThroughReader();
		} 
		else 
		{
			// cross-database support
			if (mSrcDbType == DatabaseType.ORACLE) 
			{
				// The Oracle-specific reader is used only when the source is Oracle and the target
				// differs.
				mReader = new OracleToJDBCReader();
			}
			
			// TODO: Default jdbc specific reader need to be developed in case cross database transfer is not Oracle
			else 
			{		    
			    mReader = new PassThroughReader();
			}
		}

		// The writer is always a pass-through writer, whatever the database types.
		mWriter = new PassThroughWriter();
		
	}
	

	
	
}
