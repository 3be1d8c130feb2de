package com.drarara.ui.commons.util.preferences;

import com.drarara.platform.infra.DefaultInfraProviderFactory;
import com.drarara.ui.commons.util.i18n.Messages;

import java.util.Locale;
import java.util.Set;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class implements a preference page for storage preference.
 *
 */
public class StoragePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /**
     * the set of associated preferences.
     */
    protected Set<String> preferences;

    /**
     * is true if the development infrastructure provider is used.
     */
    protected static Boolean sDevelopment;

    /**
     * the associated preference store.
     */
    protected IPreferenceStore mPreferenceStore;
	private StoragePreferenceNode mPreferenceNode = null;
    
    /**
     * Constructs a storage preference page.
     * 
     * @param preferences
     *            the set of preferences
     * @param pStore
     *            the preference store
     */
	protected StoragePreferencePage(final Set<String> preferences, final IPreferenceStore pStore) {
		// GRID lays out the field editors in a grid.
		super(FieldEditorPreferencePage.GRID);
        this.preferences = preferences;
        this.mPreferenceStore = pStore;
        // The development flag is computed once for the first page and then shared by all pages.
        if (sDevelopment == null) {
            sDevelopment = DefaultInfraProviderFactory.isDevelopmentProvider();
        }
    }

    /**
	 * Constructs a storage preference page.
	 * 
	 * @param pPreferences
	 *            the set of preferences
	 * @param pPrefNode
	 *            the preference node
	 */
	public StoragePreferencePage(final Set<String> pPreferences, final StoragePreferenceNode pPrefNode) {
		// mPreferenceNode is set only through this constructor. With the other one,
		// performDefaults resets nothing beyond the field editors.
		this(pPreferences, pPrefNode.getPreferenceStore());
		mPreferenceNode = pPrefNode;
	}

    @Override
	protected void createFieldEditors() {
        // Outside the development provider the page shows no field editors. Each registered key
        // becomes a raw string field labelled with the key.
        if (sDevelopment) {
            for (final String prefKey : preferences) {
                addField(new StringFieldEditor(prefKey, prefKey, getFieldEditorParent()));

            }
        }
    }

    @Override
    public void init(final IWorkbench pWorkbench) {
        // The store must be set here before field editors load their values from it.
        setPreferenceStore(mPreferenceStore);
		final Locale currentLocale = RWT.getLocale();
		setDescription(Messages.getString("StoragePreferencePage_Description", currentLocale)); //$NON-NLS-1$
    }

	@Override
	protected void performDefaults() {
		if (mPreferenceNode != null) {
			// This resets every registered key of the node and of its storage children, including
			// keys that have no field on this page.
			PreferenceStorageUtil.resetToDefault(new IPreferenceNode[] {mPreferenceNode });
		}
		super.performDefaults();
	}

    
}
