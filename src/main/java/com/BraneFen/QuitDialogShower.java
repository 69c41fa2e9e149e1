/*
 * Builds and shows the quit confirmation on GameFacade.mC with Yes and No listeners, and attaches
 * the dismiss listener after show(), which resets quitShowed.
 */
package com.BraneFen;

import android.app.AlertDialog;

class QuitDialogShower implements Runnable {
	final QuitDialogRunnable owner;
	
	QuitDialogShower(QuitDialogRunnable _owner) {
		owner = _owner;
	}
	
	@Override
	public void run() {
		AlertDialog dlg = new AlertDialog.Builder(GameFacade.mC)
				.setTitle("Quit")  
				.setMessage("Are you sure to quit ?")  
				.setPositiveButton("Yes", new QuitYesListener(this))  
				.setNegativeButton("No", new QuitNoListener(this))
				.show();
		dlg.setOnDismissListener(new QuitDismissListener(this));
	}
}
