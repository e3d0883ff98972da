/*
 * Full-screen dialog that springs three menu items up from below the screen when shown and drops
 * them back before closing. Once shown, a 100 ms delay starts showSubMenus, which staggers one
 * Rebound spring per item and turns the close icon. Every exit path goes through hide(), and the
 * dialog is dismissed only when the close-icon rotation ends. Item clicks go out through
 * OnViewClickListener, and all springs come from one SpringSystem made in the constructor.
 */
package com.galralin.zsxichuan.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galralin.zsxichuan.R;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.List;

public class MainCenterDialog extends Dialog{

    View ll_wenzi;
    View ll_tupian;
    View ll_shipin;
    View ll_gridview;

    View root_view;
    View fl_out;
    /**
     * Holds wenzi, tupian and shipin in that order; the index sets the stagger when showing, and
     * hiding walks it in reverse.
     */
    List<View> viewList = new ArrayList<>();

    Activity context;
    /**
     * Close-icon rotation time, which also sets when hide() dismisses the dialog.
     */
    private static final int DEFAULT_DURATION = 300; // milliseconds
    private static final int DEFAULT_TENSION = 10;
    private static final int DEFAULT_FRICTION = 5;
    // 展开和收起的时间间隔
    private int malposition = 50;
    private int mScreenWidth;
    private int mScreenHeight;

    ImageView mCloseIv;
    private SpringSystem mSpringSystem;
    OnViewClickListener onViewClickListener;


    public MainCenterDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);

        this.context = context;
        mScreenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
        mSpringSystem = SpringSystem.create();
    }

    /**
     * Must be set before any menu item is clicked, since the item handlers call the listener with
     * no null check.
     */
    public void setOnViewClickListener(OnViewClickListener onViewClickListener){
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_main_center, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        //设置对话框的布局

        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 消除边距
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
       // Outside touches don't cancel; taps on fl_out call hide() instead, so the exit animation
       // still plays.
       setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        fl_out = view.findViewById(R.id.fl_out);
        root_view = view.findViewById(R.id.root_view);
        mCloseIv = (ImageView) view.findViewById(R.id.iv_close);
        ll_gridview = view.findViewById(R.id.ll_gridview);
        ll_shipin = view.findViewById(R.id.ll_shipin);
        ll_wenzi = view.findViewById(R.id.ll_wenzi);
        ll_tupian = view.findViewById(R.id.ll_tupian);
        viewList.add(ll_wenzi);
        viewList.add(ll_tupian);
        viewList.add(ll_shipin);

        ll_wenzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                onViewClickListener.wenziViewClickListener();
            }
        });
        ll_tupian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                onViewClickListener.tupianViewClickListener();
            }
        });
        ll_shipin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This item notifies the listener before calling hide(), the other two after;
                // hide() only starts animations, so the dialog is still on screen when the
                // listener runs in every case.
                onViewClickListener.shipinViewClickListener();

                hide();
            }
        });


        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        fl_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Waits 100 ms after the window appears before the items start moving; the Handler
                // posts to the UI thread it was created on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSubMenus();
                    }
                }, 100);
            }
        });
    }
    /**
     * Item i's spring starts after i × 50 ms, so the three items begin at 0, 50 and 100 ms. Each
     * item also gets a 50 ms animator toward translationY equal to the screen height that makes it
     * visible when it ends, and the close icon turns to 90 degrees over 300 ms.
     */
    private void showSubMenus() {
        for (int i = 0;i < viewList.size();i++) {
            final View view = viewList.get(i);
            animationAction(i, view);
            view.animate()
                    .translationY(mScreenHeight)
                    .setDuration(malposition)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
        }

        mCloseIv.animate()
                .rotation(90f)
                .setDuration(DEFAULT_DURATION)
                .start();
    }

    @Override
    public void hide() {
        hideSubMenus(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cancel();
                dismiss();
            }
        });
    }

    /**
     * Walks viewList backwards so shipin starts dropping at 0 ms, tupian at 50 ms and wenzi at 100
     * ms. Each item goes invisible at once, and its posted runnable shows it again before its
     * spring runs.
     */
    private void hideSubMenus(AnimatorListenerAdapter listener) {
        int position = 0;
        for (int i = viewList.size() - 1;i >= 0; i--) {

            final View view = viewList.get(i);
            view.setVisibility(View.INVISIBLE);

            animationActionHide(position, view);

            position++;
        }
        // rotation() sets an absolute angle, so the icon turns from 90 to -90 degrees; the
        // listener fires when this animation ends.
        mCloseIv.animate()
                .rotation(-90)
                .setDuration(DEFAULT_DURATION)
                .setListener(listener)
                .start();
    }

    /**
     * After i × malposition ms, shows the view and springs it from the screen height to its
     * resting translationY of 0.
     */
    private void animationAction(final int i, final View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                animateViewDirection(view, mScreenHeight, 0, DEFAULT_TENSION, DEFAULT_FRICTION);
            }
        }, i * malposition);
    }

    private void animationActionHide(final int i, final View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                animateViewDirection(view, 0, mScreenHeight, DEFAULT_TENSION, DEFAULT_FRICTION);
            }
        }, i * malposition);
    }


    /**
     * Each call makes a new spring from the shared system. The start value is set before the
     * listener is attached, so nothing reaches the view until setEndValue starts the motion. From
     * then on every update is copied into translationY.
     */
    private void animateViewDirection(final View v, float from, float to, double tenssion, double friction) {
        Spring spring = mSpringSystem.createSpring();
        spring.setCurrentValue(from);
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(
                tenssion, // tension
                friction  // friction
        ));

        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {

                v.setTranslationY((float) spring.getCurrentValue());
            }
        });


        spring.setEndValue(to);
    }

    /**
     * One callback per menu item, named after its view.
     */
    public interface OnViewClickListener{
        void wenziViewClickListener();
        void tupianViewClickListener();
        void shipinViewClickListener();
    }
}
