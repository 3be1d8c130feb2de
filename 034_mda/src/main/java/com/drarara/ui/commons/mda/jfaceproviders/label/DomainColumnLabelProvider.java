/*
 * Renders one bean property of domain-subject rows as a table column. Each row's property value is
 * read through an observable cache. The cache's change listener re-fires label-changed events
 * naming the subject and property, so the viewer refreshes that cell. The type of the value then
 * picks how it is shown: nested domain subjects go through a DomainLabelProvider, and booleans
 * become checked or unchecked icons with no text. Enums use the image provider and the
 * meta-model's localized labels, and other values use toString.
 */
package com.drarara.ui.commons.mda.jfaceproviders.label;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.databinding.DomainObservableValueCache;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.jface.PropertiesLabelProviderChangeEvent;

import java.util.Map;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

public class DomainColumnLabelProvider extends ColumnLabelProvider {
	
	
	private UIMetaModel mMeta;

	private DomainObservableValueCache mObservableValueCache;

	private IValueChangeListener mValueChangeListener;
	
	private DomainLabelProvider mProviderForDomainSubjectCols;
	
	private Class<?> mPropertyType;
	
	private String mBeanPropertyName;

	
	public DomainColumnLabelProvider(INestedPropertyEventManager pEventMgr, UIMetaModel pMeta, UIComponentDef pCompDef) {
		this(pEventMgr, pMeta, pCompDef.getBeanPropName(), pCompDef.getBeanPropType());
	}
	
	public DomainColumnLabelProvider(INestedPropertyEventManager pEventMgr, UIMetaModel pMeta, String pBeanPropertyName, Class<?> pPropertyType) {
		mMeta = pMeta;
		// Fires through the enclosing provider, so listeners registered on this column receive the
		// change. Sources other than DomainObservableValue are ignored.
		mValueChangeListener = new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent pEvent) {
				// Forward the event
				final Object source = pEvent.getSource();
				if (source instanceof DomainObservableValue) {
					final DomainObservableValue observable = (DomainObservableValue) source;
					final LabelProviderChangedEvent newEvent = new PropertiesLabelProviderChangeEvent(DomainColumnLabelProvider.this, observable.getObservedDomainSubject(), new String[] { observable.getPropertyName() });
					fireLabelProviderChanged(newEvent);
				}
			}
		};
		mBeanPropertyName = pBeanPropertyName;
		mPropertyType = pPropertyType;
		// The cache is handed this listener, which is what lets observed values report their
		// changes back to this column.
		mObservableValueCache = new DomainObservableValueCache(pEventMgr, mValueChangeListener);
		mProviderForDomainSubjectCols = new DomainLabelProvider(pEventMgr, pMeta);
	}
	
	@Override
	public Image getImage(Object pElement) {
		if (pElement instanceof IDomainSubject) {
			// Reads the current value through the cache. Elements that are not domain subjects get
			// no image.
			final Object propValue = mObservableValueCache.observeValue((IDomainSubject) pElement, mBeanPropertyName, mPropertyType).getValue();
			return doGetImage((IDomainSubject) pElement, propValue);
		}
		return null;
	}
	
	/**
	 * Null values, and any type other than domain subject, boolean and enum, fall through to null
	 * and leave the cell without an image.
	 */
	protected Image doGetImage(IDomainSubject pSubject, Object pPropValue) {
		if (pPropValue instanceof IDomainSubject) {
			return mProviderForDomainSubjectCols.getImage(pPropValue);
		}
		if (pPropValue instanceof Boolean) {
			boolean checked = ((Boolean) pPropValue).booleanValue();
			if(checked) {
				return CommonIcons.CHECKED.getImage();
			} else {
				return CommonIcons.UNCHECKED.getImage();
			} 
		}
		if (pPropValue instanceof Enum<?>) {
			return MDAUIContext.instance().getImageProvider().getImageForEnumValue((Enum<?>) pPropValue);
		}
		return null;
	}
	
    @Override
    public String getText(Object pElement) {
        if (pElement instanceof IDomainSubject) {
            final Object propValue = mObservableValueCache.observeValue((IDomainSubject) pElement, mBeanPropertyName, mPropertyType)
                    .getValue();
            return doGetText((IDomainSubject) pElement, propValue);
        }
        return "";
    }
    
	protected String doGetText(IDomainSubject pElement, Object pPropValue) {
		// A null property value shows as an empty cell rather than as the text null.
		if (pPropValue == null) {
			return "";
		} 
		if (pPropValue instanceof IDomainSubject) {
			return mProviderForDomainSubjectCols.getText(pPropValue);
		}
		if (pPropValue instanceof Boolean) {
		    // Booleans are rendered as an image only
		    return null;
		}
		// Enum text is the label from the meta-model's enum definitions for the current RWT
		// locale, looked up with the enum value itself as the key.
		if (pPropValue instanceof Enum<?>) {
			@SuppressWarnings("unchecked")
            final Class<? extends Enum<?>> enumClazz = (Class<? extends Enum<?>>) pPropValue.getClass();
			Map<Enum<?>, EnumValDef> enumValues = mMeta.getMetaModel().getEnumValues(enumClazz, RWT.getLocale());
			return enumValues.get(pPropValue).getLabel();
		}
		return pPropValue.toString();
	}
	
	@Override
	public void dispose() {
		// The cache and the nested label provider are released before the superclass dispose runs.
		mObservableValueCache.dispose();
		mProviderForDomainSubjectCols.dispose();
		super.dispose();
	}
}
