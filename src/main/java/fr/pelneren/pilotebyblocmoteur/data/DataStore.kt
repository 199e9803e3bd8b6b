package fr.pelneren.pilotebyblocmoteur.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.userPreferences: DataStore<Preferences> by preferencesDataStore(name = "user_preferences")

/** The app's one Preferences DataStore, which keeps the pilot's profile. */
fun getDataStore(context: Context): DataStore<Preferences> = context.userPreferences
