/*
 * Holds the numeric limits for one named vehicle type: min and max pairs for the ralenti and
 * acelerado CO and rpm values and for lambda, a lone minimum for co2, lone maximums for o2, hc and
 * nox, plus a tiempo_captura_acelerado value and a check value. The class contains no comparison
 * logic, and other code reads the limits through the getters. The fields are package-private, so
 * classes in the same package can also change them directly without going through the setters.
 */
package com.selroNia.appemisionesca.Modelo;

public class TipoVehiculoAnalizador {

    String nombre_tipo_vehiculo;
    /**
     * Each min and max pair is stored exactly as given; nothing checks that a min is not above its
     * max, so a swapped pair goes unnoticed here.
     */
    double co_ralenti_min;
    double co_ralenti_max;
    /**
     * The rpm limits are int while the CO limits beside them are double, so fractional rpm bounds
     * cannot be stored.
     */
    int rpm_ralenti_min;
    int rpm_ralenti_max;
    double co_acelerado_min;
    double co_acelerado_max;
    int rpm_acelerado_min;
    int rpm_acelerado_max;
    double lambda_vehiculo_min;
    double lambda_vehiculo_max;
    /**
     * co2 has only a lower bound, while o2, hc and nox below have only an upper bound; no field
     * holds the missing side.
     */
    double co2_vehiculo_min;
    double o2_vehiculo_max;
    /**
     * hc_vehiculo_max is the only emission limit held as an int, so it accepts whole numbers only.
     */
    int hc_vehiculo_max;
    double nox_vehiculo_max;
    /**
     * Stored as a bare int; this class fixes no unit for it.
     */
    int tiempo_captura_acelerado;
    /**
     * Any int is accepted, and this class gives no meaning to particular values.
     */
    int check;

    /**
     * Leaves nombre_tipo_vehiculo null and every numeric limit at 0, so each min and max pair
     * starts as the range 0 to 0 until it is set.
     */
    public TipoVehiculoAnalizador(){

    }
    /**
     * Parameters follow the field declaration order; runs of same-typed arguments, such as
     * co_ralenti_min and co_ralenti_max, compile in either order, so a swap only shows up in the
     * stored limits.
     */
    public TipoVehiculoAnalizador(String nombre_tipo_vehiculo, double co_ralenti_min, double co_ralenti_max, int rpm_ralenti_min, int rpm_ralenti_max, double co_acelerado_min, double co_acelerado_max, int rpm_acelerado_min, int rpm_acelerado_max, double lambda_vehiculo_min, double lambda_vehiculo_max, double co2_vehiculo_min, double o2_vehiculo_max, int hc_vehiculo_max, double nox_vehiculo_max, int tiempo_captura_acelerado, int check) {
        this.nombre_tipo_vehiculo = nombre_tipo_vehiculo;
        this.co_ralenti_min = co_ralenti_min;
        this.co_ralenti_max = co_ralenti_max;
        this.rpm_ralenti_min = rpm_ralenti_min;
        this.rpm_ralenti_max = rpm_ralenti_max;
        this.co_acelerado_min = co_acelerado_min;
        this.co_acelerado_max = co_acelerado_max;
        this.rpm_acelerado_min = rpm_acelerado_min;
        this.rpm_acelerado_max = rpm_acelerado_max;
        this.lambda_vehiculo_min = lambda_vehiculo_min;
        this.lambda_vehiculo_max = lambda_vehiculo_max;
        this.co2_vehiculo_min = co2_vehiculo_min;
        this.o2_vehiculo_max = o2_vehiculo_max;
        this.hc_vehiculo_max = hc_vehiculo_max;
        this.nox_vehiculo_max = nox_vehiculo_max;
        this.tiempo_captura_acelerado = tiempo_captura_acelerado;
        this.check = check;
    }



    /**
     * The getters and setters below each read or write one field, with no validation.
     */
    public String getNombre_tipo_vehiculo() {
        return nombre_tipo_vehiculo;
    }

    public void setNombre_tipo_vehiculo(String nombre_tipo_vehiculo) {
        this.nombre_tipo_vehiculo = nombre_tipo_vehiculo;
    }

    public double getCo_ralenti_min() {
        return co_ralenti_min;
    }

    public void setCo_ralenti_min(double co_ralenti_min) {
        this.co_ralenti_min = co_ralenti_min;
    }

    public double getCo_ralenti_max() {
        return co_ralenti_max;
    }

    public void setCo_ralenti_max(double co_ralenti_max) {
        this.co_ralenti_max = co_ralenti_max;
    }

    public int getRpm_ralenti_min() {
        return rpm_ralenti_min;
    }

    public void setRpm_ralenti_min(int rpm_ralenti_min) {
        this.rpm_ralenti_min = rpm_ralenti_min;
    }

    public int getRpm_ralenti_max() {
        return rpm_ralenti_max;
    }

    public void setRpm_ralenti_max(int rpm_ralenti_max) {
        this.rpm_ralenti_max = rpm_ralenti_max;
    }

    public double getCo_acelerado_min() {
        return co_acelerado_min;
    }

    public void setCo_acelerado_min(double co_acelerado_min) {
        this.co_acelerado_min = co_acelerado_min;
    }

    public double getCo_acelerado_max() {
        return co_acelerado_max;
    }

    public void setCo_acelerado_max(double co_acelerado_max) {
        this.co_acelerado_max = co_acelerado_max;
    }

    public int getRpm_acelerado_min() {
        return rpm_acelerado_min;
    }

    public void setRpm_acelerado_min(int rpm_acelerado_min) {
        this.rpm_acelerado_min = rpm_acelerado_min;
    }

    public int getRpm_acelerado_max() {
        return rpm_acelerado_max;
    }

    public void setRpm_acelerado_max(int rpm_acelerado_max) {
        this.rpm_acelerado_max = rpm_acelerado_max;
    }

    public double getLambda_vehiculo_min() {
        return lambda_vehiculo_min;
    }

    public void setLambda_vehiculo_min(double lambda_vehiculo_min) {
        this.lambda_vehiculo_min = lambda_vehiculo_min;
    }

    public double getLambda_vehiculo_max() {
        return lambda_vehiculo_max;
    }

    public void setLambda_vehiculo_max(double lambda_vehiculo_max) {
        this.lambda_vehiculo_max = lambda_vehiculo_max;
    }

    public double getCo2_vehiculo_min() {
        return co2_vehiculo_min;
    }

    public void setCo2_vehiculo_min(double co2_vehiculo_min) {
        this.co2_vehiculo_min = co2_vehiculo_min;
    }

    public double getO2_vehiculo_max() {
        return o2_vehiculo_max;
    }

    public void setO2_vehiculo_max(double o2_vehiculo_max) {
        this.o2_vehiculo_max = o2_vehiculo_max;
    }

    public int getHc_vehiculo_max() {
        return hc_vehiculo_max;
    }

    public void setHc_vehiculo_max(int hc_vehiculo_max) {
        this.hc_vehiculo_max = hc_vehiculo_max;
    }

    public double getNox_vehiculo_max() {
        return nox_vehiculo_max;
    }

    public void setNox_vehiculo_max(double nox_vehiculo_max) {
        this.nox_vehiculo_max = nox_vehiculo_max;
    }

    public int getTiempo_captura_acelerado() {
        return tiempo_captura_acelerado;
    }

    public void setTiempo_captura_acelerado(int tiempo_captura_acelerado) {
        this.tiempo_captura_acelerado = tiempo_captura_acelerado;
    }

    public int getCheck() {
        return check;
    }

    /**
     * Accepts any int, including negative values.
     */
    public void setCheck(int check) {
        this.check = check;
    }
}
