/*
 * Stores per-user string preferences as database rows behind the JFace preference store interface.
 * Each read or write adds a fixed prefix to the key and runs one DAO call in its own transaction
 * through SQLUtils.execute. Rows are scoped by a login filter built once at construction. Typed
 * getters parse the stored string, and typed setters format their value and go through
 * setValue(String, String). That method inserts, updates or deletes depending on whether a row
 * already exists and whether the new value has text.
 */
package com.drarara.ui.platform.data.preferences;

import com.drarara.commons.dao.ISQLDao;
import com.drarara.commons.dao.impl.AndFilter;
import com.drarara.commons.dao.impl.PropFilter;
import com.drarara.commons.dao.impl.SQLDao;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.infra.ProviderFactoryLoader;
import com.drarara.platform.infra.metadata.dao.PreferenceDaoModelFactory;
import com.drarara.platform.infra.preferences.Preference;

import java.sql.Connection;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepositoryPreferenceStore implements IPreferenceStore {
	private static final Logger sLogger = LoggerFactory.getLogger(RepositoryPreferenceStore.class);
	private ISQLDao mDao;
	private DataSource mDsRepository=null;
	private PropFilter mLoginFilter;
	private static final String KEY_PREFIX= "/session/com.drarara.ui.platform.data/";

	/**
	 * Looks the repository data source up on first use and caches it in mDsRepository, so later
	 * calls skip the provider lookup; a NamingException propagates to the callers, which wrap it
	 * in IllegalStateException.
	 */
	private DataSource getRepositoryDataSource() throws NamingException {
		if (mDsRepository==null){
			mDsRepository=ProviderFactoryLoader.loadProviderFactory().getPlatformDataSourceProviderInstance().getRepositoryDatasource();
		}
		return mDsRepository;
	}

	/**
	 * Every key is namespaced, for example "width" becomes
	 * "/session/com.drarara.ui.platform.data/width". Reads and writes must both go through this
	 * method, or rows will not match.
	 */
	private String getKey(String pPref){
		return new StringBuilder(KEY_PREFIX).append(pPref).toString();
	}

	/**
	 * The DAO and the user filter are fixed here, so every query from this instance is scoped to
	 * the principal that was current at construction; a later login change is not seen by this
	 * instance.
	 */
	public RepositoryPreferenceStore(){
		mDao = new SQLDao(new PreferenceDaoModelFactory().createDaoModel());
		// The same filter value is reused in setValue as the userLogin of new rows, which keeps
		// inserted rows matching later reads.
		mLoginFilter = PropFilter.eq("userLogin", ProviderFactoryLoader.loadProviderFactory().getContainerSecurityProvider().getUserPrincipal().getName());
	}

	@Override
	public void addPropertyChangeListener(IPropertyChangeListener pListener) {
		throw new IllegalStateException("Not Implemented");
	}

	@Override
	public boolean contains(String pName) {
		throw new IllegalStateException("Not Implemented");
	}

	public void firePropertyChangeEvent(String pName, Object pOldValue, Object pNewValue) {
		throw new IllegalStateException("Not Implemented");
	}

	@Override
	public boolean getBoolean(String pName) {
		// A missing row gives null from getString, and Boolean.parseBoolean(null) returns false,
		// so an unset key reads as false.
		return Boolean.parseBoolean(getString(pName));
	}

	public boolean getDefaultBoolean(String pName) {
		throw new IllegalStateException("Not Implemented");
	}

	public double getDefaultDouble(String pName) {
		throw new IllegalStateException("Not Implemented");
	}

	public float getDefaultFloat(String pName) {
		throw new IllegalStateException("Not Implemented");
	}

	@Override
	public int getDefaultInt(String pName) {
		throw new IllegalStateException("Not Implemented");
	}

	public long getDefaultLong(String pName) {
		throw new IllegalStateException("Not Implemented");
	}

	public String getDefaultString(String pName) {
		throw new IllegalStateException("Not Implemented");
	}

	public double getDouble(String pName) {
		// With no row, getString returns null and parsing throws, so these numeric getters only
		// work for keys that were set; for example, setValue("w", 1.5) stores "1.5", which parses
		// back to 1.5.
		return Double.parseDouble(getString(pName));
	}

	public float getFloat(String pName) {
		return Float.parseFloat(getString(pName));
	}

	@Override
	public int getInt(String pName) {
		return Integer.parseInt(getString(pName));
	}

	@Override
	public long getLong(String pName) {
		return Long.parseLong(getString(pName));
	}

	@Override
	public String getString(String pName) {
		// Applies the key prefix here, so callers pass the short name; the result is null when the
		// current user has no row for the key.
		Preference pref = loadPreference(getKey(pName));
		if (pref!=null){
			return pref.getPrefValue();
		}
		else{
			return null;
		}

	}

	/**
	 * Expects a key that is already prefixed; combines the login filter with prefKey equality, so
	 * rows of other users with the same key are never returned.
	 */
	private Preference loadPreference(final String pName){
		try {
			return SQLUtils.execute(getRepositoryDataSource(), new ITransactionCallback<Preference>() {
				@Override
				public Preference doInTransaction(Connection pConnection) {
					return mDao.getObject(pConnection, Preference.class, new AndFilter(mLoginFilter, PropFilter.eq("prefKey", pName)));
				}
			});
		} catch (Exception e) {
			sLogger.debug("Error while loading preference store ", e);
			throw new IllegalStateException(e);
		}
	}

	public boolean isDefault(String pName) {
		throw new IllegalStateException("Not Implemented");
	}

	public boolean needsSaving() {
		throw new IllegalStateException("Not Implemented");
	}

	/**
	 * pInsert selects an insert or an update within a single transaction; setValue computes it
	 * from whether loadPreference found a row.
	 */
	private void storePreference(final Preference pPref, final boolean pInsert) {
		try {
			SQLUtils.execute(getRepositoryDataSource(), new ITransactionCallback<Void>() {
				@Override
				public Void doInTransaction(Connection pConnection) {
					if (pInsert){
						mDao.insert(pConnection, pPref);
					}
					else{
						mDao.update(pConnection,pPref);
					}
					return null;
				}
			});
		} catch (Exception e) {
			sLogger.debug(new StringBuilder("Error while ").append(pInsert?"inserting ": "updating ").append(" preference ").append(pPref.getPrefKey()).toString(), e);
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Deletes the given row in its own transaction; setValue calls it only with a row that
	 * loadPreference returned.
	 */
	private void deletePreference(final Preference pPref) {
		try {
			SQLUtils.execute(getRepositoryDataSource(), new ITransactionCallback<Void>() {
				@Override
				public Void doInTransaction(Connection pConnection) {
					mDao.delete(pConnection,pPref);
					return null;
				}
			});
		} catch (Exception e) {
			sLogger.debug(new StringBuilder("Error while deleting preference ").append(pPref.getPrefKey()).toString(), e);
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void putValue(String pName, String pValue) {
		throw new IllegalStateException("Not Implemented");
	}

	@Override
	public void removePropertyChangeListener(IPropertyChangeListener pListener) {
		throw new IllegalStateException("Not Implemented");
	}

	public void setDefault(String pName, double pValue) {
		throw new IllegalStateException("Not Implemented");
	}

	public void setDefault(String pName, float pValue) {
		throw new IllegalStateException("Not Implemented");
	}

	@Override
	public void setDefault(String pName, int pValue) {
		throw new IllegalStateException("Not Implemented");
	}

	@Override
	public void setDefault(String pName, long pValue) {
		throw new IllegalStateException("Not Implemented");
	}

	@Override
	public void setDefault(String pName, String pDefaultObject) {
		throw new IllegalStateException("Not Implemented");
	}

	@Override
	public void setDefault(String pName, boolean pValue) {
		throw new IllegalStateException("Not Implemented");
	}

	@Override
	public void setToDefault(String pName) {
		throw new IllegalStateException("Not Implemented");
	}

	public void setValue(String pName, double pValue) {
		setValue(pName, Double.toString(pValue));
	}

	public void setValue(String pName, float pValue) {
		setValue(pName, Float.toString(pValue));
	}

	@Override
	public void setValue(String pName, int pValue) {
		setValue(pName, Integer.toString(pValue));
	}

	@Override
	public void setValue(String pName, long pValue) {
		setValue(pName, Long.toString(pValue));
	}

	@Override
	public void setValue(String pName, String pValue) {
		// Loads the existing row first to decide between insert and update; the load and the store
		// run as two separate transactions.
		boolean insert=false;
		final String key=getKey(pName);
		Preference pref = loadPreference(key);
		// A value with text is stored; an empty or null value deletes any existing row instead.
		// For example, setValue("width", "") removes the row, and getString("width") then returns
		// null.
		if (StringUtils.hasText(pValue)){
			if (pref==null){
				insert=true;
				pref = new Preference();
				pref.setPrefKey(key);
				// The userLogin taken from the filter makes the new row visible to later loads by
				// this instance.
				pref.setUserLogin(mLoginFilter.getValue().toString());
			}
			pref.setPrefValue(pValue);
			storePreference(pref, insert);
		}
		else{
			if (pref!=null){
				deletePreference(pref);
			}
		}

	}

	@Override
	public void setValue(String pName, boolean pValue) {
		// Stored as "true" or "false"; false is text, so it is kept as a row and not deleted.
		setValue(pName, Boolean.toString(pValue));
	}
}
