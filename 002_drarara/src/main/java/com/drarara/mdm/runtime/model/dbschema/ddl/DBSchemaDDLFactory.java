package com.drarara.mdm.runtime.model.dbschema.ddl;

import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSchemaDiff;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.ddl.IDDLFactory;

import java.util.List;

import javax.sql.DataSource;

/**
 * Builds the DDL statements that create, modify or drop a database schema, in the SQL dialect of
 * one database type.
 */
public final class DBSchemaDDLFactory {

	private final IDDLFactory mDDLFactory;

	/**
	 * The constructor is private, so instances come only from forDbType or forDataSource.
	 */
	private DBSchemaDDLFactory(final IDDLFactory pDDLFactory) {
		mDDLFactory = pDDLFactory;
	}

	/**
	 * @return the factory writing the dialect of the given database type
	 */
	public static DBSchemaDDLFactory forDbType(final DBType pDBType) {
		return new DBSchemaDDLFactory(DDLFactoryUtil.getDDLFactory(pDBType));
	}

	/**
	 * @return the factory writing the dialect of the database behind the data source
	 */
	public static DBSchemaDDLFactory forDataSource(final DataSource pDataSource) {
		// Reads the database metadata through the data source to pick the dialect.
		return forDbType(DBMeta.getMeta(pDataSource).getDBType());
	}

	/**
	 * @return the statements that bring the diff's original schema to its target schema
	 */
	public List<DDLStatement> buildModifySchemaDDL(final IDBSchemaDiff pSchemaDiff) {
		// The diff carries both schemas, and this factory only supplies the dialect.
		return DDLFactoryUtil.getModifyDDLStmts(mDDLFactory, pSchemaDiff);
	}

	/**
	 * @return the statements that drop every object of the schema
	 */
	public List<DDLStatement> buildDropSchemaDDL(final IDBSchema pSchema) {
		return DDLFactoryUtil.getDropDDLStmts(mDDLFactory, pSchema);
	}
}
