package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of IAdDirCallback. Subclasses implement the methods, and transaction codes 1 to 4
 * select them.
 */
public abstract class IAdDirCallback$Stub extends Binder
  implements IAdDirCallback
{
  private static final String DESCRIPTOR = "com.alterel.sdk.IAdDirCallback";
  static final int TRANSACTION_setLimit = 1;
  static final int TRANSACTION_isAllowed = 2;
  static final int TRANSACTION_report = 3;
  static final int TRANSACTION_clear = 4;

  public IAdDirCallback$Stub()
  {
    attachInterface(this, "com.alterel.sdk.IAdDirCallback");
  }

  /**
   * A null binder gives null. A same-process binder returns its local object. Any other binder is
   * wrapped in AdDirCallbackProxy.
   */
  public static IAdDirCallback asInterface(IBinder binder)
  {
    Object callback;
    if (binder == null) {
      callback = null;
    }else{
    	callback = binder.queryLocalInterface("com.alterel.sdk.IAdDirCallback");
        if(callback == null || !(callback instanceof IAdDirCallback)){
        	callback = new AdDirCallbackProxy(binder);
        }else{
        	callback = (IAdDirCallback)callback;
        }   	
    }


    return (IAdDirCallback)callback;
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
  {
    boolean f;
    // 1598968902 is IBinder.INTERFACE_TRANSACTION; the reply is the descriptor and nothing is
    // read.
    if (code != 1598968902)
      switch (code) {
      default:
        f = super.onTransact(code, data, reply, flags);
        break;
      case 1:
    	  // enforceInterface rejects a parcel whose interface token is not this descriptor.
    	  data.enforceInterface("com.alterel.sdk.IAdDirCallback");
    	  setLimit(data.readInt());
    	  reply.writeNoException();
    	  f=true;
    	  break;
      case 2:
    	  data.enforceInterface("com.alterel.sdk.IAdDirCallback");
          // Reads a string then an int, in the order AdDirCallbackProxy writes them.
          boolean allowed = isAllowed(data.readString(), data.readInt());
          reply.writeNoException();
          
          // Booleans travel as an int, 1 or 0.
          reply.writeInt(allowed ? 1 : 0);
          f=true;
    	  break;
      case 3:
    	  data.enforceInterface("com.alterel.sdk.IAdDirCallback");
    	  report(data.readString(), data.readString());
    	  reply.writeNoException();
          f=true;
          break;
      case 4:
    	  data.enforceInterface("com.alterel.sdk.IAdDirCallback");
    	  clear();
    	  reply.writeNoException();
          f=true;
          break;
      }
    else {
      reply.writeString("com.alterel.sdk.IAdDirCallback");
      f = true;
    }

    return f;
  }
}
