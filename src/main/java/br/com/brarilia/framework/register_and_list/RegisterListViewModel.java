/*
 * Holds a RegisterListState, a LiveData event stream and a finished flag in an AndroidViewModel,
 * so they outlive the screen that owns them. The state starts null and finished starts false until
 * their setters are called.
 */
package br.com.brarilia.framework.register_and_list;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class RegisterListViewModel extends AndroidViewModel {
    private RegisterListState state;
    private MutableLiveData<Object> events;
    private boolean finished = false;

    public RegisterListViewModel(Application application) {
        super(application);

        // The LiveData is built once, so getEvents never returns null and every observer shares
        // the same instance.
        this.events = new MutableLiveData<>();
    }

    public RegisterListState getState() {
        return state;
    }

    public MutableLiveData<Object> getEvents() {
        return events;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setState(RegisterListState state) {
        this.state = state;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
