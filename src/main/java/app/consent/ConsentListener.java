package app.consent;

/**
 * Interfaz de escuchador de eventos del formulario de consentimiento
 */
public interface ConsentListener {
    void onConsentFormLoaded();
    void onConsentFormShowing();
    void onConsentError(String error);
    void onConsentFormDismissed(int status);
}
