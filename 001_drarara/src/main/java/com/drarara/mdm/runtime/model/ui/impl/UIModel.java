/*
 * Keeps the UI layouts of a data access model: form layouts and table layouts, each findable by
 * name or by view. Each layout kind is held in two IndexedLists that must stay in step, so layouts
 * are added only through addFormLayout and addTableLayout. Those methods reject a duplicate view
 * or name before adding the layout to both indexes. Lookups throw NoSuchObjectException instead of
 * returning null. createCustomTableLayout builds a table layout that is entered in neither index.
 */
package com.drarara.mdm.runtime.model.ui.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.ui.IUIFormLayout;
import com.drarara.mdm.runtime.model.ui.IUIModel;
import com.drarara.mdm.runtime.model.ui.IUITableLayout;
import com.drarara.mdm.runtime.model.ui.exception.DuplicateObjectException;
import com.drarara.mdm.runtime.model.ui.exception.NoSuchObjectException;

import java.util.List;

/**
 * Forms and tables are indexed apart, so a form and a table may share a name or a view; the
 * uniqueness rules hold only within one kind.
 */
public class UIModel implements IUIModel {

    /**
     * Handed back by getDataAccessModel; the UI label provider reads it to label the whole model.
     */
    private IDataAccessModel                mDataAccessModel;

    /**
     * Stored only to be returned by getLabelProvider; this class does no labelling itself.
     */
    private IRuntimeLabelProvider           mLabelProvider;

    /**
     * Name index of form layouts: each form is keyed by its getName().
     */
    private IndexedList<String, IUIFormLayout>     mFormsByName  = new IndexedList<>(new Function<IUIFormLayout, String>() {
                                                                       @Override
                                                                       public String apply(IUIFormLayout pElement) {
                                                                           return pElement.getName();
                                                                       }
                                                                   });

    /**
     * Second index over the same form layouts, keyed by getView(), so one view maps to at most one
     * form.
     */
    private IndexedList<IView, IUIFormLayout>      mFormsByView  = new IndexedList<>(new Function<IUIFormLayout, IView>() {
                                                                       @Override
                                                                       public IView apply(IUIFormLayout pElement) {
                                                                           return pElement.getView();
                                                                       }
                                                                   });

    /**
     * Name index of table layouts, kept in step with mTablesByView by addTableLayout.
     */
    private IndexedList<String, IUITableLayout>    mTablesByName = new IndexedList<>(new Function<IUITableLayout, String>() {
                                                                       @Override
                                                                       public String apply(IUITableLayout pElement) {
                                                                           return pElement.getName();
                                                                       }
                                                                   });

    /**
     * View index of table layouts; the single table per view is what getDefaultTableLayout(IView)
     * returns.
     */
    private IndexedList<IView, IUITableLayout>     mTablesByView = new IndexedList<>(new Function<IUITableLayout, IView>() {
                                                                       @Override
                                                                       public IView apply(IUITableLayout pElement) {
                                                                           return pElement.getView();
                                                                       }
                                                                   });

    /**
     * Both collaborators are stored as given, with no null check; all four indexes start empty.
     */
    public UIModel(IDataAccessModel pDataAccessModel, IRuntimeLabelProvider pLabelProvider) {
        mDataAccessModel = pDataAccessModel;
        mLabelProvider = pLabelProvider;
    }

    /**
     * Checks the view before the name, so when both clash the exception names the view. Nothing is
     * added unless both checks pass, which keeps the two form indexes in step.
     */
    public UIFormLayout addFormLayout(String pName, IView pView) {
        if (mFormsByView.getByIndex(pView) != null) {
            throw new DuplicateObjectException(IUIFormLayout.class, pView.getViewName());
        }
        if (mFormsByName.getByIndex(pName) != null) {
            throw new DuplicateObjectException(IUIFormLayout.class, pName);
        }
        // The new form gets a back reference to this model.
        UIFormLayout form = new UIFormLayout(this, pName, pView);
        mFormsByName.add(form);
        mFormsByView.add(form);
        return form;
    }

    /**
     * Same rules as addFormLayout, checked against the table indexes only; for example, adding
     * table "X" for view V after form "X" for V succeeds.
     */
    public UITableLayout addTableLayout(String pName, IView pView) {
        if (mTablesByView.getByIndex(pView) != null) {
            throw new DuplicateObjectException(IUITableLayout.class, pView.getViewName());
        }
        if (mTablesByName.getByIndex(pName) != null) {
            throw new DuplicateObjectException(IUITableLayout.class, pName);
        }
        UITableLayout table = new UITableLayout(this, pName, pView);
        mTablesByName.add(table);
        mTablesByView.add(table);
        return table;
    }

    @Override
    public IDataAccessModel getDataAccessModel() {
        return mDataAccessModel;
    }

    @Override
    public IUITableLayout getDefaultTableLayout(IView pView) {
        // Never returns null: a view with no table throws NoSuchObjectException naming the view.
        if (mTablesByView.getByIndex(pView) == null) {
            throw new NoSuchObjectException(IUITableLayout.class, pView.getViewName());
        }
        return mTablesByView.getByIndex(pView);
    }

    @Override
    public IUITableLayout getDefaultTableLayout(String pName) {
        // Same lookup keyed by layout name instead of view.
        if (mTablesByName.getByIndex(pName) == null) {
            throw new NoSuchObjectException(IUITableLayout.class, pName);
        }
        return mTablesByName.getByIndex(pName);
    }

    @Override
    public List<IUITableLayout> getDefaultTableLayouts() {
        // Returns the name index object itself, not a copy, so later addTableLayout calls show
        // through it.
        return mTablesByName;
    }

    @Override
    public IUIFormLayout getFormLayout(IView pView) {
        if (mFormsByView.getByIndex(pView) == null) {
            throw new NoSuchObjectException(IUIFormLayout.class, pView.getViewName());
        }
        return mFormsByView.getByIndex(pView);
    }

    @Override
    public IUIFormLayout getFormLayout(String pName) {
        if (mFormsByName.getByIndex(pName) == null) {
            throw new NoSuchObjectException(IUIFormLayout.class, pName);
        }
        return mFormsByName.getByIndex(pName);
    }

    @Override
    public List<IUIFormLayout> getFormLayouts() {
        // Returns the form name index itself, as getDefaultTableLayouts does for tables.
        return mFormsByName;
    }

    @Override
    public IRuntimeLabelProvider getLabelProvider() {
        return mLabelProvider;
    }

    /**
     * Builds a standalone table layout named after the view; it is not added to the model's
     * indexes, so getDefaultTableLayout never returns it. The two lists are paired by position:
     * the i-th attribute's column gets the i-th qualified name. The second list therefore needs at
     * least as many entries as the first, and a repeated qualified name throws
     * DuplicateObjectException.
     */
    @Override
    public IUITableLayout createCustomTableLayout(IView pView, List<IViewAttribute<?>> pViewAttributes,
            List<String> pAttributeQualifiedName) {

        UITableLayout layout = new UITableLayout(this, pView.getViewName(), pView);
        for (int i = 0; i < pViewAttributes.size(); i++) {
            IViewAttribute<?> attr = pViewAttributes.get(i);
            // The column name comes from the attribute, while the column's lookup key in the
            // layout is the qualified name.
            layout.addTableColumn(attr.getName(), attr, pAttributeQualifiedName.get(i));
        }
        return layout;
    }

}
