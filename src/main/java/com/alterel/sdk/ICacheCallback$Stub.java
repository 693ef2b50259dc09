/*
 * Server-side Binder base for ICacheCallback: onTransact decodes four callback codes, calls the
 * subclass's methods and writes replies, and asInterface maps an IBinder to the local object or a
 * proxy. IKSCleaner$Stub uses asInterface to turn the binder received with scanCache into a
 * callable ICacheCallback.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ICacheCallback$Stub extends Binder
  implements ICacheCallback
{
  private static final String DESCRIPTOR = "com.alterel.sdk.ICacheCallback";
  static final int TRANSACTION_setLimit = 1;
  static final int TRANSACTION_isAllowed = 2;
  static final int TRANSACTION_store = 3;
  static final int TRANSACTION_clear = 4;

  public ICacheCallback$Stub()
  {
    attachInterface(this, DESCRIPTOR);
  }

  public static ICacheCallback asInterface(IBinder binder)
  {
    Object callback;
    if (binder == null) {
      callback = null;
    }else{
    	callback = binder.queryLocalInterface(DESCRIPTOR);
        if (callback == null || !(callback instanceof ICacheCallback))
          callback = new CacheCallbackProxy(binder);
    }

    return (ICacheCallback)callback;
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
  {
    // Starts true and is replaced only for codes handed to Binder.
    boolean handled = true;
     switch (code) {
     case TRANSACTION_setLimit:
       data.enforceInterface(DESCRIPTOR);
       setLimit(data.readInt());
       reply.writeNoException();
       break;
     case TRANSACTION_isAllowed:
       data.enforceInterface(DESCRIPTOR);
       boolean allowed = isAllowed(data.readString(), data.readInt());
       reply.writeNoException();
       
       reply.writeInt(allowed ? 1 : 0);
       break;
     case TRANSACTION_store:
       data.enforceInterface(DESCRIPTOR);
       // Reads three strings, an int turned into a boolean (nonzero means true), then two more
       // strings; the sender must write them in exactly this order.
       store(data.readString(), data.readString(), data.readString(), data.readInt()!=0, data.readString(), data.readString());
       
       reply.writeNoException();
       break;
     case TRANSACTION_clear:
       data.enforceInterface(DESCRIPTOR);
       clear();
       
       reply.writeNoException();
       break;
     // The descriptor query is answered without reading any data.
     case INTERFACE_TRANSACTION:
       reply.writeString(DESCRIPTOR);
       break;
     default:
    	 handled = super.onTransact(code, data, reply, flags);
    	 break;
     }
	return handled;

  }
}
