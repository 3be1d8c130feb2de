/*
 * Builds an observable list that mirrors a fixed content list while a preference is on and is
 * empty while it is off. register seeds the list from DataPreferenceHelper and then listens on the
 * plugin preference store. propertyChange then refills or clears the list when the given key
 * changes. dispose detaches the listener and disposes the list, so it must follow register.
 */
package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import java.util.List;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class PreferenceConfigurableNavigation implements IPropertyChangeListener {
    private IObservableList mObservedList;
    private  List<?> mContentList;
    private String mPrefKey;

    /**
     * Each call creates a new list and replaces the stored content and key, so one instance tracks
     * one registration at a time.
     */
    public IObservableList register(List<?> pContentList, String pPrefKey) {
        mObservedList=new WritableList();
        this.mContentList=pContentList;
        this.mPrefKey=pPrefKey;
        process(DataPreferenceHelper.loadLineageNavigationEnabled());
        DataActivator.instance().getPreferenceStore().addPropertyChangeListener(this);
        return mObservedList;
    }

    private void process(boolean pDisplay) {
        if (pDisplay){
            mObservedList.addAll(mContentList);
        }
        else{
            mObservedList.clear();
        }

    }

    /**
     * Other keys are ignored. The new value is cast to Boolean, so this key must carry a boolean
     * value.
     */
    public void propertyChange(PropertyChangeEvent pEvent) {
        if (mPrefKey.equals(pEvent.getProperty())){
            process((Boolean)pEvent.getNewValue());
        }

    }

    public void dispose(){
        DataActivator.instance().getPreferenceStore().removePropertyChangeListener(this);
        mObservedList.dispose();
    }

}
