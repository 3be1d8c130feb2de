/*
 * Lets the user edit a list of sort criteria in a one-page wizard dialog. chooseSortCriteria wraps
 * each incoming OrderByCriteria in a MutableOrderByCriteria, and the wizard page hosts an
 * ElementsPicker: its source side lists attributes from the attribute provider and its target side
 * holds those criteria. On OK, the picker's target list is turned back into OrderByCriteria.
 * Attributes and criteria are matched by comparing an attribute's qualified name with a
 * criterion's expression, so an attribute already used as a sort key is hidden from the source
 * side. setAttrProvider and setLabelProvider must be called before the dialog opens, because the
 * page reads both fields when it builds its controls.
 */
package com.drarara.ui.platform.data.widgets.query;

import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.language.semql.attributes.FilteringAttributeProvider;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.ui.commons.util.widgets.elempicker.ElementsPicker;
import com.drarara.ui.commons.util.widgets.elempicker.IElementPickerConverter;
import com.drarara.ui.platform.commons.widgets.AttributePickerSourceElementViewer;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * OrderByCriteria chooser for SemQLDataAccess.
 * 
 * <p>
 * This provider is aware of {@link SemQLViewAttribute}.
 * </p>
 */
public class SemQLDataAccessOrderByChooser implements IOrderByCriteriaChooser {

    /** Parent shell */
    private Shell mShell;
    /** The attribute provider */
    private ISemQLAttrProvider mAttrProvider;
    private ISemQLAttributeLabelProvider mLabelProvider;

    /**
     * Wizard page holding the criteria list passed in; that list becomes the picker's target list
     * once the page control is created.
     */
    public class SemQLDataAccessOrderByChooserPage extends WizardPage {
        private ElementsPicker<ISemQLAttr, MutableOrderByCriteria> mElementPicker;
        private List<MutableOrderByCriteria> mOrderBy;

        /**
         * @param pOrderBy
         */
        protected SemQLDataAccessOrderByChooserPage(List<MutableOrderByCriteria> pOrderBy) {
            // The page name is the class's fully qualified name.
            super(SemQLDataAccessOrderByChooserPage.class.getName());
            setTitle(Messages.getString("OrderByCriteriaMainPage_Title", RWT.getLocale()));
            setDescription(Messages.getString("OrderByCriteriaMainPage_Description",
                    RWT.getLocale()));
            // The list is kept as given and is only handed to the picker in createControl.
            mOrderBy = pOrderBy;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void createControl(Composite pParent) {
            // Reads the outer chooser's provider fields at control-creation time, so the filtered
            // provider set by setAttrProvider determines which attributes can be picked.
            AttributePickerSourceElementViewer<ISemQLAttr, MutableOrderByCriteria> srcViewer = new AttributePickerSourceElementViewer<ISemQLAttr, MutableOrderByCriteria>(
                    mAttrProvider, mLabelProvider);

            MutableOrderByTargetElementsViewer trgViewer = new MutableOrderByTargetElementsViewer();

            mElementPicker = new ElementsPicker<ISemQLAttr, MutableOrderByCriteria>(
                    srcViewer,
                    trgViewer,
                    new IElementPickerConverter<ISemQLAttr, MutableOrderByCriteria>() {
                        @Override
                        public MutableOrderByCriteria createTargetElement(
                                ISemQLAttr pSourceElement) {
                            // The criterion's expression is the attribute's qualified name, which
                            // is the key every other converter method matches on.
                            return new MutableOrderByCriteria(pSourceElement.getQualifiedName(),
                                    false);
                        }

                        @Override
                        public List<ISemQLAttr> filterSourceElements(
                                List<ISemQLAttr> pSourceElements,
                                List<MutableOrderByCriteria> pTargetElements) {
                            // Target expressions go into a set so each source check is a hash
                            // lookup. For example, with one target "A.x" and source attributes A.x
                            // and A.y, only A.y is returned.
                            Set<String> targetExpressions = new HashSet<String>();
                            for (MutableOrderByCriteria orderByCriteria : pTargetElements) {
                                targetExpressions.add(orderByCriteria.getExpression());
                            }
                            List<ISemQLAttr> filtered = new ArrayList<ISemQLAttr>();
                            for (ISemQLAttr srcElem : pSourceElements) {
                                if (!targetExpressions.contains(srcElem.getQualifiedName())) {
                                    filtered.add(srcElem);
                                }
                            }
                            return filtered;
                        }

                        @Override
                        public void filterSourceElements(List<ISemQLAttr> pSourceElements,
                                MutableOrderByCriteria pTargetElement) {
                            String targetExpression = pTargetElement.getExpression();
                            // An index loop is used because the list is modified; only the first
                            // attribute whose qualified name equals the expression is removed, and
                            // the loop then stops.
                            for (int i = 0; i < pSourceElements.size(); i++) {
                                if (targetExpression.equals(pSourceElements.get(i)
                                        .getQualifiedName())) {
                                    pSourceElements.remove(i);
                                    return;
                                }
                            }
                        }

                        @Override
                        public void addSourceElements(List<ISemQLAttr> pAllSourceElements,
                                List<ISemQLAttr> pCurentSourceElements,
                                MutableOrderByCriteria pTargetElement) {
                            // Puts back into the current source list the attribute matching the
                            // removed criterion, appended at the end rather than at its earlier
                            // position; if no attribute in the full list matches, nothing is
                            // added.
                            String targetExpression = pTargetElement.getExpression();
                            for (ISemQLAttr iSemQLAttr : pAllSourceElements) {
                                if (targetExpression.equals(iSemQLAttr.getQualifiedName())) {
                                    pCurentSourceElements.add(iSemQLAttr);
                                    return;
                                }
                            }
                        }
                    });

            // The add-all button is not created, so criteria can only be added one attribute at a
            // time.
            mElementPicker.setCreateAddAllButton(false);
            Composite pickerControl = mElementPicker.createContent(pParent);
            mElementPicker.setTargetList(mOrderBy);
            setControl(pickerControl);
        }

        public List<MutableOrderByCriteria> getOrderBy() {
            // mElementPicker is only assigned in createControl, so this works only after the page
            // control has been created.
            return mElementPicker.getTargetList();
        }
    }

    /**
     * A wizard for defining a DataAccess {@link OrderByCriteria}
     */
    class SemQLDataAccessOrderByChooserWizard extends Wizard {
        private SemQLDataAccessOrderByChooserPage mPage;

        /**
         * Constructor
         */
        SemQLDataAccessOrderByChooserWizard(List<MutableOrderByCriteria> pInitialOrderBy) {
            setWindowTitle(Messages.getString("OrderByCriteriaWizard_Title", RWT.getLocale()));
            mPage = new SemQLDataAccessOrderByChooserPage(pInitialOrderBy);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean performFinish() {
            // Finishing does no work of its own; chooseSortCriteria reads the edited list from the
            // page after the dialog returns OK.
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void addPages() {
            super.addPage(mPage);
        }

        public List<MutableOrderByCriteria> getOrderBy() {
            return mPage.getOrderBy();
        }
    }

    /**
     * Constructor
     * 
     * @param pParentShell
     */
    public SemQLDataAccessOrderByChooser(Shell pParentShell) {
        mShell = pParentShell;
    }

    public void setAttrProvider(ISemQLAttrProvider pAttrProvider) {
        // Wraps the given provider so the picker offers only attributes the predicate accepts.
        // Attributes that are not SemQLViewAttribute instances always pass, and view attributes
        // pass only when their logical type is not LOB.
        mAttrProvider = new FilteringAttributeProvider(pAttrProvider,
                new Predicate<ISemQLAttr>() {
                    @Override
                    public boolean apply(ISemQLAttr pAttr) {
                        if (pAttr instanceof SemQLViewAttribute) {
                            SemQLViewAttribute semQLViewAttr = (SemQLViewAttribute) pAttr;
                            return !semQLViewAttr.getViewAttribute().getLogicalType().isLOB();
                        } else {
                            return true;
                        }
                    }
                });
    }

    /**
     * @return the labelProvider
     */
    public ISemQLAttributeLabelProvider getLabelProvider() {
        return mLabelProvider;
    }

    /**
     * @param pLabelProvider
     *            the labelProvider to set
     */
    public void setLabelProvider(ISemQLAttributeLabelProvider pLabelProvider) {
        mLabelProvider = pLabelProvider;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<OrderByCriteria> chooseSortCriteria(List<OrderByCriteria> pOrderBy) {
        // Each criterion is wrapped in a new MutableOrderByCriteria inside a fresh list, and the
        // picker edits that list.
        List<MutableOrderByCriteria> mutableOrderBys = new ArrayList<MutableOrderByCriteria>();
        for (OrderByCriteria orderByCriteria : pOrderBy) {
            mutableOrderBys.add(new MutableOrderByCriteria(orderByCriteria));
        }

        SemQLDataAccessOrderByChooserWizard wiz = new SemQLDataAccessOrderByChooserWizard(
                mutableOrderBys);
        WizardDialog dlg = new WizardDialog(mShell, wiz);
        // On OK the picker's current targets are converted back in order. On cancel or close, the
        // caller's own list instance is returned unchanged.
        if (dlg.open() == Window.OK) {
            mutableOrderBys = wiz.getOrderBy();
            List<OrderByCriteria> result = new ArrayList<OrderByCriteria>();
            for (MutableOrderByCriteria mutableOrderByCriteria : mutableOrderBys) {
                result.add(mutableOrderByCriteria.toOrderByCriteria());
            }
            return result;
        } else {
            return pOrderBy;
        }
    }
}
