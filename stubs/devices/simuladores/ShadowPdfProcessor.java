/*
 * Stand-in for Android's PDF renderer (the hidden android.graphics.pdf.PdfProcessor that PdfRenderer
 * and PdfRenderer.Page call, on the native pdfium library), which Robolectric lacks: a plain
 * Robolectric shadow so that the app's manual screen runs. It reads the pages and their sizes from
 * the file (each page object's /MediaBox) and draws nothing: a page stays as the viewer paints it.
 */
package simuladores;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(value = PdfProcessor.class, isInAndroidSdk = false)
public class ShadowPdfProcessor {

    private static final Pattern OBJETO = Pattern.compile("\\d+\\s+\\d+\\s+obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGINA = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final String NUMERO = "\\s*(-?[\\d.]+)";
    private static final Pattern MEDIA_BOX =
            Pattern.compile("/MediaBox\\s*\\[" + NUMERO + NUMERO + NUMERO + NUMERO + "\\s*\\]");

    /** Width and height of each page, in points. */
    private final List<int[]> paginas = new ArrayList<>();

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        // the descriptor stays its owner's: the stream is not closed
        byte[] contenido = new FileInputStream(input.getFileDescriptor()).readAllBytes();
        Matcher objeto = OBJETO.matcher(new String(contenido, StandardCharsets.ISO_8859_1));
        while (objeto.find()) {
            if (PAGINA.matcher(objeto.group(1)).find()) {
                Matcher caja = MEDIA_BOX.matcher(objeto.group(1));
                if (!caja.find()) {
                    throw new IOException("page without /MediaBox");
                }
                paginas.add(new int[]{
                        Math.round(Float.parseFloat(caja.group(3)) - Float.parseFloat(caja.group(1))),
                        Math.round(Float.parseFloat(caja.group(4)) - Float.parseFloat(caja.group(2)))});
            }
        }
        if (paginas.isEmpty()) {
            throw new IOException("not a PDF with pages");
        }
    }

    @Implementation
    protected int getNumPages() {
        return paginas.size();
    }

    @Implementation
    protected int getPageWidth(int pageNum) {
        return paginas.get(pageNum)[0];
    }

    @Implementation
    protected int getPageHeight(int pageNum) {
        return paginas.get(pageNum)[1];
    }

    @Implementation
    protected void renderPage(int pageNum, Bitmap bitmap, Rect destClip, Matrix transform,
            RenderParams params, boolean renderFormFields) {
        // nothing is drawn
    }

    @Implementation
    protected void retainPage(int pageNum) {
    }

    @Implementation
    protected void releasePage(int pageNum) {
    }

    @Implementation
    protected void ensurePdfDestroyed() {
    }
}
