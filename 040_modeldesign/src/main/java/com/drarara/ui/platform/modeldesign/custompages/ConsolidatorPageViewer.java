/*
 * Shows and edits a consolidator: a description form whose type combo sits above a stack of four
 * panels, of which only the StackLayout's top control is visible. Three panels hold record-level
 * (RLC) settings, one for each RLC type, and the fourth holds the field-level (FLC) attribute
 * table. consolidatorTypeChanged reads the consolidator's current types and chooses the top panel.
 * It also hands the consolidator to that branch's sections. doCreateContent must run before
 * doSetInput or any listener fires, because both use the composites and sections it builds. The
 * FLC table renders each attribute's strategy as text through the nested label provider.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.mdm.runtime.model.logical.ConsolidatorType;
import com.drarara.platform.md.domain.model.FLCPublisherRanking;
import com.drarara.mdm.runtime.model.logical.FLCType;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.mdm.runtime.model.logical.RLCType;
import com.drarara.ui.commons.mda.actions.MDAActionSelectionAdapter;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainEnumLabelProvider;
import com.drarara.ui.commons.mda.jfaceproviders.label.ITableColumnLabelProvider;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.ColumnCustomizer;
import com.drarara.ui.commons.mda.widgets.DefaultTableSectionCustomizer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UIEnumViewer;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;
import com.drarara.ui.commons.util.old.actions.ActionUtils;
import com.drarara.ui.platform.modeldesign.actions.ConsolidatorAttributeRecalculateAction;
import com.drarara.ui.platform.workbench.actions.ActionCacheActivator;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ConsolidatorPageViewer extends AbstractUIPageViewer {
	/**
	 * Property names reported by FLCStrategyLabelProvider.getPropertiesToObserve, because its
	 * column text depends on the attribute's publisher ranking and custom expression as well as
	 * its FLC type.
	 */
	private static final String[] PROPS = {"publishersRanking", "customRankingExpression"};

	private UIFormSectionViewer mDescriptionSection;
	/**
	 * Layout of mainComposite; its topControl is the only one of the four panel composites that is
	 * displayed.
	 */
	private StackLayout mStackLayout;
	private Composite mainComposite;
	private Composite mCompositeRLCPreferred;
	private UIFormSectionViewer rlcPreferredSection;
	private Composite mCompositeRLCAny;
	private UIFormSectionViewer mRLCAnySection;
	private Composite mCompositeRLCCustom;
	private UIFormSectionViewer mRLCCustomSection;
	
	

	private Composite mCompositeFLC;
	private UITableSectionViewer mFLCTableSection;
	private UITableSectionViewer mRLCPublisherTableSection;

	public ConsolidatorPageViewer(MDAUIComponentContext pConfig, UIPageDef pComponentDef) {
		super(pConfig, pComponentDef);
	}

	protected void doCreateContent(Composite pPageComposite) {
		UIMetaModel metaModel = getContext().getMetaData().getUIMetaModel();

		mDescriptionSection = createFormSectionViewer("FormSection_Consolidator_Description");
		mDescriptionSection.createContent(pPageComposite);

		ConsolidatorTypeComboChangeListener consolidatorTypeChangeListener = new ConsolidatorTypeComboChangeListener();
		// Assumes the first child component of the description section is the consolidator-type
		// enum viewer; the cast fails if the section definition orders its components differently.
		UIEnumViewer enumViewer = (UIEnumViewer)mDescriptionSection.getChildComponents().get(0);
		enumViewer.addListener(consolidatorTypeChangeListener);

		mainComposite = this.getContext().createComposite(pPageComposite);
		GridData grLayoutData = new GridData(GridData.FILL, GridData.FILL, true, true);
		mainComposite.setLayoutData(grLayoutData);

		mStackLayout = new StackLayout();
		mainComposite.setLayout(mStackLayout);

		//Preferred source
		mCompositeRLCPreferred = this.getContext().createComposite(mainComposite);
		mCompositeRLCPreferred.setLayout(new GridLayout(1, true));
		rlcPreferredSection = createFormSectionViewer("FormSection_Consolidator_PREFERRED_SOURCE");
		rlcPreferredSection.createContent(mCompositeRLCPreferred);

		// One listener instance is shared by the RLC-type combos on all three RLC panels, so
		// changing the type on whichever panel is showing swaps to the matching panel.
		RLCComboSelectionChangeListener changeListener = new RLCComboSelectionChangeListener();
		enumViewer = (UIEnumViewer)rlcPreferredSection.getChildComponents().get(0);
		enumViewer.addListener(changeListener);

		UINavNodeDef uiNavaNode = metaModel.getNavNodeDef("Node_Consolidator_PublishersRanking");
		// The third argument is the table height hint, as with the table sections of the
		// data-entry workflow page.
		mRLCPublisherTableSection = createTableSectionViewer("TableSection_AbstractPublisherRanking_Table", uiNavaNode, 100);
		// Double-clicking a ranking row does not open an editor for it.
		mRLCPublisherTableSection.setOpenEditorOnDoubleClickedSubject(false);
		mRLCPublisherTableSection.setTableSectionCustomizer(new PublisherRankingTableSectionCustomizer());
		mRLCPublisherTableSection.createContent(mCompositeRLCPreferred);

		
		//Any
		mCompositeRLCAny = this.getContext().createComposite(mainComposite);
		mCompositeRLCAny.setLayout(new GridLayout(1, true));
		mRLCAnySection = createFormSectionViewer("FormSection_Consolidator_ANY_VALUE");
		mRLCAnySection.createContent(mCompositeRLCAny);

		enumViewer = (UIEnumViewer)mRLCAnySection.getChildComponents().get(0);
		enumViewer.addListener(changeListener);
		
		
		
		//Custom
		mCompositeRLCCustom = this.getContext().createComposite(mainComposite);
		mCompositeRLCCustom.setLayout(new GridLayout(1, true));
		mRLCCustomSection = createFormSectionViewer("FormSection_Consolidator_CUSTOM_RANKING");
		mRLCCustomSection.createContent(mCompositeRLCCustom);

		enumViewer = (UIEnumViewer)mRLCCustomSection.getChildComponents().get(0);
		enumViewer.addListener(changeListener);
		
		//FLC
		mCompositeFLC = this.getContext().createComposite(mainComposite);
		mCompositeFLC.setLayout(new GridLayout(1, true));

		UINavNodeDef uiNavaNodeSec = metaModel.getNavNodeDef("Node_Consolidator_FieldLevelConsolidators");
		mFLCTableSection = createTableSectionViewer("TableSection_ConsolidatorAttribute_Table", uiNavaNodeSec, 300);
		mFLCTableSection.setOpenEditorOnDoubleClickedSubject(false);
		// Besides sizing columns, this customizer makes a double-click run the
		// defineConsolidatorAttributes action on the selected rows instead of opening an editor.
		mFLCTableSection.setTableSectionCustomizer(new DefaultTableSectionCustomizer() {
			@Override
			public void customizeTableViewer(ColumnViewer pTableViewer) {
				super.customizeTableViewer(pTableViewer);
				pTableViewer.addDoubleClickListener(new IDoubleClickListener() {

					public void doubleClick(DoubleClickEvent pEvent) {
						ActionUtils.executeAction(ActionCacheActivator.getActionCacheInstance(), "Consolidator.defineConsolidatorAttributes",
								MDAActionSelectionAdapter.getActionSelectionFromSelection(pEvent.getSelection(), ConsolidatorPageViewer.this.getContext().getWorkUnit()));
					}
				});
			}
			public ColumnCustomizer customizeColumn(MDAUIComponentContext pCompContext, UIComponentDef pCompDef, ColumnViewer pTableViewer, ViewerColumn pColumn) {
				// The FLC type column gets weight 85 with a 200-pixel minimum and the strategy
				// label provider, while every other column gets weight 15 with a 50-pixel minimum.
				// With one other column, the strategy column takes 85 of each 100 units of spare
				// width.
				if (pCompDef.getComponentID().equals("ConsolidatorAttribute.FLCType")) {
					return new ColumnCustomizer(new ColumnWeightData(85, 200, true), new FLCStrategyLabelProvider((UIEnumDef)pCompDef));
				} else {
					return new ColumnCustomizer(new ColumnWeightData(15, 50, true));
				}
			}
		});
		mFLCTableSection.createContent(mCompositeFLC);

	}

	@Override
	protected void doSetInput(IDomainSubject pInput) {
		mDescriptionSection.setInput(pInput);
		// Runs after the description input is set, so the stack shows the panel matching the new
		// consolidator's types.
		consolidatorTypeChanged();
	}

	private Consolidator getConsolidator() {
		return (Consolidator)this.getInput();
	}

	/**
	 * Does nothing while there is no input. For an RLC consolidator, the RLC type picks the panel.
	 * All three RLC forms and the publisher table get the consolidator, not only the visible one,
	 * because RLCComboSelectionChangeListener later swaps panels without setting input. Any other
	 * consolidator type shows the FLC panel and feeds the FLC table.
	 */
	private void consolidatorTypeChanged() {
		if (getConsolidator() != null) {
			Composite topComposite = null;			
			if (ConsolidatorType.RLC.equals(getConsolidator().getConsolidatorType())) {
				switch (getConsolidator().getRLCType()) {
				case ANY_VALUE:
					topComposite = mCompositeRLCAny;
					break;
				case CUSTOM_RANKING:
					topComposite = mCompositeRLCCustom;
					break;
				case PREFERRED_SOURCE:
					topComposite = mCompositeRLCPreferred;
					break;
				}
				rlcPreferredSection.setInput(getConsolidator());
				mRLCCustomSection.setInput(getConsolidator());
				mRLCAnySection.setInput(getConsolidator());
				mRLCPublisherTableSection.setInput(getConsolidator());
			} else {
				topComposite = mCompositeFLC;
				mFLCTableSection.setInput(getConsolidator());
			}
			mStackLayout.topControl = topComposite;
			// Needed so the changed topControl takes effect on screen.
			mainComposite.layout();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// The child section viewers are disposed here, after the superclass, because they were
		// created by this page.
		mDescriptionSection.dispose();
		rlcPreferredSection.dispose();
		mRLCCustomSection.dispose();
		mRLCAnySection.dispose();
		mRLCPublisherTableSection.dispose();
		mFLCTableSection.dispose();
	}

	/**
	 * Writes the chosen type into the consolidator before synchronizing its attributes, so the
	 * synchronization runs against the new type. It then recomputes which panel is shown.
	 * Selections that are not a ConsolidatorType are ignored.
	 */
	private class ConsolidatorTypeComboChangeListener implements ISelectionChangedListener {

		@Override
		public void selectionChanged(SelectionChangedEvent pEvent) {
			if (pEvent.getSelection() instanceof IStructuredSelection) {
				Object selectedObject = ((IStructuredSelection)pEvent.getSelection()).getFirstElement();
				if (selectedObject instanceof ConsolidatorType) {
					getConsolidator().setConsolidatorType((ConsolidatorType)selectedObject);
					ConsolidatorAttributeRecalculateAction.synchronizeAttributes(getConsolidator());
					consolidatorTypeChanged();
				}
			}
		}

	}

	/**
	 * Only switches the visible RLC panel to match the chosen RLC type. The three RLC panels
	 * already share the same input, so no setInput is needed here.
	 */
	private class RLCComboSelectionChangeListener implements ISelectionChangedListener {

		@Override
		public void selectionChanged(SelectionChangedEvent pEvent) {
			if (pEvent.getSelection() instanceof IStructuredSelection) {
				Object selectedObject = ((IStructuredSelection)pEvent.getSelection()).getFirstElement();
				if (selectedObject instanceof RLCType) {
					Composite topComposite = null;
					switch ((RLCType)selectedObject) {
					case ANY_VALUE:
						topComposite = mCompositeRLCAny;
						break;
					case CUSTOM_RANKING:
						topComposite = mCompositeRLCCustom;
						break;
					case PREFERRED_SOURCE:
						topComposite = mCompositeRLCPreferred;
						break;
					
					}
					mStackLayout.topControl = topComposite;
					mainComposite.layout();
				}
			}
		}

	}

	/**
	 * Builds the FLC type column text. As a Function, it also maps each publisher ranking to a
	 * publisher code for the join in getText.
	 */
	private class FLCStrategyLabelProvider implements ITableColumnLabelProvider, Function<FLCPublisherRanking, String> {
		private static final String PUB_RANKING_SORT_PROP = "rank";
		private static final String FORMAT = "{0} ({1})";
		private static final String SEPARATOR = ",";

		private ILabelProvider mLabelProvider;

		public FLCStrategyLabelProvider(UIEnumDef pCompDef) {
			mLabelProvider = new DomainEnumLabelProvider(pCompDef, getContext().getLocale());
		}

		/**
		 * For CUSTOM_RANKING with expression "x" and skip-nulls set, the result is "<type label>
		 * (x) - <SkipNulls label>". For PREFERRED_SOURCE with rankings rank 2 for B and rank 1 for
		 * A, the result is "<type label> (A,B)" plus the same suffix if skip-nulls is set. Any
		 * other type yields only the enum label, without the skip-nulls suffix.
		 */
		public String getText(Object pElement, Object pValue) {
			FLCType type = (FLCType)pValue;
			ConsolidatorAttribute attribute = (ConsolidatorAttribute)pElement;
			String skipNullsInfo = "";
			if (attribute.isSkipNulls()) {
				skipNullsInfo = new StringBuilder(" - ").append(getContext().getMetaData().getMetaModel().getPropDef(ConsolidatorAttribute.class, "SkipNulls").getLabel(getContext().getLocale())).toString();
			}
			switch (type) {
			case CUSTOM_RANKING:
				return new StringBuilder(MessageFormat.format(FORMAT, mLabelProvider.getText(pValue), attribute.getCustomRankingExpression())).append(skipNullsInfo).toString();
			case PREFERRED_SOURCE:
				// Rankings are ordered by their rank property before being joined, so the text
				// lists publishers in rank order.
				List<FLCPublisherRanking> pubRanking = ListUtil.sortedCopy(attribute.getPublishersRanking(), ObjectUtils.propertyComparator(PUB_RANKING_SORT_PROP));
				return new StringBuilder(MessageFormat.format(FORMAT, mLabelProvider.getText(pValue), StringUtils.join(pubRanking, SEPARATOR, this))).append(skipNullsInfo).toString();
			default:
				return mLabelProvider.getText(pValue);
			}
		}

		@Override
		public String apply(FLCPublisherRanking pElement) {
			Publisher pub = pElement.getPublisher();

			if (pub != null) {
				return pub.getCode();
			} else {
				return "";
			}
		}

		public String[] getPropertiesToObserve() {
			return PROPS;
		}
	}
}
