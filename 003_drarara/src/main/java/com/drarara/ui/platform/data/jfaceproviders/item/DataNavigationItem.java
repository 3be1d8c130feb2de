/*
 * Generic tree node for data navigation: it wraps the object to show, its parent and its child
 * list, and carries the data access context it belongs to. The label defaults to the wrapped
 * object's toString, with the locale taken from RWT on first use and then kept. Listeners can
 * register for property changes, though this class itself fires no events.
 */
package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.platform.runtime.datactx.IDataAccessContext;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Locale;

import org.eclipse.rap.rwt.RWT;

public class DataNavigationItem<O, P, C> {
	
    /**
     * Created in the constructor with this item as the event source.
     */
    protected PropertyChangeSupport mPropertyChangeSupport;

    protected O mObjectToDisplay;
    protected P mParent;
    /**
     * Stored as passed, not copied, so changes to the caller's list show through getChilds.
     */
    protected List<C> mChilds;

    /**
     * Null until getCurrentLocale first runs; after that the cached locale stays even if the RWT
     * locale changes.
     */
    private Locale mCurrentLocale = null;
    
    private IDataAccessContext mDataAccessContext;

    public DataNavigationItem( O pObjectToDisplay, P pParent, List<C> pChilds, 
          IDataAccessContext pDataAccessContext ) {
        super();
        mPropertyChangeSupport = new PropertyChangeSupport( this );

        mObjectToDisplay = pObjectToDisplay;
        mParent = pParent;
        mChilds = pChilds;
        mDataAccessContext = pDataAccessContext;
    }

    public O getObjectToDisplay() {
        return mObjectToDisplay;
    }

    public P getParent() {
        return mParent;
    }

    public List<C> getChilds() {
        return mChilds;
    }
       
    /**
     * Ignores the locale, which overriding methods may use; throws NullPointerException when the
     * wrapped object is null.
     */
    public String getLabel( Locale pLocale ){
      return mObjectToDisplay.toString();
    }
    
    public String getLabel(){
      return getLabel( getCurrentLocale() );
    }
    
    protected Locale getCurrentLocale() {
      if ( mCurrentLocale == null ) {
        mCurrentLocale = RWT.getLocale();
      }
      return mCurrentLocale;
    }


//...........................................................................
//  observable pattern
//...........................................................................

    public void addPropertyChangeListener( PropertyChangeListener listener ) {
        mPropertyChangeSupport.addPropertyChangeListener( listener );
    }

    public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
        mPropertyChangeSupport.addPropertyChangeListener( propertyName, listener );
    }

    public void removePropertyChangeListener( PropertyChangeListener listener ) {
        mPropertyChangeSupport.removePropertyChangeListener( listener );
    }

    public void removePropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
        mPropertyChangeSupport.removePropertyChangeListener( propertyName, listener );
    }

	public IDataAccessContext getDataAccessContext() {
		return mDataAccessContext;
	}

}
