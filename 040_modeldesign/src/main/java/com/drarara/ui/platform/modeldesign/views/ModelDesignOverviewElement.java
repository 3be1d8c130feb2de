/*
 * Builds the model-design entry of an overview page: an icon with a localized description, a row
 * of action links, and links to recently opened model editions. Each action link runs its action
 * through the shared action cache by ID with an empty selection. Each recent-edition link hands
 * its edition to ModelWorkbenchUtil.openModelEdition. getTitle supplies the localized heading, and
 * isVisible hides the element from users whose model-design access is denied.
 */
package com.drarara.ui.platform.modeldesign.views;

import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.RepositoryType;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.old.actions.ActionDefinition;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionUtils;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.platform.modeldesign.actions.OpenModelEditionAction;
import com.drarara.ui.platform.modeldesign.actions.RepositoryTypeActionUtil;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.preferences.ModelDesignPreferenceHelper;
import com.drarara.ui.platform.product.views.IOverviewElementFactory;
import com.drarara.ui.platform.workbench.actions.ActionCacheActivator;

import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class ModelDesignOverviewElement implements IOverviewElementFactory {

	public int getAbsolutePosition() {
		return 0;
	}

	public String getTitle() {
		return Messages
				.getString("ModelDesignOverviewElement_ModelDesign", RWT.getLocale()); 
	}

	public void createContent(Composite pParent, FormToolkit pToolkit) {
		Label labelIcon = new Label(pParent, SWT.NONE);
		labelIcon.setImage(MDAUIContext.instance().getImageProvider()
				.getLargeImageDescriptorForClass(Model.class).createImage());

		Label labelText = new Label(pParent, SWT.LEFT);
		// Turns on RAP markup for this label, so the localized description can carry markup
		// instead of plain text.
		labelText.setData("org.eclipse.rap.rwt.markupEnabled", true);
		labelText.setText(Messages.getString("ApplicationDesign_Description",
				RWT.getLocale())); 

		Composite compoLink = new Composite(pParent, SWT.NONE);
		// Three columns hold the open link and the action links on one row. There are at most two
		// action links, so the row has at most three links; the composite spans two columns of the
		// parent.
		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(compoLink);
		GridDataFactory.fillDefaults().span(2, 1).applyTo(compoLink);

		Hyperlink hlink = pToolkit.createHyperlink(compoLink, Messages
				.getString("ModelDesignOverviewElement_OpenModelEdition",
						RWT.getLocale()), SWT.NONE); 
		// The open-edition action runs with an empty selection, so it does not depend on anything
		// selected in the workbench.
		hlink.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent pE) {
				ActionUtils.executeAction(ActionCacheActivator
						.getActionCacheInstance(),
						OpenModelEditionAction.ID, ActionSelection.EMPTY);
			}
		});

		String[] actionId;
		// A deployment repository only offers importing an edition. Other repository types offer
		// creating a root model and creating a model from an import. For example, DEPLOYMENT gives
		// one action link, and any other type gives two.
		if (RepositoryTypeActionUtil.getRepositoryType() == RepositoryType.DEPLOYMENT) {
			actionId = new String[] { "Global.ImportModelEdition" };
		} else {
			actionId = new String[] { "Global.newRootModel",
					"Global.newModelFromImport" };
		}

		// The id is final so each listener captures its own ID. The action is looked up in the
		// cache again when the link is clicked, not at creation.
		for (final String id : actionId) {

			IActionCache cache = ActionCacheActivator.getActionCacheInstance();
			ActionDefinition def = cache.getActionDefinitionByID(id);
			// The link text is the action definition's label in the session locale, so it matches
			// the action's own name.
			String label = def.getActionLabel(RWT.getLocale());

			Hyperlink newLink = pToolkit.createHyperlink(compoLink, label,
					SWT.NONE);
			newLink.setText(label);
			newLink.addHyperlinkListener(new HyperlinkAdapter() {
				@Override
				public void linkActivated(HyperlinkEvent pE) {
					ActionUtils.executeAction(ActionCacheActivator
							.getActionCacheInstance(), id, ActionSelection.EMPTY);
				}
			});

		}

		// An empty label spanning both columns puts a gap between the link row and the
		// recent-editions list.
		Label separator = new Label(pParent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1)
				.applyTo(separator);

		List<ModelEdition> latestModelEds = ModelDesignPreferenceHelper
				.getModelEditionMRUs();
		// The bold "open recent" heading appears only when the MRU list has at least one edition.
		if (!latestModelEds.isEmpty()) {
			Label label = new Label(pParent, SWT.LEFT);
			label.setText(Messages.getString("ApplicationDesign_OpenRecent",
					RWT.getLocale())); 
			FontUtil.makeBold(label);
			GridDataFactory.fillDefaults().span(2, 1).applyTo(label);
		}

		// One image link per MRU edition, in the order the preference helper returns them. Each
		// shows the edition's display name and its decorated image.
		for (final ModelEdition modelEdition : latestModelEds) {
			ImageHyperlink dataEdLink = pToolkit.createImageHyperlink(pParent,
					SWT.NONE);
			dataEdLink.setText(modelEdition.getDisplayName());
			dataEdLink.setImage(MDAUIContext.instance()
					.getImageDecoratorRegistry()
					.getDecoratedImageForObject(modelEdition));
			dataEdLink.addHyperlinkListener(new HyperlinkAdapter() {
				@Override
				public void linkActivated(HyperlinkEvent pE) {
					// Passing true asks the user whether to save open editors before the current
					// edition is replaced.
					ModelWorkbenchUtil.openModelEdition(modelEdition, true);
				}
			});
			GridDataFactory.fillDefaults().span(3, 1).applyTo(dataEdLink);
		}
	}

	/**
	 * Shown to the users whose model design privilege is not denied.
	 */
	public boolean isVisible() {
		return ApplicationContext.instance().getPlatformUser()
				.getAccessType(IDrararaPlatformUser.PlatformPriv.MD_MODEL_DESIGN) != IDrararaPlatformUser.PlatformAccessType.DENIED;
	}
}
