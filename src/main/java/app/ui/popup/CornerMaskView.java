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

/**
 * Makes each of the four corners transparent, shaped by an elliptical arc with radii radiusX and
 * radiusY.
 */
public final class CornerMaskView extends ImageView {
    public final int radiusX;
    public final int radiusY;
    public final Paint clearPaint;
    public final Paint bitmapPaint;

    public CornerMaskView(Context context, int radiusX, int radiusY) {
        super(context);
        this.radiusX = radiusX;
        this.radiusY = radiusY;

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // DST_OUT erases the destination wherever this paint draws. White only supplies full
        // alpha, so erasure is complete.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clearPaint = paint;
        Paint paint2 = new Paint();
        paint2.setXfermode(null);
        bitmapPaint = paint2;
    }

    @Override
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // An offscreen ARGB_8888 bitmap is needed so the erased corners become transparent. A zero
        // width or height makes createBitmap throw, so the view must be laid out first. A new
        // bitmap is made on every draw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        Canvas canvas2 = new Canvas(bitmap);
        super.draw(canvas2);
        // Cut a rounded shape out of each of the four corners.
        Path path = new Path();
        path.moveTo(0.0f, radiusY);
        path.lineTo(0.0f, 0.0f);
        path.lineTo(radiusX, 0.0f);
        // Each corner region lies between two edges and a quarter of the 2*radiusX by 2*radiusY
        // oval; for example, radius 20 uses a 40x40 oval at that corner.
        path.arcTo(new RectF(0.0f, 0.0f, radiusX * 2, radiusY * 2), -90.0f, -90.0f);
        path.close();
        Paint clear = clearPaint;
        Intrinsics.checkNotNull(clear);
        canvas2.drawPath(path, clear);
        Path path2 = new Path();
        path2.moveTo(getWidth(), radiusY);
        path2.lineTo(getWidth(), 0.0f);
        path2.lineTo(getWidth() - radiusX, 0.0f);
        path2.arcTo(new RectF(getWidth() - radiusX * 2, 0.0f, getWidth(), radiusY * 2), -90.0f, 90.0f);
        path2.close();
        Intrinsics.checkNotNull(clear);
        canvas2.drawPath(path2, clear);
        Path path3 = new Path();
        path3.moveTo(0.0f, getHeight() - radiusY);
        path3.lineTo(0.0f, getHeight());
        path3.lineTo(radiusX, getHeight());
        path3.arcTo(new RectF(0.0f, getHeight() - radiusY * 2, radiusX * 2, getHeight()), 90.0f, 90.0f);
        path3.close();
        Intrinsics.checkNotNull(clear);
        canvas2.drawPath(path3, clear);
        Path path4 = new Path();
        path4.moveTo(getWidth() - radiusX, getHeight());
        path4.lineTo(getWidth(), getHeight());
        path4.lineTo(getWidth(), getHeight() - radiusY);
        path4.arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(), getHeight()), 0.0f, 90.0f);
        path4.close();
        Intrinsics.checkNotNull(clear);
        canvas2.drawPath(path4, clear);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, bitmapPaint);
        // The bitmap is used only for this draw, so it is freed at once.
        bitmap.recycle();
    }
}
