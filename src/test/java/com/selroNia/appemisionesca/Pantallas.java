package com.selroNia.appemisionesca;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selroNia.appemisionesca.Database.DbHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Drives the app in tests as a person would: starts the manifest's launcher, opens each screen
 * that the app itself starts, presses its buttons and waits for the Bluetooth replies.
 */
public final class Pantallas {

    /** The controller of each screen opened, to move it through its lifecycle. */
    private static final Map<Activity, ActivityController<? extends Activity>> controladores = new IdentityHashMap<>();

    private Pantallas() {
    }

    /**
     * Starts the launcher activity of the manifest, with Globales as the application. DbHelper's
     * singleton outlives a test's application: it is dropped, as a new process would.
     */
    public static Activity iniciarApp() {
        ReflectionHelpers.setStaticField(DbHelper.class, "sInstance", null);
        controladores.clear();
        Context app = RuntimeEnvironment.getApplication();
        return abrir(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity abrir(Intent intent) {
        try {
            Class<? extends Activity> clase =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controlador = Robolectric.buildActivity(clase, intent).setup();
            controladores.put(controlador.get(), controlador);
            return controlador.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The controller of a screen that abrir opened. */
    public static ActivityController<? extends Activity> controlador(Activity actual) {
        return controladores.get(actual);
    }

    /** Leaves the screen for good, as Android destroys it: it must leave no receiver registered. */
    public static void cerrar(Activity actual) {
        controlador(actual).pause().stop().destroy();
        for (ShadowApplication.Wrapper receptor : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            Class<?> clase = receptor.getBroadcastReceiver().getClass().getEnclosingClass();
            if (clase != null && clase.isInstance(actual)) {
                assertNotSame("receiver left by " + actual.getClass().getSimpleName(), actual,
                        ReflectionHelpers.getField(receptor.getBroadcastReceiver(), "this$0"));
            }
        }
    }

    /** The screen that the activity started last, opened; fails when it started none. */
    public static Activity siguiente(Activity actual) {
        Intent intent = shadowOf(actual).getNextStartedActivity();
        assertNotNull("no screen was started by " + actual.getClass().getSimpleName(), intent);
        return abrir(intent);
    }

    /** The class of the screen that the activity started last, or null. */
    public static String iniciada(Activity actual) {
        Intent intent = shadowOf(actual).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null
                : intent.getComponent().getShortClassName().replaceFirst("^\\.", "");
    }

    /** Presses a view that a person can see. */
    public static void pulsar(Activity actual, int id) {
        View vista = actual.findViewById(id);
        assertTrue("not shown: " + actual.getResources().getResourceEntryName(id), vista.isShown());
        vista.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String texto(Activity actual, int id) {
        return ((TextView) actual.findViewById(id)).getText().toString();
    }

    public static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** A list laid out as on a tall screen. */
    public static RecyclerView lista(View raiz, int id) {
        RecyclerView rv = raiz.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv;
    }

    /** The row at a position of a list, laid out. */
    public static View fila(View raiz, int lista, int posicion) {
        return lista(raiz, lista).findViewHolderForAdapterPosition(posicion).itemView;
    }

    public static View fila(Activity actual, int lista, int posicion) {
        return fila(actual.getWindow().getDecorView(), lista, posicion);
    }

    public static void escribir(Activity actual, int id, String texto) {
        ((TextView) actual.findViewById(id)).setText(texto);
    }

    /** The dialog shown last. */
    public static Dialog dialogo() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialogo);
        return dialogo;
    }

    /** The message of an alert. */
    public static String mensaje(Dialog dialogo) {
        return texto(dialogo.getWindow().getDecorView(), android.R.id.message);
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the alert shown last. */
    public static void responder(int boton) {
        ((AlertDialog) dialogo()).getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock advancing in small steps, until the condition holds: device
     * replies arrive from the Bluetooth reader thread in real time.
     */
    public static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 20000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
