package com.drarara.ui.commons.util.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.jface.action.IAction;

/**
 * A set of actions of an {@link ActionGroup}, rendered together and apart from the other sets of
 * the group (between separators). The actions keep their order; an action given twice is kept
 * once.
 */
public class ActionSet implements Iterable<IAction> {

	private final List<IAction> mActions;

	public ActionSet(IAction... pActions) {
		// The LinkedHashSet keeps each action at its first position: a, b, a gives a, b. The list
		// cannot be changed, not even through the iterator.
		mActions = Collections.unmodifiableList(new ArrayList<IAction>(new LinkedHashSet<IAction>(java.util.Arrays.asList(pActions))));
	}

	public ActionSet(List<? extends IAction> pActions) {
		this(pActions.toArray(new IAction[0]));
	}

	public int size() {
		return mActions.size();
	}

	@Override
	public Iterator<IAction> iterator() {
		return mActions.iterator();
	}
}
