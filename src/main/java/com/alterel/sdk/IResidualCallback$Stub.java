package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of IResidualCallback. Subclasses implement the methods, and transaction codes 1 to 4
 * select them.
 */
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
    attachInterface(this, "com.alterel.sdk.IResidualCallback");
  }

  /**
   * A null binder gives null. A local object is returned, otherwise the binder is wrapped in
   * ResidualCallbackProxy.
   */
  public static IResidualCallback asInterface(IBinder binder)
  {
    Object callback ;
    if (binder == null) {
      callback = null;
    }else{
    	IInterface localInterface = binder.queryLocalInterface("com.alterel.sdk.IResidualCallback");
        if (localInterface == null || !(localInterface instanceof IResidualCallback))
          callback = new ResidualCallbackProxy(binder);
        else
          callback = (IResidualCallback)localInterface;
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
    boolean f = true;
    switch (code) {
    case 1:
      data.enforceInterface("com.alterel.sdk.IResidualCallback");
      setLimit(data.readInt());
      
      reply.writeNoException();
      break;
    case 2:
      data.enforceInterface("com.alterel.sdk.IResidualCallback");
      boolean bool = isAllowed(data.readString(), data.readInt());
      reply.writeNoException();
      // Booleans travel as an int, 1 or 0.
      reply.writeInt(bool?1:0);
      
      break;
    case 3:
      data.enforceInterface("com.alterel.sdk.IResidualCallback");
      // Arguments are read left to right: string, string, an int as a boolean (nonzero is true),
      // then string.
      report(data.readString(), data.readString(), data.readInt()!=0,
        data.readString());
      
      reply.writeNoException();
      break;
    case 4:
      data.enforceInterface("com.alterel.sdk.IResidualCallback");
      clear();
      
      reply.writeNoException();
      break;
    // IBinder.INTERFACE_TRANSACTION: the reply is the descriptor.
    case 1598968902:
      reply.writeString("com.alterel.sdk.IResidualCallback");
      break;
    default:
      f = super.onTransact(code, data, reply, flags);
      break;
    }
    return f;
  }
}
