/*
 * Sets an action's text, tooltip and icon from keys built from its id. For id "save" the keys are
 * "save_Text" and "save_Tooltip", looked up in the messages for the current locale, and
 * "save_Icon", looked up in the icon map. Each property is set only when its key is found, so
 * existing values are kept otherwise.
 */
package com.drarara.mdm.dataui.actions;

import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.dataui.i18n.SimpleLocaleContext;
import com.drarara.ui.commons.util.actions.ActionConfigurer;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Default action configurer.
 * <p>
 * Text and tooltip are read from the messages using the keys <code>&lt;actionId&gt;_Text</code> and
 * <code>&lt;actionId&gt;_Tooltip</code>. The icon is looked up in the provided map with the key
 * <code>&lt;actionId&gt;_Icon</code>, whose value is the name of a {@link DataIcons} or {@link CommonIcons} constant.
 */
public class DefaultActionConfigurer implements ActionConfigurer {

	private LocaleContext localeContext;
	private final Map<String, String> imageResources;

	public DefaultActionConfigurer(Map<String, String> iconResources) {
		this(iconResources, null);
	}
	public DefaultActionConfigurer(Map<String, String> iconResources, LocaleContext localeContext) {
		// The map is copied, so changes the caller later makes to its map have no effect here.
		this.imageResources = new HashMap<>(iconResources);
		setLocaleContext(localeContext);
	}

	@Override
	public IAction configure(IAction action, Object... parameters) {
		// The parameters are passed unchanged to both the text lookup and the tooltip lookup.
		if (Messages.containsKey(getActionTextKey(action), getLocaleContext().getLocale())) {
			action.setText(Messages.getString(getActionTextKey(action), getLocaleContext().getLocale(), parameters));
		}
		if (Messages.containsKey(getActionTooltipKey(action), getLocaleContext().getLocale())) {
			action.setToolTipText(Messages.getString(getActionTooltipKey(action), getLocaleContext().getLocale(),
					parameters));
		}
		// The icon name is tried as a DataIcons constant first, then as a CommonIcons constant. A
		// name that exists in both resolves to DataIcons. If neither yields a descriptor, the
		// image is left unchanged.
		Enum<?> icon;
		if (imageResources.containsKey(getActionIconKey(action))) {
			ImageDescriptor imageDescriptor = null;
			try {
				icon = Enum.valueOf(DataIcons.class, imageResources.get(getActionIconKey(action)));
				imageDescriptor = ((DataIcons) icon).getImageDescriptor();
			} catch (IllegalArgumentException e) {
				// Not from that image resource
			}

			// This fallback also runs when the name is a DataIcons constant whose descriptor is
			// null.
			if (imageDescriptor == null) {
				try {
					icon = Enum.valueOf(CommonIcons.class, imageResources.get(getActionIconKey(action)));
					imageDescriptor = ((CommonIcons) icon).getImageDescriptor();
				} catch (IllegalArgumentException e) {
				}
			}

			if (imageDescriptor != null) {
				action.setImageDescriptor(imageDescriptor);
			}
		}
		return action;
	}

	private String getActionIconKey(IAction action) {
		return action.getId() + "_" + "Icon";
	}

	private String getActionTooltipKey(IAction action) {
		return action.getId() + "_" + "Tooltip";
	}

	private String getActionTextKey(IAction action) {
		return action.getId() + "_" + "Text";
	}

	public void setLocaleContext(LocaleContext localeContext) {
		this.localeContext = localeContext;
	}

	/**
	 * If no context was given, including through the one-argument constructor, a
	 * SimpleLocaleContext is created on first use and kept.
	 */
	protected LocaleContext getLocaleContext() {
		if (localeContext == null) {
			localeContext = new SimpleLocaleContext();
		}
		return localeContext;
	}
}
