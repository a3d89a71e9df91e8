/*
 * Scales a view size and a page size to the given bounds under one of three fit modes, keeping
 * each size's aspect ratio. The constructor does all the work: it fits one of the two sizes, takes
 * the scale that produced, and applies it to the other size. Results are left in the scaled sizes
 * and scale fields. viewScale stays 0 in the default case, and pageScale stays 0 for ordinal 1.
 */
package priledor;

import com.shockwave.pdfium.util.Size;

import geometry.FloatSize;

public class PageSizer {
    public FitMode mode;
    public final Size viewSize;
    public final Size pageSize;
    public final Size bounds;

    public FloatSize scaledViewSize;
    public FloatSize scaledPageSize;

    public boolean fitEachPage;
    public float viewScale;
    public float pageScale;

    public PageSizer(FitMode mode, Size pageSize, Size viewSize, Size bounds, boolean fitEachPage) {
        this.mode = mode;
        this.pageSize = pageSize;
        this.viewSize = viewSize;
        this.bounds = bounds;
        this.fitEachPage = fitEachPage;

        // Ordinal 1 fits the height, ordinal 2 fits inside the bounds, any other fits the width
        switch (mode.ordinal()) {
            case 1:
                // View
                scaledViewSize = fitHeight(viewSize, bounds.getHeight());
                // Scale from the original height to the fitted height: a view 500 high fitted to
                // bounds 1000 high gives 2.
                viewScale = scaledViewSize.height / viewSize.getHeight();

                // Page
                scaledPageSize = fitHeight(pageSize, pageSize.getHeight() * viewScale);
                break;

            case 2:
                // Width scale the page would get if fitted inside the bounds. For a 600x800 page
                // in 300x800 bounds, the fitted width is 300, so the scale is 300 / 600 = 0.5.
                float ratio = fitInside(pageSize, bounds.getWidth(), bounds.getHeight()).width / pageSize.getWidth();

                // View
                scaledViewSize = fitInside(viewSize, viewSize.getWidth() * ratio, bounds.getHeight());
                viewScale = scaledViewSize.height / viewSize.getHeight();

                // Page
                scaledPageSize = fitInside(pageSize, bounds.getWidth(), pageSize.getHeight() * viewScale);
                pageScale = scaledPageSize.width / pageSize.getWidth();
                break;

            default:
                // Page
                scaledPageSize = fitWidth(pageSize, bounds.getWidth());
                pageScale = scaledPageSize.width / pageSize.getWidth();

                // View
                scaledViewSize = fitWidth(viewSize, viewSize.getWidth() * pageScale);
                break;
        }
    }

    /**
     * Keeps the aspect ratio by trying the full width first. If the height that results is too
     * tall, it uses the full height and shrinks the width instead. Example: 200x100 into 300x100
     * gives ratio 2 and height 150, which is over 100, so the result is 200x100.
     */
    public final FloatSize fitInside(Size size, float width, float height) {
        float ratio = (float) size.getWidth() / size.getHeight();
        // Floor keeps the derived side a whole number, at the cost of up to one unit.
        float newHeight = (float) Math.floor(width / ratio);

        if (newHeight > height) {
            width = (float) Math.floor(height * ratio);
            newHeight = height;
        }

        float newWidth = width;

        return new FloatSize(newWidth, newHeight);
    }

    public final FloatSize fitHeight(Size contentSize, float height) {
        float ratio = (float) contentSize.getHeight() / contentSize.getWidth();
        // A 100x200 size at height 300 has ratio 2, so its width is 150.
        float width = (float) Math.floor(height / ratio);
        return new FloatSize(width, height);
    }

    public final FloatSize fitWidth(Size contentSize, float width) {
        float ratio = (float) contentSize.getWidth() / contentSize.getHeight();
        // A 200x100 size at width 300 has ratio 2, so its height is 150.
        float height = (float) Math.floor(width / ratio);
        return new FloatSize(width, height);
    }
}
