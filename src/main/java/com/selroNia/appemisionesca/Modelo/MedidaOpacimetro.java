/*
 * Holds one measurement record as eighteen String fields and turns a record into an Android
 * ContentValues map, one entry per field, keyed by the field's own name. Objects are filled either
 * through the full constructor or through the no-argument constructor followed by setters, and the
 * getters then feed createContentValuesMedidaOpacimetro. Nothing is parsed or validated, and no
 * state is shared between instances, so each object is an independent carrier of text values.
 */
package com.selroNia.appemisionesca.Modelo;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Every field is a String, including the ones that read like numbers or dates, so this class does
 * no conversion or range checking and callers decide the format of each value.
 */
public class MedidaOpacimetro {
    /**
     * Exported unchanged under the id_medida_opacimetro key; nothing here generates it or checks
     * that it is unique or non-null.
     */
    private String id_medida_opacimetro;
    private String matricula_vehiculo;
    private String cliente_vehiculo;
    private String km_vehiculo;
    private String modelo_vehiculo;
    private String resultado_medida;
    private String valor_control;
    private String k_limite;
    private String tipo_vehiculo;
    private String fecha_medida;
    /**
     * The eight medida_k_ fields are separate slots, and nothing counts how many are filled; a
     * slot that is never set stays null and is still exported.
     */
    private String medida_k_1;
    private String medida_k_2;
    private String medida_k_3;
    private String medida_k_4;
    private String medida_k_5;
    private String medida_k_6;
    private String medida_k_7;
    private String medida_k_8;

    /**
     * Leaves all eighteen fields null, so a record built this way and exported before its setters
     * run yields eighteen null entries.
     */
    public MedidaOpacimetro(){

    }

    /**
     * Stores each argument in the field of the same name with no copy or check; because every
     * parameter is a String, swapping two adjacent arguments still compiles and sends the value
     * out under the wrong key.
     */
    public MedidaOpacimetro(String id_medida_opacimetro, String matricula_vehiculo, String cliente_vehiculo, String km_vehiculo, String modelo_vehiculo, String resultado_medida, String valor_control, String k_limite, String tipo_vehiculo, String fecha_medida, String medida_k_1, String medida_k_2, String medida_k_3, String medida_k_4, String medida_k_5, String medida_k_6, String medida_k_7, String medida_k_8){
        this.id_medida_opacimetro = id_medida_opacimetro;
        this.matricula_vehiculo = matricula_vehiculo;
        this.cliente_vehiculo = cliente_vehiculo;
        this.km_vehiculo = km_vehiculo;
        this.modelo_vehiculo = modelo_vehiculo;
        this.resultado_medida = resultado_medida;
        this.valor_control = valor_control;
        this.k_limite = k_limite;
        this.tipo_vehiculo = tipo_vehiculo;
        this.fecha_medida = fecha_medida;
        this.medida_k_1 = medida_k_1;
        this.medida_k_2 = medida_k_2;
        this.medida_k_3 = medida_k_3;
        this.medida_k_4 = medida_k_4;
        this.medida_k_5 = medida_k_5;
        this.medida_k_6 = medida_k_6;
        this.medida_k_7 = medida_k_7;
        this.medida_k_8 = medida_k_8;
    }

    public MedidaOpacimetro(Cursor c){
        // No lee ningún campo del cursor
    }

    /**
     * The getters and setters from here on each read or write one field, with no side effects or
     * validation.
     */
    public String getId_medida_opacimetro() {
        return id_medida_opacimetro;
    }

    public String getMatricula_vehiculo() {
        return matricula_vehiculo;
    }

    public String getCliente_vehiculo() {
        return cliente_vehiculo;
    }

    public String getKm_vehiculo() {
        return km_vehiculo;
    }

    public String getModelo_vehiculo() {
        return modelo_vehiculo;
    }

    public String getResultado_medida() {
        return resultado_medida;
    }

    public String getValor_control() {
        return valor_control;
    }

    public String getK_limite() {
        return k_limite;
    }

    public String getTipo_vehiculo() {
        return tipo_vehiculo;
    }

    public String getFecha_medida() {
        return fecha_medida;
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


    public void setId_medida_opacimetro(String id_medida_opacimetro) {
        this.id_medida_opacimetro = id_medida_opacimetro;
    }

    public void setMatricula_vehiculo(String matricula_vehiculo) {
        this.matricula_vehiculo = matricula_vehiculo;
    }

    public void setCliente_vehiculo(String cliente_vehiculo) {
        this.cliente_vehiculo = cliente_vehiculo;
    }

    public void setKm_vehiculo(String km_vehiculo) {
        this.km_vehiculo = km_vehiculo;
    }

    public void setModelo_vehiculo(String modelo_vehiculo) {
        this.modelo_vehiculo = modelo_vehiculo;
    }

    public void setResultado_medida(String resultado_medida) {
        this.resultado_medida = resultado_medida;
    }

    public void setValor_control(String valor_control) {
        this.valor_control = valor_control;
    }

    public void setK_limite(String k_limite) {
        this.k_limite = k_limite;
    }

    public void setTipo_vehiculo(String tipo_vehiculo) {
        this.tipo_vehiculo = tipo_vehiculo;
    }

    public void setFecha_medida(String fecha_medida) {
        this.fecha_medida = fecha_medida;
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

    /**
     * Reads from the argument, not from this object, so a.createContentValuesMedidaOpacimetro(b)
     * exports b's values and ignores a; a null argument throws NullPointerException at the first
     * getter call. For example, a record with km_vehiculo "120000" and medida_k_3 never set gives
     * the entries km_vehiculo="120000" and medida_k_3=null, alongside the other sixteen entries.
     */
    public ContentValues createContentValuesMedidaOpacimetro(MedidaOpacimetro medidaOpacimetro){
        ContentValues values = new ContentValues();
        // Keys are written out literally and match the field names, so renaming a field does not
        // rename its key; any table or reader that consumes these values must use exactly these
        // eighteen names.
        values.put("id_medida_opacimetro", medidaOpacimetro.getId_medida_opacimetro());
        values.put("matricula_vehiculo", medidaOpacimetro.getMatricula_vehiculo());
        values.put("cliente_vehiculo", medidaOpacimetro.getCliente_vehiculo());
        values.put("km_vehiculo", medidaOpacimetro.getKm_vehiculo());
        values.put("modelo_vehiculo", medidaOpacimetro.getModelo_vehiculo());
        values.put("resultado_medida", medidaOpacimetro.getResultado_medida());
        values.put("valor_control", medidaOpacimetro.getValor_control());
        values.put("k_limite", medidaOpacimetro.getK_limite());
        values.put("tipo_vehiculo", medidaOpacimetro.getTipo_vehiculo());
        values.put("fecha_medida", medidaOpacimetro.getFecha_medida());
        values.put("medida_k_1", medidaOpacimetro.getMedida_k_1());
        values.put("medida_k_2", medidaOpacimetro.getMedida_k_2());
        values.put("medida_k_3", medidaOpacimetro.getMedida_k_3());
        values.put("medida_k_4", medidaOpacimetro.getMedida_k_4());
        values.put("medida_k_5", medidaOpacimetro.getMedida_k_5());
        values.put("medida_k_6", medidaOpacimetro.getMedida_k_6());
        values.put("medida_k_7", medidaOpacimetro.getMedida_k_7());
        values.put("medida_k_8", medidaOpacimetro.getMedida_k_8());
        // A new ContentValues is built on every call, so changing the record afterwards does not
        // alter a map that was already returned.
        return values;
    }
}
