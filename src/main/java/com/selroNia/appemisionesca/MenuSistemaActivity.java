/*
 * Shows a menu screen whose header matches the selected manufacturer and offers two actions:
 * opening the system state screen and leaving demo mode. onCreate inflates the layout, keeps the
 * three app bars and two colour strips, and paints them through setToolbarFabricante. onResume
 * paints them again, looks up both buttons and wires their listeners. Manufacturer and demo state
 * are both read from the Globales application object, so a change another screen makes there shows
 * up each time this screen comes back to the foreground. Opening the state screen first writes a
 * flag to the "prefs" file, and leaving demo mode asks for confirmation before returning to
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selroNia.appemisionesca.Utilidades.Globales;
import com.google.android.material.appbar.AppBarLayout;

public class MenuSistemaActivity extends AppCompatActivity {

    /**
     * One app bar per manufacturer; for a recognised manufacturer, setToolbarFabricante shows one
     * and hides the other two.
     */
    private AppBarLayout appBarLayoutCA, appBarLayoutEQT, appBarLayoutAD;
    /**
     * Strips above and below the content, tinted with the manufacturer colour.
     */
    private View viewFabricanteColorTop, ViewFabricanteColorBottom;

    private Button estado_maquina;

    private TextView toolbar_text;

    /**
     * Application-wide state taken from the application context; the cast only succeeds while the
     * app's Application class is Globales.
     */
    private Globales globales;

    private ImageButton demoCloseButton;

    @Override
    protected void onCreate(Bundle savedinstanceState) {
        super.onCreate(savedinstanceState);
        // Taken before anything else, because setToolbarFabricante reads it and would fail on
        // null.
        globales = (Globales)getApplicationContext();
        setContentView(R.layout.menu_sistema_screen);

        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById(R.id.appBarLayoutAD);

        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);

        // Painted here so the first frame already has the right header; onResume paints it again.
        setToolbarFabricante();

    }


    /**
     * Shows the matching app bar, hides the other two and tints both strips with one colour. If
     * the value matches none of the three cases, no branch runs, and the views keep their layout
     * defaults or whatever an earlier call set.
     */
    public void setToolbarFabricante(){
        // Coger el color guardado según fabricante
        switch (globales.getFabricante_selecionado()) {
            // Example: with fabricante_CA selected, only appBarLayoutCA is visible and both strips
            // turn Central_auto_orange.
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
     * Runs on the first show and on every return, so the header and the demo button follow any
     * change made to Globales in the meantime.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setToolbarFabricante();

        // Views are looked up again on each resume; setOnClickListener below replaces the listener
        // from an earlier resume instead of adding a second one.
        estado_maquina = findViewById(R.id.estado_maquina);
        demoCloseButton = findViewById(R.id.demo_close_button);

        // Only a demo state of exactly 1 shows the close button; any other value uses GONE, which
        // also frees its layout space.
        if (globales.getDemoState() == 1) {
            demoCloseButton.setVisibility(View.VISIBLE);
        }
        else demoCloseButton.setVisibility(View.GONE);

        estado_maquina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is stored as the string "true", so readers must use getString, not
                // getBoolean.
                SharedPreferences preferences2 = getApplicationContext().getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = preferences2.edit();
                editor2.putString("menu_sistema", "true");
                editor2.commit();

                // Started on top of this screen without finishing it, so Back returns here and
                // onResume runs again.
                startActivity(new Intent (MenuSistemaActivity.this, EstadoSistemaOpaActivity.class));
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
     * Builds a yes/no confirmation from string resources. Yes opens SelectionActivity and finishes
     * this screen, so it leaves the back stack; No only closes the dialog and leaves the screen
     * unchanged.
     */
    private void dialogAlertDemo(){
        AlertDialog alertDialog = new AlertDialog.Builder(MenuSistemaActivity.this).create();
        alertDialog.setTitle(getResources().getString(R.string.salir_demo));
        alertDialog.setMessage(getResources().getString(R.string.pulsarsi_demo));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.demo_si),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent =new Intent(MenuSistemaActivity.this,SelectionActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.demo_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The anonymous listener can use the local dialog because the variable is
                        // never reassigned.
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();
    }
}
