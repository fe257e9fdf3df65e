package app.di;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/** The main process's start of the app-wide services: the Firebase app the analytics and messaging use. */
public final class AppInitializer {
    public static final AppInitializer INSTANCE = new AppInitializer();

    private AppInitializer() {
    }

    public void init(Application application) {
        FirebaseApp.initializeApp(application);
    }
}
