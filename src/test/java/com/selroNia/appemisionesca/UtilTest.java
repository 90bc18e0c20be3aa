/*
 * Checks Util's frame helpers against hand-built byte arrays: request framing with its CRC, HDLC
 * unescaping, and the decoders of status bits, readings and temperatures in opacimeter and
 * analyser replies. The helper bytes narrows ints to bytes, and respuesta wraps a sparse 60-byte
 * payload in an escaped opacimeter frame. Each test traces concrete numbers, so a changed offset
 * or scale fails here.
 */
package com.selroNia.appemisionesca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.selroNia.appemisionesca.Modelo.DatosOpacimetroCheckCalentamiento;
import com.selroNia.appemisionesca.Utilidades.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** Util's frame building and the readers of the opacimeter's and analyser's replies. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * The cast narrows each int, so 0xF3 becomes the byte -13; the tests can therefore write
     * unsigned hex.
     */
    private static byte[] bytes(int... valores) {
        byte[] b = new byte[valores.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) valores[i];
        }
        return b;
    }

    /** A 60-byte payload (position, value pairs set) as the opacimeter sends it: 0x7E, command,
     *  the payload escaped with 0x7D (x ^ 0x20), two CRC bytes, 0x7E. */
    private static byte[] respuesta(int... posValor) {
        // Positions not named in posValor stay zero; a later pair for the same position overwrites
        // an earlier one, and an odd count throws ArrayIndexOutOfBoundsException.
        int[] datos = new int[60];
        for (int i = 0; i < posValor.length; i += 2) {
            datos[posValor[i]] = posValor[i + 1];
        }
        ByteArrayOutputStream trama = new ByteArrayOutputStream();
        trama.write(0x7E);
        trama.write('u');
        for (int b : datos) {
            // Escaping lengthens the frame and shifts every later byte; for example, a payload
            // 0x7E goes out as 0x7D 0x5E.
            if (b == 0x7E || b == 0x7D) {
                trama.write(0x7D);
                trama.write(b ^ 0x20);
            } else {
                trama.write(b);
            }
        }
        trama.write(0x12);
        trama.write(0x34);
        trama.write(0x7E);
        return trama.toByteArray();
    }

    // CRC-16 (reflected 0xA001) from 0x384, high byte first, worked out by hand/apart:
    // {} -> 0x0384, {0x84} -> 0x0003, {0xF3, 0x01} -> 0x31A6.
    @Test
    public void tramaDePeticionConSuCrc() {
        // Empty input yields just the initial CRC between the two 0x7E flags; the analyser variant
        // returns the payload and CRC without flags.
        assertArrayEquals(bytes(0x7E, 0x03, 0x84, 0x7E), Util.setEncryptMethod(new byte[]{}));
        assertArrayEquals(bytes(0x7E, 0x84, 0x00, 0x03, 0x7E), Util.setEncryptMethod(bytes(0x84)));
        assertArrayEquals(bytes(0x7E, 0xF3, 0x01, 0x31, 0xA6, 0x7E), Util.setEncryptMethod(bytes(0xF3, 0x01)));
        assertArrayEquals(bytes(0xF3, 0x01, 0x31, 0xA6), Util.setEncryptMethodAnalizador(bytes(0xF3, 0x01)));
    }

    @Test
    public void hdlcControlQuitaCabeceraYColaYDesescapa() {
        // 0x7D 0x5E unescapes to 0x7E and 0x7D 0x5D to 0x7D; the leading flag and command byte,
        // and the trailing two CRC bytes and flag, are dropped, so an empty payload gives an empty
        // array.
        assertArrayEquals(bytes(0x01, 0x7E, 0x02, 0x7D),
                Util.hdlcControl(bytes(0x7E, 'b', 0x01, 0x7D, 0x5E, 0x02, 0x7D, 0x5D, 0xC1, 0xC2, 0x7E)));
        assertEquals(0, Util.hdlcControl(bytes(0x7E, 'b', 0xC1, 0xC2, 0x7E)).length);
    }

    @Test
    public void bitsDeEstadoDelOpacimetro() {
        // Warm-up done (47 bits 4,3; 48 bit 4), nothing else
        byte[] listo = respuesta(47, 0x18, 48, 0x10);
        assertTrue(Util.opacimetroPrecalentamientoStatus(listo));
        assertFalse(Util.opacimetroPrecalentamientoErrorStatus(listo));
        assertTrue(Util.puestaAceroCompletado(listo));
        assertFalse(Util.getTriggerState(listo));
        assertFalse(Util.getArmadoStatus(listo));
        assertFalse(Util.getLinealidadStatus(listo));
        assertFalse(Util.getCamaraBloqueadoStatus(listo));
        assertFalse(Util.getFanStatus(listo));
        assertFalse(Util.getRtccStatusError(listo));
        // Without bit 4 of byte 48, the same byte 47 no longer reports warm-up done.
        assertFalse(Util.opacimetroPrecalentamientoStatus(respuesta(47, 0x18)));

        // Every flag set, two escaped bytes before them shifting the offsets
        byte[] todo = respuesta(5, 0x7E, 10, 0x7D, 47, 0xDA, 48, 0x3C, 52, 0x40, 53, 0x02, 54, 0x41);
        // The 0x7E at 5 and the 0x7D at 10 each add a byte to the frame, so these flags pass only
        // if the readers unescape before indexing.
        assertFalse(Util.opacimetroPrecalentamientoStatus(todo));
        assertTrue(Util.opacimetroPrecalentamientoErrorStatus(todo));
        assertFalse(Util.puestaAceroCompletado(todo));
        assertTrue(Util.getTriggerState(todo));
        assertTrue(Util.getArmadoStatus(todo));
        assertTrue(Util.getLinealidadStatus(todo));
        assertTrue(Util.getCamaraBloqueadoStatus(todo));
        assertTrue(Util.getFanStatus(todo));
        assertTrue(Util.getRtccStatusError(todo));
        assertTrue(Util.getRtccStatus(todo));
        assertTrue(Util.getSuciedadLentes(todo));
        // Bit 7 of byte 52 alone sets the RTC error flag but leaves the RTC status flag false.
        assertTrue(Util.getRtccStatusError(respuesta(52, 0x80)));
        assertFalse(Util.getRtccStatus(respuesta(52, 0x80)));
    }

    @Test
    public void valoresK() {
        // 0x0000B5F3 = 46579, 0x00009C40 = 40000
        byte[] u = respuesta(20, 0x00, 21, 0x00, 22, 0xB5, 23, 0xF3, 30, 0x9C, 31, 0x40);
        // K is the big-endian 32-bit value at 20..23 over 1000 (46579 gives 46.579); the
        // correction at 30..31 is 40000 / 100000 = 0.4.
        assertEquals(46.579f, Util.getUstateResultsK(u), 1e-4f);
        assertEquals(0.4f, Util.getUstateResultsCorrect(u), 1e-6f);
        DatosOpacimetroCheckCalentamiento d = Util.getUstate(u, new DatosOpacimetroCheckCalentamiento());
        assertEquals(46.579, d.getN_430(), 1e-9);
        assertEquals(0.4, d.getK_430_correc(), 1e-9);

        // The peak reply uses the same scales, but K comes from the pair at 20..21 and the
        // correction from 28..29.
        byte[] pico = respuesta(20, 0xB5, 21, 0xF3, 28, 0x9C, 29, 0x40);
        assertEquals(46.579f, Util.getPicoStateKPorcentaje(pico), 1e-4f);
        assertEquals(0.4f, Util.getPicoStateKCorrect(pico), 1e-6f);
    }

    @Test
    public void calentamientoConTemperaturasEnGradosC() {
        DatosOpacimetroCheckCalentamiento d = Util.getCalentamiento(
                respuesta(8, 0x0A, 9, 0x4C, 31, 0x01, 32, 0x3B, 33, 0x01, 34, 0x00, 45, 0x13, 46, 0x99),
                new DatosOpacimetroCheckCalentamiento());
        // Big-endian pairs: 0x0A4C = 2636 at 8..9 and 0x1399 = 5017 at 45..46; the temperatures
        // 0x013B = 315 and 0x0100 = 256 have 273 subtracted.
        assertEquals(2636, d.getVdet_max());
        assertEquals(315 - 273, d.getT_tubo());
        assertEquals(256 - 273, d.getTdet());
        assertEquals(5017, d.getVpower_5());
    }

    @Test
    public void lecturasDelAnalizador() {
        byte[] trama = new byte[74];
        int[] valores = {0x01, 0x2C, 0x05, 0x8C, 0x04, 0xD2, 0x00, 0x00, 0x01, 0xF4, 0x00, 0xD3, 0x00, 0x0A};
        for (int i = 0; i < valores.length; i++) {
            // The analyser array is passed as is, with no flags or escaping, and its readings
            // start at byte 59.
            trama[59 + i] = (byte) valores[i];
        }
        // Traced: 300/10 = 30.0, 1420/100 = 14.2, 1234/1000 = 1.234, four-byte HC = 500, 211/100 =
        // 2.11, and NOx 0x000A = 10.
        assertEquals(30.0, Util.getAnalizadorTemperatura(trama), 1e-9);
        assertEquals(14.2, Util.getAnalizadorCo2(trama), 1e-9);
        assertEquals(1.234, Util.getAnalizadorCo(trama), 1e-9);
        assertEquals(500, Util.getAnalizadorHc(trama));
        assertEquals(2.11, Util.getAnalizadorO2(trama), 1e-9);
        assertEquals(10, Util.getAnalizadorNox(trama));
        // Raising NOx to 11 makes the reader return 0 instead.
        trama[72] = 11;
        assertEquals(0, Util.getAnalizadorNox(trama));
    }

    @Test
    public void bitsDeEstadoDelAnalizador() {
        // Ready needs bit 1 set with bits 6 and 7 clear, so 0x42 and 0x82 fail even though bit 1
        // is set; the other readers test single bits 5, 4, 7 and 6.
        assertTrue(Util.getAnalizadorStatus(0x02));
        assertTrue(Util.getAnalizadorStatus(0x3E));
        assertFalse(Util.getAnalizadorStatus(0x00));
        assertFalse(Util.getAnalizadorStatus(0x42));
        assertFalse(Util.getAnalizadorStatus((byte) 0x82));
        assertTrue(Util.getAnalizadorCeroRequerido(0x20));
        assertFalse(Util.getAnalizadorCeroRequerido(0xDF));
        assertTrue(Util.getAnalizadorProgresoCero(0x10));
        assertFalse(Util.getAnalizadorProgresoCero(0xEF));
        assertTrue(Util.getAnalizadorObstruccion((byte) 0x80));
        assertFalse(Util.getAnalizadorObstruccion(0x7F));
        assertTrue(Util.getAnalizadorStatusSensorNO(0x40));
        // Status is rendered as eight binary digits, even for a negative byte.
        assertEquals("10000001", Util.getAnalizadorStatusState((byte) 0x81));
        assertEquals("00000101", Util.getAnalizadorStatusState(0x05));
    }

    @Test
    public void lambda() {
        // CO2 1, CO 0: (1 + 1.5103375/3.5 - 0.0088) / 1.4227250 / 1 = 1
        assertEquals(1.0, Util.getLambda(1, 0, 0, 0), 1e-9);
        // A CO of 11 or -1 gives the same result as 0 while 10 changes it, so here such values
        // count as 0; a CO2 of zero yields 0.
        assertEquals(1.0, Util.getLambda(1, 11, 0, 0), 1e-9);
        assertEquals(1.0, Util.getLambda(1, -1, 0, 0), 1e-9);
        assertNotEquals(1.0, Util.getLambda(1, 10, 0, 0), 1e-3);
        assertEquals(0.0, Util.getLambda(0, 0, 0, 0), 0);
    }

    @Test
    public void presiones() {
        byte[] trama = bytes(0, 0, 0, 0x03, 0xE8, 0x3A, 0x98, 0x07, 0xD0);
        // Each pressure is a big-endian pair times 0.06895: 1000 gives 68.95 at 3..4, 15000 gives
        // 1034.25 at 5..6, and 2000 gives 137.9 at 7..8.
        assertEquals(68.95, Util.getPresionDiferencial(trama), 1e-9);
        assertEquals(1034.25, Util.getPresionAmbiente3000(trama), 1e-9);
        assertEquals(137.9, Util.getPresion3000(trama), 1e-9);
        // 0xFC18: 1000 counts below zero
        assertEquals(-68.95, Util.getPresionDiferencial(bytes(0, 0, 0, 0xFC, 0x18)), 0.1);
    }
}
