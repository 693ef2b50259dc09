package com.alterel.sdk;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback of IKSCleaner.scanResidual. Codes 1 to 4 in IResidualCallback$Stub follow the order of
 * declaration here.
 */
public abstract interface IResidualCallback extends IInterface
{
  public abstract void setLimit(int value)
    throws RemoteException;

  public abstract boolean isAllowed(String text, int value)
    throws RemoteException;

  public abstract void report(String path, String name, boolean enabled, String alert)
    throws RemoteException;

  public abstract void clear()
    throws RemoteException;
}
