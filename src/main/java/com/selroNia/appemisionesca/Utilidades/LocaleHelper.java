package com.selroNia.appemisionesca.Utilidades;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

// Aplica el código de idioma a los recursos de la app, para que las pantallas que se abran después
// lo usen
public class LocaleHelper {

    public static void setLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
