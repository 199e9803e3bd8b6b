package fr.pelneren.pilotebyblocmoteur

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetupTest
import fr.pelneren.pilotebyblocmoteur.ui.navigation.bottomNavItems
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun setUp() = resetFileProviderCache()

    @Test
    fun opensOnInfosWithTheTabsInOrderAndTheProfileAction() {
        compose.onNodeWithText(compose.activity.getString(R.string.app_name)).assertExists()
        compose.onNodeWithText("Transmettre une info").assertExists()
        val lefts = bottomNavItems.map { compose.onNodeWithText(it.title).fetchSemanticsNode().boundsInRoot.left }
        assertEquals(listOf("Infos", "Idées", "Rasso", "Rejoindre", "Soutenir"), bottomNavItems.map { it.title })
        assertEquals(lefts.sorted(), lefts)

        compose.onNodeWithContentDescription("Profil").performClick()
        compose.onNodeWithText("Mon profil Pilote").assertExists()
    }

    @Test
    fun profileIsKeptAndSignsTheMails() {
        compose.onNodeWithContentDescription("Profil").performClick()
        listOf("Nom" to "Dupont", "Prénom" to "Jean", "Pseudo" to "JD", "Email" to "jean@club.fr", "Tel" to "0601020304")
            .forEach { (label, value) -> compose.onNodeWithText(label).performTextInput(value) }
        compose.onNodeWithText("Enregistrer").performScrollTo().performClick()
        compose.waitFor { ShadowToast.getTextOfLatestToast() == "Profil enregistré" }

        compose.activityRule.scenario.recreate()
        compose.waitFor { compose.onAllNodesWithText("Dupont").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("0601020304").assertExists()

        val greenMail = GreenMail(ServerSetupTest.SMTP).apply { start() }
        try {
            compose.onNodeWithText("Infos").performClick()
            compose.onNodeWithText("Ton message").performTextInput("Salon auto")
            compose.onNodeWithText("Envoyer l'information").performScrollTo().performClick()
            val text = greenMail.singleMail().text
            assertTrue(text, text.contains("Nom : Dupont\nPrénom : Jean\nPseudo : JD\nEmail : jean@club.fr\nTel : 0601020304"))
        } finally {
            greenMail.stop()
        }
    }

    @Test
    fun soutenirOpensThePayPalPage() {
        compose.onNodeWithText("Soutenir").performClick()
        compose.onNodeWithText("Redirection vers PayPal...").assertExists()
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(PAYPAL_URL, intent.dataString)
    }
}
