/*
 * Supplies theme colors, a link color string and table checkbox images read from the CSS theme
 * through ThemeAccessor, caching each value after its first lookup. instance() gives one helper
 * per UI session via RAP's SingletonUtil, so the cache lives as long as that session. Checkbox
 * images also go through the JFace image registry, which falls back to the missing-image
 * descriptor when loading from CSS fails.
 */
package com.drarara.mdm.dataui.bo;

import com.drarara.mdm.dataui.ThemeAccessor;

import java.io.IOException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.rap.rwt.SingletonUtil;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class ThemeHelper {

	private final static String TREE_ITEM = "TreeItem"; //$NON-NLS-1$
	private final static String TABLE_CHECKBOX = "Table-Checkbox"; //$NON-NLS-1$
	private final static String TABLE_ICON_CHECKED = "Table-Checkbox:checked"; //$NON-NLS-1$
	
	public static final String CSS_COLOR = "color"; //$NON-NLS-1$
	public static final String CSS_BACKGROUND_COLOR = "background-color"; //$NON-NLS-1$

	/**
	 * Returns the current session's helper, created on the first call in that session.
	 */
	public static ThemeHelper instance() {
		return SingletonUtil.getSessionInstance(ThemeHelper.class);
	}

	/**
	 * Each cache field stays null until its getter first runs; a null result from ThemeAccessor is
	 * not kept, so the lookup is repeated on the next call.
	 */
	private Color tableSelectedItemColor = null;
	private String cssLinkColor = null;
	private Color masterUnusedColor = null;
	private Color masterSurvivorColor = null;
	private Color masterUnusedBackground = null;
	private Color masterSurvivorBackground = null;
	private Color masterIdColor = null;
	private Color masterIdBackground = null;
	private Image checkedImage = null;
	private Image uncheckedImage = null;

	public Color getTableSelectedItemColor() {
		if (this.tableSelectedItemColor == null) {
			this.tableSelectedItemColor = ThemeAccessor.getColor("Table-RowOverlay",CSS_BACKGROUND_COLOR, ":selected"); //$NON-NLS-1$  //$NON-NLS-2$
		}
		return this.tableSelectedItemColor;
	}

	public String getCssLinkColor() {
		if (this.cssLinkColor == null) {
			this.cssLinkColor = ThemeAccessor.getCssWidgetStyleValue("Link-Hyperlink", CSS_COLOR, ThemeAccessor.getSelectorDefault()); //$NON-NLS-1$
		}
		return this.cssLinkColor;
	}
	
	public Color getMasterUnusedColor() {
		if (this.masterUnusedColor == null) {
			this.masterUnusedColor = ThemeAccessor.getColor(TREE_ITEM, CSS_COLOR, ".dupsMasterUnused"); //$NON-NLS-1$
		}
		return this.masterUnusedColor;
	}

	public Color getMasterSurvivorColor() {
		if (this.masterSurvivorColor == null) {
			this.masterSurvivorColor = ThemeAccessor.getColor(TREE_ITEM, CSS_COLOR, ".dupsMasterSurvivor"); //$NON-NLS-1$
		}
		return this.masterSurvivorColor;
	}

	public Color getMasterUnusedBackground() {
		if (this.masterUnusedBackground == null) {
			this.masterUnusedBackground = ThemeAccessor.getColor(TREE_ITEM, CSS_BACKGROUND_COLOR, ".dupsMasterUnused"); //$NON-NLS-1$
		}
		return this.masterUnusedBackground;
	}

	public Color getMasterSurvivorBackground() {
		if (this.masterSurvivorBackground == null) {
			this.masterSurvivorBackground = ThemeAccessor.getColor(TREE_ITEM, CSS_BACKGROUND_COLOR, ".dupsMasterSurvivor"); //$NON-NLS-1$
		}
		return this.masterSurvivorBackground;
	}

	public Color getMasterIdColor() {
		if (this.masterIdColor == null) {
			this.masterIdColor = ThemeAccessor.getColor(TREE_ITEM, CSS_COLOR, ".dupsMasterID"); //$NON-NLS-1$
		}
		return this.masterIdColor;
	}

	public Color getMasterIdBackground() {
		if (this.masterIdBackground == null) {
			this.masterIdBackground = ThemeAccessor.getColor(TREE_ITEM, CSS_BACKGROUND_COLOR, ".dupsMasterID"); //$NON-NLS-1$
		}
		return this.masterIdBackground;
	}

	/**
	 * Keeps one cached image per checkbox state; each state is loaded once through
	 * internalLoadCheckBoxImage.
	 */
	public Image getTableCheckBoxImage( boolean checked ) {
		if( checked ) {
			if(checkedImage == null ) {
				checkedImage = internalLoadCheckBoxImage(checked);
			}
			return checkedImage;	
		}else {
			if(uncheckedImage == null ) {
				uncheckedImage = internalLoadCheckBoxImage(checked);
			}
			return uncheckedImage;	
		}
		
	}
	
	/**
	 * Both states read the background image of the Table-Checkbox widget and differ only in the
	 * selector, ":checked" versus the default; they use different registry keys so one does not
	 * overwrite the other.
	 */
	private Image internalLoadCheckBoxImage( boolean checked ) {
		String key;
		String selector;
		
		if( checked ) {
			key = TABLE_ICON_CHECKED;
			selector = ":checked";
		}else {
			key = TABLE_CHECKBOX;
			selector = ThemeAccessor.getSelectorDefault();
		}
		
		// The registry is checked first, so an image already registered under this key is reused
		// instead of being loaded again.
		Image image = JFaceResources.getImage( key );
		if( image == null ) {
			try {
				// Try loading from css
				image = ThemeAccessor.getImage( TABLE_CHECKBOX, "background-image", selector);
				JFaceResources.getImageRegistry().put(key, ImageDescriptor.createFromImage(image));
			} catch (IOException e) {
				// On a load error the key is bound to the missing-image descriptor, and the image
				// is fetched back from the registry so the caller gets that placeholder.
				JFaceResources.getImageRegistry().put(key, ImageDescriptor.getMissingImageDescriptor());
				image = JFaceResources.getImage( key );
			}
		}
		return image;
	} 
	
	/**
	 * This color is not cached; each call queries ThemeAccessor again.
	 */
	public Color getActivityGridCategoryBackgroundColor() {
		return ThemeAccessor.getColor("TreeItem", CSS_BACKGROUND_COLOR, ".activityGridCategory"); //$NON-NLS-1$
	}
}
