/*
 * Draws a prize wheel with one equal sector for each string in R.array.names, turned by mAngle,
 * and a fixed border ring and pointer at the top. rotate() animates mAngle from its current value
 * to five full turns plus the clockwise offset that brings the chosen sector under the pointer.
 * Each frame stores the value and invalidates, and onDraw reads it. At the end the angle is
 * reduced to 0–360 and the listener gets the position. Children draw after onDraw has restored the
 * canvas, so they do not turn.
 */
package com.galralin.zsxichuan.luckpan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.galralin.zsxichuan.R;

/**
 * 抽奖转盘：按 R.array.names 画出扇形奖品格（第 i 格的中心在转盘顶部顺时针 i 个格宽处），
 * rotate(格子, 延时) 延时后开始转，转几圈后停在该格朝上（顶部有指针），然后回调 endAnimation(格子)。
 * 子 view（如中间的开始按钮）不随转盘转动。
 */
public class LuckPanHightLayout extends FrameLayout {

    /** 转几圈 */
    private static final int TURNS = 5;
    /** 转动时长 */
    private static final long DURATION = 4000;

    /** 相邻格子交替两种颜色；格数为奇数时最后一格用第三种，免得和第一格同色 */
    private static final int[] SLOT_COLORS = {Color.parseColor("#FFFFF4D6"), Color.parseColor("#FFFFD666"), Color.parseColor("#FFFFB74D")};

    /**
     * Loaded once in the constructor. Its length is the sector count, and an empty array makes
     * rotate and onDraw return at once.
     */
    private String[] names;
    private final Paint slotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw instead of being allocated per frame.
     */
    private final RectF arcRect = new RectF();
    private final Path pointerPath = new Path();

    /** 转盘当前转过的角度（顺时针） */
    private float mAngle = 0;
    /**
     * The latest animation. Each rotate call replaces it.
     */
    private ValueAnimator animator;
    private AnimationEndListener animationEndListener;

    public LuckPanHightLayout(Context context) {
        this(context, null);
    }

    public LuckPanHightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, and without this line the wheel would never be
        // drawn.
        setWillNotDraw(false);
        names = context.getResources().getStringArray(R.array.names);
        textPaint.setColor(Color.parseColor("#FFE8453C"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));
        borderPaint.setColor(Color.parseColor("#FFFF8C1A"));
        borderPaint.setStyle(Paint.Style.STROKE);
        // The same width is taken off the radius in onDraw so the ring fits inside the view.
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics()));
        pointerPaint.setColor(Color.parseColor("#FFE8453C"));
    }

    public interface AnimationEndListener {
        void endAnimation(int position);
    }

    public void setAnimationEndListener(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    /**
     * delay 毫秒后开始转，转 TURNS 圈后停在第 position 格朝上，再回调 endAnimation(position)
     */
    public void rotate(final int position, int delay) {
        if (names.length == 0) {
            return;
        }
        // 上一次还没转完时先让它直接停到结果（会回调它的 endAnimation）
        if (animator != null && animator.isStarted()) {
            // end() jumps to the final value and runs onAnimationEnd at once, so the old caller
            // gets its position and mAngle is normalised before start is read below.
            animator.end();
        }
        float slotAngle = 360f / names.length;
        float start = mAngle % 360;
        // 第 position 格朝上时转盘角度为 -position*slotAngle（取 0~360）
        float target = ((-position * slotAngle) % 360 + 360) % 360;
        float delta = target - start;
        // Keeps the offset clockwise in [0,360). With start 300 and target 240, -60 becomes 300.
        if (delta < 0) {
            delta += 360;
        }
        // With the numbers above, end = 300 + 1800 + 300 = 2400, and 2400 % 360 = 240, the target.
        float end = start + 360 * TURNS + delta;

        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(DURATION);
        animator.setStartDelay(delay);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // During the spin the value runs past 360, which canvas.rotate accepts as is.
                mAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAngle = mAngle % 360;
                invalidate();
                if (animationEndListener != null) {
                    animationEndListener.endAnimation(position);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // cancel() would fire onAnimationEnd, so the listeners are removed first and no
            // endAnimation arrives after detach.
            animator.removeAllListeners();
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = names.length;
        if (count == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the smaller padded side, less the stroke. The centre stays at the middle of the
        // view whatever the padding. At 400×300 px with no padding and a 12 px stroke, radius =
        // 150 − 12 = 138.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - borderPaint.getStrokeWidth();
        // Zero or less when the view is too small for the border.
        if (radius <= 0) {
            return;
        }
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float slotAngle = 360f / count;

        canvas.save();
        canvas.rotate(mAngle, cx, cy);
        for (int i = 0; i < count; i++) {
            // 第 i 格以顶部（-90°）顺时针 i*slotAngle 为中心
            float startAngle = -90 + i * slotAngle - slotAngle / 2;
            // With 5 slots the colours run 0,1,0,1,2, so the last slot differs from slot 0 beside
            // it. A single slot uses colour 0.
            slotPaint.setColor(count % 2 == 1 && i == count - 1 && count > 1 ? SLOT_COLORS[2] : SLOT_COLORS[i % 2]);
            canvas.drawArc(arcRect, startAngle, slotAngle, true, slotPaint);

            // 文字沿半径方向画在格子靠外的位置
            canvas.save();
            // Turning by the slot's centre angle lets the text be drawn straight up from the
            // centre and land mid-sector, its baseline at 0.62 of the radius.
            canvas.rotate(i * slotAngle, cx, cy);
            canvas.drawText(names[i], cx, cy - radius * 0.62f, textPaint);
            canvas.restore();
        }
        // Restored before the ring and pointer so they stay fixed while the sectors turn.
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);

        // 顶部指针
        float pw = radius * 0.08f;
        pointerPath.reset();
        pointerPath.moveTo(cx - pw, cy - radius - pw);
        pointerPath.lineTo(cx + pw, cy - radius - pw);
        pointerPath.lineTo(cx, cy - radius + pw * 1.5f);
        pointerPath.close();
        canvas.drawPath(pointerPath, pointerPaint);
    }
}
