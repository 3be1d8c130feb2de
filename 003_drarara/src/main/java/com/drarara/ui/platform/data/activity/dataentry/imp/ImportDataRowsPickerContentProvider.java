/*
 * Turns the viewer input, a map from attribute name to `MappingAttribute`, into an array of its
 * values in the map's iteration order; any visible ordering comes from the viewer's sorter.
 * `dispose` and `inputChanged` do nothing because no state is held.
 */
package com.drarara.ui.platform.data.activity.dataentry.imp;

import com.drarara.platform.runtime.activity.dataentry.MappingAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for import to populate the mapping picker
 *
 */
public class ImportDataRowsPickerContentProvider implements
        IStructuredContentProvider {

    @Override
    public void dispose() {
        // nop
    }

    @Override
    public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {
        // nop

    }

    @Override
    public Object[] getElements(Object pInputElement) {
        // A null input returns null rather than an empty array. An input that is not a `HashMap`
        // fails at the cast below.
        if (pInputElement != null) {
            List<MappingAttribute> content = new ArrayList<MappingAttribute>();
            @SuppressWarnings("unchecked")
            HashMap<String, MappingAttribute> possibleMappings = (HashMap<String, MappingAttribute>) pInputElement;
            for (String key : possibleMappings.keySet()) {
                content.add(possibleMappings.get(key));
            }
            return content.toArray();
        }
        return null;
    }
}
