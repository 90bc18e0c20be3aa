/*
 * Shows the user manual bundled in the app's assets one page at a time. onCreate paints the bar
 * for the selected maker and opens the document: it copies it to the cache directory and keeps a
 * ParcelFileDescriptor and a PdfRenderer for the life of the screen. onResume wires the back,
 * previous and next buttons and redraws paginaActual. mostrarPagina is the only place that renders
 * a page or moves paginaActual. onDestroy closes the renderer before its descriptor.
 */
package com.selroNia.appemisionesca;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selroNia.appemisionesca.Utilidades.Globales;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Manual de usuario (assets/manual.pdf), abierto desde la ayuda de ChecksumActivity. Se copia a
 * la caché y se muestra página a página con PdfRenderer.
 */
public class PdfViewerActivity extends AppCompatActivity {

    private static final String MANUAL = "manual.pdf";

    private ImageButton imageButtonBack;
    private ImageButton imageButtonAnterior;
    private ImageButton imageButtonSiguiente;
    private ImageView imagePagina;
    private TextView textPagina;

    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer pdfRenderer;
    /**
     * Zero-based, while the counter on screen is one-based.
     */
    private int paginaActual = 0;

    private AppBarLayout appBarLayoutCA;
    private AppBarLayout appBarLayoutEQT;
    private AppBarLayout appBarLayoutAD;
    private View viewFabricanteColorTop;
    private View ViewFabricanteColorBottom;

    private Globales globales;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globales = (Globales) getApplicationContext();
        setContentView(R.layout.pdf_viewer_screen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById(R.id.appBarLayoutAD);
        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);

        setToolbarFabricante();

        try {
            // If the copy or the open fails, the screen shows a message and closes. Calling
            // finish() inside onCreate makes the system skip onResume, which would otherwise call
            // mostrarPagina with no renderer.
            abrirManual();
        } catch (IOException e) {
            Toast.makeText(this, getResources().getString(R.string.manual_error), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Shows only the app bar of the selected maker and paints both colour strips in its colour:
     * orange for CA, green for EQT, red for AD. Any other value leaves the bars and strips as the
     * layout set them.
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

    // PdfRenderer necesita un fichero con acceso aleatorio: el asset se copia a la caché
    private void abrirManual() throws IOException {
        // The cache copy is rewritten on every open, because FileOutputStream truncates an
        // existing file, so it always matches the asset.
        File file = new File(getCacheDir(), MANUAL);
        InputStream in = getAssets().open(MANUAL);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[4096];
        int leidos;
        // Copies in 4096-byte blocks. read returns -1 at the end and may return fewer bytes than
        // the buffer holds, so only leidos bytes are written each time.
        while ((leidos = in.read(buffer)) != -1) {
            out.write(buffer, 0, leidos);
        }
        in.close();
        out.close();

        fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        pdfRenderer = new PdfRenderer(fileDescriptor);
    }

    @Override
    protected void onResume() {
        super.onResume();

        setToolbarFabricante();

        imageButtonBack = findViewById(R.id.back_button);
        imageButtonAnterior = findViewById(R.id.pdf_anterior_button);
        imageButtonSiguiente = findViewById(R.id.pdf_siguiente_button);
        imagePagina = findViewById(R.id.pdf_pagina_image);
        textPagina = findViewById(R.id.pdf_pagina_text);

        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imageButtonAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarPagina(paginaActual - 1);
            }
        });

        imageButtonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarPagina(paginaActual + 1);
            }
        });

        // Redraws the kept page on every resume, so coming back to the screen shows the page that
        // was open before.
        mostrarPagina(paginaActual);
    }

    /**
     * Dibuja la página al ancho de la pantalla y habilita anterior/siguiente según haya más
     * páginas.
     */
    private void mostrarPagina(int indice) {
        // PdfRenderer allows only one open page at a time, so the page is closed right after
        // rendering, before any other page can be opened.
        PdfRenderer.Page pagina = pdfRenderer.openPage(indice);
        int ancho = getResources().getDisplayMetrics().widthPixels;
        // The height keeps the page's aspect ratio at screen width, and the product is taken
        // before the integer division. A 595 by 842 page on a 1080-pixel screen gives 1080 * 842 /
        // 595 = 1528 pixels.
        Bitmap bitmap = Bitmap.createBitmap(ancho, ancho * pagina.getHeight() / pagina.getWidth(),
                Bitmap.Config.ARGB_8888);
        // A new bitmap is transparent; filling it white first makes any area the page leaves
        // unpainted show as paper.
        bitmap.eraseColor(Color.WHITE);
        pagina.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        pagina.close();

        paginaActual = indice;
        imagePagina.setImageBitmap(bitmap);
        textPagina.setText((indice + 1) + " / " + pdfRenderer.getPageCount());
        // Disabling the buttons at the ends keeps every ±1 call within 0 to page count minus 1.
        // With 12 pages, index 11 shows "12 / 12" and disables next.
        imageButtonAnterior.setEnabled(indice > 0);
        imageButtonSiguiente.setEnabled(indice < pdfRenderer.getPageCount() - 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The null checks cover a failed open in onCreate, where either object may never have
            // been created.
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (IOException e) {
            // El fichero de la caché ya no se usa
        }
    }
}
