/*
 * Compares a domain's tables with its model on one connection and collects every finding as a
 * message instead of throwing. First each table, one per hierarchy root, is probed for its
 * expected columns, and its distinct stored class names are checked; only tables that pass the
 * probe take part in the reference checks. Then, for each reference definition, it counts
 * references that lead to no row and, for mandatory ones, rows that lack the reference. An SQL
 * failure outside the probe ends the check with one last message, and the messages gathered so far
 * are kept.
 */
package com.drarara.commons.mda.persistence;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.persistence.metadata.PropDefMapping;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.sql.DataSource;

/**
 * Checks the stored objects of a domain against its model: the tables and columns exist, every
 * stored class is known, every reference points to a stored object and every mandatory reference
 * is set.
 */
public class ConsistencyChecker {

	private final ModelMapper mMapper;
	private final DataSource mDataSource;

	public ConsistencyChecker(ModelMapper pMapper, DataSource pDataSource) {
		mMapper = pMapper;
		mDataSource = pDataSource;
	}

	/**
	 * @return one message per inconsistency found, empty when there is none
	 */
	public List<String> checkFull() {
		List<String> errors = new ArrayList<String>();
		MetaModel meta = mMapper.getMetaModel();
		// One statement serves every plain query, and each ResultSet is closed in its own try
		// before the statement runs the next one.
		try (Connection c = mDataSource.getConnection(); Statement st = c.createStatement()) {
			// Names of tables whose probe succeeded; the reference checks skip any other table, so
			// a missing table or column yields one message and no further SQL errors.
			List<String> readableTables = new ArrayList<String>();
			for (Map.Entry<Class<?>, String> table : mMapper.getTables().entrySet()) {
				StringJoiner cols = new StringJoiner(", "); //$NON-NLS-1$
				// The three fixed columns plus the property and reference columns of every class
				// in the hierarchy, each column once.
				cols.add(ModelMapper.COL_ID).add(ModelMapper.COL_REVISION).add(ModelMapper.COL_CLASSNAME);
				for (PropDefMapping m : mMapper.getHierarchyMappings(table.getKey())) {
					cols.add(m.getColumnName());
				}
				// With where 1=0 no row is read; the query fails, and the driver's message is
				// reported, only when the table or one of the listed columns is missing.
				try (ResultSet rs = st.executeQuery("select " + cols + " from " + table.getValue() + " where 1=0")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					readableTables.add(table.getValue());
				} catch (SQLException e) {
					errors.add("Table " + table.getValue() + " does not match the model: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}
				try (ResultSet rs = st.executeQuery("select distinct " + ModelMapper.COL_CLASSNAME + " from " + table.getValue())) { //$NON-NLS-1$ //$NON-NLS-2$
					while (rs.next()) {
						// CLASSNAME holds simple names; a name unknown to the model, or one of a
						// class outside this table's hierarchy, is reported.
						Class<?> cls = meta.getClassBySimpleName(rs.getString(1));
						if (cls == null || !table.getKey().isAssignableFrom(cls)) {
							errors.add("Table " + table.getValue() + " holds objects of unknown class " + rs.getString(1)); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				}
			}
			for (RefDef ref : meta.getAllRefDefs()) {
				String from = mMapper.getTableName(ref.getFromClass());
				String to = mMapper.getTableName(ref.getToClass());
				if (!readableTables.contains(from) || !readableTables.contains(to)) {
					continue;
				}
				// In a qualified domain the target row must also have the same realm qualifier as
				// the referring row; otherwise no clause is added.
				String sameRealm = mMapper.isQualified()
						? " and t." + ModelMapper.COL_QUALIFIER + " = f." + ModelMapper.COL_QUALIFIER : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				// Counts rows whose reference column is set but matches no ID in the target table;
				// for example, 3 rows pointing to removed targets give "3 <ref> reference(s) of
				// ...".
				int dangling = count(st, "select count(*) from " + from + " f where f." + ref.getColumnName() + " is not null" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ " and not exists (select 1 from " + to + " t where t." + ModelMapper.COL_ID + " = f." + ref.getColumnName() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ sameRealm + ")"); //$NON-NLS-1$
				if (dangling > 0) {
					errors.add(dangling + " " + ref.getRefName() + " reference(s) of " + from + " point to no row of " + to); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				if (ref.isMandatory()) {
					// The table holds the whole hierarchy, so the null check is limited by
					// CLASSNAME to the classes returned here; rows of other classes in the table
					// are not counted.
					List<Class<?>> fromClasses = meta.getSubClasses(ref.getFromClass());
					StringJoiner marks = new StringJoiner(", "); //$NON-NLS-1$
					// One placeholder per class, bound below with each simple name in the same
					// order.
					fromClasses.forEach(cls -> marks.add("?")); //$NON-NLS-1$
					try (PreparedStatement ps = c.prepareStatement("select count(*) from " + from + " where " + ref.getColumnName() //$NON-NLS-1$ //$NON-NLS-2$
							+ " is null and " + ModelMapper.COL_CLASSNAME + " in (" + marks + ")")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						for (int i = 0; i < fromClasses.size(); i++) {
							ps.setString(i + 1, fromClasses.get(i).getSimpleName());
						}
						try (ResultSet rs = ps.executeQuery()) {
							// A count query returns exactly one row.
							rs.next();
							if (rs.getInt(1) > 0) {
								errors.add(rs.getInt(1) + " row(s) of " + from + " lack the mandatory reference " + ref.getRefName()); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
					}
				}
			}
		} catch (SQLException e) {
			errors.add("Cannot check domain " + meta.getDomainID() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return errors;
	}

	/**
	 * Runs a single count query on the shared statement and returns the value in its only row.
	 */
	private static int count(Statement pStatement, String pSQL) throws SQLException {
		try (ResultSet rs = pStatement.executeQuery(pSQL)) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
