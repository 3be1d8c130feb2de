/*
 * Edits a list-of-values attribute through a combo box. createFormWidget builds the initially
 * disabled combo, the row observable, the single-selection observable and a converter for the
 * attribute's LOV; the list starts with NULL_LOV, followed by the LOV's values. doSetInput
 * attaches the entity row and rebuilds the list, adding the stored value when it is not a known
 * code. A read-only row gets a plain selection, and a writable one gets a two-way binding with a
 * converter on each side. Selection changes set the tooltip to the value's description.
 * createContent adds a field-exit handler when the context supplies an exit listener.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.data.DataValueFormatter.LovFormat;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.mdm.dataui.conversion.converters.LOVToStringConverter;
import com.drarara.mdm.dataui.conversion.converters.StringToLOVConverter;
import com.drarara.ui.platform.data.jfaceproviders.label.LovLabelProvider;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Editor handling LOV : a combo  box containing values (labels) is presented to the user.
 * A null value is associated to the null LOV value.
 */
public class AttrLovEditor extends AbstractUIDataRowNodeColumnViewer {

    private ComboViewer mCombo;
    private DataRowObservable mDataRowObservable;
    /**
     * Target side of the binding made in doSetInput. It is created once and disposed in dispose.
     */
    private IViewerObservableValue mComboSelectionObservable;
    /**
     * Turns a stored code into an ILovValue. It is used directly in doSetInput and again as the
     * model-to-target converter of the binding.
     */
    private IConverter mModelToTargetConverter;
    private Composite mComposite;
    /**
     * The attribute's LOV, read once in createFormWidget. doSetInput rebuilds the combo list from
     * it on every call.
     */
    private ILov mLov;
    /**
     * Null unless the context had an exit listener, which is why dispose checks it.
     */
    private FieldExitHandler mFieldExitHandler;

    /**
     * Constructeur.
     *
     */
    protected AttrLovEditor(DataUIComponentContext pConfig,
                              IComponentDefinitionAttribute pComponentDef,
                              boolean pLabelled,
                              boolean pIdent) {
        super(pConfig, pComponentDef, pLabelled, pIdent);
    }


    protected void createFormWidget(Composite pParent) {
        mComposite =  getContext().createComposite(pParent);

        GridData compositeData = UIComponentLayoutFactory.createFieldEditorLayoutData();
        mComposite.setLayoutData(compositeData);

        // The cast assumes the factory returns a GridLayout.
        GridLayout layout = (GridLayout)UIComponentLayoutFactory.createLongTextLayout(0);
        mComposite.setLayout(layout);

        mCombo = new ComboViewer(mComposite);
        GridData comboGridData = UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData();
        mCombo.getControl().setLayoutData(comboGridData);
        // Combo is originally disabled (do not handle
        // modification)
        mCombo.getControl().setEnabled(false);

        getContext().adapt(mCombo.getCombo());

        mDataRowObservable = new DataRowObservable(mComponentDef.getSelectExpression(), mComponentDef.getViewAttribute());

        // Tracks a single selected element, which is the ILovValue chosen in the combo.
        mComboSelectionObservable = ViewersObservables.observeSingleSelection(mCombo);

        /*
         * Create viewer
         */
        mCombo.setContentProvider(ArrayContentProvider.getInstance());

        // Retrieve LOV
        IColumnAttribute attribute = (IColumnAttribute)mComponentDef.getViewAttribute().getAttribute();
        // The cast assumes the view attribute wraps an IColumnAttribute. The display mode comes
        // from preferences through LovFormat.valueOf, which throws IllegalArgumentException when
        // the stored string matches no constant.
        mCombo.setLabelProvider(new LovLabelProvider(attribute.getLov(), RWT.getLocale(),
                LovFormat.valueOf(DataPreferenceHelper.loadLovDisplayMode())));
        mLov = attribute.getLov();

        // Input collection
        List<ILovValue> lovs = new ArrayList<ILovValue>();
        // NULL_LOV comes first so that a null value always has an entry at the top of the list.
        lovs.add(StringToLOVConverter.NULL_LOV);
        lovs.addAll(mLov.getLovValues());

        // This first input is replaced on every doSetInput.
        mCombo.setInput(lovs);

        // Converter from LOV string code to lov

        mModelToTargetConverter = new StringToLOVConverter(mLov);

        mCombo.addSelectionChangedListener(new ISelectionChangedListener() {


            public void selectionChanged(SelectionChangedEvent pEvent) {
                // An empty selection gives null from getFirstElement, which setTooltip turns into
                // an empty tooltip.
                ILovValue lovValue = (ILovValue)((IStructuredSelection)pEvent.getSelection()).getFirstElement();
                setTooltip(lovValue);
            }
        });
    }

    /**
     * Set tooltip on LOV value selected.
     *
     * @param pLov
     */
    private void setTooltip(ILovValue pLov) {

        // The tooltip is empty for null and InvalidOrNullLovValue entries and when the model has
        // no description, so a previous description never lingers.
        String ttip = "";
        if (pLov != null && !(pLov instanceof StringToLOVConverter.InvalidOrNullLovValue)) {
            // The description comes from the logical model's label provider in the current locale.
            String description = getContext().getDataAccessContext().getLogicalModel().getLabelProvider().getDescription(pLov, getCurrentLocale());
            if (description != null) {
                ttip = description;
            }
        }

        mCombo.getControl().setToolTipText(ttip);
    }


    @Override
    protected void doSetInput(IUIDataInput pInput) {
        final IEntityDataRow dataRow = pInput.getAdapter(IEntityDataRow.class);
        mDataRowObservable.setCurrentDataRow(dataRow);

        // Writability decides both whether the combo is enabled and whether the selection is bound
        // or only set.
        boolean editable = mDataRowObservable.isWritable();
        // The raw value is read straight from the row by select expression, so it can be converted
        // and added to the list before any binding exists.
        Object value = dataRow.getValue(mComponentDef.getSelectExpression());


        mCombo.getControl().setEnabled(editable);

        /*
         * Combo input is updated in order to add
         * the value if needed
         */

        List<ILovValue> input = new ArrayList<ILovValue>();
        // The list is rebuilt from scratch on each call, so an invalid entry added for a previous
        // row does not carry over.
        input.add(StringToLOVConverter.NULL_LOV);
        input.addAll(mLov.getLovValues());

        // Current value,
        ILovValue v = (ILovValue)mModelToTargetConverter.convert(value);

        // An unknown stored code converts to an InvalidOrNullLovValue other than NULL_LOV. For
        // example, a row holding a code that is missing from the LOV gets NULL_LOV, the LOV
        // values, and then that extra entry, so the combo can still show it.
        if (v instanceof StringToLOVConverter.InvalidOrNullLovValue && v != StringToLOVConverter.NULL_LOV) {
            input.add(v);
        }

        // Set input
        mCombo.setInput(input);

        // When read-only, a non-null value selects its converted entry, and a null value leaves
        // the selection unset.
        if (!editable) {
            if (value != null) {
                mCombo.setSelection(new StructuredSelection(v));
            }
        }
        else {
            // Databinding
            UpdateValueStrategy targetToModel = new UpdateValueStrategy();
            // Target-to-model turns the selected ILovValue back into the stored string code, and
            // modelToTarget below does the reverse.
            targetToModel.setConverter(LOVToStringConverter.instance());

            UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
            modelToTarget.setConverter(mModelToTargetConverter);

            // bindValue is inherited, and here it links the combo selection to the row value
            // through the two converters above.
            bindValue(mComboSelectionObservable, mDataRowObservable, targetToModel,
                    modelToTarget);

        }
    }

    @Override
    public void createContent(Composite pParent) {
        super.createContent(pParent);

        // The handler uses mComposite, which createFormWidget sets, and watches it for the field's
        // select expression.
        if (getContext().getEditorExitListener() != null) {
            mFieldExitHandler = new FieldExitHandler(getContext().getEditorExitListener(), mComposite, mComponentDef.getSelectExpression());
         }

    }


	/**
	 * Returns the wrapping composite rather than the combo, so callers lay out both together.
	 */
	public Control getControl() {
        return mComposite;
    }

    @Override
    public void dispose() {
        // Both observables are disposed, and the handler too when one exists. The combo and
        // composite are not disposed here.
        super.dispose();
        mDataRowObservable.dispose();
        mComboSelectionObservable.dispose();

        if (mFieldExitHandler != null) {
            mFieldExitHandler.dispose();
        }
    }

}
