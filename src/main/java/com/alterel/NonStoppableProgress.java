/*
 * A progress control that never requests a stop; the owner reference is stored but never
 * consulted.
 */
package com.alterel;

import com.alterel.util.IProgressCtrl;

class NonStoppableProgress implements IProgressCtrl {

	final CleanService.KSCleanerImp owner;

	NonStoppableProgress(CleanService.KSCleanerImp kscleanerimp) {
		owner = kscleanerimp;
	}

	@Override
	public boolean isStop() {
		return false;
	}
}
