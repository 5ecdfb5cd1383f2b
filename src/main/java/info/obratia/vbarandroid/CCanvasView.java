/*
 * An Android View whose minimum height and all painting come from the ICanvasDraw passed to its
 * constructor.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class CCanvasView extends View {
	ICanvasDraw draw;
	public CCanvasView(Context context,ICanvasDraw draw) {
		super(context);
		this.setMinimumHeight(draw.CustomGetHeight());
		this.draw=draw;
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		draw.CustomDraw(canvas);
	}
}
