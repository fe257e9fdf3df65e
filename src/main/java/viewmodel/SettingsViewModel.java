package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** The settings screen's state: the status line at the bottom of the list. */
public class SettingsViewModel extends ViewModel {
    private final MutableLiveData<String> status = new MutableLiveData<>();

    public LiveData<String> getStatus() {
        return status;
    }

    public void setStatus(String text) {
        status.setValue(text);
    }
}
