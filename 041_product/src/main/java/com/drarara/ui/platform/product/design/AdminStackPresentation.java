/*
 * Builds one of the workbench's own stack presentations when the configurable stack is
 * initialised, keeps it, and hands every later layout, part, menu and drag call to it unchanged.
 * Since each method but init reads the kept stack, init has to run before any of them.
 */
package com.drarara.ui.platform.product.design;

import org.eclipse.rap.ui.interactiondesign.ConfigurableStack;
import org.eclipse.rap.ui.interactiondesign.PresentationFactory;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.presentations.IPresentablePart;
import org.eclipse.ui.presentations.StackDropResult;
import org.eclipse.ui.presentations.StackPresentation;
import org.eclipse.ui.presentations.WorkbenchPresentationFactory;

/**
 * The stacks of editors and views of the admin workbench, which the brandings of the admin
 * presentation factories name as their default stack presentation: the workbench's tabbed stacks
 * (without a stack presentation, the window composer's factory falls back to a native stack that
 * fails when its last part is closed).
 */
public class AdminStackPresentation extends ConfigurableStack {

	/**
	 * Set once by init from the stack's type; null until then, so the forwarding methods depend on
	 * init having run first.
	 */
	private StackPresentation mStack;

	@Override
	public void init() {
		// A new workbench factory for each stack, used only to create the wrapped presentation.
		final WorkbenchPresentationFactory factory = new WorkbenchPresentationFactory();
		// The type picks the kind of stack: the editor key gives an editor stack, the standalone
		// view key a standalone view stack, and any other type, ordinary views included, a view
		// stack.
		if (PresentationFactory.KEY_EDITOR.equals(getType())) {
			mStack = factory.createEditorPresentation(getParent(), getSite());
		} else if (PresentationFactory.KEY_STANDALONE_VIEW.equals(getType())) {
			// Only standalone views take the show-title flag of this stack.
			mStack = factory.createStandaloneViewPresentation(getParent(), getSite(), getShowTitle());
		} else {
			mStack = factory.createViewPresentation(getParent(), getSite());
		}
	}

	@Override
	public void setBounds(final Rectangle pBounds) {
		mStack.setBounds(pBounds);
	}

	@Override
	public Point computeMinimumSize() {
		return mStack.computeMinimumSize();
	}

	@Override
	public int computePreferredSize(final boolean pWidth, final int pAvailableParallel, final int pAvailablePerpendicular,
			final int pPreferredResult) {
		// The arguments pass through as given, so the size comes from the wrapped stack's rules.
		return mStack.computePreferredSize(pWidth, pAvailableParallel, pAvailablePerpendicular, pPreferredResult);
	}

	@Override
	public int getSizeFlags(final boolean pWidth) {
		return mStack.getSizeFlags(pWidth);
	}

	@Override
	public void dispose() {
		mStack.dispose();
	}

	@Override
	public void setActive(final int pNewState) {
		mStack.setActive(pNewState);
	}

	@Override
	public void setVisible(final boolean pIsVisible) {
		mStack.setVisible(pIsVisible);
	}

	@Override
	public void setState(final int pState) {
		mStack.setState(pState);
	}

	@Override
	public Control getControl() {
		return mStack.getControl();
	}

	@Override
	public void addPart(final IPresentablePart pNewPart, final Object pCookie) {
		// The cookie is handed on untouched; its meaning is the wrapped stack's.
		mStack.addPart(pNewPart, pCookie);
	}

	@Override
	public void removePart(final IPresentablePart pOldPart) {
		mStack.removePart(pOldPart);
	}

	@Override
	public void movePart(final IPresentablePart pToMove, final Object pCookie) {
		mStack.movePart(pToMove, pCookie);
	}

	@Override
	public void selectPart(final IPresentablePart pToSelect) {
		mStack.selectPart(pToSelect);
	}

	@Override
	public StackDropResult dragOver(final Control pCurrentControl, final Point pLocation) {
		return mStack.dragOver(pCurrentControl, pLocation);
	}

	@Override
	public void showSystemMenu() {
		mStack.showSystemMenu();
	}

	@Override
	public void showPaneMenu() {
		mStack.showPaneMenu();
	}

	@Override
	public void showPartList() {
		mStack.showPartList();
	}

	@Override
	public Control[] getTabList(final IPresentablePart pPart) {
		return mStack.getTabList(pPart);
	}
}
