package com.ixvatra.security.loader;

import android.content.Context;
import android.os.Handler;

/**
 * Loads one icon when run and sends it to the handler, unless cancelled first.
 */
public interface IconTask extends Runnable {
	void setHandler(Handler handler);

	void setPackagePath(String packagePath);

	void setContext(Context context);

	void cancel();
}
