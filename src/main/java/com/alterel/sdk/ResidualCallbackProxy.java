/*
 * Sends each IResidualCallback call to a callback object in the client as a binder transaction on
 * the held IBinder. Every method writes the descriptor token and its arguments in declaration
 * order. It transacts with flag 0, so it waits for the reply, rethrows any exception the reply
 * carries, and recycles both parcels in finally.
 */
package com.alterel.sdk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IResidualCallback. Codes and argument order must match IResidualCallback$Stub, or the
 * stub reads the wrong fields.
 */
class ResidualCallbackProxy
  implements IResidualCallback
{
  /**
   * The callback's binder; asBinder returns it unchanged.
   */
  private IBinder remote;

  ResidualCallbackProxy(IBinder binder)
  {
    this.remote = binder;
  }

  @Override
  public IBinder asBinder() {
    return this.remote;
  }

  public String getInterfaceDescriptor() {
    return "com.alterel.sdk.IResidualCallback";
  }

  @Override
  public void setLimit(int value) throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.alterel.sdk.IResidualCallback");
      data.writeInt(value);
      this.remote.transact(IResidualCallback$Stub.TRANSACTION_setLimit, data, reply, 0);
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
      data.writeInterfaceToken("com.alterel.sdk.IResidualCallback");
      data.writeString(text);
      data.writeInt(value);
      this.remote.transact(IResidualCallback$Stub.TRANSACTION_isAllowed, data, reply, 0);
      reply.readException();
      // The boolean comes back as an int; any nonzero value means true.
      return reply.readInt() != 0;
    } finally {
        reply.recycle();
        data.recycle();
    }
  }

  @Override
  public void report(String path, String name, boolean enabled, String alert) throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.alterel.sdk.IResidualCallback");
      data.writeString(path);
      data.writeString(name);
      // Booleans travel as an int, 1 or 0.
      data.writeInt(enabled ? 1 : 0);
      data.writeString(alert);
      this.remote.transact(IResidualCallback$Stub.TRANSACTION_report, data, reply, 0);
      // A failure inside the client's report is rethrown here, into the scan that called it.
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
      data.writeInterfaceToken("com.alterel.sdk.IResidualCallback");
      this.remote.transact(IResidualCallback$Stub.TRANSACTION_clear, data, reply, 0);
      // clear carries no arguments, so the parcel holds only the token.
      reply.readException();
    } finally {
        reply.recycle();
        data.recycle();
    }
  }
}
