package com.drarara.ui.platform.modeldesign.widgets.semql;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UIPropComponentDef;
import com.drarara.commons.mda.validation.Scope;
import com.drarara.commons.mda.validation.ValidationRegistry;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.commons.validation.IValidator;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessSortingSemQLAttrExpressionProvider;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionFilter;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.md.core.runtime.generation.GenericDesignTimeSemQLContext;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.metadata.semql.SemQLMetadata;
import com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;
import com.drarara.ui.commons.util.widgets.UICompContext;
import com.drarara.ui.platform.commons.dialog.AttributePickerDialog;
import com.drarara.ui.platform.commons.dialog.ExpressionEditorDialog;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.preferences.ModelDesignPreferenceHelper;
import com.drarara.ui.platform.modeldesign.semql.SemQLModelAttributeLabelProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Implémentation de {@link IEditExpressionHelper} permettant
 * d'éditer des expressions SemQL en lançant une
 * {@link ExpressionEditorDialog}.
 *
 */
public class SemQLEditExpressionHelper implements IEditExpressionHelper<IDomainSubject> {

	/**
	 * Bean property path read and written on the clicked item, taken from the component definition
	 * once in the constructor.
	 */
	protected String mPropName;

	protected UIPropComponentDef mComponentDef;
	private final UIMetaModel uiMetaModel;
	private final ValidationRegistry validationRegistry;

	protected SemQLMetadataRegistry semQLMetadataRegistry;

	/**
	 * Constructeur d'un {@link SemQLEditExpressionHelper}.
	 *
	 * @param uiMetaModel
	 *          le metamodel de l'interface.
	 * @param pComponentID
	 *          ID du composant UI définissant la
	 *          propriété concernée dont l'expression doit être modifiée.
	 *          Par exemple<br/>
	 *          <code>ue_md_logical_physical_default_value_expr</code><br>
	 */
	public SemQLEditExpressionHelper(UIMetaModel uiMetaModel, String pComponentID,
			SemQLMetadataRegistry semQLMeta, ValidationRegistry validationRegistry) {
		this.uiMetaModel = uiMetaModel;
		// Throws ClassCastException if the component ID does not name a property component, so
		// only property component IDs may be passed.
		mComponentDef = (UIPropComponentDef) uiMetaModel.getComponentDef(pComponentID);
		mPropName = mComponentDef.getBeanPropName();
		this.semQLMetadataRegistry = semQLMeta;
		this.validationRegistry = validationRegistry;
	}

	/**
	 * Fonction d'accès à la clé du libellé du tooltip. Le libellé indique à
	 * l'utilisateur qu'il peut double-cliquer pour éditer
	 * l'expression SemQL.
	 *
	 * @return la clé du libellé du tooltip.
	 */
	public final String getTooltipKey() {
		return "UIInterpretedValueViewer_EditSemQLTooltip";
	}

	/**
	 * Classe interne permettant de charger le paramétrage sémantique dans
	 * une tache de fond.
	 *
	 */
	public class InitAttrProviderRunnable implements IRunnableWithProgress {

		private final IDomainSubject mItem;
		private GenericDesignTimeSemQLContext genResult;
		private SemQLModelAttributeLabelProvider attrLabelProvider;
		private IFunctionProvider functionProvider;
		private final Locale mLocale;

		/**
		 * Captures the RWT locale on the UI thread, because the runnable runs forked in a
		 * background thread where the session locale is read from this field.
		 */
		InitAttrProviderRunnable(IDomainSubject pItem) {
			mItem = pItem;
			mLocale=RWT.getLocale();
		}

		@Override
		public void run(IProgressMonitor pMonitor)
				throws InvocationTargetException, InterruptedException {
			SemProgressMonitorAdapter semProgressMonitor = new SemProgressMonitorAdapter(pMonitor, mLocale);
			// A total of -1 starts an indeterminate job, since the generation step has no known
			// amount of work.
			semProgressMonitor.beginJob(Messages.getString("MDEditSemQLExpressionHelper_InitializingAttributesProvider",mLocale), -1);
			try {
				// Génération -> SemQL provider pour choisir les attributs
				SemQLMetadata metadata = getMetadata(mItem.getClass());
				// findOwningModel pour récuperer Model à partir d'un IDomainSubject
				Model model = findOwningModel(mItem);
				// Model lookup and entity resolution both run before generation; a failure here
				// arrives as InvocationTargetException in openDialog.
				Entity entity = metadata.getEntity(mItem);
				genResult = ModelDesignContext.generateDesignTimeSemQLContext(model, entity,
						new SemSubProgressMonitor(semProgressMonitor));

				// Création du function provider (pour SemQL)
				functionProvider = ApplicationContextImpl
						.instance()
						.getFunctionProviderFactory().createFunctionProvider(genResult.getModel());

				// Création du label provider
				attrLabelProvider = new SemQLModelAttributeLabelProvider(
						genResult.getModel().getLabelProvider(),
						genResult.getBuiltInRegistry().getLabelProvider(),
						genResult.getDataAccessModel().getLabelProvider());

			} catch (OperationCanceledException pException) {
				// Turns the monitor's cancellation into InterruptedException, which
				// ProgressMonitorDialog propagates and openDialog treats as a cancel returning
				// false.
				throw new InterruptedException("Operation canceled by user");
			} finally {
				// Runs on success, cancel and failure, so the progress job is always closed.
				semProgressMonitor.done();
			}

		}
	}

	/**
	 * Walks up the owner chain until a Model is reached; a subject with no Model ancestor ends
	 * with a null owner and a NullPointerException.
	 */
	private Model findOwningModel(IDomainSubject domainSubject) {
		return domainSubject instanceof Model ? (Model) domainSubject : findOwningModel(domainSubject.getOwner());
	}

	/**
	 * Récupère le provider d'attributs SemQL pour l'objet sélectionné.
	 *
	 * @param clickedItem
	 *          Objet sélectionné au sein du modèle Design pour laquelle
	 *          une double-clic a été détecté.
	 * @param logicalModel
	 *          Object logicalModel : le modèle logique
	 * @param semqlModel
	 *          Object SemQlAttributeProviderRegistry
	 * @return un objet SemQLAttributeExpressionProvider
	 */
	private SemQLAttributeExpressionProvider getSemQLAttrProvider(IDomainSubject clickedItem, IModel logicalModel, SemQLAttributeProviderRegistry semqlModel) {
		return semQLMetadataRegistry.getAttributeProvider(logicalModel,
				semqlModel, clickedItem,
				mComponentDef.getPropDef());
	}

	/**
	 * Ouvre la boite de dialogue permettant d'éditer l'expression. Cette
	 * fonction est appelée lors du double-clic d'un utilisateur sur le
	 * tableau.
	 *
	 * @param pParentShell
	 *          shell parent
	 * @param pItem
	 *          objet sélectionné au sein du modèle Design pour
	 *          lequel un double-clic a été détecté.
	 * @return un boolean égal à <code>true</code> si la boîte de
	 *         dialogue d'édition d'expression a été validée, sinon
	 *         <code>false</code>.
	 */
	@Override
	public final boolean openDialog(Shell pParentShell, IDomainSubject pItem, boolean pEnabled) {
		// Stays CANCEL unless a dialog is opened and confirmed, so early exits and failures return
		// false.
		int res = Window.CANCEL;
		try {
			// on initialise le provider semantique de maniere asynchrone
			InitAttrProviderRunnable runnable = new InitAttrProviderRunnable(pItem);
			try {
				// Fork true runs the runnable off the UI thread; cancelable true lets the user
				// stop the generation.
				new ProgressMonitorDialog(pParentShell)
						.run(true, true, runnable);
			} catch (InvocationTargetException e) {
				if (e.getTargetException() != null){
					// Rethrows the cause unwrapped so the outer handler reports the real error; a
					// checked cause would fail this cast with ClassCastException.
					throw (RuntimeException) e.getTargetException();
				}
				throw e;
			} catch (InterruptedException e) {
				// Operation canceled by user
				return false;
			}
			// Reads fields the runnable filled; this is only reached when run completed without
			// exception, so genResult is set.
			SemQLAttributeExpressionProvider attrSpecProvider =
					new SemQLDataAccessSortingSemQLAttrExpressionProvider(
							getSemQLAttrProvider(pItem,
									runnable.genResult.getModel(), runnable.genResult.getSemQLModel()));
			ISemQLAttributeLabelProvider semQLAttrLabelProvider = runnable.attrLabelProvider;

			SemQLParser.ElementType elementType=semQLMetadataRegistry.getElementType(pItem.getClass(), mComponentDef.getPropDef());
			String title=getEditorTitle(pItem);
			// Attribute names and many-paths are chosen from a picker rather than typed, with the
			// filter limited to to-many paths or to scalar attributes.
			if (elementType==SemQLParser.ElementType.ATTRIBUTE_NAME || elementType==SemQLParser.ElementType.MANY_PATH){
				AttributeExpressionFilter attributeExpressionFilter = elementType==SemQLParser.ElementType.MANY_PATH
						? AttributeExpressionType.TO_MANY_PATH.attributeExpressionFilter :  AttributeExpressionType.SCALAR.attributeExpressionFilter;
				AttributePickerDialog pickerDialog = new AttributePickerDialog(pParentShell, title, attributeExpressionFilter, getExpressionText(pItem),
						attrSpecProvider, semQLAttrLabelProvider);
				res = pickerDialog.open();
				if (res==Window.OK){
					setExpressionText(pItem, pickerDialog.getAttributeQualifiedName(), attrSpecProvider);
					SemQLAttributeExpression attr = pickerDialog.getPickerViewer().getAttribute();
					// The hook runs only when the picker yields an attribute expression, after the
					// property has been written.
					if (attr!= null){
						afterSetExpression(pItem, attr);
					}
				}
			}
			else{
				// Initialisation et affichage de la dialogue d'édition.
				IDialogSettings settings = ModelDesignPreferenceHelper.getExpressionEditorDialogSettings();
				// Bind variables depend on the generated logical model, so they are resolved only
				// after the background step.
				BindVariableProvider bindVariableProvider = getBindVariableProvider(runnable.genResult.getModel(), pItem);
				ExpressionEditorDialog dlg = new ExpressionEditorDialog(pParentShell, title, getExpressionText(pItem),
						attrSpecProvider, runnable.functionProvider, bindVariableProvider, semQLAttrLabelProvider, settings, elementType,
						isMandatory(pItem));
				dlg.getExpressionEditorViewer().setSemQLElementType(elementType);
				dlg.getExpressionEditorViewer().setEnabled(pEnabled);
				res = dlg.open();
				if (res == Window.OK) {
					setExpressionText(pItem, dlg.getExpressionText(), attrSpecProvider);
				}
				// Saved whether the dialog was confirmed or cancelled, so size and layout persist
				// either way.
				ModelDesignPreferenceHelper.saveExpressionEditorDialogSettings(settings);
			}
		} catch (Exception e) {
			// Any failure, including a rethrown background error, is shown to the user instead of
			// propagating out of the double-click handler.
			EditorUtility.handleException(pParentShell, Messages.getString("MDEditSemQLExpressionHelper_ExpressionEditor", RWT.getLocale()), e);
		}

		if (res == Window.OK) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * The property counts as mandatory when any full-scope validator registered for it is a
	 * MandatoryPropValidator.
	 */
	private boolean isMandatory(IDomainSubject domainSubject) {
		List<IValidator> validations = validationRegistry.getPropValidators(domainSubject.getClass(), mComponentDef.getMDAProperty().getName(),
				Scope.FULL);
		for (IValidator iValidator : validations) {
			if (iValidator instanceof MandatoryPropValidator) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called only from the attribute picker path, after setExpressionText.
	 */
	protected void afterSetExpression(IDomainSubject subject, SemQLAttributeExpression attr) {
		// allow to override
	}

	private SemQLMetadata getMetadata(Class<? extends IDomainSubject> subjectClass) {
		return semQLMetadataRegistry.getSemQLMetadata(subjectClass, mComponentDef.getPropDef());
	}

	private BindVariableProvider getBindVariableProvider(IModel model, IDomainSubject clickedItem) {
		return this.semQLMetadataRegistry.getBindVariableProvider(model, clickedItem, mComponentDef.getPropDef());
	}

	/**
	 *
	 * Fonction de création du listener SWT de double clic.
	 *
	 * @param pContext le contexte du tableau: objet UICompContext.
	 * @return le listener de double clic (IDoubleClickListener)
	 */
	public final IDoubleClickListener createDoubleClickListner(final UICompContext pContext) {
		return new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
				StructuredSelection ss = (StructuredSelection) pEvent.getSelection();
				Object firstSelectedItem = ss.getFirstElement();

				// On vérifie que le l'objet sélectionné est de la classe attendue.
				if (firstSelectedItem != null && getComponentDef().getObjectClass().isInstance(firstSelectedItem)) {
					// Opens the dialog even when the component is disabled; the flag only switches
					// the editor viewer to read-only.
					boolean enabled = pContext.isComponentEnabled(SemQLEditExpressionHelper.this.getComponentDef(), firstSelectedItem);
					openDialog(pEvent.getViewer().getControl().getShell(), (IDomainSubject) firstSelectedItem, enabled);
				}
			}
		};
	}

	private UIComponentDef getComponentDef() {
		return this.mComponentDef;
	}

	/**
	 * Fonction d'accès à l'expression SemQL de l'objet passé en
	 * paramètre.
	 *
	 * @param pDblClickedItem Objet dont on veut éditer l'expression SemQL.
	 * @return le <code>String</code> correspondant à l'expression
	 *         SemQL.
	 */
	private String getExpressionText(IDomainSubject pDblClickedItem) {
		// The cast assumes the property holds a String, or null.
		return (String) InvocationUtils.getNestedProperty(pDblClickedItem, mPropName);
	}

	/**
	 * Fonction de modification de l'expression SemQL actuelle.
	 *
	 * @param pDblClickedItem
	 *          objet dont on veut éditer l'expression SemQL.
	 * @param pExpressionText
	 *          générée par l'utilisateur.
	 * @param attrSpecProvider
	 *          provider d'attributs SemQL utilisé pour l'édition.
	 */
	protected void setExpressionText(IDomainSubject pDblClickedItem, String pExpressionText, SemQLAttributeExpressionProvider attrSpecProvider) {
		// The attribute provider is unused here and is passed through for subclasses that override
		// this method.
		InvocationUtils.setNestedProperty(pDblClickedItem, mPropName, pExpressionText);
	}

	/**
	 * Fonction de récupération du titre de la fenêtre d'édition SemQL.
	 * @param pDblickedITem Objet sélectionné au sein du modèle Design pour
	 *          lequel un double-clic a été détecté.
	 * L'expression SemQL doit appartenir à un objet du meta-model
	 *          implémentant l'interface IDomainSubject.
	 * @return un String le titre de la fenêtre.
	 */
	private String getEditorTitle(IDomainSubject pDblickedITem) {
		Locale locale=RWT.getLocale();
		String propLabel = mComponentDef.getLabel(locale);
		String classLabel = uiMetaModel.getMetaModel().getClassLabel(pDblickedITem.getClass(), locale);
		String dn = pDblickedITem.toString();
		return Messages.getString("MDEditSemQLExpressionHelper_Title", RWT.getLocale(), propLabel, classLabel, dn);
	}
}
