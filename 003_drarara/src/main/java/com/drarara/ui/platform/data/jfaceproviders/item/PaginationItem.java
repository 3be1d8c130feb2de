/*
 * Represents a single "next page" or "previous page" action for a PaginatedQueryManager. The
 * direction comes from the event type. getItemList exposes an observable list that holds this item
 * only while the manager has a page in that direction. The constructor registers this object on
 * the manager's page-availability observable, which adds or removes it from that list. A second
 * listener on the index and record-count observables refreshes the item's label in the viewer.
 * executeAction moves the manager one page, and those observables then drive the list and label
 * updates.
 */
package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.ui.commons.util.jfaceproviders.items.ActionItem;
import com.drarara.ui.commons.util.jfaceproviders.items.ItemEvent;
import com.drarara.ui.commons.util.widgets.pagination.IPaginatedDataProvider;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.StructuredViewer;

public class PaginationItem extends ActionItem<PaginatedQueryManager> implements IValueChangeListener {

    /**
     * Holds at most this item and is what a viewer binds to, so the button appears and disappears
     * with page availability.
     */
    private IObservableList mItemList;
    private StructuredViewer mViewer;
    public PaginationItem(PaginatedQueryManager pTargetObject, ItemEvent pNodeEvent, StructuredViewer pViewer) {
        super(pTargetObject, pNodeEvent);
        this.mViewer = pViewer;
        mItemList = new WritableList();
        // Passing null properties to StructuredViewer.update makes JFace refresh this element's
        // whole label, so getLabel is called again with the new indexes.
        IValueChangeListener updateLabelListener=new IValueChangeListener() {

            public void handleValueChange(ValueChangeEvent pEvent) {
                mViewer.update(PaginationItem.this, null);
            }
        };
        // Any event type other than NEXT_PAGE is treated as the previous-page direction, here and
        // in getLabel and executeAction.
        if (ItemEvent.NodeEventType.NEXT_PAGE.equals(mNodeEvent.getEventType())){
            // Seeds the list from the current state, because the availability listener only reacts
            // to later changes.
            if (mTargetObject.hasNextPage()) {
                mItemList.add(this);
            }
            mTargetObject.getNextPageObservable().addValueChangeListener(this);
            mTargetObject.getLastElementIndexObservable().addValueChangeListener(updateLabelListener);
            mTargetObject.getRecordCountObservable().addValueChangeListener(updateLabelListener);
        }
        else{
            if(mTargetObject.hasPreviousPage()){
                mItemList.add(this);
            }
            mTargetObject.getPreviousPageObservable().addValueChangeListener(this);
            // Only the first index is watched here, because the previous-page label is built from
            // the first index and page size alone.
            mTargetObject.getFirstElementIndexObservable().addValueChangeListener(updateLabelListener);

        }

    }

    /**
     * Builds the label from the manager's current observable values when a page exists in this
     * direction. Otherwise it falls back to the inherited label.
     */
    public String getLabel(){
        IPaginatedDataProvider queryManager = mTargetObject;
        if (ItemEvent.NodeEventType.NEXT_PAGE.equals(mNodeEvent.getEventType())){
            if (mTargetObject.hasNextPage()) {
                 return getNextLabel(
                            (Long) queryManager.getFirstElementIndexObservable().getValue(),
                            (Long) queryManager.getLastElementIndexObservable().getValue(),
                            (Long) queryManager.getRecordCountObservable().getValue(),
                            queryManager.getPageSize());
            }
        }
        else{
            if(queryManager.hasPreviousPage()){

                return getPreviousLabel((Long) queryManager.getFirstElementIndexObservable().getValue(),
                        queryManager.getPageSize());
            }
        }
        return super.getLabel();
    }

    public IObservableList getItemList() {
        return mItemList;
    }

    @Override
    public void executeAction() {
        if (ItemEvent.NodeEventType.NEXT_PAGE.equals(mNodeEvent.getEventType())) {
            mTargetObject.nextPage();
        } else {
            mTargetObject.previousPage();
        }
    }

    /**
     * Only an explicit Boolean.FALSE removes the item. Any other value, including null, adds it.
     */
    public void handleValueChange(ValueChangeEvent pEvent) {
        if (Boolean.FALSE.equals(pEvent.getObservableValue().getValue())) {
            mItemList.remove(this);
        } else {
            mItemList.add(this);
        }

    }


}
