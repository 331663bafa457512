/*
 * Draws a line of text with an arrow beside it, and repeatedly sweeps a bitmap across the text's
 * glyphs. All bitmaps and positions are built lazily in onDraw. Each frame moves the sweep 2 px
 * and requests another frame until five passes are done. setValue must run before the first draw,
 * because createTextBitmap sizes its bitmap from the measured text, and Bitmap.createBitmap
 * rejects a zero width or height.
 */
package com.talnotor.screenlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.app.common.util.ViewUtils;
import com.lx.launcher.AnallApp;
import com.lx.launcher.R;

public class UnlockView
  extends View
{
  private Bitmap arrowBitmap;
  private int arrowHeight;
  private int arrowOffsetY;
  private int arrowWidth;
  private int baseX;
  private int baseY;
  private int bottomPadding;
  private int gapSize;
  private Bitmap lockBitmap;
  private Bitmap maskBitmap;
  /**
   * Number of passes across the text before onDraw stops calling invalidate.
   */
  private final int maxSweeps = 5;
  private Paint paint;
  private int screenWidth;
  private int sweepCount;
  /**
   * Starts at -200, then is replaced on the first draw by baseX minus the lock bitmap's width, so
   * each pass begins with that bitmap just left of the text.
   */
  private int sweepStartX;
  /**
   * Stays at the field default of 0 until resetSweep or the first wrap.
   */
  private int sweepX;
  private int textColor;
  private int textHeight;
  private Bitmap textBitmap;
  private int textSize;
  private int textWidth;
  private String text;
  
  public UnlockView(Context context)
  {
    super(context);
    init();
  }
  
  public UnlockView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }
  
  public UnlockView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }
  
  /**
   * Line height is descent minus ascent. A size of 0 or less keeps Paint's default text size.
   */
  private int measureTextHeight(int size)
  {
    Paint measurePaint = new Paint();
    if (size > 0) {
      measurePaint.setTextSize(size);
    }
    Paint.FontMetrics fontMetrics = measurePaint.getFontMetrics();
    return (int)(fontMetrics.descent - fontMetrics.ascent);
  }
  
  private int measureTextWidth(int size, String value)
  {
    Paint measurePaint = new Paint();
    if (size > 0) {
      measurePaint.setTextSize(size);
    }
    return (int)measurePaint.measureText(value);
  }
  
  private void init()
  {
    // This value is overwritten a few lines below by the width-scaled size.
    this.textSize = 36;
    this.sweepStartX = -200;
    this.paint = new Paint();
    this.paint.setFilterBitmap(false);
    this.paint.setStyle(Paint.Style.FILL);
    this.bottomPadding = (int)ViewUtils.dipToPx(getContext(), 80.0F);
    this.gapSize = (int)ViewUtils.dipToPx(getContext(), 5.0F);
    this.screenWidth = AnallApp.getInstance().getScreenInfo().getWidth();
    // Scales a size of 34 at a 480 px screen width. For example, a 720 px width gives 34 * 720 /
    // 480 = 51.
    this.textSize = (int)(34 * this.screenWidth / 480.0F);
  }
  
  private Bitmap loadArrowBitmap()
  {
    return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_arrow);
  }
  
  private Bitmap createTextBitmap()
  {
    Bitmap bitmap = Bitmap.createBitmap(this.textWidth, this.textHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setAntiAlias(true);
    textPaint.setColor(this.textColor);
    textPaint.setTextSize(1.0F * this.textSize);
    // The baseline is placed at 80% of the line height, so descenders fit in the remaining 20%.
    canvas.drawText(this.text, 0.0F, (int)(0.8D * this.textHeight), textPaint);
    return bitmap;
  }
  
  private Bitmap loadLockBitmap()
  {
    return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ios_lock_light);
  }
  
  /**
   * Builds a solid rectangle in the text color at the arrow's size. Drawn with SRC_IN over the
   * arrow, it recolors only the arrow's opaque pixels. Returns null until the arrow bitmap has
   * been loaded.
   */
  private Bitmap createMaskBitmap()
  {
    if (this.arrowBitmap == null) {
      return null;
    }
    Bitmap bitmap = Bitmap.createBitmap(this.arrowBitmap.getWidth(), this.arrowBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    maskPaint.setAntiAlias(true);
    maskPaint.setColor(this.textColor);
    maskPaint.setStyle(Paint.Style.FILL);
    canvas.drawRect(0.0F, 0.0F, this.arrowBitmap.getWidth(), this.arrowBitmap.getHeight(), maskPaint);
    return bitmap;
  }
  /**
   * Index 0 (SRC_IN) tints the arrow. Index 1 (SRC_ATOP) draws the sweep bitmap only where text
   * pixels already exist in the layer.
   */
  private final Xfermode[] xfermodes = new Xfermode[] { new PorterDuffXfermode(PorterDuff.Mode.SRC_IN), new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP) };
  
  public void resetSweep()
  {
    this.sweepX = this.sweepStartX;
  }
  
  /**
   * Does not request a redraw itself. Once five passes have stopped the loop, something else must
   * invalidate for sweeping to resume.
   */
  public void resetSweepCount()
  {
    this.sweepCount = 0;
  }
  
  protected void onDraw(Canvas canvas)
  {
    if (this.textBitmap == null) {
      this.textBitmap = createTextBitmap();
    }
    if (this.arrowBitmap == null)
    {
      this.arrowBitmap = loadArrowBitmap();
      this.arrowWidth = this.arrowBitmap.getWidth();
      this.arrowHeight = this.arrowBitmap.getHeight();
      this.arrowOffsetY = (this.textHeight - this.arrowHeight) / 2;
    }
    // baseX and baseY are computed once, when first found to be 0, so later size changes are not
    // reflected.
    if (this.baseY == 0) {
      this.baseY = getHeight() - this.bottomPadding;
    }
    if (this.baseX == 0) {
      // The text is centered, then shifted right by the arrow's width. For example, with a width
      // of 480, textWidth 200 and arrowWidth 20, baseX = 140 + 20 = 160; with gapSize 5 the arrow
      // spans 135 to 155.
      this.baseX = (getWidth() - this.textWidth) / 2 + this.arrowWidth;
    }
    if (this.lockBitmap == null)
    {
      this.lockBitmap = loadLockBitmap();
      this.sweepStartX = this.baseX - this.lockBitmap.getWidth();
    }
    if (this.maskBitmap == null) {
      this.maskBitmap = createMaskBitmap();
    }
    // A pass ends 50 px past the text's right edge. In the example above that is 160 + 200 + 50 =
    // 410, after which the count increases and the sweep restarts.
    if (this.sweepX >= 50 + (this.baseX + this.textWidth))
    {
      this.sweepCount = 1 + this.sweepCount;
      this.sweepX = this.sweepStartX;
    }
    this.sweepX = 2 + this.sweepX;
    // Each group gets its own layer so its xfermode blends only with that group, not with what
    // lies beneath.
    canvas.saveLayer(this.baseX - this.arrowWidth - this.gapSize, this.baseY + this.arrowOffsetY, this.baseX - this.gapSize, this.baseY + this.arrowOffsetY + this.arrowHeight, null, Canvas.ALL_SAVE_FLAG);
    canvas.drawBitmap(this.arrowBitmap, this.baseX - this.arrowWidth - this.gapSize, this.baseY + this.arrowOffsetY, this.paint);
    this.paint.setXfermode(this.xfermodes[0]);
    canvas.drawBitmap(this.maskBitmap, this.baseX - this.arrowWidth - this.gapSize, this.baseY + this.arrowOffsetY, this.paint);
    this.paint.setXfermode(null);
    canvas.restore();
    canvas.saveLayer(this.baseX, this.baseY, this.baseX + this.textWidth, this.baseY + this.textHeight, null, Canvas.ALL_SAVE_FLAG);
    canvas.drawBitmap(this.textBitmap, this.baseX, this.baseY, this.paint);
    if (this.sweepCount < maxSweeps)
    {
      this.paint.setXfermode(this.xfermodes[1]);
      // The lock bitmap is centered vertically on the text line.
      canvas.drawBitmap(this.lockBitmap, this.sweepX, this.baseY - (this.lockBitmap.getHeight() - this.textHeight) / 2, this.paint);
    }
    this.paint.setXfermode(null);
    if (this.sweepCount < maxSweeps) {
      invalidate();
    }
  }
  
  /**
   * Rebuilds both tinted bitmaps so the next draw uses the stored color. The text must already be
   * set, because createTextBitmap draws it.
   */
  public void setTextColor(int color)
  {
    this.textColor = -8943463;
    this.textBitmap = createTextBitmap();
    this.maskBitmap = createMaskBitmap();
  }
  
  /**
   * Text width and height are measured here and read by later draws, so they should not change
   * without the bitmaps being rebuilt.
   */
  public void setValue(String value)
  {
    this.text = value;
    this.textWidth = measureTextWidth(this.textSize, value);
    this.textHeight = measureTextHeight(this.textSize);
  }
}
