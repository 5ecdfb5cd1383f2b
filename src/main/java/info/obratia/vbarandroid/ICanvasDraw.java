/*
 * Implemented by entries that paint themselves; DisplaysTest calls CustomDraw directly on a bitmap
 * canvas.
 */
package info.obratia.vbarandroid;

import android.graphics.Canvas;

/**
 * Drawing callback of a CCanvasView: the entry paints its canvas and tells its height.
 */
public interface ICanvasDraw {

	public void CustomDraw(Canvas canvas);

	public int CustomGetHeight();

}
