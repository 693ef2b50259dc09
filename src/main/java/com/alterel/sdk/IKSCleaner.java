/*
 * Declares the cleaning service's remote API; every method throws RemoteException because a call
 * may cross processes through IKSCleaner$Stub and Binder.
 */
package com.alterel.sdk;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IKSCleaner extends IInterface
{
  public abstract int getVersion()
    throws RemoteException;

  public abstract void cleanPath(String path, String name)
    throws RemoteException;

  /**
   * The callback travels as a binder, so the service can call it back across processes.
   */
  public abstract void scanCache(int type, ICacheCallback callback)
    throws RemoteException;

  public abstract void scanResidual(int type, IResidualCallback callback)
    throws RemoteException;

  public abstract void registerAdDirCallback(IAdDirCallback callback)
    throws RemoteException;

  public abstract long getSize(String path)
    throws RemoteException;

  public abstract String[] listFiles(String path)
    throws RemoteException;
}
