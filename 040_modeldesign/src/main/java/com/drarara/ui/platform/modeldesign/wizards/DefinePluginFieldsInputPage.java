/*
 * A two-list picker page where the source list holds field names and the target list holds the
 * names mapped to managed objects. The wizard supplies the names, the labels and the managed
 * objects through callbacks. The constructor builds both lists and records which managed object
 * owns each mapped name. updateDomainSubject compares the target list with that record, then asks
 * the wizard to remove objects whose names were taken out and to add one object for each name put
 * in.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.wizards.IValidatedWizardPage;
import com.drarara.ui.commons.util.wizards.SourceTargetSorterPage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

public class DefinePluginFieldsInputPage<T extends IDomainSubject, V extends IDomainSubject> extends SourceTargetSorterPage<Object>
        implements IValidatedWizardPage, IValueChangeListener {

    /**
     * The owner is passed back to every wizard callback, both here and in the label provider.
     */
    private T mOwnerDomainSubject;

    /**
     * Column 0 always shows the defined class's icon. Column 1 shows the wizard's label for the
     * field name, or "<name>" when the wizard returns null. Any other column is empty.
     */
    public static class ElementLabelProvider<T extends IDomainSubject> extends LabelProvider implements ITableLabelProvider {

        private final Image mIcon;
        private final AbstractPluginFieldsWizard wizard;
        private final T ownerDomainSubject;

        ElementLabelProvider(final Image pIcon, final AbstractPluginFieldsWizard wizard, final T ownerDomainSubject) {
            mIcon = pIcon;
            this.wizard = wizard;
            this.ownerDomainSubject = ownerDomainSubject;
        }

        @Override
        public Image getColumnImage(final Object pElement, final int pColumnIndex) {
            if (pColumnIndex == 0) {
                return mIcon;
            }
            return null;
        }

        @Override
        public String getColumnText(final Object pElement, final int pColumnIndex) {
            if (pColumnIndex == 1) {
                // Every element is a field-name String, because setInput only ever receives string
                // lists.
                final String fieldName = (String) pElement;
                final String fieldLabel = wizard.getFieldLabel(this.ownerDomainSubject, fieldName);
                if(fieldLabel == null) {
                    return getUnknownFieldLabel(fieldName);
                }
                return fieldLabel;
            }
            return null;
        }

    }

    /**
     * Sorts the field names with String.compareTo, which is case-sensitive, so "Zeta" sorts before
     * "alpha".
     */
    public static class ElementComparator implements Comparator<Object> {

        @Override
        public int compare(final Object pO1, final Object pO2) {
            return this.getName(pO1).compareTo(this.getName(pO2));
        }

        String getName(final Object pObj) {
            return (String) pObj;
        }
    }

    /**
     * Wraps the raw name in angle brackets, for example "amount" becomes "<amount>".
     */
    public static String getUnknownFieldLabel(String pFieldName) {
        return "<" + pFieldName + ">";
    }

    private AbstractPluginFieldsWizard<T, V> mWiz;

    /**
     * Holds the plugin's declared names plus any mapped name the plugin does not report, so that
     * such a name still shows up.
     */
    private List<String> mAllSourceElements;

    /**
     * Records each name with the managed object it had when the page was built. If two objects
     * share a name, put keeps the later one, but mappedElements lists the name twice.
     */
    private Map<String, V> mInitiallySelectedObjectsMap;

    public DefinePluginFieldsInputPage(final IWorkUnit pWorkUnit, final T pOwnerDomainSubject,
            final Class<? extends IDomainSubject> pDefinedClass, final String pKnownFieldsTitle,
            final String pMappedFieldsTitle, final AbstractPluginFieldsWizard<T, V> pWiz) {
        super("DefinePluginValidatorInputPage", //$NON-NLS-1$
                pWorkUnit.getMetadataProvider().getMetaModel().getClassPluralLabel(pDefinedClass, RWT.getLocale()),
                pWorkUnit.getMetadataProvider().getMetaModel().getClassDescription(pDefinedClass, RWT.getLocale()),
                pKnownFieldsTitle, pMappedFieldsTitle, new ElementComparator(),
                new ElementLabelProvider<>(
                        MDAUIContext.instance().getImageProvider().getImageForClass(pDefinedClass), pWiz, pOwnerDomainSubject), false);

        mOwnerDomainSubject = pOwnerDomainSubject;
        mWiz = pWiz;

        // The result may be an unmodifiable list, such as Collections.emptyList or a Guava
        // transform view, so it is copied into an ArrayList that can be appended to.
        final List<String> pluginFields = pWiz.getPluginFields(mOwnerDomainSubject);

        mAllSourceElements = new ArrayList<>();
        mAllSourceElements.addAll(pluginFields);

        mInitiallySelectedObjectsMap = new HashMap<>();
        List<String> mappedElements = new ArrayList<>();
        for (final V managedObject: pWiz.getManagedObjects(mOwnerDomainSubject)) {
            final String fieldName = pWiz.getFieldName(managedObject);
            // An object with a null name is neither shown nor recorded, so updateDomainSubject
            // never removes it.
            if (fieldName != null) {
                if (!mAllSourceElements.contains(fieldName)) {
                    mAllSourceElements.add(fieldName);
                }
                mappedElements.add(fieldName);
                mInitiallySelectedObjectsMap.put(fieldName, managedObject);
            }
        }

        setInput(mAllSourceElements, mappedElements);
    }

    /**
     * Applies only the difference between the two lists. For example, if {a, b} were mapped at
     * first and the target list is now [b, c], the object for a is removed, c is added, and b is
     * left alone. Removals run before additions.
     */
    public void updateDomainSubject() {

        Set<String> oldSelection = mInitiallySelectedObjectsMap.keySet();
        // The targets are the field names that setInput was given.
        @SuppressWarnings("unchecked")
        Set<String> newSelection = new HashSet<>((List<String>) (List<?>) this.getTargetList());

        // Holds the names that are in the target list but were not mapped when the page was built.
        Set<String> toAdd = new HashSet<>(newSelection);
        toAdd.removeAll(oldSelection);

        // Holds the names that were mapped at first but are no longer in the target list. Each one
        // has an object in the map.
        Set<String> toRemove = new HashSet<>(oldSelection);
        toRemove.removeAll(newSelection);

        for (final String obj : toRemove) {
            final V toRemoveObj = this.mInitiallySelectedObjectsMap.get(obj);
            mWiz.removeManagedObject(toRemoveObj);
        }

        for (final String obj : toAdd) {
            mWiz.addManagedObject(obj);
        }
    }

    @Override
    public void handleValueChange(final ValueChangeEvent pEvent) {
        // Nothing
    }

    /**
     * The page never blocks moving on, since any choice of targets, including none, is accepted.
     */
    @Override
    public boolean validate() {
        return true;
    }
}
