/*
 * Generates, or reuses, the application components of one entity: a display card, a collection
 * view, a form with a single tab and an action set. It can also add a stepper, a duplicates
 * manager and a business view that is linked into a chosen application. The first page drives the
 * whole wizard. A page-changing listener passes that page's selected display card to the second
 * page, or has the second page create a fresh card, and performFinish reads the same selections to
 * decide what to create. Table columns and form fields are configured through SemQL parsers built
 * on a design-time context that is generated once and cached. Cancelling, or choosing an existing
 * card at finish, removes any card the second page created.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Ordering;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.md.core.runtime.generation.GenericDesignTimeSemQLContext;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.CollectionDisplayType;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.INamedDomainSubject;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.TableColumn;
import com.drarara.platform.md.util.ActionSetFactory;
import com.drarara.platform.md.util.view.FieldConfigurer;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;

public class CreateApplicationComponentsOnEntityWizard extends AbstractDomainWizard<Entity> {

	/**
	 * Owner of every component the wizard creates; it stays null until init runs, so addPages and
	 * performFinish depend on init having been called first.
	 */
	private Entity entity;
	private DisplayCardFullPage displayCardPage = null;
	private ApplicationAndFeaturesPage applicationAndFeaturesPage = null;
	/**
	 * Filled lazily by getSemQLGenResult, so the design-time context is generated at most once
	 * even though every new column and form field asks for a parser.
	 */
	private GenericDesignTimeSemQLContext semQLGenResult = null;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		setWindowTitle(Messages.getString("Wizards_CreateAppComponents_Title", RWT.getLocale()));
		// The cast requires the wizard to be opened on an Entity; any other owner subject throws
		// ClassCastException here.
		this.entity = (Entity) getOwnerSubject();

	}

	@Override
	public void addPages() {
		super.addPages();
		applicationAndFeaturesPage = new ApplicationAndFeaturesPage();
		addPage(applicationAndFeaturesPage);
		displayCardPage = new DisplayCardFullPage();
		displayCardPage.setValidateOnlyDisplayed(true);
		addPage(displayCardPage);

		((WizardDialog) getContainer()).addPageChangingListener((IPageChangingListener & Serializable) event -> {
			Object targetPage = event.getTargetPage();
			if (targetPage == displayCardPage) {
				if (applicationAndFeaturesPage.getSelectedDisplayCard() != null) {
					displayCardPage.setDisplayCard(applicationAndFeaturesPage.getSelectedDisplayCard());
				} else {
					displayCardPage.createNewDisplayCard();
					displayCardPage.updateInput();
				}
			}
		});

	}

	@Override
	public Entity getObject() {
		return this.entity;
	}

	@Override
	public boolean performCancel() {
		// displayCardPage is null until addPages runs, so cancelling earlier skips the cleanup.
		if (displayCardPage != null) {
			displayCardPage.removeCreatedDisplayCardIfAny();
		}
		return super.performCancel();
	}

	/**
	 * With no card selected on the first page, the card built on the second page is used. With a
	 * selection, any card the second page created earlier is removed, for example when the user
	 * visited that page and then went back to pick an existing card.
	 */
	private DisplayCard solveDisplayCard() {
		if (applicationAndFeaturesPage.getSelectedDisplayCard() == null) {
			// Create
			return displayCardPage.getCreatedDisplayCard();
		} else {
			// Use Selected
			displayCardPage.removeCreatedDisplayCardIfAny();
			return applicationAndFeaturesPage.getSelectedDisplayCard();
		}
	}

	/**
	 * The order matters: the card is resolved first because a new collection needs it, and the
	 * form comes before the stepper and duplicates manager because both use its tab. The action
	 * set is filled before the business view references it.
	 */
	@Override
	public boolean performFinish() {

		// Which display Card to use
		DisplayCard displayCard = solveDisplayCard();

		// Which collection to use
		CollectionView collectionView = applicationAndFeaturesPage.getSelectedCollection();

		if (collectionView == null) {
			// If collection is not selected then create new collection
			collectionView = createAndConfigureCollection(displayCard);
		}

		// Which Form to use
		Form form = applicationAndFeaturesPage.getSelectedForm();
		if (form == null) {
			// If form is not selected then create new Form
			form = createAndConfigureForm();
		}

		// A newly created form always has exactly one tab; for a selected existing form with no
		// tabs, get() throws NoSuchElementException.
		FormTab formTab = form.getFormTabs().stream().findFirst().get();

		// Which ActionSet to use
		ActionSet actionSet = applicationAndFeaturesPage.getSelectedActionSet();
		if (actionSet == null) {
			// If ActionSet is not selected then create new ActionSet
			actionSet = entity.addActionSet();
			// For an entity named "Customer" the base is "CustomerActions", altered only if an
			// existing action set already uses that name.
			actionSet.setName(unusedName(entity.getName() + "Actions", entity.getActionSets()));
		}

		// Create Stepper if needed
		if (applicationAndFeaturesPage.isAddAuthoringEnabled()) {
			createAndConfigureStepper(collectionView, formTab);
		}

		// Create DupsManager
		if (applicationAndFeaturesPage.isDupsEnabled()) {
			createAndConfigureDupsManager(collectionView, displayCard, form);
		}

		// Create and configure action Set
		new ActionSetFactory().createAllAllowedActions(actionSet, entity, RWT.getLocale());

		// Create and configure Business View
		if (applicationAndFeaturesPage.isCreateBOView() && applicationAndFeaturesPage.getSelectedApplication() != null) {
			createAndConfigureBusinessView(applicationAndFeaturesPage.getSelectedApplication(), collectionView, form,
					actionSet);
		}

		return super.performFinish();
	}

	private DupsManager createAndConfigureDupsManager(CollectionView collection, DisplayCard displayCard, Form form) {
		// Create and configure DupsManager
		DupsManager dupsManager = entity.addDupsManager();
		dupsManager.setAutoCalc(true);
		dupsManager.setName(unusedName(entity.getName() + "DupsManager", entity.getDupsManagers()));
		dupsManager.setCollectionView(collection);
		dupsManager.setCheckoutDisplayGridAllowed(collection.isGridAllowed());
		dupsManager.setCheckoutDisplayTableAllowed(collection.isTableAllowed());
		dupsManager.setCheckoutDisplayListAllowed(collection.isListAllowed());
		// When tables are allowed the default checkout display type is left untouched; otherwise
		// it is GRID if grids are allowed and LIST if not. A collection created by this wizard
		// always allows tables, so this branch only applies to a selected collection.
		if (!collection.isTableAllowed()) {
			if (!collection.isGridAllowed()) {
				dupsManager.setCheckoutDefaultDisplayType(CollectionDisplayType.LIST);
			} else {
				dupsManager.setCheckoutDefaultDisplayType(CollectionDisplayType.GRID);
			}

		}
		dupsManager.setDisplayCard(displayCard);
		// Takes the first tab by sorted order.
		dupsManager.setFormTab(form.getSortedFormTabs().get(0));

		return dupsManager;
	}

	/**
	 * Display options follow the card. List, table and grid lines are 2 when the card has a
	 * secondary text expression and 1 otherwise, the grid is allowed only when the card has a
	 * primary image, and the list avatar is shown only when the card has an avatar image value.
	 * For example, a card with secondary text and no primary image gives 2-line list and table
	 * rows and no grid.
	 */
	private CollectionView createAndConfigureCollection(DisplayCard displayCard) {
		CollectionView collection = entity.addCollectionView();
		collection.setName(unusedName(entity.getName() + "Collection", entity.getCollections()));
		collection.setDisplayCard(displayCard);

		collection.setListAllowed(true);
		if (Strings.isNullOrEmpty(displayCard.getSecondaryTextExpression()))
			collection.setListItemLines(1);
		else
			collection.setListItemLines(2);
		if (!Strings.isNullOrEmpty(displayCard.getAvatarImageValue()))
			collection.setListShowDisplayCardAvatar(true);
		collection.setListShowDivider(true);

		collection.setTableAllowed(true);
		if (Strings.isNullOrEmpty(displayCard.getSecondaryTextExpression()))
			collection.setTableRowLines(1);
		else
			collection.setTableRowLines(2);
		collection.setTableShowDisplayCard(true);
		collection.setTableDisplayCardColumnLabel(entity.getLabel());

		if (Strings.isNullOrEmpty(displayCard.getPrimaryImageValue())) {
			collection.setGridAllowed(false);
		} else {
			collection.setGridAllowed(true);
			if (Strings.isNullOrEmpty(displayCard.getSecondaryTextExpression()))
				collection.setGridTileLines(1);
			else
				collection.setGridTileLines(2);
		}

		// Adds one column per attribute in posInParent order: a primary key by its toString(),
		// atomic and complex attributes by name, and foreign attributes by name prefixed with
		// "FDN_". Any other attribute kind gets no column.
		entity.getAllAttributes().stream()
				.sorted(Ordering.natural().onResultOf(attribute -> attribute.getPosInParent()))
				.forEach(attr -> {
					if (attr instanceof PKAttribute)
						addTableColumWithConfigurer(collection, attr.toString());
					else if (attr instanceof AtomicAttribute || attr instanceof ComplexAttribute)
						addTableColumWithConfigurer(collection, attr.getName());
					else if (attr instanceof ForeignAttribute) {
						addTableColumWithConfigurer(collection, "FDN_" + attr.getName());
					}
				});
		return collection;
	}

	private void addTableColumWithConfigurer(CollectionView collection, String name) {
		TableColumn column = collection.addTableColumn();
		column.setName(name);
		// A new parser is built per column, but it rests on the cached context from
		// getSemQLGenResult.
		final SemQLParser semQLParser = getSemQLParser(getSemQLGenResult(), entity);
		new FieldConfigurer(column, semQLParser, CoreServicesLocator.instance().getComponentRegistryService())
				.value(name);
	}

	private Form createAndConfigureForm() {
		Form form = entity.addForm();
		form.setName(unusedName(entity.getName() + "Form", entity.getForms()));
		FormTab formTab = form.addFormTab();
		formTab.setAutoCalc(true);
		formTab.setName(entity.getName());
		formTab.setLabel(entity.getLabel());
		// Position 0 makes this the form's first tab.
		formTab.setPosInParent(0);
		// Uses the same attribute order and naming as the collection's table columns, so each
		// column has a same-named field on the tab.
		entity.getAllAttributes().stream()
				.sorted(Ordering.natural().onResultOf(attribute -> attribute.getPosInParent()))
				.forEach(attr -> {
					if (attr instanceof PKAttribute)
						addFormFieldAndValue(formTab, attr.toString());
					else if (attr instanceof AtomicAttribute || attr instanceof ComplexAttribute)
						addFormFieldAndValue(formTab, attr.getName());
					else if (attr instanceof ForeignAttribute) {
						addFormFieldAndValue(formTab, "FDN_" + attr.getName());
					}
				});

		return form;
	}

	/**
	 * Builds a root collection step over the given collection and one form step showing the given
	 * tab. Finish validations are synchronized only after both steps are in place.
	 */
	private Stepper createAndConfigureStepper(CollectionView collectionView, FormTab formTab) {
		Stepper stepper = entity.addStepper();
		stepper.setName(unusedName(entity.getName() + "Stepper", entity.getSteppers()));
		CollectionStep rootStep = stepper.addDefaultRootCollectionStep(collectionView);
		FormStep formStep = stepper.addFormStep(rootStep);
		formStep.setFormTab(formTab);
		formStep.setName(entity.getName());
		formStep.setLabel(entity.getLabel());
		stepper.synchronizeStepperFinishValidations();
		return stepper;
	}

	private void createAndConfigureBusinessView(Application selectedApplication, CollectionView collectionView,
			Form form, ActionSet actionSet) {
		BusinessObjectView bov = createAndConfigureBoView(collectionView, form, actionSet);
		BrowseBusinessViewAction browseAction = bov.addDefaultBrowseAction(selectedApplication);
		// Only the names of existing browse actions in the application are compared, with nulls
		// dropped. For an entity "Customer", "BrowseCustomer" changes only if it clashes with one
		// of them, and the result stays within 128 characters.
		final ImmutableSet<String> siblingActionNames = selectedApplication.getAbstractAppActions().stream()
				.filter(BrowseBusinessViewAction.class::isInstance)
				.map(BrowseBusinessViewAction.class::cast)
				.map(AbstractAppAction::getName)
				.filter(Objects::nonNull)
				.collect(GuavaCollectors.toImmutableSet());
		String actionName = NameUtil.createUnusedName("Browse" + entity.getName(), siblingActionNames, 128);
		browseAction.setName(actionName);
		browseAction.setUseCustomLabel(true);
		browseAction.setLabel(entity.getPluralLabel());
	}

	private BusinessObjectView createAndConfigureBoView(CollectionView collectionView, Form form,
			ActionSet actionSet) {
		// Sibling names are gathered before the new view is added, so the set holds only
		// pre-existing views.
		ImmutableSet<String> siblingBOVNames = entity.getBusinessObjectViews().stream()
				.map(BusinessObjectView::getName)
				.filter(Objects::nonNull)
				.collect(GuavaCollectors.toImmutableSet());
		BusinessObjectView bov = entity.addBusinessObjectView();
		String bovName = NameUtil.createUnusedName(entity.getName(), siblingBOVNames, 128);
		bov.setName(bovName);
		bov.setLabel(entity.getPluralLabel());
		bov.setRootLabel(entity.getLabel());
		bov.setRootPluralLabel(entity.getPluralLabel());
		BOViewEntity bovEntity = bov.getRootBOViewEntity();
		// For an entity "Customer" the root entity becomes "CustomerEO" and is linked to the
		// chosen form, collection and action set.
		bovEntity.setName(entity.getName() + "EO");
		bovEntity.setForm(form);
		bovEntity.setCollection(collectionView);
		bovEntity.setActionSet(actionSet);
		bov.setRootBOViewEntity(bovEntity);

		return bov;
	}

	/**
	 * The name of a new component: the base, made unique among the names of its siblings within 128
	 * characters, as the business view's name is.
	 */
	private static String unusedName(String pBase, List<? extends INamedDomainSubject> pSiblings) {
		return NameUtil.createUnusedName(pBase, pSiblings.stream().map(INamedDomainSubject::getName).filter(Objects::nonNull)
				.collect(GuavaCollectors.toImmutableSet()), 128);
	}

	private void addFormFieldAndValue(FormTab tab, String name) {
		FormField field = tab.addFormField();
		field.setName(name);
		field.setComponentName(null);
		final SemQLParser semQLParser = getSemQLParser(getSemQLGenResult(), entity);
		new FieldConfigurer(field, semQLParser, CoreServicesLocator.instance().getComponentRegistryService())
				.value(name);
	}

	/**
	 * Attribute expressions are resolved against the generated model's entity, looked up by this
	 * entity's name; the parser gets null for its other two arguments.
	 */
	private static SemQLParser getSemQLParser(GenericDesignTimeSemQLContext attrMappingGenResult, Entity entity) {
		SemQLAttributeExpressionProvider attrProvider = SemQLAttrMapping
				.createTableAndFormAttributeAttrProvider(attrMappingGenResult.getDataAccessModel(),
						attrMappingGenResult.getModel().getEntity(entity.getName()));
		SemQLParser semQLParser = new SemQLParser(attrProvider, null, null);
		return semQLParser;
	}

	protected GenericDesignTimeSemQLContext getSemQLGenResult() {
		// Generation reads entity, so the first call must come after init.
		if (semQLGenResult == null) {
			semQLGenResult = ModelDesignContext.generateDesignTimeSemQLContext(entity.getModel(), entity,
					new LazySemProgressMonitor());
		}
		return semQLGenResult;
	}
}
