/*
 * Defines what a console view needs for one kind of filter T. It covers reading and changing a
 * filter's name and enabled flag, and holding a saved filter list plus a single quick filter. It
 * also covers querying rows and their count from a DataSource under those filters, opening filter
 * and purge wizards, and purging what matches.
 */
package com.drarara.ui.platform.console.dsql;

import com.drarara.ui.platform.console.wizards.IFilterWizard;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * Generic interface responsible for manipulating filters and filter rows.
 */
public interface IFilterGenericAdapter<T> {

	boolean isFilterEnabled(T pFilter);

	void setFilterEnabled(T pFilter, boolean pEnabled);

	String getFilterName(T pFilter);

	void setFilterName(T pFilter, String pString);

	List<T> getFilters();

	T getQuickFilter();

	void setFilters(List<T> pFilters);

	void setQuickFilter(T pFilter);

	List<Map<String, Object>> getRows(DataSource dataSource);

	long getRowCount(DataSource dataSource);

	IFilterWizard<T> createWizardFilter(List<T> filters, boolean pToPersist);

	IFilterWizard<T> createWizardFilter(List<T> filters, T filterToEdit, boolean pToPersist);

	IFilterWizard<T> createWizardPurge();

	long purgeByFilter(T filter);

	long purgeByIds(Set<UUID> pList);

	void add(T pFilter);

	void storeFilter();

	boolean isFiltered();

}
