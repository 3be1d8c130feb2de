/*
 * Runs the rest of the RAP message filter chain with one data binding realm as the default realm.
 * Since Realm.runWithDefault takes a Runnable, the response comes back through an AtomicReference
 * that HandleMessageTask fills.
 */
package com.drarara.ui.platform.data.home;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.rap.rwt.internal.protocol.RequestMessage;
import org.eclipse.rap.rwt.internal.protocol.ResponseMessage;
import org.eclipse.rap.rwt.internal.remote.MessageFilter;
import org.eclipse.rap.rwt.internal.remote.MessageFilterChain;

/**
 * Handles each message with the given realm set as the default realm.
 */
class RealmMessageFilter implements MessageFilter
{

  private final Realm realm;

  RealmMessageFilter(Realm realm)
  {
    this.realm = realm;
  }

  public ResponseMessage handleMessage( final RequestMessage request, final MessageFilterChain chain )
  {
    AtomicReference response = new AtomicReference();
    Realm.runWithDefault( realm, new HandleMessageTask(this, response, chain, request));
    // Already set here, since runWithDefault runs the task on this thread before it returns.
    return (ResponseMessage) response.get();
  }

}
