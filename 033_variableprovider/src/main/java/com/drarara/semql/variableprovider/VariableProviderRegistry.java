/*
 * Reads variable provider declarations from the Eclipse extension registry under one extension
 * point and turns them into definitions, localized texts and new instances.
 * getVariableProviderDefs walks extensions and their elements, while every other public method
 * goes through getVariableProviderConfigurationElement, which scans the point's elements for a
 * matching "id" attribute. Provider and viewer instances are created by the platform from a
 * "class" attribute and refused when they do not implement the expected type. All methods are
 * static and query the registry on each call, so no state is kept between calls.
 */
package com.drarara.semql.variableprovider;

import com.drarara.semql.variableprovider.ui.VariableProviderConfigViewer;
import com.drarara.semql.variableprovider.ui.VariableQueryStringViewer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class VariableProviderRegistry {

	private static final String CLASS = "class";

	private static final String EXTENSION_POINT_ID=
	      "com.drarara.semql.variableProvider";



	   private VariableProviderRegistry() {}



	   /**
	    * Builds one definition per valid configuration element of every valid extension, in
	    * registry order; a missing extension point is a severe error, while an invalid one just
	    * yields an empty list.
	    */
	   public static List<VariableProviderDef> getVariableProviderDefs() {
	      ArrayList<VariableProviderDef> ret=new ArrayList<>();
	      IExtensionRegistry registry=Platform.getExtensionRegistry();
	      IExtensionPoint extensionPoint=
	         registry.getExtensionPoint(EXTENSION_POINT_ID);
	      if (extensionPoint==null)
	         throw new RuntimeException(
	            "Severe Error: no Extension point found with ID: "+
	            EXTENSION_POINT_ID);

	      if (extensionPoint.isValid()==false)
	         return ret;

	      IExtension[] extensions=extensionPoint.getExtensions();
	      for( IExtension extension : extensions) {
	         if (extension.isValid()==false)
	            continue;
	         String extensionID=extension.getUniqueIdentifier();

	         IConfigurationElement[] configurationElements=
	            extension.getConfigurationElements();
	         for( IConfigurationElement element : configurationElements) {
	            if (element.isValid()==false)
	               continue;
	            VariableProviderDef def=new VariableProviderDef(extensionID,
	               element.getAttribute("id"),
	               element.getAttribute("name"),
	               element.getAttribute(CLASS),
	               element.getAttribute("providerName"),
	               element.getAttribute("icon"));
	            ret.add(def);
	         } // loop on configuration elements
	      }
	      return ret;
	   }



	   /**
	    * Get the variable provider definition from its ID.
	    * @param pRowValidatorID
	    * @return
	    */
	   public static VariableProviderDef getVariableProviderDef(
	      String pRowValidatorID)
	      throws NoSuchVariableProviderException {
		   // The declaring extension is fetched from the element because the lookup scans the
		   // extension point's elements directly and has no extension in hand.
		   IConfigurationElement element=
		         getVariableProviderConfigurationElement(pRowValidatorID);
		      VariableProviderDef def=new VariableProviderDef(
		         element.getDeclaringExtension().getUniqueIdentifier(),
		         element.getAttribute("id"),
		         element.getAttribute("name"),
		         element.getAttribute(CLASS),
		         element.getAttribute("providerName"),
		         element.getAttribute("icon"));
		      return def;
	   }


	   /**
	    * @param pID ID of the variable provider
	    * @param pLocale in which the description is going to be displayed.
	    * @return the description in the given locale.
	    * @throws NoSuchVariableProviderException if pID not found
	    */
	   public static String getDescription(String pID, Locale pLocale) throws NoSuchVariableProviderException {
	      final IConfigurationElement element=getVariableProviderConfigurationElement(pID);

	      // The lookup returns only elements that were valid when scanned; one found invalid here
	      // is reported as an unknown provider.
	      if (element.isValid()) {
	    	  IConfigurationElement[] descs =  element.getChildren("description");
	    	  if (descs.length > 0){
	    		  // Only the first "description" child is read, with the locale string passed to
	    		  // getValue, e.g. "fr_FR" for Locale.FRANCE; null comes back when no such child
	    		  // exists.
	    		  return descs[0].getValue(pLocale.toString());
	    	  } else {
	    		  return null;
	    	  }
	      } else {
	         throw new NoSuchVariableProviderException(pID);
	      }

	   }

	   /**
	    * @param pID ID of the variable provider
	    * @param pLocale in which the notice is going to be displayed.
	    * @return the legal notice in the given locale.
	    * @throws NoSuchVariableProviderException if pID not found
	    */
	   public static String getLegalNotice(String pID, Locale pLocale) throws NoSuchVariableProviderException {
	      final IConfigurationElement element=getVariableProviderConfigurationElement(pID);

	      if (element.isValid()) {
	    	  IConfigurationElement[] legalNotices =  element.getChildren("legalNotice");
	    	  if (legalNotices.length > 0){
	    		  // Same pattern as the description: first "legalNotice" child only, null when
	    		  // none is declared.
	    		  return legalNotices[0].getValue(pLocale.toString());
	    	  } else {
	    		  return null;
	    	  }
	      } else {
	         throw new NoSuchVariableProviderException(pID);
	      }

	   }




	   /**
	    * Linear scan over the extension point's configuration elements; the first valid element
	    * whose "id" equals pID wins, so with duplicate IDs later declarations are never reached. A
	    * null pID is rejected first because pID.equals is called on it.
	    */
	   private static IConfigurationElement getVariableProviderConfigurationElement(
	      String pID) throws NoSuchVariableProviderException {

	      if (pID==null)
	         throw new RuntimeException("id cannot be null.");

	      IExtensionRegistry registry=Platform.getExtensionRegistry();
	      IExtensionPoint extensionPoint=
	         registry.getExtensionPoint(EXTENSION_POINT_ID);
	      if (extensionPoint==null)
	         throw new RuntimeException(
	            "Severe Error: no Extension point found with ID: "+
	            EXTENSION_POINT_ID);

	      // An invalid extension point falls through to the not-found exception instead of the
	      // severe error.
	      if (extensionPoint.isValid()==true) {
	         IConfigurationElement[] configurationElements=
	            extensionPoint.getConfigurationElements();
	         for(IConfigurationElement element :configurationElements) {
	            if (element.isValid()==false)
	               continue;

	            if (pID.equals(element.getAttribute("id")))
	               return element;

	         } // loop on configuration elements
	      }

	      throw new NoSuchVariableProviderException(pID);

	   }

	   /**
	    * Has the platform instantiate the class named by the "class" attribute; a CoreException is
	    * rethrown unchecked and an object that is not an IVariableProvider is refused. Each call
	    * yields a fresh instance that the caller owns, and the IVariableProvider contract expects
	    * setUp before use and tearDown at the end.
	    */
	   public static IVariableProvider getNewVariableProviderInstance(String pID) {
	      IConfigurationElement configElem=
	         getVariableProviderConfigurationElement(pID);
	      Object instance;
	      try {
	         instance=
	               configElem.createExecutableExtension(CLASS);
	      } catch (CoreException e) {
	         throw new RuntimeException(e);
	      }
	      if (instance instanceof IVariableProvider==false)
	         throw new RuntimeException(
	            "class is not an instance of IVariableProvider");

	      return (IVariableProvider)instance;
	   }




	/**
	 * Get the new instance of the {@link VariableProviderConfigViewer} embedded in the extension.
	 * @param pID
	 * @return
	 */
	public static VariableProviderConfigViewer getNewConfigurationViewerInstance(String pID){
		IConfigurationElement element=
		         getVariableProviderConfigurationElement(pID);

	      if (element.isValid()) {
	    	  IConfigurationElement[] childElement = element.getChildren("configurationViewer");
	    	  // The viewer is created only when exactly one "configurationViewer" child exists;
	    	  // zero or several children end in the same RuntimeException as a class of the wrong
	    	  // type.
	    	  if (childElement.length == 1){
	    		  Object instance;
	  	         try {
	  	        	 instance=
	  	                  childElement[0].createExecutableExtension(CLASS);
	  	         } catch (CoreException e) {
	  	            throw new RuntimeException(e);
	  	         }
	  	         if (instance instanceof VariableProviderConfigViewer==true)
	  	            return (VariableProviderConfigViewer)instance;

	    	  }
	      }
	      throw new RuntimeException(
		            "class is not an instance of IViewer");
	}


	/**
	 * Same steps as getNewConfigurationViewerInstance for the "lookupViewer" child, but a
	 * CoreException, a missing or repeated child, or a wrong class is reported as
	 * IllegalStateException.
	 */
	public static VariableQueryStringViewer getNewLookupViewerInstance(String pID){

		IConfigurationElement element=
		         getVariableProviderConfigurationElement(pID);

	      if (element.isValid()) {
	    	  IConfigurationElement[] childElement = element.getChildren("lookupViewer");
	    	  if (childElement.length == 1){
	    		  Object instance;
	  	         try {
	  	        	 instance= childElement[0].createExecutableExtension(CLASS);
	  	         } catch (CoreException e) {
	  	        	 throw new IllegalStateException(e);

	  	         }
	  	         if (instance instanceof VariableQueryStringViewer )
	  	            return (VariableQueryStringViewer)instance;

	    	  }
	      }
	      throw new IllegalStateException("class is not an instance of "+VariableQueryStringViewer.class.getSimpleName());
	}


}
