package com.alterel.sdk;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback of IKSCleaner.registerAdDirCallback. Codes 1 to 4 in IAdDirCallback$Stub follow the
 * order of declaration here.
 */
public abstract interface IAdDirCallback extends IInterface
{
  public abstract void setLimit(int value)
    throws RemoteException;

  public abstract boolean isAllowed(String text, int value)
    throws RemoteException;

  public abstract void report(String first, String second)
    throws RemoteException;

  public abstract void clear()
    throws RemoteException;
}
