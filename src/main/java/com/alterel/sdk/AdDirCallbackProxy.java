/*
 * Client-side Binder proxy for IAdDirCallback, created by IAdDirCallback$Stub.asInterface when the
 * binder is not local. Each method writes the interface token and its arguments into a Parcel,
 * sends it over the remote IBinder with the stub's transaction code, and reads the reply. The
 * write order in each method must match the read order in the stub's onTransact.
 */
package com.alterel.sdk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class AdDirCallbackProxy
  implements IAdDirCallback
{
  private IBinder remote;

  AdDirCallbackProxy(IBinder binder)
  {
    this.remote = binder;
  }

  @Override
  public IBinder asBinder() {
    return this.remote;
  }

  public String getInterfaceDescriptor() {
    return "com.alterel.sdk.IAdDirCallback";
  }

  @Override
  public void setLimit(int value) throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.alterel.sdk.IAdDirCallback");
      data.writeInt(value);
      // Flag 0 makes the call synchronous, so it waits for the reply; readException rethrows any
      // exception the remote side wrote.
      this.remote.transact(IAdDirCallback$Stub.TRANSACTION_setLimit, data, reply, 0);
      reply.readException();
    }finally{
        // Both parcels are recycled even when transact or readException throws.
        reply.recycle();
        data.recycle();
    };
  }

  @Override
  public boolean isAllowed(String text, int value) throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.alterel.sdk.IAdDirCallback");
      data.writeString(text);
      data.writeInt(value);
      this.remote.transact(IAdDirCallback$Stub.TRANSACTION_isAllowed, data, reply, 0);
      reply.readException();
      // The stub writes 1 or 0, so any nonzero int reads as true.
      int result = reply.readInt();
      return result!=0;
    } finally {
        reply.recycle();
        data.recycle();
    }

  }

  @Override
  public void report(String first, String second) throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.alterel.sdk.IAdDirCallback");
      data.writeString(first);
      data.writeString(second);
      this.remote.transact(IAdDirCallback$Stub.TRANSACTION_report, data, reply, 0);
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
      data.writeInterfaceToken("com.alterel.sdk.IAdDirCallback");
      this.remote.transact(IAdDirCallback$Stub.TRANSACTION_clear, data, reply, 0);
      reply.readException();
    } finally {
        reply.recycle();
        data.recycle();
    }
  }
}
