/*
 * Stores two strings, an FCM token and a last-notification date, in the Preferences DataStore that
 * PreferencesStoreProvider returns for a Context. Each save runs an atomic edit that overwrites
 * the earlier value. Each read takes the first emission of the store's data flow and returns null
 * if that key was never written.
 */
package app.ads2

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.ids.CipherStrings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object PreferencesRepository {

    /**
     * Both key names come from CipherStrings.decrypt when this object initializes, so they stay
     * fixed for the life of the process.
     */
    private val FCM_TOKEN_KEY = stringPreferencesKey(CipherStrings.decrypt("", "").toString())
    private val LAST_NOTIFICATION_KEY = stringPreferencesKey(CipherStrings.decrypt("", "").toString())

    suspend fun saveFcmToken(context: Context, token: String) {
        PreferencesStoreProvider.getStore(context).edit { preferences ->
            preferences[FCM_TOKEN_KEY] = token
        }
    }

    suspend fun getFcmToken(context: Context): String? {
        return PreferencesStoreProvider.getStore(context).data
            .map { preferences ->
                preferences[FCM_TOKEN_KEY]
            }.first()
    }


    suspend fun saveLastNotificationDate(context: Context, date: String) {
        PreferencesStoreProvider.getStore(context).edit { preferences ->
            preferences[LAST_NOTIFICATION_KEY] = date
        }
    }

    suspend fun getLastNotificationDate(context: Context): String? {
        return PreferencesStoreProvider.getStore(context).data
            .map { preferences ->
                preferences[LAST_NOTIFICATION_KEY]
            }.first()
    }
}
