/*
 * Wizard page where the user moves attribute expressions from a provider's list into a target
 * list, starting from an initial selection, and then reads back what was picked. The constructors
 * create the source viewer from the provider and label provider, and hand the target viewer the
 * source viewer's internal label provider. createControl then builds an ElementsPicker from the
 * two viewers and the converter, seeds it with the initial list, and ties page completion to
 * whether the target holds any element. A converter must be set before createControl to take
 * effect, and getSelectedAttributes relies on createControl having run, since the picker field
 * stays null until then.
 */
package com.drarara.ui.platform.commons.wizard;

import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.ui.commons.util.widgets.elempicker.ElementsPicker;
import com.drarara.ui.commons.util.widgets.elempicker.IElementPickerConverter;
import com.drarara.ui.commons.util.widgets.elempicker.ITargetElementListViewer;
import com.drarara.ui.commons.util.widgets.elempicker.SameElementPickerConverter;
import com.drarara.ui.commons.util.widgets.elempicker.TableTargetElementsViewer;
import com.drarara.ui.platform.commons.i18n.Messages;
import com.drarara.ui.platform.commons.widgets.AttributePickerSourceElementViewer;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;

import java.util.List;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Permet de choisir les attributs d'une vue
 *
 *
 */
public class AttrProviderChooserPage
	extends WizardPage
{

	/**
	 * Provider d'attributs
	 */
	private SemQLAttributeExpressionProvider mAttributeProvider;
	/**
	 * LabelProvider semql
	 */
	private ISemQLAttributeLabelProvider mSemQLLabelProvider;
	/**
	 * Attribut de la vue
	 */
	private List<SemQLAttributeExpression> mInitialAttributes;
	/**
	 * ElementPicker
	 */
	private ElementsPicker<SemQLAttributeExpression, SemQLAttributeExpression> mElementPicker;

	/**
	 * Viewer target
	 */
	private ITargetElementListViewer mTargetViewer;

	/**
	 * Title
	 */
	private String mTargetTitle;

	/**
	 * Source viewer
	 */
	private AttributePickerSourceElementViewer<SemQLAttributeExpression, SemQLAttributeExpression> mAttributePickerSrc;

	/**
	 * Doit on autorisé la cible à être vide
	 */
	private boolean allowEmpty = false;

	/**
	 * Creates a SameElementPickerConverter on first use when none was set, and keeps it so later
	 * calls return that same instance.
	 */
	public IElementPickerConverter<SemQLAttributeExpression, SemQLAttributeExpression> getElementPickerConverter()
	{
		if (mElementPickerConverter == null)
		{
			mElementPickerConverter = (IElementPickerConverter<SemQLAttributeExpression, SemQLAttributeExpression>) new SameElementPickerConverter();
		}
		return mElementPickerConverter;
	}

	/**
	 * Only pickers built afterwards see this converter, because createControl reads it once when
	 * it constructs the ElementsPicker.
	 */
	public void setElementPickerConverter(
		IElementPickerConverter<SemQLAttributeExpression, SemQLAttributeExpression> pElementPickerConverter)
	{
		mElementPickerConverter = pElementPickerConverter;
	}

	private IElementPickerConverter<SemQLAttributeExpression, SemQLAttributeExpression> mElementPickerConverter = null;

	/**
	 * COnstructeur
	 *
	 * @param pAttributeProvider
	 * @param pInitialAttributes
	 * @param pSemQLLabelProvider
	 * @param pTitle
	 * @param pDescription
	 * @param pTarget
	 */
	private AttrProviderChooserPage(
		final SemQLAttributeExpressionProvider pAttributeProvider,
		final List<SemQLAttributeExpression> pInitialAttributes,
		final ISemQLAttributeLabelProvider pSemQLLabelProvider,
		final String pTitle,
		final String pDescription,
		final String pTarget)
	{
		super(AttrProviderChooserPage.class.getName());
		setTitle(pTitle);
		setDescription(pDescription);
		mAttributeProvider = pAttributeProvider;
		mInitialAttributes = pInitialAttributes;
		mSemQLLabelProvider = pSemQLLabelProvider;
		mTargetTitle = pTarget;
		// The source viewer is built here so that the public constructor can read its internal
		// label provider right after delegating to this one.
		mAttributePickerSrc = new AttributePickerSourceElementViewer<SemQLAttributeExpression, SemQLAttributeExpression>(
			mAttributeProvider,
			mSemQLLabelProvider);
	}

	/**
	 * Constructeur avec un TableTargetElementsViewer
	 * 
	 * @param pAttributeProvider
	 * @param pInitialAttributes
	 * @param pSemQLLabelProvider
	 */
	public AttrProviderChooserPage(
		final SemQLAttributeExpressionProvider pAttributeProvider,
		final List<SemQLAttributeExpression> pInitialAttributes,
		final ISemQLAttributeLabelProvider pSemQLLabelProvider)
	{
		// Delegates with a table-based viewer as the target list.
		this(pAttributeProvider, pInitialAttributes, pSemQLLabelProvider, new TableTargetElementsViewer());
	}

	public AttrProviderChooserPage(
		final SemQLAttributeExpressionProvider pAttributeProvider,
		final List<SemQLAttributeExpression> pInitialAttributes,
		final ISemQLAttributeLabelProvider pSemQLLabelProvider,
		final ITargetElementListViewer pTargetViewer)
	{
		// The page title, the description and the target list title are looked up in the messages
		// for the current RWT locale.
		this(
			pAttributeProvider,
			pInitialAttributes,
			pSemQLLabelProvider,
			Messages.getString("ViewAttributeChooserPage_Title", RWT.getLocale()),
			Messages.getString("ViewAttributeChooserPage_Description", RWT.getLocale()),
			Messages.getString("ViewAttributeChooserPage_DisplayedAttrs", RWT.getLocale()));

		// This must follow the this(...) call, because mAttributePickerSrc is only set there;
		// sharing its internal label provider makes picked attributes render in the target list
		// the same way as in the source list.
		ILabelProvider internalLabelProvider = mAttributePickerSrc.getAttributeViewer().getInternalLabelProvider();
		mTargetViewer = pTargetViewer;
		mTargetViewer.setTitle(mTargetTitle);
		mTargetViewer.setInternalLabelProvider(internalLabelProvider);

	}

	/**
	 * {@inheritDoc}
	 *
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(final Composite pParent)
	{
		mElementPicker = new ElementsPicker<SemQLAttributeExpression, SemQLAttributeExpression>(
			mAttributePickerSrc,
			mTargetViewer,
			getElementPickerConverter());
		// Only a remove-all button is offered; adding is done one element at a time.
		mElementPicker.setCreateAddAllButton(false);
		mElementPicker.setCreateRemoveAllButton(true);
		// The target is seeded before createContent builds the widgets.
		mElementPicker.setTargetList(mInitialAttributes);

		final Composite picker = mElementPicker.createContent(pParent);

		setControl(picker);
		// Each time the target goes from empty to non-empty or back, the page becomes complete if
		// it now holds elements or if an empty target is allowed.
		mElementPicker.getTargetHasElementObservable().addValueChangeListener(new IValueChangeListener()
		{
			public void handleValueChange(final ValueChangeEvent pEvent)
			{
				setPageComplete(allowEmpty || (Boolean) pEvent.getObservableValue().getValue());
			}
		});
		// The listener only reacts to later changes, so completeness is first set from the initial
		// list: with allowEmpty false and no initial attributes, the page stays incomplete until
		// one is added.
		setPageComplete(allowEmpty || !mInitialAttributes.isEmpty());
	}

	public void setAllowEmpty(final boolean allowEmpty)
	{
		this.allowEmpty = allowEmpty;
	}

	// CHECKSTYLE:OFF
	public ElementsPicker<SemQLAttributeExpression, SemQLAttributeExpression> getElementPicker()
	{
		return mElementPicker;
	}

	// CHECKSTYLE:ON

	/**
	 * Retourne les attributs séléctionnées
	 *
	 * @return
	 */
	public List<SemQLAttributeExpression> getSelectedAttributes()
	{
		// Valid only after createControl, because getElementPicker returns null before then.
		return getElementPicker().getTargetList();
	}

}
