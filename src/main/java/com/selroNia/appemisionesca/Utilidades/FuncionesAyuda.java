/*
 * Builds a fixed catalogue of six analyzer vehicle-type profiles. Each profile takes its display
 * name from the app's string resources and holds a set of limits: CO and RPM ranges for ralenti
 * and acelerado, a lambda range, a CO2 minimum, maxima for O2, HC and NOx, a capture time and a
 * check flag. The profiles are created, configured one by one, and then appended in a fixed order.
 * Every call builds new objects, so the list content and positions are the same each time.
 */
package com.selroNia.appemisionesca.Utilidades;

import android.content.Context;

import com.selroNia.appemisionesca.Modelo.TipoVehiculoAnalizador;
import com.selroNia.appemisionesca.R;

import java.util.ArrayList;

public class FuncionesAyuda {


    /**
     * The Context is used only to resolve the six name strings through getResources(), so it must
     * be able to reach the app's resources. Each call returns a new ArrayList of newly created
     * objects, so changing one caller's entries (for example the check flag) does not touch
     * another caller's list.
     */
    public static ArrayList<TipoVehiculoAnalizador> Getlistatipovehiculoana(Context contexto){


        // The list stays empty until all six profiles are configured; the adds happen together at
        // the end.
        ArrayList<TipoVehiculoAnalizador> Tipovehiculores = new ArrayList<>();

        // tipo1 and tipo2 share every limit except four: co_ralenti_max 0.300 vs 0.500,
        // co_acelerado_max 0.200 vs 0.300, o2 max 0.300 vs 0.500 and hc max 75 vs 100.
        TipoVehiculoAnalizador tipo1 = new TipoVehiculoAnalizador();
        tipo1.setNombre_tipo_vehiculo(contexto.getResources().getString(R.string.catalizado_posterior_2002));
        tipo1.setCo_ralenti_min(0.000);
        tipo1.setCo_ralenti_max(0.300);
        // The rpm windows 450–1100 for ralenti and 2000–3000 for acelerado are identical in all
        // six profiles.
        tipo1.setRpm_ralenti_min(450);
        tipo1.setRpm_ralenti_max(1100);
        tipo1.setCo_acelerado_min(0.000);
        tipo1.setCo_acelerado_max(0.200);
        tipo1.setRpm_acelerado_min(2000);
        tipo1.setRpm_acelerado_max(3000);
        // Only tipo1 and tipo2 get a real lambda window, 0.970 to 1.030. The other four profiles
        // receive 9999 for both ends.
        tipo1.setLambda_vehiculo_min(0.970);
        tipo1.setLambda_vehiculo_max(1.030);
        tipo1.setCo2_vehiculo_min(13.500);
        tipo1.setO2_vehiculo_max(0.300);
        tipo1.setHc_vehiculo_max(75);
        tipo1.setNox_vehiculo_max(500.000000);
        // Every profile uses a capture time of 30 and starts with check set to 0, so no entry is
        // marked when the list is returned.
        tipo1.setTiempo_captura_acelerado(30);
        tipo1.setCheck(0);


        TipoVehiculoAnalizador tipo2 = new TipoVehiculoAnalizador();
        tipo2.setNombre_tipo_vehiculo(contexto.getResources().getString(R.string.catalizado_anterior_2007));
        tipo2.setCo_ralenti_min(0.000);
        tipo2.setCo_ralenti_max(0.500);
        tipo2.setRpm_ralenti_min(450);
        tipo2.setRpm_ralenti_max(1100);
        tipo2.setCo_acelerado_min(0.000);
        tipo2.setCo_acelerado_max(0.300);
        tipo2.setRpm_acelerado_min(2000);
        tipo2.setRpm_acelerado_max(3000);
        tipo2.setLambda_vehiculo_min(0.970);
        tipo2.setLambda_vehiculo_max(1.030);
        tipo2.setCo2_vehiculo_min(13.500);
        tipo2.setO2_vehiculo_max(0.500);
        tipo2.setHc_vehiculo_max(100);
        tipo2.setNox_vehiculo_max(500.000000);
        tipo2.setTiempo_captura_acelerado(30);
        tipo2.setCheck(0);


        // tipo3 and tipo4 both set co_acelerado_max, both lambda limits and nox max to 9999, and
        // use a CO2 minimum of 12.000. They differ only in co_ralenti_max (3.500 vs 5.000) and o2
        // max (1.000 vs 1.500).
        TipoVehiculoAnalizador tipo3 = new TipoVehiculoAnalizador();
        tipo3.setNombre_tipo_vehiculo(contexto.getResources().getString(R.string.no_catalizado_posterior_1986));
        tipo3.setCo_ralenti_min(0.000);
        tipo3.setCo_ralenti_max(3.500);
        tipo3.setRpm_ralenti_min(450);
        tipo3.setRpm_ralenti_max(1100);
        tipo3.setCo_acelerado_min(0.000);
        tipo3.setCo_acelerado_max(9999);
        tipo3.setRpm_acelerado_min(2000);
        tipo3.setRpm_acelerado_max(3000);
        tipo3.setLambda_vehiculo_min(9999);
        tipo3.setLambda_vehiculo_max(9999);
        tipo3.setCo2_vehiculo_min(12.000);
        tipo3.setO2_vehiculo_max(1.000);
        tipo3.setHc_vehiculo_max(500);
        tipo3.setNox_vehiculo_max(9999.000000);
        tipo3.setTiempo_captura_acelerado(30);
        tipo3.setCheck(0);


        TipoVehiculoAnalizador tipo4 = new TipoVehiculoAnalizador();
        tipo4.setNombre_tipo_vehiculo(contexto.getResources().getString(R.string.no_catalizado_anterior_1986));
        tipo4.setCo_ralenti_min(0.000);
        tipo4.setCo_ralenti_max(5.000);
        tipo4.setRpm_ralenti_min(450);
        tipo4.setRpm_ralenti_max(1100);
        tipo4.setCo_acelerado_min(0.000);
        tipo4.setCo_acelerado_max(9999);
        tipo4.setRpm_acelerado_min(2000);
        tipo4.setRpm_acelerado_max(3000);
        tipo4.setLambda_vehiculo_min(9999);
        tipo4.setLambda_vehiculo_max(9999);
        tipo4.setCo2_vehiculo_min(12.000);
        tipo4.setO2_vehiculo_max(1.500);
        tipo4.setHc_vehiculo_max(500);
        tipo4.setNox_vehiculo_max(9999.000000);
        tipo4.setTiempo_captura_acelerado(30);
        tipo4.setCheck(0);


        // From co_acelerado_max onward, tipo5 and tipo6 set every limit to 9999. The two differ
        // only in co_ralenti_max, 4.500 here against 0.500 in tipo6.
        TipoVehiculoAnalizador tipo5 = new TipoVehiculoAnalizador();
        tipo5.setNombre_tipo_vehiculo(contexto.getResources().getString(R.string.moto_no_regulada));
        tipo5.setCo_ralenti_min(0.000);
        tipo5.setCo_ralenti_max(4.500);
        tipo5.setRpm_ralenti_min(450);
        tipo5.setRpm_ralenti_max(1100);
        tipo5.setCo_acelerado_min(0.000);
        tipo5.setCo_acelerado_max(9999);
        tipo5.setRpm_acelerado_min(2000);
        tipo5.setRpm_acelerado_max(3000);
        tipo5.setLambda_vehiculo_min(9999);
        tipo5.setLambda_vehiculo_max(9999);
        tipo5.setCo2_vehiculo_min(9999);
        tipo5.setO2_vehiculo_max(9999);
        tipo5.setHc_vehiculo_max(9999);
        tipo5.setNox_vehiculo_max(9999.000000);
        tipo5.setTiempo_captura_acelerado(30);
        tipo5.setCheck(0);


        TipoVehiculoAnalizador tipo6 = new TipoVehiculoAnalizador();
        tipo6.setNombre_tipo_vehiculo(contexto.getResources().getString(R.string.moto_regulada));
        tipo6.setCo_ralenti_min(0.000);
        tipo6.setCo_ralenti_max(0.500);
        tipo6.setRpm_ralenti_min(450);
        tipo6.setRpm_ralenti_max(1100);
        tipo6.setCo_acelerado_min(0.000);
        tipo6.setCo_acelerado_max(9999);
        tipo6.setRpm_acelerado_min(2000);
        tipo6.setRpm_acelerado_max(3000);
        tipo6.setLambda_vehiculo_min(9999);
        tipo6.setLambda_vehiculo_max(9999);
        tipo6.setCo2_vehiculo_min(9999);
        tipo6.setO2_vehiculo_max(9999);
        tipo6.setHc_vehiculo_max(9999);
        tipo6.setNox_vehiculo_max(9999.000000);
        tipo6.setTiempo_captura_acelerado(30);
        tipo6.setCheck(0);


        // The add order fixes the indices: tipo1 is at 0 and tipo6 at 5. Code that picks a profile
        // by position depends on this order.
        Tipovehiculores.add(tipo1);
        Tipovehiculores.add(tipo2);
        Tipovehiculores.add(tipo3);
        Tipovehiculores.add(tipo4);
        Tipovehiculores.add(tipo5);
        Tipovehiculores.add(tipo6);



        return Tipovehiculores;

    }
}
