/*
 * Implements ScanSettings as a lock-guarded state machine: a worker polls isStop while other
 * threads call pause, resume, suspend, waitFor and wakeUp. isStop returns true when paused or
 * suspended and false when running; in the waiting state it blocks on the lock until a control
 * call notifies it or the wait time runs out. Each control call changes state under the lock,
 * snapshots the listener list, and calls the listeners after releasing the lock. Listeners sit in
 * index slots, so the index from bindMonitor stays valid for unbindMonitor.
 */
package com.alterel.cache.scan;

import java.util.ArrayList;
import java.util.List;

public class TaskController
  implements ScanSettings
{
  private int state = STATE_RUNNING;
  /**
   * Slots may hold null after unbindMonitor; null slots are reused by bindMonitor and skipped when
   * notifying.
   */
  private List listeners = null;
  private Object lock = new Object();
  /**
   * Only read by isStop; a value of 0 makes Object.wait block until some call notifies the lock.
   */
  private long waitMillis = 0L;

  @Override
  public boolean isStop()
  {
    boolean stop=false;
    
    synchronized (this.lock) {
   
    	LOOP:
    	for(boolean waited=false;;){
    		switch(this.state){
    		// The suspended and paused states fall through to set stop, then leave the loop with the
    		// running state.
    		case STATE_SUSPENDED:
    		case STATE_PAUSED:
    			stop = true;
    		case STATE_RUNNING:
    			break LOOP;
    		case STATE_WAITING:
    			// waiting state: wait once for the given time, then continue as running
    			if(waited){
    				this.state=STATE_RUNNING;
    				stop=false;
    				break LOOP;
    			}else{
    				waited=true;
    				try {
						// An interrupt is swallowed and treated like a timeout; the loop then
						// rechecks the state.
						this.lock.wait(this.waitMillis);
					} catch (InterruptedException e) {
						
					}
    			}
    		}
    	}
    	
      return stop;
    }
  }

  @Override
  public int getState()
  {
    synchronized (this.lock) {
      return this.state;
    }
  }

  /**
   * Moves state 0 or 3 to 1 and wakes a waiter; other states are left as they are. Listeners get
   * onPause.
   */
  public void pause()
  {
    ScanStateListener[] list ;
    synchronized (this.lock) {
      switch (this.state) {
      case STATE_WAITING:
        this.state = STATE_PAUSED;
        // notifyAll releases a worker blocked in isStop, which then sees the paused state and
        // returns true.
        this.lock.notifyAll();
        break;
      case STATE_RUNNING:
        this.state = STATE_PAUSED;
        break;
      default:
    	  break;
      }
      // Listeners are copied to an array under the lock and called outside it, so callbacks do not
      // hold the lock and the list may change while they run.
      if ((this.listeners == null) || (this.listeners.isEmpty())) {
        list = null;
      }else{
    	  list = (ScanStateListener[])this.listeners.toArray(new ScanStateListener[this.listeners.size()]);
      }
    }

    if (list != null) {
      int max = list.length;
      for (int i = 0; i < max; i++) {
    	  ScanStateListener next = list[i];
        if (next != null)
          next.onPause();
      }
    }
  }

  /**
   * Every state becomes 0, and a waiter in state 3 is woken. Listeners get onResume.
   */
  public void resume()
  {
	  ScanStateListener[] list ;
	    synchronized (this.lock) {
	      switch (this.state) {
	      case STATE_WAITING:
	          // The woken worker re-acquires the lock only after this block ends, so it already
	          // sees the running state despite the notify coming first.
	          this.lock.notifyAll();
	          this.state = STATE_RUNNING;
		break;
	      case STATE_PAUSED:
	      case STATE_SUSPENDED:
	    	  this.state = STATE_RUNNING;
	         break;
	      default:
	    	  break;
	      
	      }
	      if ((this.listeners == null) || (this.listeners.isEmpty())) {
	        list = null;
	      }else{
	    	  list = (ScanStateListener[])this.listeners.toArray(new ScanStateListener[this.listeners.size()]);
	      }
	    }

	    if (list != null) {
	      int max = list.length;
	      for (int i = 0; i < max; i++) {
	    	  ScanStateListener next = list[i];
	        if (next != null)
	          next.onResume();
	      }
	    }
  }

  /**
   * Moves state 0 or 3 to 2 and wakes a waiter. Listeners get onSuspend.
   */
  public void suspend()
  {
	  ScanStateListener[] list ;
	    synchronized (this.lock) {
	      switch (this.state) {
	      case STATE_WAITING:
	        this.state = STATE_SUSPENDED;
	        this.lock.notifyAll();
	        break;
	      case STATE_RUNNING:
	        this.state = STATE_SUSPENDED;
	        break;
	      default:
	    	  break;
	      }
	      if ((this.listeners == null) || (this.listeners.isEmpty())) {
	        list = null;
	      }else{
	    	  list = (ScanStateListener[])this.listeners.toArray(new ScanStateListener[this.listeners.size()]);
	      }
	    }

	    if (list != null) {
	      int max = list.length;
	      for (int i = 0; i < max; i++) {
	    	  ScanStateListener next = list[i];
	        if (next != null)
	          next.onSuspend();
	      }
	    }
  }

  /**
   * Negative millis is ignored, and nothing changes while state is 1 or 2. The wait itself happens
   * in the next isStop call. Listeners get onWait with millis.
   */
  public void waitFor(long millis)
  {
    ScanStateListener[] list ;
    if(millis<0){
    	return;
    }
    synchronized (this.lock) {
    	// A pause or suspend already in force wins: waitFor returns without changing state or
    	// notifying listeners.
    	if(STATE_PAUSED == this.state || STATE_SUSPENDED == this.state){
    		return;
    	}
    	this.state = STATE_WAITING;
        this.waitMillis = millis;
      if ((this.listeners == null) || (this.listeners.isEmpty())) {
        list = null;
      }else{
    	  list = (ScanStateListener[])this.listeners.toArray(new ScanStateListener[this.listeners.size()]);
      }
    }

    if (list != null) {
      int max = list.length;
      for (int i = 0; i < max; i++) {
    	ScanStateListener next = list[i];
        if (next != null)
          next.onWait(millis);
      }
    }
  }

  /**
   * Ends a wait by moving state 3 to 0, and always notifies. Other states are kept. Listeners get
   * onWakeUp.
   */
  public void wakeUp()
  {
    ScanStateListener[] list ;
    synchronized (this.lock) {
      if (STATE_WAITING == this.state) {
        this.state = STATE_RUNNING;
      }
      this.lock.notifyAll();
      if ((this.listeners == null) || (this.listeners.isEmpty())) {
        list = null;
      }else{
    	  list = (ScanStateListener[])this.listeners.toArray(new ScanStateListener[this.listeners.size()]);
      }
    }

    if (list != null) {
      int max = list.length;
      for (int i = 0; i < max; i++) {
    	  ScanStateListener next = list[i];
        if (next != null)
          next.onWakeUp();
      }
    }
  }

  @Override
  public int bindMonitor(ScanStateListener monitor)
  {
    // A null monitor gets -1 and nothing is stored.
    int result = -1;
    if (monitor != null) {
      synchronized (this.lock) {
        if (this.listeners == null) {
          this.listeners = new ArrayList();
        }
        // Reuses the first null slot: with slots [A, null, B], a new monitor gets index 1; with no
        // free slot, i ends equal to size and the monitor is appended.
        int i = 0;
        while (i < this.listeners.size())
        {
          if (this.listeners.get(i) == null) {
            this.listeners.set(i, monitor);
            break;
          }
          i++;
        }
        if (this.listeners.size() == i) {
          this.listeners.add(monitor);
        }
        result = i;
      }
    }
    
    return result;
  }

  @Override
  public void unbindMonitor(int index)
  {
    if (index < 0)
      return;
    synchronized (this.lock) {
      // Out-of-range indices are ignored, and the slot is nulled rather than removed so other
      // monitors keep their indices.
      if (index < this.listeners.size())
        this.listeners.set(index, null);
    }
  }
}
