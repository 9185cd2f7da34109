/*
 * Starts the app as the launcher does and checks where it lands. The launch intent must name the
 * menu screen. Without a session that screen finishes, says why and starts the login screen. With
 * a session it stays open with the feed shown.
 */
package com.bribevan.AgendaCulturalMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bribevan.AgendaCulturalMobile.activities.LoginActivity;
import com.bribevan.AgendaCulturalMobile.activities.MenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class InicioTest extends AppTeste {

    private Activity iniciarPeloLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest makes the menu screen the entry point before building the screen
        // from that intent.
        assertEquals(MenuActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MenuActivity.class, launcher).setup().get();
    }

    @Test
    public void semLoginAbreALogin() throws Exception {
        Activity menu = iniciarPeloLauncher();
        assertTrue(menu.isFinishing());
        assertEquals("Faça login para continuar", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comLoginAbreOFeed() throws Exception {
        logar("maria@agenda.example", "maria123");
        Activity menu = iniciarPeloLauncher();
        assertFalse(menu.isFinishing());
        // isShown also requires every ancestor of the list to be visible.
        assertTrue(menu.findViewById(R.id.recyclerEventos).isShown());
    }
}
