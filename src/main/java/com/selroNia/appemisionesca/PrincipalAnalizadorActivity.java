/*
 * Main menu of the analyser side. It opens the measurement, history and system menu screens and,
 * in demo mode, offers a way out of the demo. The maker and the demo state live in the Globales
 * application object. onCreate binds and paints the bars. onResume paints them again, rebinds the
 * menu buttons and decides whether the demo exit row shows, so the menu reflects those values each
 * time it comes back to the front.
 */
package com.selroNia.appemisionesca;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selroNia.appemisionesca.Utilidades.Globales;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Menú del analizador: medida (InicializacionAnaActivity), histórico (HistoricoAnalizadorActivity)
 * y menú sistema (MenuSistemaAnaActivity), con la barra coloreada por el fabricante.
 */
public class PrincipalAnalizadorActivity extends AppCompatActivity {

    /**
     * Three app bars, one per maker, of which setToolbarFabricante leaves only one visible, plus
     * the colour strips above and below them.
     */
    private AppBarLayout appBarLayoutCA, appBarLayoutEQT, appBarLayoutAD;
    private View viewFabricanteColorTop, ViewFabricanteColorBottom;

    private ImageButton imageButtonhistorico;
    private ImageButton imageButtonMedida;
    private ImageButton imageButtonCloseDemo;
    private ImageButton imageButtonMenuSistema;

    /**
     * Application object cast in onCreate. It holds the selected maker and the demo state that
     * other screens such as PdfViewerActivity also read.
     */
    private Globales globales;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globales = (Globales) getApplicationContext();
        setContentView(R.layout.principal_analizador_screen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById(R.id.appBarLayoutAD);
        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);

        setToolbarFabricante();
    }

    /**
     * Keeps only the selected maker's app bar visible and colours both strips to match: orange for
     * CA, green for EQT, red for AD. An unmatched value changes nothing and leaves the layout's
     * defaults.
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

        // Painted again on every resume, because the maker is read from the application object and
        // may differ from the value used in onCreate.
        setToolbarFabricante();

        // Views and listeners are looked up and set again on every resume. Each set replaces the
        // previous listener, so a button keeps one listener however often the screen resumes.
        imageButtonhistorico = findViewById(R.id.historico_button);
        imageButtonMedida = findViewById(R.id.medida_taller_button);
        imageButtonCloseDemo = findViewById(R.id.demo_close_button);
        imageButtonMenuSistema = findViewById(R.id.menu_sistema_analizador_button);

        imageButtonhistorico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu button starts its screen on top of this one without finishing it, so
                // this menu stays below it in the back stack.
                startActivity(new Intent(PrincipalAnalizadorActivity.this, HistoricoAnalizadorActivity.class));
            }
        });
        imageButtonMedida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrincipalAnalizadorActivity.this, InicializacionAnaActivity.class));
            }
        });
        imageButtonMenuSistema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrincipalAnalizadorActivity.this, MenuSistemaAnaActivity.class));
            }
        });

        // The demo exit button shows only when getDemoState() is 1. INVISIBLE keeps its space in
        // the layout.
        if (globales.getDemoState() == 1) {
            imageButtonCloseDemo.setVisibility(View.VISIBLE);
        }
        else imageButtonCloseDemo.setVisibility(View.INVISIBLE);
        // Su rótulo está en la misma fila y la sigue
        ((View) imageButtonCloseDemo.getParent()).setVisibility(imageButtonCloseDemo.getVisibility());

        imageButtonCloseDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlertDemo();
            }
        });
    }

    private void dialogAlertDemo() {
        // Declared final so the negative button's anonymous listener can call cancel() on this
        // same dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(PrincipalAnalizadorActivity.this).create();
        alertDialog.setTitle(getResources().getString(R.string.salir_demo));
        alertDialog.setMessage(getResources().getString(R.string.pulsarsi_demo));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.demo_si),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming leaves the demo by opening SelectionActivity and finishing
                        // this menu, which takes it off the back stack.
                        Intent intent = new Intent(PrincipalAnalizadorActivity.this, SelectionActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.demo_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining only closes the dialog and leaves the menu as it is.
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();
    }
}
