/*
 * Shows and edits a many-to-one reference on a data row. The referenced entry's display name
 * appears as a hyperlink when navigation is allowed, or as read-only text otherwise. Two buttons
 * clear the reference or hand picking over to the open item handler, and they are visible only
 * when the row allows writing this reference. createFormWidget builds the controls and observables
 * once. Each doSetInput stores the input and row, binds the name one way, recomputes editability
 * and attaches link and menu listeners; clear detaches those listeners. openEditor turns the
 * select expression into a list of navigation nodes for opening the referenced entry.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.data.core.datamgr.DataAccessExpr;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.jface.SafeSelectionAdapter;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Reference picker editor.
 *
 */
public class AttrRefPickerViewer extends AbstractUIDataRowNodeColumnViewer {




    /**
     * Control displaying the referenced entry: a text or a hyperlink.
     */
    private Control mDisplayNameControl;


    /**
     * Link listener (if navigable).
     */
    private IHyperlinkListener mLinkListener;

    /**
     * Other selection listeners.
     */
    private SelectionListener mOpenSelectionListener;
    /**
     * Menu listeners and items exist only in navigable mode; the open-in-new item exists only when
     * the component definition asks for it.
     */
    private SelectionListener mOpenInNewSelectionListener;
    private MenuItem mOpenMenu;
    private MenuItem mOpenInNewEditorMenu;


    /**
     * Whether ref editing is allowed.
     */
    private boolean mEditionEnabled;

    /**
     * Adapt from rows to strings.
     */
    private DataRowObservable mDataRowObservable;


    /**
     * The many to one node associated with this editor.
     */
    private IManyToOneNode mManyToOneNode;


    /**
     * Whether the referenced entry can be opened as a link.
     */
    private boolean mNavigable;


    /**
     * General composite.
     */
    private Composite mComposite;

    /**
     * Whether the reference is writable for the current row.
     */
    private boolean mEditable;


    /**
     * Set on each doSetInput; the clear and pick buttons and openEditor act on this row.
     */
    private IEntityDataRow mCurrentDataRow;

    /**
     * The current data input.
     */
    private IUIDataInput mCurrentDataInput;

    /**
     * Holds the clear and pick buttons; it is hidden and excluded from layout when the reference
     * is not editable.
     */
    private Composite mButtons;

    /**
     * Observes either the Text content or the Hyperlink text, depending on which control was
     * built.
     */
    private ISWTObservableValue mUITextObservable;

    /**
     * Created only when the context has an editor exit listener; otherwise it stays null.
     */
    private FieldExitHandler mFieldExitHandler;

    protected AttrRefPickerViewer(DataUIComponentContext pConfig, IComponentDefinitionAttribute pComponentDef, boolean pLabelled, boolean pIdent, boolean pEditionEnabled) {
        // The view attribute must be an IForeignDNViewAttribute, or the cast below throws.
        super(pConfig, pComponentDef, pLabelled, pIdent);
        mEditionEnabled = pEditionEnabled;
        mManyToOneNode = ((IForeignDNViewAttribute) pComponentDef.getViewAttribute()).getManyToOneNode();
        // Navigation needs three things: the node is navigable, security authorizes navigating it,
        // and the open item handler supports opening references.
        mNavigable = mManyToOneNode.isNavigable() && getContext().getDataAccessModelSecurityProvider().isNavigationAuthorized(mManyToOneNode) &&
                pConfig.getOpenItemHandler().isOpenReferenceSupported();
    }


    @Override
    protected void createFormWidget(final Composite pParent) {
        // Whole widgets composite
        mComposite = getContext().createComposite(pParent);
        // A single five-column long-text layout holds the display control and the button composite
        // side by side.
        mComposite.setLayout(UIComponentLayoutFactory.createLongTextLayout(5));
        GridData compositeData = UIComponentLayoutFactory.createFieldEditorLayoutData();
        mComposite.setLayoutData(compositeData);
        if (mNavigable) {
            //Text will be a link.
            ImageHyperlink link = getContext().createImageHyperlink(mComposite, SWT.WRAP);
            // The context menu always offers Open, and Open in new only when hasOpenInNew is set;
            // the listeners are attached later in doSetInput.
            Menu menu = new Menu(link);

            mOpenMenu = new MenuItem(menu, SWT.PUSH);
            mOpenMenu.setText(Messages.getString("UIDataRowRefLinkViewer_Open", RWT.getLocale()));
            if (mComponentDef.hasOpenInNew()) {
                mOpenInNewEditorMenu = new MenuItem(menu, SWT.PUSH);
                mOpenInNewEditorMenu.setText(
                        Messages.getString("UIDataRowRefLinkViewer_OpenInNewEditor", RWT.getLocale()));

            }

            link.setMenu(menu);
            mDisplayNameControl = link;
        } else {
            //Simple text.
            Text text = getContext().createText(mComposite, SWT.NO_FOCUS);
            // The non-navigable text is non-editable and created with NO_FOCUS, so the reference
            // cannot be typed in.
            text.setEditable(false);
            mDisplayNameControl = text;
        }

        GridData linkGridData = UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData();
        linkGridData.horizontalAlignment = SWT.FILL;
        mDisplayNameControl.setLayoutData(linkGridData);


        mButtons = getContext().createComposite(mComposite);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 5;
        mButtons.setLayout(layout);

        // The clear button sets the reference to null. The cast holds because the buttons are
        // shown only when mEditable is true, which requires an IDataEntryDataRow.
        Button setNullButton = getContext().createButton(mButtons, "", SWT.PUSH);
        setNullButton.setImage(CommonIcons.DELETE.getImage());
        setNullButton.addSelectionListener(new SafeSelectionAdapter() {
            @Override
            public void safeWidgetSelected(SelectionEvent pE) {
                ((IDataEntryDataRow) mCurrentDataRow).setReference(mManyToOneNode, null);
            }
        });
        setNullButton.setToolTipText(Messages.getString("UIDataRowRefLinkViewer_SetNullTooltip", RWT.getLocale()));
        final Button refPickerButton = getContext().createButton(mButtons, "", SWT.PUSH);
        refPickerButton.setImage(CommonIcons.PICKER.getImage());
        refPickerButton.setToolTipText(Messages.getString("UIDataRowRefLinkViewer_RefPickerTooltip", RWT.getLocale()));
        refPickerButton.addSelectionListener(new SafeSelectionAdapter() {
            @Override
            public void safeWidgetSelected(SelectionEvent pE) {
                // Picking is delegated to the handler with the current input and node, and focus
                // is then forced back onto the picker button.
                getContext().getOpenItemHandler().pickReference(getControl().getShell(), mCurrentDataInput, mManyToOneNode);
                refPickerButton.forceFocus();
            }
        });

        mButtons.setLayoutData(new GridData());

        // This replaces the layout data set on the display control earlier.
        mDisplayNameControl.setLayoutData(UIComponentLayoutFactory.createFieldEditorLayoutData());

        mDataRowObservable = new DataRowObservable(mComponentDef.getSelectExpression(),
                mComponentDef.getViewAttribute());
        if (mDisplayNameControl instanceof Text) {
            mUITextObservable = SWTObservables.observeText(mDisplayNameControl);
        } else if (mDisplayNameControl instanceof Hyperlink) {
            // In link mode, a listener enables the hyperlink only while the observed value is
            // non-null, so an empty reference cannot be clicked; it returns early once the control
            // is disposed.
            mUITextObservable = new HyperlinkTextProperty().observe(mDisplayNameControl);
            mDataRowObservable.addValueChangeListener(new IValueChangeListener() {
                @Override
                public void handleValueChange(ValueChangeEvent pEvent) {
                    if (mDisplayNameControl.isDisposed()) {
                        return;
                    }

                    if (mDisplayNameControl instanceof Hyperlink) {
                        mDisplayNameControl.setEnabled(mDataRowObservable.getValue() != null);
                    }

                }
            });
        }
        if (getContext().getEditorExitListener() != null) {
            mFieldExitHandler = new FieldExitHandler(getContext().getEditorExitListener(), mComposite, mComponentDef.getSelectExpression());
        }
    }

    protected void setButtonsVisible(boolean pVisible) {
        mButtons.setVisible(pVisible);
        GridData data = (GridData) mButtons.getLayoutData();
        // Excluding the data from layout keeps hidden buttons from taking space, and setting the
        // spacing to 0 removes the gap they would leave; for example, passing false gives a
        // spacing of 0 instead of 5.
        data.exclude = !pVisible;
        GridLayout layout = (GridLayout) mComposite.getLayout();
        //Remove space between buttons and text
        layout.horizontalSpacing = pVisible ? 5 : 0;
    }


    @Override
    public Control getControl() {
        // Returns the display control, whose shell the pick handler uses.
        return mDisplayNameControl;
    }



    @Override
    protected void doSetInput(final IUIDataInput pInput) {
        mCurrentDataInput = pInput;
        mCurrentDataRow = pInput.getAdapter(IEntityDataRow.class);

        // The row observable follows the new row before it is bound one way into the display
        // control.
        mDataRowObservable.setCurrentDataRow(mCurrentDataRow);

        bindValue(mUITextObservable, mDataRowObservable, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), new UpdateValueStrategy());

        // Editable only when three things hold: a view attribute exists, the row accepts data
        // entry, and editing was enabled at construction. The row then decides whether this
        // particular many-to-one node is writable.
        if (mComponentDef.getViewAttribute() != null && mCurrentDataRow instanceof IDataEntryDataRow && mEditionEnabled) {
            IForeignDNViewAttribute fdnViewAttr = (IForeignDNViewAttribute) mComponentDef.getViewAttribute();
            IDataEntryDataRow dataEntryRow = (IDataEntryDataRow) mCurrentDataRow;
            mEditable = dataEntryRow.isWritable(fdnViewAttr.getManyToOneNode());
        } else {
            mEditable = false;
        }
        setButtonsVisible(mEditable);


        // Listeners capture this pInput, which is why they are created per input; the link, Open
        // and Open in new each call openEditor, and only Open in new passes true.
        if (mNavigable) {
            mLinkListener = new HyperlinkAdapter() {
                public void linkActivated(HyperlinkEvent pE) {
                    openEditor(pInput, false);

                }
            };
            ((Hyperlink) mDisplayNameControl).addHyperlinkListener(mLinkListener);

            mOpenSelectionListener = new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent pE) {
                    openEditor(pInput, false);
                }
            };
            mOpenMenu.addSelectionListener(mOpenSelectionListener);

            if (mComponentDef.hasOpenInNew()) {
                mOpenInNewSelectionListener = new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent pE) {
                        openEditor(pInput, true);
                    }
                };

                mOpenInNewEditorMenu.addSelectionListener(mOpenInNewSelectionListener);

            }
        }


    }


    /**
     * Opens another editor (on the referenced entry).
     *
     * @param pInput       the current data input.
     * @param pInNewEditor whether this is open in a new editor.
     */
    private void openEditor(IUIDataInput pInput, boolean pInNewEditor) {

        // Nothing happens when the handler does not support opening references.
        if (getContext().getOpenItemHandler().isOpenReferenceSupported()) {
            DataAccessExpr parsedFDNExpression = getContext().getDataAccessContext().getExpressionBuilder()
                    .createExpression(mCurrentDataRow.getView(), mComponentDef.getSelectExpression());
            SemQLViewAttribute semQLAttribute = parsedFDNExpression.getSemQLAttribute();
            List<INavigationNode> navNodes = new ArrayList<INavigationNode>();
            // Every element of the parent attribute path must be a data access node path,
            // otherwise a RuntimeException is thrown. For example, a parent path of two navigation
            // steps yields those two nodes followed by the final many-to-one node, three in all.
            if (semQLAttribute.getParentAttr() != null) {
                List<ISemQLAttr> attrPath = semQLAttribute.getParentAttr().buildAttrPath();
                for (ISemQLAttr iSemQLAttr : attrPath) {
                    if (iSemQLAttr instanceof SemQLDataAccessNodePath) {
                        INavigationNode navNode = ((SemQLDataAccessNodePath) iSemQLAttr).getNavigationNode();
                        navNodes.add(navNode);
                    } else {
                        throw new RuntimeException("Invalid FDN expression.");
                    }
                }
            }
            IForeignDNViewAttribute lastViewAttribute = (IForeignDNViewAttribute) semQLAttribute.getViewAttribute();
            navNodes.add(lastViewAttribute.getManyToOneNode());
            getContext().getOpenItemHandler().openReferenced(pInput, navNodes, pInNewEditor);
        }


    }


    @Override
    public void dispose() {
        // The row observable and the exit handler are disposed only when they were created.
        super.dispose();

        if (mDataRowObservable != null) {
            mDataRowObservable.dispose();
        }
        if (mFieldExitHandler != null) {
            mFieldExitHandler.dispose();
        }
    }


    @Override
    protected void clear() {
        super.clear();
        // Removes the listeners that doSetInput attached, looking them up through the fields that
        // hold them and skipping menu items that are already disposed.
        if (mLinkListener != null && mDisplayNameControl instanceof Hyperlink) {
            ((Hyperlink) mDisplayNameControl).removeHyperlinkListener(mLinkListener);
        }
        if (mOpenSelectionListener != null && ! mOpenMenu.isDisposed())
            mOpenMenu.removeSelectionListener(mOpenSelectionListener);
        if (mOpenInNewSelectionListener != null && ! mOpenInNewEditorMenu.isDisposed())
            mOpenInNewEditorMenu.removeSelectionListener(mOpenInNewSelectionListener);
    }
}
