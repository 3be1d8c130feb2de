package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainTableColumnDescriptor;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainTableLabelProvider;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Generic component that permits to an user to sort a list of elements according to
 * a group state
 *
 * @param <T>
 * The type of list elements
 */
public abstract class ListGroupSorterPage<T> extends WizardPage {

    /** page title */ 
    private String mTitle;   
    
    private String mDescription;
    
    /** list title */
    private String mListTitle;
    
    /** table for the list - viewer */
    private TableViewer mListTableViewer;
    
    /** table for the list - control */
    private Table mListTable;
    
    /** List used by the table viewer */
    private List<T> mList = new ArrayList<T>();
    
    /** List wrapper that provides databinding mechanisms to the table viewer */
    private WritableList mWritableList;
 
    /** move buttons */
    private Button mUpButton, mDownButton;
    
    /** listener called when a click is handled */
    private SelectionListener mSelectionListener;
    
    /** listener called when a selection is made */
    private ISelectionChangedListener mSelectionChangedListener;
        
    /** the current work unit of application we're working on */
    protected IWorkUnit mWorkUnit;
    
    /**
     * Constructor
     * @param pPageName page's name
     * @param pTitle Page title
     * @param pDescription page description
     * @param pListTitle list title
     * @param pWorkUnit work unit 
     */
    public ListGroupSorterPage(String pPageName, String pTitle, String pDescription, 
    		String pListTitle, IWorkUnit pWorkUnit){
    	super(pPageName);
    	mTitle = pTitle;
    	mDescription = pDescription;
    	mListTitle = pListTitle;
    	mWorkUnit = pWorkUnit;
    }

    /**
     * Initializes the list of datas
     * @param pList a collection corresponding to the type parameter of the current generified page
     */
    public void setInput(Collection<T> pList){
    	
    	// The subclass decides the order; items are appended to the existing list, so calling this
    	// twice keeps the first batch and adds the second after it.
    	Collection<T> sortedCollection = getSortedCollection(pList);
    	for(T object : sortedCollection){
    		mList.add(object);
    	}
    }
    
	/**
	 * setInput must run before this method, because the table binds to mList once here and later
	 * setInput calls are not routed through the observable wrapper.
	 */
	public void createControl(Composite pParent) {
		
        setTitle(mTitle); 
        setDescription(mDescription); 
        
		Composite container = new Composite(pParent, SWT.NONE); 
        GridLayout layout = new GridLayout(); 
        layout.numColumns = 2; 
        layout.marginBottom = 5; 
        layout.marginLeft = 5; 
        layout.marginRight = 5;
        container.setLayout(layout);
        
        // source table 
        Label sourceLabel = new Label (container,SWT.LEFT);
        sourceLabel.setText(mListTitle + ":");
        sourceLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        Label emptyLabel = new Label (container, SWT.LEFT);
        emptyLabel.setText("");
        emptyLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        mListTable = createTable(container);
        mListTableViewer = createTableViewer(mListTable); 
        
        // buttons 
        Composite butComposite = new Composite(container,SWT.NONE);
        // Fills the second grid column beside the table, so the two labels above must stay one per
        // column to keep the table and buttons aligned.
        GridData butCompositeLayoutData = new GridData(SWT.CENTER,SWT.TOP, true , true );
        butCompositeLayoutData.widthHint = 80;
        butComposite.setLayoutData(butCompositeLayoutData);
        GridLayout butLayout = new GridLayout();
        butLayout.numColumns = 1;
        butLayout.marginBottom = 20;
        butComposite.setLayout(butLayout);
        
        mUpButton = createButton(butComposite,Messages.getString("ListGroupSorterPage_MoveUp", RWT.getLocale())); 
        mDownButton = createButton(butComposite,Messages.getString("ListGroupSorterPage_MoveDown", RWT.getLocale()));
        
        // initialization
        initializeTableInputs();
        packTablesColumns();
        notifySelectionChanged();
        setControl(container);  
	}

	/**
	 * @param ptable the source table 
	 * @return the table's viewer
	 */
	private TableViewer createTableViewer(Table ptable){
		
		TableViewer tableview = null;
        tableview = new TableViewer(ptable);
        // Two columns are created but the label provider is given a single descriptor,
        // displayName.
        new TableViewerColumn(tableview, SWT.NONE); 
        new TableViewerColumn(tableview, SWT.NONE);
        tableview.addSelectionChangedListener(getSelectionChangedListener());
        return tableview;
	}

	/**
	 * @param pParent parent's composite
	 * @return a table
	 */
	private Table createTable(Composite pParent){
		
		Table table = new Table (pParent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        GridData sourceTableLayoutData = new GridData(SWT.FILL,SWT.FILL, true , true );
        sourceTableLayoutData.heightHint = 200;
        sourceTableLayoutData.widthHint = 150;
        table.setLayoutData(sourceTableLayoutData);
        table.setHeaderVisible(false);
        table.setLinesVisible(false);
        
		return table;
	}

	/**
     * Initializes the data for tables
     */
    private void initializeTableInputs(){
    	List<DomainTableColumnDescriptor> subjectPropsToShow = new ArrayList<DomainTableColumnDescriptor>();
    	subjectPropsToShow.add(new DomainTableColumnDescriptor("displayName", String.class));
    	// Wraps mList itself, so moves made through mWritableList reorder mList and show up in
    	// getTargetList.
    	mWritableList = new WritableList(mList, IDomainSubject.class);
        ObservableListContentProvider sourceTableContentProvider = new ObservableListContentProvider();
        mListTableViewer.setContentProvider(sourceTableContentProvider);
        mListTableViewer.setLabelProvider(new DomainTableLabelProvider(mWorkUnit, subjectPropsToShow));
        mListTableViewer.setInput(mWritableList);
    }
    
	/**
	 * builds button of parent's composite pParent
	 * @param pParent the button's parent composite
	 * @param pText the button's text
	 * @return the built button
	 */
	private Button createButton(Composite pParent, String pText){
		
		 Button button = new Button(pParent , SWT.PUSH);
	     button.setText(pText);
	     button.setLayoutData(new GridData(SWT.FILL,SWT.CENTER, true , true ));
	     button.addSelectionListener(getSelectionListener());
	     return button;
	}
	
	/**
	 * This method is called when up button is clicked
	 */
	private void upButtonPressed(){
		moveItem(true);
	}
	
	/**
	 * This method is called when down button is clicked
	 */
	private void downButtonPressed(){
		moveItem(false);
	}
	
    /**
     * Creates the selection listener for the page components
     */
    private void createSelectionListener(){
    	
        mSelectionListener = new SelectionAdapter(){
            @Override
            public void widgetSelected(SelectionEvent event){

                if(event.widget == mUpButton){

                	upButtonPressed();
                } else if(event.widget == mDownButton){
                	downButtonPressed();
                }
            }
        };
    }

    /**
     * Returns the selection listener that's responsible of interface selection updates
     * (Fired by different components)
     * @return the selection listener
     */
    private SelectionListener getSelectionListener(){
        if(mSelectionListener == null){
            createSelectionListener();
        }
        return mSelectionListener;
    }


    /**
     * Returns the selection changed listener for selection's tables
     * @return the selection changed listener
     */
    private ISelectionChangedListener getSelectionChangedListener(){
        if (mSelectionChangedListener == null){
            createSelectionChangedListener();
        }
        return mSelectionChangedListener;
    }

    /**
     * Creates the selection listener for tables of page selection's
     */
    private void createSelectionChangedListener(){
        mSelectionChangedListener = new ISelectionChangedListener(){

            @Override
            public void selectionChanged(SelectionChangedEvent pEvent){
                // The same listener could be attached to other viewers; only events from this
                // page's table refresh the buttons.
                if (pEvent.getSource() == mListTableViewer){
                	notifySelectionChanged();
                }
            }
        };
    }
    
    /**
     * Moves an item of mWritableList according to pMoveUp value
     * @param pMoveUp
     */
    private void moveItem(boolean pMoveUp){
    	
    	// With nothing selected the index is -1, giving a target of -2 or 0; the guard below stops
    	// any move in that case.
    	int selectionIndex = mListTable.getSelectionIndex();
    	int targetSelectionIndex = 0;
    	if(pMoveUp){
    		targetSelectionIndex = selectionIndex -1;
    	} else {
    		targetSelectionIndex = selectionIndex +1;
    	}
    	// The table is SWT.SINGLE, so the length check normally holds; the button enablement keeps
    	// the target index inside the list, for example index 0 can only move down to 1.
    	if (selectionIndex >= 0){
    		
    		TableItem[] selected = mListTable.getSelection();
    		if(selected.length == 1){
	    		T selectedSubject =  (T) mWritableList.get(selectionIndex);
	    		T replacedSubject =  (T) mWritableList.get(targetSelectionIndex);
	    		
	    		// Runs before the list is reordered, so the subclass sees both subjects still at
	    		// their old positions.
	    		processSubjectMoving(selectedSubject, replacedSubject);
	    		
	            mWritableList.move(selectionIndex, targetSelectionIndex);
	            // Reselects the moved item so repeated clicks keep moving the same element.
	            mListTable.select(targetSelectionIndex);
    		}
    	}
    	notifySelectionChanged();
    }
    
    /**
     * This method is called by moveItem . It is implemented to execute some
     * programm logic just before the movement of pSelectedSubject to other list
     * index, which is represented by pReplacedSubject
     * @param pSelectedSubject the currently moved subject
     * @param pReplacedSubject the replaced Subject
     */
    protected abstract void processSubjectMoving(T pSelectedSubject, T pReplacedSubject);
       /**
     * * Returns a sorted collection of T according to some programm logic 
     * @param pList an unsorted collection
     * @return a sorted collection
     */
    protected abstract Collection<T> getSortedCollection(Collection<T> pList);
    
    /**
     * Refresh the page components state
     */
    private void notifySelectionChanged(){
    	
    	// Up needs a row above the selection and Down a row below it; with 3 items, index 0
    	// enables only Down, index 2 enables only Up.
    	int targetItemCount = mListTable.getItemCount();
    	int targetSelectionIndex = mListTable.getSelectionIndex();
    	mUpButton.setEnabled(targetSelectionIndex > 0 && targetItemCount > 1);
        mDownButton.setEnabled(targetSelectionIndex >=0
                && targetSelectionIndex < targetItemCount - 1 && targetItemCount > 1);
    }


    /**
     * Pack tables columns into the composite
     */
    private void packTablesColumns(){
        
        // The table has two columns, and each one is sized to its content.
        for (TableColumn col : mListTable.getColumns()) {
            col.pack();
        }
        for(TableColumn col :  mListTable.getColumns() ){
        	col.pack();
        }
    }
    
    /**
     * Return the list after group sorting is made
     */
    public List<T> getTargetList(){
    	return mList;
    }
    
}
