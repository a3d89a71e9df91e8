// Stand-in for pdfium's native renderer (native Android code that can't run on the JVM): a
// Robolectric shadow of PdfiumCore that opens the document with Apache PDFBox and answers from
// the real file: page count, page sizes and page bitmaps. Outline, links and meta are empty.
package pdfium;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {
    private static final Map<PdfDocument, Opened> documents = Collections.synchronizedMap(new WeakHashMap<>());

    private static final class Opened {
        final PDDocument document;
        final PDFRenderer renderer;
        final ParcelFileDescriptor descriptor;

        Opened(PDDocument document, ParcelFileDescriptor descriptor) {
            this.document = document;
            this.renderer = new PDFRenderer(document);
            this.descriptor = descriptor;
        }
    }

    private static Opened opened(PdfDocument doc) {
        return documents.get(doc);
    }

    @Implementation
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        byte[] bytes = new FileInputStream(fd.getFileDescriptor()).readAllBytes();
        PDDocument document = Loader.loadPDF(bytes, password);
        try {
            java.lang.reflect.Constructor<PdfDocument> constructor = PdfDocument.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            PdfDocument doc = constructor.newInstance();
            documents.put(doc, new Opened(document, fd));
            return doc;
        } catch (ReflectiveOperationException e) {
            document.close();
            throw new IOException(e);
        }
    }

    @Implementation
    public int getPageCount(PdfDocument doc) {
        return opened(doc).document.getNumberOfPages();
    }

    @Implementation
    public long openPage(PdfDocument doc, int pageIndex) {
        // The page index itself serves as the page handle, where pdfium returns a native page
        // pointer. Pages here need no opening before they are sized or drawn.
        return pageIndex;
    }

    /** The page size in pixels at the screen's density, as pdfium gives it. */
    @Implementation
    public Size getPageSize(PdfDocument doc, int index) {
        PDRectangle box = opened(doc).document.getPage(index).getMediaBox();
        float dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        return new Size(Math.round(box.getWidth() * dpi / 72), Math.round(box.getHeight() * dpi / 72));
    }

    /** Draws the page, scaled to drawSizeX by drawSizeY and moved by startX, startY, into bitmap. */
    @Implementation
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        Opened opened = opened(doc);
        if (opened == null) {
            return; // closed while the page waited to be drawn
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setBackground(Color.WHITE);
            graphics.clearRect(0, 0, width, height);
            graphics.translate(startX, startY);
            synchronized (opened) {
                PDRectangle box = opened.document.getPage(pageIndex).getMediaBox();
                opened.renderer.renderPageToGraphics(pageIndex, graphics,
                        drawSizeX / box.getWidth(), drawSizeY / box.getHeight());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Page " + pageIndex + " could not be rendered", e);
        } finally {
            graphics.dispose();
        }
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Implementation
    public void closeDocument(PdfDocument doc) {
        Opened opened = documents.remove(doc);
        if (opened == null) {
            return;
        }
        try {
            synchronized (opened) {
                opened.document.close();
            }
            opened.descriptor.close();
        } catch (IOException ignored) {
            // Closing a document that was read whole loses nothing.
        }
    }

    @Implementation
    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        // Metadata, the outline and page links always come back empty here, where pdfium reads
        // them from the file, so callers see a document with none.
        return new PdfDocument.Meta();
    }

    @Implementation
    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    @Implementation
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    @Implementation
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX,
                                 int sizeY, int rotate, RectF coords) {
        // This always returns an empty rectangle, where pdfium maps page coordinates into the
        // device area, so any hit area built from it is empty.
        return new RectF();
    }
}
