/*
 * Server-side Binder base for IAdDirCallback. A subclass implements the four methods; onTransact
 * unpacks each incoming Parcel, calls the matching method and writes the reply. asInterface turns
 * an IBinder into an IAdDirCallback, returning the local object within the same process and an
 * AdDirCallbackProxy otherwise.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IAdDirCallback$Stub extends Binder
  implements IAdDirCallback
{
  private static final String DESCRIPTOR = "com.alterel.sdk.IAdDirCallback";
  /**
   * Codes 1 to 4 must match the ones AdDirCallbackProxy sends for the same methods.
   */
  static final int TRANSACTION_setLimit = 1;
  static final int TRANSACTION_isAllowed = 2;
  static final int TRANSACTION_report = 3;
  static final int TRANSACTION_clear = 4;

  public IAdDirCallback$Stub()
  {
    // Registering this object under the descriptor is what lets queryLocalInterface in asInterface
    // find it locally.
    attachInterface(this, DESCRIPTOR);
  }

  public static IAdDirCallback asInterface(IBinder binder)
  {
    Object callback;
    if (binder == null) {
      callback = null;
    }else{
    	callback = binder.queryLocalInterface(DESCRIPTOR);
        if(callback == null || !(callback instanceof IAdDirCallback)){
        	callback = new AdDirCallbackProxy(binder);
        }
    }


    return (IAdDirCallback)callback;
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
  {
    boolean handled;
    // For IBinder.INTERFACE_TRANSACTION the reply is the descriptor and nothing is read.
    if (code != INTERFACE_TRANSACTION)
      switch (code) {
      default:
        // Codes not listed here are left to Binder's own handling.
        handled = super.onTransact(code, data, reply, flags);
        break;
      case TRANSACTION_setLimit:
    	  // enforceInterface rejects a parcel whose interface token differs from DESCRIPTOR before
    	  // any argument is read.
    	  data.enforceInterface(DESCRIPTOR);
    	  setLimit(data.readInt());
    	  reply.writeNoException();
    	  handled=true;
    	  break;
      case TRANSACTION_isAllowed:
    	  data.enforceInterface(DESCRIPTOR);
          boolean allowed = isAllowed(data.readString(), data.readInt());
          reply.writeNoException();
          
          reply.writeInt(allowed ? 1 : 0);
          handled=true;
    	  break;
      case TRANSACTION_report:
    	  data.enforceInterface(DESCRIPTOR);
    	  report(data.readString(), data.readString());
    	  reply.writeNoException();
          handled=true;
          break;
      case TRANSACTION_clear:
    	  data.enforceInterface(DESCRIPTOR);
    	  clear();
    	  reply.writeNoException();
          handled=true;
          break;
      }
    else {
      reply.writeString(DESCRIPTOR);
      handled = true;
    }

    return handled;
  }
}
