/*
 * Builds a wizard page where the user works on the entity held by the calling wizard. For the
 * display card, form, collection view and action set, the user picks an existing item or a
 * create-new entry. The user also sets three feature checkboxes and chooses an application.
 * createControl fills a two-column grid row by row, each row a label followed by its control, and
 * reads every candidate list from the wizard's entity, so the page must already belong to a
 * CreateApplicationComponentsOnEntityWizard by then. The public getters read the widgets back
 * afterwards: object getters give null for the create-new entry or an empty selection, and the
 * boolean getters need the checkboxes to exist.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ApplicationAndFeaturesPage extends WizardPage {

    /**
     * Starts checked through createCheckBox and nothing in this page changes it afterwards;
     * isAddAuthoringEnabled reads it back.
     */
    private Button authoringCheckBox;

    /**
     * Stays null until createControl runs; the selection getters test for that and return null
     * rather than failing.
     */
    private ComboViewer applicationViewer = null;

    private ComboViewer displayCardViewer = null;

    private ComboViewer formViewer = null;

    private ComboViewer collectionViewer = null;

    private ComboViewer actionSetViewer = null;

    /**
     * Starts checked, then createControl replaces that with the entity's fuzzy-match flag and
     * disables the box when the entity type does not support duplicates.
     */
    private Button dupsCheckBox;

    /**
     * Its selection decides whether the application combo is enabled, through the listener added
     * at the end of createControl.
     */
    private Button bovCheckBox;

    protected ApplicationAndFeaturesPage() {
        // Uses the fully qualified class name as the page name, and the current RWT locale for the
        // localized title and description.
        super(ApplicationAndFeaturesPage.class.getName());
        setTitle(Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_Title", RWT.getLocale()));
        setDescription(Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_Description", RWT.getLocale()));
    }

    @Override
    public void createControl(Composite parent) {
        Composite mainComposite = new Composite(parent, SWT.NONE);
        // Two columns, so each label from createSelector or createCheckBox lands in column one and
        // the control created right after it in column two; changing the creation order shifts
        // every following row.
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(mainComposite);
        setControl(mainComposite);

        final IWidgetToolkit toolKit = NoFormWidgetToolkit.instance();

        // createSelector adds only the label cell; the combo viewer built next fills the second
        // cell of the same row.
        createSelector(toolKit, mainComposite,
                Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_DCLabel", RWT.getLocale()),
                Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_DCToolTip", RWT.getLocale()));

        displayCardViewer = new ComboViewer(mainComposite);
        GridLayoutFactory.fillDefaults().applyTo(displayCardViewer.getCombo());
        GridDataFactory.fillDefaults().grab(true, false).applyTo(displayCardViewer.getControl());
        toolKit.adapt(displayCardViewer.getControl());

        displayCardViewer.setContentProvider(ArrayContentProvider.getInstance());
        displayCardViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                // Any element that is not a DisplayCard, which here means the leading sentinel
                // string, shows the localized create-new text; real cards show their name
                // property, cast to String.
                if (DisplayCard.class.isInstance(element)) {
                    return (String) InvocationUtils.getSimpleOrComputedProperty(element, "name");
                } else {
                    return Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_CreateNewLabel", RWT.getLocale());
                }
            }
        });

        // Index 0 is always the sentinel string, followed by the entity's display cards in the
        // order the entity returns them; getSelectedDisplayCard turns the sentinel back into null.
        ImmutableList<Object> dcCandidates = ImmutableList.builder().add("<new>").addAll(getEntityFromWizard().getOrderedDisplayCards())
                .build();
        displayCardViewer.setInput(dcCandidates);
        // Preselects the first existing card when there is one: with cards A and B the list is
        // [<new>, A, B] and A is chosen; with no cards the list is [<new>] and the create-new
        // entry is chosen.
        if (dcCandidates.size() > 1) {
            displayCardViewer.setSelection(new StructuredSelection(dcCandidates.get(1)));
        } else {
            displayCardViewer.setSelection(new StructuredSelection(dcCandidates.get(0)));
        }

        // The form row repeats the display card pattern: the label, then a combo whose input
        // starts with the sentinel, with the first real form preselected when one exists.
        createSelector(toolKit, mainComposite,
                Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_FormLabel", RWT.getLocale()),
                Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_FormToolTip", RWT.getLocale()));
        formViewer = new ComboViewer(mainComposite);
        GridLayoutFactory.fillDefaults().applyTo(formViewer.getCombo());
        GridDataFactory.fillDefaults().grab(true, false).applyTo(formViewer.getControl());
        toolKit.adapt(formViewer.getControl());

        formViewer.setContentProvider(ArrayContentProvider.getInstance());
        formViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (Form.class.isInstance(element)) {
                    return (String) InvocationUtils.getSimpleOrComputedProperty(element, "name");
                } else {
                    return Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_CreateNewLabel", RWT.getLocale());
                }
            }
        });

        ImmutableList<Object> formCandidates = ImmutableList.builder().add("<new>").addAll(getEntityFromWizard().getOrderedForms())
                .build();
        formViewer.setInput(formCandidates);
        if (formCandidates.size() > 1) {
            formViewer.setSelection(new StructuredSelection(formCandidates.get(1)));
        } else {
            formViewer.setSelection(new StructuredSelection(formCandidates.get(0)));
        }

        // The collection row is built the same way from the entity's ordered collections, so an
        // entity without collections preselects the create-new entry.
        createSelector(toolKit, mainComposite,
                Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_CollectionLabel", RWT.getLocale()),
                Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_CollectionToolTip", RWT.getLocale()));
        collectionViewer = new ComboViewer(mainComposite);
        GridLayoutFactory.fillDefaults().applyTo(collectionViewer.getCombo());
        GridDataFactory.fillDefaults().grab(true, false).applyTo(collectionViewer.getControl());
        toolKit.adapt(collectionViewer.getControl());

        collectionViewer.setContentProvider(ArrayContentProvider.getInstance());
        collectionViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (CollectionView.class.isInstance(element)) {
                    return (String) InvocationUtils.getSimpleOrComputedProperty(element, "name");
                } else {
                    return Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_CreateNewLabel", RWT.getLocale());
                }
            }
        });

        ImmutableList<Object> collectionCandidates = ImmutableList.builder().add("<new>")
                .addAll(getEntityFromWizard().getOrderedCollections()).build();
        collectionViewer.setInput(collectionCandidates);
        if (collectionCandidates.size() > 1) {
            collectionViewer.setSelection(new StructuredSelection(collectionCandidates.get(1)));
        } else {
            collectionViewer.setSelection(new StructuredSelection(collectionCandidates.get(0)));
        }

        // The action set row follows the same pattern with the entity's ordered action sets.
        createSelector(toolKit, mainComposite,
                Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_ActionSetLabel", RWT.getLocale()),
                Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_ActionSetToolTip", RWT.getLocale()));
        actionSetViewer = new ComboViewer(mainComposite);
        GridLayoutFactory.fillDefaults().applyTo(actionSetViewer.getCombo());
        GridDataFactory.fillDefaults().grab(true, false).applyTo(actionSetViewer.getControl());
        toolKit.adapt(actionSetViewer.getControl());

        actionSetViewer.setContentProvider(ArrayContentProvider.getInstance());
        actionSetViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (ActionSet.class.isInstance(element)) {
                    return (String) InvocationUtils.getSimpleOrComputedProperty(element, "name");
                } else {
                    return Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_CreateNewLabel", RWT.getLocale());
                }
            }
        });

        ImmutableList<Object> actionSetCandidates = ImmutableList.builder().add("<new>")
                .addAll(getEntityFromWizard().getOrderedActionSets()).build();
        actionSetViewer.setInput(actionSetCandidates);
        if (actionSetCandidates.size() > 1) {
            actionSetViewer.setSelection(new StructuredSelection(actionSetCandidates.get(1)));
        } else {
            actionSetViewer.setSelection(new StructuredSelection(actionSetCandidates.get(0)));
        }

        // Each of the three checkboxes takes one label-plus-box row below the selectors, and each
        // starts checked.
        authoringCheckBox = createCheckBox(toolKit, mainComposite,
                Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_AuthoringLabel", RWT.getLocale()),
                Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_AuthoringTooltip", RWT.getLocale()));
        dupsCheckBox = createCheckBox(toolKit, mainComposite,
                Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_DupsMgmtLabel", RWT.getLocale()),
                Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_DupsMgmtTooltip", RWT.getLocale()));

        // Replaces the default checked state with the entity's fuzzy-match flag, so the box opens
        // showing the entity's current setting.
        dupsCheckBox.setSelection(getEntityFromWizard().isFuzzyMatched());
        // A disabled box is still read by isDupsEnabled, so for an entity type without duplicate
        // support the value set on the line above is what callers get.
        dupsCheckBox.setEnabled(getEntityFromWizard().getEntityType().isDupsSupported());

        // Left checked, which matches the application combo created below starting enabled, since
        // no listener call runs at creation.
        bovCheckBox = createCheckBox(toolKit, mainComposite,
                Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_BoViewLabel", RWT.getLocale()),
                Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_BoViewTooltip", RWT.getLocale()));

        // The application row builds its label inline rather than through createSelector, with the
        // same tooltip, grid data and toolkit adaptation.
        Label applicationLabel = toolKit.createLabel(mainComposite,
                Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_AppLabel", RWT.getLocale()));
        applicationLabel.setToolTipText(Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_AppToolTip", RWT.getLocale()));
        GridDataFactory.fillDefaults().grab(true, false).applyTo(applicationLabel);
        toolKit.adapt(applicationLabel);

        applicationViewer = new ComboViewer(mainComposite);
        GridLayoutFactory.fillDefaults().applyTo(applicationViewer.getCombo());
        GridDataFactory.fillDefaults().grab(true, false).applyTo(applicationViewer.getControl());
        toolKit.adapt(applicationViewer.getControl());

        applicationViewer.setContentProvider(ArrayContentProvider.getInstance());
        applicationViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                // Elements that are not an Application get the localized no-application text
                // instead of a label.
                if (element instanceof Application) {
                    return ((Application) element).getLabel();
                }
                return Messages.getString("Wizards_CreateAppComponents_ApplicationAndFeatures_AppNullLabel", RWT.getLocale());
            }
        });

        // Unlike the four combos above there is no create-new entry: the candidates are exactly
        // the applications of the entity's model, in the order returned.
        ImmutableList<Object> appCandidates = ImmutableList.builder().addAll(getEntityFromWizard().getModel().getApplications()).build();
        applicationViewer.setInput(appCandidates);
        // With at least one application the first is preselected; with none the selection stays
        // empty and getSelectedApplication returns null.
        if (appCandidates.size() > 0) {
            applicationViewer.setSelection(new StructuredSelection(appCandidates.get(0)));
        }

        // set the enable status of the combo box depending on the bov check box selection
        bovCheckBox.addSelectionListener(new SelectionListener() {
            // Runs only when the user toggles the box, so after each change the combo's enabled
            // state follows the box; unchecking disables the combo but leaves its selection in
            // place.
            public void widgetSelected(SelectionEvent pE) {
                applicationViewer.getControl().setEnabled(bovCheckBox.getSelection());
            }

            public void widgetDefaultSelected(SelectionEvent pE) {
            }
        });

    }

    /**
     * Adds one grid row: a label with tooltip that grabs horizontal space, then a check button
     * that does not. Every box it returns starts checked, and callers override that where needed.
     */
    private Button createCheckBox(IWidgetToolkit toolKit, Composite mainComposite, String label, String toolTip) {
        Label checkBoxLabel = toolKit.createLabel(mainComposite, label);
        checkBoxLabel.setToolTipText(toolTip);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(checkBoxLabel);
        toolKit.adapt(checkBoxLabel);

        // The button gets empty text because the label cell to its left carries the visible text
        // and tooltip.
        Button checkBox = toolKit.createButton(mainComposite, "", SWT.CHECK);
        checkBox.setSelection(true);
        GridDataFactory.fillDefaults().grab(false, false).applyTo(checkBox);
        return checkBox;
    }

    /**
     * Adds only the label cell of a row; the caller must create the row's control right after so
     * that it fills column two.
     */
    private void createSelector(IWidgetToolkit toolKit, Composite mainComposite, String label, String toolTip) {
        Label selectorLabel = toolKit.createLabel(mainComposite, label);
        selectorLabel.setToolTipText(toolTip);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(selectorLabel);
        toolKit.adapt(selectorLabel);
    }

    private CreateApplicationComponentsOnEntityWizard getCallingWizard() {
        // The cast ties this page to CreateApplicationComponentsOnEntityWizard; under any other
        // wizard it throws ClassCastException, and before the page is added to a wizard getWizard
        // returns null.
        return (CreateApplicationComponentsOnEntityWizard) getWizard();
    }

    private Entity getEntityFromWizard() {
        // Not cached: each call goes through the wizard again, and createControl calls it for
        // every candidate list and for the duplicate checkbox.
        return getCallingWizard().getObject();
    }

    /**
     * Returns the chosen application, or null when createControl has not run or nothing is
     * selected; an empty selection has a null first element, which fails the instanceof test.
     */
    public Application getSelectedApplication() {
        if (applicationViewer != null) {
            Object selectedElement = ((StructuredSelection) applicationViewer.getSelection()).getFirstElement();
            if (selectedElement instanceof Application) {
                return (Application) selectedElement;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null both before createControl and when the create-new entry is chosen, because that
     * string fails the CollectionView test; the result alone does not tell these cases apart.
     */
    public CollectionView getSelectedCollection() {
        if (collectionViewer != null) {
            Object selectedElement = ((StructuredSelection) collectionViewer.getSelection()).getFirstElement();
            if (selectedElement instanceof CollectionView) {
                return (CollectionView) selectedElement;
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Same rule as the other getters: a real DisplayCard comes back as is, and the sentinel, an
     * empty selection or a missing viewer all give null.
     */
    public DisplayCard getSelectedDisplayCard() {
        if (displayCardViewer != null) {
            Object selectedElement = ((StructuredSelection) displayCardViewer.getSelection()).getFirstElement();
            if (selectedElement instanceof DisplayCard) {
                return (DisplayCard) selectedElement;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Null means no existing form is chosen, either because the create-new entry is selected or
     * because the viewer has not been built.
     */
    public Form getSelectedForm() {
        if (formViewer != null) {
            Object selectedElement = ((StructuredSelection) formViewer.getSelection()).getFirstElement();
            if (selectedElement instanceof Form) {
                return (Form) selectedElement;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Null means no existing action set is chosen, whether from the create-new entry or because
     * the viewer has not been built.
     */
    public ActionSet getSelectedActionSet() {
        if (actionSetViewer != null) {
            Object selectedElement = ((StructuredSelection) actionSetViewer.getSelection()).getFirstElement();
            if (selectedElement instanceof ActionSet) {
                return (ActionSet) selectedElement;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Reads the widget with no null check, so it must be called after createControl and before the
     * controls are disposed, since reading a disposed SWT widget throws; isDupsEnabled and
     * isCreateBOView have the same requirement.
     */
    public boolean isAddAuthoringEnabled() {
        return this.authoringCheckBox.getSelection();
    }

    /**
     * Returns the box state even when the box is disabled, so the value copied from the entity's
     * fuzzy-match flag still counts.
     */
    public boolean isDupsEnabled() {
        return this.dupsCheckBox.getSelection();
    }

    /**
     * The same selection also drives whether the application combo is enabled.
     */
    public boolean isCreateBOView() {
        return this.bovCheckBox.getSelection();
    }

}
