/*
 * Names each icon of the data UI and resolves it to images through the shared global image
 * provider. An icon's key is built from its constant name, lowercased and put under /icons/data,
 * with a 64x64 suffix for the large variant, so renaming a constant changes which image is looked
 * up.
 */
package com.drarara.ui.platform.data.images;

import com.drarara.ui.commons.util.images.DefaultGlobalImageProvider;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public enum DataIcons {

	HOME,
	APPLICATIONS,
	DASHBOARD,
	WORKFLOW,
	WORKFLOW_DE,
	WORKFLOW_DUPS,
	CERTIF_QUEUE,
  CALENDAR_TODAY, 
	DATA_CHECKOUT,
	DATA_CLEAR,
	DATA_CREATENEW,
	DATA_EDIT,
	DATA_ENRICH,
	DATA_ENRICH_VALIDATE,
	DATA_EXPORT,
	DATA_IMPORT,
	DATA_MANUAL_MERGE,
	DATA_MARK_AS_MERGED,
	DATA_PICKER,
	DATA_REMOVE,
	DATA_RESET,
	DATA_VALIDATE,
	DATA_VIEW,
	COLLAPSE,
	COLLAPSEALL,
	EXPAND,
	EXPANDALL,
	FILTER_EDIT,
	FILTER_NEW,
	ORDERBY_ADDLEVEL,
	DUPS_MANAGE,
	DUPS_MERGE,
	DUPS_TOEXISTINGGOLDEN,
	DUPS_TONEWGOLDEN,
	DUPS_SPLITGOLDEN,
	DUPS_VALIDATE,
	DUPS_VALIDATEPAGE,
	DUPS_VALIDATEALL,
	HOMEPAGE_BUTTON_APPLICATION_CLOSED,
	HOMEPAGE_BUTTON_APPLICATION_OPEN,
	HOMEPAGE_BUTTON_DATE_ENTRY_WORKFLOW,
	HOMEPAGE_BUTTON_DUPS_WORKFLOW,
	HOMEPAGE_BUTTON_WORKBENCH,
	FOLDER,
	ENTITY_FOLDER,
	DASHBOARD_FOLDER,
	ENTITY,
	TOGGLE_SHOW_LINEAGE,
	TOGGLE_SHOW_REFERENCES,
	TOGGLE_SHOW_HIERARCHY,
	TASKLIST_ME,
	TASKLIST_OTHERS,
	TASKLIST_PENDING,
	TASKLIST,
	BUSINESSOBJECTVIEW,
	TRANSITION,
	TRANSITION_LINEAGE,
  USER,
	EYE,
  BACK,
  PREVIOUS,
  NEXT,
  NEW,
  SETTINGS,
  SORT_ASC,
  SORT_DESC,
  FIELD_ERROR_DECORATOR,
  RESPONSIVE_MENU,
  PULSE_SLICERS_TOP_LAYOUT,
  PULSE_SLICERS_LEFT_LAYOUT,
  PULSE_TOGGLE_SLICERS,
  PULSE_TOGGLE_TABLE,
  PULSE_TOGGLE_CHART,
  PULSE_REMOVE_FILTERS,
  BROKEN_IMAGE;

  private static final String DATA_ICONS_PATH = "/icons/data";

  /**
   * For DATA_EDIT this yields /icons/data/data_edit.
   */
  private String key() {
    return new StringBuilder(DATA_ICONS_PATH).append('/').append(iconName()).toString();
  }

  /**
   * For DATA_EDIT this yields /icons/data/data_edit64x64, with no separator before the size
   * suffix.
   */
  private String largeKey() {
    return new StringBuilder(DATA_ICONS_PATH).append('/').append(largeIconName()).toString();
  }

  /**
   * This enum holds no images itself; every call asks the provider again for the key.
   */
  public Image getImage() {
    return DefaultGlobalImageProvider.instance().getImage(key());
  }

  public ImageDescriptor getImageDescriptor() {
    return DefaultGlobalImageProvider.instance().getImageDescriptor(key());
  }

  /**
   * Same lookup as getImage, but with the 64x64 key.
   */
  public Image getLargeImage() {
    return DefaultGlobalImageProvider.instance().getImage(largeKey());
  }

  public ImageDescriptor getLargeImageDescriptor() {
    return DefaultGlobalImageProvider.instance().getImageDescriptor(largeKey());
  }

  public String iconName() {
    // Lowercases the whole constant name and keeps the underscores: WORKFLOW_DUPS becomes
    // workflow_dups.
    return this.name().toLowerCase();
  }

  public String largeIconName() {
    // Appends the suffix directly, so home becomes home64x64.
    return new StringBuilder(iconName()).append("64x64").toString();
  }

}
