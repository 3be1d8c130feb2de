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

/**
 * Builds a function provider once per instance from a bundled XML registry and hands the same
 * provider back on later calls.
 */
public class FunctionProviderFactory {
    /**
     * Cached result of getFunctionProvider; stays null until a registry has been read and
     * converted without error.
     */
    private FunctionProvider mFuncProv = null;
    private ThreadSafeInterpreter mThreadSafeInterpreter;
    private static final String BUNDLE_BASE_NAME = "com.drarara.mdm.runtime.model.semql.functions.res.functions";
    private static final String XML_FUNCTIONS = "xml/functions.xml"; 

    /**
     * Static, so one JAXB context built for ObjectFactory is shared by every instance of this
     * class.
     */
    private static JAXBContext sJaxbContext = null;
     
    public FunctionProviderFactory(ThreadSafeInterpreter pThreadSafeInterpreter) {
        mThreadSafeInterpreter = pThreadSafeInterpreter;
    }
    
    private JAXBContext getJaxbContext() throws JAXBException {
        if (sJaxbContext == null) {
            sJaxbContext = JAXBContext.newInstance(ObjectFactory.class);
        }
        return sJaxbContext;
    }
    

    /**
     * Returns the cached provider when present; otherwise reads the registry, builds the provider
     * and stores it in mFuncProv.
     */
    public IFunctionProvider getFunctionProvider() {
        if (mFuncProv != null) {
            return mFuncProv;
        }
        try {
            JAXBContext jaxbContext = getJaxbContext();
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            // The relative path resolves against the package of the runtime class, so the XML must
            // sit in an xml folder beside it on the classpath.
            InputStream inputStream = getClass().getResourceAsStream(XML_FUNCTIONS);
            try {
                FunctionRegistry funcReg = (FunctionRegistry) 
                    unmarshaller.unmarshal(inputStream);
                mFuncProv = createFunctionProvider(funcReg);
                return mFuncProv;
            } finally {
                // Runs whether unmarshalling succeeds or throws, so the resource stream is
                // released on both paths.
                IOUtil.closeQuietly(inputStream);
            }
        } catch (JAXBException e) {
            // Wraps the checked exception as unchecked; mFuncProv stays null, so the next call
            // tries the load again.
            throw new RuntimeException(e);
        }
    }
    
    private FunctionProvider createFunctionProvider(FunctionRegistry pFuncReg) {
        mFuncProv = new FunctionProvider(BUNDLE_BASE_NAME, getClass().getClassLoader(), mThreadSafeInterpreter);
        // Every category in the registry is added before any function, so all of them already
        // exist when functions are attached below.
        for (Category xcat : pFuncReg.getCategories()) {
            mFuncProv.addCategory(xcat.getName());
        }
        for (Function xfunc : pFuncReg.getFunctions()) {
            com.drarara.platform.language.semql.functions.impl.Function
                func = mFuncProv.addFunction(xfunc.getName(), xfunc.isAggregateFunction(),
                xfunc.getSQLRewrite());
            // Arguments are added in the order the registry lists them.
            for (Argument xarg : xfunc.getArguments()) {
                func.addArgument(xarg.getName(), xarg.isOptional(),
                xarg.isVarArray());
            }
            String catNames = xfunc.getCategories();
            if (catNames != null) {
                // A comma-separated value such as "string,date" adds the function to "string" and
                // then to "date"; a null value leaves it in no category.
                for (String catName : StringUtils.split(catNames, ",")) {
                    mFuncProv.addFunctionToCategory(catName, func.getName());
                }
            }
        }
        return mFuncProv;
    }    
}
