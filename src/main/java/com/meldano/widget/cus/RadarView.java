/*
 * Draws a radar chart made of concentric polygons, spokes from the center, a translucent filled
 * polygon for the values, and a title with its score beside each vertex. onSizeChanged fixes the
 * center and radius. onDraw draws the rings first because drawGridRings computes angleStep, which
 * the spoke, label and value steps read. Vertex i sits at angle angleStep*i clockwise from
 * straight up, and it indexes titles and values, which must hold at least count entries. Some
 * setters request a redraw, while others leave the change for the next one.
 */
package com.meldano.widget.cus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RadarView extends View {
    /** 顶点数 */
    private int count = 6;
    /** 最大值 */
    private float maxValue = 10;
    /**
     * 绘制区域半径
     */
    private float radius;
    private int centerX;
    private int centerY;
    private Paint mainPaint;
    private Paint gridPaint;
    private Paint valuePaint;
    private Paint highlightPaint;
    private Paint labelPaint;
    private Paint valueTextPaint;
    /**
     * Titles are skipped entirely unless their size equals count, whereas drawValueArea reads
     * values for every vertex.
     */
    private List<String> titles;
    private List<Integer> values;

    /**
     * 相邻两个顶点之间的角度
     */
    private float angleStep;

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * dp转px
     * @param dpValue dp
     * @return px
     */
    private int dpToPx(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 中心到各顶点的连线
     * @param canvas canvas
     *
     */
    private void drawSpokes(Canvas canvas) {
        Path cornerLinePath = new Path();
        for (int i = 0; i < count; i++) {
            cornerLinePath.reset();
            cornerLinePath.moveTo(centerX, centerY);
            // x uses sin and y subtracts cos, so angle 0 points up and angles grow clockwise. With
            // count 6, angleStep is π/3 and i=1 gives (cx + 0.866r, cy − 0.5r), the upper right
            // vertex.
            float x = (float) (centerX + radius* Math.sin(angleStep *i));
            float y = (float) (centerY - radius* Math.cos(angleStep *i));
            cornerLinePath.lineTo(x,y);
            canvas.drawPath(cornerLinePath,gridPaint);
        }
    }

    /**
     * 绘制网格,多边形边框线
     * 每个网状线都要便利N(count)边形的点,即如果有6个顶点,器每条网状线都有6个点
     * 利用Path画多边形,只保存一根，相当蜘蛛网在缩放拷贝
     * @param canvas canvas
     */
    private void drawGridRings(Canvas canvas) {
        Path gridLinePath = new Path();
        // angleStep is set only here, so this step must run before the other drawing steps in
        // onDraw.
        angleStep = (float) (Math.PI * 2 / count);
        // 相邻两圈的间距
        float circleStep = radius / (count-1);
        for (int i = 0; i < count; i++) {
            // 网状线内圈到外圈的半径
            float currentRadius = i * circleStep;
            gridLinePath.reset();
            for (int j = 0; j < count; j++) {
                // At angle 0, sin is 0 and cos is 1, so the first vertex lies directly above the
                // center.
                if (j == 0) {
                    gridLinePath.moveTo(centerX, centerY - currentRadius);
                } else {
                    float x = (float) (centerX + Math.sin(angleStep *j)* currentRadius);
                    float y = (float) (centerY - currentRadius * Math.cos(angleStep *j));
                    gridLinePath.lineTo(x,y);
                }
            }
            gridLinePath.close();
            // 最外圈使用加粗边框线
            canvas.drawPath(gridLinePath,(count-1==i ?highlightPaint:mainPaint) );

        }

    }

    private void drawValueArea(Canvas canvas) {
        valuePaint.setAlpha(255);
        Path valuePath = new Path();
        for (int i = 0; i < count; i++) {
            // The scale is value over maxValue. With maxValue 10 and value 7, the point lies at
            // 0.7 of the radius, and values above maxValue land outside the outer ring.
            double percent = values.get(i) / maxValue;
            float r = (float) (radius*percent);
            float x = (float) (centerX + Math.sin(angleStep*i)*r);
            float y = (float) (centerY - r*Math.cos(angleStep*i));
            if (i == 0) {
                valuePath.moveTo(x,y);
            } else {
                valuePath.lineTo(x, y);
            }
        }
        valuePath.close();
        valuePaint.setStyle(Paint.Style.STROKE);
        // Alpha 102 of 255 makes the fill about 40% opaque. The last setStyle call, FILL, is the
        // one in effect when the path is drawn.
        valuePaint.setAlpha(102);
        valuePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(valuePath,valuePaint);
    }

    /**
     * 利用fm 绘制顶点标题和分数
     */
    private void drawLabels(Canvas canvas) {
        // A mismatched title count draws no labels or scores at all and raises no error.
        if(count != titles.size()) {
            return;
        }

        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float textHeightLabel = fm.descent - fm.ascent;

        Paint.FontMetrics fm2 = valueTextPaint.getFontMetrics();
        float textHeightValue = fm2.descent - fm2.ascent;

        // Labels sit beyond the outer ring by the height of one title line plus one score line.
        float radius = this.radius + textHeightLabel + textHeightValue;

        for (int i = 0; i < count; i++) {
            float x = (float) (centerX + radius*Math.sin(angleStep*i));
            float y = (float) (centerY- radius*Math.cos(angleStep*i));
            float textWidth = labelPaint.measureText(titles.get(i));
            int textCount = titles.get(i).length();
            // Vertex 3 uses fixed pixel offsets instead. With count 6, it is the vertex straight
            // below the center.
            if(i==3){
                canvas.drawText(titles.get(i), x, y-30, labelPaint);
                canvas.drawText(values.get(i)+"分", x, y + textHeightValue -25, valueTextPaint);
            }else{
                canvas.drawText(titles.get(i), x, y, labelPaint);
                // The score is drawn one score-line height plus 5 pixels below the title. Center
                // alignment makes x the middle of both texts.
                canvas.drawText(values.get(i)+"分", x, y + textHeightValue+5, valueTextPaint);
            }

        }
    }

    /**
     * 初始化数据
     */
    private void initPaints() {
        mainPaint = new Paint();
        mainPaint.setColor(Color.parseColor("#d3e5fd"));
        // The dash pattern draws 5 pixels and skips 5, which gives the inner rings their dashed
        // look.
        mainPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));
        mainPaint.setAntiAlias(true);
        mainPaint.setStrokeWidth(2);
        mainPaint.setStyle(Paint.Style.STROKE);

        highlightPaint = new Paint();
        highlightPaint.setColor(Color.parseColor("#d3e5fd"));
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeWidth(10);
        highlightPaint.setStyle(Paint.Style.STROKE);

        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#d3e5fd"));
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(2);
        gridPaint.setStyle(Paint.Style.STROKE);

        labelPaint = new Paint();
        labelPaint.setColor(Color.parseColor("#373737"));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(dpToPx(14));
        labelPaint.setStrokeWidth(0);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setAntiAlias(true);

        valueTextPaint = new Paint();
        valueTextPaint.setColor(Color.parseColor("#0a84ff"));
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
        valueTextPaint.setTextSize(dpToPx(14));
        valueTextPaint.setStrokeWidth(0);
        valueTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        valueTextPaint.setAntiAlias(true);

        valuePaint = new Paint();
        valuePaint.setColor(Color.parseColor("#0a84ff"));
        valuePaint.setAntiAlias(true);
        valuePaint.setStyle(Paint.Style.FILL);
        // The defaults hold six titles and six zero scores, matching the default count of 6.
        titles = new ArrayList<>(count);
        titles.add("艺术（A)");
        titles.add("社会（A)");
        titles.add("企业（A)");
        titles.add("常规（A)");
        titles.add("实际（A)");
        titles.add("研究（A)");
        values = new ArrayList<>();
        values.add(0);
        values.add(0);
        values.add(0);
        values.add(0);
        values.add(0);
        values.add(0);
    }

    /**
     * 设置标题和对应的参数数据
     */
    public void setData(List<String> titles, List<Integer> data) {
        this.titles = titles;
        this.values = data;
        // postInvalidate schedules onDraw and may be called off the UI thread. The lists are kept
        // as given.
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画网状图形
        drawGridRings(canvas);
        // 角点连线
        drawSpokes(canvas);
        // 角点文字
        drawLabels(canvas);
        // 当前数据
        drawValueArea(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Math.min(w, h) / 2 is an integer division done before scaling by 0.7. For example, a
        // 400×300 view gives 150 * 0.7 = 105 pixels.
        radius =
                Math.min(w, h) / 2 * 0.7f;
        centerX = w / 2;
        centerY = h / 2;
        postInvalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 绘制顶点总数
     * @param count 顶点数
     */
    public void setCount(int count) {
        // titles and values are not resized here, so they must already hold at least the new count
        // of entries.
        this.count = count;
        postInvalidate();
    }

    /**
     * 设置背景多边形画笔
     * @param pain 外层画笔线条
     */
    public void setMainPaint(Paint pain) {
        this.mainPaint = pain;
        postInvalidate();
    }

    /**
     * 值最大值
     * @param maxValue 最大值
     */
    public void setMaxValue(float maxValue) {
        // Changes made here, in setTextPaint and in setTitles appear only on the next redraw,
        // since none of them invalidates the view.
        this.maxValue = maxValue;
    }

    /**
     * 文字画笔
     * @param textPaint tp
     */
    public void setTextPaint(Paint textPaint) {
        this.labelPaint = textPaint;
    }

    /**
     * 描述数据数组
     *
     * @param titles 文字ArrayList<String>
     */
    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    /**
     * 值画笔
     * @param valuePaint vp
     */
    public void setValuePaint(Paint valuePaint) {
        this.valuePaint = valuePaint;
        postInvalidate();
    }
}
