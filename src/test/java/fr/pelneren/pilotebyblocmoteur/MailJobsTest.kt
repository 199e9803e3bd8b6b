package fr.pelneren.pilotebyblocmoteur

import android.Manifest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetupTest
import fr.pelneren.pilotebyblocmoteur.data.UserPreferencesRepository
import fr.pelneren.pilotebyblocmoteur.data.UserProfile
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceMediaRecorder::class])
class MailJobsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val greenMail = GreenMail(ServerSetupTest.SMTP)
    private val pilot = UserProfile("Jean", "Dupont", "JD", "jean@club.fr", "0601020304")

    @Before
    fun setUp() {
        resetFileProviderCache()
        greenMail.start()
    }

    @After
    fun tearDown() = greenMail.stop()

    /** Stores the profile, waits until the Profile screen shows it, then opens the tab. */
    private fun open(tab: String, profile: UserProfile = pilot) {
        runBlocking { UserPreferencesRepository(compose.activity).saveUserProfile(profile) }
        compose.onNodeWithContentDescription("Profil").performClick()
        compose.waitFor { compose.onAllNodesWithText(profile.lastName).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(tab).performClick()
    }

    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun radioButton(index: Int) =
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.RadioButton))[index].performScrollTo().performClick()

    /** Records a voice note with the microphone allowed; the [blocking] button stays disabled meanwhile. */
    private fun recordVoiceNote(blocking: String) {
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        click("Vocal")
        compose.onNodeWithText(blocking).assertIsNotEnabled()
        click("Stop")
    }

    private fun waitForToast(text: String) = compose.waitFor { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun infosSendsTextMediaAndVoiceNoteThenClearsTheInputs() {
        open("Infos")
        compose.onNodeWithText("Ton message").performTextInput("Une Alpine A110 croisée ce matin au marché")
        click("Médias")
        compose.pick(compose.mediaFile("alpine.jpg", "photo"))
        recordVoiceNote(blocking = "Envoyer l'information")
        compose.onNodeWithText("Vocal").assertExists()
        click("Envoyer l'information")

        val mail = greenMail.singleMail()
        assertEquals("Info Pilote : Une Alpine A110 croisée ce mat", mail.subject)
        assertTrue(mail.text, mail.text.startsWith("Module Info\n\nUne Alpine A110 croisée ce matin au marché\n\n--- Infos Pilote ---\nNom : Dupont\n"))
        assertEquals("alpine.jpg", mail.attachments[0].fileName)
        assertTrue(mail.attachments[1].fileName.matches(Regex("vocal_\\d+\\.mp4")))
        assertEquals("voice", mail.attachments[1].inputStream.reader().readText())
        waitForToast("Information transmise avec succès !")
        compose.onNodeWithText("Fichiers joints :").assertDoesNotExist()
        compose.onNodeWithText("Une Alpine A110 croisée ce matin au marché").assertDoesNotExist()
    }

    @Test
    fun ideesSendsTheIdeaWithItsPhotoAndVoiceNote() {
        open("Idées")
        compose.onNodeWithText("Ton idée géniale").performTextInput("Une balade de nuit en convoi")
        click("Photo")
        compose.pick(compose.mediaFile("idee.png", "photo"))
        recordVoiceNote(blocking = "Envoyer mon idée")
        click("Envoyer mon idée")

        val mail = greenMail.singleMail()
        assertEquals("Nouvelle Idée : Une balade de nuit e...", mail.subject)
        assertTrue(mail.text.startsWith("Module Idée\n\nUne balade de nuit en convoi\n"))
        assertEquals("idee.png", mail.attachments[0].fileName)
        assertEquals("voice", mail.attachments[1].inputStream.reader().readText())
        waitForToast("Idée envoyée !")
    }

    @Test
    fun rassoSendsThePhotosCompressed() {
        open("Rasso")
        click("Sélectionner des photos (0)")
        compose.pick(compose.mediaFile("a.png", "original a"), compose.mediaFile("b.png", "original b"))
        click("Envoyer les photos")

        val mail = greenMail.singleMail()
        assertEquals("Photos Rasso : 2 photos", mail.subject)
        assertEquals(listOf("a.jpg", "b.jpg"), mail.attachments.map { it.fileName })
        mail.attachments.forEach {
            assertTrue(it.isMimeType("image/jpeg"))
            assertTrue(it.inputStream.readBytes().isNotEmpty())
            assertNotEquals("original", it.inputStream.reader().readText().take(8))
        }
        waitForToast("Photos envoyées !")
    }

    @Test
    fun rejoindreWalksTheStepsAndSendsTheRequest() {
        open("Rejoindre")
        radioButton(0)
        click("Continuer")
        compose.onAllNodes(isToggleable())[0].performScrollTo().performClick()
        compose.onAllNodes(isToggleable())[1].performScrollTo().performClick()
        click("Continuer")
        compose.onNodeWithText("Message libre").performTextInput("Je restaure une 2CV")
        recordVoiceNote(blocking = "Continuer")
        click("Continuer")
        compose.onNode(isToggleable()).performClick()
        click("Envoyer ma demande")

        val mail = greenMail.singleMail()
        assertEquals("Adhésion : Dupont", mail.subject)
        assertEquals("voice", mail.attachments.single().inputStream.reader().readText())
        assertTrue(mail.text, mail.text.contains("Pourquoi : J'aime les rassemblements de l'association et je veux m'y impliquer\n" +
            "Intérêts : Organisation (rassemblement), Passion (autos, motos, ...)\nDétails : Je restaure une 2CV\n"))
        compose.waitFor { compose.onAllNodesWithText("Merci ! Ta demande est en route.").fetchSemanticsNodes().isNotEmpty() }
        click("Nouvelle demande")
        compose.onNodeWithText("Pourquoi aimerais-tu adhérer à Cylindre Club ?").assertExists()
    }

    @Test
    fun vehicleAnswerSendsTheFailureMailAndTheDialogReturnsToStepZero() {
        open("Rejoindre")
        radioButton(6)
        click("Continuer")
        compose.onNodeWithText("Information").assertExists()
        compose.onNodeWithText("garage solidaire", substring = true).assertExists()
        assertEquals("Tentative Adhésion (Échec)", greenMail.singleMail().subject)

        compose.onNodeWithText("Compris").performClick()
        compose.onNodeWithText("Information").assertDoesNotExist()
        compose.onNodeWithText("Pourquoi aimerais-tu adhérer à Cylindre Club ?").assertExists()
    }

    @Test
    fun incompleteProfileIsRefusedAndNothingLeaves() {
        open("Infos", pilot.copy(lastName = "Martin", phone = " "))
        compose.onNodeWithText("Ton message").performTextInput("Salon auto")
        click("Envoyer l'information")
        compose.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Complète ton Profil") == true }
        assertEquals(0, greenMail.receivedMessages.size)
        compose.onNodeWithText("Salon auto").assertExists()
    }

    @Test
    fun failedSendShowsTheErrorAndKeepsTheInputs() {
        greenMail.stop()
        open("Infos")
        compose.onNodeWithText("Ton message").performTextInput("Salon auto")
        click("Envoyer l'information")
        compose.waitFor { ShadowToast.getTextOfLatestToast()?.contains("Couldn't connect") == true }
        compose.onNodeWithText("Salon auto").assertExists()
    }

    @Test
    fun voiceNoteWithoutTheMicrophoneShowsTheError() {
        click("Vocal")
        waitForToast("Erreur micro : vérifiez les permissions")
        compose.onNodeWithText("Vocal").assertExists()
    }
}
