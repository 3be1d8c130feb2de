/*
 * Holds the fixed setup of one browsable node: the data-access view it reads, its default sort and
 * filters, an optional display-name expression, and the table and form layouts used for browsing,
 * data entry and duplicate management. Callers build it through one of two constructors and then
 * only read it, since no setters exist. The shorter constructor leaves the data-entry and both
 * duplicate-management layouts null. Optional parts are read in one of two ways: most getters
 * simply return null when the part is absent, while the display-name expression getter requires a
 * prior check of its is-method.
 */
package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.io.Serializable;
import java.util.List;

public final class NodeDescriptor implements Serializable {

    /**
     * Required; besides its getter it also supplies the view type used in the qualified name.
     */
    private final IView  dataAccessView;
    private final BusinessObjectViewId businessObjectViewId;
    private final SortDescriptor sortDescriptor;
    private final ExpressionDescriptor displayNameExpressionDescriptor;
    private final TableViewDescriptor dataBrowsingTableViewDescriptor;
    private final FormViewDescriptor dataBrowsingFormViewDescriptor;
    private final FormViewDescriptor dataEntryFormViewDescriptor;
    private final FormViewDescriptor dupsMgmtFormViewDescriptor;
    private final TableViewDescriptor dupsMgmtTableViewDescriptor;
    private final List<FilterDescriptor> filterDescriptors;
    private boolean customSortingEnabled;
    private final String baseName;

    /**
     * Shorter form for nodes without data entry or duplicate management: it delegates with null
     * for the duplicate-management table, the data-entry form and the duplicate-management form.
     */
    public NodeDescriptor(String baseName,
                          BusinessObjectViewId boViewId,
                          IView dataAccessView,
                          ExpressionDescriptor displayNameExpressionDescriptor,
                          SortDescriptor sortDescriptor,
                          boolean customSortingEnabled,
                          List<FilterDescriptor> filterDescriptors,
                          TableViewDescriptor dataBrowsingTableViewDescriptor,
                          FormViewDescriptor dataBrowsingFormDescriptor) {

        this(baseName, boViewId,
             dataAccessView,
             displayNameExpressionDescriptor,
             sortDescriptor,
             customSortingEnabled,
             filterDescriptors,
             dataBrowsingTableViewDescriptor,
             null,
             dataBrowsingFormDescriptor,
             null,
             null);
    }

    public NodeDescriptor(String baseName,
                          BusinessObjectViewId boViewId,
                          IView dataAccessView,
                          ExpressionDescriptor displayNameExpressionDescriptor,
                          SortDescriptor sortDescriptor,
                          boolean customSortingEnabled,
                          List<FilterDescriptor> filterDescriptors,
                          TableViewDescriptor dataBrowsingTableViewDescriptor,
                          TableViewDescriptor dupsMgmTableViewDescriptor,
                          FormViewDescriptor dataBrowsingFormDescriptor,
                          FormViewDescriptor dataEntryFormViewDescriptor,
                          FormViewDescriptor dupsMgmFormDescriptor) {

        // Only these five arguments are checked here; boViewId, the display-name expression and
        // the three extra layouts may be null, so their getters can return null.
        Assert.assertArgumentNotNull(baseName, "name");
        Assert.assertArgumentNotNull(dataAccessView, "dataAccessView");
        Assert.assertArgumentNotNull(dataBrowsingTableViewDescriptor, "dataBrowsingTableViewDescriptor");
        Assert.assertArgumentNotNull(dataBrowsingFormDescriptor, "dataBrowsingFormViewDescriptor");
        Assert.assertArgumentNotNull(sortDescriptor, "sortDescriptor");
        this.baseName = baseName;
        this.businessObjectViewId = boViewId;
        this.dataAccessView = dataAccessView;
        this.sortDescriptor = sortDescriptor;
        this.displayNameExpressionDescriptor = displayNameExpressionDescriptor;
        this.dataBrowsingTableViewDescriptor = dataBrowsingTableViewDescriptor;
        this.dataBrowsingFormViewDescriptor = dataBrowsingFormDescriptor;
        this.dataEntryFormViewDescriptor = dataEntryFormViewDescriptor;
        this.dupsMgmtFormViewDescriptor = dupsMgmFormDescriptor;
        this.dupsMgmtTableViewDescriptor = dupsMgmTableViewDescriptor;
        // The filter list is kept as ListUtil.immutableCopy returns it, and
        // getDefaultFilterDescriptors hands out that same object.
        this.filterDescriptors = ListUtil.immutableCopy(filterDescriptors);
        this.customSortingEnabled = customSortingEnabled;
    }

    public IView getDataAccessView() {
        return dataAccessView;
    }

    public BusinessObjectViewId getBusinessObjectViewId() {
        return businessObjectViewId;
    }

    /**
     * Fails through Assert.assertState when no display-name expression was given, so callers must
     * test isDisplayNameExpressionOverridden first; when it returns, the value is never null.
     */
    public ExpressionDescriptor getDisplayNameExpressionDescriptor() throws IllegalStateException {
        Assert.assertState(isDisplayNameExpressionOverridden());
        return displayNameExpressionDescriptor;
    }

    /**
     * An override exists exactly when a non-null display-name expression was passed to the
     * constructor.
     */
    public boolean isDisplayNameExpressionOverridden() {
        if (displayNameExpressionDescriptor != null){
            return true;
        }else{
            return false;
        }
    }

    public List<FilterDescriptor> getDefaultFilterDescriptors() {
        return filterDescriptors;
    }

    public SortDescriptor getDefaultSortDescriptor(){
        return sortDescriptor;
    }

    public boolean isCustomSortingEnabled(){
        return customSortingEnabled ;
    }

    public FormViewDescriptor getDataBrowsingFormViewDescriptor() {
        return dataBrowsingFormViewDescriptor;
    }

    public TableViewDescriptor getDataBrowsingTableViewDescriptor() {
        return dataBrowsingTableViewDescriptor;
    }

    /**
     * Null when the node was built with the shorter constructor or given null; the two
     * duplicate-management getters below behave the same way.
     */
    public FormViewDescriptor getDataEntryFormViewDescriptor() {
        return dataEntryFormViewDescriptor;
    }

    public FormViewDescriptor getDupsMgmtFormViewDescriptor() {
		return dupsMgmtFormViewDescriptor;
	}

    public TableViewDescriptor getDupsMgmtTableViewDescriptor() {
		return dupsMgmtTableViewDescriptor;
	}

    public String getBaseName() {
        return baseName;
    }

    /**
     * Joins the base name and the view's type with a dot, e.g. base name Customer gives
     * "Customer." followed by the view type; both parts are non-null by construction.
     */
    public String getQualifiedName(){
        return new StringBuilder(baseName)
                   .append(".")
                   .append(dataAccessView.getViewType())
                   .toString();
    }

    /**
     * Uses the qualified name, so logs and debuggers show the same text as getQualifiedName.
     */
    @Override
    public String toString() {
        return getQualifiedName();
    }

}
