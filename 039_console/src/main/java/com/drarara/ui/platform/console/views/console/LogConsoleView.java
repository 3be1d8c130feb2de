/*
 * A page book view that gives each LogWorkbenchPart its own ExecutionMonitorConsolePage and shows
 * a message page when no part is open. openPart and closePart keep a set of open parts in step
 * with the page book. They start a RAP server push session while any part is open and stop it when
 * the last one closes. The view owns the data binding context its pages use to bind their lists.
 * That context is created in createPartControl and disposed with the view.
 */
package com.drarara.ui.platform.console.views.console;

import com.drarara.ui.platform.console.actions.ClearLogAction;
import com.drarara.ui.platform.console.actions.ClosePartAction;
import com.drarara.ui.platform.console.actions.LogDropDownAction;
import com.drarara.ui.platform.console.i18n.Messages;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.service.ServerPushSession;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

/**
 * View that displays the log contents for the executions
 *
 */
public class LogConsoleView extends PageBookView {

	/**
	 * ID used to refer to this view.
	 */
	public static final String ID = "com.drarara.ui.platform.console.logView"; //$NON-NLS-1$
	/**
	 * Parts opened through openPart and not yet closed. HashSet order is arbitrary, which decides
	 * which part closePart shows next.
	 */
	private Set<LogWorkbenchPart> mActivePart = new HashSet<LogWorkbenchPart>();
	private DataBindingContext mDataBindingContext;
	/**
	 * Keeps a server push channel open so that log entries arriving in the background can update
	 * the client.
	 */
	private ServerPushSession pushSession = new ServerPushSession();

	/**
	 * Package-private. Pages call it from startListening and stopListening, and it returns null
	 * before createPartControl has run.
	 */
	DataBindingContext getDataBindingContext() {
		return mDataBindingContext;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.PageBookView#createDefaultPage(org.eclipse.ui.part.PageBook)
	 */
	@Override
	protected IPage createDefaultPage(PageBook pBook) {
		MessagePage defaultPage = new MessagePage();
		initPage(defaultPage);
		defaultPage
				.setMessage(Messages.getString("LogConsoleView_NoConsoleToDisplay", RWT.getLocale())); //$NON-NLS-1$
		defaultPage.createControl(pBook);
		return defaultPage;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.part.PageBookView#doCreatePage(org.eclipse.ui.IWorkbenchPart
	 * )
	 */
	@Override
	protected PageRec doCreatePage(IWorkbenchPart pPart) {
		ExecutionMonitorConsolePage page;
		// The cast assumes a LogWorkbenchPart, which isImportant ensures by accepting no other
		// parts.
		LogWorkbenchPart part = (LogWorkbenchPart) pPart;
		page = new ExecutionMonitorConsolePage(part, this);
		initPage(page);
		page.createControl(getPageBook());
		return new PageRec(part, page);
	}

	/**
	 * Disposes of this view.
	 */
	public void dispose() {
		// super.dispose runs first, so page teardown, which removes bindings from this context,
		// happens before the context is disposed.
		super.dispose();
		pushSession.stop();
		mDataBindingContext.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.part.PageBookView#doDestroyPage(org.eclipse.ui.IWorkbenchPart
	 * , org.eclipse.ui.part.PageBookView.PageRec)
	 */
	@Override
	protected void doDestroyPage(IWorkbenchPart pPart, PageRec pPageRecord) {
		// The page is disposed before its record, and page disposal stops its log listening.
		pPageRecord.page.dispose();
		pPageRecord.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.PageBookView#getBootstrapPart()
	 */
	@Override
	protected IWorkbenchPart getBootstrapPart() {
		// With no bootstrap part, the view starts on the default message page.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.PageBookView#isImportant(org.eclipse.ui.IWorkbenchPart)
	 */
	@Override
	protected boolean isImportant(IWorkbenchPart pPart) {
		// Only log parts get pages. The workbench gets no page for any other part.
		return pPart instanceof LogWorkbenchPart;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.PageBookView#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite pParent) {
		// Created before super.createPartControl, so it exists before any page's startListening
		// binds lists through it.
		mDataBindingContext = new DataBindingContext();
		super.createPartControl(pParent);
		IToolBarManager tbm = getViewSite().getActionBars().getToolBarManager();
		configureToolbar(tbm);
		getViewSite().getActionBars().updateActionBars();
	}

	
	/**
	 * Configures the toolbar.
	 * 
	 * @param pManager
	 *            the toolbar manager for this view's toolbar
	 */
	private void configureToolbar(IToolBarManager pManager) {
		pManager.add(new ClosePartAction(this));
		pManager.add(new Separator());
		pManager.add(new ClearLogAction(this));
		pManager.add(new Separator());
		pManager.add(new LogDropDownAction(this));
	}
	
	/**
	 * Opens the given part.
	 * 
	 */
	public void openPart(LogWorkbenchPart pPart) {		
		this.setContentDescription(pPart.getTitle());
		// An already open part is brought to top, which here just reactivates it. A new part is
		// activated, which makes the page book create its page, and is then recorded as open.
		if(mActivePart.contains(pPart)){
			this.partBroughtToTop(pPart);
		} else {
			this.partActivated(pPart);
			mActivePart.add(pPart);
		}
		// Started on every open, so pushes are active while any part is shown.
		pushSession.start();
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.PageBookView#partBroughtToTop(org.eclipse.ui.IWorkbenchPart)
	 */
	@Override
	public void partBroughtToTop(IWorkbenchPart pPart) {
		this.partActivated(pPart);
	}
	
	/**
	 * Closes the given part
	 * @param pPart
	 */
	public void closePart(LogWorkbenchPart pPart) {
		// Closing the part destroys its page through doDestroyPage before it leaves the set.
		this.partClosed(pPart);
		mActivePart.remove(pPart);	
		// Another remaining part is reopened, which resets the description and restarts the push
		// session. When none remain, the title is cleared and pushes stop.
		if(!mActivePart.isEmpty()){
			// TODO the active part should be tracked like in a tabfolder
			this.openPart(mActivePart.iterator().next());
		} else{
			this.setContentDescription("");
			pushSession.stop();
		}		
	}
	
	
	/**
	 * Returns the view's own set, not a copy, so callers see later opens and closes, and any
	 * changes they make alter it.
	 */
	public Set<LogWorkbenchPart> getPartActivated(){
		return this.mActivePart;
	}

}
