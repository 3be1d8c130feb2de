package com.drarara.ui.commons.util.old.actions;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * The selection provider of a part whose selection comes from one of several viewers: it gives the
 * selection of its current delegate and passes on its changes, so the part can switch delegates
 * (the viewer that has the focus, the current page) while listeners stay registered here.
 */
public class SelectionProviderIntermediate implements IPostSelectionProvider {

	/**
	 * ListenerList iterates over a snapshot, so a listener may remove itself while notified; a
	 * listener added twice is kept once.
	 */
	private final ListenerList<ISelectionChangedListener> mSelectionListeners = new ListenerList<ISelectionChangedListener>();
	private final ListenerList<ISelectionChangedListener> mPostSelectionListeners = new ListenerList<ISelectionChangedListener>();
	private ISelectionProvider mDelegate;

	private final ISelectionChangedListener mSelectionListener = new ISelectionChangedListener() {
		@Override
		public void selectionChanged(SelectionChangedEvent pEvent) {
			// Events from a former delegate that still arrive after a switch are dropped.
			if (pEvent.getSelectionProvider() == mDelegate) {
				fire(mSelectionListeners, pEvent.getSelection());
			}
		}
	};

	private final ISelectionChangedListener mPostSelectionListener = new ISelectionChangedListener() {
		@Override
		public void selectionChanged(SelectionChangedEvent pEvent) {
			if (pEvent.getSelectionProvider() == mDelegate) {
				fire(mPostSelectionListeners, pEvent.getSelection());
			}
		}
	};

	/**
	 * Makes pDelegate the source of the selection (null for none), and tells the listeners its
	 * selection.
	 */
	public void setSelectionProviderDelegate(ISelectionProvider pDelegate) {
		// Setting the same delegate again fires nothing.
		if (mDelegate == pDelegate) {
			return;
		}
		// The old delegate is released before the switch, so it no longer notifies this provider.
		if (mDelegate != null) {
			mDelegate.removeSelectionChangedListener(mSelectionListener);
			if (mDelegate instanceof IPostSelectionProvider) {
				((IPostSelectionProvider) mDelegate).removePostSelectionChangedListener(mPostSelectionListener);
			}
		}
		mDelegate = pDelegate;
		if (pDelegate != null) {
			pDelegate.addSelectionChangedListener(mSelectionListener);
			// A delegate without post selection reaches the post listeners only through the events
			// of a switch.
			if (pDelegate instanceof IPostSelectionProvider) {
				((IPostSelectionProvider) pDelegate).addPostSelectionChangedListener(mPostSelectionListener);
			}
			// Both kinds of listener get the new selection at once, with this provider as source.
			// Setting null fires nothing, though getSelection becomes empty.
			fire(mSelectionListeners, pDelegate.getSelection());
			fire(mPostSelectionListeners, pDelegate.getSelection());
		}
	}

	public ISelectionProvider getSelectionProviderDelegate() {
		return mDelegate;
	}

	private void fire(ListenerList<ISelectionChangedListener> pListeners, ISelection pSelection) {
		SelectionChangedEvent event = new SelectionChangedEvent(this, pSelection);
		for (ISelectionChangedListener l : pListeners) {
			l.selectionChanged(event);
		}
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener pListener) {
		mSelectionListeners.add(pListener);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener pListener) {
		mSelectionListeners.remove(pListener);
	}

	@Override
	public void addPostSelectionChangedListener(ISelectionChangedListener pListener) {
		mPostSelectionListeners.add(pListener);
	}

	@Override
	public void removePostSelectionChangedListener(ISelectionChangedListener pListener) {
		mPostSelectionListeners.remove(pListener);
	}

	/**
	 * @return the selection of the delegate, empty without delegate
	 */
	@Override
	public ISelection getSelection() {
		return mDelegate == null ? StructuredSelection.EMPTY : mDelegate.getSelection();
	}

	@Override
	public void setSelection(ISelection pSelection) {
		// Without a delegate the selection is ignored.
		if (mDelegate != null) {
			mDelegate.setSelection(pSelection);
		}
	}
}
