package com.selroNia.appemisionesca;

/**
 * Conexión con el analizador: la misma búsqueda, lista, conexión, desconexión, fila demo y
 * confirmación al volver que DeviceConnectionActivity, pero lleva al menú del analizador.
 */
public class DeviceAnaConnectionActivity extends DeviceConnectionActivity {

    @Override
    protected Class<?> getPantallaSiguiente () {
        return PrincipalAnalizadorActivity.class;
    }
}
