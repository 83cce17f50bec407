/*
 * Keeps a busy flag, a done flag and a ReviewPrompt built from the application. Because it is an
 * AndroidViewModel, these survive configuration changes that recreate the screen. Both flags start
 * false, and only callers change them.
 */
package app.network;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import rating.AppReviewPrompt;
import rating.ReviewPrompt;

public class SettingsViewModel extends AndroidViewModel {

	private boolean busy;
	private boolean done;
	private ReviewPrompt repository;

	public SettingsViewModel(Application app) {
		super(app);
		busy = false;
		done = false;
		repository = new AppReviewPrompt(getApplication());
	}
	
	public ReviewPrompt getRepository() {
		return repository;
	}
	
	public boolean isBusy() {
		return busy;
	}
	
	public boolean isDone() {
		return done;
	}
	
	public void setBusy(boolean busy) {
		this.busy = busy;
	}
	
	public void setDone(boolean done) {
		this.done = done;
	}
}
