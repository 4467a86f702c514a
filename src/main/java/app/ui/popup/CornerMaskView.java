/*
 * Renders an image view with its four corners cut away along elliptical arcs of radii radiusX and
 * radiusY. Each draw paints the view's normal content into a fresh offscreen ARGB bitmap. It then
 * erases the four corner shapes from that bitmap with a DST_OUT paint and copies the bitmap onto
 * the real canvas. The two paints are built once in the constructor and reused on every draw.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class CornerMaskView extends ImageView {
    public final int radiusX;
    public final int radiusY;
    public final Paint clearPaint;
    public final Paint bitmapPaint;

    public CornerMaskView(Context context, int radiusX, int radiusY) {
        super(context);
        this.radiusX = radiusX;
        this.radiusY = radiusY;

        Paint clear = new Paint();
        clear.setColor(Color.WHITE);
        clear.setAntiAlias(true);
        // DST_OUT removes destination pixels wherever the path is filled, so only the paint's
        // alpha matters and the white colour is never seen; anti-aliasing softens the curved edge.
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clearPaint = clear;
        Paint plain = new Paint();
        plain.setXfermode(null);
        bitmapPaint = plain;
    }

    @Override
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // A new bitmap is allocated on each draw at the view's current size; Bitmap.createBitmap
        // throws if the width or height is zero, as before layout.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        Canvas offscreen = new Canvas(bitmap);
        // The view's content goes into the offscreen bitmap rather than onto the real canvas, so
        // the erasing below removes only this view's pixels and not whatever is already drawn
        // beneath it.
        super.draw(offscreen);
        // Cut a rounded shape out of each of the four corners.
        Path topLeft = new Path();
        topLeft.moveTo(0.0f, radiusY);
        topLeft.lineTo(0.0f, 0.0f);
        topLeft.lineTo(radiusX, 0.0f);
        // The oval is 2*radiusX by 2*radiusY, so the arc runs from (radiusX, 0) at -90 degrees
        // back to (0, radiusY) at 180 degrees; with radii of 10 the erased area lies between the
        // corner (0,0) and that quarter ellipse.
        topLeft.arcTo(new RectF(0.0f, 0.0f, radiusX * 2, radiusY * 2), -90.0f, -90.0f);
        topLeft.close();
        Paint clear = clearPaint;
        Intrinsics.checkNotNull(clear);
        offscreen.drawPath(topLeft, clear);
        Path topRight = new Path();
        topRight.moveTo(getWidth(), radiusY);
        topRight.lineTo(getWidth(), 0.0f);
        topRight.lineTo(getWidth() - radiusX, 0.0f);
        // The sweep runs from (width - radiusX, 0) at -90 degrees to (width, radiusY) at 0
        // degrees, ending at the path's starting point.
        topRight.arcTo(new RectF(getWidth() - radiusX * 2, 0.0f, getWidth(), radiusY * 2), -90.0f, 90.0f);
        topRight.close();
        Intrinsics.checkNotNull(clear);
        offscreen.drawPath(topRight, clear);
        Path bottomLeft = new Path();
        bottomLeft.moveTo(0.0f, getHeight() - radiusY);
        bottomLeft.lineTo(0.0f, getHeight());
        bottomLeft.lineTo(radiusX, getHeight());
        // The arc starts at (radiusX, height) at 90 degrees and ends at (0, height - radiusY) at
        // 180 degrees.
        bottomLeft.arcTo(new RectF(0.0f, getHeight() - radiusY * 2, radiusX * 2, getHeight()), 90.0f, 90.0f);
        bottomLeft.close();
        Intrinsics.checkNotNull(clear);
        offscreen.drawPath(bottomLeft, clear);
        Path bottomRight = new Path();
        bottomRight.moveTo(getWidth() - radiusX, getHeight());
        bottomRight.lineTo(getWidth(), getHeight());
        bottomRight.lineTo(getWidth(), getHeight() - radiusY);
        // The arc starts at (width, height - radiusY), which is the current point, and ends at
        // (width - radiusX, height).
        bottomRight.arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(), getHeight()), 0.0f, 90.0f);
        bottomRight.close();
        Intrinsics.checkNotNull(clear);
        offscreen.drawPath(bottomRight, clear);
        // bitmapPaint has no transfer mode, so the masked bitmap is composited normally over the
        // canvas.
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, bitmapPaint);
        // The bitmap is used only within this call, so its pixel memory is freed as soon as it has
        // been drawn.
        bitmap.recycle();
    }
}
