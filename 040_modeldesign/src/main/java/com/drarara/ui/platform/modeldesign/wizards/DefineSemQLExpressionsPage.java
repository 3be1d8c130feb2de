/*
 * Lets the user pick which attributes carry a SemQL expression in the given enricher, and writes
 * that choice back to the enricher. The candidates are the outputs that SemQLEnricherPageViewer
 * derives from the enricher's entity. The constructor builds the candidate list and the current
 * target list (from the enricher's existing expressions), then hands both to the source/target
 * sorter base page. The enricher does not change while the page is shown; the owning wizard must
 * call updateSemQLExpressions on finish to apply the difference between the target list and the
 * existing expressions.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.wizards.IValidatedWizardPage;
import com.drarara.ui.commons.util.wizards.SourceTargetSorterPage;
import com.drarara.ui.platform.modeldesign.custompages.SemQLEnricherPageViewer;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

/**
 * Wizard page to select the attributes that get a SemQL expression
 * in a SemQL enricher.
 */
public class DefineSemQLExpressionsPage extends
        SourceTargetSorterPage<String> implements IValidatedWizardPage, IValueChangeListener {

    /**
     * Enricher being edited; it is read in initialize and changed only by updateSemQLExpressions.
     */
    private SemQLEnricher mSemQLEnricher;

    /**
     * Table label provider for the sorter lists: column 0 shows the fixed icon and column 1 the
     * element's toString text, and every other column gets neither.
     */
    public static class SimpleLabelProvider extends LabelProvider implements ITableLabelProvider {
        private Image mIcon;
        SimpleLabelProvider(Image pIcon) {
            super();
            this.mIcon = pIcon;
        }

        @Override
        public Image getColumnImage(final Object pElement, final int pColumnIndex) {
            if (pColumnIndex == 0) {
                return mIcon;
            }
            return null;
        }

        @Override
        public String getColumnText(final Object pElement, final int pColumnIndex) {
            if (pColumnIndex == 1) {
                return pElement.toString();
            }
            return null;
        }

    }

    /**
     * Default comparator using the natural ordering of the elements.
     */
    public static class DefaultComparator<T> implements Comparator<T> {
        @Override
        public int compare(final T pO1, final T pO2) {
            // Unchecked cast, so elements must be mutually Comparable or a ClassCastException is
            // thrown; here they are attribute name strings, which gives alphabetical String order.
            return ((Comparable<Object>) pO1).compareTo(pO2);
        }
    }

    /**
     * List of candidate attributes from the SemQLEnricher.
     */
    private List<String> mCandidateAttributes = new ArrayList<String>();

    /**
     * Collection of SemQLEnricherExpression attributes.
     */
    private List<String> mSemQLExpressionAttributes = new ArrayList<String>();

    /**
     * Constructor.
     *
     * @param pWorkUnit
     *            The workunit.
     */
    public DefineSemQLExpressionsPage(final IWorkUnit pWorkUnit, final SemQLEnricher pEnricher) {
        // The base page gets the plural label of SemQLEnricherExpression as title, localized texts
        // for the description and both list headers, the natural-order comparator and the
        // attribute-icon label provider.
        super("DefineSemQLExpressionsPage", //$NON-NLS-1$
                pWorkUnit.getMetadataProvider().getMetaModel().getClassPluralLabel(SemQLEnricherExpression.class, RWT.getLocale()),
                Messages.getString("DefineSemQLExpressionsPage_Description",RWT.getLocale()), //$NON-NLS-1$
                Messages.getString("DefineSemQLExpressionsPage_AvailableAttributes", RWT.getLocale()), //$NON-NLS-1$
                Messages.getString("DefineSemQLExpressionsPage_SemQLExprs", RWT.getLocale()), //$NON-NLS-1$
                new DefaultComparator<String>(),
                new SimpleLabelProvider(MDAUIContext.instance().getImageProvider()
                                .getImageForClass(AbstractAttribute.class)), false);
        this.mSemQLEnricher = pEnricher;
        // initialize needs mSemQLEnricher already set and replaces both list fields, so setInput
        // must come after it or the sorter would get the empty lists from the field initializers.
        initialize();
        setInput(mCandidateAttributes, mSemQLExpressionAttributes);
    }

    /**
     * Initializes the page.
     */
    private void initialize() {
        setImageDescriptor(MDAUIContext.instance().getImageProvider()
                .getLargeImageDescriptorForClass(SemQLEnricher.class));

        // Candidates come from the enricher's entity, not from the existing expressions.
        this.mCandidateAttributes = SemQLEnricherPageViewer.getPossibleEnricherOutputs(mSemQLEnricher.getEntity());

        // Initiate the SemQLExpressionAttrs
        this.mSemQLExpressionAttributes = new ArrayList<String>();
        final Collection<SemQLEnricherExpression> lSemQLExpressions = mSemQLEnricher.getSemQLEnricherExpressions();
        for (SemQLEnricherExpression semQLEnricherExpression : lSemQLExpressions) {
            // One target entry per existing expression, identified only by its attribute name.
            this.mSemQLExpressionAttributes.add(semQLEnricherExpression.getAttributeName());
        }
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void handleValueChange(final ValueChangeEvent pEvent) {
        // Re-evaluates the wizard buttons on any observed value change; the page must already be
        // attached to a wizard that has a container.
        getWizard().getContainer().updateButtons();
    }

    /**
     * Updates the SemQL expressions according to the wizard selection.
     */
    public void updateSemQLExpressions() {
        // Before merge attributes
        final Map<String, SemQLEnricherExpression> beforeMerge = new HashMap<String, SemQLEnricherExpression>();
        // Indexes the existing expressions by attribute name so the removal step can get back the
        // expression object to remove.
        for (final SemQLEnricherExpression expression : mSemQLEnricher.getSemQLEnricherExpressions()) {
            beforeMerge.put(expression.getAttributeName(), expression);
        }

        // The set copy drops duplicate names and gives fast membership checks against the user's
        // selection.
        final Set<String> trgLst = new HashSet<String>(getTargetList());

        // treat deleted ones
        final Set<String> toRemove = new HashSet<String>(beforeMerge.keySet());
        // Names that had an expression but are no longer targets; for example, before {A,B} and
        // target [B,C] leaves {A} to remove.
        toRemove.removeAll(trgLst);
        for (final String attrName : toRemove) {
            mSemQLEnricher.removeSemQLEnricherExpression(beforeMerge.get(attrName));
        }

        // Add those not present previously
        final Set<String> toAdd = new HashSet<String>(trgLst);
        toAdd.removeAll(beforeMerge.keySet());
        for (final String attrName : toAdd) {
            // Continuing the example, toAdd is {C}. B is in both sets, so its existing expression
            // is left untouched. C gets a new expression on which only the attribute name is set.
            mSemQLEnricher.addSemQLEnricherExpression().setAttributeName(attrName);
        }
    }

}
