/*
 * Sends an info mail with the chosen media and any recording attached, then updates the shared
 * states from the result. Success clears the description, media and recording. Failure keeps them
 * and shows the repository's message or a default.
 */
package fr.pelneren.pilotebyblocmoteur.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import fr.pelneren.pilotebyblocmoteur.data.UserProfile
import fr.pelneren.pilotebyblocmoteur.network.MailRepository
import java.io.File

// Function to handle sending the informational mail
suspend fun sendInfoMail(
    mailRepository: MailRepository,
    userProfile: UserProfile,
    onShowMessage: (String) -> Unit,
    selectedMediaUris: MutableState<List<Uri>>,
    recordedFile: MutableState<File?>,
    context: Context,
    description: MutableState<String>,
    isSending: MutableState<Boolean>
) {
    // toMutableList makes a new list, so adding the recording never changes the list held in the
    // state.
    val uris = selectedMediaUris.value.toMutableList()
    recordedFile.value?.let { file ->
        uris.add(FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file))
    }
    // The subject keeps the first 30 characters with no ellipsis; shorter text is used whole.
    val result = mailRepository.sendMail(
        userProfile,
        "Info Pilote : ${description.value.take(30)}",
        description.value,
        "Module Info",
        uris
    )
    // This is cleared before the branch, so the flag drops on both success and failure.
    isSending.value = false
    if (result.isSuccess) {
        description.value = ""
        selectedMediaUris.value = emptyList()
        recordedFile.value = null
        onShowMessage("Information transmise avec succès !")
    } else {
        onShowMessage(result.errorMessage ?: "Échec de l'envoi")
    }
}
