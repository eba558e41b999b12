/*
 * Shows one-time tutorial dialogs. Each help method passes a text resource and a PrefsStrategy
 * that reads and sets its "shown" flag in Prefs. If the flag is not set, any open dialog is
 * dismissed and a new DialogInfo is shown. When it finishes, the flag is set and the caller's
 * callback runs. If the flag is already set, the callback runs at once. Only the last dialog is
 * kept in di.
 */
package de.synorix.hundertpunkte.model;

import android.content.Context;

import de.quavarel.util.Prefs;
import de.synorix.gui.DialogInfo;
import de.synorix.gui.DialogInfoCallback;
import de.synorix.hundertpunkte.R;

public class TutorialDialogHandler {
	
	private Context mC;
	private DialogInfo di;
	
	public TutorialDialogHandler(Context c){
		this.mC = c;
	}
	
	public void helpOnQuizRundeMovePoints(final DialogInfoCallback cb){
		handleTutorialDialog(cb, R.string.help_quizdialog_move_points,
				new PrefsStrategy() {					
					@Override
					public void dialogWasShown(Context c) {
						Prefs.setTutorialMovePointsShown(mC);					
					}
					
					@Override
					public boolean shallDialogShow(Context c) {
						return !Prefs.wasTutorialMovePointsShown(mC);					
					}
				});		
	}
	
	public void helpOnBackgroundInfoButtons(final DialogInfoCallback cb){
		handleTutorialDialog(cb, R.string.help_summarizedialog_click_background_info_button,
				new PrefsStrategy() {					
					@Override
					public void dialogWasShown(Context c) {
						Prefs.setTutorialBackgroundInfoButtonsShown(mC);					
					}
					
					@Override
					public boolean shallDialogShow(Context c) {
						return !Prefs.wasTutorialBackgroundInfoButtonsShown(mC);					
					}
				});		
	}
	
	/**
	 * Shows the move-points dialog without checking its flag, but still sets the flag and calls
	 * back when it finishes.
	 */
	public void test(final DialogInfoCallback cb){
		dismiss();
		di = new DialogInfo(mC, R.string.help_quizdialog_move_points, new DialogInfoCallback() {
			
			@Override
			public void finished() {
				Prefs.setTutorialMovePointsShown(mC);	
				if (cb != null) {
					cb.finished();					
				}
			}
		});
		di.show();
	}
	
	private void handleTutorialDialog(final DialogInfoCallback cb, int id, final PrefsStrategy prefsStrategy){
		// The flag is set only when the dialog reports finished, so a dialog that is dismissed
		// without finishing shows again next time.
		if (prefsStrategy.shallDialogShow(mC)) {			
			dismiss();
			di = new DialogInfo(mC, id, new DialogInfoCallback() {
				
				@Override
				public void finished() {
					prefsStrategy.dialogWasShown(mC);	
					TutorialDialogHandler.this.callCallbackFinished(cb);
				}
			});
			di.show();
		}else{
			callCallbackFinished(cb);				
		}		
	}
	
	private void callCallbackFinished(DialogInfoCallback cb){
		if (cb != null){
			cb.finished();
		}
	}
	
	/**
	 * Couples the check and the marking of one tutorial flag, so handleTutorialDialog needs no
	 * per-tutorial branches.
	 */
	private interface PrefsStrategy {
		boolean shallDialogShow(Context c);
		void dialogWasShown(Context c);
	}

	/**
	 * Closes the current dialog, if any, and clears the reference so a later call does nothing.
	 */
	public void dismiss(){
		if (di != null){
			di.dismiss();
			di = null;
		}
	}
}
