/*
 * Reads the ActivityTask rows of one activity through an SQLDao mapped from the ActivityTask
 * class, each read running on a connection that SQLUtils.execute takes from the repository data
 * source.
 */
package com.drarara.platform.runtime.activity.dao;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.dao.impl.OrderByProp;
import com.drarara.commons.dao.impl.PropFilter;
import com.drarara.commons.dao.impl.SQLDao;
import com.drarara.commons.dao.metadata.annot.AnnotationDAOModelFactory;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.platform.runtime.activity.impl.ActivityTask;

import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * Reads the activity tasks from the repository tables, through their DAO mapping.
 */
public class JdbcActivityTaskDao implements ActivityTaskDao {

	private final DataSource mDataSource;
	/**
	 * Built once in the constructor and reused by every findTasks call.
	 */
	private final SQLDao mDAO;

	public JdbcActivityTaskDao(final DataSource pRepositoryDataSource) {
		mDataSource = pRepositoryDataSource;
		mDAO = new SQLDao(new AnnotationDAOModelFactory().createDAOModel(new Class<?>[] { ActivityTask.class }),
				ActivityTask.class.getClassLoader());
	}

	@Override
	public List<ActivityTask> findTasks(final UUID pActivityUUID) {
		// Ascending taskSequence gives the tasks in their order in the activity;
		// DefaultActivityExplorer stores this list as the task history as is.
		final DAOQuery query = new DAOQuery(new PropFilter("activityUUID", pActivityUUID),
				new OrderBy(new OrderByProp[] { OrderByProp.asc("taskSequence") }));
		return SQLUtils.execute(mDataSource, pConnection -> mDAO.getObjects(pConnection, ActivityTask.class, query));
	}
}
