/*
 * Turns each ICacheCallback call into a binder transaction on the held IBinder, so a scan in the
 * service can report to a callback object that lives in the client. Every method runs the same
 * steps. It obtains two parcels and writes the descriptor token, then the arguments in declaration
 * order. It transacts with flag 0, so the call waits for the reply, and rethrows any exception the
 * reply carries. It recycles both parcels in finally, even when the call fails.
 */
package com.alterel.sdk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of ICacheCallback. Codes and argument order must match ICacheCallback$Stub, or the
 * stub reads the wrong fields.
 */
class CacheCallbackProxy
  implements ICacheCallback
{
  /**
   * The remote object's binder. asBinder hands back this same binder, so passing the proxy on
   * sends the remote object itself and not a new wrapper.
   */
  private IBinder remote;

  CacheCallbackProxy(IBinder binder)
  {
    this.remote = binder;
  }

  @Override
  public IBinder asBinder() {
    return this.remote;
  }

  public String getInterfaceDescriptor() {
    return "com.alterel.sdk.ICacheCallback";
  }

  @Override
  public void setLimit(int value) throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.alterel.sdk.ICacheCallback");
      data.writeInt(value);
      this.remote.transact(ICacheCallback$Stub.TRANSACTION_setLimit, data, reply, 0);
      // Throws here when the remote method threw, so the caller sees that failure.
      reply.readException();
    } finally {
        reply.recycle();
        data.recycle();
    }
  }

  @Override
  public boolean isAllowed(String text, int value) throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.alterel.sdk.ICacheCallback");
      data.writeString(text);
      data.writeInt(value);
      this.remote.transact(ICacheCallback$Stub.TRANSACTION_isAllowed, data, reply, 0);
      reply.readException();
      // The stub answers the boolean as an int, and any nonzero value reads as true.
      return reply.readInt() != 0;
    } finally {
        reply.recycle();
        data.recycle();
    }
  }

  @Override
  public void store(String label, String path, String packageName, boolean enabled, String alert, String desc) throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.alterel.sdk.ICacheCallback");
      data.writeString(label);
      data.writeString(path);
      data.writeString(packageName);
      // Booleans travel as an int, 1 or 0.
      data.writeInt(enabled ? 1 : 0);
      data.writeString(alert);
      data.writeString(desc);
      this.remote.transact(ICacheCallback$Stub.TRANSACTION_store, data, reply, 0);
      reply.readException();
    } finally {
        reply.recycle();
        data.recycle();
    }
  }

  @Override
  public void clear() throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.alterel.sdk.ICacheCallback");
      this.remote.transact(ICacheCallback$Stub.TRANSACTION_clear, data, reply, 0);
      reply.readException();
    } finally {
        reply.recycle();
        data.recycle();
    }
  }
}
