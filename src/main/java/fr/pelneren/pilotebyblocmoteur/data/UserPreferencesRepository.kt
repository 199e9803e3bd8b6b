/*
 * Stores a UserProfile as five string preferences and reads it back. saveUserProfile writes every
 * field in one edit. userProfileFlow maps each preferences snapshot from the same store to a fresh
 * UserProfile.
 */
package fr.pelneren.pilotebyblocmoteur.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class UserPreferencesRepository(private val context: Context) {

    /**
     * A missing key becomes an empty string. So before any save, the flow emits a profile with all
     * fields blank, and isComplete returns false for it.
     */
    val userProfileFlow: Flow<UserProfile> = getDataStore(context).data.map { preferences ->
        UserProfile(
            firstName = preferences[PreferencesKeys.FIRST_NAME] ?: "",
            lastName = preferences[PreferencesKeys.LAST_NAME] ?: "",
            nickname = preferences[PreferencesKeys.NICKNAME] ?: "",
            email = preferences[PreferencesKeys.EMAIL] ?: "",
            phone = preferences[PreferencesKeys.PHONE] ?: ""
        )
    }

    suspend fun saveUserProfile(profile: UserProfile) {
        // All five keys are set inside one edit block, so the stored fields change together. An
        // empty field is stored as an empty string, not removed.
        getDataStore(context).edit { preferences ->
            preferences[PreferencesKeys.FIRST_NAME] = profile.firstName
            preferences[PreferencesKeys.LAST_NAME] = profile.lastName
            preferences[PreferencesKeys.NICKNAME] = profile.nickname
            preferences[PreferencesKeys.EMAIL] = profile.email
            preferences[PreferencesKeys.PHONE] = profile.phone
        }
    }

    private object PreferencesKeys {
        /**
         * These key names are what is saved on disk, so renaming one leaves values saved earlier
         * under the old name unread.
         */
        val FIRST_NAME = stringPreferencesKey("first_name")
        val LAST_NAME = stringPreferencesKey("last_name")
        val NICKNAME = stringPreferencesKey("nickname")
        val EMAIL = stringPreferencesKey("email")
        val PHONE = stringPreferencesKey("phone")
    }
}
