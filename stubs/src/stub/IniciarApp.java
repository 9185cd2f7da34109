/*
 * Stand-in of the Android device for the README's start command: starts the server stand-in
 * (ServidorStub), points the app's base-URL setting at it, launches the launcher activity of the
 * manifest under Robolectric as Android would, follows the activities it starts, and prints the
 * screen it reaches: its activity, its last toast and its visible texts.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribevan.AgendaCulturalMobile.api.ApiClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    public static void main(String[] args) {
        Result resultado = JUnitCore.runClasses(IniciarApp.class);
        for (Failure falha : resultado.getFailures()) {
            System.err.println(falha.getTrace());
        }
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void iniciar() throws Exception {
        ServidorStub servidor = ServidorStub.iniciar();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, servidor.baseUrl());
        System.out.println("Servidor (stubs/): " + servidor.baseUrl());

        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity tela = null;
        while (intent != null) {
            tela = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Android pauses and stops an activity once one it started covers it; here each
            // earlier activity stays resumed while the next is built.
            intent = shadowOf(tela).getNextStartedActivity();
        }

        System.out.println("Tela: " + tela.getClass().getSimpleName());
        System.out.println("Aviso: " + ShadowToast.getTextOfLatestToast());
        imprimirTextos(tela.getWindow().getDecorView());
        servidor.parar();
    }

    private static void imprimirTextos(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView texto = (TextView) view;
            System.out.println("  " + (texto.getText().length() > 0 ? texto.getText() : "[" + texto.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimirTextos(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
