/*
 * Static helpers for the SWT widgets of form fields. They set hyperlink text on links and labels
 * through formatters, and guess a media type and file extension from a stream with Apache Tika.
 * They install a canvas painter that draws an image under a scale mode and an alignment read from
 * the canvas data, map alignment and multiline settings to SWT style bits, and apply GridData
 * indents and size hints. The methods share no state, and the painter reads its image and settings
 * on every paint, so changing the canvas data and redrawing is enough to update it.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor.Alignment;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor.Mode;

import java.io.InputStream;

import org.apache.tika.config.TikaConfig;
import org.apache.tika.detect.Detector;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

public class WidgetUtil {

	/**
	 * Horizontal indent in pixels for links, which get no vertical indent.
	 */
	private static final int LINK_PADDING = 4;
	/**
	 * Horizontal indent in pixels for labels, which also get a 2-pixel vertical indent.
	 */
	private static final int LABEL_PADDING = 6;

	/**
	 * A new formatter is created and installed on every call, and the link then shows the text
	 * that formatter builds from the raw value.
	 */
	public static void setLinkText(Link link, String text) {
		LinkHyperlinkFormatter formatter = new LinkHyperlinkFormatter();
		formatter.install(link);
		link.setText(formatter.valueToText(text));
	}

	public static void setHyperlink(Label label, String urlWithDisplayText) {
		LabelHyperlinkFormatter formatter = new LabelHyperlinkFormatter();
		formatter.install(label);
		label.setText(formatter.valueToText(urlWithDisplayText));
	}

	/**
	 * Detects the stream's media type with Tika's default detector and looks up the extension
	 * registered for it. The returned name is the media type's text followed by that extension.
	 * The wrapping stream is closed quietly in finally, whether detection succeeded or threw.
	 */
	public static String defaultFileName(InputStream instream) {
		MediaType mimeType = null;
		String guessext = null;
		InputStream stream = null;
		try {
			TikaConfig config = TikaConfig.getDefaultConfig();
			stream = TikaInputStream.get(instream);

			Detector detector = config.getDetector();
			Metadata metadata = new Metadata();

			mimeType = detector.detect(stream, metadata);
			guessext = config.getMimeRepository().forName(mimeType.toString()).getExtension();

		} catch (Exception e) {
			return e.toString();
		} finally {
			if (stream != null) {
				IOUtil.closeQuietly(stream);
			}
		}
		
		final String contentype = mimeType == null ? null : mimeType.toString();
		final String filename = contentype + guessext;
		
		return filename;
	}

	/**
	 * The listener reads its image from the canvas data under the Image class name, either
	 * directly or inside an observable value, on every paint, so a new value shows on the next
	 * redraw.
	 */
	public static void configure(final Canvas canvas) {
		canvas.addPaintListener(new PaintListener() {
			public void paintControl(final PaintEvent e) {
				final Object value = canvas.getData(Image.class.getName());
				Image image = null;
				if (value instanceof IObservableValue) {
					image = (Image) ((IObservableValue) value).getValue();
				}
				
				if (value instanceof Image) {
					image = (Image) value;
				}
				

				// Unset or blank keys fall back to LEFT and FIT, and a name that matches no
				// constant makes valueOf throw IllegalArgumentException while painting.
				Alignment alignment = Alignment.LEFT;
				final String paramAlignment = (String) canvas.getData("Alignment");
				if (StringUtils.hasText(paramAlignment)) {
					alignment = Alignment.valueOf(paramAlignment);
				}

				Mode mode = Mode.FIT;
				final String paramMode = (String) canvas.getData("Mode");
				if (StringUtils.hasText(paramMode)) {
					mode = Mode.valueOf(paramMode);
				}

				if (image != null) {
					final Rectangle imageBounds = image.getBounds();
					final Rectangle availableArea = canvas.getClientArea();
		
					int sourceWidth = imageBounds.width;
					int sourceHeight = imageBounds.height;
					int destWidth = sourceWidth;
					int destHeight = sourceHeight;
		
					int sourceX = 0;
					int sourceY = 0;
		
					boolean computealignment = true;
		
					int diffWidth = availableArea.width - imageBounds.width;
					int diffHeight = availableArea.height - imageBounds.height;
								
					switch(mode) {
						case FIT:
							// FIT scales by the smaller ratio to keep the aspect: a 200x100 image
							// in a 100x100 area gives ratios 0.5 and 1.0, so it is drawn at
							// 100x50.
							double ratioW = (double) availableArea.width / sourceWidth;
							double ratioH = (double) availableArea.height / sourceHeight;
							double ratio = Math.min(ratioW, ratioH);
							destWidth = (int) (sourceWidth * ratio);
							destHeight = (int) (sourceHeight * ratio);
							break;
						case FILL:
							// FILL always covers the whole area. By default it takes an area-sized
							// piece from the image's top-left corner, which crops an image that is
							// larger on both sides.
							destWidth = availableArea.width;
							destHeight = availableArea.height;
							sourceWidth = availableArea.width;
							sourceHeight = availableArea.height;
							
							// When the area is larger on either side, the source is cut to the
							// area's aspect. For a 100x50 image in 200x200 the ratios are 2 and 4,
							// so the else branch keeps height 50 and takes width 200/(200/50)=50,
							// and that 50x50 piece is scaled to 200x200.
							if (diffHeight > 0 || diffWidth > 0) {
								if ((double) availableArea.width / imageBounds.width > (double) availableArea.height / imageBounds.height) {
									sourceWidth = imageBounds.width;
									sourceHeight = (int) (availableArea.height / ((double) destWidth / sourceWidth));
								} else {
									sourceHeight = imageBounds.height;
									sourceWidth = (int) (availableArea.width / ((double) destHeight / sourceHeight));
								}
							}
							computealignment = false;
							break;
						case NO_SCALE:
							// NO_SCALE draws at native size but centres the crop on any side that
							// overflows: a 300-pixel-tall image in a 200-pixel area starts at
							// sourceY 50.
							if (diffHeight < 0) {
								sourceHeight = availableArea.height;
								destHeight = sourceHeight;
								sourceY = (imageBounds.height - availableArea.height) / 2;
							}
							
							if (diffWidth < 0) {
								sourceWidth = availableArea.width;
								destWidth = sourceWidth;
								sourceX = (imageBounds.width - availableArea.width) / 2;
							}
							break;
						case STRETCH:
							// STRETCH draws the whole image into the area regardless of aspect, so
							// alignment has no effect.
							destWidth = availableArea.width;
							destHeight = availableArea.height;
							computealignment = false;
							break;
					}
					
					int destX = 0;
					int destY = 0;
		
					// Alignment only shifts horizontally and destY stays 0, so images sit at the
					// top. FILL and STRETCH skip this step because they already span the width.
					if (computealignment) {
						switch (alignment) {
							case CENTER:
									destX = (availableArea.width - destWidth) / 2;	
								break;
							case RIGHT:
									destX = availableArea.width - destWidth;
								break;
							default:
								break;
						}
					}
					
					e.gc.drawImage(image, sourceX, sourceY, sourceWidth, sourceHeight, destX, destY, destWidth, destHeight);
				} else {
					// With no image, the client area is filled with the gc background colour.
					e.gc.fillRectangle(canvas.getClientArea());
				}
			}
		});
	}

	/**
	 * Maps an alignment name to SWT.LEFT, CENTER or RIGHT. Null or blank gives 0 (no alignment
	 * bit), and an unknown name throws from valueOf.
	 */
	public static int getAlignmentStyle(final String alignmentParamValue) {
		int style = 0;
		if(StringUtils.hasText(alignmentParamValue)) {
			final Alignment alignment = Alignment.valueOf(alignmentParamValue);
			switch(alignment) {
				case LEFT:
					style = SWT.LEFT;
					break;
				case CENTER:
					style = SWT.CENTER;
					break;
				case RIGHT:
					style = SWT.RIGHT;
					break;
			}
		}
		
		return style;
	}	

	/**
	 * For example, "CENTER" with "true" gives SWT.CENTER | SWT.MULTI | SWT.WRAP, and a blank
	 * alignment with "true" gives just MULTI | WRAP.
	 */
	public static int getTextStyle(final String alignmentParamValue, final String multilineParamValue) {
		int style = getAlignmentStyle(alignmentParamValue);
		return isMultiline(multilineParamValue) ? style == 0 ? SWT.MULTI | SWT.WRAP : style | SWT.MULTI | SWT.WRAP : style;
	}

	/**
	 * Boolean.valueOf is true only for "true" in any letter case, and null or any other text gives
	 * false.
	 */
	private static boolean isMultiline(final String multilineParamValue) {
		return Boolean.valueOf(multilineParamValue);
	}
	
	public static void layoutData(final Link control) {
		layoutData(control, LINK_PADDING, 0);
	}
	
	/**
	 * The button is centred horizontally at the top of its cell, with its height hinted at two
	 * pixels less than the line height.
	 */
	public static void layoutData(final Button button, final int lineheight) {
		GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING).hint(SWT.DEFAULT, lineheight - 2).applyTo(button);
	}
	
	/**
	 * Shared by the link and label variants: the control grabs spare space both ways, fills its
	 * cell horizontally, is centred vertically and is shifted by the given indents.
	 */
	private static void layoutData(final Control control, final int hPadding, final int vPadding) {
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.CENTER).indent(hPadding, vPadding).applyTo(control);
	}
	
	public static void layoutData(final Label control) {
		layoutData(control, LABEL_PADDING, 2);
	}
		
	/**
	 * The text must already carry GridData layout data, or the cast or field writes fail. Only the
	 * indents change, and read-only fields get one pixel more in each direction.
	 */
	public static void layoutMultiText(Text text, boolean readOnly) {
		final GridData layoutData = (GridData) text.getLayoutData();
		layoutData.verticalIndent = readOnly ? 7 : 6;
		layoutData.horizontalIndent = readOnly ? 3 : 2;
	}	
	
	/**
	 * Uses the read-only indents.
	 */
	public static void layoutMultiText(Text text) {
		layoutMultiText(text, true);
	}
}
