// Stand-in for draw2d's AbstractLayout (GEF draw2d is not served for RAP): the constraint store of the layouts.
package org.eclipse.draw2d;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the constraint given to each child; layouts that ignore constraints simply never read it.
 */
public abstract class AbstractLayout implements LayoutManager {

	private final Map<IFigure, Object> mConstraints = new HashMap<>();

	@Override
	public Object getConstraint(IFigure pChild) {
		// draw2d's AbstractLayout stores none and answers null.
		return mConstraints.get(pChild);
	}

	@Override
	public void setConstraint(IFigure pChild, Object pConstraint) {
		if (pConstraint == null) {
			mConstraints.remove(pChild);
		} else {
			mConstraints.put(pChild, pConstraint);
		}
	}

	@Override
	public void remove(IFigure pChild) {
		mConstraints.remove(pChild);
	}
}
