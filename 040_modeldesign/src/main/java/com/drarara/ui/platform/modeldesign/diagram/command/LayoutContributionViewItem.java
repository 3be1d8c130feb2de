/*
 * Toolbar contribution that offers automatic layout. Callers register layout algorithms with
 * labels through addLayout, and fill places a read-only combo listing them, followed by an apply
 * button. Pressing the button runs the selected algorithm on the diagram's root contents, while
 * applyLayout selects a given item and runs it directly. The combo viewer is created in fill, so
 * applyLayout and getSelectedAlgorithm need fill to have run first.
 */
package com.drarara.ui.platform.modeldesign.diagram.command;

import com.drarara.ui.platform.modeldesign.diagram.part.AbstractDomainSubjectPart;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.zest.layouts.LayoutAlgorithm;

/**
 * Contribute &agrave; la {@link ToolBar} tout ce qu'il faut pour ex&eacute;cuter
 * un auto-layout.
 */
public class LayoutContributionViewItem extends ContributionItem {

	/**
	 * Pairs a layout algorithm with the text shown for it in the combo.
	 */
	public static class LayoutContribItem {
		private LayoutAlgorithm mAlgorithm;
		private String mLabel;
		
		
		public LayoutContribItem(LayoutAlgorithm pAlgorithm, String pLabel ) {
			mAlgorithm = pAlgorithm;
			mLabel = pLabel;
		}
		
		protected LayoutAlgorithm getAlgorithm() {
			return mAlgorithm;
		}


		protected String getLabel() {
			return mLabel;
		}
	}

	private ComboViewer mComboViewer;

	private List<LayoutContribItem>  mItems = new ArrayList<LayoutContribItem>() ;

	private EditPartViewer mEditPartViewer;

	public LayoutContributionViewItem(EditPartViewer pEditPartViewer ) {
		mEditPartViewer = pEditPartViewer;
	}

	/**
	 * Layouts must be added before fill, because the combo input is built from an array copy of
	 * the list at that moment.
	 */
	public LayoutContribItem addLayout(LayoutAlgorithm pAlgorithm, String pLabel ) {
		LayoutContribItem item = new LayoutContribItem(pAlgorithm, pLabel);
		mItems.add(item);
		return item;
	}

	public void applyLayout(LayoutContribItem pItem) {
		mComboViewer.setSelection(new StructuredSelection(pItem));
		// The root edit part's contents are cast to AbstractDomainSubjectPart, which performs the
		// layout.
		AbstractDomainSubjectPart<?> part = (AbstractDomainSubjectPart<?>) mEditPartViewer.getRootEditPart().getContents();
		part.performLayout(pItem.getAlgorithm());
	}
	
	
	public void fill(ToolBar parent, int index) {
		// A separator item hosts the combo control, its width taken from the combo's preferred
		// size; the apply button goes right after it at index + 1.
		ToolItem item = new ToolItem(parent, SWT.SEPARATOR, index);

		Combo combo = createCombo(parent);
		item.setControl(combo);
		item.setWidth(combo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);

		ToolItem applyItem = new ToolItem(parent, SWT.PUSH, index + 1);
		applyItem.setText(Messages.getString("PerformLayoutAction_AutoLayout", RWT.getLocale())); //$NON-NLS-1$
		applyItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				AbstractDomainSubjectPart<?> part = (AbstractDomainSubjectPart<?>) mEditPartViewer.getRootEditPart().getContents();
				part.performLayout(getSelectedAlgorithm());
			}			
		});
		
	}

	public LayoutAlgorithm getSelectedAlgorithm() {
		IStructuredSelection sel = (IStructuredSelection) mComboViewer.getSelection();
		// The combo is read-only and starts with the first layout selected, so a selection is
		// present once fill has run.
		LayoutContribItem item = (LayoutContribItem) sel.getFirstElement();
		return item.getAlgorithm();
	}

	private Combo createCombo(Composite parent) {
		mComboViewer = new ComboViewer(parent, SWT.SINGLE | SWT.READ_ONLY );
		mComboViewer.setContentProvider(new ArrayContentProvider());
		mComboViewer.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object pElement) {
				LayoutContribItem item = (LayoutContribItem) pElement;
				return item.getLabel();
			}
		});
		mComboViewer.setInput(mItems.toArray());
		// Requires at least one registered layout; the first one becomes the initial choice.
		mComboViewer.setSelection(new StructuredSelection(mItems.get(0)));
		mComboViewer.getCombo().pack();
		return mComboViewer.getCombo();
	}



}
