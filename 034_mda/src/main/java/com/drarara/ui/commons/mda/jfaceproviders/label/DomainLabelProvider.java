/*
 * Supplies the text and image shown for tree elements, choosing by element kind: root and
 * reference tree items, domain subjects, classes, generic items, and anything else through the
 * parent provider. For a domain subject, the first getText or getImage call creates observables
 * for its display name, its sort property and its decorator properties. Each observable has this
 * provider registered as its value change listener and is kept in a per-subject map. The event
 * manager comes from the caller and is only used to build observables. dispose detaches and
 * disposes every cached observable before the parent is disposed.
 */
package com.drarara.ui.commons.mda.jfaceproviders.label;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRootTreeItem;
import com.drarara.ui.commons.mda.jfaceproviders.items.GenericTreeItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

/**
 *  A class to help create domain label provider.
 *  Life cycle should be managed. Dispose should be called to clean-up. Remember to call dispose.
 */
public class DomainLabelProvider extends CLabelProvider {

	/**
	 *A property to track for label provider update.
	 */
	public static final String LABEL_PROVIDER_UPDATE_PROPERTY = "displayName";

	private UIMetaModel mUIMetaModel;
	private INestedPropertyEventManager eventMgr;
	/**
	 * A subject's entry here marks it as already observed, so its text and sort observables are
	 * built only on its first getText.
	 */
	private Map<IDomainSubject, IObservableValue> obserablesForText = new HashMap<>();
	/**
	 * Filled only in the same step as the text entry, so a sort property set after a subject's
	 * first getText is never observed for that subject.
	 */
	private Map<IDomainSubject, IObservableValue> obserablesForSort = new HashMap<>();
	/**
	 * A list is stored even when the decorator names no properties, so the observer setup runs
	 * once per subject.
	 */
	private Map<IDomainSubject, List<IObservableValue>> obserablesForImage = new HashMap<>();
	private ImageDecoratorRegistry mImageDecoratorRegistry;

	private String sortProperty = null;

	public DomainLabelProvider(IWorkUnit pWorkUnit) {
		// The work unit serves as the event manager, and its realm ID selects the UI meta model.
		this(pWorkUnit, MDAUIContext.instance().getUiMetaModel(pWorkUnit.getRealmID()));
	}

	/**
	 * Constructor.
	 * @param pEventMgr
	 * The event manager used to observe the displayed properties.
	 *
	 * @param pUIMetaModel
	 */
	public DomainLabelProvider(INestedPropertyEventManager pEventMgr, UIMetaModel pUIMetaModel) {
		super();
		eventMgr = pEventMgr;
		mUIMetaModel = pUIMetaModel;
		mImageDecoratorRegistry = MDAUIContext.instance().getImageDecoratorRegistry();
	}

	/**
	 * Only subjects whose label is first requested after this call get a sort observable.
	 */
	public void setSortProperty(String sortProperty) {
		this.sortProperty = sortProperty;
	}

	@Override
	public String getText(Object pElement) {

		String label;

		if (pElement instanceof DomainRootTreeItem) {
			label = ((DomainRootTreeItem) pElement).getLabel();

		} else if (pElement instanceof DomainRefTreeItem) {
			label = ((DomainRefTreeItem) pElement).getUINavNodeDef().getLabel(RWT.getLocale());

		} else if (pElement instanceof IDomainSubject) {
			label = getObservedLabelForDomainSubject((IDomainSubject) pElement);

		} else if (pElement instanceof Class<?>) {
			label = mUIMetaModel.getMetaModel().getClassPluralLabel((Class<?>) pElement, RWT.getLocale());
		}else if (pElement instanceof GenericTreeItem) {
			label =((GenericTreeItem) pElement).getLabel();
		}else{
			label = super.getText(pElement);
		}

		return label;
	}

	/**
	 * Reads the display name through a cached observable and returns its current value, e.g. a
	 * null name gives "" and a name "Pump" gives "Pump".
	 */
	protected String getObservedLabelForDomainSubject(IDomainSubject domainSubject) {
		IObservableValue value = obserablesForText.get(domainSubject);
		if (value == null) {
			value = new DomainObservableValue(eventMgr,
					domainSubject,
					LABEL_PROVIDER_UPDATE_PROPERTY,
					String.class);

			value.addValueChangeListener(this);
			obserablesForText.put(domainSubject, value);
			if (sortProperty != null) {
				// Also observe the sort property, if the subject's class has it
				Method method = InvocationUtils.getSimpleOrComputedPropertyGetterMethod(domainSubject.getClass(), sortProperty);
				// A subject whose class has no getter for the sort property gets no sort
				// observable and raises no error.
				if (method != null) {
					DomainObservableValue sortv = new DomainObservableValue(eventMgr,
							domainSubject,
							sortProperty,
							null);
					sortv.addValueChangeListener(this);
					obserablesForSort.put(domainSubject, sortv);
				}
			}
		}
		// The value is read on every call, so the cache only saves building the observable again.
		return value.getValue() == null ? "" : value.getValue().toString();
	}

	@Override
	public Image getImage(Object pElement) {
		Image image;
		if (pElement instanceof DomainRootTreeItem) {
			image = ((DomainRootTreeItem) pElement).getImage();

		} else if (pElement instanceof DomainRefTreeItem) {
			image = MDAUIContext.instance().getImageProvider().
					getFolderImageForClass(((DomainRefTreeItem) pElement).getUINavNodeDef().getChildrenSuperClass());

		} else if (pElement instanceof IDomainSubject) {
			IDomainSubject subject = (IDomainSubject) pElement;

			Image domainBaseImage = MDAUIContext.instance().getImageProvider().getImageForObject(subject);

			// The decorator is looked up on each call, so the decorated image always reflects the
			// subject's current property values.
			IImageDecorator decorator = mImageDecoratorRegistry.getDecorator(subject.getClass());
			if (decorator != null) {
				// Equal decorations share one image.
				image = decorator.decorateImage(domainBaseImage, pElement);

				// Observers come from the decorator found on the first call, so decorator
				// properties registered later for this class are not observed for subjects already
				// shown.
				if (obserablesForImage.get(subject) == null) {
					// We need to add property observers on decorator image
					List<IObservableValue> observables = new ArrayList<>();
					obserablesForImage.put(subject, observables);
					Set<String> propertiesToObserve = decorator.getPropertiesToObserve();
					for (String propName : propertiesToObserve) {
						DomainObservableValue obs = new DomainObservableValue(eventMgr, subject, propName, null);
						observables.add(obs);
						obs.addValueChangeListener(this);
					}
				}
			}else{
				image = domainBaseImage;
			}

		} else if (pElement instanceof Class<?>) {
			image = MDAUIContext.instance().getImageProvider().getFolderImageForClass((Class<?>) pElement);

		}else if (pElement instanceof GenericTreeItem) {
			image = ((GenericTreeItem)pElement).getImage();
		} else {
			image = super.getImage(pElement);
		}
		return image;
	}

	@Override
	public void dispose() {
		// Dont dispose eventMgr. It is not ours.

		for (IObservableValue observable : obserablesForText.values()) {
			// The listener is removed before the observable is disposed, so this provider is not
			// notified while the observable shuts down.
			observable.removeValueChangeListener(this);
			observable.dispose();
		}
		// Dispose observable used for image decorations
		for (List<IObservableValue> observables : obserablesForImage.values()) {
			for (IObservableValue observable : observables) {
				observable.removeValueChangeListener(this);
				observable.dispose();
			}
		}
		// Dispose observable used for sort
		for (IObservableValue observable : obserablesForSort.values()) {
			observable.removeValueChangeListener(this);
			observable.dispose();
		}
		// Called only after every observable owned by this provider has been released.
		super.dispose();
	}
}
