package com.alterel.sdk;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback of IKSCleaner.scanCache. Codes 1 to 4 in ICacheCallback$Stub follow the order of
 * declaration here.
 */
public abstract interface ICacheCallback extends IInterface
{
  public abstract void setLimit(int value)
    throws RemoteException;

  public abstract boolean isAllowed(String text, int value)
    throws RemoteException;

  public abstract void store(String label, String path, String packageName, boolean enabled, String alert, String desc)
    throws RemoteException;

  public abstract void clear()
    throws RemoteException;
}
