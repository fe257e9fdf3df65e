/*
 * Supplies the Preferences DataStore whose file name is the string CipherStrings.decrypt returns
 * when this object initializes.
 */
package app.ads2

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences
import app.ids.CipherStrings

object PreferencesStoreProvider {
    private val PREFERENCES_NAME = CipherStrings.decrypt("", "").toString()
    fun getStore(context: Context): DataStore<Preferences> {
        return context.preferencesStore
    }

    /**
     * The preferencesDataStore delegate creates the store once and returns that same instance on
     * later calls.
     */
    private val Context.preferencesStore: DataStore<Preferences> by preferencesDataStore(name = PREFERENCES_NAME)
}
