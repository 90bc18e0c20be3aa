/*
 * Shows an options screen whose top and bottom color strips and visible app bar follow the
 * manufacturer code held in the application-wide Globales object, and routes its buttons to
 * language selection, two connection screens, home and back. onCreate inflates the layout and
 * applies the manufacturer styling once. onResume applies it again and binds every button listener
 * each time the screen returns to the foreground. A customization dialog compares the typed code
 * with the three manufacturer constants, stores a match in Globales and reopens the selection
 * screen, then saves the current manufacturer to shared preferences as text.
 */
package com.selroNia.appemisionesca;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selroNia.appemisionesca.Utilidades.Globales;
import com.google.android.material.appbar.AppBarLayout;

public class OptionsActivity extends AppCompatActivity {

    //Botones
    private ImageButton imageButtonHomeButton;
    private ImageButton imageButtonIdioma;
    private ImageButton imageButtonpersonalizar;
    private ImageButton imageButtonDemoAna;
    private ImageButton imageButtonDemoOpa;
    private ImageButton imageButtonBack;

    private AppBarLayout appBarLayoutCA;
    private AppBarLayout appBarLayoutEQT;
    private AppBarLayout appBarLayoutAD;

    /**
     * Shared application state; it is assigned in both onCreate and onResume, and the manufacturer
     * and demo state are read and written through it.
     */
    private Globales globales;
    private View viewFabricanteColorTop;
    private View ViewFabricanteColorBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuracion_screen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD  = findViewById(R.id.appBarLayoutAD);
        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);

        // The cast throws ClassCastException unless the app's Application object is a Globales
        // instance.
        this.globales = (Globales) this.getApplicationContext();

        // This must run after the findViewById calls above, because setToolbarFabricante
        // dereferences those fields.
        setToolbarFabricante();
    }

    /**
     * Makes exactly one of the three app bars visible and tints both strips orange, green or red
     * to match. A value that matches none of the cases changes nothing, so the layout's own
     * visibilities and colors stay.
     */
    public void setToolbarFabricante(){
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
        // Styling is repeated here so that a manufacturer changed while another screen was in
        // front shows when this one returns.
        setToolbarFabricante();

        // Views are looked up and listeners set on every resume; setting a listener replaces the
        // previous one, so repeated resumes do not stack handlers.
        imageButtonHomeButton = findViewById(R.id.home_button);
        imageButtonIdioma = findViewById(R.id.selidioma);
        imageButtonpersonalizar = findViewById(R.id.personalizar_button);
        imageButtonDemoAna = findViewById(R.id.demoana);
        imageButtonDemoOpa = findViewById(R.id.demoopa);
        imageButtonBack = findViewById(R.id.back_button);

        globales = (Globales) this.getApplicationContext();

        //idioma
        imageButtonIdioma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OptionsActivity.this, IdiomaSelecActivity.class);
                startActivity(intent);
            }
        });

        //demoana
        imageButtonDemoAna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared demo state is set to 1 before the connection screen starts, so it is
                // already in place when that activity reads Globales.
                globales.setDemoState(1);
                Intent intent = new Intent(OptionsActivity.this, DeviceAnaConnectionActivity.class);
                startActivity(intent);
            }
        });

        //demoopa
        imageButtonDemoOpa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same value as the other demo button; the two differ only in the activity they
                // open.
                globales.setDemoState(1);
                Intent intent = new Intent(OptionsActivity.this, DeviceConnectionActivity.class);
                startActivity(intent);
            }
        });

        //Home
        imageButtonHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(OptionsActivity.this, SelectionActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if SelectionActivity is already in the task, the
                // activities above it, this one included, are removed instead of a new copy being
                // stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        //Personalizar
        imageButtonpersonalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(OptionsActivity.this);

            }
        });
        //OnBackPressed
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the standard back handling, so this button behaves like the system
                // back key.
                onBackPressed();
            }
        });
    }

    /**
     * Builds an untitled modal dialog. Because it is not cancelable, back and outside touches do
     * not close it; only the close button or a matching code does. The activity argument serves
     * only as the dialog's context, while the listeners always use OptionsActivity.this and
     * globales.
     */
    public void showDialog(Activity activity){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.personalizacion);

        final EditText editCodigo_Cliente = dialog.findViewById(R.id.codigo_cliente);
        final TextView textViewCodPet = dialog.findViewById(R.id.peticion_codigo);
        final ImageButton imageButtonCerrar =dialog.findViewById(R.id.close_button_dialog);
        final ImageButton imageButtonValidar =dialog.findViewById(R.id.next_button_dialog);
        imageButtonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        //Codigos de personalizacion
        imageButtonValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input must equal the text form of a constant exactly; if a constant were 7,
                // only "7" would match, not " 7" or "07".
                if (editCodigo_Cliente.getText().toString().equals(String.valueOf(Globales.fabricante_CA))) {
                    globales.setFabricante_selecionado(Globales.fabricante_CA);

                    Toast.makeText(dialog.getContext(),"Código CA",Toast.LENGTH_SHORT).show();

                    // The dialog is closed before navigating so its window is not left attached to
                    // an activity that the clear-top launch may remove.
                    dialog.cancel();
                    //Reiniciar Home
                    Intent intent = new Intent(OptionsActivity.this, SelectionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else if (editCodigo_Cliente.getText().toString().equals(String.valueOf(Globales.fabricante_EQT))) {

                    globales.setFabricante_selecionado(Globales.fabricante_EQT);

                    Toast.makeText(dialog.getContext(),"Código EQT",Toast.LENGTH_SHORT).show();

                    dialog.cancel();
                    //Reiniciar Home
                    Intent intent = new Intent(OptionsActivity.this, SelectionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else  if (editCodigo_Cliente.getText().toString().equals(String.valueOf(Globales.fabricante_AD))) {

                    globales.setFabricante_selecionado(Globales.fabricante_AD);

                    Toast.makeText(dialog.getContext(),"Código AD",Toast.LENGTH_SHORT).show();

                    dialog.cancel();
                    //Reiniciar Home
                    Intent intent = new Intent(OptionsActivity.this, SelectionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else {

                    // On a wrong code the dialog stays open for another try, and the manufacturer
                    // in Globales is unchanged.
                    Toast.makeText(dialog.getContext(),"Código erroneo",Toast.LENGTH_SHORT).show();
                }

                // This runs after every branch, including a wrong code, so the stored value is
                // always rewritten with whatever Globales now holds. It is saved as a string under
                // "fabricante" in "prefs", so readers must parse it back. commit() writes
                // synchronously and its boolean result is ignored.
                SharedPreferences settings;
                settings = getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("fabricante", String.valueOf(globales.getFabricante_selecionado()));
                editor.commit();


            }
        });
        // Shown only after both listeners are attached.
        dialog.show();
    }

}
