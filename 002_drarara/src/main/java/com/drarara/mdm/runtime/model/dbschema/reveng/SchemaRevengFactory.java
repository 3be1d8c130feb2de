/*
 * Picks a reverser from the database type the data source reports: Oracle, PostgreSQL, or a
 * generic JDBC reverser for any other type. The static shortcuts create that reverser and run
 * reverseSchema in one call.
 */
package com.drarara.mdm.runtime.model.dbschema.reveng;

import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;

import javax.sql.DataSource;

public class SchemaRevengFactory {

	public static IDBSchemaReveng createReverser(DataSource pDataSource) {
		DBType dbType = DBMeta.getMeta(pDataSource).getDBType();
		switch (dbType) {
		case ORACLE:
			return new OracleSchemaReveng(pDataSource);
		case POSTGRESQL:
			return new PostgreSQLSchemaReveng(pDataSource);
		default:
			return new JDBCSchemaReveng(pDataSource);
		}
	}
	
	public static IDBSchema reverseSchema(DataSource pDataSource, ISemProgressMonitor pMonitor, SchemaReverseOption pOption) {
		return createReverser(pDataSource).reverseSchema(pMonitor, pOption);
	}

	public static IDBSchema reverseSchema(DataSource pDataSource, ISemProgressMonitor pMonitor) {
		// Default options mean the connection's current schema with names upper-cased.
		return reverseSchema(pDataSource, pMonitor, new SchemaReverseOption());
	}
}
