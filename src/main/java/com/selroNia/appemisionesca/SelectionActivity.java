/*
 * Home screen. On creation it restores the saved manufacturer and language from the "prefs"
 * preferences into Globales and the app resources, then inflates the layout and tints the app bar.
 * Each resume clears demo mode, reapplies the manufacturer colours and wires four buttons. Two of
 * them open the opacimeter connection and the options screen. The other two store the chosen
 * Spektra model in Globales before opening the analyser connection screen.
 */
package com.selroNia.appemisionesca;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selroNia.appemisionesca.Utilidades.Globales;
import com.selroNia.appemisionesca.Utilidades.LocaleHelper;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Pantalla de inicio: lleva al opacímetro, al analizador (Spektra 3011 o 3000) y a las opciones.
 * Toda salida de la demo vuelve aquí, y aquí termina el modo demo.
 */
public class SelectionActivity extends AppCompatActivity {

    /**
     * Looked up in onResume, not onCreate, together with their listeners.
     */
    private ImageButton imageButtonOpacimetro;
    private ImageButton imageButtonAnalizador3011;
    private ImageButton imageButtonAnalizador3000;
    private ImageButton imageButtonOpciones;

    private AppBarLayout appBarLayoutCA;
    private AppBarLayout appBarLayoutEQT;
    private AppBarLayout appBarLayoutAD;
    private View viewFabricanteColorTop;
    private View ViewFabricanteColorBottom;

    private Globales globales;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast only works if the app's application class is Globales.
        globales = (Globales) getApplicationContext();

        // With no saved "fabricante", the default is Globales' current value as text, so parsing
        // leaves it unchanged. A saved value that is not an integer makes Integer.parseInt throw.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // Fabricante guardado por OptionsActivity como texto ("2222")
        globales.setFabricante_selecionado(Integer.parseInt(settings.getString("fabricante",
                String.valueOf(globales.getFabricante_selecionado()))));

        // Idioma guardado en "lang": se aplica al arrancar y tras el cambio que marca
        // IdiomaSelecActivity (cambioLang = 1), que queda atendido
        if (settings.contains("lang") || globales.getCambioLang() == 1) {
            // The locale is applied before setContentView, so the layout inflated below uses the
            // chosen language's strings.
            LocaleHelper.setLocale(this, settings.getString("lang", ""));
            globales.setCambioLang(0);
        }

        setContentView(R.layout.selection_screen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById(R.id.appBarLayoutAD);
        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);

        // Called only after the views above are found, because setToolbarFabricante writes to
        // them.
        setToolbarFabricante();
    }

    /**
     * Same mapping as the opacimeter zero screen: CA orange, EQT green, AD red. An unknown value
     * leaves the layout defaults.
     */
    public void setToolbarFabricante() {
        switch (globales.getFabricante_selecionado()) {
            case Globales.fabricante_CA:
                appBarLayoutCA.setVisibility(View.VISIBLE);
                appBarLayoutEQT.setVisibility(View.GONE);
                appBarLayoutAD.setVisibility(View.GONE);
                viewFabricanteColorTop.setBackgroundColor(getResources().getColor(R.color.Central_auto_orange));
                ViewFabricanteColorBottom.setBackgroundColor(getResources().getColor(R.color.Central_auto_orange));
                break;
            case Globales.fabricante_EQT:
                appBarLayoutCA.setVisibility(View.GONE);
                appBarLayoutEQT.setVisibility(View.VISIBLE);
                appBarLayoutAD.setVisibility(View.GONE);
                viewFabricanteColorTop.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
                ViewFabricanteColorBottom.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
                break;
            case Globales.fabricante_AD:
                appBarLayoutCA.setVisibility(View.GONE);
                appBarLayoutEQT.setVisibility(View.GONE);
                appBarLayoutAD.setVisibility(View.VISIBLE);
                viewFabricanteColorTop.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
                ViewFabricanteColorBottom.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Volver al inicio termina la demo
        globales.setDemoState(0);

        // Reapplied on every return, reflecting whatever manufacturer Globales holds at that
        // moment.
        setToolbarFabricante();

        // Listeners are attached again on each resume. setOnClickListener replaces the previous
        // one, so handlers do not pile up.
        imageButtonOpacimetro = findViewById(R.id.opacimetro_button);
        imageButtonAnalizador3011 = findViewById(R.id.analizador_3011_button);
        imageButtonAnalizador3000 = findViewById(R.id.analizador_3000_button);
        imageButtonOpciones = findViewById(R.id.opciones_button);

        // The opacimeter path stores no model; it only opens its connection screen.
        imageButtonOpacimetro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectionActivity.this, DeviceConnectionActivity.class));
            }
        });

        // Both analyser buttons open the same connection screen and differ only in the model
        // constant they store.
        imageButtonAnalizador3011.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analizadorActivity(Globales.modelo_spektra3011);
            }
        });

        imageButtonAnalizador3000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analizadorActivity(Globales.modelo_spektra3000);
            }
        });

        imageButtonOpciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectionActivity.this, OptionsActivity.class));
            }
        });
    }

    // InicializacionAnaActivity comprueba el equipo contra el modelo elegido aquí
    private void analizadorActivity(int modelo) {
        // The model travels through Globales rather than as an intent extra, so it must be stored
        // before startActivity.
        globales.setTipo_analizador_selec(modelo);
        startActivity(new Intent(SelectionActivity.this, DeviceAnaConnectionActivity.class));
    }
}
