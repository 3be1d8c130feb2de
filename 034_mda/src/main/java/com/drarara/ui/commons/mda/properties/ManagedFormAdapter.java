/*
 * Stands in for an Eclipse Forms managed form where only a toolkit and a plain composite exist,
 * with no ScrolledForm. Only getToolkit and reflow do any work. Every other method is empty or
 * returns null or false, so parts, input, dirty and stale state, and messages are never tracked.
 */
package com.drarara.ui.commons.mda.properties;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IMessageManager;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Simple class to ease the 
 * integration into our tabbed properties code.
 * 
 */
public class ManagedFormAdapter implements IManagedForm {

	private final FormToolkit formToolkit;
	private final Composite composite;

	public ManagedFormAdapter(FormToolkit pFormToolkit, Composite mainComposite) {
		formToolkit = pFormToolkit;
		composite = mainComposite;
	}

	@Override
	public void initialize() {

	}

	@Override
	public FormToolkit getToolkit() {
		return formToolkit;
	}

	@Override
	public ScrolledForm getForm() {
		// No ScrolledForm exists here, so callers get null and cannot use this form's scrolling or
		// header.
		return null;
	}

	@Override
	public void reflow(boolean pChanged) {
		// The flag is passed as both arguments, so a change flushes cached sizes and lays out
		// every descendant, while false lays out only this composite.
		composite.layout(pChanged, pChanged);
	}

	@Override
	public void fireSelectionChanged(IFormPart pPart, ISelection pSelection) {

	}

	@Override
	public IFormPart[] getParts() {
		return null;
	}

	@Override
	public void addPart(IFormPart pPart) {

	}

	@Override
	public void removePart(IFormPart pPart) {

	}

	@Override
	public boolean setInput(Object pInput) {
		return false;
	}

	@Override
	public Object getInput() {
		return null;
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public void dirtyStateChanged() {

	}

	@Override
	public void commit(boolean pOnSave) {

	}

	@Override
	public boolean isStale() {
		return false;
	}

	@Override
	public void staleStateChanged() {

	}

	@Override
	public void refresh() {

	}

	@Override
	public void setContainer(Object pContainer) {

	}

	@Override
	public Object getContainer() {
		return null;
	}

	@Override
	public IMessageManager getMessageManager() {
		return null;
	}

}
