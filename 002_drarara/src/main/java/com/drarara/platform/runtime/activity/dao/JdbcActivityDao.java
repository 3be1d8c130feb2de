/*
 * Reads Activity rows from the repository through an SQLDao built once from the annotations of the
 * Activity class. Each method builds a DAOQuery and hands a lambda to SQLUtils.execute with the
 * repository data source, and the lambda runs the query on the connection it is given.
 */
package com.drarara.platform.runtime.activity.dao;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.impl.AndFilter;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.dao.impl.OrderByProp;
import com.drarara.commons.dao.impl.PropFilter;
import com.drarara.commons.dao.impl.SQLDao;
import com.drarara.commons.dao.metadata.annot.AnnotationDAOModelFactory;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.platform.runtime.activity.impl.Activity;

import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * Reads the activities from the repository tables, through their DAO mapping.
 */
public class JdbcActivityDao implements ActivityDao {

	private final DataSource mDataSource;
	/**
	 * Built once and shared by both read methods; its mapping covers the Activity class only.
	 */
	private final SQLDao mDAO;

	public JdbcActivityDao(final DataSource pRepositoryDataSource) {
		mDataSource = pRepositoryDataSource;
		mDAO = new SQLDao(new AnnotationDAOModelFactory().createDAOModel(new Class<?>[] { Activity.class }),
				Activity.class.getClassLoader());
	}

	@Override
	public List<Activity> findActivities(final UUID pDataBranchUUID, final String pApplicationName) {
		// Both filters must hold; the descending creation date order gives ActivityExplorer its
		// newest-first order for counts and pages.
		final DAOQuery query = new DAOQuery(new AndFilter(new PropFilter("dataBranchUUID", pDataBranchUUID),
				new PropFilter("applicationName", pApplicationName)),
				new OrderBy(new OrderByProp[] { OrderByProp.desc("activityCreationDate") }));
		return SQLUtils.execute(mDataSource, pConnection -> mDAO.getObjects(pConnection, Activity.class, query));
	}

	@Override
	public Activity getActivity(final UUID pActivityUUID) {
		// Filters on the ID alone, so DefaultActivityExplorer checks the application name itself.
		return SQLUtils.execute(mDataSource, pConnection -> mDAO.getObject(pConnection, Activity.class,
				new DAOQuery(new PropFilter("activityUUID", pActivityUUID))));
	}
}
