/*
 * Builds the built-in SemQL function provider by reading an XML registry of categories, functions
 * and arguments with JAXB and copying it into a FunctionProvider. getFunctionProvider parses the
 * XML on its first call and caches the result in the instance, so later calls return the same
 * provider. The JAXB context is held in a static field and shared by all instances.
 */
package com.drarara.mdm.runtime.model.semql.functions;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.language.semql.functions.impl.FunctionProvider;
import com.drarara.platform.language.semql.functions.xmlimpl.Argument;
import com.drarara.platform.language.semql.functions.xmlimpl.Category;
import com.drarara.platform.language.semql.functions.xmlimpl.Function;
import com.drarara.platform.language.semql.functions.xmlimpl.FunctionRegistry;
import com.drarara.platform.language.semql.functions.xmlimpl.ObjectFactory;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class BuiltinFunctionProviderFactory {
	
	/**
	 * Cached provider. It stays null until getFunctionProvider first succeeds.
	 */
	private FunctionProvider mFuncProv = null;

	private ThreadSafeInterpreter mThreadSafeInterpreter;

	private static final String BUNDLE_BASE_NAME = "com.drarara.mdm.runtime.model.semql.functions.res.functions";
	private static final String XML_FUNCTIONS = "xml/functions.xml";
	private static JAXBContext sJaxbContext = null;
	
	public BuiltinFunctionProviderFactory(ThreadSafeInterpreter pThreadSafeInterpreter) {
		mThreadSafeInterpreter = pThreadSafeInterpreter;
	}

	private JAXBContext getJaxbContext() throws JAXBException {
		if (sJaxbContext==null) {
			sJaxbContext = JAXBContext.newInstance( ObjectFactory.class );
		}
		return sJaxbContext;
	}
	
	public IFunctionProvider getFunctionProvider()
	{
		if (mFuncProv!=null){
			return mFuncProv;
		}

		try {
			JAXBContext jaxbContext = getJaxbContext();
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

			// The relative path is resolved against this class's package, so the XML must sit
			// beside the class on the classpath.
			InputStream inputStream = getClass().getResourceAsStream(XML_FUNCTIONS);
			try {
				FunctionRegistry funcReg = ((FunctionRegistry) unmarshaller.unmarshal(inputStream));
				mFuncProv = createFunctionProvider( funcReg );
				return mFuncProv;
			} finally {
				// Closing in the finally block releases the stream whether unmarshalling succeeds
				// or throws.
				IOUtil.closeQuietly( inputStream );
			}
		} catch (JAXBException e) {
			// JAXB errors are rethrown unchecked. Because mFuncProv is only set after
			// unmarshalling succeeds, nothing is cached and the next call tries again.
			throw new RuntimeException(e);
		}
	}

	private FunctionProvider createFunctionProvider(FunctionRegistry pFuncReg) {
		mFuncProv = new FunctionProvider(BUNDLE_BASE_NAME, getClass().getClassLoader(), mThreadSafeInterpreter);

		// Categories are added before any function names them through addFunctionToCategory.
		for (Category xcat:pFuncReg.getCategories()) {
			mFuncProv.addCategory( xcat.getName() );
		} //for(categories)

		for (Function xfunc:pFuncReg.getFunctions()) {
			com.drarara.platform.language.semql.functions.impl.Function func 
				= mFuncProv.addFunction(xfunc.getName(), xfunc.isAggregateFunction(), xfunc.getSQLRewrite());

			for (Argument xarg:xfunc.getArguments()) {
				func.addArgument(xarg.getName(), xarg.isOptional(), xarg.isVarArray());
			} //for(arguments)

			String catNames = xfunc.getCategories();
			// The attribute is a comma list: "a,b" puts the function in categories a and b, while
			// null leaves it in none.
			if (catNames!=null) {
				for (String catName:StringUtils.split(catNames, ",")) {
					mFuncProv.addFunctionToCategory(catName, func.getName());
				} //for (category names)
			} //if (category names)
		} //for(functions)

		return mFuncProv;
	}

}
