/*
 * Carries one analyzer measurement: a String id, nine double values suffixed _ralenti, the same
 * nine suffixed _acelerado, five more strings and an int tipo_vehiculo. It is filled through the
 * 25-argument constructor or the setters and read through getters.
 * createContentValuesMedidaAnalizador turns a measurement into an Android ContentValues map whose
 * keys repeat the field names. No value is checked or derived, so whatever the caller stores is
 * what ends up in the map.
 */
package com.selroNia.appemisionesca.Modelo;

import android.content.ContentValues;

public class MedidaAnalizador {


    /**
     * These are text fields; km and fecha are kept as String as well, so no numeric or format
     * parsing happens here and any text the caller supplies is stored unchanged.
     */
    private String id_medida_analizador,
            matricula, cliente, modelo, km, fecha;

    /**
     * Eighteen doubles in two parallel groups of nine, one suffixed _ralenti and one _acelerado,
     * each with the same prefixes in the same order. The rpm and t values are doubles too, so they
     * keep any fractional part.
     */
    private double co_ralenti, lambda_ralenti, hc_ralenti, o2_ralenti, co2_ralenti,
            co_correc_ralenti,

    nox_ralenti, rpm_ralenti, t_ralenti, co_acelerado, lambda_acelerado,
            hc_acelerado, o2_acelerado, co2_acelerado, co_correc_acelerado,

    nox_acelerado, rpm_acelerado, t_acelerado;

    /**
     * This is the only int field. It stays 0 when the no-argument constructor is used, and it goes
     * into the map as an Integer, not a Double.
     */
    private int tipo_vehiculo;


    /**
     * Leaves every double at 0.0, tipo_vehiculo at 0 and all six String fields null; a map built
     * from such an object without setter calls carries those defaults.
     */
    public MedidaAnalizador() {
    }

    /**
     * Argument order differs from field declaration order: first the id, then the nine ralenti
     * doubles, the nine acelerado doubles, the five strings and the type. With eighteen adjacent
     * doubles, a swapped pair compiles without complaint; for example, passing hc before lambda
     * stores the hc value in lambda_ralenti.
     */
    public MedidaAnalizador(String id_medida_analizador, double co_ralenti, double lambda_ralenti,
                            double hc_ralenti, double o2_ralenti, double co2_ralenti,
                            double co_correc_ralenti, double nox_ralenti, double rpm_ralenti,
                            double t_ralenti, double co_acelerado, double lambda_acelerado,
                            double hc_acelerado, double o2_acelerado, double co2_acelerado,
                            double co_correc_acelerado, double nox_acelerado, double rpm_acelerado,
                            double t_acelerado, String matricula, String cliente, String modelo,
                            String km, String fecha,int tipo_vehiculo) {
        this.id_medida_analizador = id_medida_analizador;
        this.co_ralenti = co_ralenti;
        this.lambda_ralenti = lambda_ralenti;
        this.hc_ralenti = hc_ralenti;
        this.o2_ralenti = o2_ralenti;
        this.co2_ralenti = co2_ralenti;
        this.co_correc_ralenti = co_correc_ralenti;
        this.nox_ralenti = nox_ralenti;
        this.rpm_ralenti = rpm_ralenti;
        this.t_ralenti = t_ralenti;
        this.co_acelerado = co_acelerado;
        this.lambda_acelerado = lambda_acelerado;
        this.hc_acelerado = hc_acelerado;
        this.o2_acelerado = o2_acelerado;
        this.co2_acelerado = co2_acelerado;
        this.co_correc_acelerado = co_correc_acelerado;
        this.nox_acelerado = nox_acelerado;
        this.rpm_acelerado = rpm_acelerado;
        this.t_acelerado = t_acelerado;
        this.matricula = matricula;
        this.cliente = cliente;
        this.modelo = modelo;
        this.km = km;
        this.fecha = fecha;
        this.tipo_vehiculo = tipo_vehiculo;

    }

    /**
     * Getters hand back stored values unchanged; the String getters return null for any field that
     * was never set.
     */
    public String getId_medida_analizador() {
        return id_medida_analizador;
    }

    public double getCo_ralenti() {
        return co_ralenti;
    }

    public double getLambda_ralenti() {
        return lambda_ralenti;
    }

    public double getHc_ralenti() {
        return hc_ralenti;
    }

    public double getO2_ralenti() {
        return o2_ralenti;
    }

    public double getCo2_ralenti() {
        return co2_ralenti;
    }

    public double getCo_correc_ralenti() {
        return co_correc_ralenti;
    }

    public double getNox_ralenti() {
        return nox_ralenti;
    }

    public double getRpm_ralenti() {
        return rpm_ralenti;
    }

    public double getT_ralenti() {
        return t_ralenti;
    }

    public double getCo_acelerado() {
        return co_acelerado;
    }

    public double getLambda_acelerado() {
        return lambda_acelerado;
    }

    public double getHc_acelerado() {
        return hc_acelerado;
    }

    public double getO2_acelerado() {
        return o2_acelerado;
    }

    public double getCo2_acelerado() {
        return co2_acelerado;
    }

    public double getCo_correc_acelerado() {
        return co_correc_acelerado;
    }

    public double getNox_acelerado() {
        return nox_acelerado;
    }

    public double getRpm_acelerado() {
        return rpm_acelerado;
    }

    public double getT_acelerado() {
        return t_acelerado;
    }

    public String getMatricula() {
        return matricula;
    }

    public String getCliente() {
        return cliente;
    }

    public String getModelo() {
        return modelo;
    }

    public String getKm() {
        return km;
    }

    public String getFecha() {
        return fecha;
    }

    /**
     * Setters overwrite one field at a time with no validation, so a value can be corrected after
     * construction and before the map is built.
     */
    public void setId_medida_analizador(String id_medida_analizador) {
        this.id_medida_analizador = id_medida_analizador;
    }

    public void setCo_ralenti(double co_ralenti) {
        this.co_ralenti = co_ralenti;
    }

    public void setLambda_ralenti(double lambda_ralenti) {
        this.lambda_ralenti = lambda_ralenti;
    }

    public void setHc_ralenti(double hc_ralenti) {
        this.hc_ralenti = hc_ralenti;
    }

    public void setO2_ralenti(double o2_ralenti) {
        this.o2_ralenti = o2_ralenti;
    }

    public void setCo2_ralenti(double co2_ralenti) {
        this.co2_ralenti = co2_ralenti;
    }

    public void setCo_correc_ralenti(double co_correc_ralenti) {
        this.co_correc_ralenti = co_correc_ralenti;
    }

    public void setNox_ralenti(double nox_ralenti) {
        this.nox_ralenti = nox_ralenti;
    }

    public void setRpm_ralenti(double rpm_ralenti) {
        this.rpm_ralenti = rpm_ralenti;
    }

    public void setT_ralenti(double t_ralenti) {
        this.t_ralenti = t_ralenti;
    }

    public void setCo_acelerado(double co_acelerado) {
        this.co_acelerado = co_acelerado;
    }

    public void setLambda_acelerado(double lambda_acelerado) {
        this.lambda_acelerado = lambda_acelerado;
    }

    public void setHc_acelerado(double hc_acelerado) {
        this.hc_acelerado = hc_acelerado;
    }

    public void setO2_acelerado(double o2_acelerado) {
        this.o2_acelerado = o2_acelerado;
    }

    public void setCo2_acelerado(double co2_acelerado) {
        this.co2_acelerado = co2_acelerado;
    }

    public void setCo_correc_acelerado(double co_correc_acelerado) {
        this.co_correc_acelerado = co_correc_acelerado;
    }

    public void setNox_acelerado(double nox_acelerado) {
        this.nox_acelerado = nox_acelerado;
    }

    public void setRpm_acelerado(double rpm_acelerado) {
        this.rpm_acelerado = rpm_acelerado;
    }

    public void setT_acelerado(double t_acelerado) {
        this.t_acelerado = t_acelerado;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    /**
     * This accessor pair is declared apart from the others but behaves the same way, and
     * createContentValuesMedidaAnalizador reads tipo_vehiculo through it like every other field.
     */
    public int getTipo_vehiculo() {
        return tipo_vehiculo;
    }

    public void setTipo_vehiculo(int tipo_vehiculo) {
        this.tipo_vehiculo = tipo_vehiculo;
    }

    /**
     * Builds the map from the argument rather than from this object. So
     * a.createContentValuesMedidaAnalizador(b) returns b's values, and any instance, even an empty
     * one, can serve as the receiver. The result holds 25 entries, one per field, each keyed by
     * the field's own name.
     */
    public ContentValues createContentValuesMedidaAnalizador(MedidaAnalizador datosMedidaAnalizador) {

        // A new map is created on every call, so the returned object is not shared with earlier
        // results and the caller may add or remove keys freely.
        ContentValues datosAGuardar = new ContentValues();

        // Each key string must equal the name whoever reads the map looks up; renaming a field
        // here without renaming its key there puts the value under a key nothing reads. The order
        // of the put calls does not matter because the map is keyed, but a repeated key would keep
        // only its last value.
        datosAGuardar.put("id_medida_analizador", datosMedidaAnalizador.getId_medida_analizador());
        // The double overload of put boxes each value as a Double. That includes the rpm and t
        // entries, which therefore keep fractions such as 850.5.
        datosAGuardar.put("co_ralenti", datosMedidaAnalizador.getCo_ralenti());
        datosAGuardar.put("o2_ralenti", datosMedidaAnalizador.getO2_ralenti());
        datosAGuardar.put("lambda_ralenti", datosMedidaAnalizador.getLambda_ralenti());
        datosAGuardar.put("hc_ralenti", datosMedidaAnalizador.getHc_ralenti());
        datosAGuardar.put("co2_ralenti", datosMedidaAnalizador.getCo2_ralenti());
        datosAGuardar.put("co_correc_ralenti", datosMedidaAnalizador.getCo_correc_ralenti());
        datosAGuardar.put("nox_ralenti", datosMedidaAnalizador.getNox_ralenti());
        datosAGuardar.put("rpm_ralenti", datosMedidaAnalizador.getRpm_ralenti());
        datosAGuardar.put("t_ralenti", datosMedidaAnalizador.getT_ralenti());
        datosAGuardar.put("co_acelerado", datosMedidaAnalizador.getCo_acelerado());
        datosAGuardar.put("lambda_acelerado", datosMedidaAnalizador.getLambda_acelerado());
        datosAGuardar.put("hc_acelerado", datosMedidaAnalizador.getHc_acelerado());
        datosAGuardar.put("co2_acelerado", datosMedidaAnalizador.getCo2_acelerado());
        datosAGuardar.put("o2_acelerado", datosMedidaAnalizador.getO2_acelerado());
        datosAGuardar.put("co_correc_acelerado", datosMedidaAnalizador.getCo_correc_acelerado());
        datosAGuardar.put("nox_acelerado", datosMedidaAnalizador.getNox_acelerado());
        datosAGuardar.put("rpm_acelerado", datosMedidaAnalizador.getRpm_acelerado());
        datosAGuardar.put("t_acelerado", datosMedidaAnalizador.getT_acelerado());
        // Strings go in through the String overload, so a field that is still null is stored as a
        // null entry under its key rather than being left out of the map.
        datosAGuardar.put("matricula",datosMedidaAnalizador.getMatricula());
        datosAGuardar.put("cliente", datosMedidaAnalizador.getCliente());
        datosAGuardar.put("modelo", datosMedidaAnalizador.getModelo());
        datosAGuardar.put("km", datosMedidaAnalizador.getKm());
        datosAGuardar.put("fecha", datosMedidaAnalizador.getFecha());
        // The int overload of put is used here, so this one entry is an Integer while all eighteen
        // numeric entries above are Doubles.
        datosAGuardar.put("tipo_vehiculo",datosMedidaAnalizador.getTipo_vehiculo());

        // The caller receives the filled map; this object's own fields are not read or changed
        // during the call.
        return datosAGuardar;
    }
}
