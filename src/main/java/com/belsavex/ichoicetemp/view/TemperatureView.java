/*
 * Draws a round temperature dial: a background image chosen by connection state and unit, a
 * progress arc for the live reading, and a draggable slider that sets an alarm threshold between
 * 35 and 42 °C. The track is open at the bottom, so it spans 279° clockwise from the 130° start
 * angle. Each onDraw first works out the center, radii and arc end points from the measured size
 * and the current bitmap. The progress, slider and touch math all read those shared fields, so
 * touch handling before the first draw works on zeroed geometry. temp2RealAngle maps a temperature
 * linearly to radians from the start angle, and calculatePosition turns a touch back into a
 * threshold with the inverse formula. Setters store state, pick the bitmap and call invalidate;
 * the listener is called only from ACTION_UP.
 */
package com.belsavex.ichoicetemp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.util.BitmapLoader;
import app.util.DisplayUtils;
import app.util.Logger;
import app.util.TemperatureColors;
import app.util.TemperatureConverter;

import com.belsavex.ichoicetemp.R;

import java.util.Locale;

/**
 * 体温显示控件，用于显示体温阈值范围。
 * <p>
 * 程序支持阈值范围：35°C~42°C。
 */
public class TemperatureView extends View {

	/**
	 * Used for bitmap loading, the asset font and dp/sp conversion in the init helpers, so it is
	 * assigned before they run.
	 */
	private Context context;

	private static final String TAG = TemperatureView.class.getSimpleName();

	// region Field

	/**
	 * 有效下限阈值。
	 */
	private static final float Temp_Value_Low = 35f;

	/**
	 * 有效上限阈值。
	 */
	private static final float Temp_Value_High = 42f;

	/**
	 * 测量数据液晶屏字体
	 */
	private Typeface mTypeface;

	/**
	 * 摄氏度(normal)背景图。
	 */
	private Bitmap celsiusNormalBitmap;

	/**
	 * 摄氏度(alarm)背景图。
	 */
	private Bitmap celsiusAlarmBitmap;

	/**
	 * 摄氏度(disconnect)背景图。
	 */
	private Bitmap celsiusDisconnectBitmap;

	/**
	 * 华氏度(disconnect)背景图。
	 */
	private Bitmap fahrenheitDisconnectBitmap;

	/**
	 * 华氏度(normal)背景图。
	 */
	private Bitmap fahrenheitNormalBitmap;

	/**
	 * 华氏度(alarm)背景图。
	 */
	private Bitmap fahrenheitAlarmBitmap;

	/**
	 * 活动slider背景图。
	 */
	private Bitmap alarmSlider;

	/**
	 * 浮动悬浮背景图。
	 */
	private Bitmap floating;

	/**
	 * 需要绘制的背景图。
	 */
	private Bitmap bitmap2Draw;

	/**
	 * 当前温度。
	 */
	private float realTimeTemp;

	/**
	 * 当前角度位置。
	 */
	private double realTimeAngle;

	/**
	 * 圆画笔。
	 */
	private Paint circlePaint;

	/**
	 * 文字画笔。
	 */
	private TextPaint textPaint;

	/**
	 * 当前温度画笔。
	 */
	private TextPaint tempValuePaint;

	/**
	 * 滑块 x 坐标。
	 */
	float sliderX = 100f;

	/**
	 * 滑块 y 坐标。
	 */
	float sliderY = 100f;

	/**
	 * 圆弧起点 x 坐标。
	 */
	private float startX;

	/**
	 * 圆弧起点 y 坐标。
	 */
	private float startY;

	/**
	 * 对称 x1 点。
	 */
	private float SymmetricStartX;

	/**
	 * 对称 y1 点。
	 */
	private float SymmetricStartY;

	/**
	 * 圆心 x 坐标。
	 */
	private float x0;

	/**
	 * 圆心 y 坐标。
	 */
	private float y0;

	/**
	 * 范围。
	 */
	float range = 200f;

	/**
	 * 圆心纵向偏移。
	 */
	float centerOffset = 30f;

	/**
	 * 半径偏移。
	 */
	float radiusOffset = 20f;

	/**
	 * 外圆半径。
	 */
	float outerRadius;

	/**
	 * 外圆半径偏移。
	 */
	float outerRadiusOffset = 60f;

	/**
	 * 半径。
	 */
	float radius;

	/**
	 * 圆弧终点 x 坐标。
	 */
	private float endX;

	/**
	 * 圆弧终点 y 坐标。
	 */
	private float endY;

	/**
	 * 起始角度。
	 */
	private float startAngle = 130f;

	/**
	 * 结束角度。
	 */
	private float endAngle = 49f;

	/**
	 * 起始角度与结束角度的角度差（底部镂空区域角度）。
	 */
	private float angle = startAngle - endAngle;

	/**
	 * True while a drag stays inside the ring band and the visible area; drawSlider then adds the
	 * floating bubble with the threshold text. ACTION_UP and rejected positions reset it.
	 */
	private boolean showTemp = false;

	/**
	 * 是否使用用户默认阈值。
	 */
	private boolean showDefaultThreshold = true;

	/**
	 * Radians clockwise from the start angle for the last projected touch, set by
	 * calculatePosition; ACTION_UP compares it with the 37 °C angle before committing.
	 */
	private double thresholdAngle = 0;

	/**
	 * 计量单位（0：摄氏度；1：华氏度）。
	 */
	private int tempUnit = 0;

	/**
	 * 偏移文字。
	 */
	private float textOffsetX;

	/**
	 * Vertical shift of the threshold text from the slider center, set in setOffset.
	 */
	private float textOffsetY;

	/**
	 * 偏移文字。
	 */
	private float realTimeTempOffsetX;

	/**
	 * 字体大小。
	 */
	private float textSize;

	/**
	 * 阈值回调接口。
	 */
	private OnThresholdChangedListener onThresholdChangedListener;

	/**
	 * 当前阈值温度。
	 */
	private float tempThreshold;

	/**
	 * 连接状态。
	 */
	private boolean connectState = false;

	/**
	 * 报警状态，用于背景闪烁。
	 */
	private boolean alarm = true;

	// endregion

	// region 构造函数

	public TemperatureView(Context context) {
		this(context, null);
		this.context = context;
		initBitmap();
		setOffset();
		renderPaint();
	}

	/**
	 * Order matters: setOffset must come before renderPaint, because textPaint reads textSize.
	 */
	public TemperatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initBitmap();
		setOffset();
		renderPaint();
	}

	// endregion

	// region 事件

	public TemperatureView setOnThresholdChangedListener(OnThresholdChangedListener onThresholdChangedListener) {
		// Setters return this so calls can be chained.
		this.onThresholdChangedListener = onThresholdChangedListener;
		return this;
	}

	/**
	 * Receives the committed threshold in °C, rounded to two decimals, from onTouchEvent's
	 * ACTION_UP.
	 */
	public interface OnThresholdChangedListener {
		void onThresholdChanged(float threshold);
	}

	// endregion

	// region View 绘制

	/**
	 * view 宽度设定为图片宽度（含内边距）。
	 *
	 * @param measureSpec width compute
	 * @return view width
	 */
	private int measureWidth(int measureSpec) {
		// The measure spec is ignored, so the size follows bitmap2Draw plus padding, whatever
		// limits the parent sets.
		return bitmap2Draw.getWidth() + getPaddingLeft() + getPaddingRight();
	}

	/**
	 * view 高度设定为图片高度（含内边距）。
	 *
	 * @param measureSpec height compute
	 * @return view height
	 */
	private int measureHeight(int measureSpec) {
		return bitmap2Draw.getHeight() + getPaddingTop() + getPaddingBottom();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	/**
	 * drawCircle draws nothing; it runs first because it works out the geometry the other steps
	 * read. The background goes down before the arc, slider and text so they stay on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 绘制圆
		drawCircle(canvas);
		// 绘制背景
		drawBackground(canvas);
		// 画进度
		drawProgress(canvas);
		// 画slider
		drawSlider(canvas);
		// 绘制文字
		drawTempValue(canvas);
	}

	/**
	 * 画进度。
	 */
	private void drawProgress(Canvas canvas) {
		// Bounds use outerRadius, so the progress ring lies outside the slider track of radius
		// radius.
		RectF rectF = new RectF(x0 - outerRadius, y0 - outerRadius, x0 + outerRadius, y0 + outerRadius);
		// Sweep runs clockwise from 130°; e.g. 36.5 °C gives 1.5 × 279 / 7 ≈ 59.8°. A zero angle,
		// set for readings outside 35–42 or on disconnect, draws no arc.
		float progressAngle = (float) Math.toDegrees(realTimeAngle);
		if (progressAngle > 0f) {
			canvas.drawArc(rectF, startAngle, progressAngle, false, circlePaint);
		}
	}

	/**
	 * 画slider。
	 */
	private void drawSlider(Canvas canvas) {
		// Until the first touch the slider is placed from tempThreshold on every frame; after that
		// the last dragged position is kept.
		if (showDefaultThreshold) {
			angle2XY(temp2RealAngle(tempThreshold));
		}
		// The slider image is centered on sliderX/sliderY.
		canvas.drawBitmap(alarmSlider, sliderX - alarmSlider.getWidth() / 2, sliderY - alarmSlider.getHeight() / 2, null);
		if (showTemp) {
			// The bubble's left edge sits at the slider's right edge; textPaint is center-aligned,
			// so textOffsetX moves the text's middle into the bubble.
			canvas.drawBitmap(floating, sliderX + alarmSlider.getWidth() / 2, sliderY - floating.getHeight() / 2, null);
			canvas.drawText(convertTemperature(tempThreshold), sliderX + alarmSlider.getWidth() / 2 + textOffsetX, sliderY + textOffsetY, textPaint);
		}
	}

	/**
	 * 画背景。
	 */
	private void drawBackground(Canvas canvas) {
		canvas.drawBitmap(bitmap2Draw, getPaddingLeft(), getPaddingTop(), null);
	}

	/**
	 * 画圆。
	 */
	private void drawCircle(Canvas canvas) {
		// Measured width / 2 is integer division before widening to float; centerOffset is 0 after
		// setOffset.
		x0 = getMeasuredWidth() / 2;
		y0 = getMeasuredHeight() / 2 + centerOffset;
		float bitmapWidth = bitmap2Draw.getWidth();
		float bitmapHeight = bitmap2Draw.getHeight();

		// Half the smaller bitmap side bounds the circle; e.g. a 600×500 image gives 250.
		float maxRadius = 0f;
		if (bitmapWidth > bitmapHeight) {
			maxRadius = bitmapHeight / 2f;
		} else {
			maxRadius = bitmapWidth / 2f;
		}
		// The slider track sits inside that bound, and the progress ring sits outside it.
		this.radius = maxRadius - radiusOffset;
		this.outerRadius = maxRadius + outerRadiusOffset;
		// Start point at 130° on the track: 180 − 130 = 50°, so it lies left of and below the
		// center, since canvas y grows downward.
		this.startX = (float) (x0 - radius * Math.cos(Math.toRadians(180 - startAngle)));
		this.startY = (float) (y0 + radius * Math.sin(Math.toRadians(180 - startAngle)));
		// Mirror of the start point through the center (at 310°); calculatePosition uses it to
		// spot sweeps beyond 180°.
		this.SymmetricStartX = (float) (x0 + radius * Math.cos(Math.toRadians(180 - startAngle)));
		this.SymmetricStartY = (float) (y0 - radius * Math.sin(Math.toRadians(180 - startAngle)));
		// End point at 49°, lower right; together with the start point it bounds the 81° bottom
		// gap.
		this.endX = (float) (x0 + radius * Math.cos(Math.toRadians(endAngle)));
		this.endY = (float) (y0 + radius * Math.sin(Math.toRadians(endAngle)));
	}

	// endregion

	// region Slider坐标计算

	/**
	 * 当slider为默认值时根据角度计算坐标。
	 */
	private void angle2XY(double angle) {
		// Relative angle to canvas angle. The tan form recovers cos and sin by sign: up to 270°
		// the point lies left of center, and past it, up to 409°, it lies right. E.g. 38 °C: 3 ×
		// 279 / 7 ≈ 119.6°, canvas angle ≈ 249.6°, first branch.
		double newAngle = angle + Math.toRadians(startAngle);
		double angleTan = Math.tan(newAngle);
		if (newAngle <= Math.toRadians(270)) {
			sliderX = (float) (x0 - radius / Math.sqrt(angleTan * angleTan + 1));
			sliderY = (float) (y0 - radius * angleTan / Math.sqrt(angleTan * angleTan + 1));
		} else {
			sliderX = (float) (x0 + radius / Math.sqrt(angleTan * angleTan + 1));
			sliderY = (float) (y0 + radius * angleTan / Math.sqrt(angleTan * angleTan + 1));

		}
	}

	/**
	 * 移动滑块时坐标计算。
	 */
	private void calculatePosition(float x1, float y1) {
		// 滑块落在圆上的目标点
		float pointX = x0;
		float pointY = 0f;
		int flag = 0;
		// On a vertical line the slope would divide by zero, so the top of the track is used.
		if (x1 == x0) {
			pointY = y0 - radius;
		} else {
			// 点到圆心连线的斜率
			float k1 = (y1 - y0) / (x1 - x0);
			// 判断是否在范围内
			if (judgeRange(x1, y1)) {
				// The side of the center picks which of the two line–circle intersections faces
				// the touch.
				if (x1 <= x0) {
					flag = 1;
				} else {
					flag = 2;
				}
			} else {
				flag = 0;
			}
			// 直线与圆的交点
			switch (flag) {
				// Outside the ring band the target becomes the view origin (0,0).
				case 0:
					pointX = 0f;
					pointY = 0f;
					break;
				case 1:
					pointX = (float) (x0 - radius / Math.sqrt(k1 * k1 + 1));
					pointY = (float) (y0 - radius * k1 / Math.sqrt(k1 * k1 + 1));
					break;
				case 2:
					pointX = (float) (x0 + radius / Math.sqrt(k1 * k1 + 1));
					pointY = (float) (y0 + radius * k1 / Math.sqrt(k1 * k1 + 1));
				default:
					break;
			}

		}

		// 坐标转换 角度
		double cir = Math.sqrt(Math.pow(startX - pointX, 2) + Math.pow(startY - pointY, 2));
		// Chord from the start point: chord = 2r·sin(θ/2), so θ = 2·asin(chord / 2r), which covers
		// only 0 to 180°.
		double sinA = cir / (radius * 2);
		this.thresholdAngle = Math.asin(sinA) * 2;
		// Points right of the mirrored start or below the start lie past 180°, so the complement
		// is used; e.g. a chord of 2r gives π, which stays 180°.
		if (pointX > SymmetricStartX || pointY > startY) {
			this.thresholdAngle = Math.PI * 2 - this.thresholdAngle;
		}
		Logger.log(TAG, "thresholdAngle :" + Math.toDegrees(thresholdAngle));
		// Positions in the gap or below the 37 °C angle (≈ 79.7°) keep the old threshold and
		// slider and hide the bubble.
		if (!isInVisibleTempRange(pointX, pointY) || thresholdAngle < temp2RealAngle(37)) {
			Log.w(TAG, "超出阈值范围");
			showTemp = false;
		} else {
			// Inverse of temp2RealAngle, 7 °C over 279°; e.g. thresholdAngle π gives 35 + 7 × 180
			// / 279 ≈ 39.52 °C.
			tempThreshold = (float) ((Temp_Value_High - Temp_Value_Low + 0.0) / Math.toRadians(360 - angle) * thresholdAngle + Temp_Value_Low);
			sliderX = pointX;
			sliderY = pointY;
		}
		invalidate();
	}

	/**
	 * 判断坐标是否位于可见温度区域（排除底部镂空部分）。
	 *
	 * @param x1 x-axis
	 * @param y1 y-axis
	 * @return true:可见区域；false：镂空区域。
	 */
	private boolean isInVisibleTempRange(float x1, float y1) {
		boolean isVisibleRange = true;
		// Points below and left of the end point, or below the center between the start and end x,
		// count as the bottom gap.
		if (x1 < endX && y1 > endY) {
			isVisibleRange = false;
		} else if (y1 > y0 && x1 > startX && x1 < endX) {
			isVisibleRange = false;
		}
		return isVisibleRange;
	}

	/**
	 * 判断是否在范围内。
	 *
	 * @param x1 x-axis
	 * @param y1 y-axis
	 * @return true:在范围内；false：不在范围内。
	 */
	private boolean judgeRange(float x1, float y1) {
		// Accepts points whose distance from the center lies strictly within range of the track
		// radius; range is 50 dp after setOffset.
		float r = (float) Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));
		if (r > (radius - range) && r < radius + range) {
			return true;
		} else {
			return false;
		}
	}

	// endregion

	// region 温度与角度的转换

	/**
	 * 温度值转换为相对起始角度的弧度。
	 */
	public double temp2RealAngle(float temp) {
		// 35 °C maps to 0 and 42 °C to 279° (360 − 81) in radians; e.g. 37 °C → 2 × 279 / 7 ≈
		// 79.7°. Inputs outside 35–42 are not clamped.
		return (temp - Temp_Value_Low) * Math.toRadians(360 - angle) / (Temp_Value_High - Temp_Value_Low);
	}

	// endregion

	// region 初始化
	/**
	 * 偏移值计算。
	 */
	private void setOffset() {
		// Replaces the pixel defaults from the field initializers with values scaled from dp/sp
		// for the screen density.
		centerOffset = DisplayUtils.dp2px(context, 0);
		outerRadiusOffset = DisplayUtils.dp2px(context, 8);
		radiusOffset = DisplayUtils.dp2px(context, 21.5f);
		range = DisplayUtils.dp2px(context, 50);
		textOffsetX = DisplayUtils.dp2px(context, 21);
		textOffsetY = DisplayUtils.dp2px(context, 3.33f);
		textSize = DisplayUtils.sp2px(context, 10);
		realTimeTempOffsetX = DisplayUtils.dp2px(context, 15);
	}

	/**
	 * 渲染画笔。
	 */
	private void renderPaint() {
		circlePaint = new Paint();
		circlePaint.setColor(Color.WHITE);
		circlePaint.setStrokeWidth(2);
		circlePaint.setStyle(Paint.Style.STROKE);

		textPaint = new TextPaint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(textSize);
		textPaint.setStyle(Paint.Style.STROKE);
		// Center alignment makes the x given to drawText the text's middle.
		textPaint.setTextAlign(Paint.Align.CENTER);

		tempValuePaint = new TextPaint();
		mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/led.ttf");
		tempValuePaint.setColor(Color.parseColor("#d4d4d4"));
		tempValuePaint.setTextSize(DisplayUtils.sp2px(context, 40));
		tempValuePaint.setTypeface(mTypeface);
		tempValuePaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * 载入图片。
	 */
	private void initBitmap() {
		celsiusNormalBitmap = BitmapLoader.loadBitmap(context, R.drawable.bg_temp_celsius_normal);
		celsiusAlarmBitmap = BitmapLoader.loadBitmap(context, R.drawable.bg_temp_celsius_alarm);
		celsiusDisconnectBitmap = BitmapLoader.loadBitmap(context, R.drawable.bg_temp_celsius_disconnect);
		fahrenheitNormalBitmap = BitmapLoader.loadBitmap(context, R.drawable.bg_temp_fahrenheit_normal);
		fahrenheitAlarmBitmap = BitmapLoader.loadBitmap(context, R.drawable.bg_temp_fahrenheit_alarm);
		fahrenheitDisconnectBitmap = BitmapLoader.loadBitmap(context, R.drawable.bg_temp_fahrenheit_disconnect);
		alarmSlider = BitmapLoader.loadBitmap(context, R.drawable.btn_slider_normal);
		floating = BitmapLoader.loadBitmap(context, R.drawable.bg_temp_dialog);
		// Starts with the disconnected Celsius image, which matches the initial connectState false
		// and tempUnit 0.
		bitmap2Draw = celsiusDisconnectBitmap;
	}

	/**
	 * 画文字。
	 */
	private void drawTempValue(Canvas canvas) {
		String tempStr = "";
		// A connected reading gets text only from the checks below; a value that matches none of
		// them draws an empty string.
		if (connectState) {
			if (realTimeTemp == 393.21f) {
				tempStr = getResources().getString(R.string.Below_the_lower_limit);
				tempValuePaint.setTextSize(DisplayUtils.sp2px(context, 20));
			}
			if (realTimeTemp>= 25 && realTimeTemp <= 45) {
				tempStr = convertTemperature(realTimeTemp);
				tempValuePaint.setTextSize(DisplayUtils.sp2px(context, 58));
			}
			//表示高于上限，实际没这么大
			if (realTimeTemp == 655.35f) {
				tempStr = getResources().getString(R.string.Above_the_upper_limit);
				tempValuePaint.setTextSize(DisplayUtils.sp2px(context, 30));
			}
			tempValuePaint.setColor(TemperatureColors.colorForTemperature(realTimeTemp));
		} else {
			tempStr = getResources().getString(R.string.uncontact);
			tempValuePaint.setTextSize(DisplayUtils.sp2px(context, 25));
			tempValuePaint.setColor(Color.parseColor("#d4d4d4"));
		}
		Paint.FontMetrics fontMetrics = tempValuePaint.getFontMetrics();
		// x centers the text on x0, then shifts it left by realTimeTempOffsetX; y sets baseline =
		// y0 − height/2 − top (top is negative), so the font box is centered on y0.
		canvas.drawText(tempStr, x0 - (tempValuePaint.measureText(tempStr) / 2) - realTimeTempOffsetX, y0 - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top, tempValuePaint);
	}

	// endregion

	// region 单位切换

	public TemperatureView setTempUnit(int tempUnit) {
		// Stores only; the image changes on the next refresh.
		this.tempUnit = tempUnit;
		return this;
	}

	/**
	 * 切换单位。
	 */
	public void switchUnit(int unit) {
		this.tempUnit = unit;
		refreshBackgroundBitmap();
	}

	public TemperatureView setConnectState(boolean connectState) {
		this.connectState = connectState;
		if (!connectState) {
			// A zero angle removes the progress arc.
			realTimeAngle = 0;
			tempValuePaint.setColor(Color.WHITE);
		}
		refreshBackgroundBitmap();
		return this;
	}

	/**
	 * 按当前温度单位格式化温度。
	 *
	 * @param temp temperature value
	 */
	private String convertTemperature(float temp) {
		// Locale.ENGLISH keeps '.' as the decimal separator, which Float.parseFloat in
		// onTouchEvent needs. Any unit other than 0 is shown in Fahrenheit, converted from a
		// Celsius input.
		if (tempUnit == 0) {
			//摄氏度
			return String.format(Locale.ENGLISH, "%.2f", temp);
		}
		//华氏度
		return String.format(Locale.ENGLISH, "%.2f", TemperatureConverter.celsiusToFahrenheit(temp));
	}

	/**
	 * 设置温度。
	 */
	public void setCurrentTemperature(float currentTemp) {
		// One color drives both the reading text and the progress arc.
		tempValuePaint.setColor(TemperatureColors.colorForTemperature(currentTemp));
		circlePaint.setColor(TemperatureColors.colorForTemperature(currentTemp));
		realTimeTemp = currentTemp;
		// Out of range there is no arc, but realTimeTemp is still stored for drawTempValue.
		if (currentTemp < Temp_Value_Low || currentTemp > Temp_Value_High) {
			realTimeAngle = 0;
		} else {
			realTimeAngle = temp2RealAngle(currentTemp);
			Logger.log(TAG, String.valueOf(realTimeAngle));
		}
		refreshBackgroundBitmap();
	}

	/**
	 * Picks the normal or disconnected image; any nonzero unit counts as Fahrenheit. This also
	 * ends a blink frame.
	 */
	private void refreshBackgroundBitmap() {
		if (connectState) {
			if (tempUnit == 0) {
				bitmap2Draw = celsiusNormalBitmap;
			} else {
				bitmap2Draw = fahrenheitNormalBitmap;
			}
		} else {
			if (tempUnit == 0) {
				bitmap2Draw = celsiusDisconnectBitmap;
			} else {
				bitmap2Draw = fahrenheitDisconnectBitmap;
			}
		}
		invalidate();
	}

	// endregion

	// region 数据获取

	public float getTempThreshold() {
		return tempThreshold;
	}

	public int getTempUnit() {
		return tempUnit;
	}

	public TemperatureView setTempThreshold(float tempThreshold) {
		// Moves the slider only while showDefaultThreshold is still true, i.e. before the first
		// touch.
		this.tempThreshold = tempThreshold;
		invalidate();
		return this;
	}

	/**
	 * 启动、暂停闪烁。
	 */
	public void startAlarm(boolean start) {
		// Each call with true shows one blink frame, so the caller must call it again and again to
		// blink; alarm remembers which frame comes next. Units other than 0 and 1 leave the image
		// as it is.
		if (!start) {
			refreshBackgroundBitmap();
			return;
		}
		if (tempUnit == 0) {
			if (alarm) {
				bitmap2Draw = celsiusAlarmBitmap;
				alarm = false;
			} else {
				bitmap2Draw = celsiusNormalBitmap;
				alarm = true;
			}
		}
		if (tempUnit == 1) {
			if (alarm) {
				bitmap2Draw = fahrenheitNormalBitmap;
				alarm = false;
			} else {
				bitmap2Draw = fahrenheitAlarmBitmap;
				alarm = true;
			}
		}
		invalidate();
	}

	// endregion

	// region 触摸响应事件

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Cleared on every event and never set back, so drawSlider stops placing the slider from
		// tempThreshold.
		showDefaultThreshold = false;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// Both checks must pass before projecting; the bubble shows during the drag.
				if (judgeRange(event.getX(), event.getY()) && isInVisibleTempRange(event.getX(), event.getY())) {
					showTemp = true;
					calculatePosition(event.getX(), event.getY());
				}
				break;
			case MotionEvent.ACTION_UP:
				showTemp = false;
				if (judgeRange(event.getX(), event.getY()) && isInVisibleTempRange(event.getX(), event.getY())) {
					// Uses the angle left by the last move, before recomputing at the up point; at
					// or below the 37 °C angle nothing is sent.
					if (thresholdAngle > temp2RealAngle(37)) {
						calculatePosition(event.getX(), event.getY());
						if (onThresholdChangedListener != null) {
							// Formatting then parsing rounds the threshold to two decimals.
							onThresholdChangedListener.onThresholdChanged(Float.parseFloat(String.format(Locale.ENGLISH, "%.2f", tempThreshold)));
							Log.w(TAG, "阈值更改为" + tempThreshold);
						}
					}
				}
				break;
			default:
				break;
		}
		// Consuming every event, DOWN included, keeps MOVE and UP coming to this view.
		return true;
	}

	// endregion

}
