/*
 * Holds sixteen values as plain mutable state: they come in through the full constructor or the
 * setters and go out through the matching getters. Nothing is checked, converted or derived in
 * between, so each getter returns exactly what was last stored.
 */
package com.selroNia.appemisionesca.Modelo;

public class DatosOpacimetroCheckCalentamiento {

    /**
     * These int fields take only whole numbers; any fractional reading has to be rounded or scaled
     * by whoever fills them, because both the constructor and the setters accept int.
     */
    private int t_tubo, vdet_max, vdet_high, vdet_low;

    /**
     * These are the only fractional fields, kept as double so they are not cut to whole numbers
     * like the int fields around them.
     */
    private double n_430,k_430_correc;

    /**
     * Nine more int values, each read and written one to one by its own getter and setter; no code
     * here ties them to each other or limits them to a range.
     */
    private int tdet, tgas, tpcb, tmicro, vpower_15, vpower_5, vmicro, vbat_rtcc, rpm_fan;

    /**
     * This is the only reference field, and it stays null until it is set, so readers of
     * getEstado_sistema must handle a null status.
     */
    private String estado_sistema;

    /**
     * Leaves every int at 0, both doubles at 0.0 and estado_sistema null, so the object can be
     * filled field by field through the setters afterwards.
     */
    public DatosOpacimetroCheckCalentamiento() {
    }

    /**
     * Parameters follow field declaration order. Thirteen of them are int, so two swapped int
     * arguments still compile and silently land in the wrong fields; callers must match by
     * position.
     */
    public DatosOpacimetroCheckCalentamiento(int t_tubo, int vdet_max, int vdet_high, int vdet_low,
                                             double n_430, double k_430_correc, int tdet, int tgas,
                                             int tpcb, int tmicro, int vpower_15, int vpower_5,
                                             int vmicro, int vbat_rtcc, int rpm_fan, String estado_sistema) {
        this.t_tubo = t_tubo;
        this.vdet_max = vdet_max;
        this.vdet_high = vdet_high;
        this.vdet_low = vdet_low;
        this.n_430 = n_430;
        this.k_430_correc = k_430_correc;
        this.tdet = tdet;
        this.tgas = tgas;
        this.tpcb = tpcb;
        this.tmicro = tmicro;
        this.vpower_15 = vpower_15;
        this.vpower_5 = vpower_5;
        this.vmicro = vmicro;
        this.vbat_rtcc = vbat_rtcc;
        this.rpm_fan = rpm_fan;
        this.estado_sistema = estado_sistema;
    }

    /**
     * Getters and setters below do plain reads and writes with no validation, so a negative or
     * out-of-range value is kept exactly as given.
     */
    public int getT_tubo() {
        return t_tubo;
    }

    public int getVdet_max() {
        return vdet_max;
    }

    public int getVdet_high() {
        return vdet_high;
    }

    public int getVdet_low() {
        return vdet_low;
    }

    public double getN_430() {
        return n_430;
    }

    public double getK_430_correc() {
        return k_430_correc;
    }

    public int getTdet() {
        return tdet;
    }

    public int getTgas() {
        return tgas;
    }

    public int getTpcb() {
        return tpcb;
    }

    public int getTmicro() {
        return tmicro;
    }

    public int getVpower_15() {
        return vpower_15;
    }

    public int getVpower_5() {
        return vpower_5;
    }

    public int getVmicro() {
        return vmicro;
    }

    public int getVbat_rtcc() {
        return vbat_rtcc;
    }

    public int getRpm_fan() {
        return rpm_fan;
    }

    public String getEstado_sistema() {
        return estado_sistema;
    }

    public void setT_tubo(int t_tubo) {
        this.t_tubo = t_tubo;
    }

    public void setVdet_max(int vdet_max) {
        this.vdet_max = vdet_max;
    }

    public void setVdet_high(int vdet_high) {
        this.vdet_high = vdet_high;
    }

    public void setVdet_low(int vdet_low) {
        this.vdet_low = vdet_low;
    }

    public void setN_430(double n_430) {
        this.n_430 = n_430;
    }

    public void setK_430_correc(double k_430_correc) {
        this.k_430_correc = k_430_correc;
    }

    public void setTdet(int tdet) {
        this.tdet = tdet;
    }

    public void setTgas(int tgas) {
        this.tgas = tgas;
    }

    public void setTpcb(int tpcb) {
        this.tpcb = tpcb;
    }

    public void setTmicro(int tmicro) {
        this.tmicro = tmicro;
    }

    public void setVpower_15(int vpower_15) {
        this.vpower_15 = vpower_15;
    }

    public void setVpower_5(int vpower_5) {
        this.vpower_5 = vpower_5;
    }

    public void setVmicro(int vmicro) {
        this.vmicro = vmicro;
    }

    public void setVbat_rtcc(int vbat_rtcc) {
        this.vbat_rtcc = vbat_rtcc;
    }

    public void setRpm_fan(int rpm_fan) {
        this.rpm_fan = rpm_fan;
    }

    public void setEstado_sistema(String estado_sistema) {
        this.estado_sistema = estado_sistema;
    }
}
