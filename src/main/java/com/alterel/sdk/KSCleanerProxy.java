/*
 * Client side of the cleaning service: each IKSCleaner method becomes one synchronous binder
 * transaction on the held IBinder. A method writes the descriptor token and then its arguments in
 * declaration order. It transacts with flag 0, so it blocks until the service replies, then
 * rethrows any exception the reply carries, reads its result if it has one, and recycles both
 * parcels in finally. scanCache and scanResidual share one helper because their parcels have the
 * same layout. The findings of a scan come back through the callback object, not through the
 * reply.
 */
package com.alterel.sdk;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IKSCleaner. Codes and argument order must match IKSCleaner$Stub, or the stub
 * reads the wrong fields.
 */
class KSCleanerProxy
  implements IKSCleaner
{
  /**
   * The service's binder, as given to the constructor; every call goes through it.
   */
  private IBinder remote;

  KSCleanerProxy(IBinder binder)
  {
    this.remote = binder;
  }

  @Override
  public IBinder asBinder() {
    return this.remote;
  }

  public String getInterfaceDescriptor() {
    return "com.alterel.sdk.IKSCleaner";
  }

  @Override
  public int getVersion() throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.alterel.sdk.IKSCleaner");
      this.remote.transact(IKSCleaner$Stub.TRANSACTION_getVersion, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
        reply.recycle();
        data.recycle();
    }
  }

  @Override
  public void cleanPath(String path, String name) throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.alterel.sdk.IKSCleaner");
      data.writeString(path);
      data.writeString(name);
      this.remote.transact(IKSCleaner$Stub.TRANSACTION_cleanPath, data, reply, 0);
      reply.readException();
    } finally {
        reply.recycle();
        data.recycle();
    }
  }

  @Override
  public void scanCache(int type, ICacheCallback callback) throws RemoteException
  {
    transactCallback(IKSCleaner$Stub.TRANSACTION_scanCache, type, callback);
  }

  @Override
  public void scanResidual(int type, IResidualCallback callback) throws RemoteException
  {
    transactCallback(IKSCleaner$Stub.TRANSACTION_scanResidual, type, callback);
  }

  @Override
  public void registerAdDirCallback(IAdDirCallback callback) throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.alterel.sdk.IKSCleaner");
      // A null callback goes over as a null binder. Otherwise the callback's own binder is sent,
      // so the service can call back into it.
      data.writeStrongBinder(callback != null ? callback.asBinder() : null);
      this.remote.transact(IKSCleaner$Stub.TRANSACTION_registerAdDirCallback, data, reply, 0);
      reply.readException();
    } finally {
        reply.recycle();
        data.recycle();
    }
  }

  @Override
  public long getSize(String path) throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.alterel.sdk.IKSCleaner");
      data.writeString(path);
      this.remote.transact(IKSCleaner$Stub.TRANSACTION_getSize, data, reply, 0);
      reply.readException();
      // Read as a long, so sizes past 2 GB fit; for a missing path the service answers 0, as
      // PathJobsTest checks.
      return reply.readLong();
    } finally {
        reply.recycle();
        data.recycle();
    }
  }

  @Override
  public String[] listFiles(String path) throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.alterel.sdk.IKSCleaner");
      data.writeString(path);
      this.remote.transact(IKSCleaner$Stub.TRANSACTION_listFiles, data, reply, 0);
      reply.readException();
      // createStringArray gives null when the service wrote a null array, so callers must handle
      // null as well as an empty array.
      return reply.createStringArray();
    } finally {
        reply.recycle();
        data.recycle();
    }
  }

  /**
   * scanCache and scanResidual send the option int, then the callback's binder (null stays null).
   */
  private void transactCallback(int code, int type, IInterface callback) throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.alterel.sdk.IKSCleaner");
      data.writeInt(type);
      data.writeStrongBinder(callback != null ? callback.asBinder() : null);
      // The code from the caller alone picks which service method the stub runs.
      this.remote.transact(code, data, reply, 0);
      reply.readException();
    } finally {
        reply.recycle();
        data.recycle();
    }
  }
}
