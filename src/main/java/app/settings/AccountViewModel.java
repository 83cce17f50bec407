package app.settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Cloud backup state of the settings screen. The cloud backup calls are not part of the
 * recovered web client, so support is reported as absent and backup/restore as failed (-1).
 */
public class AccountViewModel extends ViewModel {

    private final MutableLiveData<Boolean> loginResult = new MutableLiveData<Boolean>();
    private final MutableLiveData<Boolean> supportResult = new MutableLiveData<Boolean>();
    private final MutableLiveData<Integer> backupResult = new MutableLiveData<Integer>();
    private final MutableLiveData<Integer> restoreResult = new MutableLiveData<Integer>();
    private String user;

    public LiveData<Boolean> getLoginResult() {
        return loginResult;
    }

    public void login(String login, String password) {
        user = login;
        loginResult.setValue(login != null && password != null);
    }

    public String getUser() {
        return user;
    }

    public void loadSupportStatus() {
        supportResult.setValue(false);
    }

    public LiveData<Boolean> getSupportResult() {
        return supportResult;
    }

    public void backup() {
        backupResult.postValue(-1);
    }

    public MutableLiveData<Integer> getBackupResult() {
        return backupResult;
    }

    public void restore() {
        restoreResult.postValue(-1);
    }

    public MutableLiveData<Integer> getRestoreResult() {
        return restoreResult;
    }
}
