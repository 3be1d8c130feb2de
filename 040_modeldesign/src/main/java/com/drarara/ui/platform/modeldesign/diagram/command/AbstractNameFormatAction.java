/*
 * Drop-down toolbar action that lets the user pick the name format of diagram elements. The
 * constructor creates one check-box action per DiagElemNameFormatType constant, labelled from the
 * metamodel's localized enum values. getMenu fills a fresh menu with these actions and checks the
 * one matching the diagram's current format. Choosing an entry calls the subclass
 * changeCurrentFormat on the editor's diagram.
 */
package com.drarara.ui.platform.modeldesign.diagram.command;

import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.ui.platform.modeldesign.diagram.editor.AbstractDiagramEditor;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public abstract class AbstractNameFormatAction<T> extends Action implements IMenuCreator  {

	private Menu mMenu;
	protected AbstractDiagramEditor<T> mEditor;
	private ChangeFormatAction<T>[] mActions;
	private Map<Enum<?>, EnumValDef> mEnumValDefMap;
	
	public AbstractNameFormatAction(String pDescKey, AbstractDiagramEditor<T> pEditor) {
		super(Messages.getString(pDescKey, RWT.getLocale()), AS_DROP_DOWN_MENU);
		setToolTipText(Messages.getString(pDescKey, RWT.getLocale()));
		setMenuCreator(this);
		mEditor = pEditor;
		// The map must hold an entry for every format constant, because each ChangeFormatAction
		// reads its label from it.
		mEnumValDefMap = pEditor.getWorkUnit().getMetadataProvider().getMetaModel().
			getEnumValues(DiagElemNameFormatType.class, RWT.getLocale());
		
		DiagElemNameFormatType[] types = DiagElemNameFormatType.values();
		
		@SuppressWarnings("unchecked")
		ChangeFormatAction<T>[] tmp= new ChangeFormatAction[types.length];
		mActions = tmp;
		
		for (int i = 0; i < types.length; i++) {
			DiagElemNameFormatType diagElemNameFormatType = types[i];
			mActions[i] = new ChangeFormatAction<T>(diagElemNameFormatType);
			
		}
	}
	
	public void dispose() {
		if(mMenu != null) {
			mMenu.dispose();
		}
	}	
	
	public Menu getMenu(Control pParent) {

		// A new menu is built on each call so the check marks reflect the current format; mMenu
		// keeps only the latest one, which dispose releases.
		mMenu = new Menu(pParent);

		for (ChangeFormatAction<T> ChangeFormatAction : mActions) {
			ChangeFormatAction.checkSelection();
			ActionContributionItem item = new ActionContributionItem(ChangeFormatAction);
			// Index -1 appends each entry at the end, keeping enum declaration order.
			item.fill(mMenu, -1);
		}

		return mMenu;
	}

	@Override
	public Menu getMenu(Menu pParent) {
		// No cascading form is offered; the menu is available only from a control.
		return null;
	}
	protected abstract void changeCurrentFormat(T pDiagram, DiagElemNameFormatType pFormat);
	protected abstract DiagElemNameFormatType doGetCurrentFormat(T pDiagram);
	
	public static final DiagElemNameFormatType DEFAULT_TYPE = DiagElemNameFormatType.LABEL;
	
	public DiagElemNameFormatType getCurrentFormat(T pDiagram ){
		// A null format from the subclass falls back to getDefaultFormat, which is LABEL unless
		// overridden.
		DiagElemNameFormatType res = doGetCurrentFormat(pDiagram);
		if(res == null) {
			return getDefaultFormat();
		}
		
		return res;
	}
	
	protected DiagElemNameFormatType getDefaultFormat() {
		return DEFAULT_TYPE;
	}


	/**
	 * A non-static inner class, so it can read the enum label map, the editor and the outer
	 * abstract methods.
	 */
	private class ChangeFormatAction<U> extends Action {

		private DiagElemNameFormatType mDiagElemNameFormatType;

		public ChangeFormatAction(DiagElemNameFormatType pDiagElemNameFormatType) {
			super(mEnumValDefMap.get(pDiagElemNameFormatType).getLabel(), AS_CHECK_BOX);
			mDiagElemNameFormatType = pDiagElemNameFormatType;
		}

		public void checkSelection() {
			setChecked(mDiagElemNameFormatType.equals(
					getCurrentFormat(mEditor.getDiagram())));			
		}
		
		public void run() {
			changeCurrentFormat(mEditor.getDiagram(), mDiagElemNameFormatType);
		}
	}
}
