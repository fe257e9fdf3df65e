/*
 * Manages one consent flow on top of the User Messaging Platform and reports each outcome to a
 * ConsentListener. requestConsentWithSettings asks asynchronously for the consent status. When
 * consent is still needed and a form is available, it hands off to loadConsentForm. That method
 * keeps the loaded form and fires onConsentFormLoaded. Callers must then call showConsentForm,
 * which needs that stored form and reports the status after the user closes it. The fields
 * consentInformation, consentForm and listener carry state between these steps, and reset clears
 * them all together with the shared instance.
 */
package app.consent;

import app.ids.CipherStrings;
import app.logging.ErrorLogger;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Administrador de formulario de consentimiento - implementa patrón de singleton
 * <br>
 * Maneja todo el ciclo de vida del formulario de consentimiento desde la solicitud hasta mostrarlo
 * <br>
 */
public class ConsentManager {

    /**
     * Shared instance, created lazily by getInstance and set back to null by reset.
     */
    private static ConsentManager instance;
    /**
     * Replaced on each request; read by the update callback and the dismissal callback.
     */
    private ConsentInformation consentInformation;
    /**
     * Stays null until a form has loaded successfully, and again after reset; showConsentForm
     * reports an error while it is null.
     */
    private ConsentForm consentForm;
    /**
     * Only showConsentForm and its dismissal callback use this field; the request and load
     * callbacks use the listener passed as a parameter.
     */
    private ConsentListener listener;
    static final String tag = CipherStrings.decrypt("", "");

    private ConsentManager() {
        // Constructor privado para el singleton
    }

    /**
     * Devuelve la instancia única de consent manager
     */
    public static ConsentManager getInstance() {
        // A new manager is built on the first call and again after reset has cleared the instance.
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    /**
     * Se convierte en el nombre del estado de formulario
     * @param status es la conversión para el propio estado del formulario
     *               @see ConsentInformation#getConsentStatus()
     */
    public static String consentStatusName(int status) {
        // Only the three known statuses get their own name; any other value, such as an unknown
        // status, falls through to the final return.
        switch (status) {
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                return CipherStrings.decrypt("", "");
            case ConsentInformation.ConsentStatus.OBTAINED:
                return CipherStrings.decrypt("", "");
            case ConsentInformation.ConsentStatus.REQUIRED:
                return CipherStrings.decrypt("", "");
        }
        return CipherStrings.decrypt("", "");
    }


    /**
     * Reuniendo el consentimiento
     * @param activity Actividad actual
     * @param listener Oyente de eventos del consentimiento
     *
     */
    public void requestConsent(Activity activity, ConsentListener listener) {
        // Same as the full request with no debug settings, so the production consent behaviour
        // applies.
        requestConsentWithSettings(activity,listener,null);
    }

    /**
     * Reuniendo el consentimiento
     * @param activity Actividad actual
     * @param listener Oyente de eventos del consentimiento
     * @param settings Forma de depuración configuración
     */
    public void requestConsentWithSettings(Activity activity, ConsentListener listener, ConsentDebugSettings settings) {
        // The application context is used for logging and loading the form, while the activity
        // itself is passed to the info update.
        final Context appContext = activity.getApplicationContext();
        // Stored so that a later showConsentForm call can notify the same listener.
        this.listener = listener;

        try {
            ErrorLogger.getInstance().logError(appContext, CipherStrings.decrypt("", ""));

            // Construir los parámetros de la solicitud
            ConsentRequestParameters.Builder paramsBuilder = new ConsentRequestParameters.Builder();
            // Configurar si desea que esta solicitud sea para usuarios menores de edad
           paramsBuilder.setTagForUnderAgeOfConsent(false);
            // Opcional, solo uso para DEBUG
            if (settings!=null)
                paramsBuilder.setConsentDebugSettings(settings);
            // The request is marked as not under the age of consent, and debug settings are
            // applied only when a value is supplied.
            ConsentRequestParameters params = paramsBuilder.build();
            // Obtener informacion del consentimiento
            consentInformation = UserMessagingPlatform.getConsentInformation(appContext);
            // Runs asynchronously, so this method returns before either callback fires.
            consentInformation.requestConsentInfoUpdate(
                    activity,
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // The field may have been cleared by reset before this callback runs;
                            // in that case nothing is reported.
                            if (consentInformation != null) {

                                ErrorLogger.getInstance().logError(appContext,CipherStrings.decrypt("", "") + consentStatusName(consentInformation.getConsentStatus()));

                                // Controlar el estado del consentimiento
                                if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED ||
                                        consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                    // When consent is not required or already obtained, no form is
                                    // loaded, and the outcome reaches the caller through
                                    // onConsentError.
                                    if (listener != null) {
                                        listener.onConsentError(CipherStrings.decrypt("", ""));
                                    }
                                } else {
                                    // Si el formulario está disponible, cargarlo
                                    ErrorLogger.getInstance().logError(appContext, CipherStrings.decrypt("", "") + consentInformation.isConsentFormAvailable());
                                    // If the status still needs consent but no form is available,
                                    // no listener callback fires at all.
                                    if (consentInformation.isConsentFormAvailable()) {
                                        loadConsentForm(appContext, listener);
                                    }
                                }
                            }
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError formError) {
                            // The failure message is logged and passed on to the listener
                            // unchanged.
                            String msg = CipherStrings.decrypt("", "") + formError.getMessage();
                            ErrorLogger.getInstance().logError(appContext, msg);
                            if (listener != null) {
                                listener.onConsentError(msg);
                            }
                        }
                    });
        } catch (Throwable ex) {
            // Catches anything thrown synchronously while building or sending the request. A null
            // exception message is appended as the text "null".
            ErrorLogger.getInstance().logException(appContext, ex);
            if (listener != null) {
                listener.onConsentError(CipherStrings.decrypt("", "") + ex.getMessage());
            }
        }
    }

    /**
     * Cargando formulario de consentimiento
     */
    private void loadConsentForm(Context context, ConsentListener listener) {
        try {
            // Loads the form asynchronously using the application context.
            UserMessagingPlatform.loadConsentForm(
                    context,
                    new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                        @Override
                        public void onConsentFormLoadSuccess(ConsentForm form) {
                            // Keeping the form here is what allows showConsentForm to display it
                            // later.
                            consentForm = form;
                            if (listener != null) {
                                listener.onConsentFormLoaded();
                            }
                        }
                    },
                    new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                        @Override
                        public void onConsentFormLoadFailure(FormError formError) {
                            // The default message is used when the failure arrives without a
                            // FormError.
                            String msg = CipherStrings.decrypt("", "");
                            if (formError!=null)
                                msg = CipherStrings.decrypt("", "") + formError.getMessage();
                            ErrorLogger.getInstance().logError(context, msg);
                            if (listener != null) {
                                listener.onConsentError(msg);
                            }
                        }
                    }
            );
        } catch (Throwable ex) {
            ErrorLogger.getInstance().logException(context, ex);
            if (listener != null) {
                listener.onConsentError(CipherStrings.decrypt("", "") + ex.getMessage());
            }
        }
    }

    /**
     * Reiniciar las variables del ConsentManager
     * @link consentInformation
     * @link consentForm
     * @link listener
     * @link instance
     */
    public void reset() {
        // Clears all state so that a later request starts from scratch.
        consentInformation = null;
        consentForm = null;
        listener = null;
        // Afterwards getInstance builds a new manager, while any caller still holding the old
        // reference keeps this emptied object.
        instance = null;
    }

    /**
     * Mostrar formulario de consentimiento
     * @param activity La actividad actual
     */
    public void showConsentForm(Activity activity) {
        final Context context = activity.getApplicationContext();
        try {
            // Callers must wait for onConsentFormLoaded before calling this method, or they get
            // the error branch instead.
            if (consentForm != null) {
                if (listener != null) {
                    // This fires before show is called, so the listener is told even if showing
                    // then throws.
                    listener.onConsentFormShowing();
                }
                consentForm.show(activity, new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError formError) {
                        // Without consentInformation the status cannot be read, so this case is
                        // reported as an error just like a form failure.
                        if (formError != null || consentInformation == null) {
                            // When there is no FormError, the message gets an empty suffix.
                            String msg = CipherStrings.decrypt("", "") + (formError != null ? formError.getMessage() : "");                            ErrorLogger.getInstance().logError(context, msg);
                            if (listener != null) {
                                listener.onConsentError(msg);
                            }
                        } else {
                            // After dismissal the status is read again, so it reflects the user's
                            // choice, for example OBTAINED.
                            ErrorLogger.getInstance().logError(context, CipherStrings.decrypt("", "") + consentStatusName(consentInformation.getConsentStatus()));
                            if (listener != null) {
                                listener.onConsentFormDismissed(consentInformation.getConsentStatus());
                            }
                        }
                    }
                });
            } else {
                // Reached when no form was ever loaded, or after reset.
                if (listener != null) {
                    listener.onConsentError(CipherStrings.decrypt("", ""));
                }
            }
        } catch (Throwable ex) {
            ErrorLogger.getInstance().logException(context, ex);
            if (listener != null) {
                listener.onConsentError(CipherStrings.decrypt("", "") + ex.getMessage());
            }
        }
    }

}
