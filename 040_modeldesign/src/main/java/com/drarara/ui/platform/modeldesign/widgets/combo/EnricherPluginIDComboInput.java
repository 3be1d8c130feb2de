/*
 * Builds the enricher choice list from two sources, REST clients stored in the repository and Java
 * row transformers from the registry, and encodes each as a typed full identifier. The nested
 * label provider reads those identifiers back. It shows the client label or plugin name with a
 * matching icon, and marks identifiers that no longer resolve as missing. The list is rebuilt on
 * each request and is the same whatever subject is being edited.
 */
package com.drarara.ui.platform.modeldesign.widgets.combo;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.engine.extensionpoint.IRowTransformerDef;
import com.drarara.engine.extensionpoint.NoSuchRowTransformerException;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.mdm.runtime.model.logical.EnricherType;
import com.drarara.platform.infra.restclient.RestClientMetadata;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.platform.repository.domain.restclient.MDARestClientServicesImpl;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.widgets.combo.AbstractComboInput;
import com.drarara.ui.commons.util.images.CommonIcons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class EnricherPluginIDComboInput extends AbstractComboInput implements Comparator<IRowTransformerDef> {

	/**
	 * Text and image depend on the type that EnricherType.fromIdentifier reads from the
	 * identifier; other types and non-string elements fall back to the default LabelProvider.
	 */
	private static class EnricherPluginIDLabelProvider extends LabelProvider {

		@Override
		@SneakyThrows
		public String getText(Object element) {

			if (element instanceof String) {
				String fullIdentifier = (String) element;
				switch (EnricherType.fromIdentifier(fullIdentifier)) {
				case JAVA_PLUGIN:
					try {
						IRowTransformerDef def = RowTransformerRegistry.getRowTransformerDef(EnricherType.apiIdentifier(fullIdentifier));
						return def.getName();
					} catch (NoSuchRowTransformerException e) {
						// A plugin ID that is no longer in the registry is still shown, with a
						// missing marker, so a stale model value stays visible.
						return "<" + EnricherType.apiIdentifier(fullIdentifier) + "> (Missing)";
					}
				case REST_CLIENT:
					String name = EnricherType.apiIdentifier(fullIdentifier);
					// A null metadata result is allowed by try-with-resources, which then skips
					// close, and it leads to the missing marker below.
					try (RestClientMetadata client = MDARestClientServicesImpl.getMetadata(name)) {
						if (client != null) {
							return client.getLabel();
						}
					}
					return "<" + name + "> (Missing)";
				}
			}

			return super.getText(element);
		}

		@Override
		public Image getImage(Object element) {
			if (element instanceof String) {
				String fullIdentifier = (String) element;
				switch (EnricherType.fromIdentifier(fullIdentifier)) {
				case JAVA_PLUGIN:
					return CommonIcons.PLUGINS.getImage();
				case REST_CLIENT:
					return MDAUIContext.instance().getImageProvider().getImageForClass(RestClient.class);
				}
			}

			// Elements of other types and non-strings get no icon.
			return null;
		}

	}

	public boolean isAdvanced() {
		return true;
	}

	public EnricherPluginIDComboInput() {
		super(new EnricherPluginIDLabelProvider());
	}

	@Override
	@SneakyThrows
	protected String[] doGetAvailableValues(IDomainSubject input) {

		List<String> ids = new ArrayList<>();
		// REST client names are read inside a read-only work unit, which the try block closes
		// before the plugin registry is consulted; these entries come first in the list.
		try (IWorkUnit u = MDAContext.instance().getDomainManager().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("READONLY")) {
			u.getObjects(RestClient.class, null).forEach(c -> ids.add(EnricherType.REST_CLIENT.fullIdentifier(c.getName())));
		}

		List<IRowTransformerDef> defs = RowTransformerRegistry.getRowTransformerDefs();
		// Plugins are appended after the clients, in the order given by compare below.
		Collections.sort(defs, this);

		for (IRowTransformerDef iRowTransformerDef : defs) {
			ids.add(EnricherType.JAVA_PLUGIN.fullIdentifier(iRowTransformerDef.getRowTransformerID()));
		}

		return ids.toArray(new String[ids.size()]);
	}

	@Override
	public int compare(IRowTransformerDef o1, IRowTransformerDef o2) {
		// Names are compared case-insensitively, so "alpha" sorts before "Beta".
		return o1.getName().compareToIgnoreCase(o2.getName());
	}
}
