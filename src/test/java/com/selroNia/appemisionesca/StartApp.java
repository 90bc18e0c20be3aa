/*
 * Launches the app's launcher screen under Robolectric with a simulated opacimeter and a Spektra
 * 3011 analyser paired. It then prints the visible text of the view tree to standard output and
 * renders the decor view into a PNG file. The single test asserts nothing; its output is for a
 * person to read.
 */
package com.selroNia.appemisionesca;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selroNia.appemisionesca.Utilidades.Globales;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import simuladores.AnalizadorSimulado;
import simuladores.OpacimetroSimulado;

/**
 * The start command of the README (not part of the test run): launches the manifest's launcher
 * activity under Robolectric with the stand-in devices paired, prints what the screen shows and
 * writes a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Both devices are paired before launch, so the first screen already finds them; the
        // analyser, paired last, serves the shadow socket.
        OpacimetroSimulado.emparejar();
        AnalizadorSimulado.emparejar(Globales.modelo_spektra3011);
        Activity pantalla = Pantallas.iniciarApp();

        StringBuilder salida = new StringBuilder("\n=== " + pantalla.getClass().getSimpleName()
                + ": " + pantalla.getTitle() + " ===\n");
        mostrar(pantalla.getWindow().getDecorView(), salida);
        System.out.println(salida);

        View raiz = pantalla.getWindow().getDecorView();
        // createBitmap throws if the decor view has a zero width or height, that is, if it has not
        // been laid out.
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new android.graphics.Canvas(imagen));
        // The relative path resolves against the working directory; FileOutputStream fails if no
        // target directory exists there.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void mostrar(View vista, StringBuilder salida) {
        // Returning here skips the whole subtree, and isShown is false for a view with any hidden
        // ancestor.
        if (!vista.isShown()) {
            return;
        }
        // Empty text views print nothing; an ImageButton is listed only by its content
        // description, in brackets.
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            salida.append("  ").append(vista.getClass().getSimpleName()).append(": ")
                    .append(((TextView) vista).getText()).append('\n');
        } else if (vista instanceof ImageButton && vista.getContentDescription() != null) {
            salida.append("  [").append(vista.getContentDescription()).append("]\n");
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                mostrar(((ViewGroup) vista).getChildAt(i), salida);
            }
        }
    }
}
