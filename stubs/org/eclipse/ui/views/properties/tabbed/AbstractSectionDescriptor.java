// Stand-in for the tabbed properties' AbstractSectionDescriptor (not served for RAP): decides where a section applies.
package org.eclipse.ui.views.properties.tabbed;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * A section applies to a non-empty structured selection of the right size whose every object
 * passes the filter and is of one of the input types.
 */
public abstract class AbstractSectionDescriptor implements ISectionDescriptor {

	@Override
	public IFilter getFilter() {
		return null;
	}

	@Override
	public int getEnablesFor() {
		return ENABLES_FOR_ANY;
	}

	@Override
	public List getInputTypes() {
		return Collections.EMPTY_LIST;
	}

	@Override
	public boolean appliesTo(IWorkbenchPart pPart, ISelection pSelection) {
		if (!(pSelection instanceof IStructuredSelection) || pSelection.isEmpty()) {
			return false;
		}
		List<?> objects = ((IStructuredSelection) pSelection).toList();
		if (getEnablesFor() != ENABLES_FOR_ANY && objects.size() != getEnablesFor()) {
			return false;
		}
		for (Object object : objects) {
			if (getFilter() != null && !getFilter().select(object)) {
				return false;
			}
			if (!getInputTypes().isEmpty() && !isOfInputType(object.getClass())) {
				return false;
			}
		}
		return true;
	}

	private boolean isOfInputType(Class<?> pClass) {
		if (pClass == null) {
			return false;
		}
		if (getInputTypes().contains(pClass.getName())) {
			return true;
		}
		for (Class<?> type : pClass.getInterfaces()) {
			if (isOfInputType(type)) {
				return true;
			}
		}
		return isOfInputType(pClass.getSuperclass());
	}
}
