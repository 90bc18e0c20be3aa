/*
 * Stand-in for the gas analyser (Spektra 3011 or 3000), a Bluetooth device these machines lack: a
 * plain simulation of the analyser so that the app's own code runs under Robolectric. It streams
 * its frames on the socket that Robolectric's shadow Bluetooth hands out.
 */
package simuladores;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import com.selroNia.appemisionesca.Utilidades.Globales;
import com.selroNia.appemisionesca.Utilidades.Util;

import java.io.PipedOutputStream;
import java.util.LinkedList;

/**
 * Simulated gas analyser. {@link #emparejar(int)} pairs it on the shadow adapter as
 * {@link #NOMBRE} / {@link #MAC} and installs it on the shadow socket, which it then serves alone
 * (see OpacimetroSimulado: the stand-in paired last serves the one socket).
 *
 * Most requests of the app are zero-length writes it cannot see, so it streams, as such a device
 * does: every {@link #PERIODO_MS} of the main looper (ShadowLooper.idleFor drives it), while the
 * socket is connected, it sends one frame, read by the app as it comes: byte 1 the kind, then
 * - at the first tick after the connection: 20 (model byte 3: 0xA6 Spektra 3011, 0x1E Spektra
 *   3000), 2 (zero started), then 68 frames with status byte 73 = 0x32 (zero required and in
 *   progress) twice, then 68 frames with status 0x02 (ready) for ever;
 * - after any request it can see (a write of at least one byte: the MD5 request of the
 *   initialisation and of the leak test): 79 (MD5 acknowledgement), 7 (pressure test), then the
 *   same sequence as after the connection.
 * Frame 68 carries the pressure (bytes 3..4 and 5..6, 1/1000 psi, two's complement), temperature
 * (59..60), CO2 (61..62), CO (63..64), HC (65..68), O2 (69..70) and NOx (71..72) as Util reads
 * them. Every frame is 78 bytes and two CRC bytes (Util.setEncryptMethodAnalizador, which the app
 * does not check), then '\n'. No byte of a frame is '\n': a value whose bytes would hold it is
 * sent as the nearest value whose bytes do not (CO 0.010 % goes as 0.009, HC 2570 ppm as 2559),
 * and such a CRC byte becomes 0x0B.
 *
 * So that the initialisation screen sees the model check and the zero, it is opened before the
 * clock passes the first tick after the connection (the 3011 restarts the sequence itself with
 * its MD5 request), or after {@link #reiniciar()}. The frames reach the app through its Bluetooth
 * reader thread and the main looper: a test idles the main looper until they arrive.
 */
public class AnalizadorSimulado {

    public static final String MAC = "02:00:00:00:00:02";
    public static final String NOMBRE = "TB232-ANALIZADOR";
    public static final int PERIODO_MS = 500;

    private static final byte LISTO = 0x02;
    private static final byte CERO_EN_CURSO = 0x32;

    private final BluetoothSocket socket;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<Integer> cola = new LinkedList<>();
    private final byte modelo;
    private boolean conectado;
    private int cero;
    private double co = 0.15;
    private double co2 = 14.80;
    private int hc = 45;
    private double o2 = 0.40;
    private int nox = 0;
    private double presion = 0;

    private final Runnable latido = new Runnable() {
        @Override
        public void run() {
            if (socket.isConnected()) {
                if (!conectado) {
                    conectado = true;
                    if (cola.isEmpty()) {
                        arrancar();
                    }
                }
                if (!cola.isEmpty()) {
                    enviar(cola.poll(), (byte) 0);
                } else {
                    enviar(68, cero > 0 ? CERO_EN_CURSO : LISTO);
                    if (cero > 0) {
                        cero--;
                    }
                }
            } else {
                conectado = false;
                cola.clear();
            }
            handler.postDelayed(this, PERIODO_MS);
        }
    };

    private AnalizadorSimulado(int modelo) {
        this.modelo = modelo == Globales.modelo_spektra3000 ? (byte) 0x1E : (byte) 0xA6;
        socket = OpacimetroSimulado.instalar(MAC, NOMBRE, new PipedOutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                if (len > 0) {
                    cola.clear();
                    cola.add(79);
                    cola.add(7);
                    arrancar();
                }
            }
        });
        handler.postDelayed(latido, PERIODO_MS);
    }

    /**
     * Pairs a new simulated analyser of the given model (Globales.modelo_spektra3011 or
     * Globales.modelo_spektra3000). It grants BLUETOOTH_CONNECT and BLUETOOTH_SCAN to the
     * application itself, which the shadow adapter requires.
     */
    public static AnalizadorSimulado emparejar(int modelo) {
        return new AnalizadorSimulado(modelo);
    }

    /** Gas values of the following 68 frames: CO, CO2 and O2 in %, HC and NOx in ppm. */
    public void setGases(double co, double co2, int hc, double o2, int nox) {
        this.co = co;
        this.co2 = co2;
        this.hc = hc;
        this.o2 = o2;
        this.nox = nox;
    }

    /**
     * Pressure in mbar of the following 68 frames (0 at the start). The leak test needs a vacuum
     * beyond -450 held through its first 10 s; rising above three quarters of it afterwards is a
     * leak.
     */
    public void setPresion(double mbar) {
        presion = mbar;
    }

    /** Starts the sequence again from the model frame, as after the connection. */
    public void reiniciar() {
        cola.clear();
        arrancar();
    }

    private void arrancar() {
        cola.add(20);
        cola.add(2);
        cero = 2;
    }

    private void enviar(int tipo, byte estado) {
        byte[] f = new byte[78];
        f[1] = (byte) tipo;
        if (tipo == 20) {
            f[3] = modelo;
        } else if (tipo == 68) {
            long p = Math.round(presion / 68.95 * 1000);
            poner(f, 3, p, 2);
            poner(f, 5, p, 2);
            poner(f, 59, 300, 2);
            poner(f, 61, Math.round(co2 * 100), 2);
            poner(f, 63, Math.round(co * 1000), 2);
            poner(f, 65, hc, 4);
            poner(f, 69, Math.round(o2 * 100), 2);
            poner(f, 71, nox, 2);
            f[73] = estado;
        }
        byte[] trama = Util.setEncryptMethodAnalizador(f);
        byte[] linea = new byte[trama.length + 1];
        System.arraycopy(trama, 0, linea, 0, trama.length);
        for (int i = trama.length - 2; i < trama.length; i++) {
            if (linea[i] == '\n') {
                linea[i] = 0x0B;
            }
        }
        linea[trama.length] = '\n';
        OpacimetroSimulado.enviar(socket, linea);
    }

    // Writes the nearest value to valor whose n bytes hold no '\n'
    private static void poner(byte[] f, int pos, long valor, int n) {
        for (int d = 0; ; d++) {
            for (long v : new long[]{valor - d, valor + d}) {
                if (!tieneDelimitador(v, n)) {
                    OpacimetroSimulado.poner(f, pos, v, n);
                    return;
                }
            }
        }
    }

    private static boolean tieneDelimitador(long valor, int n) {
        for (int i = 0; i < n; i++) {
            if (((valor >> (8 * i)) & 0xFF) == '\n') {
                return true;
            }
        }
        return false;
    }
}
