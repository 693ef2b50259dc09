package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of IKSCleaner. Each code unpacks arguments in parameter order and writes results
 * after writeNoException.
 */
public abstract class IKSCleaner$Stub extends Binder
  implements IKSCleaner
{
  private static final String DESCRIPTOR = "com.alterel.sdk.IKSCleaner";
  static final int TRANSACTION_getVersion = 1;
  static final int TRANSACTION_cleanPath = 2;
  static final int TRANSACTION_scanCache = 3;
  static final int TRANSACTION_scanResidual = 4;
  static final int TRANSACTION_registerAdDirCallback = 5;
  static final int TRANSACTION_getSize = 6;
  static final int TRANSACTION_listFiles = 7;

  public IKSCleaner$Stub()
  {
    attachInterface(this, "com.alterel.sdk.IKSCleaner");
  }

  /**
   * A null binder gives null. A local object is returned, otherwise the binder is wrapped in
   * KSCleanerProxy.
   */
  public static IKSCleaner asInterface(IBinder binder)
  {
    Object cleaner;
    if (binder == null) {
      cleaner = null;
    }else{
    	cleaner = binder.queryLocalInterface("com.alterel.sdk.IKSCleaner");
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
    boolean f=true;
    switch (code) {
    case 1:
      data.enforceInterface("com.alterel.sdk.IKSCleaner");
      int i = getVersion();
      reply.writeNoException();
      // Results follow writeNoException, in the order the caller reads them.
      reply.writeInt(i);
      break;
    case 2:
      data.enforceInterface("com.alterel.sdk.IKSCleaner");
      cleanPath(data.readString(), data.readString());
      reply.writeNoException();
      break;
    case 3:
      data.enforceInterface("com.alterel.sdk.IKSCleaner");
      // The callback arrives as a binder. A null binder reaches scanCache as a null callback.
      scanCache(data.readInt(), ICacheCallback$Stub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 4:
      data.enforceInterface("com.alterel.sdk.IKSCleaner");
      // The same wrapping applies; a null binder gives a null callback.
      scanResidual(data.readInt(), IResidualCallback$Stub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 5:
      data.enforceInterface("com.alterel.sdk.IKSCleaner");
      // The same wrapping applies; a null binder gives a null callback.
      registerAdDirCallback(IAdDirCallback$Stub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 6:
      data.enforceInterface("com.alterel.sdk.IKSCleaner");
      long tmp = getSize(data.readString());
      reply.writeNoException();
      reply.writeLong(tmp);
      break;
    case 7:
      data.enforceInterface("com.alterel.sdk.IKSCleaner");
      String[] files = listFiles(data.readString());
      reply.writeNoException();
      reply.writeStringArray(files);
      break;
    // IBinder.INTERFACE_TRANSACTION: the reply is the descriptor.
    case 1598968902:
      reply.writeString("com.alterel.sdk.IKSCleaner");
      break;
    default:
    	f= super.onTransact(code, data, reply, flags);
    }
    return f;
  }
}
