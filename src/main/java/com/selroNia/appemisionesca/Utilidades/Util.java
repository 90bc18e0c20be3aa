/*
 * Builds and parses the binary frames exchanged with an opacity meter and a gas analyzer, and
 * derives measurement and status values from them. Outgoing data gets a CRC-16 appended as two
 * bytes and, in most variants, is wrapped between 0x7E flags. Incoming frames pass through
 * hdlcControl, which drops fixed header and trailer bytes and undoes 0x7D escapes; most readers
 * then take big-endian fields or single status bits at fixed offsets of that payload. The analyzer
 * readers instead index the raw array or take a status value directly. The only shared state is
 * the static number format used when turning k values into JSON.
 */
package com.selroNia.appemisionesca.Utilidades;

import android.util.Log;

import com.selroNia.appemisionesca.Modelo.DatosOpacimetroCheckCalentamiento;
import com.selroNia.appemisionesca.Modelo.MedidaResult;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Two decimals with US symbols, so the separator is '.' on any device locale. For example, 0.5
     * formats as "0.50".
     */
    private static DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance( Locale.US ));

    /**
     * Produces a complete outgoing frame. The CRC covers every byte of buffer_send, its two bytes
     * follow the data, and setHdlc then only adds the 0x7E flags around the result.
     */
    public static byte[] setEncryptMethod(byte[] buffer_send) {
        byte[] new_send_buff;
        int CRC16_result;
        CRC16_result = setCRC16(buffer_send.length, buffer_send);
        new_send_buff = setLowHighCRCMethod(CRC16_result, buffer_send);
        return setHdlc(new_send_buff);
    }

    /**
     * Same CRC trailer as setEncryptMethod, but the result is returned without the 0x7E flags.
     */
    public static byte[] setEncryptMethodAnalizador(byte[] buffer_send) {
        byte[] new_send_buff;
        int CRC16_result;
        CRC16_result = setCRC16(buffer_send.length, buffer_send);
        new_send_buff = setLowHighCRCMethod(CRC16_result, buffer_send);
        return new_send_buff;
    }

    /**
     * Appends the fixed bytes 0x20 and 0x7C where the CRC would go, then frames the result. For
     * example, {0x01} becomes 7E 01 20 7C 7E.
     */
    public static byte[] setEncryptMethodPrueba(byte[] buffer_send) {
        byte[] new_send_buff;
        byte[] crc_buff = new byte[buffer_send.length + 2];
        for (int i_crc = 0; i_crc < crc_buff.length; i_crc++) {
            if(i_crc == crc_buff.length-2){crc_buff[i_crc] = 0x20;}
            else if(i_crc == crc_buff.length-1){crc_buff[i_crc] = 0x7C;}
            else {crc_buff[i_crc] = buffer_send[i_crc];}
        }
        crc_buff[crc_buff.length-2] = 0x20;
        crc_buff[crc_buff.length-1] = 0x7C;
        new_send_buff = setHdlc(crc_buff);
        return new_send_buff;
    }

    /**
     * Processes the first LEN bytes of bl7, so LEN must not exceed bl7.length. Starting from
     * 0x384, each step shifts right and XORs values of at most 16 bits, so the result always lies
     * in 0..0xFFFF.
     */
    public static int setCRC16(int LEN, byte[] bl7) {  /* LEN es el tamaño del buffer enviado*/
        int cyc, bit;
        int j;
        int crc;
        crc = 0x384;
        for (cyc = 0; cyc < LEN; cyc++) {
            // Negative bytes go through toUnsigned, so 0xF3 (-13) is XORed as 243 and no sign bits
            // reach the upper half of crc.
            if (bl7[cyc] > 0) {
                crc = crc ^ bl7[cyc];
            } else {
                crc = crc ^ toUnsigned(bl7[cyc]);
            }
            // reflected CRC-16 polynomial
            for (bit = 0; bit < 8; bit++) {
                // The low bit before the shift decides whether the polynomial is applied; eight
                // rounds consume one byte.
                j = crc & 0x0001;
                if (j == 1) {
                    crc = (crc >> 1);
                    crc = crc ^ 0xA001;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        return crc;
    }

    /**
     * Appends two check bytes after a copy of buffer_send, the high-order byte of crc16 first. For
     * example, 0xA1B2 appends 0xA1 then 0xB2.
     */
    public static byte[] setLowHighCRCMethod(int crc16, byte[] buffer_send){
        // Two extra slots at the end hold the check bytes; the rest is a copy of buffer_send.
        byte[] crc_buff = new byte[buffer_send.length + 2];
        byte high;
        byte low;

        // The shift and mask keep only bits 8..15 and 0..7 of crc16, so any higher bits are
        // ignored.
        high = (byte) ((crc16 >> 8) & 0xFF);
        low = (byte) (crc16 & 0xFF);
        for (int i_crc = 0; i_crc < crc_buff.length; i_crc++) {
            if(i_crc == crc_buff.length-2){crc_buff[i_crc] = high;}
            else if(i_crc == crc_buff.length-1){crc_buff[i_crc] = low;}
            else {crc_buff[i_crc] = buffer_send[i_crc];}
        }

        return crc_buff;
    }

    /**
     * Puts the opening 0x7E before index 0 and the closing one after the last byte. For example,
     * {0x01, 0x02} becomes 7E 01 02 7E. An empty input yields a single 7E, because the opening
     * flag is added only when index 0 exists.
     */
    public static byte[] setHdlc(byte[] crc_buff) {
        ArrayList<Byte> whole = new ArrayList<Byte>();
        for (int i_crc = 0; i_crc < crc_buff.length; i_crc++) {
            if(i_crc == 0){
                whole.add((byte) 0x7E);
                whole.add(crc_buff[i_crc]);
            }
            else {
                whole.add(crc_buff[i_crc]);
            }
        }
        whole.add((byte) 0x7E);
        return ArraylistToArray(whole);
    }

    /**
     * Unboxes each element in list order into a new array of the same size.
     */
    public static byte[] ArraylistToArray(ArrayList<Byte> original) {
        byte [] array = new byte[original.size()];
        for(int i = 0 ; i < original.size(); i++ ) {
            array[i] = original.get(i).byteValue();
        }
        return array;
    }

    // Strips the frame header and trailer and undoes the 0x7D escaping
    public static byte[] hdlcControl(byte[] datos){
        ArrayList<Byte> pre_rec = new ArrayList<Byte>();
        // Starting at 2 skips the first two bytes, and the loop stops before the last three. For
        // example, a 12-byte frame contributes indexes 2..8. A frame of 5 bytes or fewer yields an
        // empty payload, and the fixed-index readers below then fail.
        int x = 2;
        while (x < (datos.length-3)) {
            // An escape byte is dropped, and the following byte is restored by XOR with 0x20. So
            // 7D 5E gives 7E and 7D 5D gives 7D; the payload shrinks by one byte per escape.
            if (datos[x] == 0x7D) {
                ++x;
                pre_rec.add((byte) (datos[x] ^ 0x20));
            } else {
                pre_rec.add(datos[x]);
            }
            x++;
        }
        return ArraylistToArray(pre_rec);
    }

    /**
     * Reads from the unescaped payload: bytes 20..23 big-endian divided by 1000, and bytes 28..31
     * divided by 100000. For example, 00 00 03 E8 gives 1000, which becomes 1.0. It fills the
     * passed object and returns that same object.
     */
    public static DatosOpacimetroCheckCalentamiento getUstate(byte[] datos, DatosOpacimetroCheckCalentamiento calentamiento){
        datos = hdlcControl(datos);
        double n_430 = (toUnsigned(datos[20]) << 24) + (toUnsigned(datos[21]) << 16) + (toUnsigned(datos[22]) << 8) + toUnsigned(datos[23]);
        n_430 = n_430 / 1000;
        double k_430_corr = (toUnsigned(datos[28]) << 24) + (toUnsigned(datos[29]) << 16) + (toUnsigned(datos[30]) << 8) + toUnsigned(datos[31]);
        k_430_corr = k_430_corr / 100000;
        calentamiento.setN_430(n_430);
        calentamiento.setK_430_correc(k_430_corr);
        return calentamiento;
    }

    /**
     * Same offsets and scale as n_430 in getUstate, but held as a float. Float keeps 24 bits of
     * precision, so raw values above 16777216 can be rounded before the division.
     */
    public static float getUstateResultsK(byte[] datos){
        datos = hdlcControl(datos);
        float k = (toUnsigned(datos[20]) << 24) + (toUnsigned(datos[21]) << 16) + (toUnsigned(datos[22]) << 8) + (toUnsigned(datos[23]));
        k = k/1000;
        return k;
    }

    /**
     * Same offsets and scale as k_430_corr in getUstate, returned as a float.
     */
    public static float getUstateResultsCorrect(byte[] datos) {
        datos = hdlcControl(datos);
        float k_corr = (toUnsigned(datos[28]) << 24) + (toUnsigned(datos[29]) << 16) + (toUnsigned(datos[30]) << 8) + (toUnsigned(datos[31]));
        k_corr = k_corr/100000;
        return k_corr;
    }

    /**
     * In this frame the corrected k sits at payload bytes 26..29, scaled by 1/100000.
     */
    public static float getPicoStateKCorrect(byte[] datos){
        datos = hdlcControl(datos);
        float k_corr = (toUnsigned(datos[26]) << 24) + (toUnsigned(datos[27]) << 16) + (toUnsigned(datos[28]) << 8) + (toUnsigned(datos[29]));
        k_corr = k_corr / 100000;
        return k_corr;
    }

    /**
     * The percentage k sits at payload bytes 18..21, scaled by 1/1000.
     */
    public static float getPicoStateKPorcentaje(byte[] datos){
        datos = hdlcControl(datos);
        float k = (toUnsigned(datos[18]) << 24) + (toUnsigned(datos[19]) << 16) + (toUnsigned(datos[20]) << 8) + (toUnsigned(datos[21]));
        k /= 1000;
        return k;
    }

    /**
     * Payload bytes 4..7 as one big-endian count, with no scaling.
     */
    public static float getNstate(byte[] datos){
        datos = hdlcControl(datos);
        return (toUnsigned(datos[4]) << 24) + (toUnsigned(datos[5]) << 16) + (toUnsigned(datos[6]) << 8) + (toUnsigned(datos[7]));
    }

    /**
     * Returns the raw payload bytes 1..4 undecoded; getNbMedida takes bytes 0..3, one position
     * earlier.
     */
    public static byte[] getNbReal(byte[] datos){
        byte[] parte;
        datos = hdlcControl(datos);
        parte = new byte[]{datos[1], datos[2], datos[3], datos[4]};
        return parte;
    }

    public static byte[] getNbMedida(byte[] datos){
        byte[] parte;
        datos = hdlcControl(datos);
        parte = new byte[]{datos[0], datos[1], datos[2], datos[3]};
        return parte;
    }

    /**
     * Each field is two payload bytes, high byte first. The five temperature fields subtract 0x111
     * (273), so 01 2C, which is 300, gives 27. The payload must reach index 50. The passed object
     * is mutated and returned.
     */
    public static DatosOpacimetroCheckCalentamiento getCalentamiento(byte[] datos, DatosOpacimetroCheckCalentamiento calentamiento){
        datos = hdlcControl(datos);
        // 126 8 254 0 1 2 0 0 4 41 7 177 10 76 4 33 0 0 0 0 0 0 5 252 126
        calentamiento.setVdet_max((toUnsigned(datos[8]) * 256) + toUnsigned(datos[9]));//Ok
        calentamiento.setVdet_low((toUnsigned(datos[20]) * 256) + toUnsigned(datos[21])); //Ok
        calentamiento.setVdet_high((toUnsigned(datos[14]) * 256) + toUnsigned(datos[15])); //Ok
        calentamiento.setTdet((toUnsigned(datos[33]) * 256) + toUnsigned(datos[34]) - 0x111); //Ok
        calentamiento.setTmicro((toUnsigned(datos[39]) * 256) + toUnsigned(datos[40]) - 0x111); //Ok
        calentamiento.setVmicro((toUnsigned(datos[47]) * 256) + toUnsigned(datos[48])); //Ok
        calentamiento.setTgas((toUnsigned(datos[35]) * 256) + toUnsigned(datos[36]) - 0x111); //Ok
        calentamiento.setVpower_15((toUnsigned(datos[43]) * 256) + toUnsigned(datos[44])); //Ok
        calentamiento.setVbat_rtcc((toUnsigned(datos[49]) * 256) + toUnsigned(datos[50])); //Ok
        calentamiento.setTpcb((toUnsigned(datos[37]) * 256) + toUnsigned(datos[38]) - 0x111); //Ok
        calentamiento.setVpower_5((toUnsigned(datos[45]) * 256) + toUnsigned(datos[46])); //Ok
        calentamiento.setRpm_fan((toUnsigned(datos[41]) * 256) + toUnsigned(datos[42])); //Ok
        calentamiento.setT_tubo((toUnsigned(datos[31]) * 256) + toUnsigned(datos[32]) - 0x111); //Ok

        return calentamiento;
    }

    /**
     * Both values are stored as two-decimal strings, not numbers. If put fails, the trace is
     * printed and the object is returned with whatever was already set.
     */
    public static JSONObject medidaToJson(MedidaResult medidaResult) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("k",df.format(medidaResult.getResult_k()));
            jsonObject.put("k_correct",df.format(medidaResult.getResult_correct()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Returns "0" for null input. Unparseable text or a missing "k_correct" key gives "" and is
     * logged under the tag "Error". The JSONException is caught here, so it never reaches the
     * caller.
     */
    public static String JsonParse_K_GetData(String resultado) throws JSONException {

        String result;

        try{

            if (resultado == null){
                result = "0";
            }
            else{
                JSONObject data = new JSONObject(resultado);
                result = data.getString("k_correct");
            }
        }catch (JSONException e){
            result = "";
            Log.d("Error",e.toString());
        }
        return result;
    }

    /**
     * Same handling as JsonParse_K_GetData, but it reads "k" and returns "0%" for null.
     */
    public static String JsonParse_Percent_K_GetData(String resultado) throws JSONException {

        String result;

        try{

            if (resultado == null){
                result = "0%";
            }
            else{
                JSONObject data = new JSONObject(resultado);
                result = data.getString("k");
            }
        }catch (JSONException e){
            result = "";
            Log.d("Error",e.toString());
        }
        return result;
    }

    /**
     * Each status byte becomes an 8-digit binary string, most significant bit first. A negative
     * byte becomes 128..255, which already has 8 digits; others are zero-padded. So charAt(i) is
     * bit 7-i: charAt(0) is 0x80 and charAt(7) is 0x01.
     */
    public static boolean opacimetroPrecalentamientoStatus(byte[] datos){
        String tempo47, tempo48, tempo54;
        boolean result;
        datos = hdlcControl(datos);
        int byte_0 = datos[47];
        int byte_1 = datos[48];
        int byte_6 = datos[54];

        if (byte_0 < 0) {
            byte_0 = 256 + byte_0;
            tempo47 = Integer.toBinaryString(byte_0);
        } else {
            tempo47 = String.format("%8s", Integer.toBinaryString(byte_0 & 0xFF)).replace(' ', '0');
        }

        if (byte_1 < 0) {
            byte_1 = 256 + byte_1;
            tempo48 = Integer.toBinaryString(byte_1);
        } else {
            tempo48 = String.format("%8s", Integer.toBinaryString(byte_1 & 0xFF)).replace(' ', '0');
        }

        if (byte_6 < 0) {
            byte_6 = 256 + byte_6;
            tempo54 = Integer.toBinaryString(byte_6);
        } else {
            tempo54 = String.format("%8s", Integer.toBinaryString(byte_6 & 0xFF)).replace(' ', '0');
        }

        char b47_3 = tempo47.charAt(3);
        char b47_4 = tempo47.charAt(4);
        char b48_3 = tempo48.charAt(3);
        char b54_7 = tempo54.charAt(7);

        // True when payload[47] has 0x10 and 0x08 set, payload[48] has 0x10 set, and payload[54]
        // has 0x01 clear. For example, 0x18, 0x10 and 0x00 give true.
        if(b47_3 == '1' && b47_4 == '1' && b48_3 == '1' && b54_7 == '0'){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * Uses the same byte-to-string conversion as opacimetroPrecalentamientoStatus.
     */
    public static boolean opacimetroPrecalentamientoErrorStatus(byte[] datos){
        String tempo47, tempo48, tempo54;
        boolean result;
        datos = hdlcControl(datos);
        int byte_0 = datos[47];
        int byte_1 = datos[48];
        int byte_6 = datos[54];

        if (byte_0 < 0) {
            byte_0 = 256 + byte_0;
            tempo47 = Integer.toBinaryString(byte_0);
        } else {
            tempo47 = String.format("%8s", Integer.toBinaryString(byte_0 & 0xFF)).replace(' ', '0');
        }

        if (byte_1 < 0) {
            byte_1 = 256 + byte_1;
            tempo48 = Integer.toBinaryString(byte_1);
        } else {
            tempo48 = String.format("%8s", Integer.toBinaryString(byte_1 & 0xFF)).replace(' ', '0');
        }

        if (byte_6 < 0) {
            byte_6 = 256 + byte_6;
            tempo54 = Integer.toBinaryString(byte_6);
        } else {
            tempo54 = String.format("%8s", Integer.toBinaryString(byte_6 & 0xFF)).replace(' ', '0');
        }

        char b47_3 = tempo47.charAt(3);
        char b47_4 = tempo47.charAt(4);
        char b48_3 = tempo48.charAt(3);
        char b54_7 = tempo54.charAt(7);

        // True whenever payload[54] has 0x01 set, the bit that opacimetroPrecalentamientoStatus
        // requires to be clear.
        if(b54_7 == '1'){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * True when bit 0x40 of payload[47] is clear. For example, 0x18 is "00011000", whose charAt(1)
     * is '0', so it returns true.
     */
    public static boolean puestaAceroCompletado(byte[] datos){
        String tempo47;
        boolean result;
        datos = hdlcControl(datos);
        int byte_0 = datos[47];

        if (byte_0 < 0) {
            byte_0 = 256 + byte_0;
            tempo47 = Integer.toBinaryString(byte_0);
        } else {
            tempo47 = String.format("%8s", Integer.toBinaryString(byte_0 & 0xFF)).replace(' ', '0');
        }

        char b47_1 = tempo47.charAt(1);

        if(b47_1 == '0'){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * True when bit 0x08 of payload[48] is set.
     */
    public static boolean getTriggerState(byte[] datos){
        String tempo48;
        boolean result;
        datos = hdlcControl(datos);
        int byte_1 = datos[48];

        if (byte_1 < 0) {
            byte_1 = 256 + byte_1;
            tempo48 = Integer.toBinaryString(byte_1);
        } else {
            tempo48 = String.format("%8s", Integer.toBinaryString(byte_1 & 0xFF)).replace(' ', '0');
        }

        char b48_4 = tempo48.charAt(4);

        if(b48_4 == '1'){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * True when bit 0x04 of payload[48] is set.
     */
    public static boolean getArmadoStatus(byte[] datos){
        String tempo48;
        boolean result;
        datos = hdlcControl(datos);
        int byte_1 = datos[48];

        if (byte_1 < 0) {
            byte_1 = 256 + byte_1;
            tempo48 = Integer.toBinaryString(byte_1);
        } else {
            tempo48 = String.format("%8s", Integer.toBinaryString(byte_1 & 0xFF)).replace(' ', '0');
        }

        char b48_5 = tempo48.charAt(5);

        if(b48_5 == '1'){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * True when bit 0x02 of payload[53] is set.
     */
    public static boolean getSuciedadLentes(byte[] datos){
        String tempo53;
        boolean result;
        datos = hdlcControl(datos);
        int byte_1 = datos[53];

        if (byte_1 < 0) {
            byte_1 = 256 + byte_1;
            tempo53 = Integer.toBinaryString(byte_1);
        } else {
            tempo53 = String.format("%8s", Integer.toBinaryString(byte_1 & 0xFF)).replace(' ', '0');
        }

        char b53_6 = tempo53.charAt(6);

        if(b53_6 == '1'){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * True when bit 0x40 of payload[54] is set.
     */
    public static boolean getCamaraBloqueadoStatus(byte[] datos){
        String tempo54;
        boolean result;
        datos = hdlcControl(datos);
        int byte_1 = datos[54];

        if (byte_1 < 0) {
            byte_1 = 256 + byte_1;
            tempo54 = Integer.toBinaryString(byte_1);
        } else {
            tempo54 = String.format("%8s", Integer.toBinaryString(byte_1 & 0xFF)).replace(' ', '0');
        }

        char b54_1 = tempo54.charAt(1);

        if(b54_1 == '1'){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * True if either of the two top bits of payload[52] is set: 0x80 or 0x40.
     */
    public static boolean getRtccStatusError(byte[] datos){
        String tempo52;
        boolean result;
        datos = hdlcControl(datos);
        int byte_0 = datos[52];

        if (byte_0 < 0) {
            byte_0 = 256 + byte_0;
            tempo52 = Integer.toBinaryString(byte_0);
        } else {
            tempo52 = String.format("%8s", Integer.toBinaryString(byte_0 & 0xFF)).replace(' ', '0');
        }

        char b1 = tempo52.charAt(1);
        char b0 = tempo52.charAt(0);

        if(b1 == '1' || b0 == '1'){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * True for bit 0x40 of payload[52] alone; getRtccStatusError also accepts 0x80.
     */
    public static boolean getRtccStatus(byte[] datos){
        String tempo52;
        boolean result;
        datos = hdlcControl(datos);
        int byte_0 = datos[52];

        if (byte_0 < 0) {
            byte_0 = 256 + byte_0;
            tempo52 = Integer.toBinaryString(byte_0);
        } else {
            tempo52 = String.format("%8s", Integer.toBinaryString(byte_0 & 0xFF)).replace(' ', '0');
        }

        char b1 = tempo52.charAt(1);

        if(b1 == '1'){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * True if bit 0x04 or bit 0x02 of payload[47] is set.
     */
    public static boolean getLinealidadStatus(byte[] datos){
        String tempo47;
        boolean result;
        datos = hdlcControl(datos);
        int byte_0 = datos[47];

        if (byte_0 < 0) {
            byte_0 = 256 + byte_0;
            tempo47 = Integer.toBinaryString(byte_0);
        } else {
            tempo47 = String.format("%8s", Integer.toBinaryString(byte_0 & 0xFF)).replace(' ', '0');
        }

        char b5 = tempo47.charAt(5);
        char b6 = tempo47.charAt(6);

        if(b5 == '1' || b6 == '1'){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * True when bit 0x20 of payload[48] is set.
     */
    public static boolean getFanStatus(byte[] datos){
        String tempo48;
        boolean result;
        datos = hdlcControl(datos);
        int byte_0 = datos[48];

        if (byte_0 < 0) {
            byte_0 = 256 + byte_0;
            tempo48 = Integer.toBinaryString(byte_0);
        } else {
            tempo48 = String.format("%8s", Integer.toBinaryString(byte_0 & 0xFF)).replace(' ', '0');
        }

        char b2 = tempo48.charAt(2);

        if(b2 == '1'){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * A negative status is expected to be a sign-extended byte, -128..-1. Values below -128 give a
     * binary string shorter than 8 digits, so the charAt calls can throw. For non-negative values
     * only the low 8 bits count.
     */
    public static boolean getAnalizadorStatus(int status) {
        boolean result;
        String states;

        if (status < 0) {
            status = 256 + status;
            states = Integer.toBinaryString(status);
        } else {
            states = String.format("%8s", Integer.toBinaryString(status & 0xFF)).replace(' ', '0');
        }

        char b_cero = states.charAt(0);
        char b_1 = states.charAt(1);
        char b_2 = states.charAt(2);
        char b_6 = states.charAt(6);

        // The result is true only with 0x80 clear, 0x40 clear and 0x02 set. For example, 0x02
        // gives true, while 0x42 and 0x82 give false.
        if (b_cero == '0' && b_1 == '1' && b_6 == '1') {
            result = false;
        } else if (b_cero == '0' && b_1 == '0' && b_6 == '1') {
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * Returns the 8-digit string itself. For example, -1 gives "11111111" and 5 gives "00000101".
     */
    public static String getAnalizadorStatusState(int status){
        String states;
        if (status < 0) {
            status = 256 + status;
            states = Integer.toBinaryString(status);
        } else {
            states = String.format("%8s", Integer.toBinaryString(status & 0xFF)).replace(' ', '0');
        }
        return states;
    }

    /**
     * True when bit 0x20 is set.
     */
    public static boolean getAnalizadorCeroRequerido(int status) {
        boolean result;
        String states;

        if (status < 0) {
            status = 256 + status;
            states = Integer.toBinaryString(status);
        } else {
            states = String.format("%8s", Integer.toBinaryString(status & 0xFF)).replace(' ', '0');
        }

        char b_2 = states.charAt(2);
        if(b_2 == '1'){
            result = true;
        }else{
            result = false;
        }

        return result;
    }

    /**
     * Reads charAt(3), so it tests bit 0x10.
     */
    public static boolean getAnalizadorProgresoCero(int status) {
        boolean result;
        String states;

        if (status < 0) {
            status = 256 + status;
            states = Integer.toBinaryString(status);
        } else {
            states = String.format("%8s", Integer.toBinaryString(status & 0xFF)).replace(' ', '0');
        }

        char b_2 = states.charAt(3);
        if(b_2 == '1'){
            result = true;
        }else{
            result = false;
        }

        return result;
    }

    /**
     * Reads charAt(0), so it tests bit 0x80.
     */
    public static boolean getAnalizadorObstruccion(int status) {
        boolean result;
        String states;

        if (status < 0) {
            status = 256 + status;
            states = Integer.toBinaryString(status);
        } else {
            states = String.format("%8s", Integer.toBinaryString(status & 0xFF)).replace(' ', '0');
        }

        char b_2 = states.charAt(0);
        if(b_2 == '1'){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * Tests bit 0x20, the same bit as getAnalizadorCeroRequerido.
     */
    public static boolean getAnalizadorStatusSensorO2(int status) {
        boolean result;
        String states;
        if (status < 0) {
            status = 256 + status;
            states = Integer.toBinaryString(status);
        } else {
            states = String.format("%8s", Integer.toBinaryString(status & 0xFF)).replace(' ', '0');
        }

        char b_2 = states.charAt(2);
        if(b_2 == '1'){
            result = true;
        }else{
            result = false;
        }

        return result;
    }

    /**
     * Reads charAt(1), so it tests bit 0x40.
     */
    public static boolean getAnalizadorStatusSensorNO(int status) {
        boolean result;
        String states;
        if (status < 0) {
            status = 256 + status;
            states = Integer.toBinaryString(status);
        } else {
            states = String.format("%8s", Integer.toBinaryString(status & 0xFF)).replace(' ', '0');
        }

        char b_2 = states.charAt(1);
        if(b_2 == '1'){
            result = true;
        }else{
            result = false;
        }

        return result;
    }

    /**
     * Returns the same array reference it was given, unchanged.
     */
    public static byte[] getPru(byte[] datos){
        byte[] pru;

        int c1 = (toUnsigned(datos[71]));
        int c2 = (toUnsigned(datos[72]));

        int c3 = (toUnsigned(datos[69]));
        int c4 = (toUnsigned(datos[70]));

        int co_0 = (toUnsigned(datos[65]));
        int co_1 = (toUnsigned(datos[66]));
        int co_2 = (toUnsigned(datos[67]));
        int co_3 = (toUnsigned(datos[68]));

        int c5 = (toUnsigned(datos[63]));
        int c6 = (toUnsigned(datos[64]));

        int c7 = (toUnsigned(datos[61]));
        int c8 = (toUnsigned(datos[62]));

        pru = datos;
        return pru;
    }

    /**
     * The analyzer readers index the raw array without calling hdlcControl. Bytes 63..64 are
     * divided by 1000, so 01 F4, which is 500, gives 0.5.
     */
    public static double getAnalizadorCo(byte[] datos){
        int c5 = (toUnsigned(datos[63]));
        int c6 = (toUnsigned(datos[64]));
        return (double) ((c5 << 8)+  c6) / 1000;
    }
    /**
     * Bytes 61..62 divided by 100. For example, 05 78, which is 1400, gives 14.0.
     */
    public static double getAnalizadorCo2(byte[] datos){
        int c7 = (toUnsigned(datos[61]));
        int c8 = (toUnsigned(datos[62]));
        return (double) ((c7 << 8)+  c8) / 100;
    }
    /**
     * Bytes 69..70 divided by 100.
     */
    public static double getAnalizadorO2(byte[] datos){
        int c3 = (toUnsigned(datos[69]));
        int c4 = (toUnsigned(datos[70]));
        return (double) ((c3 << 8)+  c4) / 100;
    }
    /**
     * Bytes 65..68 as a big-endian int. A first byte of 0x80 or more makes the result negative.
     */
    public static int getAnalizadorHc(byte[] datos){
        int co_0 = (toUnsigned(datos[65]));
        int co_1 = (toUnsigned(datos[66]));
        int co_2 = (toUnsigned(datos[67]));
        int co_3 = (toUnsigned(datos[68]));
        return (co_0 << 24) + (co_1 << 16) + (co_2 << 8) + co_3;
    }
    /**
     * Bytes 72..73 are not involved; only 71..72 are read. Any value above 10 is reported as 0, so
     * 11 gives 0 and 10 gives 10.
     */
    public static int getAnalizadorNox(byte[] datos){
        int c1 = (toUnsigned(datos[71]));
        int c2 = (toUnsigned(datos[72]));
        int result = (c1 << 8)+  c2;
        if(result > 10){
            return 0;
        }else{
            return result;
        }
    }
    /**
     * Bytes 59..60 divided by 10. For example, 00 FA, which is 250, gives 25.0.
     */
    public static double getAnalizadorTemperatura(byte[] datos){
        int tempo_1 = (toUnsigned(datos[59]));
        int tempo_2 = (toUnsigned(datos[60]));
        return (double) ((tempo_1 << 8)+  tempo_2) / 10;
    }
    /**
     * Raw bytes 3..8 are decoded with the platform default charset.
     */
    public static String getAnalizadorID(byte[] datos) {
        byte[] tempo = new byte[6];
        tempo[0] = datos[3];
        tempo[1] = datos[4];
        tempo[2] = datos[5];
        tempo[3] = datos[6];
        tempo[4] = datos[7];
        tempo[5] = datos[8];

        return new String(tempo);
    }

    public static double getLambda(double co2, double co, double hc, double o2) {
        double lambda;
        double avout;
        double co2_co;
        double v_avin;

        // co outside 0..10 is replaced with 0 before use.
        if ((co < 0) || (co > 10)) {
            co = 0;
        }
        co2_co = co2 + co;
        // Worked example with co2 = 14, co = 0.5, hc = 100 and o2 = 1. Here co/co2 is 0.0357, the
        // bracketed term is 0.4184, and times 14.5 gives 6.066, so v_avin is 21.316. Then avout is
        // 14.53 and lambda is about 1.031. A zero co2 with non-zero co makes co/co2 infinite,
        // which zeroes the fraction instead of producing NaN.
        v_avin = (co/2) + co2 + o2 + (((1.5103375/(3.5+(co/ co2)))-0.0088) * co2_co);
        avout=(co2_co + 3 * hc * 0.0001);
        lambda = (v_avin / 1.4227250) / avout;
        // Only NaN maps to 0. For example, co2 = 0 with co = 0 makes co/co2 = 0/0. An avout of
        // exactly 0 with a non-zero v_avin returns an infinity.
        if(Double.isNaN(lambda)){
            return 0;
        }
        return  lambda;
    }

    /**
     * Bytes 3..4 as 16 bits. Values above 32767 are shifted down by 65536 into the negative range.
     * The value is divided by 1000 and multiplied by 68.95. For example, 1000 gives 68.95.
     */
    public static double getPresionDiferencial(byte[] datos) {
        double valor_presion = 0;
        double num = (toUnsigned(datos[3]) << 8) + toUnsigned(datos[4]);
        if(num <= 32767){
            valor_presion = num;
        }else{
            valor_presion = (num - 65536);
        }
        return (valor_presion/1000)*68.95;
    }

    public static double getPresionAmbiente3000(byte[] datos) {
        double valor_presion = 0;
        // Same signed conversion and scaling as getPresionDiferencial, taken from bytes 5..6.
        double num2 = (toUnsigned(datos[5]) << 8) + toUnsigned(datos[6]);
        if(num2 <= 32767){
            valor_presion = num2;
        }else{
            valor_presion = (num2 - 65536);
        }
        return (valor_presion/1000)*68.95;
    }

    public static double getPresion3000(byte[] datos) {
        double valor_presion = 0;
        // Same signed conversion and scaling, taken from bytes 7..8.
        double num2 = (toUnsigned(datos[7]) << 8) + toUnsigned(datos[8]);
        if(num2 <= 32767){
            valor_presion = num2;
        }else{
            valor_presion = (num2 - 65536);
        }
        return (valor_presion/1000)*68.95;
    }

    /**
     * Maps a sign-extended byte -128..-1 to 128..255, so -13 gives 243. Every other value is
     * returned unchanged.
     */
    public static int toUnsigned(int operando) {
        if (operando < 0) {
            return (256 + operando);
        } else {
            return operando;
        }
    }

}
