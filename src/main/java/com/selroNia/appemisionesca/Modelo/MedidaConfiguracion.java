/*
 * Holds fifteen values, twelve strings and three doubles, and lets Android pass them between
 * components as a Parcelable. writeToParcel flattens the fields in a fixed order, and CREATOR
 * rebuilds an instance through the protected Parcel constructor, which reads them back in that
 * same order. Those two sequences form the contract between writer and reader, so they must change
 * together whenever a field is added, removed or moved.
 */
package com.selroNia.appemisionesca.Modelo;

import android.os.Parcel;
import android.os.Parcelable;

public class MedidaConfiguracion implements Parcelable {

    private String dato_vehiculo, valor_placa, tipo_disparo, k_limite, medida_k_1, medida_k_2,
            medida_k_3, medida_k_4, medida_k_5, medida_k_6, medida_k_7, medida_k_8;

    private double valor_disparo, valor_k_tiempo_real, valor_k_media_tiempo_real;

    /**
     * Android finds this field by the name CREATOR when it unparcels instances, so it has to stay
     * public, static and final under exactly this name.
     */
    public static final Creator<MedidaConfiguracion> CREATOR = new Creator<MedidaConfiguracion>() {
        @Override
        public MedidaConfiguracion createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes values starting at the parcel's
            // current read position.
            return new MedidaConfiguracion(in);
        }

        @Override
        public MedidaConfiguracion[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the parcel machinery
            // fills in the slots itself.
            return new MedidaConfiguracion[size];
        }
    };

    /**
     * Leaves all twelve String fields null and the three doubles at 0.0. Such an object can still
     * be parceled because writeString accepts null, and the null comes back as null on reading.
     */
    public MedidaConfiguracion() {
    }

    /**
     * Parameters follow the parcel order: four strings, three doubles, then medida_k_1 to
     * medida_k_8. The eight medida_k values are strings, so any number they hold keeps exactly the
     * text form the caller gave it.
     */
    public MedidaConfiguracion(String dato_vehiculo, String valor_placa, String tipo_disparo,
                               String k_limite, double valor_disparo, double valor_k_tiempo_real,
                               double valor_k_media_tiempo_real, String medida_k_1, String medida_k_2,
                               String medida_k_3, String medida_k_4, String medida_k_5,
                               String medida_k_6, String medida_k_7, String medida_k_8) {
        this.dato_vehiculo = dato_vehiculo;
        this.valor_placa = valor_placa;
        this.tipo_disparo = tipo_disparo;
        this.k_limite = k_limite;
        this.valor_disparo = valor_disparo;
        this.valor_k_tiempo_real = valor_k_tiempo_real;
        this.valor_k_media_tiempo_real = valor_k_media_tiempo_real;
        this.medida_k_1 = medida_k_1;
        this.medida_k_2 = medida_k_2;
        this.medida_k_3 = medida_k_3;
        this.medida_k_4 = medida_k_4;
        this.medida_k_5 = medida_k_5;
        this.medida_k_6 = medida_k_6;
        this.medida_k_7 = medida_k_7;
        this.medida_k_8 = medida_k_8;
    }

    /**
     * Reads must mirror writeToParcel one for one: four readString calls, three readDouble calls,
     * then eight readString calls. Reading a double where a string was written, or skipping a
     * value, shifts every later field and yields wrong values, not an error at the faulty line.
     */
    protected MedidaConfiguracion(Parcel in) {
        dato_vehiculo = in.readString();
        valor_placa = in.readString();
        tipo_disparo = in.readString();
        k_limite = in.readString();
        // The doubles begin after exactly four strings, and writeToParcel keeps that same
        // boundary.
        valor_disparo = in.readDouble();
        valor_k_tiempo_real = in.readDouble();
        valor_k_media_tiempo_real = in.readDouble();
        medida_k_1 = in.readString();
        medida_k_2 = in.readString();
        medida_k_3 = in.readString();
        medida_k_4 = in.readString();
        medida_k_5 = in.readString();
        medida_k_6 = in.readString();
        medida_k_7 = in.readString();
        medida_k_8 = in.readString();
    }

    /**
     * Getters return the stored values as they are; any String may be null if it was never set or
     * was parceled as null.
     */
    public String getDato_vehiculo() {
        return dato_vehiculo;
    }

    public String getValor_placa() {
        return valor_placa;
    }

    public String getTipo_disparo() {
        return tipo_disparo;
    }

    public String getK_limite() {
        return k_limite;
    }

    public double getValor_disparo() {
        return valor_disparo;
    }

    public double getValor_k_tiempo_real() {
        return valor_k_tiempo_real;
    }

    public double getValor_k_media_tiempo_real() {
        return valor_k_media_tiempo_real;
    }

    public String getMedida_k_1() {
        return medida_k_1;
    }

    public String getMedida_k_2() {
        return medida_k_2;
    }

    public String getMedida_k_3() {
        return medida_k_3;
    }

    public String getMedida_k_4() {
        return medida_k_4;
    }

    public String getMedida_k_5() {
        return medida_k_5;
    }

    public String getMedida_k_6() {
        return medida_k_6;
    }

    public String getMedida_k_7() {
        return medida_k_7;
    }

    public String getMedida_k_8() {
        return medida_k_8;
    }

    /**
     * Setters change only this instance. An object rebuilt from a parcel is a separate copy, so
     * edits made here do not reach the sender's object.
     */
    public void setDato_vehiculo(String dato_vehiculo) {
        this.dato_vehiculo = dato_vehiculo;
    }

    public void setValor_placa(String valor_placa) {
        this.valor_placa = valor_placa;
    }

    public void setTipo_disparo(String tipo_disparo) {
        this.tipo_disparo = tipo_disparo;
    }

    public void setK_limite(String k_limite) {
        this.k_limite = k_limite;
    }

    public void setValor_disparo(double valor_disparo) {
        this.valor_disparo = valor_disparo;
    }

    public void setValor_k_tiempo_real(double valor_k_tiempo_real) {
        this.valor_k_tiempo_real = valor_k_tiempo_real;
    }

    public void setValor_k_media_tiempo_real(double valor_k_media_tiempo_real) {
        this.valor_k_media_tiempo_real = valor_k_media_tiempo_real;
    }

    public void setMedida_k_1(String medida_k_1) {
        this.medida_k_1 = medida_k_1;
    }

    public void setMedida_k_2(String medida_k_2) {
        this.medida_k_2 = medida_k_2;
    }

    public void setMedida_k_3(String medida_k_3) {
        this.medida_k_3 = medida_k_3;
    }

    public void setMedida_k_4(String medida_k_4) {
        this.medida_k_4 = medida_k_4;
    }

    public void setMedida_k_5(String medida_k_5) {
        this.medida_k_5 = medida_k_5;
    }

    public void setMedida_k_6(String medida_k_6) {
        this.medida_k_6 = medida_k_6;
    }

    public void setMedida_k_7(String medida_k_7) {
        this.medida_k_7 = medida_k_7;
    }

    public void setMedida_k_8(String medida_k_8) {
        this.medida_k_8 = medida_k_8;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(dato_vehiculo);
        parcel.writeString(valor_placa);
        parcel.writeString(tipo_disparo);
        parcel.writeString(k_limite);
        parcel.writeDouble(valor_disparo);
        parcel.writeDouble(valor_k_tiempo_real);
        parcel.writeDouble(valor_k_media_tiempo_real);
        // The eight medida_k strings close the layout, so a new field appended after them disturbs
        // no earlier position, as long as the constructor reads it last too.
        parcel.writeString(medida_k_1);
        parcel.writeString(medida_k_2);
        parcel.writeString(medida_k_3);
        parcel.writeString(medida_k_4);
        parcel.writeString(medida_k_5);
        parcel.writeString(medida_k_6);
        parcel.writeString(medida_k_7);
        parcel.writeString(medida_k_8);
    }
}
