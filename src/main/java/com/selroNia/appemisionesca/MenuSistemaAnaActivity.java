/*
 * Shows a menu screen with a manufacturer-coloured header, a button that opens the leak test
 * screen and a button that leaves demo mode. onCreate inflates the layout, keeps the three app
 * bars and two colour strips, takes the Globales application object and paints the header through
 * setToolbarFabricante. onResume repaints the header, looks up both buttons and wires their
 * listeners. The leak test button stores a flag in the "prefs" file before starting
 * PruebaFugasAnaActivity. The demo button asks for confirmation and then returns to
 * SelectionActivity.
 */
package com.selroNia.appemisionesca;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selroNia.appemisionesca.Utilidades.Globales;
import com.google.android.material.appbar.AppBarLayout;

public class MenuSistemaAnaActivity extends AppCompatActivity {

    /**
     * One app bar per manufacturer; for a known manufacturer, exactly one is shown at a time.
     */
    private AppBarLayout appBarLayoutCA, appBarLayoutEQT, appBarLayoutAD;
    private View viewFabricanteColorTop, ViewFabricanteColorBottom;

    private Button prueba_fugas;

    /**
     * Application-wide state; it supplies the manufacturer value that drives the header colours.
     */
    private Globales globales;

    private ImageButton demoCloseButton;

    @Override
    protected void onCreate(Bundle savedinstanceState) {
        super.onCreate(savedinstanceState);
        setContentView(R.layout.menu_sistema_ana_screen);

        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById(R.id.appBarLayoutAD);

        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);

        // Must stay before setToolbarFabricante, which reads from it; the view lookups above do
        // not need it.
        globales = (Globales)getApplicationContext();

        setToolbarFabricante();
    }


    /**
     * Picks the app bar and strip colour for the manufacturer held in Globales. An unmatched value
     * runs no branch and leaves the views as they were.
     */
    public void setToolbarFabricante(){
        // Coger el color guardado según fabricante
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

            // Example: with fabricante_AD selected, only appBarLayoutAD is visible and both strips
            // turn Central_auto_red.
            case Globales.fabricante_AD:
                appBarLayoutCA.setVisibility(View.GONE);
                appBarLayoutEQT.setVisibility(View.GONE);
                appBarLayoutAD.setVisibility(View.VISIBLE);
                viewFabricanteColorTop.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
                ViewFabricanteColorBottom.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
                break;
        }

    }

    /**
     * Repaints on every return to the foreground, so a manufacturer changed on another screen is
     * reflected here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setToolbarFabricante();

        // Looked up again on each resume; the listener set below replaces any listener set
        // earlier.
        prueba_fugas = findViewById(R.id.prueba_fugas);

        // Its visibility is not changed in this class, so the button stays as the layout declares
        // it, whatever the demo state.
        demoCloseButton = findViewById(R.id.demo_close_button);

        prueba_fugas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The value is the string "true", not a boolean, and commit() saves it before the
                // next screen starts.
                SharedPreferences preferences2 = getApplicationContext().getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = preferences2.edit();
                editor2.putString("menu_sistema", "true");
                editor2.commit();

                // Started on top of this screen without finishing it, so Back comes back here.
                startActivity(new Intent (MenuSistemaAnaActivity.this, PruebaFugasAnaActivity.class));
            }
        });

        demoCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlertDemo();
            }
        });
    }

    /**
     * Yes/no confirmation built from string resources. Yes opens SelectionActivity and finishes
     * this screen; No only closes the dialog.
     */
    private void dialogAlertDemo(){
        AlertDialog alertDialog = new AlertDialog.Builder(MenuSistemaAnaActivity.this).create();
        alertDialog.setTitle(getResources().getString(R.string.salir_demo));
        alertDialog.setMessage(getResources().getString(R.string.pulsarsi_demo));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.demo_si),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent =new Intent(MenuSistemaAnaActivity.this,SelectionActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.demo_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The local dialog can be used here because the variable is never
                        // reassigned.
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();
    }
}
