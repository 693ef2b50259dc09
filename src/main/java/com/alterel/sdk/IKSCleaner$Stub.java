/*
 * Server-side Binder base for IKSCleaner. onTransact maps each of seven transaction codes to the
 * matching method: it reads the arguments, calls the subclass, and writes any result after the
 * no-exception marker. Callback arguments arrive as strong binders and are converted with the
 * callback stubs' asInterface. A callback from the same process is then called directly, and a
 * remote one through a proxy.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IKSCleaner$Stub extends Binder
  implements IKSCleaner
{
  private static final String DESCRIPTOR = "com.alterel.sdk.IKSCleaner";
  /**
   * Codes follow the method order in IKSCleaner and must match what callers send.
   */
  static final int TRANSACTION_getVersion = 1;
  static final int TRANSACTION_cleanPath = 2;
  static final int TRANSACTION_scanCache = 3;
  static final int TRANSACTION_scanResidual = 4;
  static final int TRANSACTION_registerAdDirCallback = 5;
  static final int TRANSACTION_getSize = 6;
  static final int TRANSACTION_listFiles = 7;

  public IKSCleaner$Stub()
  {
    attachInterface(this, DESCRIPTOR);
  }

  public static IKSCleaner asInterface(IBinder binder)
  {
    Object cleaner;
    if (binder == null) {
      cleaner = null;
    }else{
    	cleaner = binder.queryLocalInterface(DESCRIPTOR);
        if (cleaner == null || !(cleaner instanceof IKSCleaner))
          cleaner = new KSCleanerProxy(binder);
    }

    return (IKSCleaner)cleaner; 
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
  {
    boolean handled=true;
    switch (code) {
    case TRANSACTION_getVersion:
      data.enforceInterface(DESCRIPTOR);
      int version = getVersion();
      reply.writeNoException();
      reply.writeInt(version);
      break;
    case TRANSACTION_cleanPath:
      data.enforceInterface(DESCRIPTOR);
      cleanPath(data.readString(), data.readString());
      reply.writeNoException();
      break;
    case TRANSACTION_scanCache:
      data.enforceInterface(DESCRIPTOR);
      // The int is read before the binder because that is the order in which the arguments are
      // written; a null binder becomes a null callback.
      scanCache(data.readInt(), ICacheCallback$Stub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case TRANSACTION_scanResidual:
      data.enforceInterface(DESCRIPTOR);
      scanResidual(data.readInt(), IResidualCallback$Stub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case TRANSACTION_registerAdDirCallback:
      data.enforceInterface(DESCRIPTOR);
      registerAdDirCallback(IAdDirCallback$Stub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case TRANSACTION_getSize:
      data.enforceInterface(DESCRIPTOR);
      long size = getSize(data.readString());
      reply.writeNoException();
      // writeNoException comes before the result so the caller's readException runs before it
      // reads the long.
      reply.writeLong(size);
      break;
    case TRANSACTION_listFiles:
      data.enforceInterface(DESCRIPTOR);
      String[] files = listFiles(data.readString());
      reply.writeNoException();
      reply.writeStringArray(files);
      break;
    case INTERFACE_TRANSACTION:
      reply.writeString(DESCRIPTOR);
      break;
    default:
    	handled= super.onTransact(code, data, reply, flags);
    }
    return handled;
  }
}
