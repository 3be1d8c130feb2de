/*
 * Base for composites that edit a filter definition and expose a single aggregated validation
 * status. Its own data binding context and a separately held list of extra providers are merged
 * into one observable list, and the aggregate status tracks the most severe status in that list.
 * Subclasses implement setFilter and setReadonly. Callers can add or remove external providers so
 * that these affect the overall status. Dispose releases the binding context and the merged list
 * before the widget itself.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.filtering.QueryConditionBuilder;
import com.drarara.mdm.dataui.i18n.LocaleContext;

import java.util.ArrayList;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.MultiList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.swt.widgets.Composite;

public abstract class FilterDefinitionComposite extends Composite {

	public static final int MARGIN_WIDTH = 10;
	public static final int MARGIN_HEIGHT = 5;

	private final DataUiApplicationServicesSupport applicationServicesSupport = new DataUiApplicationServicesSupport(
			ApplicationServicesLocator.services());

	/**
	 * Extra providers registered from outside the binding context; changes to this list flow into
	 * the merged list below.
	 */
	private final WritableList mAdditionalValidationStatusProvider = new WritableList(
			new ArrayList(), ValidationStatusProvider.class);
	private final DataBindingContext mDataBindingContext;
	private final MultiList mAllValidationProvider;

	private AggregateValidationStatus aggregateValidationStatus;

	@SuppressWarnings("unchecked")
	public FilterDefinitionComposite(Composite pParent, int pStyle) {
		super(pParent, pStyle);
		mDataBindingContext = new DataBindingContext();
		// The merged list observes both sources, so providers added later to either one are
		// included in the aggregate.
		mAllValidationProvider = new MultiList(new IObservableList[] {
				mDataBindingContext.getValidationStatusProviders(),
				mAdditionalValidationStatusProvider },
				ValidationStatusProvider.class);
		// MAX_SEVERITY makes the aggregate report the worst status, so one error outweighs any
		// number of OK results.
		this.aggregateValidationStatus = new AggregateValidationStatus(
				mAllValidationProvider, AggregateValidationStatus.MAX_SEVERITY);

	}

	public AggregateValidationStatus getAggregateValidationStatus() {
		aggregateValidationStatus.getValue();
		return aggregateValidationStatus;
	}

	/**
	 * Loads the given query condition builder into this composite.
	 */
	public abstract void setFilter(QueryConditionBuilder pBuilder);

	public DataBindingContext getDataBindingContext() {
		return mDataBindingContext;
	}

	@Override
	public void dispose() {
		mDataBindingContext.dispose();
		mAllValidationProvider.dispose();
		super.dispose();
	}

	protected LocaleContext getLocaleContext() {
		return this.applicationServicesSupport.getLocaleContext();
	}

	/**
	 * Returns the merged list, which covers both the binding context providers and the external
	 * ones, not only the external list.
	 */
	public IObservableList getValidationStatusProviders() {
		return mAllValidationProvider;
	}

	/**
	 * Adds external validation status provider. The validation provider status
	 * will be taken into account in the dialog status.
	 *
	 * @param pStatusProvider
	 *            Status Provider.
	 */
	public void addValidationStatusProvider(
			ValidationStatusProvider pStatusProvider) {
		mAdditionalValidationStatusProvider.add(pStatusProvider);
	}

	/**
	 * Removes an validation status provider.
	 *
	 * @param pStatusProvider
	 *            Status Provider.
	 */
	public void removeValidationStatusProvider(
			ValidationStatusProvider pStatusProvider) {
		mAdditionalValidationStatusProvider.remove(pStatusProvider);
	}

	public abstract void setReadonly(boolean pReadonly);

}
