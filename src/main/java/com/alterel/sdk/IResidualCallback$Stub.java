/*
 * Server-side Binder base for IResidualCallback: onTransact decodes four codes, calls the
 * subclass's methods and writes replies, and asInterface returns the local object or a
 * ResidualCallbackProxy. IKSCleaner$Stub uses asInterface on the binder passed with scanResidual.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IResidualCallback$Stub extends Binder
  implements IResidualCallback
{
  private static final String DESCRIPTOR = "com.alterel.sdk.IResidualCallback";
  static final int TRANSACTION_setLimit = 1;
  static final int TRANSACTION_isAllowed = 2;
  static final int TRANSACTION_report = 3;
  static final int TRANSACTION_clear = 4;

  public IResidualCallback$Stub()
  {
    attachInterface(this, DESCRIPTOR);
  }

  public static IResidualCallback asInterface(IBinder binder)
  {
    Object callback ;
    if (binder == null) {
      callback = null;
    }else{
    	IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
        // A local interface of another type is not used; the binder is then wrapped in a proxy
        // like any remote one.
        if (localInterface == null || !(localInterface instanceof IResidualCallback))
          callback = new ResidualCallbackProxy(binder);
        else
          callback = localInterface;
    }

    return (IResidualCallback)callback;
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
  {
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
      // Booleans travel as 1 or 0.
      reply.writeInt(allowed?1:0);
      
      break;
    case TRANSACTION_report:
      data.enforceInterface(DESCRIPTOR);
      // Arguments are read as string, string, int (nonzero means true), string; the sender must
      // write them in this order.
      report(data.readString(), data.readString(), data.readInt()!=0,
        data.readString());
      
      reply.writeNoException();
      break;
    case TRANSACTION_clear:
      data.enforceInterface(DESCRIPTOR);
      clear();
      
      reply.writeNoException();
      break;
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
