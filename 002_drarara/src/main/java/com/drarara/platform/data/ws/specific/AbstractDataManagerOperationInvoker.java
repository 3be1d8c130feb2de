/*
 * Base class for web-service operations that work on one view of the data access model through a
 * data manager. init takes the view, the data access model, the data manager provider and the
 * security providers factory out of the parameter maps, where they are keyed by their Class
 * objects. It also wraps the web-service context in a container security provider. init must run
 * before the other methods, because they read the fields it sets. invoke is final and forwards its
 * arguments unchanged to doInvoke, which subclasses implement.
 */
package com.drarara.platform.data.ws.specific;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.ws.generic.IWebServiceOperationInvoker;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.ws.WSDataManagerProvider;
import com.drarara.platform.data.ws.WSSecurityProvidersFactory;
import com.drarara.platform.infra.ws.WSContainerSecurityProvider;

import java.util.List;
import java.util.Map;

import javax.xml.ws.WebServiceContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractDataManagerOperationInvoker implements IWebServiceOperationInvoker {

  private IView mView;

  private IDataAccessModel mDataAccessModel;

  private WSDataManagerProvider mDataManagerProvider;
  private WSContainerSecurityProvider mSecurityProvider;
  private WSSecurityProvidersFactory mWSSecurityProvidersFactory;

  @SuppressWarnings("unchecked")
  @Override
  public void init(Map<Object, Object> pWebServiceParameters,
      Map<Object, Object> pInvokerParameters, WebServiceContext pWebServiceContext) {

    // The view comes from the invoker parameters, while the remaining values come from the
    // web-service parameters; a missing key leaves its field null.
    mView = (IView) pInvokerParameters.get(IView.class);
    mDataAccessModel = (IDataAccessModel) pWebServiceParameters.get(IDataAccessModel.class);
    mDataManagerProvider = (WSDataManagerProvider) pWebServiceParameters
        .get(WSDataManagerProvider.class);
    mWSSecurityProvidersFactory = (WSSecurityProvidersFactory) pWebServiceParameters
        .get(WSSecurityProvidersFactory.class);
    mSecurityProvider = new WSContainerSecurityProvider(pWebServiceContext);
  }

  public IView getView() {

    return mView;
  }

  public IDataAccessModel getDataAccessModel() {

    return mDataAccessModel;
  }

  protected IRuntimeSecurityProviders createRuntimeSecuProviders() {

    // Builds a new providers object on each call, so the lazily cached security providers are not
    // shared between calls.
    return mWSSecurityProvidersFactory.createSecurityProviders(mSecurityProvider);
  }

  public IDataManager getDataManager(IDataAccessModelSecurityProvider pDataAccessSecuProvider) {

    // Passes no load ID, so the data manager it returns has no V_LOADID platform binding.
    return mDataManagerProvider.getDataManager(pDataAccessSecuProvider, null);
  }

  protected void initSelectExpressions(Query query,
      List<IViewAttribute<? extends IAttribute>> selectedAttributes) {

    // Each selected attribute contributes its view attribute name, in list order; an empty list
    // gives an empty list of select expressions.
    final List<String> readableSelectExpressions = ListUtil.transform(selectedAttributes,
        new Function() {
          @Override
          public Object apply(Object pElement) {
            return ((IViewAttribute<?>) pElement).getName();
          }
        });
    query.setSelectExpressions(readableSelectExpressions);
  }

  @Override
  public final Element invoke(Document pReturnDocument, Element pReturnElement,
      WebServiceContext pWebServiceContext, Map<String, Element> pOperationParameters) {

    return doInvoke(pReturnDocument, pReturnElement, pWebServiceContext, pOperationParameters);
  }

  protected abstract Element doInvoke(Document pReturnDocument, Element pReturnElement,
      WebServiceContext pWebServiceContext, Map<String, Element> pOperationParameters);

}
