/*
 * Builds and drives a single-row form page: createContent lays out a toolbar (expand/collapse
 * actions plus an optional custom action composite), a separator, and a vertically scrolled area
 * holding a horizontally scrolled grid in which the readable sections are split into columns,
 * followed by an optional child section. doSetInput must run after createContent: it stores the
 * previous input's editor status, pushes the new input to every section viewer, rebuilds the
 * aggregate validation status from the binding context and wires pagination. clear and dispose
 * undo that wiring, and dispose also stores the status. mObservableValue holds the current input
 * shared by these methods and by the custom action composite.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.ui.IComponentDefinitionPage;
import com.drarara.platform.data.ui.IComponentDefinitionSection;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.AbstractUIFormSectionViewer;
import com.drarara.ui.commons.util.widgets.ActionToolbarViewer;
import com.drarara.ui.commons.util.widgets.IViewerActionCompositeFactory;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.pagination.IPaginatedDataProvider;
import com.drarara.ui.platform.data.actions.CollapseAction;
import com.drarara.ui.platform.data.actions.ExpandAction;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.widgets.query.OneRowPaginatedQueryManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/*
 * Viewer for all the Sections of a Single row Form
 */
public class UIDataRowPageViewer extends AbstractUIComponentViewer<IComponentDefinitionPage, IUIDataInput> {

	/**
	 * Action to expand all the groups
	 */
	static class ExpandAllViewerAction extends ExpandAction{

		/**
		 * Bound through setCurrentPageViewer; run dereferences it without a check, which is why
		 * the action is enabled only when it is non-null.
		 */
		private UIDataRowPageViewer mViewer;

		public void setCurrentPageViewer(UIDataRowPageViewer pageViewer){
			mViewer = pageViewer;
			setEnabled(mViewer != null);
		}

		@Override
		public void run() {
			// Expands every section through the page viewer; the constructor binds this action to
			// a non-null viewer.
			mViewer.setExpandAll(true);
		}
	}

	/**
	 * Action to collapse all the groups
	 */
	static class CollapseAllViewerAction extends CollapseAction{

		private UIDataRowPageViewer mViewer;

		public void setCurrentPageViewer(UIDataRowPageViewer pageViewer){
			mViewer = pageViewer;
			setEnabled(mViewer != null);
		}

		@Override
		public void run() {
			// Collapses every section, the child section included.
			mViewer.setExpandAll(false);
		}
	}

	/**
	 * Validation status aggregated over all the bindings of the page
	 */
	private AggregateValidationStatus mAggregateValidationStatus;
	/**
	 * Section viewers created in createContent: the readable sections in order, then the child
	 * section unless hidden. doSetInput, setExpandAll and dispose all iterate this list.
	 */
	private List<AbstractUIFormSectionViewer<?, ? extends IUIDataInput>> mFormSections;
	/**
	 * Current input; read before replacement to store the old editor status, and handed to the
	 * custom action factory so its composite sees input changes.
	 */
	private WritableValue mObservableValue;
	private IViewerActionCompositeFactory mViewerActionCompositeFactory;
	private ActionToolbarViewer mToolbarViewer;
	private ExpandAllViewerAction mExpandAllAction;
	private CollapseAllViewerAction mCollapseAllAction;
	private Composite mPageComposite;
	/**
	 * When true, createContent skips the child section and does not register the scrolled
	 * composite with the context, so it must be set before createContent.
	 */
	private boolean mHideChildSection = false;

	public UIDataRowPageViewer(DataUIComponentContext pContext, IComponentDefinitionPage pComponentDef,
			IViewerActionCompositeFactory pViewerActionCompositeFactory) {
		super(pContext, pComponentDef);
		mFormSections = new ArrayList<>();
		mAggregateValidationStatus = null;
		mViewerActionCompositeFactory = pViewerActionCompositeFactory;
    	mExpandAllAction = new ExpandAllViewerAction();
    	// Binding at construction enables both actions before the toolbar exists.
    	mExpandAllAction.setCurrentPageViewer(this);
    	mCollapseAllAction = new CollapseAllViewerAction();
    	mCollapseAllAction.setCurrentPageViewer(this);
	}

    @Override
    protected DataUIComponentContext getContext() {
        // The constructor only accepts a DataUIComponentContext, so this cast holds for the
        // context given to super.
        return (DataUIComponentContext) super.getContext();
    }


        public void setHideChildSection(boolean pHideChildSection) {
		mHideChildSection = pHideChildSection;
	}
	/**
     * Create the Composite
     */
	@Override
	public void createContent(Composite pParent) {
		mPageComposite = getContext().createComposite(pParent);

	    GridLayoutFactory.fillDefaults().spacing(0, 0).equalWidth(true).applyTo(mPageComposite);

	    mPageComposite.setLayoutData(UIComponentLayoutFactory.createEditorFillGridData());
	    mObservableValue = new WritableValue();
	    // The second argument tells the toolbar whether a custom action composite will be
	    // supplied.
	    mToolbarViewer = new ActionToolbarViewer(getContext(), mViewerActionCompositeFactory != null);
	    Composite tbComposite = mToolbarViewer.createToolbarComposite(mPageComposite);

	    // The toolbar grabs horizontal space only, with a fixed height hint of 40.
	    GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 40).applyTo(tbComposite);

	    mToolbarViewer.getLayoutToolbarManager().add(mExpandAllAction);
	    mToolbarViewer.getLayoutToolbarManager().add(mCollapseAllAction);
	    // Forces the toolbar to rebuild with the two actions just added.
	    mToolbarViewer.getLayoutToolbarManager().update(true);

	    //Allow to add custom actions on the toolbar viewer
        if(mViewerActionCompositeFactory != null){
        	Composite centerComp = mViewerActionCompositeFactory.createComposite(mToolbarViewer.getActionCompositeHolder(), mObservableValue, null);
            centerComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        }

	    Label separator = new Label(mPageComposite, SWT.HORIZONTAL | SWT.SEPARATOR );
	    // RAP custom variant key, letting the theme style this separator.
	    separator.setData("org.eclipse.rap.rwt.customVariant", "data-editor-separator");
	    GridDataFactory.fillDefaults().applyTo(separator);

	    int columns = mComponentDef.getColumnSize();
	    ScrolledComposite scrolledComposite = new ScrolledComposite(mPageComposite, SWT.V_SCROLL);
	    scrolledComposite.setExpandHorizontal(true);
	    scrolledComposite.setExpandVertical(true);
	    GridDataFactory.fillDefaults().grab(true, true).applyTo(scrolledComposite);
	    Composite formComposite = getContext().createComposite(scrolledComposite); //The scrolledComposite will contained all the sections
	    scrolledComposite.setContent(formComposite);
	    if(!mHideChildSection){
		    // Registration with the context is skipped when the child section is hidden.
		    getContext().setScrolledComposite(scrolledComposite);
	    }
	    scrolledComposite.addControlListener(new ControlAdapter() {
	        @Override
	        public void controlResized(ControlEvent e) {
	        	// Resizing the vertical scroller reflows the form through the context, the same
	        	// call sections make when expanded or collapsed.
	        	getContext().reflowForm();
	        }

	    });

	    GridLayoutFactory.fillDefaults().applyTo(formComposite);

	    formComposite.setLayoutData(UIComponentLayoutFactory.createEditorFillGridData());
	    // A horizontally scrolled composite inside the form composite
	    final ScrolledComposite hScrolled = new ScrolledComposite(formComposite, SWT.H_SCROLL);

	    hScrolled.setExpandHorizontal(true);
	    hScrolled.setExpandVertical(true);

	    GridDataFactory.fillDefaults().grab(true, true).applyTo(hScrolled);

	    final Composite hFormComp = getContext().createComposite(hScrolled);
	    hScrolled.setContent(hFormComp);
	    //Initialise the form with the specified columns number
	    GridLayout gLayout = (GridLayout) UIComponentLayoutFactory.createPageMainLayout(columns);
	    gLayout.marginHeight = 5; //It is possible to specify the margin of the groups
	    hFormComp.setLayout(gLayout);
	    hFormComp.setLayoutData(UIComponentLayoutFactory.createEditorFillGridData());

	    hScrolled.addControlListener(new ControlAdapter() {
	        @Override
	        public void controlResized(ControlEvent e) {
	            // Resetting the minimum size to the content's preferred size makes the horizontal
	            // scrollbar appear once the viewport is narrower than the columns.
	            hScrolled.setMinSize(hScrolled.getContent().computeSize(SWT.DEFAULT, SWT.DEFAULT));
	        }
	    });


	    // Only sections the security provider authorizes for reading are laid out.
	    List<IComponentDefinitionSection> readableSections = getContext().getUIModelSecurityProvider().getReadAuthorizedFormSections(mComponentDef);
        // Ceiling division: 7 sections in 3 columns gives 7/3 = 2 with remainder 1, so 3 per
        // column. An empty list gives 0, which is harmless because the loop below never runs; a
        // column size of 0 throws ArithmeticException.
        int secPerCol = readableSections.size()/columns;
        if(readableSections.size()%columns != 0){
            secPerCol++; //Add a group because of the mod
        }
        int secIndex = 0;
        Composite secComposite = null;
        // With one column the sections go straight into the grid, without a wrapping group.
        if(columns == 1){
        	secComposite = hFormComp;
        } else{
        	//Initial load of the first group
	        secComposite = getContext().createComposite(hFormComp);
	        secComposite.setLayout(LayoutUtil.createCompactGridLayout(1));
	        secComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        }

		for (int i  = 0; i < readableSections.size(); i++) {
	        // Section i belongs to group i/secPerCol; with 3 per column, i = 3 gives 1 > 0, so a
	        // new group opens for sections 3 to 5 and i = 6 opens the third. With one column
	        // secPerCol equals the list size, so this never fires.
	        if((i/secPerCol) > secIndex){
	            secIndex ++;
	            //Create a new group
	            secComposite = getContext().createComposite(hFormComp);
	            secComposite.setLayout(LayoutUtil.createCompactGridLayout(1));
	            secComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
	        }

			IComponentDefinitionSection group = readableSections.get(i);
			AbstractUIFormSectionViewer<?, ? extends IUIDataInput> viewer = new UIDataRowSectionViewer(getContext(), group);
			viewer.createContent(secComposite);
			mFormSections.add(viewer);
		}
		if(!mHideChildSection){
			// Placed in formComposite, below the horizontal scroller, so it spans the full width
			// and does not scroll sideways.
			UIDataRowChildSectionViewer childSection = new UIDataRowChildSectionViewer(getContext(), mComponentDef, 1, true);
			childSection.createContent(formComposite);
			mFormSections.add(childSection);
		}
	}

	/**
	 * Update the Viewer and set the input to the Sections
	 */
	@Override
	protected void doSetInput(IUIDataInput pInput) {
		// The outgoing input's editor status is stored before it is replaced.
		IUIDataInput input = (IUIDataInput) mObservableValue.getValue();
		if(input != null){
			DataPreferenceHelper.storeFormEditorStatus(input, getContext().getDataAccessContext());
		}
		mObservableValue.setValue(pInput);
		// The input is refreshed with all of the page's select expressions before any section
		// binds to it.
		pInput.refresh(mComponentDef.getAllSelectExpression());
		for (AbstractUIFormSectionViewer section: mFormSections) {
			section.setInput(pInput);
		}
		// Built after every section has received the input, so it aggregates the bindings they
		// created; MAX_SEVERITY makes its value the worst status among them.
		mAggregateValidationStatus = new AggregateValidationStatus(getBindingContext().getBindings(), AggregateValidationStatus.MAX_SEVERITY);

		// The pagination widget is shown only when the input adapts to IPaginatedDataProvider.
		IPaginatedDataProvider manager = pInput.getAdapter(IPaginatedDataProvider.class);
		if(manager != null){
			mToolbarViewer.enablePaginationWidget(manager);
			if(manager instanceof OneRowPaginatedQueryManager){
				IListChangeListener currentRecordChangeListener = new IListChangeListener() {

					@Override
					public void handleListChange(ListChangeEvent pEvent) {
						List<?> observed = pEvent.getObservableList();
						// Only a list holding exactly one element is turned into an item and
						// displayed; any other size is ignored.
						if(observed.size() == 1){
							//Load the new input to display
							getContext().getOpenItemHandler().displayObject(pInput.getItemToOpen(observed.get(0)));
						}
					}
				};
				((OneRowPaginatedQueryManager)manager).setCurrentListChangeListener(currentRecordChangeListener);
			}
		}
	}



	@Override
	protected void clear() { //Unlisten all the listeners initiated in setInput and on Sections
		// Null until the first doSetInput.
		if(mAggregateValidationStatus != null){
			mAggregateValidationStatus.dispose();
		}
		IUIDataInput input = (IUIDataInput) mObservableValue.getValue();
		if(input != null){
			IPaginatedDataProvider manager = input.getAdapter(IPaginatedDataProvider.class);
			// Removes the current-record listener installed by doSetInput so that paging on the
			// old input no longer opens items; instanceof is false on a null adapter.
			if(manager instanceof OneRowPaginatedQueryManager){
				((OneRowPaginatedQueryManager)manager).setCurrentListChangeListener(null);
			}
		}
		super.clear();
	}

	@Override
	public Control getControl() {
		// Null until createContent has run.
		return mPageComposite;
	}



	@Override
	public void dispose() {
		// The current input's editor status is stored before the sections are disposed.
		IUIDataInput input = (IUIDataInput) mObservableValue.getValue();
		if(input != null){
			DataPreferenceHelper.storeFormEditorStatus(input, getContext().getDataAccessContext());
		}
		for (AbstractUIFormSectionViewer<?, ?> section : mFormSections) {
			 section.dispose();
		}
		super.dispose();
		// Disposed last because this method reads its value at the start.
		mObservableValue.dispose();
	}

    public void setExpandAll(boolean pExpand){
        for(AbstractUIFormSectionViewer<?, ?> section : mFormSections){
            section.setExpanded(pExpand);
        }
    }


    /**
     * Listeners attach to the current aggregate status only: they are dropped before the first
     * input, and the new status built by each doSetInput does not carry them over.
     */
    public void addStatusChangeListener(IChangeListener pListener) {
    	if(mAggregateValidationStatus != null){
    		mAggregateValidationStatus.addChangeListener(pListener);
    	}
    }

    /**
     * No input yet counts as OK, and so do WARNING and INFO; only ERROR and CANCEL fail.
     */
    public boolean isStatusOk(){
        if(mAggregateValidationStatus == null){
            return true;
        }
        IStatus status = mAggregateValidationStatus.getValue();
        return status.getSeverity() != IStatus.ERROR && status.getSeverity() != IStatus.CANCEL;
    }
}
