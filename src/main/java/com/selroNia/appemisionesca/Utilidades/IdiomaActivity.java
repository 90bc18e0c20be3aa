package com.selroNia.appemisionesca.Utilidades;

// Clase que es utilizada durante el cambio de idioma, guarda los datos de si se esta seleccionando un idioma o ya fue
// seleccionado y cual es ese idioma
public class IdiomaActivity {

    /**
     * Null until set by the two-argument constructor or by setIdioma.
     */
    private String Idioma;

    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private int clic;

    public IdiomaActivity() {
    }

    public IdiomaActivity(String idioma, int clic) {
        Idioma = idioma;
        this.clic = clic;

    }

    public String getIdioma() {
        return Idioma;
    }

    public void setIdioma(String idioma) {
        Idioma = idioma;
    }

    public int getClic() {
        return clic;
    }

    public void setClic(int clic) {
        this.clic = clic;
    }
}
