package com.drarara.ui.platform.data.home;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.rap.rwt.internal.protocol.RequestMessage;
import org.eclipse.rap.rwt.internal.remote.MessageFilterChain;

/**
 * Passes a request down the filter chain and stores the response in the given reference.
 */
class HandleMessageTask implements Runnable
{
  
  private final MessageFilterChain chain;
  private final RequestMessage request;
  /**
   * Raw reference; RealmMessageFilter reads it back and casts it to ResponseMessage after the task
   * has run.
   */
  private final AtomicReference response;

  HandleMessageTask(RealmMessageFilter realmMessageFilter, AtomicReference atomicReference, MessageFilterChain chain2, RequestMessage request2)
  {
    response = atomicReference;
    this.chain = chain2;
    this.request = request2;
  }

  public void run()
  {
    // Runs inside Realm.runWithDefault, so the rest of the chain sees the filter's realm as the
    // default realm.
    response.set( chain.handleMessage(request));
  }

}
