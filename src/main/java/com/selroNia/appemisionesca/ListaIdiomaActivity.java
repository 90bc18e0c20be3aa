/*
 * Plain data holder pairing a language string with an int; the constructor sets both fields, and
 * each can be read or replaced through its own getter and setter.
 */
package com.selroNia.appemisionesca;

public class ListaIdiomaActivity {

    private String idioma;
    private int clic;

    public ListaIdiomaActivity(String idioma, int clic) {
        super();
        this.idioma = idioma;
        this.clic = clic;
    }

    public String getIdioma() {
        return idioma;
    }

    public void setIdioma(String idioma) {
        this.idioma = idioma;
    }

    public int getClic() {
        return clic;
    }

    public void setClic(int clic) {
        this.clic = clic;
    }


}
