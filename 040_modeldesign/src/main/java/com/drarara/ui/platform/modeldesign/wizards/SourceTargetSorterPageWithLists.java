/*
 * A wizard page that lets the user move domain subjects from a source list into an ordered target
 * list and reorder them there. setInput fills the two backing java lists before createControl
 * builds a three-column grid (source list, button column, target list) and copies display names
 * into the list widgets. Each list widget stays index-aligned with its backing list: every add,
 * remove and move changes both at the same position, so a widget selection index can fetch the
 * subject directly. One lazily created listener serves all four buttons and both lists, and each
 * action ends in selectionChanged, which recomputes which buttons are enabled.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * Wizard page for sorting the source and target model resources
 * 
 */
public class SourceTargetSorterPageWithLists extends WizardPage {

    /**
     * Wizard title
     */
    private String mTitle;
    /**
     * Wizard description
     */
    private String mDescription;
    /**
     * Source list title
     */
    private String mSourceTitle;
    /**
     * Target list title
     */
    private String mTargetTitle;

    /**
     * Source list display widget
     */
    private List mSourceLbx;
    /**
     * Source list
     */
    private java.util.List<IDomainSubject> mSourceList = new ArrayList<>();

    /**
     * Target list display widget
     */
    private List mTargetLbx;
    /**
     * Target list
     */
    private java.util.List<IDomainSubject> mTargetList = new ArrayList<IDomainSubject>();

    /**
     * Add button, responsible of sending the selected item from source to target.
     */
    private Button mAddButton;

    /**
     * Remove button used to remove the selected item from the target list of
     * resources.
     */
    private Button mRemoveButton;

    /**
     * Up button used to move selected item in the target list up (to an upper
     * rank).
     */
    private Button mUpButton;

    /**
     * Down button used to move selected item in the target list down (to a
     * lower rank)
     */
    private Button mDownButton;

    /**
     * Single listener shared by the four buttons and both list widgets, created on first use by
     * getSelectionListener and then reused.
     */
    private SelectionListener mSelectionListener;

    /**
     * Constructor.
     * 
     * @param pPageName
     *            Wizard page name.
     * @param pTitle
     *            Page title.
     * @param pDescription
     *            page description.
     * @param pSourceTitle
     *            Source list title.
     * @param pTargetTitle
     *            Target list title.
     */
    public SourceTargetSorterPageWithLists(String pPageName, String pTitle,
            String pDescription, String pSourceTitle, String pTargetTitle) {
        super(pPageName);
        mTitle = pTitle;
        mDescription = pDescription;
        mSourceTitle = pSourceTitle;
        mTargetTitle = pTargetTitle;
    }

    /**
     * Copies every pTarget item into the target list, then appends each source item that the
     * target does not already contain (tested with equals). Example: source [A, B, C] with target
     * [B] gives source [A, C] and target [B]. Existing contents are never cleared, so a second
     * call adds to the first. It must run before createControl, because the widgets are filled
     * from these lists only there.
     */
    public void setInput(java.util.List<? extends IDomainSubject> pSource,
            java.util.List<? extends IDomainSubject> pTarget) {
        for (IDomainSubject s : pTarget) {
            mTargetList.add(s);
        }

        for (IDomainSubject s : pSource) {
            if (!mTargetList.contains(s)) {
                mSourceList.add(s);
            }
        }

    }

    /**
     * Creates the page control.
     * 
     * @see org.eclipse.jface.wizard.WizardPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createControl(Composite pParent) {
        // Title and description come from the constructor and are applied only when the control is
        // built.
        setTitle(mTitle);
        setDescription(mDescription);

        Composite container = new Composite(pParent, SWT.NONE);
        GridLayout layout = new GridLayout();
        // Three columns: the three labels fill the first row, and the source list, button column
        // and target list fill the second.
        layout.numColumns = 3;
        layout.marginBottom = 5;
        layout.marginLeft = 5;
        layout.marginRight = 5;
        container.setLayout(layout);

        Label sourceLabel = new Label(container, SWT.LEFT);
        sourceLabel.setText(mSourceTitle + ":");
        sourceLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                true));

        // The empty label keeps the header row aligned with the button column, so each title sits
        // above its own list.
        Label spacerLabel = new Label(container, SWT.LEFT);
        spacerLabel.setText("");
        spacerLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                true));

        Label targetLabelLabel = new Label(container, SWT.LEFT);
        targetLabelLabel.setText(mTargetTitle + ":");
        targetLabelLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
                true, true));

        {
            // SWT.SINGLE caps the selection at one item, which the add, remove and move handlers
            // check for before acting.
            mSourceLbx = new List(container, SWT.BORDER
                    | SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE | SWT.READ_ONLY);

            GridData sourceLbxLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
            // Size hints give each list a starting size of 150 by 200 pixels, while the FILL
            // alignment and grab flags let it grow with the page.
            sourceLbxLayoutData.heightHint = 200;
            sourceLbxLayoutData.widthHint = 150;
            mSourceLbx.setLayoutData(sourceLbxLayoutData);

            mSourceLbx.addSelectionListener(getSelectionListener());
        }

        Composite buttonComposite = new Composite(container, SWT.NONE);

        {
            GridData butCompositeLayoutData = new GridData(SWT.CENTER,
                    SWT.CENTER, true, true);
            butCompositeLayoutData.widthHint = 80;
            buttonComposite.setLayoutData(butCompositeLayoutData);

            GridLayout butLayout = new GridLayout();
            butLayout.numColumns = 1;
            butLayout.marginBottom = 20;

            buttonComposite.setLayout(butLayout);
        }

        // The buttons are stacked in the one-column composite in this order, and their labels are
        // looked up for the current session locale.
        mAddButton = createButton(buttonComposite, Messages.getString(
                "SourceTargetSorterPageWithLists_Add", RWT.getLocale()));
 
        mRemoveButton = createButton(buttonComposite, Messages.getString(
                "SourceTargetSorterPageWithLists_Remove", RWT.getLocale()));

        mUpButton = createButton(buttonComposite, Messages.getString(
                "SourceTargetSorterPageWithLists_MoveUp", RWT.getLocale()));
        
        mDownButton = createButton(buttonComposite, Messages.getString(
                "SourceTargetSorterPageWithLists_MoveDown", RWT.getLocale()));

        {
            mTargetLbx = new List(container, SWT.BORDER
                    | SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE | SWT.READ_ONLY);

            GridData targetLbxLayoutData = new GridData(SWT.FILL, SWT.FILL,
                    true, true);
            targetLbxLayoutData.heightHint = 200;
            targetLbxLayoutData.widthHint = 150;
            mTargetLbx.setLayoutData(targetLbxLayoutData);

            mTargetLbx.addSelectionListener(getSelectionListener());
        }

        // Both widgets are filled in backing-list order, which sets up the index alignment every
        // handler depends on.
        for (IDomainSubject s : mSourceList) {
        	mSourceLbx.add(s.getDisplayName());
        }
        
        for (IDomainSubject s : mTargetList) {
        	mTargetLbx.add(s.getDisplayName());
        }
        
        // All four buttons and both lists must already exist here, because selectionChanged reads
        // every one of them to set the starting enablement.
        selectionChanged();
        setControl(container);
    }

    /**
     * Creates a push button wired to the shared selection listener.
     * 
     * @param parent
     *            Parent composite.
     * @param label
     *            Button text.
     * @return the created button
     */
    private Button createButton(final Composite parent, final String label) {
    
        // Each button gets the shared listener, which recognises it by identity through the field
        // it is assigned to.
        Button but = new Button(parent, SWT.PUSH);
    
        but.setText(label);

        but.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));

        but.addSelectionListener(getSelectionListener());

        return but;
    }

    /**
     * Moves the selected target item up.
     */
    private void upButtonPressed() {

        moveItem(true);

    }

    /**
     * Moves the selected target item down.
     */
    private void downButtonPressed() {

        moveItem(false);
    }
    
    /**
     * Add the selected source resource in the target list
     */
    private void addButtonPressed() {
        // Moves the selected subject from source to target: it is removed from the source widget
        // and list at the same index and appended to the end of both target ones. The source
        // selection then moves to the item above; for example, removing index 2 selects index 1,
        // and removing index 0 selects the new first item if any remain. No target item becomes
        // selected.
        String selected[] = mSourceLbx.getSelection();

        if (selected.length == 1) {
            int selectionIndex = mSourceLbx.getSelectionIndex();
            IDomainSubject selectedSubject = mSourceList.get(selectionIndex);
            mSourceLbx.remove(selectionIndex);
            mSourceList.remove(selectionIndex);
            
            mTargetLbx.add(selectedSubject.getDisplayName());
            mTargetList.add(selectedSubject);

            if (selectionIndex > 0) {
                mSourceLbx.select(selectionIndex - 1);
            } else if (mSourceLbx.getItemCount() > 0) {
                mSourceLbx.select(0);
            }
        }
        selectionChanged();
    }

    /**
     * Remove the selected target resource and add it in the source list
     */
    private void removeButtonPressed() {
        // Mirror of the add action: the selected target subject is appended to the end of the
        // source list, and the target selection moves to the item above or to the new first item.
        String selected[] = mTargetLbx.getSelection();

        if (selected.length == 1) {
            int selectionIndex = mTargetLbx.getSelectionIndex();
            IDomainSubject selectedSubject = mTargetList.get(selectionIndex);
            mTargetLbx.remove(selectionIndex);
            mTargetList.remove(selectionIndex);
            
            mSourceLbx.add(selectedSubject.getDisplayName());
            mSourceList.add(selectedSubject);

            if (selectionIndex > 0) {
                mTargetLbx.select(selectionIndex - 1);
            } else if (mTargetLbx.getItemCount() > 0) {
                mTargetLbx.select(0);
            }
        }
        selectionChanged();
    }

    /**
     * Create event listener for buttons and listbox modifications.
     */
    private void createSelectionListener() {
        // Events are routed by comparing the event widget with the stored fields, so those fields
        // must be set before any event fires. A click in either list only refreshes button
        // enablement.
        mSelectionListener = new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent event) {

                if (event.widget == mAddButton) {
                    addButtonPressed();
                } else if (event.widget == mRemoveButton) {
                    removeButtonPressed();
                } else if (event.widget == mUpButton) {
                    upButtonPressed();
                } else if (event.widget == mDownButton) {
                    downButtonPressed();
                } else if (event.widget == mTargetLbx) {
                    selectionChanged();
                } else if (event.widget == mSourceLbx) {
                    selectionChanged();
                }
            }
        };
    }

    /**
     * Returns the listener used to detect list and buttons modifications.
     * 
     * @return
     *         SelectionListener
     */
    private SelectionListener getSelectionListener() {

        // Lazy creation means that whichever widget is built first creates the listener, and every
        // later widget receives the same instance.
        if (mSelectionListener == null) {
            createSelectionListener();
        }

        return mSelectionListener;
    }

    /**
     * Move selected resource in target list.
     * 
     * @param pMoveUp
     *            Move up in the list.
     */
    private void moveItem(boolean pMoveUp) {
        // getSelectionIndex returns -1 when nothing is selected, and the guard below then skips
        // the move. The subject is removed and reinserted at the neighbouring index in both the
        // widget and the list, then reselected. Example: moving index 2 up removes it and inserts
        // it at 1. Up is enabled only above index 0 and Down only below the last index, which
        // keeps the new index inside the list after removal.
        int selectionIndex = mTargetLbx.getSelectionIndex();
        int targetSelectionIndex = 0;
        
        if (pMoveUp) {
            targetSelectionIndex = selectionIndex - 1;
        } else {
            targetSelectionIndex = selectionIndex + 1;
        }
        
        if (selectionIndex >= 0) {
            String selected[] = mTargetLbx.getSelection();
            if (selected.length == 1) {
                IDomainSubject selectedSubject = mTargetList.get(selectionIndex);
                
                mTargetLbx.remove(selectionIndex);
                mTargetList.remove(selectionIndex);
                
                mTargetLbx.add(selectedSubject.getDisplayName(), targetSelectionIndex);
                mTargetList.add(targetSelectionIndex, selectedSubject);

                mTargetLbx.select(targetSelectionIndex);
            }
        }
        selectionChanged();
    }

    
    /**
     * Update the button enablement state on list item selection.
     */
    private void selectionChanged() {
        // Enablement rules: Remove needs any target selection, Up needs one below the top, and
        // Down needs one above the bottom. Example: with three target items and index 2 selected,
        // Remove and Up are on and Down is off.
        int targetItemCount = mTargetLbx.getItemCount();
        int targetSelectionIndex = mTargetLbx.getSelectionIndex();

        int sourceItemCount = mSourceLbx.getItemCount();
        int sourceSelectionIndex = mSourceLbx.getSelectionIndex();
        
        mRemoveButton.setEnabled(targetSelectionIndex >= 0);
        mUpButton.setEnabled((targetSelectionIndex > 0) && (targetItemCount > 1));
        mDownButton.setEnabled((targetSelectionIndex >= 0)
                && (targetSelectionIndex < (targetItemCount - 1)) && (targetItemCount > 1));
        
        // Add needs a selected source item. A selection implies the list is not empty, so the
        // item-count test never changes the result.
        mAddButton.setEnabled(sourceSelectionIndex >= 0 && sourceItemCount >=1);
    }
    
    /**
     * Returns the live backing list rather than a copy, so it reflects every add, remove and move
     * made on the page.
     */
    public java.util.List<? extends IDomainSubject> getTargetList() {
        return mTargetList;
    }
}
