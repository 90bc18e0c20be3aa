/*
 * Presents a manufacturer-coloured options hub with buttons that open HistoricoActivity,
 * ChecksumActivity and MenuSistemaActivity, plus a button that leaves demo mode. onCreate takes
 * the Globales application object, inflates the layout, keeps the three app bars and two colour
 * strips, and paints them through setToolbarFabricante. onResume repaints them, looks up all four
 * buttons and wires their listeners. It also sets the demo button's visibility from the demo state
 * in Globales. Each navigation button starts its screen on top of this one, so returning runs
 * onResume again and picks up any manufacturer or demo change made elsewhere.
 */
package com.selroNia.appemisionesca;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selroNia.appemisionesca.Utilidades.Globales;
import com.google.android.material.appbar.AppBarLayout;

public class OpacimetroOptionsActivity extends AppCompatActivity {

    /**
     * One app bar per manufacturer; for a known manufacturer, only the matching one is left
     * visible.
     */
    private AppBarLayout appBarLayoutCA, appBarLayoutEQT, appBarLayoutAD;
    /**
     * Strips above and below the content, tinted with the manufacturer colour.
     */
    private View viewFabricanteColorTop, ViewFabricanteColorBottom;

    /**
     * The four buttons are found in onResume rather than onCreate and are looked up again on every
     * return.
     */
    private ImageButton imageButtonhistorico;
    private ImageButton imageButtonMedida;
    private ImageButton imageButtonCloseDemo;
    private ImageButton imageButtonMenuSistema;

    private TextView toolbar_text;

    /**
     * Application-wide state; package-private, unlike the other fields.
     */
    Globales globales;


    @Override
    protected void onCreate(Bundle savedinstanceState) {
        super.onCreate(savedinstanceState);
        // Assigned before setContentView and the header paint, since setToolbarFabricante
        // dereferences it.
        globales =(Globales)getApplicationContext();
        setContentView(R.layout.opacimetro_options_screen);

        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById(R.id.appBarLayoutAD);

        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);


        // Paints the first frame correctly; onResume repeats it.
        setToolbarFabricante();
    }


    /**
     * Shows the app bar for the selected manufacturer, hides the other two and tints both strips.
     * A value that matches no case runs no branch and changes nothing.
     */
    public void setToolbarFabricante(){
        // Coger el color guardado según fabricante
        switch (globales.getFabricante_selecionado()) {
            // Example: with fabricante_EQT selected instead, only appBarLayoutEQT shows and both
            // strips turn Central_auto_green.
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

    /**
     * Runs on the first show and after each return from a screen opened here, so the header and
     * demo button reflect the current Globales values.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setToolbarFabricante();

        imageButtonhistorico = findViewById(R.id.historico_button);
        imageButtonMedida = findViewById(R.id.medida_taller_button);
        imageButtonCloseDemo= findViewById(R.id.demo_close_button);
        imageButtonMenuSistema= findViewById(R.id.menu_sistema_opacimetro_button);

        // Each resume sets a new listener, which replaces the previous one rather than stacking.
        imageButtonhistorico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // abrir una nueva activity
                startActivity(new Intent (OpacimetroOptionsActivity.this, HistoricoActivity.class));
            }
        });
        imageButtonMedida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // abrir una nueva activity
                startActivity(new Intent (OpacimetroOptionsActivity.this, ChecksumActivity.class));
            }
        });
        // MenuSistemaActivity paints its header from the same Globales manufacturer, so both
        // screens use the same colours.
        imageButtonMenuSistema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // abrir una nueva activity
                startActivity(new Intent (OpacimetroOptionsActivity.this, MenuSistemaActivity.class));
            }
        });


        // A demo state of exactly 1 shows the button. Any other value uses INVISIBLE, which keeps
        // its space so the rest of the layout does not shift.
        if (globales.getDemoState()==1) {
            imageButtonCloseDemo.setVisibility(View.VISIBLE);
        }
        else imageButtonCloseDemo.setVisibility(View.INVISIBLE);

        imageButtonCloseDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlertDemo();
            }
        });



    }

    /**
     * Adds nothing to the default, which finishes this screen and returns to the previous one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Yes/no confirmation built from string resources. Yes opens SelectionActivity and finishes
     * this screen so Back cannot return to it; No only closes the dialog.
     */
    private void dialogAlertDemo(){
        AlertDialog alertDialog = new AlertDialog.Builder(OpacimetroOptionsActivity.this).create();
        alertDialog.setTitle(getResources().getString(R.string.salir_demo));
        alertDialog.setMessage(getResources().getString(R.string.pulsarsi_demo));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.demo_si),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent =new Intent(OpacimetroOptionsActivity.this,SelectionActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.demo_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The anonymous listener can refer to the local dialog because the
                        // variable is never reassigned.
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();
    }
}
