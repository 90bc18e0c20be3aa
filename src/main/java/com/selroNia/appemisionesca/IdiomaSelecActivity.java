/*
 * Lists five language entries in a RecyclerView and, when one is tapped, saves the chosen language
 * code in the "prefs" SharedPreferences, applies it through LocaleHelper, raises the cambioLang
 * flag on the shared Globales application object and reopens SelectionActivity. Each entry's
 * second constructor argument comes from langControl, which compares the stored "lang" preference
 * with a code and returns 1 or 0. The toolbar variant and accent colour follow the manufacturer
 * selected in Globales. They are applied again in onResume, so a change made on another screen
 * shows when the user returns.
 */
package com.selroNia.appemisionesca;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroNia.appemisionesca.Controllers.IdiomaRvAdapter;
import com.selroNia.appemisionesca.Utilidades.Globales;
import com.selroNia.appemisionesca.Utilidades.LocaleHelper;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Receives row taps from IdiomaRvAdapter through onItemClick, and registers itself as that
 * listener in onCreate.
 */
public class IdiomaSelecActivity extends AppCompatActivity implements IdiomaRvAdapter.OnAdapterItemClickListener{

    private ImageButton imageButtonBack, imageButtonHomeButton;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager manager;
    private IdiomaRvAdapter madapter;
    private Globales globales;
    /**
     * At most one of these three app bars is made visible, chosen in setToolbarFabricante.
     */
    private AppBarLayout appBarLayoutCA,appBarLayoutEQT,appBarLayoutAD;
    private View viewFabricanteColorTop,ViewFabricanteColorBottom;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idioma_screen);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        //Toolbar
        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById(R.id.appBarLayoutAD);
        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);
        // The cast only works when Globales is the app's application class, and it has to run
        // before setToolbarFabricante, which reads it.
        globales = ((Globales) getApplicationContext());
        setToolbarFabricante();

        //RecyclerView
        mRecyclerView = findViewById(R.id.rvidioma);
        manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        // The list is built once here; picking a language reopens SelectionActivity and finishes
        // this screen instead of refreshing this adapter.
        madapter = new IdiomaRvAdapter(this, Getlistaidioma());
        madapter.setOnAdapterItemClickListener(this);
        mRecyclerView.setAdapter(madapter);

    }
    /**
     * Shows the app bar for the selected manufacturer, hides the other two and paints both accent
     * strips in its colour; any other manufacturer value changes nothing, so the layout's own
     * visibility and colours remain.
     */
    public void setToolbarFabricante(){

        switch (globales.getFabricante_selecionado())
        {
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
            default:
                break;
        }
    }

    /**
     * Row order matters, because onItemClick handles positions 0 to 4 and each position refers to
     * the entry added at that index here.
     */
    private ArrayList<ListaIdiomaActivity> Getlistaidioma() {

        ArrayList<ListaIdiomaActivity> listaIdiomaArrayList = new ArrayList<>();
        listaIdiomaArrayList.add(new ListaIdiomaActivity( "", langControl("")));
        listaIdiomaArrayList.add(new ListaIdiomaActivity( "FRANCES", langControl("")));
        listaIdiomaArrayList.add(new ListaIdiomaActivity("PORTUGUES", langControl("")));
        listaIdiomaArrayList.add(new ListaIdiomaActivity("ITALIANO", langControl("")));
        listaIdiomaArrayList.add(new ListaIdiomaActivity("INGLES", langControl("")));
        return listaIdiomaArrayList;
    }
    /**
     * Returns 1 when both the stored "lang" value and Lang are empty. Otherwise it returns 1 only
     * if the stored value equals the first two characters of Lang, and 0 if not. getString falls
     * back to its default when no language has been saved yet.
     */
    private int langControl(String Lang) {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("prefs",MODE_PRIVATE);
        if(sp.getString("lang", "").equals("")&&Lang.equals(""))
             return 1;
        else
        {
            if ((sp.getString("lang", "").equals(Lang.substring(0,2))))
                return 1;
            else
                return 0;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs again here, not only in onCreate, so the toolbar matches a manufacturer change made
        // while this screen was in the background.
        setToolbarFabricante();

        //BackButton
        imageButtonHomeButton = findViewById(R.id.home_button);
        imageButtonBack = findViewById(R.id.back_button);

        //Volver atrás
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //Ir a Inicio
        imageButtonHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent (IdiomaSelecActivity.this, SelectionActivity.class);
                // If SelectionActivity is already in the task, CLEAR_TOP closes the activities
                // above it, so the user lands there and does not stack a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
    }


    @Override
    public void onItemClick(int position) {

        // Positions 0 to 4 match the rows built in Getlistaidioma; any other position falls
        // through the switch and does nothing.
        switch (position){

            case 0:
                setLocale("");
                break;
            case 1:
                setLocale("");
                break;
            case 2:
                setLocale("");
                break;
            case 3:
                setLocale("");
                break;
            case 4:
                setLocale("");
                break;

        }
    }

    /**
     * Sets the resource configuration locale to Locale.FRENCH whatever lang holds. It then
     * finishes this screen and opens SelectionActivity.
     */
    public void setLocale1(String lang) {
//Below code is used to set a new resources
        Resources NewResource = getResources();
        DisplayMetrics NewDisplayMetrics = NewResource.getDisplayMetrics();
        Configuration NewConfiguration = NewResource.getConfiguration();
        NewConfiguration.locale = Locale.FRENCH;
        NewResource.updateConfiguration(NewConfiguration, NewDisplayMetrics);
                    Intent refresh = new Intent(this, SelectionActivity.class);
        finish(); //finish current activity
        startActivity(refresh);

    }
    /**
     * The steps run in order. First the locale is applied. Then the code is written with commit(),
     * which saves it synchronously before the screen is replaced. Then setCambioLang(1) records
     * the change in Globales. Last, finish() removes this screen, so Back from SelectionActivity
     * does not return here.
     */
    public void setLocale(String lang) {

        LocaleHelper.setLocale(IdiomaSelecActivity.this, lang);
        SharedPreferences sp = getApplicationContext().getSharedPreferences("prefs",MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lang", lang);
        editor.commit();
        globales.setCambioLang(1);
        startActivity(new Intent(this, SelectionActivity.class));
        finish();

    }


}
