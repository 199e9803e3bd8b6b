/*
 * Builds the Compose screens of the app: three forms that gather text, picked media or voice
 * notes, a multi-step membership questionnaire, a waiting screen and a profile editor. Each
 * sending screen keeps its inputs in remembered MutableState holders. It passes those holders, not
 * their current values, to a send helper launched from rememberCoroutineScope, so the helper works
 * on the same state the screen shows. Screens that record create one AudioRecorder per composition
 * and stop it from a DisposableEffect when they leave composition. The profile screen edits a
 * local copy and writes it through UserPreferencesRepository only when the user saves.
 */
package fr.pelneren.pilotebyblocmoteur.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.pelneren.pilotebyblocmoteur.data.UserPreferencesRepository
import fr.pelneren.pilotebyblocmoteur.data.UserProfile
import fr.pelneren.pilotebyblocmoteur.network.MailRepository
import fr.pelneren.pilotebyblocmoteur.util.AudioRecorder
import java.io.File
import kotlinx.coroutines.launch

/**
 * Sends a free-text info with any number of photos or videos and at most one voice note. The send
 * runs in this composition's coroutine scope, so leaving the screen cancels a send still in
 * progress.
 */
@Composable
fun InfoScreen(profile: UserProfile, repository: MailRepository, onShowMessage: (String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Each value is kept both as a holder, for sendInfoMail, and as a delegated var, for the UI.
    // Both refer to the same MutableState, so a write through either one is seen by the other.
    val infoTextState = remember { mutableStateOf("") }
    var infoText by infoTextState
    val selectedUrisState = remember { mutableStateOf(listOf<Uri>()) }
    var selectedUris by selectedUrisState
    var isRecording by remember { mutableStateOf(false) }
    val audioFileState = remember { mutableStateOf<File?>(null) }
    var audioFile by audioFileState
    val isSendingState = remember { mutableStateOf(false) }
    var isSending by isSendingState
    // remember keeps a single recorder across recompositions, so stop() in the onClick reaches the
    // same instance that start() used.
    val recorder = remember { AudioRecorder(context) }
    // runCatching keeps any exception from stop() from escaping disposal, whether or not a
    // recording was running when the screen left composition.
    DisposableEffect(recorder) { onDispose { runCatching { recorder.stop() } } }

    // New picks are appended rather than replacing earlier ones: picking 2 items, then 3 more,
    // leaves 5 in selectedUris. Duplicates are not filtered. A cancelled picker returns an empty
    // list, which leaves the list unchanged.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
        selectedUris = selectedUris + uris
    }

    // imePadding keeps the focused field above the keyboard and verticalScroll lets the form
    // scroll on small screens; every form screen in this file uses this same layout.
    Column(modifier = Modifier.fillMaxSize().padding(16.dp).imePadding().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text("Transmettre une info", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
        Text("Ici tu transmets une info que tu viens de voir, un évènement une affiche, un modèle super rare que tu viens de croiser, … le plaisir de partager une information avec nous.", fontSize = 14.sp)
        
        OutlinedTextField(
            value = infoText,
            onValueChange = { infoText = it },
            label = tonMessageLabel,
            modifier = Modifier.fillMaxWidth().height(120.dp),
            maxLines = 5
        )

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // ImageAndVideo lets the picker return both photos and videos, unlike the image-only
            // pickers on the idea and photo screens.
            Button(
                onClick = { launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)) },
                modifier = Modifier.weight(1f),
                content = mediasButtonContent
            )
            
            Button(
                onClick = { 
                    try {
                        // One button toggles recording, and isRecording decides whether this press
                        // stops or starts it.
                        if (isRecording) {
                            recorder.stop()
                            isRecording = false
                            onShowMessage("Enregistrement terminé")
                        } else {
                            // Each recording gets a new cache file named from the current time in
                            // milliseconds, so a second recording gets its own path, but only the
                            // latest one is kept in audioFile.
                            val file = File(context.cacheDir, "vocal_${System.currentTimeMillis()}.mp4")
                            recorder.start(file)
                            // audioFile and isRecording are set only after start() returns. If
                            // start() throws, the catch leaves both unchanged and only shows the
                            // message.
                            audioFile = file
                            isRecording = true
                            onShowMessage("Enregistrement en cours...")
                        }
                    } catch (e: Exception) {
                        // Any exception from start() or stop() ends here and shows the same
                        // permission message, whatever its actual cause.
                        onShowMessage("Erreur micro : vérifiez les permissions")
                    }
                },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = if (isRecording) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.secondary)
            ) {
                Icon(if (isRecording) Icons.Default.MicOff else Icons.Default.Mic, contentDescription = null)
                Spacer(Modifier.width(4.dp))
                Text(if (isRecording) "Stop" else "Vocal")
            }
        }

        // The attachments card appears once there is at least one media or a recording. audioFile
        // is set when recording starts, so the audio line already shows while recording.
        if (selectedUris.isNotEmpty() || audioFile != null) {
            Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
                Column(modifier = Modifier.padding(8.dp)) {
                    Text("Fichiers joints :", fontWeight = FontWeight.Bold)
                    // Only the last path segment of each URI is shown; when it is null, the string
                    // template prints the word null.
                    selectedUris.forEach { uri -> Text("• Média : ${uri.lastPathSegment}", fontSize = 12.sp) }
                    if (audioFile != null) Text("• Audio vocal prêt", fontSize = 12.sp)
                }
            }
        }

        // isSending is raised before the coroutine starts, which disables the button on the next
        // recomposition and blocks a second tap. The button needs no send in progress, no running
        // recording, and at least one of non-blank text, a media or an audio file.
        Button(
            onClick = {
                isSending = true
                scope.launch {
                    // The holders themselves are passed, so sendInfoMail reads the state as it is
                    // when it runs and can write back to what this screen shows.
                    sendInfoMail(repository, profile, onShowMessage, selectedUrisState, audioFileState, context, infoTextState, isSendingState)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isSending && !isRecording && (infoText.isNotBlank() || selectedUris.isNotEmpty() || audioFile != null)
        ) {
            // The spinner replaces the label while sending; here it is drawn in white, while the
            // other screens keep its default color.
            if (isSending) CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
            else Text("Envoyer l'information")
        }
    }
}

/**
 * Follows the same flow as InfoScreen, with a single optional image instead of a media list and a
 * text field without a line limit.
 */
@Composable
fun IdeaScreen(profile: UserProfile, repository: MailRepository, onShowMessage: (String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val ideaTextState = remember { mutableStateOf("") }
    var ideaText by ideaTextState
    val selectedUriState = remember { mutableStateOf<Uri?>(null) }
    var selectedUri by selectedUriState
    var isRecording by remember { mutableStateOf(false) }
    val audioFileState = remember { mutableStateOf<File?>(null) }
    var audioFile by audioFileState
    val isSendingState = remember { mutableStateOf(false) }
    var isSending by isSendingState
    val recorder = remember { AudioRecorder(context) }
    DisposableEffect(recorder) { onDispose { runCatching { recorder.stop() } } }

    // A new pick replaces the previous photo. The single picker returns null when cancelled, so
    // cancelling also clears a photo chosen earlier.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        selectedUri = uri
    }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp).imePadding().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text("Balance ton idée", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
        Text("Ici c'est simple : un formulaire texte, une photo ou un audio pour nous partager tes meilleures idées pour l'association.", fontSize = 14.sp)

        OutlinedTextField(
            value = ideaText,
            onValueChange = { ideaText = it },
            label = ideeGenialeLabel,
            modifier = Modifier.fillMaxWidth().height(150.dp)
        )

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(
                onClick = { launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                modifier = Modifier.weight(1f)
            ) {
                // The label switches to a confirmation once a photo is held, since this screen
                // shows no attachment list.
                Icon(Icons.Default.PhotoCamera, contentDescription = null); Spacer(Modifier.width(4.dp)); Text(if (selectedUri != null) "Photo OK" else "Photo")
            }
            
            Button(
                onClick = {
                    try {
                        if (isRecording) {
                            recorder.stop(); isRecording = false; onShowMessage("Audio enregistré")
                        } else {
                            // The idea_vocal_ prefix plus a timestamp keeps these files apart from
                            // the info screen's vocal_ files in the shared cache directory.
                            val file = File(context.cacheDir, "idea_vocal_${System.currentTimeMillis()}.mp4")
                            // As on the info screen, audioFile is assigned only after start()
                            // succeeds, so a failed start keeps any earlier recording attached.
                            recorder.start(file); audioFile = file; isRecording = true; onShowMessage("Enregistrement...")
                        }
                    } catch (e: Exception) { onShowMessage("Erreur micro") }
                },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = if (isRecording) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.secondary)
            ) {
                Icon(if (isRecording) Icons.Default.MicOff else Icons.Default.Mic, contentDescription = null); Spacer(Modifier.width(4.dp)); Text(if (isRecording) "Stop" else "Vocal")
            }
        }

        // Sending needs at least one of non-blank text, a photo or an audio file, and the button
        // is disabled while recording, so it cannot be pressed during a recording.
        Button(
            onClick = {
                isSending = true
                scope.launch {
                    sendIdeaMail(repository, profile, onShowMessage, selectedUriState, audioFileState, context, ideaTextState, isSendingState)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isSending && !isRecording && (ideaText.isNotBlank() || selectedUri != null || audioFile != null)
        ) {
            if (isSending) CircularProgressIndicator(modifier = Modifier.size(24.dp)) else Text("Envoyer mon idée")
        }
    }
}

/**
 * Photo-only upload with no text or audio; the send button requires at least one picked photo.
 * Picks accumulate as on the info screen. For example, picking 3 and then 2 gives a label count of
 * 5.
 */
@Composable
fun RassoScreen(profile: UserProfile, repository: MailRepository, onShowMessage: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    val selectedPhotosState = remember { mutableStateOf<List<Uri>>(listOf()) }
    var selectedPhotos by selectedPhotosState
    val isSendingState = remember { mutableStateOf(false) }
    var isSending by isSendingState
    
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris -> selectedPhotos = selectedPhotos + uris }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp).imePadding().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text("Mes photos du rasso !", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
        Text("Ici tu peux nous envoyer tes meilleures photos des rassemblements. Elles seront compressées pour faciliter l'envoi.", fontSize = 14.sp)

        // ImageOnly keeps videos out of this multi-selection.
        Button(onClick = { launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }, modifier = Modifier.fillMaxWidth()) {
            Icon(Icons.Default.PhotoCamera, contentDescription = null); Spacer(Modifier.width(8.dp)); Text("Sélectionner des photos (${selectedPhotos.size})")
        }

        if (selectedPhotos.isNotEmpty()) {
            Text("Photos sélectionnées :")
            // maxLines = 1 keeps each photo on a single line even when its URI segment is long.
            selectedPhotos.forEach { Text("- ${it.lastPathSegment}", fontSize = 12.sp, maxLines = 1) }
        }

        Button(
            onClick = { 
                isSending = true
                scope.launch {
                    // Only the photo list and the sending flag are handed over as holders; this
                    // screen has no other input state.
                    sendRassoMail(repository, profile, onShowMessage, selectedPhotosState, isSendingState)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isSending && selectedPhotos.isNotEmpty(),
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
        ) {
            if (isSending) CircularProgressIndicator(modifier = Modifier.size(24.dp)) else Text("Envoyer les photos")
        }
    }
}

/**
 * Shows a spinner with a caption and nothing else; it holds no state and launches nothing.
 */
@Composable
fun SupportScreen() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
        // Both children are centered in the same Box, so the top padding moves the caption below
        // the spinner instead of on top of it.
        Text("Redirection vers PayPal...", modifier = Modifier.padding(top = 64.dp))
    }
}

/**
 * Runs the questionnaire as a state machine on step: 0 motivation, 1 interests, 2 free text and
 * optional voice note, 3 consent and send, 4 thanks. Answers are remembered outside the when, so
 * they survive moving between steps.
 */
@Composable
fun JoinScreen(profile: UserProfile, repository: MailRepository, onShowMessage: (String) -> Unit) {
    val stepState = remember { mutableStateOf(0) }
    var step by stepState
    var showDialog by remember { mutableStateOf(false) }
    val isSendingState = remember { mutableStateOf(false) }
    var isSending by isSendingState
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // États du questionnaire
    val motivationState = remember { mutableStateOf("") }
    var motivation by motivationState
    // mutableStateListOf makes add and remove on the list trigger recomposition, so the checkboxes
    // update without the list being replaced.
    val selectedInterests = remember { mutableStateListOf<String>() }
    val commentsState = remember { mutableStateOf("") }
    var comments by commentsState
    val audioFileState = remember { mutableStateOf<File?>(null) }
    var audioFile by audioFileState
    // accepted only gates the send button and is not among the values passed to sendJoinMail.
    var accepted by remember { mutableStateOf(false) }

    val recorder = remember { AudioRecorder(context) }
    // Stops the recorder when the screen leaves composition, as on the other recording screens.
    DisposableEffect(recorder) { onDispose { runCatching { recorder.stop() } } }

    // Dismissing only hides the dialog, while the confirm button also sets step back to 0.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = { Button(onClick = { showDialog = false; step = 0 }, content = comprisButtonContent) },
            title = informationTitle,
            text = garageText,
        )
    }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp).imePadding().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text("Rejoindre Cylindre Club", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)

        when (step) {
            0 -> {
                Text("Pourquoi aimerais-tu adhérer à Cylindre Club ?", fontWeight = FontWeight.Bold)
                // Each option's text is itself the stored answer. motivation holds the full string
                // and each RadioButton compares against it, so editing an option here also changes
                // what is matched in the button below.
                val options = listOf(
                    "J'aime les rassemblements de l'association et je veux m'y impliquer",
                    "J'aime la mécanique, les autos, les motos, le détailling, …",
                    "J'aime la communication, le marketing, les réseaux, les vidéos, …",
                    "J'aime le côté pin-up, retro, défilé, … pour représenter l'association",
                    "J'aime le côté Mister pour représenter l'association",
                    "Faire des sorties, des balades, aller à des rassemblements",
                    "Je voudrai que l'association retape mon véhicule"
                )
                options.forEach { opt ->
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(selected = motivation == opt, onClick = { motivation = opt })
                        Text(opt, modifier = Modifier.padding(start = 8.dp))
                    }
                }
                // The isNotEmpty check repeats the enabled condition, so an empty choice never
                // advances to step 1.
                Button(
                    onClick = { 
                        // Une demande de remise en état part tout de suite, sans les étapes suivantes
                        if (motivation == "Je voudrai que l'association retape mon véhicule") {
                            // The mail is launched without setting isSending and without waiting
                            // for it, and the dialog opens at once. The comparison needs the exact
                            // option text, so that string and the list entry must be changed
                            // together.
                            scope.launch { sendJoinFailureMail(repository, profile) }
                            showDialog = true
                        } else if (motivation.isNotEmpty()) step = 1
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = motivation.isNotEmpty(),
                    content = motivationContinuerButtonContent
                )
            }
            // Interests are optional: the continue button is always enabled, so step 2 can be
            // reached with nothing checked.
            1 -> {
                Text("Tes centres d'intérêts :", fontWeight = FontWeight.Bold)
                val options = listOf("Organisation (rassemblement)", "Passion (autos, motos, ...)", "Mécanique et dérivé", "Détailling", "Balade-conduite", "Défilé et représentation", "Vidéos-photos", "Réseaux sociaux", "Autres")
                options.forEach { opt ->
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        // contains keeps each box in sync with the list. add only runs when an
                        // unchecked box is checked, so this toggle never inserts a duplicate.
                        Checkbox(
                            checked = selectedInterests.contains(opt),
                            onCheckedChange = { checked ->
                                if (checked) selectedInterests.add(opt) else selectedInterests.remove(opt)
                            }
                        )
                        Text(opt, modifier = Modifier.padding(start = 8.dp))
                    }
                }
                Button(onClick = { step = 2 }, modifier = Modifier.fillMaxWidth(), content = interestsContinuerButtonContent)
            }
            2 -> {
                Text("En savoir plus sur toi ?", fontWeight = FontWeight.Bold)
                OutlinedTextField(
                    value = comments,
                    onValueChange = { comments = it },
                    label = messageLibreLabel,
                    modifier = Modifier.fillMaxWidth().height(120.dp)
                )
                // This flag is remembered inside the step-2 branch, so it is dropped when the step
                // changes and is false again on return; the recorded file stays in audioFile.
                var isRecordingJoin by remember { mutableStateOf(false) }
                Button(
                    onClick = {
                        try {
                            if (isRecordingJoin) {
                                recorder.stop()
                                isRecordingJoin = false
                                onShowMessage("Audio joint")
                            } else {
                                // Unlike the other screens, the file name is fixed, so each new
                                // join recording reuses the same cache path.
                                val file = File(context.cacheDir, "join_vocal.mp4")
                                recorder.start(file)
                                audioFile = file
                                isRecordingJoin = true
                                onShowMessage("Enregistrement...")
                            }
                        } catch (e: Exception) { onShowMessage("Erreur micro") }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = if (isRecordingJoin) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.secondary)
                ) { 
                    Icon(if (isRecordingJoin) Icons.Default.MicOff else Icons.Default.Mic, contentDescription = null)
                    Spacer(Modifier.width(8.dp)); Text(if (isRecordingJoin) "Stop" else "Vocal") 
                }
                // Continuing is disabled while isRecordingJoin is true, so this step cannot be
                // left through this button during a recording.
                Button(onClick = { step = 3 }, modifier = Modifier.fillMaxWidth(), enabled = !isRecordingJoin, content = commentsContinuerButtonContent)
            }
            3 -> {
                Text("Résumé et envoi", fontWeight = FontWeight.Bold)
                Text("Vérifie tes infos Pilote dans l'onglet Profil avant d'envoyer.")
                
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = accepted, onCheckedChange = { accepted = it })
                    Text("J'accepte d'être recontacté pour mon adhésion", fontSize = 12.sp)
                }

                // Sending needs only the consent box and no send in progress. The comment and
                // audio are optional.
                Button(
                    onClick = {
                        isSending = true
                        scope.launch {
                            // The live interests list and stepState are passed along with the
                            // answers, so sendJoinMail has access to the questionnaire's step
                            // after sending.
                            sendJoinMail(selectedInterests, repository, profile, onShowMessage, audioFileState, context, motivationState, commentsState, isSendingState, stepState)
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isSending && accepted
                ) {
                    if (isSending) CircularProgressIndicator(modifier = Modifier.size(24.dp)) else Text("Envoyer ma demande")
                }
            }
            4 -> {
                Text("Merci ! Ta demande est en route.", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                // A new request only resets step. Motivation, interests, comments, audio and
                // consent stay in state and show up pre-filled.
                Button(onClick = { step = 0 }, modifier = Modifier.fillMaxWidth(), content = nouvelleDemandeButtonContent)
            }
        }
    }
}

/**
 * Edits a copy of the stored profile and writes it back only when the save button is pressed;
 * typing changes nothing in storage until then.
 */
@Composable
fun ProfileScreen(profile: UserProfile, preferences: UserPreferencesRepository, onShowMessage: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    // The fields start from the stored profile and follow it whenever it changes.
    var edited by remember(profile) { mutableStateOf(profile) }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp).imePadding().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text("Mon profil Pilote", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
        Text("Ces infos signent chacun de tes messages.", fontSize = 14.sp)
        // Each entry pairs a label, the current value and a function that returns a new profile
        // with that one field changed. For example, typing in Pseudo sets edited to
        // edited.copy(nickname = text) and keeps the other four fields.
        listOf<Triple<String, String, (String) -> UserProfile>>(
            Triple("Nom", edited.lastName) { edited.copy(lastName = it) },
            Triple("Prénom", edited.firstName) { edited.copy(firstName = it) },
            Triple("Pseudo", edited.nickname) { edited.copy(nickname = it) },
            Triple("Email", edited.email) { edited.copy(email = it) },
            Triple("Tel", edited.phone) { edited.copy(phone = it) }
        ).forEach { (label, value, update) ->
            OutlinedTextField(value = value, onValueChange = { edited = update(it) }, label = { Text(label) }, modifier = Modifier.fillMaxWidth())
        }
        Button(
            onClick = {
                scope.launch {
                    // The save runs inside the coroutine, and the confirmation appears only after
                    // it returns without throwing.
                    preferences.saveUserProfile(edited)
                    onShowMessage("Profil enregistré")
                }
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Enregistrer")
        }
    }
}
