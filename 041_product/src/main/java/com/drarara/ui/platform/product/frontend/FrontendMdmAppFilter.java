/*
 * Builds the mdm-app index page with theming colors from the application named in the request
 * path. doServeIndexHtml passes the page through replaceCustomThemingColors, which reads the data
 * location and application names from the path, finds the application in that location's logical
 * model and injects its primary and secondary colors. Colors are written as "css:<value>" or
 * "md:<palette> [hue]" and turned into strings by parseColor. Missing colors, a path without both
 * names, or any error use the defaults.
 */
package com.drarara.ui.platform.product.frontend;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.ui.platform.product.frontend.FrontendConfigurator.BehaviorOnMissingInjectionPoint;

import jakarta.annotation.Nullable;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

public class FrontendMdmAppFilter extends FrontendDistIndexHtmlServe {
	
	/**
	 * "/mdm-app/dl1/app1" gives "dl1"; null without "/mdm-app" or when no slash ends that segment.
	 */
	@Nullable
	private static DataLocationName getDataLocationName(final String pathInfo) {
		final int i = pathInfo.indexOf(MDM_APP_BASE_URL);
		
		if(i == -1) {
			return null;
		}

		// The +1 skips the slash that follows "/mdm-app".
		int appIndex = i + MDM_APP_BASE_URL.length() + 1;
		
		if(pathInfo.length() > appIndex) {
			final int appEndIndex = pathInfo.indexOf('/', appIndex);
			
			if(appEndIndex >= 0) {
				return DataLocationName.valueOf(pathInfo.substring(appIndex, appEndIndex));
			}
		}
		
		return null;
	}
	
	/**
	 * Takes the segment after the data location up to the next slash or the end:
	 * "/mdm-app/dl1/app1" gives "app1", starting at index 13. "/mdm-app" alone gives null, as the
	 * data location would start past the end.
	 */
	@Nullable
	private static ApplicationName getApplicationName(final String pathInfo) {
		// Adding 1 turns a missing match (-1) into 0, the value tested below.
		final int dataLocationNameIndex = pathInfo.indexOf(MDM_APP_BASE_URL) + 1;
		
		if(dataLocationNameIndex == 0) {
			return null;
		}
		final int startOfDlocName = dataLocationNameIndex + MDM_APP_BASE_URL.length();
		
		if(startOfDlocName > pathInfo.length()) {
			return null;
		}
		
		// Same +1 trick: 0 means no slash after the data location, so no application segment.
		final int applicationNameIndex = pathInfo.indexOf('/', startOfDlocName) + 1;
		
		if(applicationNameIndex == 0) {
			return null;
		}
		
		final int applicationIndexEnd = pathInfo.indexOf('/', applicationNameIndex);
		
		return ApplicationName.valueOf(applicationIndexEnd == -1 ? pathInfo.substring(applicationNameIndex) : pathInfo.substring(applicationNameIndex, applicationIndexEnd));
	}	

	/**
	 * Shade suffixes accepted as the last word of an md color.
	 */
	private static final List<String> HUES = Arrays.asList(
			"50", "100", "200", "300", "400", "500", "600", "700", "800", "900",
			"a100", "a200", "a400", "a700");
	
	/**
	 * Splits on the first colon only, so css values may contain colons. The prefix is
	 * case-insensitive; css returns the value as written, md converts it, and anything else is a
	 * ParseException.
	 */
	private static String parseColor(final String color) throws ParseException {
		Preconditions.checkNotNull(color);
		
		String[] splitOnColon = color.split(":", 2);
		
		if(splitOnColon.length < 2) {
			throw new ParseException("Bad format for color, expecting prefix:color-spec", 0);
		}
		
		switch(splitOnColon[0].toLowerCase()) {
		case "css":
			// No check performed here
			return splitOnColon[1];
		case "md":
			return parseMdColor(splitOnColon[1]).asString();
		}
		
		throw new ParseException("Unexpected prefix " + splitOnColon[0], 0);
		
	}
	
	/**
	 * "blue 700" gives "blue_700"; "deep orange" ends in no known shade, so it gives
	 * "deep_orange_500". An IllegalArgumentException from the lookup becomes a ParseException.
	 */
	private static MdColor parseMdColor(final String mdColorName) throws ParseException {
		Preconditions.checkNotNull(mdColorName);
		
		final String[] splitOnSpace = mdColorName.toLowerCase().split("\\s+");
		final String last = splitOnSpace[splitOnSpace.length - 1];
		final String hue;
		final String palette;
		
		if(HUES.contains(last)) {
			hue = last;
			final List<String> allButLast = Arrays.asList(splitOnSpace).subList(0, splitOnSpace.length - 1);
			palette = Joiner.on("_").join(allButLast);
		} else {
			// e.g. 'deep orange'
			hue = "500";
			palette = Joiner.on("_").join(splitOnSpace);
		}
		
		try {
			return MdColor.valueOf(palette + "_" + hue);
		} catch(IllegalArgumentException ignore) {
		}
		
		throw new ParseException("unknown MD color (" + mdColorName + ")", 0);
	}


	/**
	 * Both defaults must parse, because replaceDefaultThemingColors has no further fallback and
	 * rethrows unchecked.
	 */
	private static final String DEFAULT_PRIMARY_COLOR = "md:blue 700";
	private static final String DEFAULT_SECONDARY_COLOR = "md:deep orange";
	private static final String MDM_APP_BASE_URL = "/mdm-app";
	

	
	public FrontendMdmAppFilter() {
		super("mdm-app", "mdm-app");
	}
	
	
	@Override
	protected void doServeIndexHtml(HttpServletRequest request, HttpServletResponse response, String indexHtmlContent) throws IOException {
		super.doServeIndexHtml(request, response, replaceCustomThemingColors(indexHtmlContent, request.getPathInfo()));
	}
	
	private String replaceCustomThemingColors(String indexHtml, final String path) {
		final DataLocationName dlocName = getDataLocationName(path);
		final ApplicationName appName = getApplicationName(path);
		// Both names are needed to find the application; otherwise only defaults are injected.
		if(dlocName != null && appName != null) {
			try {
				final DataLocationLogicalModelProvider logicalModelProvider = (DataLocationLogicalModelProvider) BlueprintBeanLocator.lookup("dataLocationLogicalModelProvider");
				final IModel logicalModel = logicalModelProvider.getLogicalModel(dlocName);
				
				final IApplication application = logicalModel.getApplication(appName.nameString());
				
				
				// Each default applies only when the application's own color is null.
				String customizedIndexHtml = configurator.injectValue(
						indexHtml, 
						"primaryColor", 
						application.getPrimaryColor() != null ? parseColor(application.getPrimaryColor()) : parseColor(DEFAULT_PRIMARY_COLOR),
						BehaviorOnMissingInjectionPoint.NONE);
				customizedIndexHtml = configurator.injectValue(
						customizedIndexHtml, 
						"secondaryColor", 
						application.getSecondaryColor() != null ? parseColor(application.getSecondaryColor()) : parseColor(DEFAULT_SECONDARY_COLOR),
						BehaviorOnMissingInjectionPoint.NONE);
				return customizedIndexHtml;
			} catch(Exception e) {
				logger.warn("Unexpected error while configuring theming colors. Use default values", e);
				return replaceDefaultThemingColors(indexHtml);
			}
		} else {
			return replaceDefaultThemingColors(indexHtml);
		}
	}
	
	/**
	 * A ParseException here means a default constant is malformed.
	 */
	private String replaceDefaultThemingColors(String indexHtml) {
		try {
			indexHtml = configurator.injectValue(
					indexHtml, 
					"primaryColor", 
					parseColor(DEFAULT_PRIMARY_COLOR),
					BehaviorOnMissingInjectionPoint.NONE);
			
			indexHtml = configurator.injectValue(
					indexHtml, 
					"secondaryColor", 
					parseColor(DEFAULT_SECONDARY_COLOR),
					BehaviorOnMissingInjectionPoint.NONE);
			
			return indexHtml;
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}		
	}


}
